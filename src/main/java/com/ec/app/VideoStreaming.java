/*
 * Full-screen video player activity: it plays either a streamed URL or a local file path, both
 * passed in the launching intent's extras. Background music is paused while it plays, and resumes
 * only when the user leaves with the back key. Playback starts in onResume from the "pausePos"
 * extra. onPause writes the current position back into the same bundle, stores that bundle in
 * MyScrollView's videoBundle and finishes the activity, so a later launch can resume from there.
 * Completion, a confirmed error dialog and the back key finish the activity with RESULT_OK;
 * pausing finishes it with RESULT_CANCELED.
 */
package com.ec.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

public class VideoStreaming extends Activity implements
        MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnBufferingUpdateListener {
	
	private ProgressBar proBar;
	private String videoPath;
	/**
	 * Chooses URI playback of a rewritten URL (true) or plain file-path playback (false); it also
	 * picks which error message is shown.
	 */
	private boolean isStreaming;
    private VideoView video;
    private Uri path;
    private int currentPosition = 0;
    /**
     * Intent extras, read on start for the path and position and written on pause with the current
     * position.
     */
    private Bundle bundle; 
    private MediaController mediaCntl;
    private AlertDialog errorAlert;	
    private boolean isCrashed;
    
    /**
     * The extras must hold "isStreaming" and "videoPath"; if the intent has no extras, getExtras
     * returns null and the first getBoolean call throws.
     */
    protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		/*
		 * Pause background music before playing the Video
		 */
		if(MyScrollView.getInstance().msp.mBound){
			MyScrollView.getInstance().msp.pauseSound();
		}
		
		// Must run before setContentView, because Android rejects requestWindowFeature once
		// content has been set.
		setFullscreen();
		setContentView(R.layout.videostreaminglayout);
		bundle = getIntent().getExtras();
		
		if(Constant.DEBUG)System.out.println("orientation>>" + getResources().getConfiguration().orientation);
		
		isStreaming = bundle.getBoolean("isStreaming");
		videoPath =  bundle.getString("videoPath");
		
		if(Constant.DEBUG)System.out.println("IS STREAM " + isStreaming  + " PATH " + videoPath); 
		video = (VideoView) findViewById(R.id.VideoView01);
		proBar = (ProgressBar) findViewById(R.id.ProgressBar02);
		// The false argument builds a controller without fast-forward and rewind buttons.
		mediaCntl = new MediaController(this,false);
		if(Constant.DEBUG)System.out.println("Coming Here in On create");	
		if(Constant.DEBUG)System.out.println("Coming Here in video start");

	}
    
    @Override
    protected void onResume() {
    	
    	super.onResume();
		/*
		 * Reassign the locale settings before playing the video
		 */
    	MyScrollView.getInstance().reassignLocaleSettings();
    	
        if(isStreaming){
        	// The path is run through getTokenedURL each time the activity resumes, before it is
        	// parsed into a URI.
        	videoPath = new FileOperation().getTokenedURL(videoPath, 600);
        	path = Uri.parse(videoPath);	
        	if(Constant.DEBUG)System.out.println("path"+path + " " + video);
        	video.setVideoURI(path);
        }else {
         video.setVideoPath(videoPath);
        }
        
        video.setOnErrorListener(this);
        video.setOnCompletionListener(this);
        video.setOnPreparedListener(this);
        video.setMediaController(mediaCntl);
        // A new dialog is built on every resume; onError fills in its message and buttons only
        // when a playback error arrives.
        errorAlert = new AlertDialog.Builder(VideoStreaming.this).create();
        if(Constant.DEBUG) System.out.println("video starting from >>"+bundle.getInt("pausePos"));
        // getInt returns 0 when "pausePos" is absent, so a first launch plays from the beginning;
        // after a pause at 42000 ms, the next launch seeks to 42000.
        video.seekTo(bundle.getInt("pausePos"));
        video.start();
        if(Constant.DEBUG)
        	System.out.println("on resume......");
       
    }
    @Override
	protected void onPause() {
		if(Constant.DEBUG)System.out.println("in opnpause ||");
		if(video != null){
			if(Constant.DEBUG)System.out.println("pausePos>>" + video.getCurrentPosition());
			// The position must be read before pause(); it is saved into the shared bundle below.
			bundle.putInt("pausePos", video.getCurrentPosition());
			video.pause();
		} else {
			if(Constant.DEBUG)System.out.println("video null pausePos>>0");
			bundle.putInt("pausePos", 0);
		}
		MyScrollView.getInstance().videoBundle = bundle;
		super.onPause();
		// The caller gets RESULT_CANCELED when the activity leaves by pausing, and RESULT_OK for
		// every other exit.
		setResult(RESULT_CANCELED, getIntent());
		/* The activity is finished whenever it is paused;
		 * the pause position is kept in the shared video bundle.
		 */
		this.finish();
		
	}
    @Override
    protected  void onDestroy() {
    	super.onDestroy();
    }
	/**
	 * Returning true marks the error as handled, so VideoView neither shows its own error dialog
	 * nor calls onCompletion.
	 */
	public boolean onError(MediaPlayer mp, int what, int extra) {
		final Configuration configuration = new Configuration();
		String message = null;
		if(Constant.DEBUG)System.out.println("on Error what>>"+ what + " extra>>" +extra);
		proBar.setVisibility(View.INVISIBLE);
		
		String state = Environment.getExternalStorageState();
    	    if(Constant.DEBUG) Log.i("VideoStreaming","SD CARD STATE "+ state);

		// Local playback always gets the NO_SD_CARD message, whatever the storage state logged
		// above.
		if(!isStreaming) {
			errorAlert.setMessage(getString(R.string.NO_SD_CARD)); 
		} else {
			
			ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo ni = cm.getActiveNetworkInfo();
			// With an active Wi-Fi or mobile connection, the error is reported as
			// POP_TOKEN_EXPIRE; with no active network or another network type, it is reported as
			// a missing network.
			if(ni!=null && ((ni.getType() == ConnectivityManager.TYPE_WIFI) || (ni.getType() == ConnectivityManager.TYPE_MOBILE))) {
				message = getString(R.string.POP_TOKEN_EXPIRE);
				
			}
			else {
				message = getString(R.string.NW_ERR_NO_NW_AVAILABLE_02);
				
			}
			
			errorAlert.setMessage(message);
		}
		
		// OK is the only way out of the dialog: it finishes with RESULT_OK and leaves background
		// music paused.
		errorAlert.setButton(getString(R.string.POP_OK),
			  new DialogInterface.OnClickListener() {
				  public void onClick(DialogInterface dialog, int which) {
					  VideoStreaming.this.setResult(RESULT_OK, getIntent());
					  
					  VideoStreaming.this.finish();
					  video = null;
				   
				  }
				});
		// Back and search are consumed (true) so they cannot dismiss the dialog; other keys fall
		// through to default handling.
		errorAlert.setOnKeyListener(new DialogInterface.OnKeyListener() {

		public boolean onKey(DialogInterface dialog,int keyCode, KeyEvent event) {
			if(Constant.DEBUG)Log.i("VideoStreaming " ," Coming in DiaLog onKey");
			boolean flag = false;
			switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:
				case KeyEvent.KEYCODE_SEARCH:
				{
					flag = true;
					break;
				}
			
			}
			return flag;
			}
		});

		
		errorAlert.show();
		return true;
   }
   
	/**
	 * Normal end of playback returns RESULT_OK without resuming background music.
	 */
	public void onCompletion(MediaPlayer mp) {
		VideoStreaming.this.setResult(RESULT_OK, getIntent());
		  
	    VideoStreaming.this.finish();
		video = null;
		if(Constant.DEBUG)System.out.println("onCompletion ");

	}
	public void onPrepared(MediaPlayer mp) {
		if(proBar!=null)
			proBar.setVisibility(View.INVISIBLE);
		// A timeout of 0 keeps the controller visible until it is hidden explicitly.
		mediaCntl.show(0);
		if(Constant.DEBUG)System.out.println("onPrepared ");
	}
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		if(Constant.DEBUG)System.out.println("onBufferingUpdate ");
		
	}
	private void setFullscreen() {
		  requestWindowFeature(Window.FEATURE_NO_TITLE);
		  getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
		                       WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	/**
	 * Every key except volume up and down is consumed, so only the volume keys reach the system
	 * and change the volume.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		if(Constant.DEBUG)Log.i(event.getAction() + " VideoSteraming onKeyDown",keyCode + "");
		boolean ret = true;
		switch(keyCode) {
			case KeyEvent.KEYCODE_VOLUME_UP:
			case KeyEvent.KEYCODE_VOLUME_DOWN: {
				ret = false; 
				break;	
			}
		}
		return ret;
	}
	/**
	 * video is dereferenced here when debugging is on, so this relies on video not yet being null.
	 */
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		
		boolean ret = true;
		if(Constant.DEBUG)
			System.out.println("video.isPlaying()>>"+video.isPlaying());
		if(Constant.DEBUG)Log.i(event.getAction() + " VideoSteraming",keyCode + "");
		switch (keyCode) {
			case KeyEvent.KEYCODE_VOLUME_UP: 
			case KeyEvent.KEYCODE_VOLUME_DOWN: {
				ret = false;
				break;
			}
			// Center and menu keys are consumed without any action.
			case KeyEvent.KEYCODE_DPAD_CENTER:
			case KeyEvent.KEYCODE_MENU:
				break;
			// Acts only on the key-up event: it drops view and dialog references, returns
			// RESULT_OK and resumes music if the service is bound.
			case KeyEvent.KEYCODE_BACK: {
				if(event.getAction()==KeyEvent.ACTION_UP) {
					proBar = null;
					path = null;
					videoPath = null;
					errorAlert = null;
					System.gc();
					if(Constant.DEBUG)System.out.println("setting return result");
					this.setResult(RESULT_OK, getIntent());
					/*
					 * On exit of the video player
					 * resume the paused background music
					 */
					if(MyScrollView.getInstance().msp.mBound){
						MyScrollView.getInstance().msp.resumeSound();
						}
					this.finish();
					video = null;			
					
				}
				break;
			}
		}
		return ret;
		}
	/**
	 * The locale settings are reapplied after a configuration change, just as they are before
	 * playback in onResume.
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if(Constant.DEBUG) Log.i("VideoStreming","Coming in onConfigurationChanged");
		// reassigning the values after change in configuration
		MyScrollView.getInstance().reassignLocaleSettings();
	}
	
}
