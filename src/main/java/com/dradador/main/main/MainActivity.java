/*
 * Shows the main layout and wires its PIN button to pick a keypad at click time. The pick rests
 * only on the saved "password" preference: a non-empty value opens ActivityOldKeypad, anything
 * else opens ActivityCreateKeypad2.
 */
package com.dradador.main.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dradador.keypad.ActivityCreateKeypad2;
import com.dradador.keypad.ActivityOldKeypad;
import com.dradador.keypad.water.R;

/**
 * The app's main screen and its start. Its button opens the PIN keypads: the check of the
 * current PIN when one is saved, or straight to a new PIN when none is yet.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The preference is read on each click, not once in onCreate, so a PIN saved while this
        // screen is open changes where the next click leads.
        findViewById(R.id.pin_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A missing key reads as the empty string, so having no saved PIN and having an
                // empty one both lead to the new-PIN keypad.
                String password = getSharedPreferences(ActivityOldKeypad.prefsName, MODE_PRIVATE)
                        .getString("password", "");
                Class<?> keypad = password.isEmpty() ? ActivityCreateKeypad2.class : ActivityOldKeypad.class;
                startActivity(new Intent(MainActivity.this, keypad));
            }
        });
    }
}
