/*
 * Second splash, shown after LogoJGActivity. It builds the same kind of faded background with a
 * centred image in code. It hands off to MyScrollView (CLEAR_TOP) after 2000 ms or on the first
 * finger lift. After the hand-off it schedules one more task 1800 ms later, which sets
 * `MyScrollView.enableTouch` to true. Key releases are swallowed, so keys can't leave the splash.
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

public class LogoPTActivity extends Activity implements OnTouchListener {

	RelativeLayout myrelative;
	Runnable myRunnable;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if(Constant.DEBUG){
		System.out.println("LogoPTActivity isAlive >>"+MyScrollView.isAlive);
		}
		myrelative = new RelativeLayout(this);
		myrelative.setOnTouchListener(this);
		
		Drawable bg = getResources().getDrawable(R.drawable.s1);
		bg.setAlpha(50);
		myrelative.setBackgroundDrawable(bg);
		
	
		ImageView logoImg = new ImageView(this);
		logoImg.setBackgroundResource(R.drawable.playtone);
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
			// 2000 ms here, shorter than the 3000 ms of the first splash.
			myrelative.postDelayed(myRunnable, 2000);
		
		
	}


	public boolean onTouch(View v, MotionEvent event) {
		
		if (Constant.DEBUG) {
			System.out.println("in touch of LogoPTActivity " + event.getAction());
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (Constant.DEBUG) {
				System.out.println("in touch of LogoPTActivity");
			}
			finishActivity();
			
		}
		// Consuming all events makes the finger lift the only trigger.
		return true;
 
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		if (Constant.DEBUG) {
			System.out.println(" in restart of LogoPTActivity.");
		}
		
	}
	
	
	

	
	private void finishActivity(){
		
		// Cancels the timed hand-off so a tap and the timer don't both start MyScrollView.
		myrelative.removeCallbacks(myRunnable);
	 	
		
	 	Intent myIntent = new Intent(LogoPTActivity.this, MyScrollView.class);
	   	myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(myIntent);
		overridePendingTransition(R.anim.fadein, R.anim.fadeout);
		finish();
		
		
		// The field now points at the new task, so the removeCallbacks inside it targets itself
		// and not the hand-off task already cancelled.
		myRunnable = new Runnable() {
			
			public void run() {
				myrelative.removeCallbacks(myRunnable);
					
				MyScrollView.enableTouch=true;
				
			}
		};
		
		// Scheduled 1800 ms after the hand-off, presumably to let the fade-in/fade-out transition
		// finish before MyScrollView accepts touches.
		myrelative.postDelayed(myRunnable, 1800);
		
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
	  // Returning true keeps back and every other key from affecting the splash.
	  return true;
	}
	
	
	
	
@Override
public void onConfigurationChanged(Configuration newConfig) {

	super.onConfigurationChanged(newConfig);

}
}
