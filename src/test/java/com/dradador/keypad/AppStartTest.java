/*
 * Starts the app through the package manager's launcher intent, checks that the main screen comes
 * up, clicks its PIN button and starts whatever activity that click requested. The two tests
 * differ only in whether a PIN is saved first, which covers both sides of the button's choice.
 */
package com.dradador.keypad;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.dradador.keypad.water.R;
import com.dradador.main.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The launcher opens the main screen, whose button leads to the right keypad. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends KeypadTestBase {

    /**
     * The instanceof check fails here if the launcher entry stops pointing at MainActivity, before
     * any button is pressed.
     */
    private Activity launch() throws ClassNotFoundException {
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity main = start(launcher);
        assertTrue(main instanceof MainActivity);
        main.findViewById(R.id.pin_btn).performClick();
        return startNext(main);
    }

    @Test
    public void withoutPinTheButtonSetsAFirstPin() throws Exception {
        assertTrue(launch() instanceof ActivityCreateKeypad2);
    }

    @Test
    public void withPinTheButtonChecksItFirst() throws Exception {
        // This works when saved before launch because the button reads the preference at click
        // time.
        savePin("1234");
        assertTrue(launch() instanceof ActivityOldKeypad);
    }
}
