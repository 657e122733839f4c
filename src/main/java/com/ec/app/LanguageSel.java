/*
 * Shows a portrait screen of seven language buttons and hands the chosen language to the running
 * MyScrollView. onCreate loads the `trans` layout and sizes every button from the Constant scale
 * factors. A finger lifted on a button passes its two-letter code to MyScrollView, clears
 * `MyScrollView.isLangSelActivityRunning`, reopens MyScrollView and closes this screen. The back
 * key instead reapplies MyScrollView's current locale. Pause and resume forward to MyScrollView's
 * shared sound player, which must exist before this screen opens.
 */
package com.ec.app;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.Button;

/**
 * Full-screen language picker. All seven buttons share one touch handler, and that handler applies
 * the pressed button's language.
 */
public class LanguageSel extends Activity implements OnTouchListener {

	private Button enButton;
	private Button frButton;
	private Button esButton;
	private Button itButton;
	private Button deButton;
	private Button ptButton;
	private Button zhButton;
	/**
	 * Set to the newest screen in onCreate.
	 */
	private static LanguageSel instance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if(Constant.DEBUG){
			System.out.println("creating LanguageSel activity");
		}
		instance=this;
		// The layout is built for portrait, so rotation is blocked before the content view is set.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.trans);

		enButton = (Button) findViewById(R.id.Button01);
		frButton = (Button) findViewById(R.id.Button02);
		esButton = (Button) findViewById(R.id.Button03);
		itButton = (Button) findViewById(R.id.Button04);
		deButton = (Button) findViewById(R.id.Button05);
		ptButton = (Button) findViewById(R.id.Button06);
		zhButton = (Button) findViewById(R.id.Button07);

		// Base size 18 scaled by `Constant.FONT_SCALE`; for example, 1.5 gives 27
		// (setTextSize(float) reads it as scaled pixels).
		enButton.setTextSize(Constant.FONT_SCALE * 18);
		frButton.setTextSize(Constant.FONT_SCALE * 18);
		esButton.setTextSize(Constant.FONT_SCALE * 18);
		itButton.setTextSize(Constant.FONT_SCALE * 18);
		deButton.setTextSize(Constant.FONT_SCALE * 18);
		ptButton.setTextSize(Constant.FONT_SCALE * 18);
		zhButton.setTextSize(Constant.FONT_SCALE * 18);

		// 50 times `Constant.SCALE`, truncated to whole pixels; for example, 1.5 gives 75 px.
		enButton.setMinHeight((int) (Constant.SCALE * 50));
		frButton.setMinHeight((int) (Constant.SCALE * 50));
		esButton.setMinHeight((int) (Constant.SCALE * 50));
		itButton.setMinHeight((int) (Constant.SCALE * 50));
		deButton.setMinHeight((int) (Constant.SCALE * 50));
		ptButton.setMinHeight((int) (Constant.SCALE * 50));
		zhButton.setMinHeight((int) (Constant.SCALE * 50));

		// Only left and right get padding, 5 times `Constant.SCALE` each; top and bottom stay 0 so
		// the minimum height controls the button's height.
		enButton.setPadding((int) (Constant.SCALE * 5), 0,
				(int) (Constant.SCALE * 5), 0);
		frButton.setPadding((int) (Constant.SCALE * 5), 0,
				(int) (Constant.SCALE * 5), 0);
		esButton.setPadding((int) (Constant.SCALE * 5), 0,
				(int) (Constant.SCALE * 5), 0);
		itButton.setPadding((int) (Constant.SCALE * 5), 0,
				(int) (Constant.SCALE * 5), 0);
		deButton.setPadding((int) (Constant.SCALE * 5), 0,
				(int) (Constant.SCALE * 5), 0);
		ptButton.setPadding((int) (Constant.SCALE * 5), 0,
				(int) (Constant.SCALE * 5), 0);
		zhButton.setPadding((int) (Constant.SCALE * 5), 0,
				(int) (Constant.SCALE * 5), 0);

		
		
		// Every button reports to this activity's onTouch, which tells them apart by reference.
		enButton.setOnTouchListener(this);
		frButton.setOnTouchListener(this);
		esButton.setOnTouchListener(this);
		itButton.setOnTouchListener(this);
		deButton.setOnTouchListener(this);
		ptButton.setOnTouchListener(this);
		zhButton.setOnTouchListener(this);
	}

	/**
	 * Static, so the back-key path can call it too. It needs `MyScrollView.getInstance()` to be
	 * non-null, and clearing the flag tells MyScrollView the picker has closed.
	 */
	private static void setLanguage(String langStr) {
		if(Constant.DEBUG){
			System.out.println("........................");
		}
		MyScrollView.getInstance().setApplicationsLanguage(langStr);
		MyScrollView.isLangSelActivityRunning=false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		if (Constant.DEBUG) {
			System.out.println("on touch of LanguageSel");
		}
		// ACTION_DOWN turns the pressed button's text white. ACTION_UP applies the pressed button's
		// language and returns to MyScrollView. Returning false lets the button still run its own touch
		// handling.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			((Button) v).setTextColor(Color.WHITE);
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			// Matches by reference; any view that is none of the six falls through to "en", and
			// that includes the English button. For example, the Chinese button gives "zh".
			setLanguage(v == frButton ? "fr" : v == esButton ? "es" : v == itButton ? "it"
					: v == deButton ? "de" : v == ptButton ? "pt" : v == zhButton ? "zh" : "en");
			Intent myIntent = new Intent(LanguageSel.this, MyScrollView.class);
			startActivity(myIntent);
			// Must follow startActivity directly to replace the default transition with the
			// pop-out animation.
			overridePendingTransition(R.anim.none, R.anim.popout);
			((Button) v).setTextColor(Color.BLACK);
			// Finishing keeps the picker off the back stack, so back from MyScrollView won't
			// return here.
			finish();
		}
		return false;
	}

	/**
	 * Returning true consumes the event before any button sees it, so a second or third finger
	 * can't press or release a button.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		// swallow secondary pointer down/up events
		if (ev.getAction() == MotionEvent.ACTION_POINTER_2_DOWN
				|| ev.getAction() == MotionEvent.ACTION_POINTER_2_UP
				|| ev.getAction() == MotionEvent.ACTION_POINTER_3_DOWN || ev.getAction() == MotionEvent.ACTION_POINTER_3_UP) {
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Leaving with back keeps the current language; the marker "xx" is applied as "en".
		// super.onKeyUp still runs afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (MyScrollView.localeStr.compareTo("xx") == 0) {
				LanguageSel.setLanguage("en");

			} else {
				LanguageSel.setLanguage(MyScrollView.localeStr);
			}
			finish();

		}

		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the button references after the window has been torn down, then asks for a garbage
		// collection.
		enButton = null;
		frButton = null;
		esButton = null;
		itButton = null;
		deButton = null;
		ptButton = null;
		zhButton = null;
		System.gc();
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Calls the player only while its service binding is active, because before binding it has
		// no service to call.
		if (MyScrollView.getInstance().msp.mBound) {
			MyScrollView.getInstance().msp.pauseSound();
		}

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (MyScrollView.getInstance().msp.mBound) {
			MyScrollView.getInstance().msp.resumeSound();
		}

	}
}
