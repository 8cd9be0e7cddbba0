/*
 * Collects a new four-digit PIN on a ten-key pad and hands it to ActivityConfirmKeypad. Each digit
 * press restarts that key's frame animation, plays a click if sound is on, and appends the digit.
 * It then re-posts a delayed submit, which forwards the PIN once exactly four digits are held.
 * pinBuffer and digitCount change together, and showDigitCount mirrors them in four dots and in
 * the back/cancel buttons. Key backgrounds may be swapped for image files listed in preferences,
 * and an incoming or active call closes the screen.
 */
package com.dradador.keypad;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradador.keypad.water.R;
import com.dradador.main.main.DeviceReceiver;

import java.io.File;
import java.util.Calendar;

public class ActivityCreateKeypad2 extends Activity {

    /**
     * Name of the preferences file read in onCreate for the colon-separated key image list stored
     * under "list_image_btns".
     */
    public static String prefsName = "MY_PREFS";
    private RelativeLayout oneBtn;
    private RelativeLayout twoBtn;
    private RelativeLayout threeBtn;
    private RelativeLayout fourBtn;
    private RelativeLayout fiveBtn;
    private RelativeLayout sixBtn;
    private RelativeLayout sevenBtn;
    private RelativeLayout eightBtn;
    private RelativeLayout nineBtn;
    private RelativeLayout zeroBtn;
    private TextView backBtn;
    private TextView cancelBtn;
    /**
     * Digits entered so far. digitCount mirrors its length: appendDigit, the back click, the back
     * long click and resetRunnable each change both together.
     */
    private StringBuilder pinBuffer;
    private int digitCount;
    private SharedPreferences keypadPrefs;
    private SharedPreferences mainPrefs;
    /**
     * Frame animations taken from each key's background right after the animation resource is
     * applied in onCreate; the click handlers restart them.
     */
    private AnimationDrawable oneAnim;
    private AnimationDrawable twoAnim;
    private AnimationDrawable threeAnim;
    private AnimationDrawable fourAnim;
    private AnimationDrawable fiveAnim;
    private AnimationDrawable sixAnim;
    private AnimationDrawable sevenAnim;
    private AnimationDrawable eightAnim;
    private AnimationDrawable nineAnim;
    private AnimationDrawable zeroAnim;
    /**
     * One player created in onCreate and shared by all ten keys, so rapid presses replay the same
     * sound; it is released in onDestroy.
     */
    private MediaPlayer clickSound;
    ImageView passDot1;
    ImageView passDot2;
    ImageView passDot3;
    ImageView passDot4;
    TextView backView;
    /**
     * The same instance is registered with the telephony service in onCreate and passed again with
     * LISTEN_NONE in onDestroy to stop callbacks.
     */
    CallStateListener callStateListener;
    DevicePolicyManager devicePolicy;
    ComponentName adminComponent;
    /**
     * Raw colon-separated list from keypadPrefs; entries 0 to 9 map to keys 1 to 9 and then 0.
     */
    String imageBtnPaths;
    /**
     * Must match the four dot views. submitPassword acts at this length.
     */
    private int maxDigits = 4;
    int prefsMode = Activity.MODE_PRIVATE;
    boolean adminActive = false;
    /**
     * Seconds allowed since the stored recent_unlock before lockIfIdle may lock; that check adds a
     * further 2 seconds.
     */
    private int unlockTimeout = 60;
    /**
     * Seconds allowed since the stored recent_resume before lockIfIdle may lock.
     */
    private int resumeTimeout = 30;
    private int[] dotColors = new int[]{Color.BLUE, Color.RED, Color.GREEN, Color.CYAN};
    /**
     * Loaded from "sound_on" in the main preferences, defaulting to true; each key checks it
     * before playing the click.
     */
    public boolean soundOn = true;
    /**
     * Per-key image path. The value "None" means keep the built-in frame animation as the
     * background.
     */
    String oneBtnImage = "None";
    String twoBtnImage = "None";
    String threeBtnImage = "None";
    String fourBtnImage = "None";
    String fiveBtnImage = "None";
    String sixBtnImage = "None";
    String sevenBtnImage = "None";
    String eightBtnImage = "None";
    String nineBtnImage = "None";
    String zeroBtnImage = "None";
    String unusedImage1 = "None";
    String unusedImage2 = "None";
    String unusedImage3 = "None";
    String unusedImage4 = "None";
    String unusedImage5 = "None";
    String unusedImage6 = "None";
    String unusedImage7 = "None";
    String unusedImage8 = "None";
    String unusedImage9 = "None";
    String unusedImage10 = "None";

    /**
     * Wraps lockIfIdle so the idle check can be posted to a Handler.
     */
    Runnable lockRunnable = new Runnable() {
        @Override
        public void run() {
            lockIfIdle();
        }
    };

    /**
     * Clears the buffer, the dots and the counter in one step, keeping all three in agreement.
     */
    private Runnable resetRunnable = new Runnable() {
        @Override
        public void run() {
            pinBuffer.setLength(0);
            showDigitCount(0);
            digitCount = 0;
        }
    };

    /**
     * Posted by scheduleSubmit on submitHandler, so submitPassword runs on the thread that owns
     * that handler.
     */
    private Runnable submitRunnable = new Runnable() {
        @Override
        public void run() {
            submitPassword();
        }
    };

    @SuppressLint("ResourceAsColor")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Setup order matters: pinBuffer, soundOn and clickSound must exist before any key
        // listener can fire.
        super.onCreate(savedInstanceState);
        Log.d("hanv9488", "create keypad activity");
        setContentView(R.layout.activity_create_keypad_2);
        pinBuffer = new StringBuilder();
        mainPrefs = this.getSharedPreferences("hpv.main.preferences", prefsMode);
        soundOn = mainPrefs.getBoolean("sound_on", true);
        clickSound = MediaPlayer.create(this, R.raw.hash);

        oneBtn = findViewById(R.id.one_btn);
        oneBtn.setBackgroundResource(R.drawable.frame_anim1);
        // The cast requires frame_anim1 to be an animation-list drawable; any other drawable type
        // throws ClassCastException here.
        oneAnim = (AnimationDrawable) oneBtn.getBackground();
        oneBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // On a running AnimationDrawable, start() does nothing, so a repeat press stops it
                // first to replay from the first frame.
                if (oneAnim.isRunning()) {
                    oneAnim.stop();
                    oneAnim.start();
                    if (soundOn)
                        clickSound.start();
                } else {
                    oneAnim.start();
                    if (soundOn)
                        clickSound.start();
                }
                // Appending happens before scheduling, so the submit that runs 80 ms later sees
                // this digit. A press past four digits is dropped, but it still re-posts the
                // submit.
                appendDigit("1");
                scheduleSubmit();
            }
        });

        // Same restart-animation, click, append and reschedule sequence as the 1 key, for digit 2.
        twoBtn = findViewById(R.id.two_btn);
        twoBtn.setBackgroundResource(R.drawable.frame_anim2);
        twoAnim = (AnimationDrawable) twoBtn.getBackground();
        twoBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (twoAnim.isRunning()) {
                    twoAnim.stop();
                    twoAnim.start();
                    if (soundOn)
                        clickSound.start();
                } else {
                    twoAnim.start();
                    if (soundOn)
                        clickSound.start();
                }
                appendDigit("2");
                scheduleSubmit();
            }
        });

        // Same sequence for digit 3.
        threeBtn = findViewById(R.id.three_btn);
        threeBtn.setBackgroundResource(R.drawable.frame_anim3);
        threeAnim = (AnimationDrawable) threeBtn.getBackground();
        threeBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (threeAnim.isRunning()) {
                    threeAnim.stop();
                    threeAnim.start();
                    if (soundOn)
                        clickSound.start();
                } else {
                    threeAnim.start();
                    if (soundOn)
                        clickSound.start();
                }
                appendDigit("3");
                scheduleSubmit();
            }
        });

        // Same sequence for digit 4.
        fourBtn = findViewById(R.id.four_btn);
        fourBtn.setBackgroundResource(R.drawable.frame_anim4);
        fourAnim = (AnimationDrawable) fourBtn.getBackground();
        fourBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (fourAnim.isRunning()) {
                    fourAnim.stop();
                    fourAnim.start();
                    if (soundOn)
                        clickSound.start();
                } else {
                    fourAnim.start();
                    if (soundOn)
                        clickSound.start();
                }
                appendDigit("4");
                scheduleSubmit();
            }
        });

        // Same sequence for digit 5.
        fiveBtn = findViewById(R.id.five_btn);
        fiveBtn.setBackgroundResource(R.drawable.frame_anim5);
        fiveAnim = (AnimationDrawable) fiveBtn.getBackground();
        fiveBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (fiveAnim.isRunning()) {
                    fiveAnim.stop();
                    fiveAnim.start();
                    if (soundOn)
                        clickSound.start();
                } else {
                    fiveAnim.start();
                    if (soundOn)
                        clickSound.start();
                }
                appendDigit("5");
                scheduleSubmit();
            }
        });

        // Same sequence for digit 6.
        sixBtn = findViewById(R.id.six_btn);
        sixBtn.setBackgroundResource(R.drawable.frame_anim6);
        sixAnim = (AnimationDrawable) sixBtn.getBackground();
        sixBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (sixAnim.isRunning()) {
                    sixAnim.stop();
                    sixAnim.start();
                    if (soundOn)
                        clickSound.start();
                } else {
                    sixAnim.start();
                    if (soundOn)
                        clickSound.start();
                }
                appendDigit("6");
                scheduleSubmit();
            }
        });

        // Same sequence for digit 7.
        sevenBtn = findViewById(R.id.seven_btn);
        sevenBtn.setBackgroundResource(R.drawable.frame_anim7);
        sevenAnim = (AnimationDrawable) sevenBtn.getBackground();
        sevenBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (sevenAnim.isRunning()) {
                    sevenAnim.stop();
                    sevenAnim.start();
                    if (soundOn)
                        clickSound.start();
                } else {
                    sevenAnim.start();
                    if (soundOn)
                        clickSound.start();
                }
                appendDigit("7");
                scheduleSubmit();
            }
        });

        // Same sequence for digit 8.
        eightBtn = findViewById(R.id.eight_btn);
        eightBtn.setBackgroundResource(R.drawable.frame_anim8);
        eightAnim = (AnimationDrawable) eightBtn.getBackground();
        eightBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (eightAnim.isRunning()) {
                    eightAnim.stop();
                    eightAnim.start();
                    if (soundOn)
                        clickSound.start();
                } else {
                    eightAnim.start();
                    if (soundOn)
                        clickSound.start();
                }
                appendDigit("8");
                scheduleSubmit();
            }
        });

        // Same sequence for digit 9.
        nineBtn = findViewById(R.id.nine_btn);
        nineBtn.setBackgroundResource(R.drawable.frame_anim9);
        nineAnim = (AnimationDrawable) nineBtn.getBackground();
        nineBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (nineAnim.isRunning()) {
                    nineAnim.stop();
                    nineAnim.start();
                    if (soundOn)
                        clickSound.start();
                } else {
                    nineAnim.start();
                    if (soundOn)
                        clickSound.start();
                }
                appendDigit("9");
                scheduleSubmit();
            }
        });

        // Same sequence for digit 0, which is the last entry in the image path list.
        zeroBtn = findViewById(R.id.zero_btn);
        zeroBtn.setBackgroundResource(R.drawable.frame_anim0);
        zeroAnim = (AnimationDrawable) zeroBtn.getBackground();
        zeroBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (zeroAnim.isRunning()) {
                    zeroAnim.stop();
                    zeroAnim.start();
                    if (soundOn)
                        clickSound.start();
                } else {
                    zeroAnim.start();
                    if (soundOn)
                        clickSound.start();
                }
                appendDigit("0");
                scheduleSubmit();
            }
        });

        backBtn = findViewById(R.id.back_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The length guard keeps digitCount from going below zero when back is pressed on
                // an empty entry.
                if (pinBuffer.length() > 0) {
                    digitCount--;
                    pinBuffer.deleteCharAt(pinBuffer.length() - 1);
                    // When the count drops to 0, showDigitCount hides this back view and brings
                    // the cancel button back.
                    showDigitCount(digitCount);
                }
            }
        });

        cancelBtn = findViewById(R.id.cancel_btn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Leaves without passing any digits on; nothing is saved from this screen.
                finish();
            }
        });


        // A long press on back clears the whole entry at once.
        backBtn.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                digitCount = 0;
                pinBuffer = new StringBuilder();
                showDigitCount(digitCount);
                // Returning false leaves the event unconsumed, so the normal click can still run
                // on release. By then the buffer is empty and that click's length guard does
                // nothing.
                return false;
            }
        });

        keypadPrefs = getSharedPreferences(prefsName, prefsMode);
        imageBtnPaths = keypadPrefs.getString("list_image_btns", "");
        // An empty stored value splits into a single empty entry. That is fewer than ten, so every
        // key keeps "None" and its default animation.
        String[] imgPathsList = imageBtnPaths.split(":");
        // At least ten entries are required, and any beyond the tenth are ignored. For example,
        // "a:b:c:d:e:f:g:h:i:j" gives ten entries, and "j" goes to the 0 key.
        if (imgPathsList.length > 9) {
            oneBtnImage = imgPathsList[0];
            twoBtnImage = imgPathsList[1];
            threeBtnImage = imgPathsList[2];
            fourBtnImage = imgPathsList[3];
            fiveBtnImage = imgPathsList[4];
            sixBtnImage = imgPathsList[5];
            sevenBtnImage = imgPathsList[6];
            eightBtnImage = imgPathsList[7];
            nineBtnImage = imgPathsList[8];
            zeroBtnImage = imgPathsList[9];
        }

        // A key shows a custom image only when its path is set and the file exists. In every other
        // case the key's default frame animation is applied again.
        if (!oneBtnImage.equals("None") && oneBtnImage != null) {
            if (new File(oneBtnImage).exists()) {
                Drawable d = Drawable.createFromPath(oneBtnImage);
                oneBtn.setBackgroundDrawable(d);
            } else oneBtn.setBackgroundResource(R.drawable.frame_anim1);
        } else
            oneBtn.setBackgroundResource(R.drawable.frame_anim1);

        if (!twoBtnImage.equals("None") && twoBtnImage != null) {
            if (new File(twoBtnImage).exists()) {
                Drawable d = Drawable.createFromPath(twoBtnImage);
                twoBtn.setBackgroundDrawable(d);
            } else twoBtn.setBackgroundResource(R.drawable.frame_anim2);
        } else
            twoBtn.setBackgroundResource(R.drawable.frame_anim2);

        if (!threeBtnImage.equals("None") && threeBtnImage != null) {
            if (new File(threeBtnImage).exists()) {
                Drawable d = Drawable.createFromPath(threeBtnImage);
                threeBtn.setBackgroundDrawable(d);
            } else threeBtn.setBackgroundResource(R.drawable.frame_anim3);
        } else
            threeBtn.setBackgroundResource(R.drawable.frame_anim3);

        if (!fourBtnImage.equals("None") && fourBtnImage != null) {
            if (new File(fourBtnImage).exists()) {
                Drawable d = Drawable.createFromPath(fourBtnImage);
                fourBtn.setBackgroundDrawable(d);
            } else fourBtn.setBackgroundResource(R.drawable.frame_anim4);
        } else
            fourBtn.setBackgroundResource(R.drawable.frame_anim4);

        if (!fiveBtnImage.equals("None") && fiveBtnImage != null) {
            if (new File(fiveBtnImage).exists()) {
                Drawable d = Drawable.createFromPath(fiveBtnImage);
                fiveBtn.setBackgroundDrawable(d);
            } else fiveBtn.setBackgroundResource(R.drawable.frame_anim5);
        } else
            fiveBtn.setBackgroundResource(R.drawable.frame_anim5);

        if (!sixBtnImage.equals("None") && sixBtnImage != null) {
            if (new File(sixBtnImage).exists()) {
                Drawable d = Drawable.createFromPath(sixBtnImage);
                sixBtn.setBackgroundDrawable(d);
            } else sixBtn.setBackgroundResource(R.drawable.frame_anim6);
        } else
            sixBtn.setBackgroundResource(R.drawable.frame_anim6);

        if (!sevenBtnImage.equals("None") && sevenBtnImage != null) {
            // The log tag "img_btn7" marks which branch the 7 key took: 1 means a path is set, 2
            // means the file exists, 3 means the file is missing, and 4 means no path is set.
            Log.d("img_btn7", "1");
            if (new File(sevenBtnImage).exists()) {
                Log.d("img_btn7", "2");
                Drawable d = Drawable.createFromPath(sevenBtnImage);
                sevenBtn.setBackgroundDrawable(d);
            } else {
                Log.d("img_btn7", "3");
                sevenBtn.setBackgroundResource(R.drawable.frame_anim7);
            }
        } else {
            Log.d("img_btn7", "4");
            sevenBtn.setBackgroundResource(R.drawable.frame_anim7);
        }

        if (!eightBtnImage.equals("None") && eightBtnImage != null) {
            if (new File(eightBtnImage).exists()) {
                Drawable d = Drawable.createFromPath(eightBtnImage);
                eightBtn.setBackgroundDrawable(d);
            } else eightBtn.setBackgroundResource(R.drawable.frame_anim8);
        } else
            eightBtn.setBackgroundResource(R.drawable.frame_anim8);

        if (!nineBtnImage.equals("None") && nineBtnImage != null) {
            if (new File(nineBtnImage).exists()) {
                Drawable d = Drawable.createFromPath(nineBtnImage);
                nineBtn.setBackgroundDrawable(d);
            } else nineBtn.setBackgroundResource(R.drawable.frame_anim9);
        } else
            nineBtn.setBackgroundResource(R.drawable.frame_anim9);

        if (!zeroBtnImage.equals("None") && zeroBtnImage != null) {
            if (new File(zeroBtnImage).exists()) {
                Drawable d = Drawable.createFromPath(zeroBtnImage);
                zeroBtn.setBackgroundDrawable(d);
            } else zeroBtn.setBackgroundResource(R.drawable.frame_anim0);
        } else
            zeroBtn.setBackgroundResource(R.drawable.frame_anim0);

        // Dots in left-to-right order; showDigitCount fills them from the first.
        passDot1 = findViewById(R.id.imgpass1);
        passDot2 = findViewById(R.id.imgpass2);
        passDot3 = findViewById(R.id.imgpass3);
        passDot4 = findViewById(R.id.imgpass4);

        // Uses the same id as backBtn, so this is the back button view that showDigitCount shows
        // or hides.
        backView = findViewById(R.id.back_btn);

        callStateListener = new CallStateListener();
        TelephonyManager mgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        // From here on, call state changes reach CallStateListener until onDestroy unregisters it.
        mgr.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Returning false keeps any options menu from being shown.
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }

    /**
     * Builds seconds-of-day from Calendar.HOUR (the 12-hour field, 0–11), minute and second, and
     * compares the result with times stored in the main preferences. Missing keys read as 0.
     * Example: at 3:10:05 the value is 11405. With recent_unlock at 11350 the gap is 55, which is
     * under 62, so the method returns without locking.
     */
    void lockIfIdle() {
        mainPrefs = this.getSharedPreferences("hpv.main.preferences", prefsMode);
        int recentUnlock = mainPrefs.getInt("recent_unlock", 0);
        int recentResume = mainPrefs.getInt("recent_resume", 0);
        Calendar cal = Calendar.getInstance();
        int curHour = cal.get(Calendar.HOUR);
        int curMinute = cal.get(Calendar.MINUTE);
        int curSeconds = cal.get(Calendar.SECOND);
        int curTimeInSeconds = curHour * 3600 + curMinute * 60 + curSeconds;

        // Either a recent unlock (within 62 s) or a recent resume (within 30 s) skips the lock.
        // With recent_unlock at 11300 the gap is 105, but recent_resume at 11390 gives 15, which
        // is under 30, so it still returns.
        if (curTimeInSeconds - recentUnlock < unlockTimeout + 2 || curTimeInSeconds - recentResume < resumeTimeout)
            return;

        //lock screen
        devicePolicy = (DevicePolicyManager) getSystemService(DEVICE_POLICY_SERVICE);
        adminComponent = new ComponentName(this, DeviceReceiver.class);
        adminActive = devicePolicy.isAdminActive(adminComponent);
        // lockNow throws SecurityException unless DeviceReceiver is an active device admin, so the
        // call is made only after this check passes.
        if (adminActive) {
            devicePolicy.lockNow();
        }
    }

    /**
     * Created during construction of the activity, so it is bound to the main looper, and the
     * submit runs on the UI thread.
     */
    private Handler submitHandler = new Handler();

    /**
     * The submit runs 80 ms after the last digit press; a press within those 80 ms replaces the
     * pending submit, so four quick presses move on once.
     */
    public void scheduleSubmit() {
        submitHandler.removeCallbacks(submitRunnable);
        submitHandler.postDelayed(submitRunnable, 80);
    }

    public void submitPassword() {
        // Acts only at exactly four digits; with three, the delayed submit does nothing and waits
        // for the next press. finish() removes this screen, so leaving the confirm screen does not
        // come back here.
        if (pinBuffer.length() == maxDigits) {
            Intent intent = new Intent(this, ActivityConfirmKeypad.class);
            intent.putExtra("new_password", pinBuffer.toString());
            startActivity(intent);
            finish();
        }

    }

    public void appendDigit(String digit) {
        // The count is raised before the limit check. On a fifth press it becomes 5, fails the
        // check and drops back to 4, so the digit is discarded and the dots stay full.
        digitCount++;
        if (digitCount <= maxDigits) {
            showDigitCount(digitCount);
            pinBuffer.append(digit);
        } else digitCount--;
    }

    /**
     * For values 1 to 4 it fills that many dots, shows back and hides cancel. Any other value,
     * including 0 or a negative count, empties all dots, hides back and shows cancel.
     */
    public void showDigitCount(Integer digitCount) {
        if (digitCount == 1) {
            passDot1.setImageResource(R.drawable.feelpass);
            passDot2.setImageResource(R.drawable.openpass);
            passDot3.setImageResource(R.drawable.openpass);
            passDot4.setImageResource(R.drawable.openpass);
            backView.setVisibility(View.VISIBLE);
            cancelBtn.setVisibility(View.GONE);
        } else if (digitCount == 2) {
            passDot1.setImageResource(R.drawable.feelpass);
            passDot2.setImageResource(R.drawable.feelpass);
            passDot3.setImageResource(R.drawable.openpass);
            passDot4.setImageResource(R.drawable.openpass);
            backView.setVisibility(View.VISIBLE);
            cancelBtn.setVisibility(View.GONE);
        } else if (digitCount == 3) {
            passDot1.setImageResource(R.drawable.feelpass);
            passDot2.setImageResource(R.drawable.feelpass);
            passDot3.setImageResource(R.drawable.feelpass);
            passDot4.setImageResource(R.drawable.openpass);
            backView.setVisibility(View.VISIBLE);
            cancelBtn.setVisibility(View.GONE);
        } else if (digitCount == 4) {
            passDot1.setImageResource(R.drawable.feelpass);
            passDot2.setImageResource(R.drawable.feelpass);
            passDot3.setImageResource(R.drawable.feelpass);
            passDot4.setImageResource(R.drawable.feelpass);
            backView.setVisibility(View.VISIBLE);
            cancelBtn.setVisibility(View.GONE);
        } else {
            passDot1.setImageResource(R.drawable.openpass);
            passDot2.setImageResource(R.drawable.openpass);
            passDot3.setImageResource(R.drawable.openpass);
            passDot4.setImageResource(R.drawable.openpass);
            backView.setVisibility(View.GONE);
            cancelBtn.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(callStateListener, PhoneStateListener.LISTEN_NONE);
        // The player is released last, after which no click can play; the null check covers a
        // failed creation.
        if (clickSound != null) clickSound.release();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * Both a ringing call and an off-hook call close the keypad, and any partial entry is
     * discarded. Other states, such as idle, are ignored.
     */
    class CallStateListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING:
                    finish();
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    finish();
                    break;
                default:
                    break;
            }
        }
    }
}
