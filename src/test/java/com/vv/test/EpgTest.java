/*
 * Checks the list's EPG column against a local HTTP server that answers from a programme file. The
 * tests cover what a focused channel shows, and what an unknown channel, an error or unreadable
 * answer, or no server at all shows. They also cover dropping a late answer and serving repeats
 * from the shared OkHttp cache. Cache counters read before and after an action show whether a
 * fetch went to the network.
 */
package com.vv.test;

import static android.view.KeyEvent.*;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.locks.LockSupport;

import okhttp3.Cache;
import okhttp3.HttpUrl;

public class EpgTest extends PlayerTestBase {

    private static Cache cache() {
        return OkHttpUtils.getInstance().cache();
    }

    private String epgDescription() {
        TextView description = list().findViewById(R.id.tv_epg_description);
        // Returns null while the description is hidden, so a hidden view is not mistaken for a
        // shown one.
        return description.getVisibility() == View.VISIBLE ? description.getText().toString() : null;
    }

    private void assertEpg(String... rows) {
        assertEquals(Arrays.asList(rows), rows(R.id.vg_epg));
    }

    /**
     * The row is an index into the column's laid-out children, not an adapter position.
     */
    private int color(int column, int row, int textId) {
        return ((TextView) column(column).getChildAt(row).findViewById(textId)).getCurrentTextColor();
    }

    @Test
    public void aFocusedChannelShowsItsProgrammes() {
        start();
        openList();
        assertEpg("08:00 朝闻天下", "19:00 新闻联播", "19:38 焦点访谈");
    }

    @Test
    public void aChannelTheServerDoesNotKnowShowsNoEpg() {
        start();
        openList();
        // Left to the classifications, down to the second one, right into its channels, then down
        // twice to its third channel.
        pressInList(KEYCODE_DPAD_LEFT, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN);
        assertEquals("6 东方卫视", focused());
        assertEquals("暂时没有EPG信息", epgDescription());
        assertEquals(Collections.emptyList(), rows(R.id.vg_epg));
    }

    /** Answers 200 with body. */
    private static HttpHandler answer(String body) {
        return exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // A length of -1 tells HttpServer there is no body; 0 would announce a chunked body of
            // unknown length.
            exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        };
    }

    @Test
    public void anErrorStatusOrAnUnreadableAnswerShowsNoEpg() {
        epgServer.createContext("/empty", answer(""));
        epgServer.createContext("/broken", answer("<html>"));
        start();
        openList();
        String[] paths = {"/missing", "/empty", "/broken"};
        // Each key moves the focus, so a fresh request goes to the path just set. The third key
        // goes up because two downs already reached the last of the three rows.
        int[] keys = {KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_UP};
        for (int i = 0; i < paths.length; i++) {
            pointAt(epgServer, paths[i]);
            pressInList(keys[i]);
            assertEquals(paths[i], "暂时没有EPG信息", epgDescription());
            assertEquals(Collections.emptyList(), rows(R.id.vg_epg));
        }
    }

    @Test
    public void aLateAnswerForAChannelLeftBehindIsNotShown() throws IOException {
        HttpServer late = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        late.createContext("/", exchange -> {
            // Holds the answer back about a second, long enough for the next key's fetch to finish
            // first.
            LockSupport.parkNanos(1_000_000_000L);
            answer("{\"data\":[{\"name\":\"第一时间\",\"starttime\":\"07:00\"}]}").handle(exchange);
        });
        late.start();
        start();
        openList();
        pointAt(late, "/");
        // Does not wait, so this slow request is still running while epg_url is pointed back and
        // the next down key fetches CCTV-5.
        pressWithoutWaiting(list().getWindow().getDecorView(), KEYCODE_DPAD_DOWN, 0);
        pointAt(epgServer, "/fmiptv/live/epg");
        pressInList(KEYCODE_DPAD_DOWN);
        late.stop(0);
        assertEquals("3 CCTV-5 体育", focused());
        // The 07:00 programme of the late answer must not replace CCTV-5's programmes.
        assertEpg("12:00 体育新闻", "20:00 NBA常规赛");
    }

    @Test
    public void noServerEndsTheLoadingInNoEpg() {
        epgServer.stop(0);
        start();
        openList();
        assertEquals("暂时没有EPG信息", epgDescription());
    }

    @Test
    public void aChannelFocusedAgainIsAnsweredFromTheCache() {
        start();
        openList();
        assertEpg("08:00 朝闻天下", "19:00 新闻联播", "19:38 焦点访谈");
        // Counters are read after the first fetch, so the deltas cover only the two moves below.
        int network = cache().networkCount();
        int hits = cache().hitCount();
        pressInList(KEYCODE_DPAD_DOWN);
        assertEpg("07:00 第一时间", "21:30 经济半小时");
        pressInList(KEYCODE_DPAD_UP);
        assertEpg("08:00 朝闻天下", "19:00 新闻联播", "19:38 焦点访谈");
        // Down fetched CCTV-2 from the network, and Up was served from the cache: one of each.
        assertEquals(network + 1, cache().networkCount());
        assertEquals(hits + 1, cache().hitCount());
    }

    @Test
    public void getSendsARequestWhoseAnswerLandsInTheCache() {
        start();
        String url = HttpUrl.parse("http://127.0.0.1:" + epgServer.getAddress().getPort() + "/fmiptv/live/epg")
                .newBuilder().addQueryParameter("id", "CCTV-1 综合").build().toString();
        int network = cache().networkCount();
        int writes = cache().writeSuccessCount();
        OkHttpUtils.get(url);
        // Polls for up to about five seconds until the answer has been written to the cache.
        await(() -> cache().writeSuccessCount() > writes);
        assertEquals(network + 1, cache().networkCount());

        openList();
        assertEpg("08:00 朝闻天下", "19:00 新闻联播", "19:38 焦点访谈");
        // Opening the list on CCTV-1 made no new network call; the answer came from what get
        // stored.
        assertEquals(network + 1, cache().networkCount());
    }

    @Test
    public void dpadRulesBetweenTheColumns() {
        start();
        openList();
        assertEpg("08:00 朝闻天下", "19:00 新闻联播", "19:38 焦点访谈");
        int white = activity.getResources().getColor(R.color.white);
        int lightblue = activity.getResources().getColor(R.color.lightblue);

        // Right from a channel goes to the EPG; the channel stays marked in light blue.
        pressInList(KEYCODE_DPAD_RIGHT);
        assertEquals("08:00 朝闻天下", focused());
        assertEquals(white, color(R.id.vg_epg, 0, R.id.tv_epg_name));
        assertEquals(lightblue, color(R.id.vg_channel_name, 0, R.id.tv_channel_name));

        // Left from the EPG returns to the last channel row without a new fetch.
        int requests = cache().requestCount();
        pressInList(KEYCODE_DPAD_LEFT);
        assertEquals("1 CCTV-1 综合", focused());
        assertEquals(white, color(R.id.vg_channel_name, 0, R.id.tv_channel_name));
        // An unchanged request count means that returning to the channel made no fetch, not even a
        // cache hit.
        assertEquals(requests, cache().requestCount());

        // Right from a new classification goes to its first channel and fetches its EPG.
        pressInList(KEYCODE_DPAD_LEFT, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_RIGHT);
        assertEquals("4 湖南卫视", focused());
        assertEquals(lightblue, ((TextView) column(R.id.vg_classification).getChildAt(1)).getCurrentTextColor());
        assertEpg("19:30 快乐大本营", "22:00 天天向上");

        // Right from a channel with no EPG stays on the channel.
        pressInList(KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN);
        assertEquals("暂时没有EPG信息", epgDescription());
        pressInList(KEYCODE_DPAD_RIGHT);
        assertEquals("6 东方卫视", focused());

        // Right from a classification with no channels (an empty 收藏) stays on it.
        pressInList(KEYCODE_DPAD_LEFT, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_RIGHT);
        // Focus stays on 收藏 because that classification has no channels.
        assertEquals("收藏", focused());
    }
}
