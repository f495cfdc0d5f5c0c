package com.blogspot.raldelix.whitenoiselite;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import java.util.HashMap;

/**
 * Plays the white noise through a one-stream SoundPool, pauses it during calls and shows a status
 * bar notification while playing. onStartCommand reads the extras "loops" (int, default 0) and
 * "stop" (boolean, default false).
 */
public class NoiseService extends Service{
	// declare all the class variables
	SoundPool mSoundPool;
	HashMap<Integer, Integer> mSoundPoolMap;
	AudioManager mAudioManager;
	
	public int streamID;
	int loopNum;
	Boolean stop;
	PhoneStateListener phoneStateListener = null;
	TelephonyManager phoneMng;
	Thread phone;
	// runs the delayed start of the sound
	Handler handler = new Handler();
	
	// make a notification
	private static final int NOTIFY_ID = 1100;
	private NotificationManager mNManager;
	Notification msg;

	// must override abstract class
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override 
	public void onCreate() {
		super.onCreate();

		// set initial state of checker variables
		loopNum = 0;
		stop = false;
		// initialize sounds
		initSounds();
		
		// attach listeners to phone state (i.e., for pausing and playing when there is an incoming call)
		phoneMng = (TelephonyManager) getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
		
		phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                    // RINGING and OFFHOOK both pause, so the sound stays paused for the whole call
                    // until IDLE resumes it.
                    switch (state) {

                    // when call is over, the phone should play again
                    case TelephonyManager.CALL_STATE_IDLE:
                    	mSoundPool.resume(streamID);
                    	break;
                    // if there is an incoming call, the phone should pause
                    case TelephonyManager.CALL_STATE_RINGING:
                    	mSoundPool.pause(streamID);
                    	break;
                    // and stay paused during the call
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                    	mSoundPool.pause(streamID);
                    	break;
                    default:
                    	break;
                    }
            }
        };
        // actually listen to see if call state changes 
        phoneMng.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        
        mNManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        
        // define the type of notification
        msg = new Notification(R.drawable.ic_status,
        			"White Noise Playing",
        			System.currentTimeMillis());
		
	}
	
	@Override
	public void onDestroy () {
		// Reached through stopService from the activity or stopSelf on a stop command. Stop comes
		// before release, since the pool cannot be used after release.
		super.onDestroy();
		// stop listening to the phone state and drop a start that has not played yet
		phoneMng.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
		handler.removeCallbacksAndMessages(null);
		// stop the sound
		mSoundPool.stop(streamID);
		// release the soundpool
		mSoundPool.release();
		// and destroy the notification in the status bar
		mNManager.cancel(NOTIFY_ID);
	}
	
	public void initSounds() {
		// a single stream is enough for the one sound
		mSoundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		// make the mSoundPoolMap hashmap
		mSoundPoolMap = new HashMap<Integer, Integer>();
		// get the aduio manager
		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// load the sound file(s) into the mSoundPoolMap HashMap
		mSoundPoolMap.put(1, mSoundPool.load(this, R.raw.whitenoise, 1));

		// check volume and set it to that
		streamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		// Ratio of current to maximum music volume, e.g. 7 of 15 gives about 0.47. It is read only
		// once here, so later volume changes do not reach play.
		streamVolume = streamVolume / mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	}

	// playback volume relative to the maximum music volume
	float streamVolume;
	
	public int onStartCommand(Intent intent, int flags, int startId) {
		// stop the sound
		
		mSoundPool.stop(streamID);
		
		// A START_STICKY restart can deliver a null intent; then loopNum and stop keep their
		// current values.
		if (intent != null) {
			loopNum = intent.getIntExtra("loops", 0);
			stop = intent.getBooleanExtra("stop", false);
		}

		if (stop) {
			stopSelf();
		}
		else {
			// start playing after a short delay
			handler.postDelayed(new Runnable() {
				public void run() {
					// and start the sound again
					streamID = mSoundPool.play(mSoundPoolMap.get(1), streamVolume, streamVolume, 1, loopNum, 1f);

					// set the text for the notification bar
					String contentText = "White Noise Lite ";

					// create and set the activity that will launch when the notification
					// in the notification bar is clicked
					Intent startApp = new Intent(NoiseService.this, WhiteNoiseLite.class);
					PendingIntent pIntent = PendingIntent.getActivity(NoiseService.this, 0, startApp, 0);

					msg.setLatestEventInfo(getApplicationContext(), "White Noise Playing", contentText, pIntent);
					mNManager.notify(NOTIFY_ID, msg);
				}		
			}, 300);
		}
		
		// Asks the system to recreate the service after it is killed, which is why the null intent
		// check above is needed.
		return START_STICKY;
	}
	
}
