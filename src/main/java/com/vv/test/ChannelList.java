/*
 * Wraps a list of ChannelObject entries, storing the given list reference itself.
 */
package com.vv.test;

import java.util.ArrayList;

public class ChannelList {
    public ArrayList<ChannelObject> channels;

    public ChannelList(ArrayList<ChannelObject> channels) {
        this.channels = channels;
    }
}
