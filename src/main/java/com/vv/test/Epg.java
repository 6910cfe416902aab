/*
 * Holds a parsed EPG answer: a list of programmes, each with a name and a start time kept as text.
 * getData returns null when no list was read.
 */
package com.vv.test;

import java.util.List;

/**
 * The EPG server's answer: {"data":[{"name":…,"starttime":…},…]}.
 */
public class Epg {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String name;
        private String starttime;

        public String getName() {
            return name;
        }

        public String getStarttime() {
            return starttime;
        }
    }
}
