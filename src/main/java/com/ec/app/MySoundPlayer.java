package com.ec.app;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

/**
 * Binds PlaySoundService through the MyScrollView instance, not the passed context.
 * MyScrollView.getInstance() must be non-null at construction. Calls do nothing while unbound.
 */
public class MySoundPlayer{

	private PlaySoundService mService;
	public boolean mBound = false;
	private Context context;

	/** Defines callbacks for service binding, passed to bindService() */
	private ServiceConnection mConnection = new ServiceConnection() {

		
		public void onServiceConnected(ComponentName className, IBinder service) {
			// We've bound to PlaySoundService, cast the IBinder and get
			// the PlaySoundService instance
			PlaySoundService.LocalBinder binder = (PlaySoundService.LocalBinder) service;
			mService = binder.getService();
			mBound = true;
			// Background music starts as soon as the bind completes.
			playSound();
			// A separate thread waits until MyScrollView.startVoiceSound is true. It plays the
			// voice-over only if the activity is not paused at that moment.
			new Thread( new Runnable(){

				
				public void run() {
					
							 
							while (!MyScrollView.startVoiceSound) {
								
							}
							// Checked and played on the UI thread, where onPause runs, so a pause
							// cannot come between the check and the start.
							MyScrollView.getInstance().runOnUiThread(new Runnable() {
								public void run() {
									if(!MyScrollView.isActivityPaused){
										playVoiceSound();
									}
								}
							});
							
							
					
				}
				
					
				}
						).start();
				}
		

		
		public void onServiceDisconnected(ComponentName arg0) {
			// Android calls this only when the service's process is lost, not on unbindService.
			// For that reason stopSound clears mBound itself.
			mBound = false;
			if (Constant.DEBUG) {
				Log.i("MYSOUNDPLAYER", "Disconnect  mBound" + mBound);
			}
		}
	};

	public MySoundPlayer(Context context) {
		this.context = context;
		initialiseService();
	}

	private void initialiseService() {
		Intent intent = new Intent(MyScrollView.getInstance(), PlaySoundService.class);
		
		MyScrollView.getInstance().bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
	}

	private void playSound() {
		if (mBound) {
			mService.soundPlay();
			mService.getRandomNumber();
		}
	}

	public void pauseSound() {
		if (mBound) {
			mService.pauseSound();
			mService.getRandomNumber();
		}
	}

	public void resumeSound() {
		if (mBound) {
			mService.resumeSound();
			mService.getRandomNumber();
		}
	}

	public void stopSound() {
		if (Constant.DEBUG) {
			Log.i("MYSOUNDPLAYER", "stopSound()  mBound" + mBound);
		}
		if (mBound) {
			mService.stopSound();
			// Unbinding must use the same MyScrollView context that bound. The service's player is
			// already released at this point.
			MyScrollView.getInstance().unbindService(mConnection);
			mBound = false;
		} else if (mService == null) {
			// The bind has not completed yet: unbinding now releases it, so it never connects.
			MyScrollView.getInstance().unbindService(mConnection);
		}
	}

	private void playVoiceSound() {

		if (mBound) {
			mService.playVoiceSound();
		}

	}

	public void stopVoiceSound() {
		if (Constant.DEBUG) {
			Log.i("MYSOUNDPLAYER", "stopVoiceSound()  mBound" + mBound);
		}
		if (mBound) {
			mService.stopVoiceSound();
		}
	}

}
