/*
 * Walks the PIN change flow screen by screen. The old-PIN keypad checks the saved PIN. The new-PIN
 * keypad collects four digits and passes them on as the "new_password" extra. The confirm keypad
 * saves on a match and restarts MainService. Each later screen is built from the intent the
 * earlier one recorded, and assertRefused sets the shared picture of a rejected entry.
 */
package com.dradador.keypad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.view.View;

import com.dradador.keypad.water.R;
import com.dradador.main.main.MainActivity;
import com.dradador.main.main.MainService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

/** Check the current PIN, enter a new one, confirm and save it. */
@RunWith(RobolectricTestRunner.class)
public class PinChangeTest extends KeypadTestBase {

    private String savedPin() {
        // This reads the same key savePin writes; an empty result means no PIN is stored.
        return context.getSharedPreferences("MY_PREFS", Context.MODE_PRIVATE).getString("password", "");
    }

    /** Four digits that don't match: vibration, shake, toast, and empty dots 220 ms later. */
    private void assertRefused(Activity screen, String digits) {
        type(screen, digits);
        // After 100 ms the refusal has been shown but the dots are not yet cleared; the extra 220
        // ms clears them.
        idle(100);
        assertEquals(200, shadowOf((Vibrator) screen.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        View dots = screen.findViewById(R.id.lout_dot);
        // A non-empty animation list on the dot row is the shake.
        assertFalse(shadowOf(dots).getAnimations().isEmpty());
        assertEquals(screen.getString(R.string.error_password), ShadowToast.getTextOfLatestToast());
        assertEquals(4, filledDots(screen));
        idle(220);
        assertEquals(0, filledDots(screen));
        assertFalse(screen.isFinishing());
        // Null means the refused entry started no screen.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void currentPinOpensNewPinScreen() throws Exception {
        savePin("1234");
        Activity check = start(ActivityOldKeypad.class);
        typeAndIdle(check, "1234");
        assertTrue(check.isFinishing());
        assertTrue(startNext(check) instanceof ActivityCreateKeypad2);
    }

    @Test
    public void wrongCurrentPinIsRefusedThenRightOneWorks() throws Exception {
        savePin("1234");
        Activity check = start(ActivityOldKeypad.class);
        assertRefused(check, "1243");
        // After a refusal, the cleared entry accepts four fresh digits on the same screen.
        typeAndIdle(check, "1234");
        assertTrue(startNext(check) instanceof ActivityCreateKeypad2);
    }

    @Test
    public void fourDigitsGoOnToConfirm() {
        Activity create = start(ActivityCreateKeypad2.class);
        // Three digits start nothing even after idling.
        typeAndIdle(create, "567");
        assertNull(shadowOf(create).getNextStartedActivity());
        // The fourth digit, typed after an idle, still completes the entry, so the entry carries
        // over between idles.
        typeAndIdle(create, "8");
        Intent confirm = shadowOf(create).getNextStartedActivity();
        assertEquals(ActivityConfirmKeypad.class.getName(), confirm.getComponent().getClassName());
        assertEquals("5678", confirm.getStringExtra("new_password"));
        assertTrue(create.isFinishing());
    }

    @Test
    public void matchingPinIsSaved() throws Exception {
        Activity confirm = confirmScreen("5678");
        typeAndIdle(confirm, "5678");
        assertEquals("5678", savedPin());
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // The stopped intent and then the started intent both name MainService, so a save restarts
        // it.
        assertEquals(MainService.class.getName(), app.getNextStoppedService().getComponent().getClassName());
        assertEquals(MainService.class.getName(), app.getNextStartedService().getComponent().getClassName());
        assertTrue(context.getSharedPreferences("hpv.main.preferences", Context.MODE_PRIVATE).getBoolean("service_enabled", false));
        assertEquals("Password: 5678", ShadowToast.getTextOfLatestToast());
        Intent main = shadowOf(confirm).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // CLEAR_TOP sends the user back to the main screen instead of stacking a new one above the
        // keypads.
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(confirm.isFinishing());
    }

    @Test
    public void mismatchIsRefusedAndKeepsOldPin() throws Exception {
        savePin("1234");
        Activity confirm = confirmScreen("5678");
        assertRefused(confirm, "5679");
        assertEquals("1234", savedPin());
        // No service start shows a mismatch leaves MainService alone.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        typeAndIdle(confirm, "5678");
        // The refused confirm screen stays usable and still saves the right PIN afterwards.
        assertEquals("5678", savedPin());
    }
}
