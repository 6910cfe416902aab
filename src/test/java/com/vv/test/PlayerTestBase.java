package com.vv.test;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.leanback.widget.VerticalGridView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

/**
 * Starts PlayerActivity pointed at the EPG server stand-in, and drives it as a D-pad user does:
 * keys go through the focused window's ViewRootImpl.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PlayerTestBase {

    protected ActivityController<PlayerActivity> controller;
    protected PlayerActivity activity;
    protected HttpServer epgServer;

    @Before
    public void startEpgServer() throws IOException {
        epgServer = epg.EpgServer.start(0, Paths.get("stubs/epg/epg.tsv"));
        pointAt(epgServer, "/fmiptv/live/epg");
    }

    /** Sets epg_url to path on server. */
    protected static void pointAt(HttpServer server, String path) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("epg_url", "http://127.0.0.1:" + server.getAddress().getPort() + path).commit();
    }

    @After
    public void stopEpgServer() {
        epgServer.stop(0);
    }

    protected void start() {
        controller = Robolectric.buildActivity(PlayerActivity.class).setup();
        activity = controller.get();
    }

    /** Presses a key in the window of root, holds it for the given seconds and releases it. */
    protected static void press(View root, int keyCode, long holdSeconds) {
        pressWithoutWaiting(root, keyCode, holdSeconds);
        // Lets the EPG answers that the key asked for land.
        await(() -> OkHttpUtils.getInstance().dispatcher().runningCallsCount() == 0);
    }

    /** As press, but leaves the EPG answers that the key asked for on their way. */
    protected static void pressWithoutWaiting(View root, int keyCode, long holdSeconds) {
        root.getViewRootImpl().windowFocusChanged(true);
        long now = SystemClock.uptimeMillis();
        root.getViewRootImpl().dispatchInputEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, keyCode, 0));
        idleFor(holdSeconds);
        root.getViewRootImpl().dispatchInputEvent(new KeyEvent(now, SystemClock.uptimeMillis(), KeyEvent.ACTION_UP, keyCode, 0));
    }

    protected static void idleFor(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Idles the main looper until condition holds, as background calls land. */
    protected static void await(BooleanSupplier condition) {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                break;
            }
            LockSupport.parkNanos(50_000_000);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** OK on the player; returns the list's dialog. */
    protected Dialog openList() {
        press(activity.getWindow().getDecorView(), KeyEvent.KEYCODE_DPAD_CENTER, 0);
        return list();
    }

    protected Dialog list() {
        ChannelListFragment fragment = (ChannelListFragment) activity.getFragmentManager().findFragmentByTag(ChannelListFragment.TAG);
        return fragment == null ? null : fragment.getDialog();
    }

    protected void pressInList(int... keyCodes) {
        for (int keyCode : keyCodes) {
            press(list().getWindow().getDecorView(), keyCode, 0);
        }
    }

    protected VerticalGridView column(int id) {
        return list().findViewById(id);
    }

    /** The texts of a column's rows, each row's TextViews joined by a space. */
    protected List<String> rows(int id) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < column(id).getChildCount(); i++) {
            rows.add(text(column(id).getChildAt(i)));
        }
        return rows;
    }

    private static String text(View row) {
        if (row instanceof TextView) {
            return ((TextView) row).getText().toString();
        }
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < ((ViewGroup) row).getChildCount(); i++) {
            texts.add(text(((ViewGroup) row).getChildAt(i)));
        }
        return String.join(" ", texts);
    }

    protected String focused() {
        return text(list().getCurrentFocus());
    }

    protected String playing() {
        return shadowOf((VideoView) activity.findViewById(R.id.vv_player)).getVideoPath();
    }
}
