/*
 * Wraps one ChannelDatas value in a public field that can be reassigned.
 */
package com.vv.test;

public class Classification {

    public ChannelDatas channelDatas;

    public Classification(ChannelDatas channelDatas) {
        this.channelDatas = channelDatas;
    }
}
