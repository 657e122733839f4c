/*
 * Builds and runs a full-screen character browser. It shows one portrait at a time in a
 * cross-fading image switcher, with a name tab, a description panel, a gallery tab and a 15-step
 * scrub bar. charNo is the shared cursor: flings, the scrub bar and a second finger lifting all
 * change it, then reload the portrait and rebuild the name tab. Each of those paths then calls
 * startBlinkingAnimation, which uses the lock and played lists to hide, show or animate the glow
 * layers and tabs. The constructor works out locks from episode data and defers widget creation to
 * a posted runnable, so the widgets exist only after initialiseLayout has run. Taps go through
 * onTouch, which opens the description or hands the screen to an ImageGallery; the back key closes
 * the description or returns to an earlier screen, and both exits call releaseData before
 * switching.
 */
package com.ec.app;

import static com.ec.app.Constant.DEBUG;
import static com.ec.app.Constant.FONT_SCALE;
import static com.ec.app.Constant.SCALE;
import static com.ec.app.Constant.SCREEN_HEIGHT;
import static com.ec.app.Constant.SCREEN_WIDTH;
import static com.ec.app.MyScrollView.basePath;
import static com.ec.app.MyScrollView.loadDialog;
import static com.ec.app.MyScrollView.mainActivity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Environment;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * ChracterList Class This Class Creates character gallery screen dynamically
 * and implements all the functionality
 */
public class ChracterList extends RelativeLayout implements View.OnTouchListener {
	/**
	 * A fling counts only when the finger travels more than 50 px horizontally and moves faster
	 * than 30 px per second. Both limits are raw pixels and are not multiplied by SCALE.
	 */
	private static final int SWIPE_MIN_DISTANCE = 50;
	private static final int SWIPE_THRESHOLD_VELOCITY = 30;
	/**
	 * Index of the character on screen, from 0 to 14. It selects the drawable offset from ch_01
	 * and th_01, the XMLData entry, and the lock and played flags. updateScrubBar overwrites it,
	 * so dragging the scrub bar changes it before the drag ends.
	 */
	private int charNo = 0;
	/**
	 * Length used for both the fade-in and the fade-out when the portrait changes.
	 */
	private final int ANIMATION_DURATION_MSEC = 500;
	private FrameLayout descButtonWrapper, gallaryButtonWrapper;
	private RelativeLayout characterImgWrapper, characterDescWrapper;
	private int charWidth, charHeight;
	private int scrollLableWidth, scrollLableHeight;
	private ImageView scrubLabelBox, scrubCharThumb;
	private TextView scrubLabel, description, charName;
	private LinearLayout lableLinear;
	private ImageButton descButton, gallaryButton;
	private SeekBar scrubBar;
	private ImageSwitcher _imageSwitcher;
	private ImageView _artView1, _artView2;
	private AbsoluteLayout abslayout;
	private ImageGallery imgGallary;
	private GestureDetector flingDetector;
	private Context context;
	private RelativeLayout paintingGlowRelative, typewritterRelative;
	private AnimateLayout animChar, animCharDesc, animDescButton, animGallaryButton;
	private BlinkAnimation blinkAnim;
	/**
	 * Set by the scrub bar listener and cleared by dispatchTouchEvent once a second-finger release
	 * has committed the selection.
	 */
	private boolean startTracking;
	/**
	 * SCREEN_HEIGHT / 480, set in initialiseLayout. Portrait size and portrait-related vertical
	 * offsets scale with it, while other sizes use SCALE. Every name tab rebuild reads it.
	 */
	private float charScaleFact;
	private int episodeNo;
	/**
	 * Point where the current press began; ACTION_MOVE positions are compared with it to decide
	 * whether the press has become a drag.
	 */
	PointF start = new PointF();
	/**
	 * Becomes true once the finger drifts more than 10*SCALE from start, after which the matching
	 * ACTION_UP does nothing.
	 */
	boolean isCancel = false;

	/**
	 * One flag per character, true while locked. It is filled in the constructor and indexed by
	 * charNo.
	 */
	private ArrayList<Boolean> isCharLocked;
	/**
	 * Per-character flag recording whether the unlock animation has already played. It starts from
	 * the preferences record and is written back through setRecordCharAnimPlayed.
	 */
	private ArrayList<Boolean> isCharAnimDone;

	/**
	 * Handles horizontal swipes: a left swipe steps to the next character, a right swipe to the
	 * previous one. It then refreshes the portrait, name tab, description and scrub bar. It
	 * returns true only when a swipe was handled; an exception during the refresh is swallowed and
	 * reported as not handled.
	 */
	class MyFlingDetector extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			boolean answer = false;
			if (Constant.DEBUG)
				Log.i("CharcterList ", " onFling");
			try {
				// Swipes are ignored while the description panel is open.
				if (characterDescWrapper.getVisibility() == View.INVISIBLE) {

					// Leftward swipe: e1 is the down event, so e1.x minus e2.x is positive. For
					// example, moving from 300 to 220 gives 80, which is more than 50.
					if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
							&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
						// Stops at index 14, the scrub bar maximum. At that end the portrait and
						// tab are still reloaded for the same character, but
						// startBlinkingAnimation is not called.
						if (charNo < 14) {
							charNo++;
							startBlinkingAnimation();
						}
						// The switcher holds two views. The new portrait is loaded into the hidden
						// one and then shown, so the fade runs from the old picture to the new.
						// With only two children, showNext and showPrevious both swap them.
						if (_imageSwitcher.getCurrentView() == _artView1) {
							_artView2
									.setImageDrawable(getResources().getDrawable(
											R.drawable.ch_01 + charNo));
							setFilterAccordingLocking(_artView2);
							_imageSwitcher.showNext();
						} else {
							_artView1
									.setImageDrawable(getResources().getDrawable(
											R.drawable.ch_01 + charNo));
							setFilterAccordingLocking(_artView1);
							_imageSwitcher.showPrevious();
						}
						// The name tab is replaced rather than updated, so it is measured afresh
						// and x keeps its right edge on the screen edge. For example, a 200 px
						// wide tab on an 800 px screen goes to x 600.
						abslayout.removeView(charName);
						charName = new TextView(context);
						charName
								.setBackgroundResource(R.drawable.char_name_tab);
						charName.setSingleLine();
						charName.setPadding(10, 0, 10, 0);
						charName.setTextSize(21.0f * FONT_SCALE);
						charName.setText(XMLData.getCharacterName(charNo)
								.toUpperCase());
						charName.setTextColor(0xffefc9a4);
						charName.setTypeface(Typeface.DEFAULT_BOLD);
						charName.setGravity(Gravity.CENTER);
						charName.measure(SCREEN_WIDTH, SCREEN_HEIGHT);
						description.setText(XMLData
								.getCharacterDescription(charNo));
						int x = SCREEN_WIDTH - charName.getMeasuredWidth();
						// The name tab sits 50*SCALE above the portrait area, whose top is
						// computed in initialiseLayout. With SCREEN_HEIGHT 480 and SCALE 1 this gives
						// 480-75-307-50 = 48.
						int y = (int) (SCREEN_HEIGHT - (75 * SCALE)
								- (307 * charScaleFact) - (50 * SCALE));
						AbsoluteLayout.LayoutParams charNameParam = new AbsoluteLayout.LayoutParams(
								AbsoluteLayout.LayoutParams.WRAP_CONTENT,
								AbsoluteLayout.LayoutParams.WRAP_CONTENT, x,
								y);
						abslayout.addView(charName, charNameParam);
						// updateScrubBar moves the label and thumbnail, and setProgress then fires
						// the scrub listener, which makes them visible. Hiding them afterwards
						// keeps them hidden after a swipe.
						updateScrubBar(charNo);
						scrubBar.setProgress(charNo);
						scrubLabelBox.setVisibility(View.INVISIBLE);
						scrubLabel.setVisibility(View.INVISIBLE);
						scrubCharThumb.setVisibility(View.INVISIBLE);
						
						
						answer = true;
						System.gc();
					}
					else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
							&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
						// Mirror of the left swipe; it stops at index 0 and otherwise repeats the
						// same rebuild.
						if (charNo > 0) {
							charNo--;
							startBlinkingAnimation();
						}
						if (_imageSwitcher.getCurrentView() == _artView1) {
							_artView2
									.setImageDrawable(getResources().getDrawable(
											R.drawable.ch_01 + charNo));
							setFilterAccordingLocking(_artView2);
							_imageSwitcher.showNext();
						} else {
							_artView1
									.setImageDrawable(getResources().getDrawable(
											R.drawable.ch_01 + charNo));
							setFilterAccordingLocking(_artView1);
							_imageSwitcher.showPrevious();
						}
						abslayout.removeView(charName);
						charName = new TextView(context);
						charName
								.setBackgroundResource(R.drawable.char_name_tab);
						charName.setSingleLine();
						charName.setPadding(10, 0, 10, 0);
						charName.setTextSize(21.0f * FONT_SCALE);
						charName.setText(XMLData.getCharacterName(charNo)
								.toUpperCase());
						charName.setTextColor(0xffefc9a4);
						charName.setTypeface(Typeface.DEFAULT_BOLD);
						charName.setGravity(Gravity.CENTER);
						charName.measure(SCREEN_WIDTH, SCREEN_HEIGHT);
						description.setText(XMLData
								.getCharacterDescription(charNo));
						int x = SCREEN_WIDTH - charName.getMeasuredWidth();
						int y = (int) (SCREEN_HEIGHT - (75 * SCALE)
								- (307 * charScaleFact) - (50 * SCALE));
						AbsoluteLayout.LayoutParams charNameParam = new AbsoluteLayout.LayoutParams(
								AbsoluteLayout.LayoutParams.WRAP_CONTENT,
								AbsoluteLayout.LayoutParams.WRAP_CONTENT, x,
								y);
						abslayout.addView(charName, charNameParam);
						updateScrubBar(charNo);
						scrubBar.setProgress(charNo);
						scrubLabelBox.setVisibility(View.INVISIBLE);
						scrubLabel.setVisibility(View.INVISIBLE);
						scrubCharThumb.setVisibility(View.INVISIBLE);
						
						
						answer = true;
						System.gc();
					}
				}
			} catch (Exception e) {
				answer = false;
			}
			return answer;
		}
	}

	/**
	 * Constructor for this view
	 * 
	 * @param context
	 * @param charNo
	 * @param episodeNo
	 */
	public ChracterList(Context context, int charNo, int episodeNo) {
		super(context);
		this.context = context;

		setFocusable(true);
		setFocusableInTouchMode(true);
		// charNo picks the first character shown. episodeNo is kept for the return to the episode
		// detail screen and for the gallery.
		this.charNo = charNo;
		this.episodeNo = episodeNo;

		// every character starts locked
		isCharLocked = new ArrayList<Boolean>(
				XMLData.character_noOfCharacters);
		if (DEBUG)
			Log.i("CL",
					"No of Char in XML : "
							+ String.valueOf(XMLData.character_noOfCharacters));
		for (int i = 0; i < XMLData.character_noOfCharacters; i++) {
			isCharLocked.add(i, true);
		}

		// unlock the characters linked to unlocked episodes
		ArrayList<Boolean> isEpilocked = XMLData.getEpisodeisLockedStatus();
		for (int i = 0; i < isEpilocked.size(); i++) {
			if (!isEpilocked.get(i)) {
				if (DEBUG)
					Log.i("CL", " isEpiUnlocked  " + String.valueOf(i));

				// Each unlocked episode links a comma list of 1-based character numbers, so "3,5"
				// clears the locks at indexes 2 and 4. Empty pieces, such as those from a leading
				// comma, are skipped; a number outside 1 to noOfCharacters makes set throw.
				String charLink = XMLData.getEpisodeCharLinkInfo(i);
				String[] chardata = charLink.split(",");
				if (DEBUG)
					Log.i("CL", " charDta  " + charLink);
				int[] charno = new int[chardata.length];
				for (int k = 0; k < chardata.length; k++) {
					if (!"".equals(chardata[k])) {
						charno[k] = Integer.parseInt(chardata[k]);
						isCharLocked.set(charno[k] - 1, false);
						if (DEBUG)
							Log.i("CL", " charUnlocked  "
									+ String.valueOf(charno[k] - 1));
					}

				}
			}
		}

		// The stored played flags come first, so get(charNo) reads the saved value where one
		// exists. The 20 false entries appended below give any further index a not-played value.
		isCharAnimDone = XMLHandler.m_prefs.getRecordCharAnimPlayed();
		// Initial task, so startBlinkingAnimation has an object to cancel. It receives the glow
		// layer fields before initialiseLayout has created them.
		blinkAnim = new BlinkAnimation(ChracterList.this,
				typewritterRelative, paintingGlowRelative, charNo);
		for (int k = 0; k < 20; k++) {
			isCharAnimDone.add(false);
		}

		if (DEBUG)
			Log.i("CL", "CHAR LOCK STATUS " + isCharLocked);
		// Measure the status and title bar heights for logging
		Rect rectgle = new Rect();
		Window window = MyScrollView.getInstance().getWindow();
		window.getDecorView().getWindowVisibleDisplayFrame(rectgle);
		int StatusBarHeight = rectgle.top;
		int contentViewTop = window.findViewById(
				Window.ID_ANDROID_CONTENT).getTop();
		int TitleBarHeight = contentViewTop - StatusBarHeight;

		if (Constant.DEBUG)
			Log.i("*** CharacterList :: ", "StatusBar Height= "
					+ StatusBarHeight + " , TitleBar Height = " + TitleBarHeight
					+ "Rect H" + rectgle.height() + " Rect W" + rectgle.width());

		animChar = new AnimateLayout(ChracterList.this.context);
		animCharDesc = new AnimateLayout(ChracterList.this.context);
		animDescButton = new AnimateLayout(ChracterList.this.context);
		animGallaryButton = new AnimateLayout(ChracterList.this.context);
		setBackgroundResource(R.drawable.char_background);
		// Loading dialog shown while the layout is built; the posted runnable dismisses it.
		loadDialog = new MyDialog(context);

		// Building runs later on the UI thread from the message queue. initialiseLayout must run
		// before startBlinkingAnimation, because that method reads the glow layers and tab
		// wrappers it creates.
		post(new Runnable() {
			@Override
			public void run() {
				initialiseLayout();
				startBlinkingAnimation();
				loadDialog.dismiss();
			}
		});
	}

	/**
	 * Method to initialize characterlist screen which shows individual
	 * caharacter details
	 */
	private void initialiseLayout() {
		// Portrait scale from screen height against a 480 px baseline. For example, 800 px gives
		// 1.667, so the 139x307 portrait becomes 231x511.
		charScaleFact = SCREEN_HEIGHT / 480f;

		if (Constant.DEBUG)
			System.out.println("charScaleFact>>" + charScaleFact);
		setBackgroundResource(R.drawable.char_background);
		// Touches on the empty background also reach onTouch. There the view has no id set, so
		// only the fling and close-description paths apply.
		setOnTouchListener(this);

		// Holds every positioned widget at absolute pixel coordinates. It is added to this layout
		// last, so it draws above the two full-screen glow layers.
		abslayout = new AbsoluteLayout(context);

		charName = new TextView(context);
		charName.setBackgroundResource(R.drawable.char_name_tab);
		charName.setSingleLine();
		charName.setPadding(10, 0, 10, 0);
		charName.setTextSize(21.0f * FONT_SCALE);
		charName.setText(XMLData.getCharacterName(charNo).toUpperCase());
		charName.setTextColor(0xffefc9a4);
		charName.setTypeface(Typeface.DEFAULT_BOLD);
		charName.setGravity(Gravity.CENTER);
		charName.measure(SCREEN_WIDTH, SCREEN_HEIGHT);

		int x = SCREEN_WIDTH - charName.getMeasuredWidth();
		int y = (int) (SCREEN_HEIGHT - (75 * SCALE) - (307 * charScaleFact) - (50 * SCALE));
		AbsoluteLayout.LayoutParams charNameParam = new AbsoluteLayout.LayoutParams(
				AbsoluteLayout.LayoutParams.WRAP_CONTENT,
				AbsoluteLayout.LayoutParams.WRAP_CONTENT, x, y);
		abslayout.addView(charName, charNameParam);
		// Both glow layers fill the screen and start hidden. startBlinkingAnimation shows them
		// once the character's animation has played.
		typewritterRelative = new RelativeLayout(context);
		RelativeLayout.LayoutParams typewritterGlowParam = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

		typewritterRelative.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.ch_typewriter_glow));
		addView(typewritterRelative, typewritterGlowParam);
		typewritterRelative.setVisibility(View.INVISIBLE);
		// The description tab is an image button with a centred label over it, inside a frame.
		// onTouch recognises it by id 1.
		descButtonWrapper = new FrameLayout(context);
		descButtonWrapper.setBackgroundColor(0x00000000);

		descButton = new ImageButton(context);
		descButton.setContentDescription("Description");
		descButton.setId(1);
		descButton.setBackgroundResource(R.drawable.description_tab);
		descButton.setMinimumWidth((int) (105 * SCALE));
		descButton.setMinimumHeight((int) (24 * SCALE));
		descButton.setOnTouchListener(this);
		FrameLayout.LayoutParams descButtonParam = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		descButtonWrapper.addView(descButton, descButtonParam);

		TextView descButtonHeading = new TextView(context);
		descButtonHeading.setBackgroundColor(0x00000000);
		descButtonHeading.setText(R.string.AP_DESCRIPTION);
		descButtonHeading.setTextColor(0xff000000);
		descButtonHeading.setTextSize(15.0f * FONT_SCALE);
		descButtonHeading.setTypeface(Typeface.DEFAULT_BOLD);
		FrameLayout.LayoutParams descButtonHeadingParam = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		descButtonHeadingParam.gravity = Gravity.CENTER;
		descButtonWrapper.addView(descButtonHeading, descButtonHeadingParam);

		// Measured only to right-align the tab: x is the screen width minus its measured width,
		// and y is fixed at 273*SCALE.
		descButtonWrapper.measure(SCREEN_WIDTH, SCREEN_HEIGHT);
		x = SCREEN_WIDTH - descButtonWrapper.getMeasuredWidth();
		y = (int) (273 * SCALE);
		AbsoluteLayout.LayoutParams descButtonWrapperParam = new AbsoluteLayout.LayoutParams(
				AbsoluteLayout.LayoutParams.WRAP_CONTENT,
				AbsoluteLayout.LayoutParams.WRAP_CONTENT, x, y);
		abslayout.addView(descButtonWrapper, descButtonWrapperParam);
		descButtonWrapper.setVisibility(View.INVISIBLE);
		paintingGlowRelative = new RelativeLayout(context);
		RelativeLayout.LayoutParams paintingGlowParam = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

		paintingGlowRelative.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.ch_painting_glow));
		addView(paintingGlowRelative, paintingGlowParam);
		paintingGlowRelative.setVisibility(View.INVISIBLE);

		// The gallery tab sits at the left edge, 199*SCALE from the top; onTouch identifies it by
		// id 2.
		x = 0;
		y = (int) (199 * SCALE);

		gallaryButtonWrapper = new FrameLayout(context);
		gallaryButtonWrapper.setBackgroundColor(0x00000000);

		gallaryButton = new ImageButton(context);
		gallaryButton.setId(2);
		gallaryButton.setContentDescription("Gallery");
		gallaryButton.setBackgroundResource(R.drawable.gallery_tab);
		gallaryButton.setMinimumWidth((int) (96 * SCALE));
		gallaryButton.setMinimumHeight((int) (25 * SCALE));
		gallaryButton.setOnTouchListener(this);
		FrameLayout.LayoutParams gallaryButtonParam = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		gallaryButtonWrapper.addView(gallaryButton, gallaryButtonParam);

		TextView gallaryButtonHeading = new TextView(context);
		gallaryButtonHeading.setBackgroundColor(0x00000000);
		gallaryButtonHeading.setText(R.string.AP_GALLERY);
		gallaryButtonHeading.setTextColor(0xff000000);
		gallaryButtonHeading.setTextSize(15.0f * FONT_SCALE);
		gallaryButtonHeading.setTypeface(Typeface.DEFAULT_BOLD);
		FrameLayout.LayoutParams gallaryButtonHeadingParam = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		gallaryButtonHeadingParam.gravity = Gravity.CENTER;
		gallaryButtonWrapper
				.addView(gallaryButtonHeading, gallaryButtonHeadingParam);

		AbsoluteLayout.LayoutParams gallaryButtonWrapperParam = new AbsoluteLayout.LayoutParams(
				AbsoluteLayout.LayoutParams.WRAP_CONTENT,
				AbsoluteLayout.LayoutParams.WRAP_CONTENT, x, y);
		abslayout.addView(gallaryButtonWrapper, gallaryButtonWrapperParam);
		gallaryButtonWrapper.setVisibility(View.INVISIBLE);

		int imgHeightPx = (int) (128 * SCALE);
		characterImgWrapper = new RelativeLayout(context);
		characterImgWrapper.setMinimumWidth(SCREEN_WIDTH);
		charWidth = (int) (139 * charScaleFact);
		charHeight = (int) (307 * charScaleFact);
		_imageSwitcher = new ImageSwitcher(context);
		_imageSwitcher.setId(99);
		Animation fadeIn = AnimationUtils.loadAnimation(context,
				android.R.anim.fade_in);
		fadeIn.setDuration(ANIMATION_DURATION_MSEC);
		Animation fadeOut = AnimationUtils.loadAnimation(context,
				android.R.anim.fade_out);
		fadeOut.setDuration(ANIMATION_DURATION_MSEC);
		_imageSwitcher.setInAnimation(fadeIn);
		_imageSwitcher.setOutAnimation(fadeOut);
		// character portraits use consecutive drawable ids starting at ch_01
		_artView1 = new ImageView(context);
		_artView1.setImageDrawable(getResources().getDrawable(
				R.drawable.ch_01 + charNo));
		setFilterAccordingLocking(_artView1);
		// Setting both the minimum and maximum to charWidth x charHeight pins the portrait box to
		// the scaled size.
		_artView1.setMinimumWidth(charWidth);
		_artView1.setMinimumHeight(charHeight);
		_artView1.setMaxWidth(charWidth);
		_artView1.setMaxHeight(charHeight);
		_artView2 = new ImageView(context);
		_artView2.setImageDrawable(getResources().getDrawable(
				R.drawable.ch_01 + charNo));
		setFilterAccordingLocking(_artView2);
		_artView2.setMinimumWidth(charWidth);
		_artView2.setMinimumHeight(charHeight);
		_artView2.setMaxWidth(charWidth);
		_artView2.setMaxHeight(charHeight);
		RelativeLayout.LayoutParams fullScreenLayout = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		// Both children start with the same portrait, so the first swap fades from a visible
		// picture.
		_imageSwitcher.addView(_artView1, 0, fullScreenLayout);
		_imageSwitcher.addView(_artView2, 1, fullScreenLayout);
		_imageSwitcher.setDisplayedChild(0);
		RelativeLayout.LayoutParams charImgParam = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		charImgParam.addRule(RelativeLayout.CENTER_IN_PARENT);
		characterImgWrapper.addView(_imageSwitcher, charImgParam);
		// The description panel is 220*SCALE wide and right-aligned, and its top sits
		// 370*charScaleFact above the bottom. With a 480 px height and SCALE 1 it lands at y 110,
		// at x SCREEN_WIDTH minus 220.
		characterDescWrapper = new RelativeLayout(context);		
		x = (int) (SCREEN_WIDTH - (220 * SCALE));
		y = (int) (SCREEN_HEIGHT - (370 * charScaleFact));
		LayoutInflater inflater = MyScrollView.getInstance().getLayoutInflater();
		View textEntryView = inflater.inflate(R.layout.textview, null);
		description = (TextView)textEntryView.findViewById(R.id.mytextview);	
		description.setText(XMLData.getCharacterDescription(charNo));
		description.setTextColor(0xffd1832c);
		description.setPadding((int)(25*SCALE), (int)(10*SCALE), (int)(12*SCALE), (int)(10*SCALE));
		description.setTextSize(15.0f * FONT_SCALE);
		description.setBackgroundResource(R.drawable.char_details_panel);
		description.setMinimumWidth((int) (220 * SCALE));
		description.setMinimumHeight((int) (248 * SCALE));
		description.setMaxWidth((int) (220 * SCALE));
		
		// Lines that fit the panel: 248*SCALE minus 10*SCALE of padding, divided by 18*SCALE per
		// line. That is 238/18, truncated to 13 at any SCALE; longer text scrolls through the
		// movement method.
		int noOfLines = (int)(((248*SCALE)-(10*SCALE)) / (18*SCALE));
		if(Constant.DEBUG)
			Log.i("ChList ","noOfLines "+noOfLines);
		description.setMaxLines(noOfLines);
		description.setMovementMethod(new ScrollingMovementMethod());
		RelativeLayout.LayoutParams descriptionParam = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		descriptionParam.addRule(RelativeLayout.ALIGN_BOTTOM, _imageSwitcher.getId());

		characterDescWrapper.addView(description, descriptionParam);
		characterDescWrapper.setVisibility(View.INVISIBLE);
		AbsoluteLayout.LayoutParams characterDescWrapperParam = new AbsoluteLayout.LayoutParams(
				AbsoluteLayout.LayoutParams.WRAP_CONTENT,
				AbsoluteLayout.LayoutParams.WRAP_CONTENT, x, y);
		abslayout.addView(characterDescWrapper, characterDescWrapperParam);
		// Portrait area top: its 307*charScaleFact height ends 75*SCALE above the bottom, the same
		// line where the scrub bar starts. The wrapper is screen-wide, so the centred switcher
		// sits in the middle horizontally.
		y = (int) (SCREEN_HEIGHT - (75 * SCALE) - (307 * charScaleFact));
		AbsoluteLayout.LayoutParams characterImgWrapperParam = new AbsoluteLayout.LayoutParams(
				AbsoluteLayout.LayoutParams.WRAP_CONTENT,
				AbsoluteLayout.LayoutParams.WRAP_CONTENT, 0, y);
		abslayout.addView(characterImgWrapper, characterImgWrapperParam);
		// y of the scrub bar's top. The label box, name label and thumbnail sit above it at fixed
		// offsets (60, 50 and 99 times SCALE), and updateScrubBar reuses them.
		int scrubBarHt = (int) (SCREEN_HEIGHT - (75 * SCALE));
		x = (int) (11 * SCALE);
		y = (int) (scrubBarHt - (60 * SCALE));
		scrollLableWidth = (int) (98 * SCALE);
		scrollLableHeight = (int) (52 * SCALE);
		scrubLabelBox = new ImageView(context);
		scrubLabelBox.setBackgroundResource(R.drawable.ch_scroller_label);
		scrubLabelBox.setMinimumWidth(scrollLableWidth);
		scrubLabelBox.setMinimumHeight(scrollLableHeight);
		scrubLabelBox.setMaxWidth(scrollLableWidth);
		scrubLabelBox.setMaxHeight(scrollLableHeight);
		AbsoluteLayout.LayoutParams scrubLabelBoxParam = new AbsoluteLayout.LayoutParams(
				AbsoluteLayout.LayoutParams.WRAP_CONTENT,
				AbsoluteLayout.LayoutParams.WRAP_CONTENT, x, y);
		abslayout.addView(scrubLabelBox, scrubLabelBoxParam);
		scrubLabelBox.setVisibility(View.INVISIBLE);
		lableLinear = new LinearLayout(context);
		lableLinear.setGravity(Gravity.CENTER);
		scrubLabel = new TextView(context);
		scrubLabel.setSingleLine();
		scrubLabel.setTextSize(11.0f * FONT_SCALE);
		scrubLabel.setText(XMLData.getCharacterName(charNo));
		scrubLabel.setTextColor(0xff000000);
		scrubLabel.setGravity(Gravity.CENTER);
		scrubLabel.setTypeface(Typeface.DEFAULT_BOLD);
		scrubLabel.measure(SCREEN_WIDTH, SCREEN_HEIGHT);
		if (Constant.DEBUG)
			System.out.println("scrubLabel>>" + scrubLabel.getMeasuredWidth());

		int labelPadPx = (int) (10 * SCALE);
		int labelTopPx = (int) (scrubBarHt - (60 * SCALE));
		LinearLayout.LayoutParams scrubLabelParam = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lableLinear.addView(scrubLabel, scrubLabelParam);
		scrubLabel.setVisibility(View.INVISIBLE);
		x = (int) (13 * SCALE);
		// The name label's box is fixed at 94x18 times SCALE, the same width the shrink loop in
		// updateScrubBar fits text into.
		y = (int) (scrubBarHt - (50 * SCALE));
		AbsoluteLayout.LayoutParams lableLinearParam = new AbsoluteLayout.LayoutParams(
				(int) (94 * SCALE), (int) (18 * SCALE), x, y);
		abslayout.addView(lableLinear, lableLinearParam);
		x = (int) (40 * SCALE);
		y = (int) (scrubBarHt - (99 * SCALE));
		// character thumbnails use consecutive drawable ids starting at th_01
		scrubCharThumb = new ImageView(context);
		scrubCharThumb.setBackgroundResource(R.drawable.th_01 + charNo);
		scrubCharThumb.setMinimumWidth((int) (38 * SCALE));
		scrubCharThumb.setMinimumHeight((int) (47 * SCALE));
		scrubCharThumb.setMaxWidth((int) (38 * SCALE));
		scrubCharThumb.setMaxHeight((int) (47 * SCALE));
		AbsoluteLayout.LayoutParams scrubCharThumbParam = new AbsoluteLayout.LayoutParams(
				AbsoluteLayout.LayoutParams.WRAP_CONTENT,
				AbsoluteLayout.LayoutParams.WRAP_CONTENT, x, y);
		abslayout.addView(scrubCharThumb, scrubCharThumbParam);
		scrubCharThumb.setVisibility(View.INVISIBLE);
		// The bar is SCREEN_WIDTH minus the label width and starts half a label width in. With
		// SCALE 1 it is 98 px narrower than the screen and begins at x 49.
		x = scrollLableWidth / 2;
		y = scrubBarHt;
		scrubBar = new SeekBar(context);
		scrubBar.setPadding(0, 0, (int) (15 * SCALE), (int) (20 * SCALE));
		scrubBar.setBackgroundColor(0x00000000);
		// Range 0 to 14, one step per character, matching the fling bounds.
		scrubBar.setMax(14);
		scrubBar.setProgress(charNo);
		// Skinning errors are printed and the bar keeps its default look.
		try {
			scrubBar.setProgressDrawable(context.getResources().getDrawable(
					R.drawable.ch_dots_scroller_bar));
			scrubBar.setThumb(context.getResources().getDrawable(
					R.drawable.ch_scrub_button));
			scrubBar.setDrawingCacheBackgroundColor(0x00000000);
			scrubBar.setThumbOffset(0);
		} catch (Exception e) {
			e.printStackTrace();
		}

		scrubBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			// Fires while dragging and on any setProgress call that changes the value.
			// updateScrubBar also sets charNo, so the selection changes before the finger lifts.
			public void onProgressChanged(SeekBar seekBar, int val, boolean arg2) {
				if (Constant.DEBUG)
					Log.i("CharacterList", "SeelBar onProgressChanged");
				scrubLabelBox.setVisibility(View.VISIBLE);
				scrubLabel.setVisibility(View.VISIBLE);
				scrubCharThumb.setVisibility(View.VISIBLE);
				updateScrubBar(val);
				startTracking = true;

			}

			// Positions the label for the current character before any movement, so the box
			// appears at the right spot.
			public void onStartTrackingTouch(SeekBar seekBar) {
				updateScrubBar(charNo);
				if (Constant.DEBUG)
					Log.i("CharacterList", "SeelBar onStartTrackingTouch"
							+ seekBar);
				scrubLabelBox.setVisibility(View.VISIBLE);
				scrubLabel.setVisibility(View.VISIBLE);
				scrubCharThumb.setVisibility(View.VISIBLE);
				startTracking = true;
			}

			// Commits the drag. It hides the label and swaps in the portrait for the charNo set
			// during the drag. It then runs startBlinkingAnimation and rebuilds the name tab and
			// description.
			public void onStopTrackingTouch(SeekBar seekBar) {
				if (Constant.DEBUG)
					Log.i("CharacterList", "SeelBar onStopTrackingTouch"
							+ (charNo + 1));
				scrubLabelBox.setVisibility(View.INVISIBLE);
				scrubLabel.setVisibility(View.INVISIBLE);
				scrubCharThumb.setVisibility(View.INVISIBLE);
				if (_imageSwitcher.getCurrentView() == _artView1) {
					_artView2.setImageDrawable(getResources().getDrawable(
							R.drawable.ch_01 + charNo));
					setFilterAccordingLocking(_artView2);
					_imageSwitcher.showNext();
				} else {
					_artView1.setImageDrawable(getResources().getDrawable(
							R.drawable.ch_01 + charNo));
					setFilterAccordingLocking(_artView1);
					_imageSwitcher.showPrevious();
				}
				startBlinkingAnimation();
				abslayout.removeView(charName);
				charName = new TextView(context);
				charName.setBackgroundResource(R.drawable.char_name_tab);
				charName.setSingleLine();
				charName.setPadding(10, 0, 10, 0);
				charName.setTextSize(21.0f * FONT_SCALE);
				charName.setText(XMLData.getCharacterName(charNo).toUpperCase());
				charName.setTextColor(0xffefc9a4);
				charName.setTypeface(Typeface.DEFAULT_BOLD);
				charName.setGravity(Gravity.CENTER);
				charName.measure(SCREEN_WIDTH, SCREEN_HEIGHT);
				description.setText(XMLData.getCharacterDescription(charNo));
				int x = SCREEN_WIDTH - charName.getMeasuredWidth();
				int y = (int) (SCREEN_HEIGHT - (75 * SCALE)
						- (307 * charScaleFact) - (50 * SCALE));
				AbsoluteLayout.LayoutParams charNameParam = new AbsoluteLayout.LayoutParams(
						AbsoluteLayout.LayoutParams.WRAP_CONTENT,
						AbsoluteLayout.LayoutParams.WRAP_CONTENT, x, y);

				abslayout.addView(charName, charNameParam);

			}
		});

		AbsoluteLayout.LayoutParams scrubBarParam = new AbsoluteLayout.LayoutParams(
				SCREEN_WIDTH - scrollLableWidth,
				AbsoluteLayout.LayoutParams.WRAP_CONTENT, x, y);
		abslayout.addView(scrubBar, scrubBarParam);

		RelativeLayout.LayoutParams absLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

		addView(abslayout, absLayoutParams);
		// Created last, after the views its callback uses; onTouch feeds every event to it.
		flingDetector = new GestureDetector(new MyFlingDetector());
	}

	/**
	 * Set the filter of specified image view according to locking of the
	 * images.
	 */
	public void setFilterAccordingLocking(ImageView charImg) {

		// Unlocked portraits get an identity colour matrix, which keeps their colours and replaces
		// any earlier tint. Locked ones have the solid colour painted over their opaque pixels
		// only, leaving a silhouette. The lock flag is read for charNo, not for the image passed
		// in.
		if (isCharLocked.get(charNo) == false) {
			charImg.setColorFilter(new ColorMatrixColorFilter(new float[] { 1,
					0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0 }));
		} else {
			charImg.setColorFilter(Color.rgb(92, 73, 51),
					PorterDuff.Mode.SRC_ATOP);
		}
	}

	/**
	 * First differentiate between unlocked or locked mode. If character is
	 * unlocked start the animation thread for that particular character.
	 */
	private void startBlinkingAnimation() {
		// Three cases. Unlocked and not yet played starts the animation and records it. Locked
		// hides the glows and tabs. Unlocked and played shows them at once. CHARACTER_SHOWING is
		// set to -1 in the last two cases.
		if (isCharAnimDone.get(charNo) == false
				&& isCharLocked.get(charNo) == false) {

			// The played flag is stored both in memory and in preferences before the task starts.
			// Returning to this character later therefore takes the show-at-once branch.
			isCharAnimDone.set(charNo, true);
			XMLHandler.m_prefs.setRecordCharAnimPlayed(charNo);
			typewritterRelative.setVisibility(View.INVISIBLE);
			paintingGlowRelative.setVisibility(View.INVISIBLE);
			if (Constant.DEBUG)
				Log.i("CL ", "Starting Thread char anim " + charNo);
			BlinkAnimation.CHARACTER_SHOWING = charNo;
			
			// The previous task is cancelled before a new one starts for this character. The new
			// one is created with execute and kept for the next cancel.
			blinkAnim.cancel(true);
			blinkAnim = null;
			descButtonWrapper.setVisibility(View.INVISIBLE);
			gallaryButtonWrapper.setVisibility(View.INVISIBLE);
			blinkAnim = (BlinkAnimation) new BlinkAnimation(
					ChracterList.this, typewritterRelative,
					paintingGlowRelative, charNo).execute();

		} else if (isCharLocked.get(charNo) == true) {
			typewritterRelative.setVisibility(View.INVISIBLE);
			paintingGlowRelative.setVisibility(View.INVISIBLE);
			descButtonWrapper.setVisibility(View.INVISIBLE);
			gallaryButtonWrapper.setVisibility(View.INVISIBLE);

			BlinkAnimation.CHARACTER_SHOWING = -1;

		} else if (isCharAnimDone.get(charNo) == true) {
			BlinkAnimation.CHARACTER_SHOWING = -1;

			typewritterRelative.setVisibility(View.VISIBLE);
			paintingGlowRelative.setVisibility(View.VISIBLE);
			descButtonWrapper.setVisibility(View.VISIBLE);
			gallaryButtonWrapper.setVisibility(View.VISIBLE);

		}
	}

	/**
	 * Shows the description tab and starts its animation through its own AnimateLayout,
	 * animDescButton.
	 */
	public void animateDescButton() {
		descButtonWrapper.setVisibility(View.VISIBLE);
		animDescButton.animateLayout(null, (byte) 6,
				descButtonWrapper, 200);
	}

	/**
	 * Same as animateDescButton, for the gallery tab and animGallaryButton.
	 */
	public void animateGallaryButton() {
		gallaryButtonWrapper.setVisibility(View.VISIBLE);
		animGallaryButton.animateLayout(null, (byte) 5,
				gallaryButtonWrapper, 200);
	}

	/**
	 * When scrub bar is dragged move the label box, thumbnail and name label
	 * to the selected character.
	 * 
	 * @param val
	 *            character number.
	 */
	public void updateScrubBar(int val) {
		// Side effect: charNo becomes val, so any caller passing a scrub value also changes the
		// selected character.
		charNo = val;
		// Each item is removed and re-added with new params rather than moved in place.
		abslayout.removeView(scrubLabelBox);
		int scrubBarHt = (int) (SCREEN_HEIGHT - (75 * SCALE));
		// Horizontal shift is the bar width times val over 17. For example, a 600 px bar at val 7
		// moves the items by 600*7/17 = 247 px. Before the bar is laid out, getWidth is 0 and
		// nothing shifts.
		int displacement = ((scrubBar.getWidth()) * val) / 17;
		int x = (int) ((11 * SCALE) + displacement);
		int y = (int) (scrubBarHt - (60 * SCALE));
		AbsoluteLayout.LayoutParams ScrubLabelBoxParam = new AbsoluteLayout.LayoutParams(
				AbsoluteLayout.LayoutParams.WRAP_CONTENT,
				AbsoluteLayout.LayoutParams.WRAP_CONTENT, x, y);
		abslayout.addView(scrubLabelBox, ScrubLabelBoxParam);
		abslayout.removeView(scrubCharThumb);
		x = (int) ((40 * SCALE) + displacement);
		y = (int) (scrubBarHt - (99 * SCALE));
		// Locked characters show the th_00 thumbnail instead of their own while scrubbing.
		if (isCharLocked.get(charNo) == false) {
			scrubCharThumb.setBackgroundResource(R.drawable.th_01 + charNo);
		} else {
			scrubCharThumb.setBackgroundResource(R.drawable.th_00);
		}

		AbsoluteLayout.LayoutParams scrubCharThumbParam = new AbsoluteLayout.LayoutParams(
				AbsoluteLayout.LayoutParams.WRAP_CONTENT,
				AbsoluteLayout.LayoutParams.WRAP_CONTENT, x, y);
		abslayout.addView(scrubCharThumb, scrubCharThumbParam);
		lableLinear.removeView(scrubLabel);
		abslayout.removeView(lableLinear);
		int labelLeftPx = (int) ((10 * SCALE) + displacement);
		int labelTopPx = (int) (scrubBarHt - (60 * SCALE));
		float size = 12.0f * FONT_SCALE;

		scrubLabel.setText(XMLData.getCharacterName(charNo));
		// shrink the text until the name fits into the label box
		do {
			// setTextSize applies size and then lowers it by 1, so the first pass uses
			// 12*FONT_SCALE. The do-while measures at least once and stops at the first size whose
			// width fits in 94*SCALE.
			scrubLabel.setTextSize(size--);
			scrubLabel.measure(SCREEN_WIDTH, SCREEN_HEIGHT);
		} while (scrubLabel.getMeasuredWidth() > (94 * SCALE));
		LinearLayout.LayoutParams scrubLabelParam = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lableLinear.addView(scrubLabel, scrubLabelParam);
		x = (int) ((13 * SCALE) + displacement);
		y = (int) (scrubBarHt - (50 * SCALE));
		AbsoluteLayout.LayoutParams lableLinearParam = new AbsoluteLayout.LayoutParams(
				(int) (94 * SCALE), (int) (18 * SCALE), x, y);
		abslayout.addView(lableLinear, lableLinearParam);
	}

	/**
	 * Decodes an image from the app assets using the MyScrollView instance as the context. It
	 * returns null when opening fails or the data cannot be decoded, and prints the path under
	 * DEBUG.
	 */
	public static Bitmap LoadImages(String path) {
		Bitmap bitmap = null;
		InputStream input = null;
		Context context = MyScrollView.getInstance();
		try {
			input = context.getAssets().open(path);
			bitmap = BitmapFactory.decodeStream(input);
			input.close();
		} catch (IOException e) {
			e.printStackTrace();
			if (DEBUG)
				System.out.println("Exception in the loading of the splash image "
						+ e + "  path : " + path);
		}
		return bitmap;
	}

	/**
	 * Touch listener for this layout and both tabs; it always consumes the event. It first ignores
	 * touches while the loading dialog shows, then lets the fling detector claim swipes. Only
	 * after that does it run the press, drag-cancel and release logic for the tabs.
	 */
	public boolean onTouch(View view, MotionEvent event) {
		if (Constant.DEBUG)
			Log.i(" ChracterList", "onTouch " + view.getId() + " action>>" + event.getAction());
		// loadDialog is the shared MyScrollView field that the constructor, the gallery path and
		// the back path each replace with a new dialog.
		if (MyScrollView.loadDialog.isShowing()) {
			if (DEBUG)
				Log.i(" ChracterList",
						"loadDialog.isShowing() "
								+ MyScrollView.loadDialog.isShowing());
			return true;
		}

		// Every event reaches the detector first so it sees the whole down-to-up sequence; a
		// handled fling ends processing here.
		boolean isFling = flingDetector.onTouchEvent(event);
		if (isFling == true) {
			return true;
		}

		switch (event.getAction()) {

		/*
		 * Finger pressed: remember the start point, reset the cancel flag and
		 * show the pressed image of the touched button.
		 */
		case MotionEvent.ACTION_DOWN:
			start.set(event.getX(), event.getY()); // capture the touch event positions
			isCancel = false;
			// With the description open, pressing leaves the button images unchanged.
			if (characterDescWrapper.getVisibility() == View.VISIBLE) {
				break;
			}

			// Change Button Image
			if (view.getId() == 1) {
				((ImageView) view).setBackgroundResource(R.drawable.description_tab_r);
			} else if (view.getId() == 2) {
				((ImageView) view).setBackgroundResource(R.drawable.gallery_tab_r);
			}

			break;

		/*
		 * Finger moved: once it has moved far enough from the start point the
		 * press is cancelled and the button image restored.
		 */
		case MotionEvent.ACTION_MOVE:
			// The threshold is 10*SCALE on either axis, for example 15 px with SCALE 1.5. The
			// pressed image is reset and the coming release will be ignored.
			if (Math.abs(start.x - event.getX()) > 10 * SCALE
					|| Math.abs(start.y - event.getY()) > 10 * SCALE) {

				// Change Button Image
				if (view.getId() == 1) {
					((ImageView) view).setBackgroundResource(R.drawable.description_tab);
				} else if (view.getId() == 2) {
					((ImageView) view).setBackgroundResource(R.drawable.gallery_tab);
				}
				isCancel = true;
			}
			break;

		/*
		 * Gesture cancelled: restore the button image.
		 */
		case MotionEvent.ACTION_CANCEL:

			// Change Button Image
			if (view.getId() == 1) {
				((ImageView) view).setBackgroundResource(R.drawable.description_tab);
			} else if (view.getId() == 2) {
				((ImageView) view).setBackgroundResource(R.drawable.gallery_tab);
			}
			break;

		/*
		 * Finger released without moving: close the description, or open the
		 * description or the gallery depending on the touched button.
		 */
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP: {

			// CANCEL ACTION IF MOVED
			if (isCancel) {
				break;
			}

			// While the description is open, any release closes it whichever view was touched, and
			// the scrub bar reappears. onKeyUp runs the same steps for the back key.
			if (characterDescWrapper.getVisibility() == View.VISIBLE) {
				animChar.animateLayout((byte) 15,
						characterImgWrapper, 200,
						-(87 * SCALE), 0, 0, 0);
				animCharDesc.animateLayout((byte) 8,
						characterDescWrapper, 200, 0, 0, 0,
						0);
				scrubBar.setVisibility(View.VISIBLE);
				break;
			}
			if (view.getId() == 1) {

				// Change Button Image 
				((ImageView) view).setBackgroundResource(R.drawable.description_tab);

				if (Constant.DEBUG)
					Log.i("CharacterList", "Touching typewriter");
				// Made visible before the slide so the panel is drawn while it moves. The scrub
				// bar is hidden while the panel is open, and the text scrolls back to the top.
				characterDescWrapper.setVisibility(View.VISIBLE);

				animChar.animateLayout((byte) 15,
						characterImgWrapper, 200, 0,
						-(110 * SCALE), 0, 0);
				animCharDesc.animateLayout((byte) 6,
						characterDescWrapper, 200, 61, 0,
						0, 0);
				scrubBar.setVisibility(View.INVISIBLE);
				description.scrollTo(0, 0);
				break;
			}
			if (view.getId() == 2) {

				// Change Button Image 
				((ImageView) view).setBackgroundResource(R.drawable.gallery_tab);
				
				// In these storage states the gallery files cannot be read, so an alert is shown
				// and the gallery is not opened.
				String state = Environment.getExternalStorageState();
				if (DEBUG)
					Log.i("ChracterList", "SD CARD STATE 1 :"
							+ Environment.getExternalStorageState());
				if (Environment.MEDIA_UNMOUNTED.equals(state)
						|| Environment.MEDIA_CHECKING.equals(state)
						|| Environment.MEDIA_NOFS.equals(state)
						|| Environment.MEDIA_REMOVED.equals(state)
						|| Environment.MEDIA_SHARED.equals(state)) {
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
					alertDialog.setMessage(R.string.NO_SD_CARD);
					alertDialog.setNeutralButton(R.string.POP_OK, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							return;
						}
					});
					alertDialog.show();
					break;
				}
				loadDialog = new MyDialog(context);
				
				// Cleared before releaseData, so releaseData finds no gallery to strip.
				imgGallary = null;
				int maxNo = -1;
				try {
					// Counts the files in the character's folder, which is numbered from 1; for
					// example, charNo 0 reads char_gal/ch_1/. File.list returns null for a missing
					// folder, and the caught exception then leaves maxNo at -1.
					maxNo = new File(basePath + "/char_gal/ch_" + (charNo + 1)
							+ "/").list().length;
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Clears this screen's widgets and fields. charNo and episodeNo stay set, so the
				// path and gallery arguments below still work.
				releaseData();
				if (DEBUG) System.out.println("maxNo>>" + maxNo);
				String path = basePath + "/char_gal/ch_" + (charNo + 1)
						+ "/char_img_";
				imgGallary = new ImageGallery(context, 0, this, path, maxNo,
						charNo + 1);			
				// episodeNo is passed to the gallery only when the previous screen was the episode
				// detail screen.
				if (StateManager.Previous_screen == StateManager.EPI_DETAIL_SCREEN)
					imgGallary.setComingFromWhichEpiDetail2charGal(episodeNo);	
				// Gallery setup runs on a worker thread. Switching the content view and closing
				// the dialog are posted back to the UI thread.
				new Thread(new Runnable() {
					public void run() {
						imgGallary.initialiseGallary(0);
						imgGallary.requestFocus();
						imgGallary.requestFocusFromTouch();
						post(new Runnable() {
							public void run() {
								MyScrollView.getInstance().setContentView(imgGallary);
								loadDialog.dismiss();
							}
						});
					}
				}).start();
			}

			break;
		}

		}

		return true;
	}

	/**
	 * Handles only the back key, returning true for it and false for any other key after calling
	 * the superclass. With the description open, it closes it the same way a tap does. Otherwise
	 * it releases this screen and rebuilds the episode detail view or the main screen on a worker
	 * thread, switching content on the UI thread.
	 */
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		super.onKeyUp(keyCode, event);
		boolean answer = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			answer = true;
			if (Constant.DEBUG)
				Log.i("ChracterList", "onKeyUp");
			if (characterDescWrapper.getVisibility() == View.VISIBLE) {
				animChar.animateLayout((byte) 15,
						characterImgWrapper, 200,
						-(87 * SCALE), 0, 0, 0);
				animCharDesc.animateLayout((byte) 8,
						characterDescWrapper, 200, 0, 0, 0,
						0);
				scrubBar.setVisibility(View.VISIBLE);
			} else {
				releaseData();
				// Returning to the episode detail view also restores its saved vertical scroll
				// position.
				if (StateManager.Previous_screen == StateManager.EPI_DETAIL_SCREEN) {
					loadDialog = new MyDialog(context);
					mainActivity.tableView.myepDetail = new EpisodeDetailsView(
							context, episodeNo);					
					new Thread(new Runnable() {
						public void run() {
							mainActivity.tableView.myepDetail
									.initialiseEpisodedetailView();
							mainActivity.tableView.myepDetail.requestFocus();
							mainActivity.tableView.myepDetail
									.requestFocusFromTouch();
							post(new Runnable() {
								public void run() {
									MyScrollView.getInstance()
											.setContentView(mainActivity.tableView.myepDetail);
									mainActivity.tableView.myepDetail
											.scrollTo(mainActivity.tableView.myepDetailcurrentYPosition);
									StateManager.setStates(
											StateManager.current_screen,
											8); // change the state value depends on which screen is active currently.
									loadDialog.dismiss();
								}
							});
						}
					}).start();
				} else {
					// Otherwise the main screen is reloaded through loadSplash and shown with its
					// scroll view hidden.
					loadDialog = new MyDialog(context);
					new Thread(new Runnable() {
						public void run() {
							MyScrollView.getInstance().loadSplash();
							mainActivity.myScrollView.requestFocus();
							mainActivity.myScrollView
									.requestFocusFromTouch();
							post(new Runnable() {
								public void run() {
									MyScrollView.getInstance()
											.setContentView(mainActivity.baseRealtive, new RelativeLayout.LayoutParams(
															LayoutParams.FILL_PARENT,
															LayoutParams.FILL_PARENT));
									MyScrollView.getInstance().myScrollView
											.setVisibility(View.INVISIBLE);
									StateManager
											.setStates(
													StateManager.current_screen,
													StateManager.MAIN_SCREEN); // change the state value depends on which screen is active currently.
									loadDialog.dismiss();
								}
							});
						}
					}).start();
				}

			}
		}
		return answer;
	}

	/**
	 * Catches a secondary finger lifting during a scrub: it commits the current charNo as
	 * onStopTrackingTouch does and consumes the event without passing it on. Other events reach
	 * the children only when pointer id 0 is present; otherwise true is returned without
	 * dispatching.
	 */
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean answer = true;
		int pointerCount = ev.getPointerCount();
		if (pointerCount > 1 && startTracking == true
				&& ev.getAction() == MotionEvent.ACTION_POINTER_UP) {
			scrubLabelBox.setVisibility(View.INVISIBLE);
			scrubLabel.setVisibility(View.INVISIBLE);
			scrubCharThumb.setVisibility(View.INVISIBLE);
			if (_imageSwitcher.getCurrentView() == _artView1) {
				_artView2.setImageDrawable(getResources().getDrawable(
						R.drawable.ch_01 + charNo));
				setFilterAccordingLocking(_artView2);
				_imageSwitcher.showNext();
			} else {
				_artView1.setImageDrawable(getResources().getDrawable(
						R.drawable.ch_01 + charNo));
				setFilterAccordingLocking(_artView1);
				_imageSwitcher.showPrevious();
			}
			startBlinkingAnimation();
			abslayout.removeView(charName);
			charName = new TextView(context);
			charName.setBackgroundResource(R.drawable.char_name_tab);
			charName.setSingleLine();
			charName.setPadding(10, 0, 10, 0);
			charName.setTextSize(21.0f * FONT_SCALE);
			charName.setText(XMLData.getCharacterName(charNo).toUpperCase());
			charName.setTextColor(0xffefc9a4);
			charName.setTypeface(Typeface.DEFAULT_BOLD);
			charName.setGravity(Gravity.CENTER);
			charName.measure(SCREEN_WIDTH, SCREEN_HEIGHT);
			description.setText(XMLData.getCharacterDescription(charNo));
			int x = SCREEN_WIDTH - charName.getMeasuredWidth();
			int y = (int) (SCREEN_HEIGHT - (75 * SCALE) - (307 * charScaleFact) - (50 * SCALE));
			AbsoluteLayout.LayoutParams charNameParam = new AbsoluteLayout.LayoutParams(
					AbsoluteLayout.LayoutParams.WRAP_CONTENT,
					AbsoluteLayout.LayoutParams.WRAP_CONTENT, x, y);

			abslayout.addView(charName, charNameParam);
			// Cleared so another second-finger release does not commit again until the scrub
			// listener sets it.
			startTracking = false;
		} else {
			if (ev.findPointerIndex(0) != -1) {
				answer = super.dispatchTouchEvent(ev);
			}
		}
		return answer;
	}

	/**
	 * Detaches all children and drops references to many widgets and to any gallery so they can be
	 * collected. Afterwards onTouch, onKeyUp and the scrub listener dereference those fields, so
	 * none of them may run on this instance.
	 */
	public void releaseData() {

		removeAllViews();
		abslayout = null;
		scrubBar = null;
		scrubLabelBox = null;
		scrubLabel = null;
		scrubCharThumb = null;
		charName = null;
		flingDetector = null;
		typewritterRelative = null;
		paintingGlowRelative = null;
		animChar = null;
		animCharDesc = null;
		characterImgWrapper = null;
		characterDescWrapper = null;
		description = null;
		if (imgGallary != null) {
			imgGallary.removeAllViews();
			imgGallary = null;
		}

		System.gc();
	}

}
