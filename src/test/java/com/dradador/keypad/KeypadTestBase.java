/*
 * Shared Robolectric setup for the keypad tests. Each test gets the application context and a
 * registered click sound. Helpers build activities through their lifecycle, follow the intent one
 * screen records to reach the next, press digits, advance the main looper and count filled PIN
 * dots. Work the keypads post runs only when the looper clock moves, so typing and idling are
 * separate steps.
 */
package com.dradador.keypad;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.dradador.keypad.water.R;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

/** Starts the screens as the app does and presses their keys. */
abstract class KeypadTestBase {

    /**
     * The array is indexed by digit value, so DIGIT_IDS[3] is the three button; type relies on
     * this order.
     */
    static final int[] DIGIT_IDS = {R.id.zero_btn, R.id.one_btn, R.id.two_btn, R.id.three_btn,
            R.id.four_btn, R.id.five_btn, R.id.six_btn, R.id.seven_btn, R.id.eight_btn, R.id.nine_btn};

    Context context;

    @Before
    public void registerClickSound() {
        // Runs before each test, so every test sees a fresh application context.
        context = RuntimeEnvironment.getApplication();
        Uri sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.hash);
        // ShadowMediaPlayer needs media info for a data source before a player can prepare it. The
        // click sound's resource URI is registered with a 100 ms duration so the keypads' player
        // can start.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, sound),
                new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup() drives create, start, resume and makes the window visible, so views and
        // listeners exist when the test gets the activity.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    <T extends Activity> T start(Class<T> screen) {
        return start(screen, new Intent(context, screen));
    }

    void savePin(String pin) {
        // commit() writes synchronously, so the PIN is stored before the next screen reads it.
        context.getSharedPreferences("MY_PREFS", Context.MODE_PRIVATE).edit().putString("password", pin).commit();
    }

    /** The three keypads, each started as the app starts it, each accepting 1234. */
    List<Callable<Activity>> keypads() {
        // These are callables, so each call builds a new screen with fresh entry state. The
        // old-PIN keypad needs a saved PIN, so its callable saves one first.
        return List.of(
                () -> {
                    savePin("1234");
                    return start(ActivityOldKeypad.class);
                },
                () -> start(ActivityCreateKeypad2.class),
                () -> confirmScreen("1234"));
    }

    /** The confirm screen, reached as the app reaches it: {@code newPin} typed on the new-PIN screen. */
    Activity confirmScreen(String newPin) throws ClassNotFoundException {
        Activity create = start(ActivityCreateKeypad2.class);
        typeAndIdle(create, newPin);
        return startNext(create);
    }

    /** Starts the activity that {@code from} started, with the intent it was given. */
    static Activity startNext(Activity from) throws ClassNotFoundException {
        // getNextStartedActivity removes the intent it returns, so a second call on the same
        // screen sees the next intent or null.
        return start(shadowOf(from).getNextStartedActivity());
    }

    /** Starts the activity that {@code intent} names. */
    static Activity start(Intent intent) throws ClassNotFoundException {
        // The class is loaded from the intent's component name, so only explicit intents can be
        // followed.
        return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    /** Presses each digit of {@code digits}; the checks they post run on the next idle. */
    static void type(Activity screen, String digits) {
        for (char digit : digits.toCharArray()) {
            // digit - '0' maps '0'..'9' to 0..9; any other character indexes outside the array and
            // throws.
            screen.findViewById(DIGIT_IDS[digit - '0']).performClick();
        }
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static void typeAndIdle(Activity screen, String digits) {
        type(screen, digits);
        // Advancing the clock 300 ms lets delayed work posted by the key presses run.
        idle(300);
    }

    static int filledDots(Activity screen) {
        int filled = 0;
        for (int id : new int[] {R.id.imgpass1, R.id.imgpass2, R.id.imgpass3, R.id.imgpass4}) {
            Drawable dot = ((ImageView) screen.findViewById(id)).getDrawable();
            // A dot counts as filled only if its drawable came from R.drawable.feelpass; any other
            // drawable counts as empty.
            if (shadowOf(dot).getCreatedFromResId() == R.drawable.feelpass) filled++;
        }
        return filled;
    }

    static boolean shown(Activity screen, int id) {
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }
}
