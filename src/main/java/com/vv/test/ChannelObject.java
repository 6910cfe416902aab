package com.vv.test;

/**
 * One channel: its number, its name (the EPG server's id) and its stream address.
 */
public class ChannelObject {
    public int num;
    public String name;
    public String url;
}
