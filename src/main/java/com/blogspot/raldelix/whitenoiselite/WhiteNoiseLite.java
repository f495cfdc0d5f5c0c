package com.blogspot.raldelix.whitenoiselite;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

/**
 * Main screen. It starts the service either continuously or for a set time, stops it, and keeps
 * the chosen time and radio state in the default shared preferences.
 */
public class WhiteNoiseLite extends Activity {
	
	// declare preference variables
	public SharedPreferences app_preferences;
	// declare variable for minutes to be set in the setTime Button
	public int mMinute;
	public int mHour;

	// declare views that the buttons and radio buttons will be attached to
	RadioButton continBut;
	RadioButton setTimeRadio;
	Button setTimeBut;

	// most work is done in create, it will run at start
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // set the content view to the main xml, this is just technical
        setContentView(R.layout.main);
        // and attach stuff on creation
        Button startButton = (Button)findViewById(R.id.startButton);
        Button stopButton = (Button)findViewById(R.id.stopButton);
        continBut = (RadioButton)findViewById(R.id.continBut);
        setTimeRadio = (RadioButton)findViewById(R.id.setTimeRadio);
        setTimeBut = (Button)findViewById(R.id.setTimeBut);
        
        // set defaults each time the app is launched
        continBut.setChecked(true);
        
	    // Create the adView with the publisher id
        AdView adView = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
            
            // set layout as compiled from the main.xml 
            LinearLayout layout = (LinearLayout)findViewById(R.id.mainLayout);
            // add to layout
            layout.addView(adView);
            // request and load an ad into the pregenerated main activity
            adView.loadAd(new AdRequest());

        // listen for clicks on playSound to action onClick
        startButton.setOnClickListener(new View.OnClickListener() {
            // 1800 loops is the one-hour value of the formula in playSoundSetTime (60 * 60 / 2).
            // Both radio checks run, one after the other.
            public void onClick(View v) {
        		// check that the continuous radio is checked and play the sound
            	if (continBut.isChecked()) {
            		// define a new intent
            		Intent intent = new Intent(WhiteNoiseLite.this, NoiseService.class);
            		// set the number of loops to play
            		intent.putExtra("loops", 1800);
            		// and start the service
            		startService(intent);
            	}
            	
            	// check that the set time radio is checked and play the sound
            	if (setTimeRadio.isChecked()) {
            		// and start the sound, for the correct number of loops
            		playSoundSetTime(mMinute, mHour);
            	}
            }       
        });
    
        // listen for the stop button to be clicked
        stopButton.setOnClickListener(new View.OnClickListener() {	
			// stopService ends the service, and its onDestroy stops the sound and cancels the
			// notification.
			@Override
			public void onClick(View v) {
				// start defining the new intent
        		Intent intent = new Intent(WhiteNoiseLite.this, NoiseService.class);
        		// and stop the sound
        		stopService(intent);
			}		
        });
        
        // listen for set time button to be clicked 
        setTimeBut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// instantiate a dialog with the custom timedialog.xml
				final Dialog dialog = new Dialog(WhiteNoiseLite.this);
				dialog.setContentView(R.layout.timedialog);
				dialog.setTitle("Play Sound For:");
				
				// get the text and buttons for the minute picker 
				final EditText mins = (EditText) dialog.findViewById(R.id.minPick);
				// The fields are prefilled with the current values, which onStart loaded from
				// preferences.
				mins.setText(String.valueOf(mMinute));
				// and bring up previously selected hours
				final EditText hrs = (EditText) dialog.findViewById(R.id.hourPick);
				hrs.setText(String.valueOf(mHour));
				// set the setTime button and set action on click
				final Button setButton = (Button) dialog.findViewById(R.id.setTime);
				setButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// set mMinute (minute variable) to text in the minute picker EditText
						if (mins.getText().toString().equals("")){
							mMinute = 0;
						} else{
						mMinute = Integer.parseInt(mins.getText().toString());
						}
						if (hrs.getText().toString().equals("")){
							mHour = 0;
						} else{
						mHour = Integer.parseInt(hrs.getText().toString());
						}
						
						// fall back to one hour when the input is out of range
						if (mMinute > 60 || mHour > 1) {
							// Minutes above 60 or hours above 1 both reset to 1 hour 0 minutes, so
							// at most 1 hour 60 minutes gets through (3600 loops).
							mHour = 1;
							mMinute = 0;
						}
						
						// finish and change the setTime button
						dialog.dismiss();
						setTimeBut.setText(mHour +" Hour(s) & "+ mMinute +" Minutes");
					}
				});
				// show the dialog
				dialog.show();
			}
		});
    
    }
    
    /**
     * Loops for h hours and m minutes at two seconds per loop, e.g. 0 h 15 min gives 15 * 60 / 2 =
     * 450, and 1 h 0 min gives 1800.
     */
    public void playSoundSetTime(int m, int h) {
		// calclate the number of loops that are required for the defined time, two seconds per loop
		int loops = ((h * 60) + m) * 60 / 2;
		// define the new intent (again)
		Intent intent = new Intent(WhiteNoiseLite.this, NoiseService.class);
		// pass the number of loops to the intent
		intent.putExtra("loops", loops);
		// and start the service
		startService(intent);
    }
    
    /**
     * With nothing saved, the defaults are 15 minutes, 0 hours and continuous checked. The keys
     * must match those written in onStop. app_preferences is assigned here and used by onStop.
     */
    protected void onStart() {
    	super.onStart();
    	// load preferences
		app_preferences = PreferenceManager.getDefaultSharedPreferences(this);
		// set stored values
		mMinute 
			= app_preferences.getInt("minutes", 15);
		mHour
			= app_preferences.getInt("hours", 0);
		boolean continChecked
			= app_preferences.getBoolean("loop", true);
		boolean setTimeChecked 
			= app_preferences.getBoolean("setTime", false);
		
		// A false flag leaves the radio as onCreate set it rather than unchecking it.
		if (continChecked) {
			continBut.setChecked(true);
		}
		if (setTimeChecked) {
			setTimeRadio.setChecked(true);
		}
		setTimeBut.setText(mHour +" Hour(s) & "+ mMinute +" Minutes");

    }
    
    protected void onStop() {
    	super.onStop();
    	
    	// determine the status of the continious radio button
		boolean continChecked = continBut.isChecked();
		// same for the setTime radio button
		boolean setTimeChecked = setTimeRadio.isChecked();
		
		// save the state of the application
		SharedPreferences.Editor editor 
			= app_preferences.edit();
		editor.putInt("minutes", mMinute);
		editor.putInt("hours", mHour);
		editor.putBoolean("loop", continChecked);
		editor.putBoolean("setTime", setTimeChecked);
		
		// commit writes synchronously before onStop returns.
		editor.commit();
    }
    
    protected void onDestroy() {
    	super.onDestroy();
    }
}
