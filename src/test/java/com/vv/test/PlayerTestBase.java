package com.vv.test;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.leanback.widget.VerticalGridView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import android.preference.PreferenceManager;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Drives PlayerActivity as a D-pad user does: keys go through the focused window's ViewRootImpl.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PlayerTestBase {

    protected ActivityController<PlayerActivity> controller;
    protected PlayerActivity activity;
    /** The EPG server stand-in from stubs/, on a free port of this machine. */
    protected HttpServer epgServer;

    @Before
    public void startEpgServer() throws IOException {
        epgServer = epg.EpgServer.start(0, Paths.get("stubs/epg/epg.tsv"));
        setEpgUrl("http://127.0.0.1:" + epgServer.getAddress().getPort() + "/fmiptv/live/epg");
    }

    @After
    public void stopEpgServer() {
        epgServer.stop(0);
    }

    protected static void setEpgUrl(String url) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("epg_url", url).commit();
    }

    protected PlayerActivity start() {
        controller = Robolectric.buildActivity(PlayerActivity.class).setup();
        activity = controller.get();
        return activity;
    }

    /** Presses and releases a key in the window of root. */
    protected static void press(View root, int keyCode) {
        root.getViewRootImpl().windowFocusChanged(true);
        long now = SystemClock.uptimeMillis();
        root.getViewRootImpl().dispatchInputEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, keyCode, 0));
        root.getViewRootImpl().dispatchInputEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, keyCode, 0));
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until condition holds, as background calls land. */
    protected static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
    }

    /** OK on the player; returns the list's dialog. */
    protected Dialog openList() {
        press(activity.getWindow().getDecorView(), KeyEvent.KEYCODE_DPAD_CENTER);
        return list();
    }

    protected Dialog list() {
        ChannelListFragment fragment = (ChannelListFragment) activity.getFragmentManager().findFragmentByTag(ChannelListFragment.TAG);
        return fragment == null ? null : fragment.getDialog();
    }

    protected void pressInList(int keyCode) {
        press(list().getWindow().getDecorView(), keyCode);
    }

    protected VerticalGridView column(int id) {
        return list().findViewById(id);
    }

    /** The texts of a column's rows, each row's TextViews joined by a space. */
    protected List<String> rows(int id) {
        List<String> rows = new ArrayList<>();
        VerticalGridView grid = column(id);
        for (int i = 0; i < grid.getChildCount(); i++) {
            rows.add(text(grid.getChildAt(i)));
        }
        return rows;
    }

    protected static String text(View row) {
        if (row instanceof TextView) {
            return ((TextView) row).getText().toString();
        }
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < ((android.view.ViewGroup) row).getChildCount(); i++) {
            text.append(i > 0 ? " " : "").append(text(((android.view.ViewGroup) row).getChildAt(i)));
        }
        return text.toString();
    }

    protected String focused() {
        View focus = list().getCurrentFocus();
        return focus == null ? null : text(focus);
    }

    protected String playing() {
        return shadowOf(activity.<android.widget.VideoView>findViewById(R.id.vv_player)).getVideoPath();
    }
}
