/*
 * Plays a raw-resource video as the launch splash, unless MyScrollView is already alive. In that
 * case it reopens that screen with CLEAR_TOP and finishes. The video ending or a finger lift on it
 * hands off to MyScrollView. 1800 ms later a posted task sets `MyScrollView.enableTouch` to true
 * and drops the video reference. onPause/onResume keep the playback position. onStart opens the
 * third-party SDK sessions, with two of them gated by Constant flags. Only back and the volume
 * keys reach default key handling.
 */
package com.ec.app;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.VideoView;

import com.apsalar.sdk.Apsalar;
import com.playhaven.src.common.PHConfig;
import com.playhaven.src.publishersdk.open.PHPublisherOpenRequest;
import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyLog;

public class LogoVideoActivity extends Activity implements 
		OnCompletionListener, OnTouchListener {

	private VideoView video;
	private Runnable myRunnable;
	/**
	 * Playback position in milliseconds, saved in onPause and used to seek in onResume.
	 */
	private int pausePos;
	static LogoVideoActivity instance;
	
	
	public static boolean bAppStarted = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance=this;
		
		if (MyScrollView.isAlive) {// finish this activity and start new
			// MyScrollvew activity
			Intent myIntent = new Intent(LogoVideoActivity.this,
					MyScrollView.class);
			myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(myIntent);
			finish();
		} else {// show logo else part
			bAppStarted = true;
			setContentView(R.layout.logovideo);
			video = (VideoView) findViewById(R.id.VideoView02);

			// The path ends in the video's raw resource id.
			Uri videoPath = Uri.parse("android.resource://" + getPackageName()
					+ "/" + R.raw.logovideo);
			video.setVideoURI(videoPath);
			video.requestFocus();
			video.start();
			
			video.setOnCompletionListener(this);
			video.setOnTouchListener(this);
		}
	}

	public void onCompletion(MediaPlayer mp) {

		finishActivity();

	}

	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			
			if (Constant.DEBUG) {
				System.out.println("in LogoVideoActivity touch");
			}
			
			// Pauses playback before the hand-off so the video is silent while the next screen
			// appears.
			video.pause();
			
			
			finishActivity();
			
		}
		return true;

		
	    
	}
	

	@Override
	  protected void onPause() {
	    super.onPause();
	    pausePos = video.getCurrentPosition();
	    video.pause(); // Stops the video playback
	  }

	  @Override
	  protected void onResume() {
	    super.onResume();
	    // Seeks back to the saved position before restarting, so a paused video resumes where it
	    // stopped.
	    video.seekTo(pausePos);
	    video.start(); //Resume playback of video
	  }
	
	private void finishActivity(){
		
		Intent myIntent = new Intent(this,
				MyScrollView.class);
		myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(myIntent);
		
		finish();
		// Posted on the video view after finish(), 1800 ms later; it sets the flag that lets
		// MyScrollView accept touches again.
		myRunnable = new Runnable() {

			public void run() {
				video.removeCallbacks(myRunnable);
				// Runs after removeCallbacks, so the view is no longer needed by this task.
				video=null;
				MyScrollView.enableTouch = true;

			}
		};

		video.postDelayed(myRunnable, 1800);

	}
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back and volume keep their normal behaviour; every other key is consumed by returning
		// true.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN || event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP) {
	        return super.dispatchKeyEvent(event);   
		
		
		}
	        return true;
	    
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		TapjoyLog.enableLogging(true);
		
		TapjoyConnect.requestTapjoyConnect(getApplicationContext(),
				 "YOUR_TAPJOY_APP_ID", "YOUR_TAPJOY_SECRET_KEY");
		 // Both blocks check the same flag, so PHConfig has its token and secret before the open
		 // request is built and sent.
		 if (Constant.NEED_PLAYHAVEN) {
			  PHConfig.token = "YOUR_PLAYHAVEN_TOKEN";
			  PHConfig.secret = "YOUR_PLAYHAVEN_SECRET";
		 }
		 if (Constant.NEED_PLAYHAVEN) {
			 PHPublisherOpenRequest phRequestOpen = new PHPublisherOpenRequest(this);
			 phRequestOpen.send();
		 }
		 if (Constant.NEED_APSALAR) {
		  Apsalar.startSession(this, "YOUR_APSALAR_API_KEY", "YOUR_APSALAR_SECRET"); 
		 }
		 }
		 }
