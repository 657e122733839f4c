/*
 * Shows a credits screen: onCreate builds a centred box over an episode-based background, fills a
 * vertical list with one white line per entry of XMLData.about_text, starts the aboutanim
 * animation on that list and fades the box's background in on a timer. The list cannot be dragged,
 * and key and trackball input is swallowed except for back and the two volume keys. Sound from
 * MyScrollView's player is paused and resumed with the activity, and pausing also finishes it, so
 * the credits close as soon as they leave the foreground.
 */
package com.ec.app;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

public class AboutActivity extends Activity {

	private FrameLayout baseFrmLayout;
	private ScrollView aboutScroll;

	private Drawable abtBg;

	private TimerTask scanTask;
	private int abtBgAlpha;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Short screens below 400 px use a fixed 0.6 scale instead of Constant.SCALE, so the 308
		// by 428 box becomes 184 by 256.
		float tempScale = Constant.SCALE;
		if (Constant.SCREEN_HEIGHT < 400) {
			tempScale = 0.6f;
		}

		// With Episode_Id 7 the background is (7 - 1) % 5 = 1 past s0; this arithmetic depends on
		// the five drawables having consecutive resource ids.
		baseFrmLayout = new FrameLayout(this);
		// One of five background drawables, chosen by the current episode
		baseFrmLayout.setBackgroundResource(R.drawable.s0 + (MyScrollView.mainActivity.Episode_Id - 1) % 5);

		LinearLayout aboutBaseLinear = new LinearLayout(this);

		abtBg = getResources().getDrawable(R.drawable.credit_bg);

		aboutBaseLinear.setBackgroundDrawable(abtBg);
		aboutBaseLinear.setBackgroundResource(R.drawable.credit_bg);
		// The drawable the box now holds is the one whose alpha the fade changes.
		abtBg = aboutBaseLinear.getBackground();
		aboutBaseLinear.setGravity(Gravity.CENTER_HORIZONTAL);
		aboutBaseLinear.setPadding(0, (int) (8 * tempScale), 0, (int) (8 * tempScale));

		aboutScroll = new ScrollView(this);
		aboutScroll.setFadingEdgeLength(20);
		aboutScroll.setVerticalScrollBarEnabled(false);
		aboutScroll.setHorizontalScrollBarEnabled(false);
		aboutScroll.setBackgroundColor(Color.TRANSPARENT);
		aboutScroll.setSmoothScrollingEnabled(true);

		// Consume all touches so the credits cannot be scrolled by hand
		aboutScroll.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		LinearLayout aboutLinear = new LinearLayout(this);
		aboutLinear.setOrientation(LinearLayout.VERTICAL);
		aboutLinear.setGravity(Gravity.CENTER_HORIZONTAL);

		if (Constant.DEBUG) {
			System.out.println("XMLData.about_text.size()>>" + XMLData.about_text.size());
		}

		// Each line takes its size from the entry with the same index in XMLData.about_text_size,
		// which must be at least as long as about_text; with an empty list nothing is added, not
		// even the spacer.
		for (int i = 0; i < XMLData.about_text.size(); i++) {

			// A blank block the size of the box comes before the first line, so the text starts
			// one full box height below the top of the scroll content.
			if (i == 0) {
				LinearLayout fillingLinear = new LinearLayout(this);
				aboutLinear.addView(fillingLinear, new LinearLayout.LayoutParams((int) (308 * tempScale),
						(int) (428 * tempScale)));
			}

			TextView aboutText = new TextView(this);

			aboutText.setBackgroundColor(Color.TRANSPARENT);
			aboutText.setText(XMLData.about_text.get(i));
			aboutText.setTextColor(Color.WHITE);
			aboutText.setTextSize(XMLData.about_text_size.get(i) * Constant.FONT_SCALE);
			aboutText.setMaxWidth((int) (280 * tempScale));
			aboutText.setGravity(Gravity.CENTER_HORIZONTAL);

			LinearLayout.LayoutParams aboutTextParams = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			aboutTextParams.setMargins((int) (0 * tempScale), (int) (0 * tempScale), (int) (0 * tempScale),
					(int) (0 * tempScale));
			aboutLinear.addView(aboutText, aboutTextParams);

		}

		aboutScroll.addView(aboutLinear, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		LinearLayout.LayoutParams aboutScrollParam = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		aboutScrollParam.gravity = Gravity.CENTER;

		aboutBaseLinear.addView(aboutScroll, aboutScrollParam);

		Animation abtAnim = AnimationUtils.loadAnimation(this, R.anim.aboutanim);
		aboutLinear.setAnimation(abtAnim);

		FrameLayout.LayoutParams aboutBaseLinearParam = new FrameLayout.LayoutParams(
				(int) (308 * tempScale), (int) (428 * tempScale), Gravity.CENTER);

		baseFrmLayout.addView(aboutBaseLinear, aboutBaseLinearParam);

		FrameLayout.LayoutParams myFrmParam = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);

		this.setContentView(baseFrmLayout, myFrmParam);

		aboutLinear.startAnimation(abtAnim);
		abtAnim.start();

		// Alpha starts at 0, so the box background is invisible until the timer raises it.
		abtBgAlpha = 0;
		abtBg.setAlpha(abtBgAlpha);

		if (aboutScroll != null) {
			// The timer runs on its own thread, so each tick posts the change to the scroll view's
			// thread. Every 20 ms alpha rises by 5; since 255 is a multiple of 5 it lands exactly
			// on 255 after 51 ticks, about one second, and the next tick stops the timer.
			final Timer t = new Timer();

			// Fade the credits background in
			scanTask = new TimerTask() {
				@Override
				public void run() {
					aboutScroll.post(new Runnable() {
						@Override
						public void run() {

							if (abtBgAlpha < 255) {
								abtBgAlpha = abtBgAlpha < 255 ? abtBgAlpha + 5 : 255;

								abtBg.setAlpha(abtBgAlpha);
							}
							// All the effects are over
							else {
								// Runnable has no cancel(), so this cancels the enclosing
								// TimerTask, and then the timer with its thread.
								cancel();
								t.cancel();
							}

						}

					});

				}

			};
			t.schedule(scanTask, 0L, 20);
		} else if (scanTask != null) {
			aboutLinear.clearAnimation();
			scanTask.cancel();
			scanTask = null;
		}

	}

	@Override
	protected void onPause() {
		super.onPause();

		// The shared player is touched only while its mBound flag is set; finishing here closes
		// this screen whenever it loses the foreground.
		if (MyScrollView.getInstance().msp.mBound) {
			MyScrollView.getInstance().msp.pauseSound();

		}

		finish();
	}

	@Override
	protected void onResume() {

		super.onResume();

		// Resuming uses the same mBound check as pausing.
		if (MyScrollView.getInstance().msp.mBound)
			MyScrollView.getInstance().msp.resumeSound();

	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The flag is cleared before finishing so the scroll view knows the credits are gone.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			MyScrollView.getInstance().isAboutActivityRunning = false;
			this.finish();

		}

		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Trackball motion is consumed here and in onTrackballEvent, so it never scrolls the list or
	 * moves focus.
	 */
	@Override
	public boolean dispatchTrackballEvent(MotionEvent ev) {
		return true;
	}

	@Override
	public boolean onTrackballEvent(MotionEvent event) {
		return true;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		// Only back and the two volume keys are dispatched normally, so back reaches onKeyUp and
		// the volume still changes; every other key is consumed.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN
				|| event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP) {
			return super.dispatchKeyEvent(event);
		} else {
			return true;
		}
	}
}
