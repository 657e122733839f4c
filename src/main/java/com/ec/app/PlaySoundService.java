/*
 * Bound service that plays background tracks one after another in a shuffled order, with a
 * voice-over on request. onCreate draws a permutation of the 17 track offsets and prepares the
 * first player. Each completion releases the finished player and creates and starts the next one,
 * wrapping to the start of the order. Pausing saves the position and stops any voice-over;
 * stopSound releases the current player.
 */
package com.ec.app;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import java.util.Random;

public class PlaySoundService extends Service implements OnCompletionListener{

	



	 private final IBinder mBinder = new LocalBinder();
	private final Random mGenerator = new Random();
	private MediaPlayer mp;
	private MediaPlayer mpVoice;
	private int cnt = 0;
	private byte track[];
	/**
	 * Number of background tracks, which is both the permutation length and the point where `cnt`
	 * wraps.
	 */
	private int maxSound = 17;
	private int timePlayed = 0;
	
	/**
	 * Class used for the client Binder. Because we know this service always
	 * runs in the same process as its clients, we don't need to deal with IPC.
	 */
	public class LocalBinder extends Binder {
		PlaySoundService getService() {
			// Return this instance of PlaySoundService so clients can call public
			// methods
			return PlaySoundService.this;
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The order is drawn once per service instance, so a new bind to a new instance gives a
		// new order.
		track = decideSequenceOfSounds(maxSound);
		// background tracks are consecutive raw resources starting at this id
		mp = MediaPlayer.create(this, R.raw.s01 + track[cnt]);
		mp.setOnCompletionListener(this);
	}

	public void playSound() {

		mp.setLooping(false);
		mp.start();

	}
	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	/** method for clients */
	public int getRandomNumber() {
		// Returns a value from 0 to 99 inclusive.
		return mGenerator.nextInt(100);
	}

	public byte[] decideSequenceOfSounds(int maxNo) {
		byte arra[] = new byte[maxNo];
		for (int i = 0; i < maxNo; i++) {

			// Rejection sampling: a value already present makes `i--` retry the same slot. For
			// example, with maxNo 3 the draws 2, 2, 0, 1 give [2, 0, 1]. Values must fit in a
			// byte, so maxNo can't exceed 128.
			byte no = (byte) mGenerator.nextInt(maxNo);
			boolean balreadyExist = false;
			for (int j = 0; j < i; j++) {
				if (arra[j] == no) {
					balreadyExist = true;
				}
			}
			if (balreadyExist) {
				i--;

			} else {
				arra[i] = no;
				System.out.print(" |" + i + " : " + arra[i]);
			}

		}
		if (Constant.DEBUG) {
			System.out.println();
		}
		return arra;
	}

	public void soundPlay() {
		playSound();
		Log.d("SOUND1", "hi1");
	}
	public void resumeSound(){
		mp.start();
	}
	public void pauseSound(){
		timePlayed = mp.getCurrentPosition();
	    mp.pause();
	    stopVoiceSound();
	}
	public void stopSound(){
		mp.stop();
		mp.release();
	}
	
	public void playVoiceSound() {
		// Each call creates a new player; stopVoiceSound releases it.
		mpVoice = MediaPlayer.create(this, R.raw.menu_voiceover_11_16_m);
		mpVoice.start();

	}
	public void stopVoiceSound() {
		if (Constant.DEBUG) {
			System.out.println("stopping voice sound.................");
		}
		// The null check and the reset to null make repeated stops do nothing, including before
		// any voice-over has played.
		if (mpVoice != null) {
			mpVoice.stop();
			mpVoice.release();
			mpVoice = null;

		}

	}
	@Override
	public void onCompletion(MediaPlayer mp) {
		if(Constant.DEBUG){
			Log.i("PLAYSOUNDSERVICE", "SOUND COMPLETED"+cnt);
		}
		// With 17 tracks, `cnt` runs from 0 to 16 and then returns to 0, so the same shuffled
		// order repeats.
		if (cnt < maxSound - 1) {
			cnt++;
		} else {
			cnt = 0;
		}
		// The finished player is released before its replacement is created, so only one
		// background player exists at a time.
		this.mp.reset();
		this.mp.release();
		this.mp = MediaPlayer.create(this, R.raw.s01 + track[cnt]);
		this.mp.setOnCompletionListener(this);
		this.mp.setLooping(false);
		this.mp.start();
	}
	
}
