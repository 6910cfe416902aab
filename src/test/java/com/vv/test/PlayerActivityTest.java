/*
 * Drives PlayerActivity by key presses and checks what plays and what the channel list shows. The
 * tests cover the first channel on start, opening on the playing channel, moving between
 * classifications, and the list surviving recreation. They also cover unlocking a
 * password-protected classification, favourites kept across starts without duplicates, and the
 * list hiding itself after five quiet seconds. Expected rows follow the raw channel data, with 收藏
 * added last.
 */
package com.vv.test;

import static android.view.KeyEvent.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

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
        // Position 0 is the classification of the first channel, which is playing.
        assertEquals(0, column(R.id.vg_classification).getSelectedPosition());
        assertEquals("1 CCTV-1 综合", focused());
    }

    @Test
    public void movingDownTheClassificationsShowsTheirChannels() {
        start();
        openList();
        pressInList(KEYCODE_DPAD_LEFT);
        assertEquals("央视", focused());
        pressInList(KEYCODE_DPAD_DOWN);
        assertEquals("卫视", focused());
        assertEquals(Arrays.asList("4 湖南卫视", "5 浙江卫视", "6 东方卫视"), rows(R.id.vg_channel_name));
    }

    @Test
    public void theListIsBackAfterTheActivityIsRecreatedAndStillHides() {
        start();
        openList();
        // After recreate the activity field must be refreshed, since every helper looks views up
        // through it.
        controller.recreate();
        activity = controller.get();
        assertTrue(list().isShowing());
        assertEquals(Arrays.asList("1 CCTV-1 综合", "2 CCTV-2 财经", "3 CCTV-5 体育"), rows(R.id.vg_channel_name));
        pressInList(KEYCODE_DPAD_DOWN, KEYCODE_DPAD_CENTER);
        assertEquals("http://live.example.com/cctv2.m3u8", playing());
        // Six seconds passes the five-second hide delay, so even the restored list must hide on
        // its own.
        idleFor(6);
        assertNull(list());
    }

    @Test
    public void clickingAChannelPlaysItAndTheListReopensOnIt() {
        start();
        openList();
        // Left to the classifications, down to 卫视, right to its first channel, down to 浙江卫视, then
        // OK.
        pressInList(KEYCODE_DPAD_LEFT, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_CENTER);
        assertEquals("http://live.example.com/zhejiang.m3u8", playing());

        pressInList(KEYCODE_BACK);
        assertNull(list());
        openList();
        // Reopening selects index 1, the classification of the channel now playing.
        assertEquals(1, column(R.id.vg_classification).getSelectedPosition());
        assertEquals("5 浙江卫视", focused());
    }

    /** Moves to the locked 影视 and presses OK on its one row; returns the password dialog. */
    private AlertDialog askPassword() {
        // Right from the classification lands on its single placeholder row, and OK there opens
        // the password dialog.
        pressInList(KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_CENTER);
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    private void enterPassword(AlertDialog dialog, String password) {
        ((EditText) shadowOf(dialog).getView()).setText(password);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main-looper work posted by the button click.
        idleFor(0);
    }

    @Test
    public void theRightPasswordUnlocksAClassification() {
        start();
        openList();
        pressInList(KEYCODE_DPAD_LEFT, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN);
        assertEquals(Collections.singletonList("0 请输入密码"), rows(R.id.vg_channel_name));
        AlertDialog dialog = askPassword();
        // Ten seconds passes the hide delay, yet the list stays because asking for the password
        // stops the countdown.
        idleFor(10);
        assertTrue(dialog.isShowing());
        assertTrue(list().isShowing());
        enterPassword(dialog, "1234");
        assertEquals(Arrays.asList("7 CCTV-6 电影", "8 CCTV-8 电视剧"), rows(R.id.vg_channel_name));

        // Leaving the classification and coming back shows that the unlock persists, because
        // hasPassed stays set on it.
        pressInList(KEYCODE_DPAD_LEFT, KEYCODE_DPAD_UP, KEYCODE_DPAD_DOWN);
        assertEquals(Arrays.asList("7 CCTV-6 电影", "8 CCTV-8 电视剧"), rows(R.id.vg_channel_name));
        pressInList(KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_CENTER);
        assertEquals("http://live.example.com/cctv6.m3u8", playing());
    }

    @Test
    public void anEmptyOrWrongPasswordLeavesItLocked() {
        start();
        openList();
        pressInList(KEYCODE_DPAD_LEFT, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN);
        for (String password : new String[]{"", "4321"}) {
            enterPassword(askPassword(), password);
            assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
            assertEquals(Collections.singletonList("0 请输入密码"), rows(R.id.vg_channel_name));
            // Goes back to the classification column, so the next askPassword starts from there.
            pressInList(KEYCODE_DPAD_LEFT);
        }
    }

    /** Long press on CCTV-1, MENU on CCTV-2. */
    private void favorTwo() {
        openList();
        // Holding OK for a second makes a long press, which adds the focused CCTV-1 to favourites.
        press(list().getWindow().getDecorView(), KEYCODE_DPAD_CENTER, 1);
        // MENU on CCTV-2 adds it as well; its toast is the one checked next.
        pressInList(KEYCODE_DPAD_DOWN, KEYCODE_MENU);
    }

    private void showFavorites() {
        // From a channel, Left reaches 央视, and three downs reach 收藏, the fourth classification.
        pressInList(KEYCODE_DPAD_LEFT, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN);
    }

    @Test
    public void favoritesAreKeptAcrossStartsAndPlay() {
        start();
        favorTwo();
        assertEquals("CCTV-2 财经 已收藏", ShadowToast.getTextOfLatestToast());
        assertEquals("http://live.example.com/cctv1.m3u8", playing());
        showFavorites();
        assertEquals(Arrays.asList("1 CCTV-1 综合", "2 CCTV-2 财经"), rows(R.id.vg_channel_name));

        // Destroys the activity, so the next start must read the favourites back from preferences.
        controller.pause().stop().destroy();
        start();
        openList();
        showFavorites();
        assertEquals(Arrays.asList("1 CCTV-1 综合", "2 CCTV-2 财经"), rows(R.id.vg_channel_name));
        // Right to the first favourite, down to CCTV-2, then OK plays it from 收藏.
        pressInList(KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_CENTER);
        assertEquals("http://live.example.com/cctv2.m3u8", playing());
    }

    @Test
    public void aFavoriteIsNotAddedTwice() {
        start();
        favorTwo();
        pressInList(KEYCODE_BACK);
        favorTwo();
        // The second pass adds nothing, because favourites are matched by channel name.
        assertEquals("CCTV-2 财经 已在收藏中", ShadowToast.getTextOfLatestToast());
        showFavorites();
        assertEquals(Arrays.asList("1 CCTV-1 综合", "2 CCTV-2 财经"), rows(R.id.vg_channel_name));
    }

    @Test
    public void theListHidesAfterAQuietSpell() {
        start();
        openList();
        // The key at four seconds restarts the countdown, so the list is still up at eight seconds
        // and gone by ten.
        idleFor(4);
        pressInList(KEYCODE_DPAD_DOWN);
        idleFor(4);
        assertTrue(list().isShowing());
        idleFor(2);
        assertNull(list());
        assertEquals("http://live.example.com/cctv1.m3u8", playing());
        assertTrue(openList().isShowing());
    }
}
