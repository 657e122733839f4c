/*
 * Shows a splash at launch, unless MyScrollView is already alive. In that case it reopens that
 * screen with CLEAR_TOP and finishes at once. Otherwise it builds its layout in code: a faded
 * background and a centred image. It moves on to LogoPTActivity after 3000 ms or on the first
 * finger lift, whichever comes first. finishActivity cancels the pending timer so both routes
 * can't each start the next screen.
 */
package com.ec.app;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class LogoJGActivity extends Activity implements OnTouchListener {

	RelativeLayout myrelative;
	Runnable myRunnable;
	
	/**
	 * Set to true only when the splash is actually shown, not when the screen skips straight to
	 * MyScrollView.
	 */
	public static boolean bAppStarted = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if(Constant.DEBUG){
		  System.out.println("LogoJGActivity isAlive >>"+MyScrollView.isAlive);
		}
	  if(MyScrollView.isAlive){// finish this activity and start new MyScrollvew activity
		  	Intent myIntent = new Intent(LogoJGActivity.this, MyScrollView.class);
		   	myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(myIntent);
			finish();
	  }
	  else{// show logo else part
		bAppStarted = true;
		myrelative = new RelativeLayout(this);
		
		myrelative.setOnTouchListener(this);
		
		Drawable bg = getResources().getDrawable(R.drawable.s1);
		// Alpha 50 out of 255 leaves the background about 20% opaque.
		bg.setAlpha(50);
		myrelative.setBackgroundDrawable(bg);
		
		
		
		
		ImageView logoImg = new ImageView(this);
		logoImg.setBackgroundResource(R.drawable.jumpgames);
		RelativeLayout.LayoutParams logoImgParam = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		logoImgParam.addRule(RelativeLayout.CENTER_IN_PARENT,
				myrelative.getId());
		
		myrelative.addView(logoImg, logoImgParam);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		setContentView(myrelative, lp);
		myRunnable = new Runnable() {
			
			public void run() {
				finishActivity();
			}
		};
		// Posted to the layout's own queue, so the callback runs on the UI thread and can be
		// cancelled through the same view.
		myrelative.postDelayed(myRunnable, 3000);
		
	  }
	}


	public boolean onTouch(View v, MotionEvent event) {
		if (Constant.DEBUG) {
			System.out.println("in touch of LogoJGActivity " + event.getAction());
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			
			finishActivity();
			
		}
		// Consuming every touch means only ACTION_UP acts, so one tap starts the next screen once.
		return true;

		
	 
	}
	private void finishActivity(){
		
		// Cancels the delayed call so a tap followed by the timer doesn't start LogoPTActivity
		// twice.
		myrelative.removeCallbacks(myRunnable);
		
		
		
		Intent myIntent = new Intent(LogoJGActivity.this, LogoPTActivity.class);
	   	myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		
		startActivity(myIntent);
		
		overridePendingTransition(R.anim.fadein, R.anim.fadeout);
		finish();
		
		
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		
	  // Swallows every key release, back included, so the splash can't be skipped or closed with
	  // keys.
	  return true;
	}
	
	
	
 @Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		
	}
}
