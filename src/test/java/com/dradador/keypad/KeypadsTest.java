/*
 * Runs each shared behavior against all three keypads from keypads(), building a fresh screen per
 * check, so one test covers the entry logic, images, sound and call handling of every keypad.
 * Preferences written before a screen is built decide its digit images and click sound.
 */
package com.dradador.keypad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.shadows.ShadowInstrumentation.getInstrumentation;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.telephony.TelephonyManager;

import com.dradador.keypad.water.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/** Entry editing, cancel, digit-button images, click sound and calls, which all three keypads share. */
@RunWith(RobolectricTestRunner.class)
public class KeypadsTest extends KeypadTestBase {

    @Test
    public void editingTheEntry() throws Exception {
        for (Callable<Activity> keypad : keypads()) {
            Activity screen = keypad.call();
            assertEquals(0, filledDots(screen));
            assertTrue(shown(screen, R.id.cancel_btn));
            assertFalse(shown(screen, R.id.back_btn));

            // Two digits fill two dots and swap the cancel button for back.
            type(screen, "19");
            assertEquals(2, filledDots(screen));
            assertTrue(shown(screen, R.id.back_btn));
            assertFalse(shown(screen, R.id.cancel_btn));

            // A long click on back clears the whole entry and brings cancel back. A plain back on
            // an empty entry leaves it at zero.
            screen.findViewById(R.id.back_btn).performLongClick();
            assertEquals(0, filledDots(screen));
            assertTrue(shown(screen, R.id.cancel_btn));
            screen.findViewById(R.id.back_btn).performClick();
            assertEquals(0, filledDots(screen));

            // Back drops the 9 from the entry, the 5 is a fifth digit: the entry is 1234.
            type(screen, "19");
            screen.findViewById(R.id.back_btn).performClick();
            assertEquals(1, filledDots(screen));
            type(screen, "2345");
            // Four dots, not five, shows that the fifth press was ignored.
            assertEquals(4, filledDots(screen));
            // The entry check is posted, so nothing moves on until the looper runs. Then every
            // keypad accepts 1234, finishes and starts another screen.
            idle(300);
            assertTrue(screen.isFinishing());
            assertNotNull(shadowOf(screen).getNextStartedActivity());
        }
    }

    @Test
    public void cancelClosesTheKeypad() throws Exception {
        for (Callable<Activity> keypad : keypads()) {
            Activity screen = keypad.call();
            screen.findViewById(R.id.cancel_btn).performClick();
            assertTrue(screen.isFinishing());
        }
    }

    @Test
    public void digitButtonImages() throws Exception {
        // The path is relative, so this test depends on the working directory being the module
        // folder.
        String image = new File("src/main/res/drawable/feelpass.png").getAbsolutePath();
        // Entry i sets the image for digit button i+1, with zero last. A readable file replaces
        // the default animated background. "None" or an unreadable path keeps the animation, as
        // the two, three and nine buttons show.
        String[] paths = {image, "None", "/no/such/image.png", image, image, image, image, image, "None", image};
        for (Callable<Activity> keypad : keypads()) {
            // The list is stored before the screen is built because the keypad reads it as it is
            // created.
            setImages(String.join(":", paths));
            Activity screen = keypad.call();
            assertFalse(background(screen, R.id.one_btn) instanceof AnimationDrawable);
            assertTrue(background(screen, R.id.two_btn) instanceof AnimationDrawable);
            assertTrue(background(screen, R.id.three_btn) instanceof AnimationDrawable);
            assertTrue(background(screen, R.id.nine_btn) instanceof AnimationDrawable);
            assertFalse(background(screen, R.id.zero_btn) instanceof AnimationDrawable);

            // With only nine entries, the one button keeps its animation although its entry is
            // still the readable image, so a list shorter than ten is ignored entirely.
            setImages(String.join(":", Arrays.copyOf(paths, 9)));
            screen = keypad.call();
            assertTrue(background(screen, R.id.one_btn) instanceof AnimationDrawable);
        }
    }

    private void setImages(String list) {
        context.getSharedPreferences("MY_PREFS", Context.MODE_PRIVATE).edit().putString("list_image_btns", list).commit();
    }

    private static Drawable background(Activity screen, int id) {
        return screen.findViewById(id).getBackground();
    }

    @Test
    public void clickSoundFollowsSetting() throws Exception {
        List<MediaPlayer> players = new ArrayList<>();
        // Every MediaPlayer created is recorded; the last one after a screen is built is taken as
        // that screen's click player.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        for (boolean soundOn : new boolean[] {true, false}) {
            context.getSharedPreferences("hpv.main.preferences", Context.MODE_PRIVATE).edit().putBoolean("sound_on", soundOn).commit();
            for (Callable<Activity> keypad : keypads()) {
                Activity screen = keypad.call();
                MediaPlayer click = players.get(players.size() - 1);
                type(screen, "55");
                // The clock is not advanced, so with sound on the 100 ms clip is still playing
                // after the presses; with sound off it never starts.
                assertEquals(soundOn, click.isPlaying());
                getInstrumentation().callActivityOnDestroy(screen);
                // Destroying the screen must release its player, leaving it in the END state.
                assertEquals(ShadowMediaPlayer.State.END, shadowOf(click).getState());
            }
        }
    }

    @Test
    public void callClosesTheKeypad() throws Exception {
        int idle = TelephonyManager.CALL_STATE_IDLE;
        for (Callable<Activity> keypad : keypads()) {
            // The idle state must leave the screen open; ringing and off-hook must close it.
            for (int state : new int[] {idle, TelephonyManager.CALL_STATE_RINGING, TelephonyManager.CALL_STATE_OFFHOOK}) {
                Activity screen = keypad.call();
                ShadowTelephonyManager phone = shadowOf((TelephonyManager) screen.getSystemService(Context.TELEPHONY_SERVICE));
                phone.setCallState(state);
                // idle(0) runs callbacks already posted to the main looper without moving its
                // clock.
                idle(0);
                assertEquals(state != idle, screen.isFinishing());
                // The state is reset so the next screen is not built while a call state is still
                // set.
                phone.setCallState(idle);
            }
            // A closed screen no longer hears calls.
            Activity screen = keypad.call();
            getInstrumentation().callActivityOnDestroy(screen);
            ShadowTelephonyManager phone = shadowOf((TelephonyManager) screen.getSystemService(Context.TELEPHONY_SERVICE));
            phone.setCallState(TelephonyManager.CALL_STATE_RINGING);
            idle(0);
            // The screen stays open because destroying it stops its call listening.
            assertFalse(screen.isFinishing());
            phone.setCallState(idle);
        }
    }
}
