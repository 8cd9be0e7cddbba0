/*
 * Lets the user re-enter a newly chosen PIN to confirm it; the candidate arrives as the
 * "new_password" intent extra. Each digit key plays its frame animation and an optional click
 * sound, then calls appendDigit and scheduleVerify, which runs verifyPassword 80 ms after the last
 * tap. A match saves the PIN under "password" in MY_PREFS, restarts MainService and returns to
 * MainActivity; a mismatch at full length shakes the dots and clears the entry. pinBuilder and
 * pinCount must always change together, because updateDots draws from pinCount while verification
 * reads pinBuilder.
 */
package com.dradador.keypad;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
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
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dradador.keypad.water.R;
import com.dradador.main.main.DeviceReceiver;
import com.dradador.main.main.MainActivity;
import com.dradador.main.main.MainService;

import java.io.File;
import java.util.Calendar;

public class ActivityConfirmKeypad extends Activity 
{
	/**
	 * Preferences file that receives the confirmed "password" and supplies the colon-separated
	 * "list_image_btns" key images.
	 */
	public static  String prefsName = "MY_PREFS";
	/**
	 * Preferences file read for "sound_on", "recent_unlock" and "recent_resume", and written with
	 * "service_enabled" by restartMainService.
	 */
	public static String mainPrefsName = "hpv.main.preferences";
   
	private RelativeLayout oneLayout, twoLayout, threeLayout, fourLayout, fiveLayout, sixLayout, sevenLayout, eightLayout, nineLayout, zeroLayout; 
	private TextView backBtn, cancelBtn;
	/**
	 * Digits typed so far; every append, delete and reset also updates pinCount so the two lengths
	 * stay equal.
	 */
	private StringBuilder pinBuilder;
	private int pinCount;
	private SharedPreferences appPrefs, mainPrefs;
	private AnimationDrawable oneAnim, twoAnim, threeAnim, fourAnim, fiveAnim, sixAnim, sevenAnim, eightAnim, nineAnim, zeroAnim ;
	private MediaPlayer clickSound;
	ImageView passDot1 , passDot2 , passDot3 , passDot4 ;
	TextView backText ;
	CallStateListener phoneStateListener;
	/**
	 * Used both as appendDigit's cap and as the length at which a mismatch is reported; updateDots
	 * draws four dots, matching this value.
	 */
	private int maxPinLength = 4;
	DevicePolicyManager devicePolicy;
	ComponentName adminComponent;
	/**
	 * If the extra is absent this is null, and pinBuilder.toString().equals(null) is false, so no
	 * entry can match.
	 */
	String newPassword;
	int modePrivate = MODE_PRIVATE;
	boolean adminActive = false;
	private int unlockIntervalSec = 60;	// seconds since the last unlock before locking again
	private int resumeIntervalSec = 30;	// seconds since the last resume before locking again
	private int[] colorPalette = {Color.BLUE, Color.RED, Color.GREEN, Color.CYAN};
							
	public boolean soundOn = true; // default

	String  imageButtonList;
	
    /**
     * Per-key image paths, where "None" means the built-in frame animation is kept; onCreate fills
     * the ten key paths from the saved list.
     */
    String  oneImagePath = "None", twoImagePath = "None", threeImagePath = "None", fourImagePath = "None", fiveImagePath = "None",  sixImagePath = "None",
			sevenImagePath = "None", eightImagePath = "None", nineImagePath = "None", zeroImagePath = "None" ,
			extraValue1 = "None" , extraValue2 = "None" , extraValue3 = "None" , extraValue4 = "None" , extraValue5 = "None" ,
			extraValue6 = "None" , extraValue7 = "None" , extraValue8 = "None" , extraValue9 = "None" , extraValue10 = "None";

	/**
	 * Wraps lockIfIdle so it can be posted to a Handler like the other tasks below.
	 */
	Runnable lockCheckTask = new Runnable() 
	{
		@Override
		public void run() 
		{
			lockIfIdle();
		}
	};
	
	/**
	 * Builds the keypad, wires the digit, back and cancel buttons, swaps in saved key images, and
	 * registers the call listener that closes the screen during calls.
	 */
	@SuppressLint("ResourceAsColor")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
	    super.onCreate(savedInstanceState);
	    Log.d("user4821", "confirm keypad activity");
	    setContentView(R.layout.activity_confirm_keypad); 
	    newPassword = getIntent().getStringExtra("new_password");
	    Log.d("new_password","vao day");
	    pinBuilder = new StringBuilder();

	    mainPrefs = getSharedPreferences(mainPrefsName, modePrivate);
		// Sound defaults to on when the key has never been written.
		soundOn = mainPrefs.getBoolean("sound_on", true);
   
		clickSound = MediaPlayer.create(ActivityConfirmKeypad.this, R.raw.hash);
		oneLayout = findViewById(R.id.one_btn);
		// The animation background must be set first so getBackground returns an AnimationDrawable
		// for the cast on the next line.
		oneLayout .setBackgroundResource(R.drawable.frame_anim1);
        oneAnim = (AnimationDrawable) oneLayout.getBackground();
	    oneLayout.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				// AnimationDrawable.start has no effect while the animation is running, so a tap
				// during playback stops it first to restart from the first frame.
				if (oneAnim.isRunning()) 
				{
					oneAnim.stop();
					oneAnim.start();
					if(soundOn){
						clickSound.start();
					}
				}
				else
				{
					oneAnim.start();
					if(soundOn){
						clickSound.start();
					}
				}
				
				// Each tap appends and then re-arms the verify timer, so a burst of quick taps
				// leads to a single verification 80 ms after the last one.
				appendDigit("1");
				scheduleVerify();
			}
		});
	    
		// Keys two to nine and zero repeat the same pattern, each with its own frame animation and
		// digit.
		twoLayout = findViewById(R.id.two_btn);
		twoLayout .setBackgroundResource(R.drawable.frame_anim2);
		twoAnim = (AnimationDrawable) twoLayout.getBackground();
	    twoLayout.setOnClickListener(new OnClickListener()
	    {
			@Override
			public void onClick(View v) 
			{
				if (twoAnim.isRunning()) {
					twoAnim.stop();
					twoAnim.start();
					if(soundOn){
						clickSound.start();
					}
				}else {
					twoAnim.start();
					if(soundOn){
						clickSound.start();
					}
				}
				
				appendDigit("2");
				scheduleVerify();
			}	    	
		});
	    
		
	    threeLayout = findViewById(R.id.three_btn);
		threeLayout .setBackgroundResource(R.drawable.frame_anim3);
		threeAnim = (AnimationDrawable) threeLayout.getBackground();
	    threeLayout.setOnClickListener(new OnClickListener() 
	    {
			@Override
			public void onClick(View v)
			{
				if (threeAnim.isRunning()) {
					threeAnim.stop();
					threeAnim.start();
					if(soundOn){
						clickSound.start();
					}
				}else {
					threeAnim.start();
					if(soundOn){
						clickSound.start();
					}
				}
				
				appendDigit("3");
				scheduleVerify();
			}	    	
		});
	    
		fourLayout = findViewById(R.id.four_btn);
		fourLayout .setBackgroundResource(R.drawable.frame_anim4);
		fourAnim = (AnimationDrawable) fourLayout.getBackground();
	    fourLayout.setOnClickListener(new OnClickListener() 
	    {
			@Override
			public void onClick(View v) 
			{
				if (fourAnim.isRunning()) {
					fourAnim.stop();
					fourAnim.start();
					if(soundOn){
						clickSound.start();
					}
				}else {
					fourAnim.start();
					if(soundOn){
						clickSound.start();
					}
				}
				
				appendDigit("4");
				scheduleVerify();
			}	
		});
	    
		fiveLayout = findViewById(R.id.five_btn);
		fiveLayout .setBackgroundResource(R.drawable.frame_anim5);
		fiveAnim = (AnimationDrawable) fiveLayout.getBackground();
	    fiveLayout.setOnClickListener(new OnClickListener()
	    {
			@Override
			public void onClick(View v)
			{
				if (fiveAnim.isRunning()) {
					fiveAnim.stop();
					fiveAnim.start();
					if(soundOn){
						clickSound.start();
					}
				}else {
					fiveAnim.start();
					if(soundOn){
						clickSound.start();
					}
				}
				
				appendDigit("5");
				scheduleVerify();
			}	   	
		});
	    
		sixLayout = findViewById(R.id.six_btn);
		sixLayout .setBackgroundResource(R.drawable.frame_anim6);
		sixAnim = (AnimationDrawable) sixLayout.getBackground();
	    sixLayout.setOnClickListener(new OnClickListener()
	    {
			@Override
			public void onClick(View v) 
			{
				
				if (sixAnim.isRunning()) {
					sixAnim.stop();
					sixAnim.start();
					if(soundOn){
						clickSound.start();
					}
				}else {
					sixAnim.start();
					if(soundOn){
						clickSound.start();
					}
				}
				
				appendDigit("6");
				scheduleVerify();
			}
		});
	    
		sevenLayout = findViewById(R.id.seven_btn);
		sevenLayout .setBackgroundResource(R.drawable.frame_anim7);
		sevenAnim = (AnimationDrawable) sevenLayout.getBackground();
	    sevenLayout.setOnClickListener(new OnClickListener()
	    {
			@Override
			public void onClick(View v) 
			{
				if (sevenAnim.isRunning()) {
					sevenAnim.stop();
					sevenAnim.start();
					if(soundOn){
						clickSound.start();
					}
				}else {
					sevenAnim.start();
					if(soundOn){
						clickSound.start();
					}
				}
				
				appendDigit("7");
				scheduleVerify();
			}	    	
		});
	    
		eightLayout = findViewById(R.id.eight_btn);
		eightLayout .setBackgroundResource(R.drawable.frame_anim8);
		eightAnim = (AnimationDrawable) eightLayout.getBackground();
	    eightLayout.setOnClickListener(new OnClickListener()
	    {
			@Override
			public void onClick(View v) 
			{
				if (eightAnim.isRunning()) {
					eightAnim.stop();
					eightAnim.start();
					if(soundOn){
						clickSound.start();
					}
				}else {
					eightAnim.start();
					if(soundOn){
						clickSound.start();
					}
				}
				
				appendDigit("8");
				scheduleVerify();
			}
		});
	    
		nineLayout = findViewById(R.id.nine_btn);
		nineLayout .setBackgroundResource(R.drawable.frame_anim9);
		nineAnim = (AnimationDrawable) nineLayout.getBackground();
	    nineLayout.setOnClickListener(new OnClickListener()
	    {
			@Override
			public void onClick(View v) 
			{
				
				if (nineAnim.isRunning()) {
					nineAnim.stop();
					nineAnim.start();
					if(soundOn){
						clickSound.start();
					}
				}else {
					nineAnim.start();
					if(soundOn){
						clickSound.start();
					}
				}
				
				appendDigit("9");
				scheduleVerify();
			}	    	
		});

	    
	    zeroLayout = findViewById(R.id.zero_btn);
	    zeroLayout .setBackgroundResource(R.drawable.frame_anim0);
	    zeroAnim = (AnimationDrawable) zeroLayout.getBackground();
	    zeroLayout.setOnClickListener(new OnClickListener() 
	    {
			@Override
			public void onClick(View v) 
			{
				if (zeroAnim.isRunning()) {
					zeroAnim.stop();
					zeroAnim.start();
					if(soundOn){
						clickSound.start();
					}
				}else {
					zeroAnim.start();
					if(soundOn){
						clickSound.start();
					}
				}
				
				appendDigit("0");
				scheduleVerify();
			}	    	
		});

		backBtn = findViewById(R.id.back_btn);
		backBtn.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The length guard keeps pinCount from going below zero when back is tapped on an
				// empty entry.
				if(pinBuilder.length() > 0)
				{
					pinCount -= 1;
					pinBuilder.deleteCharAt(pinBuilder.length()-1);
					updateDots(pinCount);
					
				}
			}
		});
		
		cancelBtn = findViewById(R.id.cancel_btn);
		cancelBtn.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				// Leaves without saving anything; the new PIN is only stored on a successful
				// match.
				finish();
			}
		});
		
		backBtn.setOnLongClickListener(new OnLongClickListener() 
		{
			@Override
			public boolean onLongClick(View v)
			{
				// Returning false leaves the long press unconsumed, so a normal click may follow
				// on release; with the entry already empty, the back handler's guard makes it do
				// nothing.
				pinCount = 0; 
				pinBuilder = new StringBuilder();
				updateDots(pinCount);
				return false;
			}
		});
			
		
		appPrefs = getSharedPreferences(prefsName, modePrivate);
		
		// With the empty default, split yields one empty element, so the length check below fails
		// and every path stays "None".
		imageButtonList = appPrefs.getString("list_image_btns", "");
		String[] buttonImageArray = imageButtonList.split(":");
		
		// At least ten entries are needed; entry 0 maps to key one and entry 9 to key zero, so
		// "a:b:c:d:e:f:g:h:i:j" gives oneImagePath "a" and zeroImagePath "j".
		if (buttonImageArray.length > 9)
		{
			oneImagePath = buttonImageArray[0];
			twoImagePath = buttonImageArray[1];
			threeImagePath = buttonImageArray[2];
			fourImagePath = buttonImageArray[3];
			fiveImagePath = buttonImageArray[4];
			sixImagePath = buttonImageArray[5];
			sevenImagePath = buttonImageArray[6];
			eightImagePath = buttonImageArray[7];
			nineImagePath = buttonImageArray[8];
			zeroImagePath = buttonImageArray[9];
			
		}

		
		// A saved image replaces the key background only when its file exists; otherwise the key's
		// frame animation is set again.
		if(!oneImagePath.equals("None")&&oneImagePath!=null)
		{
			File pathFile = new File(oneImagePath);
			if(pathFile.exists())
			{
				Drawable background1 = Drawable.createFromPath(oneImagePath);
				oneLayout.setBackgroundDrawable(background1);
			}else
			{
				oneLayout .setBackgroundResource(R.drawable.frame_anim1);
			}
		}else 
		{
			oneLayout .setBackgroundResource(R.drawable.frame_anim1);
		}
		
		// The remaining keys follow the same rule with their own path and animation.
		if(!twoImagePath.equals("None")&&twoImagePath!=null)
		{
			File pathFile = new File(twoImagePath);
			if(pathFile.exists())
			{
				Drawable background2 = Drawable.createFromPath(twoImagePath);
				twoLayout.setBackgroundDrawable(background2);
			}
			else
			{
				twoLayout .setBackgroundResource(R.drawable.frame_anim2);
			}
		}else 
		{
			twoLayout .setBackgroundResource(R.drawable.frame_anim2);
		}
		
		if(!threeImagePath.equals("None")&&threeImagePath!=null)
		{
			File pathFile = new File(threeImagePath);
			if(pathFile.exists())
			{
				Drawable background3 = Drawable.createFromPath(threeImagePath);
				threeLayout.setBackgroundDrawable(background3);
			}
			else
			{
				threeLayout .setBackgroundResource(R.drawable.frame_anim3);
			}
		}else 
		{
			threeLayout .setBackgroundResource(R.drawable.frame_anim3);
		}
		
		if(!fourImagePath.equals("None")&&fourImagePath!=null)
		{
			File pathFile = new File(fourImagePath);
			if(pathFile.exists())
			{
				Drawable background4 = Drawable.createFromPath(fourImagePath);
				fourLayout.setBackgroundDrawable(background4);
			}
			else
			{
				fourLayout .setBackgroundResource(R.drawable.frame_anim4);
			}
		}else 
		{
			fourLayout .setBackgroundResource(R.drawable.frame_anim4);
		}
		
		if(!fiveImagePath.equals("None")&&fiveImagePath!=null)
		{
			File pathFile = new File(fiveImagePath);
			if(pathFile.exists())
			{
				Drawable background5 = Drawable.createFromPath(fiveImagePath);
				fiveLayout.setBackgroundDrawable(background5);
			}
			else
			{
				fiveLayout .setBackgroundResource(R.drawable.frame_anim5);
			}
		}else 
		{
			fiveLayout .setBackgroundResource(R.drawable.frame_anim5);
		}
		
		if(!sixImagePath.equals("None")&&sixImagePath!=null)
		{
			File pathFile = new File(sixImagePath);
			if(pathFile.exists())
			{
				Drawable background6 = Drawable.createFromPath(sixImagePath);
				sixLayout.setBackgroundDrawable(background6);
			}
			else
			{
				sixLayout .setBackgroundResource(R.drawable.frame_anim6);
			}
		}else 
		{
			sixLayout .setBackgroundResource(R.drawable.frame_anim6);
		}
		
		// The img_btn7 log values show which branch ran: 1 path present, 2 file found, 3 file
		// missing, 4 no path.
		if(!sevenImagePath.equals("None")&&sevenImagePath!=null)
		{
			Log.d("img_btn7" , "1");
			File pathFile = new File(sevenImagePath);
			if(pathFile.exists())
			{
				Log.d("img_btn7" , "2");
				Drawable background7 = Drawable.createFromPath(sevenImagePath);
				sevenLayout.setBackgroundDrawable(background7);
			}
			else
			{Log.d("img_btn7" , "3");
				sevenLayout .setBackgroundResource(R.drawable.frame_anim7);
			}
		}else 
		{Log.d("img_btn7" , "4");
			sevenLayout .setBackgroundResource(R.drawable.frame_anim7);
		}
		
		if(!eightImagePath.equals("None")&&eightImagePath!=null)
		{
			File pathFile = new File(eightImagePath);
			if(pathFile.exists())
			{
				Drawable background8 = Drawable.createFromPath(eightImagePath);
				eightLayout.setBackgroundDrawable(background8);
			}
			else
			{
				eightLayout .setBackgroundResource(R.drawable.frame_anim8);
			}
		}else 
		{
			eightLayout .setBackgroundResource(R.drawable.frame_anim8);
		}
		
		if(!nineImagePath.equals("None")&&nineImagePath!=null)
		{
			File pathFile = new File(nineImagePath);
			if(pathFile.exists())
			{
				Drawable background9 = Drawable.createFromPath(nineImagePath);
				nineLayout.setBackgroundDrawable(background9);
			}
			else
			{
				nineLayout .setBackgroundResource(R.drawable.frame_anim9);
			}
		}else 
		{
			nineLayout .setBackgroundResource(R.drawable.frame_anim9);
		}
		
		if(!zeroImagePath.equals("None")&&zeroImagePath!=null)
		{
			File pathFile = new File(zeroImagePath);
			if(pathFile.exists())
			{
				Drawable background0 = Drawable.createFromPath(zeroImagePath);
				zeroLayout.setBackgroundDrawable(background0);
			}
			else
			{
				zeroLayout .setBackgroundResource(R.drawable.frame_anim0);
			}
		}else 
		{
			zeroLayout .setBackgroundResource(R.drawable.frame_anim0);
		}

		// The four dots are filled and emptied only through updateDots.
		passDot1 = findViewById(R.id.imgpass1);
		passDot2 = findViewById(R.id.imgpass2);
		passDot3 = findViewById(R.id.imgpass3);
		passDot4 = findViewById(R.id.imgpass4);

		// Same view as backBtn, looked up again; updateDots shows it whenever cancelBtn is hidden
		// and hides it whenever cancelBtn is shown.
		backText = findViewById(R.id.back_btn);

		// Kept in a field so onDestroy can unregister this same listener with LISTEN_NONE.
		phoneStateListener = new CallStateListener();
        TelephonyManager telephonyManager =(TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        telephonyManager.listen(phoneStateListener,PhoneStateListener.LISTEN_CALL_STATE);
	    
	}
	
	/**
	 * Returning false here and in onPrepareOptionsMenu means no options menu is ever shown.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		return false;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) 
	{
		return false;
	}

	/**
	 * Locks the device only when both the last unlock and the last resume are old enough and
	 * DeviceReceiver is an active device admin; the stored times must use the same seconds-of-day
	 * scale computed here.
	 */
	void lockIfIdle()
	{
		mainPrefs = getSharedPreferences(mainPrefsName, modePrivate);
		int lastUnlock = mainPrefs.getInt("recent_unlock", 0);
		int lastResume = mainPrefs.getInt("recent_resume", 0);
		Calendar cal = Calendar.getInstance();

        // Calendar.HOUR runs 0 to 11, so a time of 3:10:05 gives 3*3600 + 10*60 + 5 = 11405
        // seconds.
        int hr = cal.get(Calendar.HOUR);
        int min = cal.get(Calendar.MINUTE);
        int sec = cal.get(Calendar.SECOND);
        
        int currentTime = hr * 3600 + min * 60 + sec;
        
        // The unlock margin is 60 + 2 = 62 seconds; if recent_unlock is 11350, then 11405 - 11350
        // = 55 is below 62, so the method returns early.
        if ((currentTime - lastUnlock) < unlockIntervalSec + 2)
        	return;
        
        if ((currentTime - lastResume) < resumeIntervalSec)
        	return;
        
        
        devicePolicy = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
        
        adminComponent = new ComponentName(this , DeviceReceiver.class );
        adminActive = devicePolicy.isAdminActive(adminComponent);
        // Without active admin rights lockNow is not called, and nothing happens.
        if ( adminActive )
        {
        	devicePolicy.lockNow();
        }

	}


	/**
	 * Created during field initialization on the UI thread, so verifyTask and the other posted
	 * tasks run on that thread and can touch views.
	 */
	private Handler verifyHandler = new Handler();

	public void scheduleVerify()
	{
		// Removing the pending task first turns repeated calls into a debounce: only the last call
		// in an 80 ms window triggers verification.
		verifyHandler.removeCallbacks(verifyTask);
		verifyHandler.postDelayed(verifyTask, 80);
	}
	

    /**
     * Resets the text, the dots and the counter together so that later appends start again at the
     * first dot.
     */
    private Runnable clearPinTask = new Runnable()
    {
    	@Override
    	public void run()
    	{
			pinBuilder.setLength(0);
			updateDots(0);
			pinCount = 0;
    	}
    };
    
    
    private Runnable verifyTask = new Runnable() 
    {
    	@Override
    	public void run() 
    	{
    		verifyPassword();
    	}
    };
    
	/**
	 * Success saves the PIN and leaves; a wrong entry is reported only once it reaches full
	 * length. For example, with newPassword "1234", "12" does nothing, while "1235" vibrates,
	 * shakes the dots and clears them.
	 */
	public void verifyPassword()
	{
		    
	    Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
	    
	    if (pinBuilder.toString().equals(newPassword))
	    {
	    	// change password
	    	appPrefs = getSharedPreferences(prefsName, modePrivate);
	        // commit writes the new password synchronously, so it is stored before the service
	        // restart and the move to MainActivity.
	        Editor editor = appPrefs.edit();
			editor.putString("password", newPassword);
			editor.commit();
			
			restartMainService();

			Toast.makeText(ActivityConfirmKeypad.this, "Password: " + newPassword, Toast.LENGTH_SHORT).show();
			// go to main activity
			Intent mainActivity = new Intent(this, MainActivity.class);
    		// CLEAR_TOP brings an existing MainActivity to the front and finishes the activities
    		// above it, instead of stacking a new copy.
    		mainActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    	    startActivity(mainActivity);
    	    	
    		finish();
    		
	    }
	    else
	    {
	    	if(pinBuilder.length()==maxPinLength)
		    {
			    vibrator.vibrate(200);
			    Handler handler = new Handler();
			    Animation animShake = AnimationUtils.loadAnimation(this, R.anim.shake);
				findViewById(R.id.lout_dot).startAnimation(animShake);
			    // Clearing after 220 ms lets the shake start while the dots are still full; until
			    // then appendDigit rejects new digits because pinCount is already at the cap.
			    handler.postDelayed(clearPinTask, 220);
			    
			    Toast.makeText(this, getString(R.string.error_password), Toast.LENGTH_SHORT).show();
		    }
	    }
	}

	/**
	 * Stops and then starts MainService so it begins fresh, and marks it enabled in the main
	 * preferences. This reassigns appPrefs to the main file, which is why verifyPassword fetches
	 * MY_PREFS again before writing.
	 */
	private void restartMainService()
	{
	  	stopService(new Intent(this, MainService.class));
	  	this.startService(new Intent(this, MainService.class));
	  	
	    appPrefs = getSharedPreferences(mainPrefsName, modePrivate);
        Editor editor = appPrefs.edit();
		editor.putBoolean("service_enabled", true);
		editor.commit();
		
	}
	
	public void appendDigit(String digit)
	{
		// The count is raised first and rolled back if it passes the cap. At four digits, a fifth
		// tap makes it 5, which is set back to 4 and the digit is dropped, but scheduleVerify
		// still re-checks the same four digits.
		pinCount +=1;

		if (pinCount <= maxPinLength) 
		{
			updateDots(pinCount);  
			pinBuilder.append(digit);
		} 
		else
		{
			pinCount -= 1;
		}
	}
	
	/**
	 * Counts 1 to 4 fill that many dots and swap cancel for back; any other value, including 0,
	 * empties all dots and shows cancel again. The boxed Integer is unboxed when compared with the
	 * int literals.
	 */
	public void updateDots(Integer PinNumber)
	{
		if (PinNumber == 1)
		{
			passDot1.setImageResource(R.drawable.feelpass);
			passDot2.setImageResource(R.drawable.openpass);
			passDot3.setImageResource(R.drawable.openpass);
			passDot4.setImageResource(R.drawable.openpass);
			backText.setVisibility(View.VISIBLE);
        	cancelBtn.setVisibility(View.GONE);
			}
		else if (PinNumber == 2)
		{
			passDot1.setImageResource(R.drawable.feelpass);
			passDot2.setImageResource(R.drawable.feelpass);
			passDot3.setImageResource(R.drawable.openpass);
			passDot4.setImageResource(R.drawable.openpass);
			backText.setVisibility(View.VISIBLE);
        	cancelBtn.setVisibility(View.GONE);
		}
		else if (PinNumber == 3)
		{
			passDot1.setImageResource(R.drawable.feelpass);
			passDot2.setImageResource(R.drawable.feelpass);
			passDot3.setImageResource(R.drawable.feelpass);
			passDot4.setImageResource(R.drawable.openpass);
			backText.setVisibility(View.VISIBLE);
        	cancelBtn.setVisibility(View.GONE);
		}
		else if (PinNumber == 4)
		{
			passDot1.setImageResource(R.drawable.feelpass);
			passDot2.setImageResource(R.drawable.feelpass);
			passDot3.setImageResource(R.drawable.feelpass);
			passDot4.setImageResource(R.drawable.feelpass);
			backText.setVisibility(View.VISIBLE);
        	cancelBtn.setVisibility(View.GONE);
		}
		else 
		{   passDot1.setImageResource(R.drawable.openpass);
		    passDot2.setImageResource(R.drawable.openpass);
		    passDot3.setImageResource(R.drawable.openpass);
		    passDot4.setImageResource(R.drawable.openpass);
		    backText.setVisibility(View.GONE);
        	cancelBtn.setVisibility(View.VISIBLE);
		}
		
	}
	
    
    @Override
	public void onBackPressed() 
    {
    	// super.onBackPressed already finishes the activity, so the keypad closes without saving
    	// the PIN.
    	super.onBackPressed();
   	    finish();
	}
 
    
    @Override
	protected void onPause() {
		super.onPause();
	}
	

    /**
     * Unregisters the call listener and releases the click sound's MediaPlayer, which onCreate
     * created.
     */
    @Override
    public void onDestroy()
    {
      ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
      if (clickSound != null) clickSound.release();
      super.onDestroy();
    }

	/**
	 * Closes the keypad when a call rings or becomes active, so it never stays on screen over the
	 * call; the idle state is ignored.
	 */
	class CallStateListener extends PhoneStateListener
	{
	    @Override
	    public void onCallStateChanged(int state, String incomingNumber) 
	    {
	        super.onCallStateChanged(state, incomingNumber);
	        switch (state) 
	        {
	            case TelephonyManager.CALL_STATE_OFFHOOK:
					finish();

	                break;
	            case TelephonyManager.CALL_STATE_RINGING:
	            	finish();

	            	break;
	            default:
	                break;
	        }
	    }
	}
	

	/**
	 * Passes straight through, as do onResume, onUserLeaveHint and onNewIntent below; onPause
	 * above does the same.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) 
	{
		super.onWindowFocusChanged(hasFocus);
    }



	@Override
	protected void onResume() {
		super.onResume();
	}
	

	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}
	
}
