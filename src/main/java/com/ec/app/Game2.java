/*
 * Builds a full-screen promotion card for one entry of the XMLData game-promotion data: an episode
 * background, then a scaled frame holding artwork, heading, auto-shrunk title, scrollable
 * description, a price/countdown button and a video button. The constructor does all the layout in
 * one pass, so every size and margin is a design-pixel value multiplied by the same tempScale. The
 * price button is handed to MyScrollView, which owns its countdown text. Its touch handler can
 * open a store page, the video button starts VideoStreaming, and releasing the back key rebuilds
 * the main screen on a worker thread and then the UI thread.
 */
package com.ec.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Promotion card built from entry 1 of the XMLData game-promotion data. It is a 308x428 frame
 * scaled by tempScale and centred on the screen. Game1 is the same card for entry 0.
 */
public class Game2 extends AbsoluteLayout implements View.OnTouchListener {

	/**
	 * Static, so each new card overwrites it; openGameLink and the back-key handler use whichever
	 * context was stored last.
	 */
	private static Context context;
	// The promotion entry shown: 1 here, 0 for Game1.
	private final int gameNo;

	/**
	 * Public entry point used for entry 1; the two-argument form picks the entry.
	 */
	public Game2(Context context1) {
		this(context1, 1);
	}

	Game2(Context context1, int gameNo1) {
		super(context1);
		context = context1;
		gameNo = gameNo1;

		setFocusable(true);
		setFocusableInTouchMode(true);

		// Adds an offset of 0 to 4 to R.drawable.s0, cycling with the episode: Episode_Id 1 gives
		// s0+0, 5 gives s0+4 and 6 wraps back to s0+0.
		setBackgroundResource(R.drawable.s0
				+ (MyScrollView.mainActivity.Episode_Id - 1) % 5);

		float tempScale = Constant.SCALE;
		// On short screens the card uses a fixed 0.6 scale instead of Constant.SCALE, so a 320 px
		// tall screen gets a frame 256 px high (428 * 0.6, truncated).
		if (Constant.SCREEN_HEIGHT < 400)
			tempScale = 0.6f;

		FrameLayout gamename2Frame = new FrameLayout(context);
		gamename2Frame.setBackgroundColor(0x00000000);

		// Centres the 308-wide frame horizontally; with width 480 and tempScale 1.5 the frame is
		// 462 wide, so x = (480 - 462) / 2 = 9.
		int x = (int) ((Constant.SCREEN_WIDTH - 308f * tempScale) / 2f);
		// The cast happens before the shift, so the height is truncated and then halved, with 24 *
		// SCALE left out of the centring; height 800 at scale 1.5 gives (800 - 36 - 642) >> 1 =
		// 61.
		int y = (int) (Constant.SCREEN_HEIGHT - 24 * Constant.SCALE - 428f * tempScale) >> 1;

		ImageView transBg2 = new ImageView(context);
		transBg2.setBackgroundResource(gameNo == 0 ? R.drawable.game1_bg : R.drawable.game2_bg);

		// The same params object sizes the artwork inside the frame and, at the end of the
		// constructor, sizes and places the frame itself at (x, y).
		AbsoluteLayout.LayoutParams gamename2Param = new AbsoluteLayout.LayoutParams(
				(int) (308f * tempScale), (int) (428f * tempScale), x, y);
		gamename2Frame.addView(transBg2, gamename2Param);

		TextView heading1Game2 = new TextView(context);
		heading1Game2.setBackgroundColor(0x00000000);
		heading1Game2.setText(XMLData.getGameProHeading(gameNo));
		heading1Game2.setTextColor(Color.WHITE);
		heading1Game2.setTextSize(32 * Constant.FONT_SCALE);
		heading1Game2.setTypeface(Typeface.DEFAULT_BOLD);

		FrameLayout.LayoutParams heading1Game2Param = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);

		heading1Game2Param.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		heading1Game2Param.topMargin = (int) (8f * tempScale);
		gamename2Frame.addView(heading1Game2, heading1Game2Param);

		TextView heading2Game2 = new TextView(context);
		heading2Game2.setBackgroundColor(0x00000000);
		heading2Game2.setText(XMLData.getGameProTitle(gameNo));
		heading2Game2.setTextColor(Color.WHITE);
		heading2Game2.setTypeface(Typeface.DEFAULT_BOLD);
		float size = 25 * Constant.FONT_SCALE;

		// Shrink the title font until it fits the title column
		for (;; size--) {
			heading2Game2.setTextSize(size);
			if (Constant.DEBUG)
				System.out.println("font size>>" + (size - 1));
			heading2Game2.measure(Constant.SCREEN_WIDTH, Constant.SCREEN_HEIGHT);
			// The limit is the 150 * tempScale title column, for example 225 px at tempScale 1.5;
			// each pass lowers the size by one unit before measuring again.
			if (heading2Game2.getMeasuredWidth() <= 150f * tempScale) {
				break;
			}
		}

		FrameLayout.LayoutParams heading2Game2Param = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);

		heading2Game2Param.gravity = Gravity.TOP | Gravity.RIGHT;
		// Centres the title inside the 150-wide column whose right edge is 15 in from the frame's
		// edge; with tempScale 1 and a measured width of 130 the margin is 15 + 10 = 25.
		heading2Game2Param.rightMargin = (int) (15f * tempScale
				+ (150f * tempScale - heading2Game2.getMeasuredWidth()) / 2f);
		heading2Game2Param.topMargin = (int) (54f * tempScale);
		gamename2Frame.addView(heading2Game2, heading2Game2Param);

		LayoutInflater inflater = MyScrollView.getInstance()
				.getLayoutInflater();
		View textEntryView = inflater.inflate(R.layout.textview, null);

		TextView descriptionGame2 = (TextView) textEntryView
				.findViewById(R.id.mytextview);
		descriptionGame2.setText(XMLData.getGameProDescribtion(gameNo));
		descriptionGame2.setTextColor(Color.WHITE);
		descriptionGame2.setScrollContainer(true);
		descriptionGame2.setPadding((int) (0f*tempScale), (int) (5f*tempScale), (int) (5f*tempScale), (int) (5f*tempScale));
		descriptionGame2.setTextSize(12 * Constant.FONT_SCALE);
		// Equal minimum and maximum widths pin the description to a 140 * tempScale column.
		descriptionGame2.setMinimumWidth((int) (140f * tempScale));
		descriptionGame2.setMinimumHeight((int) (240f * tempScale));
		descriptionGame2.setMaxWidth((int) (140f * tempScale));
		// Derives the visible line count from 230 design pixels of height and a 14 * SCALE line
		// height; with both scales at 1.5 that is 345 / 21, truncated to 16 lines.
		descriptionGame2
				.setMaxLines((int) (230f * tempScale / (14f * Constant.SCALE)));
		descriptionGame2
				.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		// Lets the user drag through text that runs past the line limit.
		descriptionGame2
				.setMovementMethod(new ScrollingMovementMethod());

		FrameLayout.LayoutParams descriptionGame2Param = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);

		descriptionGame2Param.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		gamename2Frame.addView(descriptionGame2, descriptionGame2Param);

		// The button lives on the MyScrollView instance (Game1_Button for entry 0) and is passed to
		// addCountDownToGamePromotion with its entry number. The touch handler reads its tag and
		// text back, and the tag starts as "Coming Soon".
		final Button gameButton = new Button(context);
		if (gameNo == 0)
			MyScrollView.getInstance().Game1_Button = gameButton;
		else
			MyScrollView.getInstance().Game2_Button = gameButton;
		gameButton
				.setBackgroundResource(R.drawable.comingsoon_tab);
		gameButton.setWidth((int) (120f * tempScale));
		gameButton.setHeight((int) (25f * tempScale));
		gameButton.setPadding(0, 0, 0, 0);

		gameButton.setText("Coming Soon");
		gameButton.setTag("Coming Soon");
		// Text and tag are set first so addCountDownToGamePromotion receives the button in its
		// initial state.
		MyScrollView
				.getInstance()
				.addCountDownToGamePromotion(
						MyScrollView.getInstance().serverDate,
						gameNo,
						gameButton);
		gameButton.setTextColor(Color.WHITE);

		gameButton.setTextSize(14 * Constant.FONT_SCALE);
		gameButton.setGravity(Gravity.CENTER);

		// Returns true only on the release branch that calls openGameLink; every other path
		// returns false, so those touches still reach the button's default handling.
		gameButton
				.setOnTouchListener(new OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							if (gameButton
									.getTag() == "buy") {
								gameButton
										.setBackgroundResource(R.drawable.buy_r_tab);
							}
						} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
							if (gameButton
									.getTag() == "buy") {
								gameButton
										.setBackgroundResource(R.drawable.buy_tab);
							}
						} else if (event.getAction() == MotionEvent.ACTION_UP) {

							if (gameButton
									.getTag() == "buy") {
								gameButton
										.setBackgroundResource(R.drawable.buy_tab);

							}
							boolean isBased = ((Button) v).getText() == XMLData.getGameProPrice(gameNo);
							if (isBased) {
								if (Constant.DEBUG)
									System.out.println("in game 2 button press");
								openGameLink();

								return true;
							}
						}

						return false;
					}
				});

		FrameLayout.LayoutParams Game2_ButtonParam = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);

		Game2_ButtonParam.gravity = Gravity.RIGHT | Gravity.BOTTOM;
		Game2_ButtonParam.bottomMargin = (int) (8f * tempScale);
		Game2_ButtonParam.rightMargin = (int) (22f * tempScale);
		gamename2Frame.addView(gameButton,
				Game2_ButtonParam);

		Button Game2_video = new Button(context);
		Game2_video.setBackgroundResource(R.drawable.play_button);
		Game2_video.setWidth((int) (49f * tempScale));
		Game2_video.setHeight((int) (49f * tempScale));
		// Returns true for every action, so the video button consumes all of its touches; the glow
		// shows only between press and release or cancel.
		Game2_video.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					Game2_video.setBackgroundResource(R.drawable.play_button_withglow);
					Game2_video.setTextColor(Color.BLACK);
				} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
					Game2_video.setBackgroundResource(R.drawable.play_button);
					Game2_video.setTextColor(Color.WHITE);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					Game2_video.setBackgroundResource(R.drawable.play_button);
					Game2_video.setTextColor(Color.WHITE);
					// Starts streaming only on release, not on press.
					Intent myIntent = new Intent(v.getContext(),
							VideoStreaming.class);
					Bundle parameter = new Bundle();
					parameter.putBoolean("isStreaming", true);
					// Builds the stream path from the promotion base URL, the value of
					// getGenration, the fixed segment "en/google/" and this entry's video file
					// name.
					parameter.putString(
							"videoPath",
							MyScrollView.gameProUrl + MyScrollView.getGenration()
									+ "en"
									+ "/google/" + XMLData.getGameProVideoName(gameNo));
					myIntent.putExtras(parameter);
					((Activity) context).startActivityForResult(myIntent, 11111);
				}
				return true;
			}

		});
		FrameLayout.LayoutParams Game2_videoParam = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);

		Game2_videoParam.gravity = Gravity.RIGHT | Gravity.BOTTOM;
		Game2_videoParam.bottomMargin = (int) (50f * tempScale);
		Game2_videoParam.rightMargin = (int) (57f * tempScale);
		gamename2Frame.addView(Game2_video, Game2_videoParam);

		// The frame is the card's only direct child.
		addView(gamename2Frame, gamename2Param);
	}

	/**
	 * The priced button's link: the store listing of the second game.
	 */
	void openGameLink() {
		// Always the same store listing, whichever entry the card shows.
		String url = "market://details?id=com.jumpgames.ecrevolt";
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		context.startActivity(browserIntent);
	}

	/**
	 * Returns false, so this listener consumes no touch.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		return false;
	}
	/**
	 * Only the back key is consumed; any other key returns false after the default handling.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		super.onKeyUp(keyCode, event);
		if (Constant.DEBUG)
			System.out.println(keyCode + " Game2 key up>>" + event.getAction());
		boolean bRet = false;

		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// The dialog is stored in the static MyScrollView.loadDialog so the posted step below
			// can dismiss it.
			MyScrollView.loadDialog = new MyDialog(context);
			// loadSplash and the focus requests run off the UI thread, and the view swap is then
			// posted back to it.
			new Thread(new Runnable() {

				@Override
				public void run() {

					MyScrollView.getInstance().loadSplash();

					MyScrollView.mainActivity.myScrollView.requestFocus();
					MyScrollView.mainActivity.myScrollView
							.requestFocusFromTouch();
					// post runs the block on the UI thread, where setContentView and visibility
					// changes must happen.
					Game2.this.post(new Runnable() {

						@Override
						public void run() {

							MyScrollView.getInstance().setContentView(
									MyScrollView.mainActivity.baseRealtive,
									new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
											RelativeLayout.LayoutParams.FILL_PARENT));
							MyScrollView.getInstance().myScrollView
									.setVisibility(View.INVISIBLE);

							// The state change and dismissing the dialog come last, after the main
							// layout is in place.
							StateManager.setStates(StateManager.current_screen,
									StateManager.MAIN_SCREEN);
							MyScrollView.loadDialog.dismiss();
						}
					});
				}
			}).start();
			bRet = true;
		}

		return bRet;
	}

}
