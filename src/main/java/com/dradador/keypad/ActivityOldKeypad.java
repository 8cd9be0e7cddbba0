/*
 * Shows a PIN pad for opening ActivityCreateKeypad2. Each digit press animates its key, may play a
 * click, adds to a buffer of at most four digits, and schedules a delayed check against the
 * password kept in shared preferences. appendDigit, the back key and clearPinRunnable change
 * pinBuffer and pinLength together, and updateDots shows that count as four dots, with either the
 * back label or the cancel label visible. A match starts the next screen and closes this one; a
 * wrong four-digit entry vibrates, shakes the dots and clears the entry shortly after. onCreate
 * can also swap each key's animated background for an image file named in a colon-separated
 * preference, and it registers a call-state listener that closes the screen when a call rings or
 * is answered.
 */
package com.dradador.keypad;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dradador.keypad.water.R;
import com.dradador.main.main.DeviceReceiver;

import java.io.File;
import java.util.Calendar;

public class ActivityOldKeypad extends Activity {

	/**
	 * Digits typed so far, never more than maxPinLength characters. Every change to it must also
	 * update pinLength, because the dots and the overflow check read the counter, not the buffer.
	 */
	private StringBuilder pinBuffer;

	private TextView cancelButton;
	private RelativeLayout oneButton, twoButton, threeButton, fourButton,fiveButton, sixButton, sevenButton, eightButton, nineButton, zeroButton;
	private TextView backButton;
	private AnimationDrawable oneAnimation, twoAnimation, threeAnimation, fourAnimation,fiveAnimation, sixAnimation, sevenAnimation, eightAnimation, nineAnimation, zeroAnimation;

	/**
	 * Mirrors pinBuffer.length(). appendDigit, both back-key listeners and clearPinRunnable keep
	 * the two in step.
	 */
	private int pinLength;
	/**
	 * Also the length at which checkPassword refuses a wrong entry.
	 */
	private int maxPinLength = 4;
	/**
	 * One player shared by all ten keys, released in onDestroy.
	 */
	private MediaPlayer clickSound;
	
	/**
	 * Preferences file holding "password" and "list_image_btns". settingsPrefs is a separate file
	 * holding sound_on, recent_unlock and recent_resume.
	 */
	public static String prefsName= "MY_PREFS";
	private SharedPreferences appPrefs, settingsPrefs;
	int privateMode = MODE_PRIVATE;
	boolean adminActive = false;
	
	/**
	 * lockIfIdle skips locking while the stored unlock time is under this many seconds old, plus
	 * 2, so 62 in effect. The resume window is 30 seconds with no extra.
	 */
	private int unlockGraceSeconds = 60;
	private int resumeGraceSeconds = 30;
	private int[] dotColors = {Color.BLUE,Color.RED,Color.GREEN,Color.CYAN};
	
	DevicePolicyManager devicePolicyManager;
	ComponentName adminComponent;
	public boolean soundOn = true;
	
	/**
	 * "None" keeps a key's built-in frame animation. onCreate fills these from list_image_btns in
	 * the order 1 to 9, then 0.
	 */
	String buttonImage1Path="None",buttonImage2Path="None",buttonImage3Path="None",buttonImage4Path="None",buttonImage5Path="None",buttonImage6Path="None",
			buttonImage7Path="None",buttonImage8Path="None",buttonImage9Path="None",buttonImage0Path="None";
	String spareSlot1Path="None",spareSlot2Path="None",spareSlot3Path="None",spareSlot4Path="None",spareSlot5Path="None",
			spareSlot6Path="None",spareSlot7Path="None",spareSlot8Path="None",spareSlot9Path="None",spareSlot10Path="None";
	/**
	 * Raw colon-separated list read from list_image_btns; only its first ten parts are used.
	 */
	String imageButtonList;
	//pin dot images
	ImageView dotImage1,dotImage2,dotImage3,dotImage4;
	TextView backLabel;
	/**
	 * Held in a field so that onDestroy can unregister the same instance it registered.
	 */
	CallStateListener listener;

	/* Called when the activity is first created. */
	@SuppressLint("ResourceAsColor") @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must run before any findViewById below, or the lookups return null.
		setContentView(R.layout.activity_old_keypad);
		
			pinBuffer = new StringBuilder();
			
			settingsPrefs = getSharedPreferences ("hpv.main.preferences", privateMode);
			
			// Read once here, so a change to sound_on takes effect only when the screen is created
			// again.
			soundOn = settingsPrefs.getBoolean("sound_on", true);
			clickSound = MediaPlayer.create(this, R.raw.hash);
			
			oneButton = findViewById(R.id.one_btn);
			// The cast on the next line works only because the background was just set to this
			// frame animation.
			oneButton.setBackgroundResource(R.drawable.frame_anim1);
			oneAnimation = (AnimationDrawable) oneButton.getBackground();
			
			oneButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// AnimationDrawable.start does nothing while the animation is running, so a
					// repeat press stops it first to replay it from the first frame. Both branches
					// play the click when soundOn is set.
					if (oneAnimation.isRunning()) {
						oneAnimation.stop();
						oneAnimation.start();
						if(soundOn){
						clickSound.start();
					}}
					else {
						oneAnimation.start();
						if(soundOn){
						clickSound.start();
					}
				 }
					
					// The check is scheduled even when appendDigit refuses a fifth digit, so the
					// unchanged four-digit entry is checked again.
					appendDigit("1");
					
					scheduleCheckPassword();
				}
			});

			twoButton = findViewById(R.id.two_btn);
			twoButton.setBackgroundResource(R.drawable.frame_anim2);
			twoAnimation = (AnimationDrawable) twoButton.getBackground();
			
			// Same press handling as the 1 key, with digit 2. Each key below follows this pattern
			// with its own animation and digit.
			twoButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					
					if (twoAnimation.isRunning()){
						twoAnimation.stop();
						twoAnimation.start();
						if(soundOn){
						clickSound.start();
					}}
					else {
						twoAnimation.start();
						if(soundOn){
						clickSound.start();
					}
					}
					appendDigit("2");
					scheduleCheckPassword();
				}
			});

			threeButton = findViewById(R.id.three_btn);
			threeButton.setBackgroundResource(R.drawable.frame_anim3);
			threeAnimation = (AnimationDrawable) threeButton.getBackground();
			
			threeButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (threeAnimation.isRunning()){
						threeAnimation.stop();
						threeAnimation.start();
						if(soundOn){
						clickSound.start();
					}}
					
					else {
						threeAnimation.start();
						if(soundOn){
						clickSound.start();
					}
				 }
					appendDigit("3");
					scheduleCheckPassword();
				}
			});

			fourButton = findViewById(R.id.four_btn);
			fourButton.setBackgroundResource(R.drawable.frame_anim4);
			fourAnimation = (AnimationDrawable) fourButton.getBackground();
			
			fourButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (fourAnimation.isRunning()){
						fourAnimation.stop();
						fourAnimation.start();
						if(soundOn){
						clickSound.start();
					}}
					
					else {
						fourAnimation.start();
						if(soundOn){
						clickSound.start();
					}
				}
					appendDigit("4");
					scheduleCheckPassword();
				}
			});

			fiveButton = findViewById(R.id.five_btn);
			fiveButton.setBackgroundResource(R.drawable.frame_anim5);
			fiveAnimation = (AnimationDrawable) fiveButton.getBackground();
			
			fiveButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (fiveAnimation.isRunning()){
						fiveAnimation.stop();
						fiveAnimation.start();
						if(soundOn){
						clickSound.start();
					}}
	 					
					else {
						fiveAnimation.start();
						if(soundOn){
						clickSound.start();
					}
				}
					appendDigit("5");
					scheduleCheckPassword();
				}
			});

			sixButton = findViewById(R.id.six_btn);
			sixButton.setBackgroundResource(R.drawable.frame_anim6);
			sixAnimation = (AnimationDrawable) sixButton.getBackground();
			
			sixButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (sixAnimation.isRunning()){
						sixAnimation.stop();
						sixAnimation.start();
						if(soundOn){
						clickSound.start();
					}}
									
					else {
						sixAnimation.start();
						if(soundOn){
						clickSound.start();
					}
				 }
					appendDigit("6");
					scheduleCheckPassword();
				}
			});

			sevenButton = findViewById(R.id.seven_btn);
			sevenButton.setBackgroundResource(R.drawable.frame_anim7);
			sevenAnimation = (AnimationDrawable) sevenButton.getBackground();
			
			sevenButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (sevenAnimation.isRunning()){
						sevenAnimation.stop();
						sevenAnimation.start();
						if(soundOn){
						clickSound.start();
					}}
					
					else {
						sevenAnimation.start();
						if(soundOn){
						clickSound.start();
				 }
				}
					appendDigit("7");
					scheduleCheckPassword();
				}
			});

			eightButton = findViewById(R.id.eight_btn);
			eightButton.setBackgroundResource(R.drawable.frame_anim8);
			eightAnimation = (AnimationDrawable) eightButton.getBackground();
			
			eightButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (eightAnimation.isRunning()){
						eightAnimation.stop();
						eightAnimation.start();
						if(soundOn){
						clickSound.start();
					}}
					
					else {
						eightAnimation.start();
						if(soundOn){
						clickSound.start();
				 }
				}
					appendDigit("8");
					scheduleCheckPassword();
				}
			});

			nineButton = findViewById(R.id.nine_btn);
			nineButton.setBackgroundResource(R.drawable.frame_anim9);
			nineAnimation = (AnimationDrawable) nineButton.getBackground();
			
			nineButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (nineAnimation.isRunning()){
						nineAnimation.stop();
						nineAnimation.start();
						if(soundOn){
						clickSound.start();
					}}
				
					else {
						nineAnimation.start();
						if(soundOn){
						clickSound.start();
				 }
				}
					appendDigit("9");
					scheduleCheckPassword();
				}
			});

			zeroButton = findViewById(R.id.zero_btn);
			zeroButton.setBackgroundResource(R.drawable.frame_anim0);
			zeroAnimation = (AnimationDrawable) zeroButton.getBackground();
			
			zeroButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (zeroAnimation.isRunning()){
						zeroAnimation.stop();
						zeroAnimation.start();
						if(soundOn){
						clickSound.start();
					}}
					
					else {
						zeroAnimation.start();
						if(soundOn){
						clickSound.start();
				 }
				}
					
					appendDigit("0");
					scheduleCheckPassword();
				}
			});

			backButton = findViewById(R.id.back_btn);
			backButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The guard keeps pinLength from going below zero and stops deleteCharAt(-1)
					// from throwing on an empty buffer.
					if (pinBuffer.length() > 0) {
						--pinLength;
						pinBuffer.deleteCharAt(pinBuffer.length() - 1);
						updateDots(pinLength);
					}
				}
			});
			cancelButton = findViewById(R.id.cancel_btn);
			cancelButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Closes the screen without checking anything. updateDots shows this label
					// only when the entry is empty.
					finish();
				}
			});

			// Clears the whole entry. Returning false leaves the press unconsumed, so the click
			// listener may still run on release; the buffer is empty by then, so its guard makes
			// it do nothing.
			backButton.setOnLongClickListener(new View.OnLongClickListener() {
				public boolean onLongClick(View v) {
					pinLength = 0;
					pinBuffer = new StringBuilder();
					updateDots(pinLength);
					return false;
				}
			});
		
			appPrefs = getSharedPreferences(prefsName,privateMode);

			imageButtonList = appPrefs.getString("list_image_btns", "");
			
			// A stored list of ten or more parts, for example "p1:p2:...:p0", fills the ten paths
			// in order. The empty default "" splits into one part, which fails the length test and
			// leaves every path "None". String.split also drops trailing empty parts, so a list
			// ending in empty entries can fall under ten parts.
			String[] separated = imageButtonList.split(":");
			if(separated.length>9){
			buttonImage1Path = separated[0];
			buttonImage2Path = separated[1];
			buttonImage3Path = separated[2];
			buttonImage4Path = separated[3];
			buttonImage5Path = separated[4];
			buttonImage6Path = separated[5];
			buttonImage7Path = separated[6];
			buttonImage8Path = separated[7];
			buttonImage9Path = separated[8];
			buttonImage0Path = separated[9];}
			
			//img bg set for btn1
		    if(buttonImage1Path.equals("None")||buttonImage1Path==null)
		    {
		    	oneButton.setBackgroundResource(R.drawable.frame_anim1);
		    }else{
		    // A named file that no longer exists on disk falls back to the built-in animation
		    // rather than leaving the key blank.
		    File imgFile = new File(buttonImage1Path);
		    if(imgFile.exists()){
		    Drawable drawable = Drawable.createFromPath(buttonImage1Path);
		    oneButton.setBackgroundDrawable(drawable);
		    }else{
					oneButton.setBackgroundResource(R.drawable.frame_anim1);
		    }
		    
			}
		    //img bg set for btn2
		    if(buttonImage2Path.equals("None")||buttonImage2Path==null)
		    {
		    	twoButton.setBackgroundResource(R.drawable.frame_anim2);
		    }else{
		    	 File imgFile = new File(buttonImage2Path);
		    	 if(imgFile.exists()){
				    Drawable drawable2 = Drawable.createFromPath(buttonImage2Path);
				    twoButton.setBackgroundDrawable(drawable2);
				    }else{
				    	twoButton.setBackgroundResource(R.drawable.frame_anim2);
				    }
			}
		    
		  //img bg set for btn3
		    if(buttonImage3Path.equals("None")||buttonImage3Path==null)
		    {
		    	threeButton.setBackgroundResource(R.drawable.frame_anim3);
		    }else{
		    	 File imgFile = new File(buttonImage3Path);
		    	 if(imgFile.exists()){
				    Drawable drawable3 = Drawable.createFromPath(buttonImage3Path);
				    threeButton.setBackgroundDrawable(drawable3);
				    }else{
				    	threeButton.setBackgroundResource(R.drawable.frame_anim3);
				    }
			}
		  //img bg set for btn4
		    if(buttonImage4Path.equals("None")||buttonImage4Path==null)
		    {
		    	fourButton.setBackgroundResource(R.drawable.frame_anim4);
		    }else{
		    	 File imgFile = new File(buttonImage4Path);
		    	 if(imgFile.exists()){
				    Drawable drawable4 = Drawable.createFromPath(buttonImage4Path);
				    fourButton.setBackgroundDrawable(drawable4);
				    }else{
				    	fourButton.setBackgroundResource(R.drawable.frame_anim4);
				    }
			}
		    
		  //img bg set for btn5
		    if(buttonImage5Path.equals("None")||buttonImage5Path==null)
		    {
		    	fiveButton.setBackgroundResource(R.drawable.frame_anim5);
		    }else{
		    	 File imgFile = new File(buttonImage5Path);
		    	 if(imgFile.exists()){
				    Drawable drawable5 = Drawable.createFromPath(buttonImage5Path);
				    fiveButton.setBackgroundDrawable(drawable5);
				    }else{
				    	fiveButton.setBackgroundResource(R.drawable.frame_anim5);
				    }
			}
		    
		  //img bg set for btn6
		    if(buttonImage6Path.equals("None")||buttonImage6Path==null)
		    {
		    	sixButton.setBackgroundResource(R.drawable.frame_anim6);
		    }else{
		    	 File imgFile = new File(buttonImage6Path);
		    	 if(imgFile.exists()){
				    Drawable drawable6 = Drawable.createFromPath(buttonImage6Path);
				    sixButton.setBackgroundDrawable(drawable6);
				    }else{
				    	sixButton.setBackgroundResource(R.drawable.frame_anim6);
				    }
			}
		    
		  //img bg set for btn7
		    if(buttonImage7Path.equals("None")||buttonImage7Path==null)
		    {
		    	// The tags trace which branch key 7 took: 4 for "None", 1 for a named path, 2 for
		    	// file found, 3 for file missing.
		    	Log.d("img_btn7","4");
		    	sevenButton.setBackgroundResource(R.drawable.frame_anim7);
		    }else{	Log.d("img_btn7","1");
		    	 File imgFile = new File(buttonImage7Path);
		    	 if(imgFile.exists()){
		    		 Log.d("img_btn7","2");
				    Drawable drawable7 = Drawable.createFromPath(buttonImage7Path);
				    sevenButton.setBackgroundDrawable(drawable7);
				    }else{
				    	Log.d("img_btn7","3");
				    	sevenButton.setBackgroundResource(R.drawable.frame_anim7);
				    }
			}
		  //img bg set for btn8
		    if(buttonImage8Path.equals("None")||buttonImage8Path==null)
		    {
		    	eightButton.setBackgroundResource(R.drawable.frame_anim8);
		    }else{
		    	 File imgFile = new File(buttonImage8Path);
		    	 if(imgFile.exists()){
				    Drawable drawable8 = Drawable.createFromPath(buttonImage8Path);
				    eightButton.setBackgroundDrawable(drawable8);
				    }else{
				    	eightButton.setBackgroundResource(R.drawable.frame_anim8);
				    }
			}
		    
		  //img bg set for btn9
		    if(buttonImage9Path.equals("None")||buttonImage9Path==null)
		    {
		    	nineButton.setBackgroundResource(R.drawable.frame_anim9);
		    }else{
		    	 File imgFile = new File(buttonImage9Path);
		    	 if(imgFile.exists()){
				    Drawable drawable9 = Drawable.createFromPath(buttonImage9Path);
				    nineButton.setBackgroundDrawable(drawable9);
				    }else{
				    	nineButton.setBackgroundResource(R.drawable.frame_anim9);
				    }
			}
		    
		  //img bg set for btn0
		    if(buttonImage0Path.equals("None")||buttonImage0Path==null)
		    {
		    	zeroButton.setBackgroundResource(R.drawable.frame_anim0);
		    }else{
		    	 File imgFile = new File(buttonImage0Path);
		    	 if(imgFile.exists()){
				    Drawable drawable0 = Drawable.createFromPath(buttonImage0Path);
				    zeroButton.setBackgroundDrawable(drawable0);
				    }else{
				    	zeroButton.setBackgroundResource(R.drawable.frame_anim0);
				    }
			}
			
			//pass count img bg init
		   dotImage1 = findViewById(R.id.imgpass1);
		    // Four dot images, filled left to right by updateDots.
		    dotImage2 = findViewById(R.id.imgpass2);
		    dotImage3 = findViewById(R.id.imgpass3);
		    dotImage4 = findViewById(R.id.imgpass4);
			
			// Looks up the same view as backButton. updateDots shows it and hides cancelButton
			// only while at least one digit is entered.
			backLabel = findViewById(R.id.back_btn);
		    
		 // TelephonyManager object to listen for call state
		  listener = new CallStateListener();
		  TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		  // Call-state updates reach CallStateListener until onDestroy registers LISTEN_NONE for
		  // the same listener.
		  telephonyManager.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
}
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Returning false from both menu callbacks means no options menu is shown.
		return false;
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return false;
	}

	/**
	 * Compares the current time with the recent_unlock and recent_resume stamps in settingsPrefs,
	 * and locks the device only when both windows have passed. The check returns early whenever
	 * either window still applies.
	 */
	void lockIfIdle() {
		settingsPrefs = getSharedPreferences ("hpv.main.preferences", privateMode);
		
		
		int recentUnlock = settingsPrefs.getInt("recent_unlock", 0);
		int recentResume = settingsPrefs.getInt("recent_resume", 0);
		
		int currentTimeSeconds = 0;
		
		Calendar cal = Calendar.getInstance();
		
		
		// Calendar.HOUR runs from 0 to 11, so the count restarts every twelve hours. At 3:15:20 PM
		// it gives (3*60+15)*60+20 = 11720. With recent_unlock at 11680 the difference is 40,
		// under 62, so the method returns. A difference that comes out negative also counts as
		// inside the window.
		int hr = cal.get(Calendar.HOUR);
		int min = cal.get(Calendar.MINUTE);
		int sec = cal.get(Calendar.SECOND);
		currentTimeSeconds = (hr*60+min)*60+sec;
		
		
		if(currentTimeSeconds-recentUnlock<unlockGraceSeconds+2 || currentTimeSeconds-recentResume<resumeGraceSeconds)
			return;
		devicePolicyManager = (DevicePolicyManager)getSystemService(Context.DEVICE_POLICY_SERVICE);
		adminComponent = new ComponentName(this, DeviceReceiver.class);
		// lockNow is reached only when this app's DeviceReceiver is an active device admin;
		// otherwise the method ends without locking.
		adminActive = devicePolicyManager.isAdminActive(adminComponent); 
		if(adminActive){
		devicePolicyManager.lockNow();
		}
	}

	
	 /**
	  * Wraps lockIfIdle so that it can be posted to a Handler.
	  */
	 Runnable lockRunnable = new Runnable() {
	        @Override
	        public void run() {
	        	 lockIfIdle();
	        }
	    };
	    
	
	   /**
	    * Resets the buffer, the dots and the counter together. checkPassword posts it 220 ms after
	    * a wrong entry, so the shake plays over four filled dots before they empty.
	    */
	   private Runnable clearPinRunnable = new Runnable() {
	        @Override
	        public void run() {
	        	pinBuffer.setLength(0);
	        	updateDots(0);
	        	pinLength = 0;
	        }
	    };
	    
	    private Runnable checkPinRunnable = new Runnable() {
	        @Override
	        public void run() {
	        	checkPassword();
	        }
	    };
	    
	    /**
	     * The no-argument Handler binds to the thread creating the activity, the main thread, so
	     * the posted runnables may touch views.
	     */
	    private Handler checkHandler = new Handler();

	    /**
	     * The check runs 80 ms after the last digit press, so the dot and click feedback show
	     * first. A press within those 80 ms replaces the pending check, so quick presses trigger
	     * one check of the latest contents.
	     */
	    public void scheduleCheckPassword(){
	        checkHandler.removeCallbacks(checkPinRunnable);
	           checkHandler.postDelayed(checkPinRunnable, 80);
	    	
	    }
	    
	public void checkPassword() {
		Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		// The password is reread on every check, so a newly saved password applies without
		// recreating the screen.
		appPrefs = getSharedPreferences (prefsName,privateMode);
		
		// If no password is stored, the default "" can match only an empty buffer.
		String savedPassword = appPrefs.getString("password", "");
		// The whole buffer is compared, full or not, so a stored password of any length up to
		// four digits opens as soon as it is typed in full. On a match the next screen starts and
		// this one closes.
		if (pinBuffer.toString().equals(savedPassword)) {
			Intent createKeypadIntent = new Intent(ActivityOldKeypad.this,ActivityCreateKeypad2.class);
			startActivity(createKeypadIntent);
			finish();
		}else if(pinBuffer.length()==maxPinLength){
			vibrator.vibrate(200);
			// A new main-thread handler carries the delayed clear. Typing during those 220 ms adds
			// to the entry that is about to be wiped.
			Handler handler = new Handler();
	   		 Animation shake = AnimationUtils.loadAnimation(this,R.anim.shake);
	   		 View dotLayout = findViewById(R.id.lout_dot);
	   		 dotLayout.startAnimation(shake);
	   		 handler.postDelayed(clearPinRunnable, 220);

			Toast.makeText(this, getString(R.string.error_password),Toast.LENGTH_SHORT).show();
			}
	}

	
	public void appendDigit(String digit) {
			// The counter is raised first and undone if it passes the limit. At four digits a
			// fifth press takes it to 5, fails the test, drops back to 4, and the buffer stays as
			// it was.
			pinLength++;
			if (pinLength <= maxPinLength) {
				updateDots(pinLength);
				pinBuffer.append(digit);				
			}else{
				pinLength--;
			}
	}

	/**
	 * The parameter hides the field of the same name. Values 1 to 4 fill that many dots and show
	 * the back label. Any other value, including 0, shows four empty dots and the cancel label.
	 */
	public void updateDots(Integer pinLength) {
		if (pinLength == 1) {
			dotImage1.setImageResource(R.drawable.feelpass);
			dotImage2.setImageResource(R.drawable.openpass);
			dotImage3.setImageResource(R.drawable.openpass);
			dotImage4.setImageResource(R.drawable.openpass);

			 backLabel.setVisibility(View.VISIBLE);
			 cancelButton.setVisibility(View.GONE);
		} else if (pinLength == 2) {
			dotImage1.setImageResource(R.drawable.feelpass);
			dotImage2.setImageResource(R.drawable.feelpass);
			dotImage3.setImageResource(R.drawable.openpass);
			dotImage4.setImageResource(R.drawable.openpass);

			 backLabel.setVisibility(View.VISIBLE);
			 cancelButton.setVisibility(View.GONE);
		} else if (pinLength == 3) {
			dotImage1.setImageResource(R.drawable.feelpass);
			dotImage2.setImageResource(R.drawable.feelpass);
			dotImage3.setImageResource(R.drawable.feelpass);
			dotImage4.setImageResource(R.drawable.openpass);

			 backLabel.setVisibility(View.VISIBLE);
			 cancelButton.setVisibility(View.GONE);
		} else if (pinLength == 4) {
			dotImage1.setImageResource(R.drawable.feelpass);
			dotImage2.setImageResource(R.drawable.feelpass);
			dotImage3.setImageResource(R.drawable.feelpass);
			dotImage4.setImageResource(R.drawable.feelpass);

			 backLabel.setVisibility(View.VISIBLE);
			 cancelButton.setVisibility(View.GONE);
		} else {
			dotImage1.setImageResource(R.drawable.openpass);
			dotImage2.setImageResource(R.drawable.openpass);
			dotImage3.setImageResource(R.drawable.openpass);
			dotImage4.setImageResource(R.drawable.openpass);
			
			 backLabel.setVisibility(View.GONE);
			 cancelButton.setVisibility(View.VISIBLE);
		}
	}
	
@Override
public void onBackPressed() {
	// The default back handling already finishes the activity; the finish call that follows
	// repeats it.
	super.onBackPressed();
	finish();
}
    @Override
	protected void onPause() {
		super.onPause();
	}
     
    /**
     * Unregisters the call listener and releases the click player. MediaPlayer.create returns null
     * when it fails, hence the null check.
     */
    @Override
    public void onDestroy() {
        ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(listener, PhoneStateListener.LISTEN_NONE);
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
    * Inner class, so finish closes this activity. A ringing or answered call closes the keypad,
    * and the idle state is ignored. The incoming number is not used.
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
	        case TelephonyManager.CALL_STATE_IDLE:
	          break;
	        default:
	          break;
	      }
	    }
	  }
}
