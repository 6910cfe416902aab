package com.vv.test;

import java.util.ArrayList;

/**
 * The channel list, one entry a classification, as Gson reads it from res/raw/channels.json.
 */
public class ChannelDatas extends ArrayList<ChannelDatas.ChannelData> {

    public static class ChannelData {
        public String name;
        /**
         * Empty when the classification is open.
         */
        public String psw = "";
        public boolean hasPassed;
        public ArrayList<ChannelObject> data = new ArrayList<>();
    }
}
