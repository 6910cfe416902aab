package com.vv.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import org.junit.Test;

import java.util.Arrays;

public class PlayerActivityTest extends PlayerTestBase {

    @Test
    public void startPlaysTheFirstChannel() {
        start();
        assertEquals("http://live.example.com/cctv1.m3u8", playing());
    }

    @Test
    public void okOpensTheListOnThePlayingChannel() {
        start();
        assertTrue(openList().isShowing());
        assertEquals(Arrays.asList("央视", "卫视", "影视", "收藏"), rows(R.id.vg_classification));
        assertEquals(Arrays.asList("1 CCTV-1 综合", "2 CCTV-2 财经", "3 CCTV-5 体育"), rows(R.id.vg_channel_name));
        assertEquals(0, column(R.id.vg_classification).getSelectedPosition());
        assertEquals("1 CCTV-1 综合", focused());
    }

    @Test
    public void movingDownTheClassificationsShowsTheirChannels() {
        start();
        openList();
        pressInList(KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals("央视", focused());
        pressInList(KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals("卫视", focused());
        assertEquals(Arrays.asList("4 湖南卫视", "5 浙江卫视", "6 东方卫视"), rows(R.id.vg_channel_name));
    }
}
