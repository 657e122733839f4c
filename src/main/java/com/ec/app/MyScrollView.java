/*
 * Runs the app's main screen: a horizontally scrolling splash of six full-screen pages that the
 * user taps to stop, followed by a grid of six animated tabs that open the episode, comic,
 * character, behind-the-scenes and two game screens. onCreate builds the splash, applies the saved
 * language, checks whether content has been downloaded (downloading it if not) and starts the
 * billing service. A tap on the splash runs ProgressBr to load the XML data, and only after that
 * does addAbsoluteView build the tab grid. Static fields such as mainActivity, loadDialog, isPush
 * and the various *Running flags are shared with the other activities and views, which reach this
 * instance through getInstance(). Push payloads, purchase callbacks and storage broadcasts all end
 * up in the same navigation and dialog methods.
 */
package com.ec.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import com.billling.ecBilling.BillingService;
import com.billling.ecBilling.Consts;
import com.billling.ecBilling.PurchaseObserver;
import com.billling.ecBilling.ResponseHandler;
import com.playhaven.src.publishersdk.content.PHPublisherContentRequest;
import com.twitter.TestPost;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Timer;
import java.util.TimerTask;

public class MyScrollView extends Activity implements OnTouchListener {

	/**
	 * Set from the "push" extra of the launching or new intent; while true, ProgressBr's
	 * onPostExecute runs actionoOnPushNotification, and placement requests are skipped on the
	 * splash tap.
	 */
	public static boolean isPush = false;
	/**
	 * Row value carried by the push payload; it is decremented once or twice depending on the
	 * path, so the list screens can read it as a zero-based row.
	 */
	public static int ispushValue = 0;
	private ECPurchaseObserver m_cECPurchaseObserver;
	/**
	 * Static so that exitApp can cancel a running countdown no matter which view started it.
	 */
	public static CntDownTimer cntDownTimer;
	/**
	 * Single loading dialog shared across screens; a new instance is created before each load, and
	 * onTouch ignores taps while it is showing.
	 */
	public static MyDialog loadDialog;
	/**
	 * True between onCreate and onDestroy/exitApp.
	 */
	static boolean isAlive = false;
	/**
	 * Set when LanguageSel is started; while true, taps on the splash are ignored and onResume
	 * reopens the language screen.
	 */
	static boolean isLangSelActivityRunning = false;
	/**
	 * Two-letter language code; the stored value "xx" means no language has been chosen yet.
	 */
	public static String localeStr = "en";
	static boolean isPushRecd = false;
	/**
	 * Volatile because checkForNetworkStatus and the offline dialog set it on the UI thread, while
	 * it is presumably read by the sound player elsewhere.
	 */
	public static volatile boolean startVoiceSound;
	public static boolean isTwiterActivityRunning = false;
	public static boolean isSDCardDialogRunning = false;
	public static boolean isPurchaseInProgress = false;
	public static boolean isPurchaseDialogRunning = false;
	private static Boolean isOnce = false;
	/**
	 * Taps are ignored until this is true; it is set by the push handlers and by the OK buttons of
	 * ShowErrorAlerts.
	 */
	public static boolean enableTouch;
	public static String purchaseItemName;
	/**
	 * False while the splash is scrolling and true once a tap (or a push) has stopped it; onTouch
	 * uses it to decide whether a touch stops the splash or selects a tab.
	 */
	private boolean isTouched;

	/**
	 * Number of launches counted before the rate-us dialog first appears.
	 */
	private final int NoOfLaunces = 4;
	private SharedPreferences ec;
	private int launch_count;
	RelativeLayout baseRealtive;
	public HorizontalScrollView myScrollView;
	private RelativeLayout myRelLayout;
	private TextView tapMsg;
	private ImageView headingImg;
	private ImageButton infoButton;
	/**
	 * Horizontal scroll offset captured when the splash stops; scrollX keeps the same value so
	 * dispatchKeyEvent can snap back to it.
	 */
	private int lockX;
	private byte imageNo = 1;
	private byte endId = 6;
	private byte removeId = 0;

	private Animation relAnim;
	private long animStatTime;

	private ImageButton langSelButton;
	private TimerTask scanTask;
	private TimerTask visibilityTask;

	/**
	 * Screen picked by navigateToNextView: 1 episodes, 2 comics, 3 characters, 4 behind the
	 * scenes, 5 and 6 the two game screens.
	 */
	private int currentViewId = 0;
	private int lastSelectedViewId = 0;

	ComicList comlist;
	BehindSCNList behindSCNListView;
	public MySoundPlayer msp;
	private BroadcastReceiver mSDCardStateChangeListener;

	public static MyScrollView mainActivity;

	/**
	 * Base folders for remote content; file names and subfolders are appended to these strings.
	 */
	static String episodesUrl = "http://cdn.studio.example/games/EC_APP/Videos/episodes/";
	static String gameProUrl = "http://cdn.studio.example/games/EC_APP/Videos/gamepromo/";
	static String xmlUrl = "http://cdn.studio.example/games/EC_APP/Xmls/";
	static String comicUrl = "http://cdn.studio.example/games/EC_APP/Comics/android/";
	static String comicUrl_240_320 = "http://cdn.studio.example/games/EC_APP/Comics/android/240_320/";
	public static String fbImageUrl = "http://cdn.studio.example/games/EC_APP/FB_Post/";
	static String btsUrl = "http://cdn.studio.example/games/EC_APP/Videos/bts/";
	static String basicdataUrl = "http://cdn.studio.example/games/EC_APP/Basic_Data/";
	int[][] bgArr = new int[][] {
			{ R.drawable.episodes_tab_1, R.drawable.episodes_tab_2,
					R.drawable.episodes_tab_3, R.drawable.episodes_tab_4,
					R.drawable.episodes_tab_5 },
			{ R.drawable.comics_tab_1, R.drawable.comics_tab_2,
					R.drawable.comics_tab_3, R.drawable.comics_tab_4,
					R.drawable.comics_tab_5 },
			{ R.drawable.characters_tab_1, R.drawable.characters_tab_2,
					R.drawable.characters_tab_3, R.drawable.characters_tab_4,
					R.drawable.characters_tab_5 },
			{ R.drawable.behind_the_scenes_tab_1,
					R.drawable.behind_the_scenes_tab_2,
					R.drawable.behind_the_scenes_tab_3,
					R.drawable.behind_the_scenes_tab_4,
					R.drawable.behind_the_scenes_tab_5 },
			{ R.drawable.game_tab_1, R.drawable.game_tab_2, R.drawable.game_tab_3,
					R.drawable.game_tab_4, R.drawable.game_tab_5 },
			{ R.drawable.the_revolt_tab_1, R.drawable.the_revolt_tab_2,
					R.drawable.the_revolt_tab_3, R.drawable.the_revolt_tab_4,
					R.drawable.the_revolt_tab_5 } };

	/**
	 * Number of tabs revealed so far by the visibility timer; 6 means all tabs show at once, which
	 * is why the push and navigation paths set it to 6.
	 */
	private int frameCounter = 0;

	/**
	 * Root of the app's folder on external storage; the content checks and downloads all resolve
	 * paths beneath it.
	 */
	static String basePath;

	VerticalScrollEx tableView;
	Button Game1_Button, Game2_Button;
	/**
	 * One-based number of the splash page the scroll settles on after a tap; it ranges from 2 to 6
	 * and selects both the page kept by removeOtherViews and the game screens' background.
	 */
	int Episode_Id = 1;

	int scrollX;
	public String pn_purchaseMsg = "na";
	public String pn_productID = "na";
	/**
	 * Payload fields parsed from a push: token chooses the action, value the row or game.
	 */
	private int token;
	private int value;
	private Handler m_cHandler;

	boolean isComingFromComicPages;
	private boolean isExitDigOn;
	Bundle videoBundle;
	/**
	 * Set and cleared in onPause/onResume when the sound service is bound.
	 */
	static boolean isActivityPaused;
	public int activeFeature = 0;
	boolean isAboutActivityRunning;

	private LinearLayout aboutLinear;
	private ScrollView aboutScroll;
	private Drawable abtBg;
	private short abtBgAlpha;
	FileOperation fileIoContent;

	/**
	 * Label resources for the tabs; addAbsoluteView reads only the first six entries, by tab
	 * index.
	 */
	private int[] headingStrArr = { R.string.AP_EPISODES, R.string.AP_COMICS,
			R.string.AP_CHARACTERS, R.string.AP_BTS, R.string.AP_Game_1,
			R.string.AP_Game_2, R.string.AP_ABOUT };

	/**
	 * True while ECDownloader is fetching the expansion-file details; onResume checks it to resume
	 * the download.
	 */
	static boolean aepDownloading;
	public String aepUrl;
	static String aepPath;
	public String aepFileName;
	long aepFileSize;

	ProgressDialog proDig;
	private AlertDialog sdCardAlertDialog;
	AlertDialog alertDialog;

	/**
	 * Reference date that ProgressBr compares each episode's and behind-the-scenes item's release
	 * date against.
	 */
	String serverDate = "Thu, 05 Dec 2011 04:33:12 GMT";
	/**
	 * True while a ShowErrorAlerts dialog is open; onResume uses it to replace that dialog with a
	 * data-load alert.
	 */
	boolean isShowingAlert;

	/**
	 * True while ProgressBr is running, so taps on the tabs cannot start a second load.
	 */
	private boolean isLoadingXMLgoing = false;

	/**
	 * Taps on the splash proceed only after a language has been applied; setApplicationsLanguage
	 * sets this, and the language button clears it.
	 */
	private boolean isLangSelected;
	private BillingService m_cBillingService;
	/**
	 * Set by purchaseItem once a request has been sent; onDestroy then leaves the purchase
	 * observer registered.
	 */
	boolean m_bInAppPurchaseActive = false;
	String TAG = "ECPurchase";

	protected void onCreate(Bundle savedInstanceState) {
		if (Constant.DEBUG)
			Log.i("MyScrollView ", "In OnCreate(");
		super.onCreate(savedInstanceState);

		// Stored first so that getInstance() and the static helpers work for everything that
		// follows, including the early exits below.
		mainActivity = MyScrollView.this;
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		getWindow().requestFeature(Window.FEATURE_PROGRESS);
		if (Constant.DEBUG)
			Log.i("MS", "FINIshing ACTIVITY as its Dummy "
					+ getIntent().getStringExtra("payload"));

		if (Constant.DEBUG)
			Log.i("MS", "LogoVideoActivity.bAppStarted "
					+ LogoVideoActivity.bAppStarted);

		// "justclose" is written by exitApp just before it relaunches this activity; seeing it
		// here means the relaunch is the tail end of an exit, so the flag is cleared and the
		// process ends.
		ec = getInstance().getSharedPreferences("ec", Context.MODE_PRIVATE);
		boolean isjustclose = ec.getBoolean("justclose", false);

		// A push that arrives while the app already runs also creates this instance, and that
		// instance is torn down in the same way.
		if (isjustclose
				|| (LogoVideoActivity.bAppStarted && getIntent()
						.getBooleanExtra("push", false))) {
			Editor edit = ec.edit();
			edit.putBoolean("justclose", false);
			edit.commit();

			this.finish();
			android.os.Process.killProcess(android.os.Process.myPid());
			return;
		}
		// A plain launch before LogoVideoActivity has run is redirected there; push launches skip
		// the logo.
		if (!LogoVideoActivity.bAppStarted && !getIntent().getBooleanExtra("push", false)) {
			this.finish();
			Intent myIntent1 = new Intent(this, LogoVideoActivity.class);
			myIntent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(myIntent1);
			return;
		}

		setProgressBarVisibility(true);

		Display display = getWindowManager().getDefaultDisplay();

		// The screen size is captured once and shared through Constant; every layout below is
		// sized from it.
		Constant.SCREEN_WIDTH = display.getWidth();
		Constant.SCREEN_HEIGHT = display.getHeight();
		if (Constant.DEBUG)
			System.out.println(" Screen W " + Constant.SCREEN_WIDTH + " H "
					+ Constant.SCREEN_HEIGHT + "internal scale>>"
					+ getResources().getDisplayMetrics().density);
		// Layouts are designed for a 320-pixel-wide screen; for example, a 480 by 800 screen at
		// density 1.5 gives SCALE 1.5 and FONT_SCALE 1.0, because setTextSize already applies
		// density.
		Constant.SCALE = Constant.SCREEN_WIDTH / 320.f;
		Constant.FONT_SCALE = Constant.SCALE
				/ getResources().getDisplayMetrics().density;

		// Applies the stored language before any string resource is read.
		reassignLocaleSettings();

		if (Constant.DEBUG)
			System.out.println("C2DMRegister from MyScrollView");
		new C2DMRegister(MyScrollView.this);

		isAlive = true;
		// In-App Purchase code
		m_cHandler = new Handler();
		// The observer receives billing callbacks on m_cHandler, which was created on the UI
		// thread, so it can show dialogs directly.
		m_cECPurchaseObserver = new ECPurchaseObserver(m_cHandler);
		m_cBillingService = new BillingService();
		m_cBillingService.setContext(MyScrollView.this);
		ResponseHandler.register(m_cECPurchaseObserver);

		if (!m_cBillingService.checkBillingSupported()) {
			m_cECPurchaseObserver.showInfoDialog("Billing not supported");
		}

		// Asks the billing service to restore earlier purchases until the first successful
		// purchase has been recorded.
		restoreInApp();

		if (Constant.DEBUG)
			Log.i("MyScrollView", " SCALE FACT " + Constant.SCALE
					+ " FONT_SCALE>>" + Constant.FONT_SCALE);

		// List screens are created up front and reused each time a tab is chosen.
		tableView = new VerticalScrollEx(this);
		behindSCNListView = new BehindSCNList(this);
		comlist = new ComicList(getInstance());
		
		isLangSelected = false;

		baseRealtive = new RelativeLayout(this);
		baseRealtive.setOnTouchListener(this);

		myScrollView = new HorizontalScrollView(this);

		myScrollView.setFadingEdgeLength(0);
		myScrollView.setHorizontalScrollBarEnabled(false);
		myScrollView.setVerticalScrollBarEnabled(false);

		myRelLayout = new RelativeLayout(this);
		// Ids 0 to 6 are what the RIGHT_OF rules below refer to, chaining six screen-sized pages
		// left to right into one wide strip.
		myRelLayout.setId(0);

		RelativeLayout view = new RelativeLayout(this);
		view.setBackgroundResource(R.drawable.s0);
		view.setOnTouchListener(this);
		view.setId(1);

		LayoutParams myParam = new LayoutParams(Constant.SCREEN_WIDTH,
				Constant.SCREEN_HEIGHT);
		myParam.addRule(RelativeLayout.ALIGN_LEFT, 0);
		myRelLayout.addView(view, myParam);

		view = new RelativeLayout(this);
		view.setBackgroundResource(R.drawable.s1);
		view.setId(2);
		view.setOnTouchListener(this);

		myParam = new LayoutParams(Constant.SCREEN_WIDTH,
				Constant.SCREEN_HEIGHT);
		myParam.addRule(RelativeLayout.RIGHT_OF, 1);
		myRelLayout.addView(view, myParam);

		view = new RelativeLayout(this);
		view.setBackgroundResource(R.drawable.s2);
		view.setId(3);
		view.setOnTouchListener(this);

		myParam = new LayoutParams(Constant.SCREEN_WIDTH,
				Constant.SCREEN_HEIGHT);
		myParam.addRule(RelativeLayout.RIGHT_OF, 2);
		myRelLayout.addView(view, myParam);

		view = new RelativeLayout(this);
		view.setBackgroundResource(R.drawable.s3);
		view.setId(4);
		view.setOnTouchListener(this);

		myParam = new LayoutParams(Constant.SCREEN_WIDTH,
				Constant.SCREEN_HEIGHT);
		myParam.addRule(RelativeLayout.RIGHT_OF, 3);
		myRelLayout.addView(view, myParam);

		view = new RelativeLayout(this);
		view.setBackgroundResource(R.drawable.s4);
		view.setId(5);
		view.setOnTouchListener(this);

		myParam = new LayoutParams(Constant.SCREEN_WIDTH,
				Constant.SCREEN_HEIGHT);
		myParam.addRule(RelativeLayout.RIGHT_OF, 4);
		myRelLayout.addView(view, myParam);

		// The sixth page uses the same background as the first, so the end of the strip matches
		// its start.
		view = new RelativeLayout(this);
		view.setBackgroundResource(R.drawable.s0);
		view.setOnTouchListener(this);
		view.setId(6);

		myParam = new LayoutParams(Constant.SCREEN_WIDTH,
				Constant.SCREEN_HEIGHT);
		myParam.addRule(RelativeLayout.RIGHT_OF, 5);
		myRelLayout.addView(view, myParam);

		myScrollView.addView(myRelLayout);

		baseRealtive.removeAllViews();
		myParam = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.MATCH_PARENT);
		myParam.addRule(RelativeLayout.ALIGN_LEFT, 0);

		// WRAP_CONTENT width lets the scroll view hold the whole six-page strip.
		baseRealtive.addView(myScrollView, myParam);

		headingImg = new ImageView(this);
		headingImg.setBackgroundResource(R.drawable.title);
		headingImg.setMinimumWidth((int) (205 * Constant.SCALE));
		headingImg.setMinimumHeight((int) (105 * Constant.SCALE));

		headingImg.measure(Constant.SCREEN_WIDTH, Constant.SCREEN_HEIGHT);
		myParam = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// Centers the title horizontally: (width minus measured width) divided by two via a shift.
		int left = (Constant.SCREEN_WIDTH - headingImg.getMeasuredWidth()) >> 1;
		myParam.setMargins(left, (int) (26 * Constant.SCALE), 0, 0);
		myParam.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);

		baseRealtive.addView(headingImg, myParam);

		langSelButton = new ImageButton(this);
		langSelButton.setBackgroundResource(R.drawable.language_icon);
		langSelButton.setMinimumWidth((int) (32 * Constant.SCALE));
		langSelButton.setMinimumHeight((int) (31 * Constant.SCALE));
		langSelButton.setId(Constant.LANG_SEL_BUTTON);
		langSelButton.setOnTouchListener(this);
		langSelButton.setOnTouchListener(this);

		langSelButton.measure(Constant.SCREEN_WIDTH, Constant.SCREEN_HEIGHT);
		myParam = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		if (Constant.DEBUG)
			System.out.println((Constant.SCREEN_WIDTH - langSelButton
					.getMeasuredWidth())
					+ "headingImg.getMeasuredWidth()>>"
					+ langSelButton.getMeasuredWidth());
		// Places the language button against the right edge, three scaled pixels in from it.
		left = (Constant.SCREEN_WIDTH - langSelButton.getMeasuredWidth())
				- (int) (3 * Constant.SCALE);
		myParam.setMargins(left, (int) (6 * Constant.SCALE), 0, 0);
		myParam.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
		myParam.addRule(RelativeLayout.ALIGN_RIGHT, 0);

		baseRealtive.addView(langSelButton, myParam);

		tapMsg = new TextView(this);
		tapMsg.setText(R.string.TAP_MSG);
		tapMsg.setTextColor(Color.WHITE);
		tapMsg.setTextSize(22.0f * Constant.FONT_SCALE);
		tapMsg.setTypeface(Typeface.DEFAULT_BOLD);
		tapMsg.setGravity(Gravity.CENTER_HORIZONTAL);

		tapMsg.measure(Constant.SCREEN_WIDTH, Constant.SCREEN_HEIGHT);

		myParam = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		left = (Constant.SCREEN_WIDTH - tapMsg.getMeasuredWidth()) >> 1;
		// Puts the tap prompt four text-heights above the bottom of the screen.
		myParam.setMargins(left, Constant.SCREEN_HEIGHT - (tapMsg
				.getMeasuredHeight() << 2), 0, 0);
		myParam.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);

		baseRealtive.addView(tapMsg, myParam);

		myParam = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		setContentView(baseRealtive, myParam);
		StateManager.setStates(StateManager.NONE, StateManager.MAIN_SCREEN);
		// Consumes every touch on the scroll view itself so the user cannot drag the strip; it
		// moves only through the animation and through scrollTo/smoothScrollBy.
		myScrollView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		relAnim = AnimationUtils.loadAnimation(this, R.anim.scroll);
		animStatTime = AnimationUtils.currentAnimationTimeMillis();
		if (Constant.DEBUG)
			System.out.println("animStatTime>>" + animStatTime);
		// The start time is recorded so that onTouch can work out where the looping animation was
		// at the moment of the tap.
		relAnim.setStartTime(animStatTime);
		myRelLayout.setAnimation(relAnim);

		XMLData.init();

		// All downloaded content lives under Android/data/<package> on external storage.
		basePath = Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/Android/data/" + getPackageName();
		if (Constant.DEBUG)
			System.out.println("basePath>>" + basePath);

		checkForFoldders();

		ec = getSharedPreferences("ec", Context.MODE_PRIVATE);
		localeStr = ec.getString("AppLanguage", "xx");

		if (Constant.DEBUG)
			System.out.println("MyScrollView.isPush>>" + isPush);
		msp = new MySoundPlayer(mainActivity);
		// The language code is re-read here because reassignLocaleSettings may have run before the
		// preferences were opened.
		if (localeStr.compareTo("xx") == 0) { // for first time only
			showLanguageSelScreen();
		} else {
			setApplicationsLanguage(localeStr);
			// The network check, which also allows the voice sound to start, runs only when
			// content is present and the language screen is not in front.
			if (contentsDownloaded && !isLangSelActivityRunning) {
				checkForNetworkStatus();
			}
		}

		// Registered here and unregistered only in exitApp.
		registerSDCardStateChangeListener();

		// The launch counter and the rate-us dialog are skipped on push launches.
		if(!getIntent().getBooleanExtra("push", false))		
		showRateUsDlg();

	}
	
	/**
	 * Starts LanguageSel and hides the splash overlays. The flag set here makes onTouch ignore the
	 * splash, and makes onResume start the screen again if it is interrupted.
	 */
	private void showLanguageSelScreen() {
		if (Constant.DEBUG)
			System.out.println("showLanguageSelScreen");
		Intent myIntent = new Intent(this, LanguageSel.class);
		myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		this.startActivity(myIntent);
		isLangSelActivityRunning = true;
		if (headingImg != null) {
			headingImg.setVisibility(View.INVISIBLE);
		}
		if (langSelButton != null) {
			langSelButton.setVisibility(View.INVISIBLE);
		}
		if (tapMsg != null) {
			tapMsg.setVisibility(View.INVISIBLE);
		}
		if (Constant.DEBUG)
			System.out.println("stop from lang select");
		if (Constant.DEBUG)
			System.out.println("msp.mBound>>" + msp.mBound);
		// The voice sound can be stopped only once the sound service is bound.
		if (msp.mBound)
			msp.stopVoiceSound();
	}

	/**
	 * The flag makes onResume reopen the about screen after an interruption and makes onTouch
	 * ignore taps meanwhile.
	 */
	private void showAboutScreen() {
		if (Constant.DEBUG)
			System.out.println("showInfoSelScreen");
		isAboutActivityRunning = true;
		Intent myIntent = new Intent(MyScrollView.this, AboutActivity.class);
		myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		this.startActivity(myIntent);
	}

	/**
	 * Applies a language code such as "en_US" by keeping its first two characters ("en"), so the
	 * code must be at least two characters long. It then rebuilds the title and prompt with the
	 * new resources, saves the choice and checks for content.
	 */
	public void setApplicationsLanguage(String langStr) {
		// On the very first run onCreate skipped the network check because no language existed
		// yet, so it is run here instead.
		if (localeStr.compareTo("xx") == 0) { // for first time only
			if (contentsDownloaded)
				checkForNetworkStatus();
		}

		// The push registration is repeated when the language changes, presumably so the server
		// can hold the new language.
		if (Locale.getDefault().toString().compareTo(langStr) != 0) {
			if (Constant.DEBUG)
				System.out.println("C2DMRegister from setApplicationsLanguage");
			new C2DMRegister(MyScrollView.this);
		}

		String s = langStr.substring(0, 2);
		Locale locale = new Locale(s);
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;

		// Updating the base context's configuration is what makes later getText and setText calls
		// return strings in the new language.
		getBaseContext().getResources().updateConfiguration(config,
				getBaseContext().getResources().getDisplayMetrics());

		localeStr = s;

		// The title is rebuilt rather than reused so that a language-specific R.drawable.title is
		// picked up.
		baseRealtive.removeView(headingImg);
		headingImg = new ImageView(this);
		headingImg.setBackgroundResource(R.drawable.title);
		headingImg.setMinimumWidth((int) (205 * Constant.SCALE));
		headingImg.setMinimumHeight((int) (105 * Constant.SCALE));

		headingImg.measure(Constant.SCREEN_WIDTH, Constant.SCREEN_HEIGHT);
		LayoutParams myParam = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		int left = (Constant.SCREEN_WIDTH - headingImg.getMeasuredWidth()) >> 1;
		myParam.setMargins(left, (int) (26 * Constant.SCALE), 0, 0);
		myParam.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);

		baseRealtive.addView(headingImg, myParam);
		tapMsg.setText(R.string.TAP_MSG);
		headingImg.setVisibility(View.VISIBLE);
		langSelButton.setVisibility(View.VISIBLE);

		tapMsg.measure(Constant.SCREEN_WIDTH, Constant.SCREEN_HEIGHT);

		myParam = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		left = (Constant.SCREEN_WIDTH - tapMsg.getMeasuredWidth()) >> 1;
		myParam.setMargins(left, Constant.SCREEN_HEIGHT - (tapMsg
				.getMeasuredHeight() << 2), 0, 0);
		if (Constant.DEBUG)
			System.out.println(tapMsg.getMeasuredWidth() + " tapMsg>>"
					+ tapMsg.getText());
		tapMsg.setVisibility(View.VISIBLE);
		myParam.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
		// The prompt's position depends on its measured width in the new language, so the layout
		// params are replaced.
		baseRealtive.updateViewLayout(tapMsg, myParam);

		Editor edit = ec.edit();
		edit.putString("AppLanguage", localeStr);
		edit.commit();

		if (Constant.DEBUG)
			System.out.println(mainActivity.getString(R.string.app_name)
					+ " current selected language is >>"
					+ Locale.getDefault().getLanguage() + " " + localeStr);
		isLangSelected = true;
		// Content is checked only after a language exists, which keeps onTouch's isLangSelected
		// gate and the download in step.
		checkDownloadedContents();
	}

	boolean isRetry;
	boolean contentsDownloaded;

	/**
	 * Decides whether the bundled gallery content is already on external storage. If the storage
	 * is missing it shows a dialog that can only exit; if the content is present it goes on to the
	 * push check; otherwise it starts the download. The content counts as present when at least
	 * two entries under basePath have "_gal" in their name and the "unzipCompleate" preference is
	 * true.
	 */
	private void checkDownloadedContents() {
		if (Constant.DEBUG)
			Log.i("MyScrollView",
					"checkDownloadedContents SD CARD STATE"
							+ Environment.getExternalStorageState());
		String state = Environment.getExternalStorageState();
		// These storage states make basePath unusable, so the only way out is the dialog's OK
		// button, which exits.
		if (Environment.MEDIA_UNMOUNTED.equals(state)
				|| "checking".equals(state) || "nofs".equals(state)
				|| "removed".equals(state) || "shared".equals(state)) {

			if (Constant.DEBUG)
				Log.i("MyScrollView",
						"SD CARD STATE 1 :" + Environment.getExternalStorageState());

			sdCardAlertDialog = new AlertDialog.Builder(mainActivity).create();
			sdCardAlertDialog.setMessage(getText(R.string.NO_SD_CARD));
			sdCardAlertDialog.setButton(getText(R.string.POP_OK),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							exitApp();
							sdCardAlertDialog.cancel();
						}
					});

			sdCardAlertDialog.show();
			// Consumes every key except the volume keys, so back cannot dismiss the dialog without
			// exiting.
			sdCardAlertDialog.setOnKeyListener(new OnKeyListener() {
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_VOLUME_UP
							|| keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
						return false;
					} else {
						if (Constant.DEBUG)
							System.out.println("on back key pressed");
						return true;
					}

				}
			});
		} else {
			if (Constant.DEBUG)
				System.out.println("checking contents folders");
			if (proDig != null) {
				if (Constant.DEBUG)
					System.out.println(" proDig.isShowing()>>"
							+ proDig.isShowing());
			}

			SharedPreferences ec = MyScrollView.getInstance()
					.getSharedPreferences("ec", Context.MODE_PRIVATE);
			boolean isUnzipCompleate = ec.getBoolean("unzipCompleate", false);
			if (Constant.DEBUG)
				System.out.println("isUnzipCompleate>>" + isUnzipCompleate);
			int cnt = 0;
			File fnames[] = new File(MyScrollView.basePath).listFiles();
			for (int i = 0; fnames != null && i < fnames.length; i++) {
				File f = fnames[i];
				if (f.getName().contains("_gal")) {
					cnt++;
				}
			}
			// For example, folders named "a_gal" and "b_gal" plus a completed unzip count as
			// downloaded. A single folder, or an unzip cut short, starts the download again.
			if (cnt >= 2 && isUnzipCompleate) {
				contentsDownloaded = true;
				checkForPushNotification();
				return;
			}

			// An open download dialog means a download is already running, so no second one is
			// started.
			if (proDig != null) {
				if (proDig.isShowing())
					return;
			}

			// The flag is cleared before downloading so that an interrupted run is detected on the
			// next check.
			Editor edit = ec.edit();
			edit.putBoolean("unzipCompleate", false);
			edit.commit();

			if (Constant.DEBUG)
				System.out.println("starting DownloadContents");

			proDig = new ProgressDialog(this);
			proDig.setMessage(getText(R.string.POP_CONTENT_DOWNLOAD));
			proDig.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			proDig.setProgress(0);

			proDig.getWindow().setGravity(Gravity.BOTTOM);
			proDig.setCancelable(false);
			// Search and every key other than back and volume are swallowed. Back on key-up is
			// passed to onKeyUp, which offers the exit dialog while the main screen is current.
			proDig.setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						android.view.KeyEvent event) {

					if (keyCode == KeyEvent.KEYCODE_SEARCH) {
						Log.d("KeyPress", "search");
						return true;
					}

					else {
						if (event.getAction() == KeyEvent.ACTION_UP
								&& keyCode == KeyEvent.KEYCODE_BACK) {
							if (Constant.DEBUG)
								Log.i("MS",
										"Content Downloading Pressed BACK KEY");
							onKeyUp(KeyEvent.KEYCODE_BACK, event);
							return true;
						} else if (event.getKeyCode() != KeyEvent.KEYCODE_VOLUME_UP
								&& event.getKeyCode() != KeyEvent.KEYCODE_VOLUME_DOWN) {
							return true;
						}
						return false;
					}
				}

			});
			proDig.show();

			// With expansion files, ECDownloader first looks up the file's URL. onResume reads the
			// result and calls startContentDownloading.
			if (Constant.USE_APK_EXPANSION) {
				if (Constant.DEBUG)
					System.out.println("creating ECDownloader object....");

				Intent myIntent = new Intent(this, ECDownloader.class);
				this.startActivity(myIntent);
				aepDownloading = true;
				return;
			}

			fileIoContent = new FileOperation();
			// The package size is chosen by screen height: up to 500 uses small, up to 1000
			// medium, anything taller large. An 800-pixel-high screen, for example, gets the
			// medium zip.
			if (Constant.SCREEN_HEIGHT <= 500) {
				fileIoContent.setPath(5,
						basicdataUrl + "small/ecGal.zip", 0);
			} else if (Constant.SCREEN_HEIGHT <= 1000) {
				fileIoContent.setPath(5,
						basicdataUrl + "medium/ecGal.zip", 0);
			} else if (Constant.SCREEN_HEIGHT > 1000) {
				fileIoContent.setPath(5,
						basicdataUrl + "large/ecGal.zip", 0);
			}
			fileIoContent.execute();
		}

	}

	/**
	 * Swaps the horizontal download dialog for a spinner with the unzip message, keeping the same
	 * key handling. proDig must already exist, because it is dismissed first.
	 */
	public void changeProgressDialog() {
		proDig.dismiss();
		proDig = new ProgressDialog(this);
		proDig.setMessage(getText(R.string.POP_CONTENT_UNZIP));
		proDig.setProgressStyle(ProgressDialog.STYLE_SPINNER);

		proDig.getWindow().setGravity(Gravity.BOTTOM);
		proDig.setCancelable(false);

		proDig.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					android.view.KeyEvent event) {

				if (keyCode == KeyEvent.KEYCODE_SEARCH) {
					Log.d("KeyPress", "search");
					return true;
				}

				else {
					if (event.getAction() == KeyEvent.ACTION_UP
							&& keyCode == KeyEvent.KEYCODE_BACK) {
						if (Constant.DEBUG)
							Log.i("MS", "Content Downloading Pressed BACK KEY");
						onKeyUp(KeyEvent.KEYCODE_BACK, event);
						return true;
					} else if (event.getKeyCode() != KeyEvent.KEYCODE_VOLUME_UP
							&& event.getKeyCode() != KeyEvent.KEYCODE_VOLUME_DOWN) {
						return true;
					}
					return false;
				}
			}
		});
		proDig.show();

	}

	/**
	 * Downloads the expansion file whose URL onResume copied from ECDownloader; the expected size
	 * is in aepFileSize.
	 */
	public void startContentDownloading() {
		
		fileIoContent = new FileOperation();

		fileIoContent.setPath(5, aepUrl, 0);
		fileIoContent.execute();
	}

	/**
	 * Handles a push delivered while this activity already exists; isPushRecd is set elsewhere
	 * before that delivery. The payload is "*"-separated: token, value, and for token 6 three
	 * skipped fields, then the product id and the message. For example, "4*3" gives token 4, value
	 * 3 and ispushValue 2.
	 */
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (Constant.DEBUG)
			System.out.println("here onNewIntent........");

		if (isPushRecd) {
			boolean isPush = intent.getBooleanExtra("push", false);
			// The extra is cleared on the intent so the same push is not treated as new again
			// later.
			intent.putExtra("push", false);
			MyScrollView.isPush = isPush;
			if (Constant.DEBUG)
				Log.i("MyscrollView", "ON is Push " + isPush);
			if (isPush) {
				isPushRecd = false;
				String payload = intent.getStringExtra("payload");

				StringTokenizer stoken = new StringTokenizer(payload, "*");
				token = Integer.parseInt(stoken.nextToken());
				value = Integer.parseInt(stoken.nextToken());

				// Only the purchase payload carries further fields; a short payload makes
				// nextToken throw.
				if (token == 6) {
					stoken.nextToken();
					stoken.nextToken();
					stoken.nextToken();

					this.pn_productID = stoken.nextToken();
					this.pn_purchaseMsg = stoken.nextToken();
				}
				ispushValue = value;
				if (token != 6)
					ispushValue--; // the lists' row, as actionoOnPushNotification leaves it on a cold start
				if (Constant.DEBUG)
					Log.i("MyscrollView", "PAYLOAD " + payload);
				if (Constant.DEBUG)
					Log.i("MyscrollView", "ON  Data PUSHED TOKEN " + token
							+ " Value " + value + " pn_productID "
							+ this.pn_productID + " pn_purchaseMsg "
							+ this.pn_purchaseMsg);
				reassignLocaleSettings();
				enableTouch = true;

				// Only the purchase dialog is opened straight away here; for other tokens the
				// fields are just recorded.
				if (token == 6) {
					if (Constant.DEBUG)
						Log.i("MyscrollView", "onNewIntent actionoOnPushNotification " + token
						+ " Value " + value + " pn_productID "
						+ this.pn_productID + " pn_purchaseMsg "
						+ this.pn_purchaseMsg);
					actionoOnPushNotification();
				}
			}
		}
	}

	/**
	 * Waits 30 ms so the window has been laid out before the status bar height is measured and the
	 * launch intent is checked for a push.
	 */
	public void checkForPushNotification() {

		myScrollView.postDelayed(new Runnable() {
			public void run() {
				getSaveHeightOfStatus_Title_Bar();
				if (Constant.DEBUG)
					Log.i("MS","ENTERING IN PUSH NOTIFICATION FROM onCreate");
				handlePushNotification(getIntent());
			}
		}, 30);

	}

	/**
	 * Cold-start push path. When the splash is still scrolling it stops it at once, with every tab
	 * visible. stopScrollingSplash then runs ProgressBr, and because isPush is now true,
	 * ProgressBr's onPostExecute calls actionoOnPushNotification.
	 */
	private void handlePushNotification(Intent i) {

		boolean isPush = i.getBooleanExtra("push", false);

		if (Constant.DEBUG)
			Log.i("MyscrollView", "PAYLOAD " + i.getStringExtra("payload"));
		MyScrollView.isPush = isPush;
		if (Constant.DEBUG)
			Log.i("MyscrollView", "ON is Push " + isPush);
		if (isPush) {

			String payload = i.getStringExtra("payload");
			// Same payload format as in onNewIntent; here ispushValue is not decremented, because
			// actionoOnPushNotification does that on this path.
			StringTokenizer stoken = new StringTokenizer(payload, "*");
			token = Integer.parseInt(stoken.nextToken());
			value = Integer.parseInt(stoken.nextToken());

			if (token == 6) {
				stoken.nextToken();
				stoken.nextToken();
				stoken.nextToken();

				this.pn_productID = stoken.nextToken();
				this.pn_purchaseMsg = stoken.nextToken();
			}
			ispushValue = value;
			if (Constant.DEBUG)
				Log.i("MyscrollView", "PAYLOAD " + payload);
			if (Constant.DEBUG)
				Log.i("MyscrollView", "ON  Data PUSHED TOKEN " + token
						+ " Value " + value + " pn_productID "
						+ this.pn_productID + " pn_purchaseMsg "
						+ this.pn_purchaseMsg);
			reassignLocaleSettings();
			enableTouch = true;

			if (isTouched == false) { // splash still running, stop it first
				myRelLayout.clearAnimation();
				loadDialog = new MyDialog(this);
				// Setting frameCounter to 6 makes addAbsoluteView show all six tabs without the
				// staggered reveal.
				frameCounter = 6;

				isTouched = true;

				stopScrollingSplash();

			} else {
				if (Constant.DEBUG)
					Log.i("MyscrollView", "Directly RUNNING actionoOnPushNotification "
							+ token + " Value " + value);
			}
		}
	}

	/**
	 * Carries out a parsed push. Token 1 opens the episode list, token 2 a game screen (value 1
	 * the first, anything else the second), token 4 behind the scenes, and token 6 the purchase
	 * dialog. Any other token does nothing.
	 */
	private void actionoOnPushNotification() {
		if (token == 1) { // loadEpisodeList
			ispushValue--;
			currentViewId = 1;
			navigateToNextView();
		} else if (token == 2) { // gamepromotion
			if (value == 1) {
				if (Constant.DEBUG)
					Log.i("MS",
							"actionoOnPushNotification : GAMEPROMOTION 1");
				ispushValue--;
				currentViewId = 5;
				navigateToNextView();
			} else {
				if (Constant.DEBUG)
					Log.i("MS",
							"actionoOnPushNotification : GAMEPROMOTION 2");
				ispushValue--;
				currentViewId = 6;
				navigateToNextView();
			}
			// Only the game branch clears isPush; the list screens may still read it afterwards.
			isPush = false;
		} else if (token == 4) { // bts
			ispushValue--;
			currentViewId = 4;
			navigateToNextView();
		} else if (token == 6) { // Purchase Dialog
			Intent trIntent = new Intent(Intent.ACTION_MAIN);
			trIntent.setClass(MyScrollView.mainActivity, PurchaseDialog.class);
			// NEW_TASK is set on the purchase dialog, as onResume does when it reopens it.
			trIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(trIntent);
		}
	}

	/**
	 * With Wi-Fi or mobile data it lets the voice sound start. With no active network, or any
	 * other network type, it shows the offline dialog, whose OK button starts the sound instead.
	 */
	private void checkForNetworkStatus() {
		ConnectivityManager cm = (ConnectivityManager) mainActivity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni == null) {
			ShowErrorOnConnection(R.string.POP_OFFLINE);
		} else if (((ni.getType() == ConnectivityManager.TYPE_WIFI) || (ni
				.getType() == ConnectivityManager.TYPE_MOBILE))) {
			if (Constant.DEBUG)
				System.out.println(msp.mBound + " NWTYPE : " + ni.toString());
			startVoiceSound = true;

		} else {
			ShowErrorOnConnection(R.string.POP_OFFLINE);
		}
	}

	/**
	 * Counts only Wi-Fi and mobile networks as available; any other active type returns false,
	 * like no network at all.
	 */
	public boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) mainActivity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni == null
				|| !((ni.getType() == ConnectivityManager.TYPE_WIFI) || (ni
						.getType() == ConnectivityManager.TYPE_MOBILE))) {
			return false;
		} else
			return true;
	}

	/**
	 * Counts launches in the "apprater" preferences and shows the rate dialog once the count
	 * reaches 4. "No" stores 2, so the dialog returns on the third launch after that (2 becomes 3,
	 * 3 becomes 4, then it shows). "Yes" stores -1, which fails the non-negative test for good;
	 * when offline it stores 2 instead, so the request comes back.
	 */
	public void showRateUsDlg() {

		SharedPreferences prefs = getSharedPreferences("apprater", Context.MODE_PRIVATE);
		launch_count = prefs.getInt("launch_count", 0);

		if (Constant.DEBUG)
			System.out.println("launch_count>>>>>>>>>>>>" + launch_count);

		final Editor editor = prefs.edit();
		if (launch_count >= 0) {

			if (launch_count < NoOfLaunces) {
				launch_count++;
				if (Constant.DEBUG)
					System.out.println("saving launch_count>>" + launch_count);
				editor.putInt("launch_count", launch_count);
				editor.commit();

			} else {

				final AlertDialog rateUsAlertDialog = new AlertDialog.Builder(
						this).create();

				TextView myMsg = new TextView(this);
				myMsg.setText(getText(R.string.RATE_US_MSG));
				myMsg.setGravity(Gravity.CENTER_HORIZONTAL);

				rateUsAlertDialog.setView(myMsg);
				rateUsAlertDialog.setButton(getText(R.string.AP_NO),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								launch_count = 2;
								editor.putInt("launch_count", launch_count);
								editor.commit();
								rateUsAlertDialog.cancel();
							}
						});

				rateUsAlertDialog.setButton2(getText(R.string.AP_YES),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								String url = "market://details?id=com.ec.app";
								Intent browserIntent = new Intent(
										Intent.ACTION_VIEW, Uri.parse(url));
								startActivity(browserIntent);
								if (!isNetworkAvailable()) {
									launch_count = 2;
									editor.putInt("launch_count", launch_count);
									editor.commit();
								}else{
									launch_count = -1;
									editor.putInt("launch_count", launch_count);
									editor.commit();
								}
								
								rateUsAlertDialog.cancel();
							}
						});
				rateUsAlertDialog.show();
				// Every key except volume is swallowed, so the dialog closes only through its two
				// buttons.
				rateUsAlertDialog.setOnKeyListener(new OnKeyListener() {
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						if (keyCode == KeyEvent.KEYCODE_VOLUME_UP
								|| keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
							return false;
						} else {
							if (Constant.DEBUG)
								System.out.println("on back key pressed");
							return true;
						}

					}
				});
			}
		}
	}

	/**
	 * Reports a purchased product id on a background thread with a single GET that includes the
	 * device IMEI, game id 1 and the product id. The base address comes from the "PN_IP"
	 * preference or the built-in default. The reply is read once into a 3072-byte buffer and only
	 * logged, and failures are only logged.
	 */
	public static void sendDataToserver(final String productId) {

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					SharedPreferences ec = mainActivity.getSharedPreferences(
							"ec", 0);
					String IP_URL = ec.getString("PN_IP",
							"http://global.studio.example/APNS_EC_PHP/");
					String path = IP_URL+"enterProductAndroid.php?imi="
							+ Constant.Device.IMEI + "&gid="
							+ ((1)) + "&pid=" + productId;
					if (Constant.DEBUG)
						System.out.println("purchase data>>" + path);

					URL url = new URL(path);
					HttpURLConnection urlConnection = (HttpURLConnection) url
							.openConnection();
					urlConnection.setConnectTimeout(30 * 1000);
					urlConnection.setReadTimeout(30 * 1000);
					urlConnection.setRequestMethod("GET");
					urlConnection.setDoOutput(true);
					urlConnection.connect();

					int responseCode = urlConnection.getResponseCode();
					if (Constant.DEBUG)
						Log.i("sendDataToserver ", " Response code of Connection "
								+ responseCode);

					InputStream is = urlConnection.getInputStream();
					byte buffer[] = new byte[3072];
					is.read(buffer);
					String recvResponse = new String(buffer);
					recvResponse = recvResponse.trim();
					if (Constant.DEBUG)
						Log.i("sendDataToserver ", recvResponse + "");
					is.close();

				} catch (MalformedURLException e) {
					if (Constant.DEBUG)
						Log.i("sendDataToserver",
								"MalformedURLException" + e);
					e.printStackTrace();
				} catch (IOException e) {
					if (Constant.DEBUG)
						Log.i("C2DMRegister", "IOException" + e);
					e.printStackTrace();
				}
			}
		}).start();

	}

	/**
	 * After a one-second delay it checks the network again. When online, it closes any open
	 * download dialog and reruns checkDownloadedContents; otherwise it shows the retry/OK offline
	 * alert (title 0).
	 */
	public void checkForNetworkStatusForContents() {
		myScrollView.postDelayed(new Runnable() {
			public void run() {
				ConnectivityManager cm = (ConnectivityManager) mainActivity
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo ni = cm.getActiveNetworkInfo();
				if (ni == null) {
					ShowErrorAlerts(0, R.string.POP_OFFLINE_CONTENT);
				} else if (((ni.getType() == ConnectivityManager.TYPE_WIFI) || (ni
						.getType() == ConnectivityManager.TYPE_MOBILE))) {
					if (Constant.DEBUG)
						System.out.println("checkDownloadedContents called from checkForNetworkStatusForContents");
					if (proDig != null && proDig.isShowing()) {
						proDig.dismiss();
					}
					checkDownloadedContents();
				} else {
					ShowErrorAlerts(0, R.string.POP_OFFLINE_CONTENT);
				}
			}
		}, 1000);

	}

	/**
	 * Shows a one-button alert. When the message is POP_OFFLINE, pressing OK also lets the voice
	 * sound start, so the sound still begins when there is no network.
	 */
	public void ShowErrorOnConnection(int message) {

		AlertDialog.Builder alertDialog = new AlertDialog.Builder(mainActivity);
		alertDialog.setMessage(message);
		alertDialog.setNeutralButton(R.string.POP_OK,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface alertDialog, int which) {
						if (R.string.POP_OFFLINE == message)
							startVoiceSound = true;
						alertDialog.dismiss();
					}
				});
		// Every key except volume is swallowed, so only OK closes it.
		alertDialog.setOnKeyListener(new OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (Constant.DEBUG)
					Log.i("MyScrollView AlertDialog", "Key pressed " + message);
				if (keyCode == KeyEvent.KEYCODE_VOLUME_UP
						|| keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
					return false;
				} else {
					return true;
				}

			}
		});
		alertDialog.show();
	}

	/**
	 * The title argument selects the behaviour. -1 is an XML data failure: Retry runs ProgressBr
	 * online again, OK runs it in offline mode from local files. 0 is missing content while
	 * offline, with Retry and OK. 1 is a failed download, whose second button is Quit and exits
	 * the app. Retry for 0 and 1 reruns checkDownloadedContents.
	 */
	public void ShowErrorAlerts(final int title, final int message) {
		alertDialog = null;

		if (Constant.DEBUG)
			System.out.println("ShowErrorAlerts.........................."
					+ title);
		int negativeButton;
		alertDialog = new AlertDialog.Builder(mainActivity).create();
		if (title == 1)
			negativeButton = R.string.AP_QUIT;
		else
			negativeButton = R.string.POP_OK;
		alertDialog.setMessage(getText(message));
		alertDialog.setButton(getText(R.string.AP_RETRY),
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						isShowingAlert = false;
						switch (title) {
						case -1:
							if (Constant.DEBUG)
								System.out.println("in retry pressed -1..........");
							isRetry = true;
							loadDialog = new MyDialog(
									mainActivity);
							// lastSelectedViewId is recorded so the load can be related to the
							// screen that was selected.
							lastSelectedViewId = currentViewId;
							new ProgressBr().execute();
							dialog.dismiss();
							break;
						case 0:
						case 1:
							if (Constant.DEBUG)
								System.out.println("retry clicked................");
							isRetry = true;
							if (proDig != null)
								proDig.dismiss();
							dialog.cancel();
							checkDownloadedContents();
							break;
						}
					}
				});

		alertDialog.setButton2(getText(negativeButton),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						isShowingAlert = false;
						switch (title) {
						case -1:
							enableTouch = true;
							isRetry = false;
							// With the offline flag set, ProgressBr reads the local XML files
							// instead of the server's.
							Constant.isLoginOFFLine = true;
							lastSelectedViewId = currentViewId;
							new ProgressBr().execute();
							break;
						case 0:
							enableTouch = true;
							if (Constant.DEBUG)
								System.out.println("OK clicked................");
							isRetry = false;
							if (Constant.DEBUG)
								System.out.println("ok pressed");
							if (proDig != null)
								proDig.dismiss();
							dialog.cancel();
							break;
						case 1:
							enableTouch = true;
							if (Constant.DEBUG)
								System.out.println("QUIT clicked................");
							isRetry = false;
							if (proDig != null)
								proDig.dismiss();

							dialog.cancel();
							exitApp();

							break;
						}
					}
				}

		);
		alertDialog.setOnKeyListener(new OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Any key press, even a swallowed one, clears isShowingAlert, so onResume will not
				// replace this dialog afterwards.
				isShowingAlert = false;
				if (Constant.DEBUG)
					Log.i("MS ", " Coming in DiaLog onKey action "
							+ event.getAction() + " keycode>>" + keyCode);
				switch (keyCode) {
				case KeyEvent.KEYCODE_VOLUME_UP:
				case KeyEvent.KEYCODE_VOLUME_DOWN:
					return false;
				}

				return true;
			}
		});
		// Set before show so that an onResume racing the dialog still sees it.
		isShowingAlert = true;
		alertDialog.show();

	}

	/**
	 * Turns the tapped splash into the tab screen. It cancels the scroll task, drops the title,
	 * language button and prompt, and keeps only the page the scroll stopped on. It records that
	 * offset and stops the voice, then runs ProgressBr, which loads the data and adds the tab grid
	 * on success.
	 */
	private void stopScrollingSplash() {
		if (scanTask != null) {
			scanTask.cancel();
			scanTask = null;
			if (Constant.DEBUG)
				System.out.println("stopped sheduled task....");
		}

		baseRealtive.removeView(headingImg);
		baseRealtive.removeView(langSelButton);
		baseRealtive.removeView(tapMsg);

		headingImg = null;
		langSelButton = null;
		tapMsg = null;

		removeOtherViews();

		System.gc();

		// After removeOtherViews has scrolled to 0 this is normally 0. dispatchKeyEvent pins the
		// view to scrollX from now on.
		lockX = myScrollView.getScrollX();
		scrollX = lockX;

		isTouched = true;
		if (Constant.DEBUG)
			System.out.println("stop from lang stopScrollingSplash");
		if (msp.mBound)
			msp.stopVoiceSound();

		myScrollView.scrollTo(myScrollView.getScrollX(), 0);

		if (Constant.DEBUG)
			System.out.println("lockX>>>" + lockX + "scrollX>>" + scrollX
					+ " current scrollX" + myScrollView.getScrollX());
		// A fresh dialog replaces one that has already been dismissed; one that is still showing
		// is kept.
		if (loadDialog != null && !loadDialog.isShowing())
			loadDialog = new MyDialog(this);

		new ProgressBr().execute();

		if (Constant.DEBUG) {
			System.out.println("added absolute layout........");
		}
	}

	/**
	 * Single touch handler for the splash pages, the language and info buttons and the six tabs.
	 * Down shows the pressed image, cancel restores it, and up acts. While the splash runs, a tap
	 * stops it and a button opens the language screen. Once it has stopped, a tab with id 100 to
	 * 105 opens screen id minus 99, so tab 102 opens screen 3, characters.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		if (Constant.DEBUG) {
			System.out.println("enableTouch>>" + enableTouch
					+ " isExitDigOn>>" + isExitDigOn);
		}
		// Every return value is true, so touches never fall through to other handlers; these early
		// returns just drop the touch while a dialog, a retry or a download is in progress.
		if (!enableTouch || isExitDigOn)
			return true;
		if (Constant.DEBUG)
			Log.i("MS", "MS onTouch");
		if (isRetry)
			return true;
		if (proDig != null && proDig.isShowing())
			return true;
		if (Constant.DEBUG)
			System.out.println("v.getId()>>" + v.getId()
					+ " event.getAction()>>" + event.getAction());
		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN:
			if (!isTouched && v.getId() == Constant.LANG_SEL_BUTTON) {
				ImageButton btn = (ImageButton) v;
				btn.setBackgroundResource(R.drawable.language_icon_r);
			} else if (isTouched && v.getId() == Constant.INFO_BUTTON) {
				ImageButton btn = (ImageButton) v;
				btn.setBackgroundResource(R.drawable.info_button_r);
			}
			// Each tab frame 100 to 105 has a highlight image whose id is 200 higher (300 to 305),
			// so frame 101 reveals image 301.
			if (isTouched && v.getId() >= 100 && v.getId() <= 105) {
				ImageView t = (ImageView) findViewById(v.getId() - 100 + 300);
				t.setVisibility(View.VISIBLE);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			break;
		case MotionEvent.ACTION_CANCEL:
			if (!isTouched && v.getId() == Constant.LANG_SEL_BUTTON) {
				ImageButton btn = (ImageButton) v;
				btn.setBackgroundResource(R.drawable.language_icon);
			} else if (isTouched && v.getId() == Constant.INFO_BUTTON) {
				ImageButton btn = (ImageButton) v;
				btn.setBackgroundResource(R.drawable.info_button);
			} else if (isTouched && v.getId() >= 100 && v.getId() <= 105
					&& findViewById(v.getId() - 100 + 300) != null) {
				ImageView t = (ImageView) findViewById(v.getId() - 100 + 300);
				t.setVisibility(View.INVISIBLE);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (!isTouched && v.getId() == Constant.LANG_SEL_BUTTON) {
				isLangSelected = false;
				ImageButton btn = (ImageButton) v;
				btn.setBackgroundResource(R.drawable.language_icon);
				showLanguageSelScreen();
				if (Constant.DEBUG)
					System.out.println("langSelButton is pressed");
			} else if (isTouched && v.getId() == Constant.INFO_BUTTON) {
				ImageButton btn = (ImageButton) v;
				btn.setBackgroundResource(R.drawable.info_button);
				showAboutScreen();
				
			} else {
				// Nothing else runs while loading, or while the language, about, storage or
				// purchase screens are up.
				if (loadDialog != null && loadDialog.isShowing()) {
					return true;
				}
				if (isLangSelActivityRunning || isAboutActivityRunning
						|| isSDCardDialogRunning || isPurchaseDialogRunning) {
					if (Constant.DEBUG)
						System.out.println("isLangSelActivityRunning || isInfoActivityRunning");
					return true;
				}
				if (!isTouched && isLangSelected) {
					// Tapping before content exists retries the content check instead of stopping
					// the splash.
					if (!contentsDownloaded) {
						if (Constant.DEBUG)
							System.out.println("checkDownloadedContents called from on touch");
						checkDownloadedContents();
						return true;
					}
					myRelLayout.clearAnimation();
					if (Constant.DEBUG)
						System.out.println(AnimationUtils
								.currentAnimationTimeMillis()
								+ "........"
								+ (AnimationUtils
										.currentAnimationTimeMillis() - animStatTime));

					loadDialog = new MyDialog(this);

					isTouched = true;

					// position of the splash animation at the moment of the tap
					int scrolledPos = (int) (Constant.SCREEN_WIDTH * 5
							* ((AnimationUtils.currentAnimationTimeMillis() - animStatTime) % 20000L) / 20000L);
					if (Constant.DEBUG)
						System.out.println("scrolledPos>>" + scrolledPos);
					myScrollView.scrollTo(scrolledPos, 0);
					if (Constant.DEBUG) {
						System.out.println("stoped on >>"
								+ (scrolledPos / Constant.SCREEN_WIDTH));
					}
					// The scroll task below carries the view on to the next page boundary; with
					// the example, 720 moves on to 960, page index 2, and Episode_Id 1+2 = 3 is
					// that page's one-based number. The range is 2 to 6.
					Episode_Id = ((scrolledPos / Constant.SCREEN_WIDTH) + 2);
					if (Constant.DEBUG) {
						System.out.println("episode screen id>>" + Episode_Id);
					}

					Timer t = new Timer();

					scanTask = new TimerTask() {
						@Override
						public void run() {
							myScrollView.post(new Runnable() {
								@Override
								public void run() {
									// Steps one pixel every 5 ms and stops the splash once the
									// offset is a positive multiple of the view's width; the 240
									// pixels in the example take about 1.2 seconds.
									myScrollView.smoothScrollBy(1, 0);
									if (myScrollView.getMeasuredWidth() > 0
											&& ((myScrollView.getScrollX()
													% myScrollView
															.getMeasuredWidth() == 0) && (myScrollView
													.getScrollX() > 0))) {
										stopScrollingSplash();
									}
								}
							});
						}
					};

					t.schedule(scanTask, 0, 5);

					// The placement request is sent only while nothing has been bought, on
					// non-push launches, when LogoVideoActivity has an instance and the feature is
					// enabled.
					if (getPreferences(Context.MODE_PRIVATE).getBoolean("itemPurchased",false) == false && !isPush && (LogoVideoActivity.instance != null) && Constant.NEED_PLAYHAVEN) {
						PHPublisherContentRequest request = new PHPublisherContentRequest(MyScrollView.getInstance(), "character_section");
				        request.send();
					} 

				} else if (isTouched) {
					if (Constant.DEBUG)
						System.out.println(" isLoadingXMLgoing>>"
								+ isLoadingXMLgoing);
					// Tab taps are ignored while ProgressBr is still loading the data.
					if (!isLoadingXMLgoing) {

						lastSelectedViewId = currentViewId;
						if (Constant.DEBUG)
							System.out.println("before ProgressBr execution...");
						if (v.getId() >= 100 && v.getId() <= 105) {

							ImageView t = (ImageView) findViewById(v.getId()
									- 100 + 300);
							t.setVisibility(View.INVISIBLE);

							// Tab id 100 maps to screen 1, so the ids line up with
							// navigateToNextView's cases.
							currentViewId = (v.getId() - 100) + 1;
							lastSelectedViewId = currentViewId;

							navigateToNextView();
						}
					}

					return true;
				}
			}
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * Loads the screen selected by currentViewId.
	 */
	public void navigateToNextView() {

		// Cancelling the reveal early sets frameCounter to 6, so a later addAbsoluteView shows
		// every tab at once.
		if (visibilityTask != null) {
			visibilityTask.cancel();
			visibilityTask = null;
			frameCounter = 6;
		}

		if (currentViewId == 1) {
			if(Constant.DEBUG)System.out.println("create dialoag");
			loadDialog = new MyDialog(this);
			// When the list was filled from local data, the next ProgressBr pass is marked to try
			// the server again.
			if (tableView.isXMLDataDownloaded && XMLDownloader.isXMLDownloaded && !Constant.EPI_DATA_LOADED_FROM_SERVER) {
				Constant.isRETRY_TO_FETCH_INFO = true;
			}
			releaseData();
			
			getWindow().setBackgroundDrawableResource(R.drawable.episode_background);

			// The episode list is installed from a worker thread that posts setContentView back to
			// the UI thread. The dialog is dismissed only when the list already has its XML data;
			// otherwise it stays up while the list downloads.
			new Thread (new Runnable() {
				public void run() {
					tableView.requestFocus();
					tableView.requestFocusFromTouch();
					baseRealtive.post( new Runnable() {
						public void run() {
							tableView
									.CreatebackgroundThreadsFordownload();
							setContentView(tableView);
							StateManager.setStates(
									StateManager.current_screen,
									StateManager.EPI_LIST_SCREEN);
							if (Constant.DEBUG)
								System.out
										.println("in set content view");								
						}
					});

					if (Constant.DEBUG)
						System.out.println("dismiss dialog "
								+ tableView.isXMLDataDownloaded);
					if (tableView.isXMLDataDownloaded)
						loadDialog.dismiss();
				}
			}
			).start();

			// Section placement requests are skipped when the activity was started by a push.
			if (!getIntent().getBooleanExtra("push", false) && Constant.NEED_PLAYHAVEN) {
				PHPublisherContentRequest request = new PHPublisherContentRequest(
						this, "episode_section");
				request.send();
			}

		} else if (currentViewId == 2) {
			releaseData();
			getWindow().setBackgroundDrawableResource(
					R.drawable.comic_background);
			comlist.requestFocus();
			comlist.requestFocusFromTouch();
			setContentView(comlist);
			StateManager.setStates(StateManager.current_screen,
					StateManager.COMIC_LIST_SCREEN);
			comlist.initialiseLayout();
			comlist.animateLayout();
			if (!getIntent().getBooleanExtra("push", false) && Constant.NEED_PLAYHAVEN) {
				PHPublisherContentRequest request = new PHPublisherContentRequest(
						this, "comic_section");
				request.send();
			}

		} else if (currentViewId == 3) {
			releaseData();
			getWindow()
					.setBackgroundDrawableResource(R.drawable.char_background);
			ChracterList chlist = new ChracterList(this, 0, 1);
			chlist.requestFocus();
			chlist.requestFocusFromTouch();
			setContentView(chlist);
			StateManager.setStates(StateManager.current_screen,
					StateManager.CHAR_LIST_SCREEN);
			if (!getIntent().getBooleanExtra("push", false) && Constant.NEED_PLAYHAVEN) {
				PHPublisherContentRequest request = new PHPublisherContentRequest(
						this, "character_section");
				request.send();
			}

		} else if (currentViewId == 4) { // it is for behind the scenes

			// Here setContentView runs before releaseData, which still removes the old splash
			// views afterwards.
			getWindow().setBackgroundDrawableResource(R.drawable.bs_background);
			behindSCNListView.requestFocus();
			behindSCNListView.requestFocusFromTouch();
			setContentView(behindSCNListView);
			if (behindSCNListView.isXMLDataDownloaded && XMLDownloader.isXMLDownloaded && !Constant.EPI_DATA_LOADED_FROM_SERVER) {
				Constant.isRETRY_TO_FETCH_INFO = true;
			}
			releaseData();

			behindSCNListView.CreatebackgroundThreadsFordownload();
			StateManager.setStates(StateManager.current_screen,
					StateManager.BEHIND_SCN_LIST_SCREEN);

			if (!getIntent().getBooleanExtra("push", false) && Constant.NEED_PLAYHAVEN) {
				PHPublisherContentRequest request = new PHPublisherContentRequest(
						this, "bts_section");
				request.send();
			}
		} else if (currentViewId == 5) {

			releaseData();
			getWindow().setBackgroundDrawableResource(
					((Episode_Id - 1) % 5) + R.drawable.s0);

			Game1 game1 = new Game1(this);

			game1.requestFocus();
			game1.requestFocusFromTouch();
			// AbsoluteLayout params are passed so the game screen fills the window from the
			// origin.
			setContentView(
					game1,
					new AbsoluteLayout.LayoutParams(LayoutParams.MATCH_PARENT,
							LayoutParams.MATCH_PARENT, 0, 0));
			StateManager.setStates(StateManager.current_screen,
					StateManager.GAME1_PROMOTION_SCREEN);

		} else if (currentViewId == 6) {

			releaseData();
			getWindow().setBackgroundDrawableResource(
					((Episode_Id - 1) % 5) + R.drawable.s0);

			Game2 game2 = new Game2(this);
			game2.requestFocus();
			game2.requestFocusFromTouch();

			setContentView(
					game2,
					new AbsoluteLayout.LayoutParams(LayoutParams.MATCH_PARENT,
							LayoutParams.MATCH_PARENT, 0, 0));
			StateManager.setStates(StateManager.current_screen,
					StateManager.GAME2_PROMOTION_SCREEN);

		}

	}

	// releases the splash views and timers to free memory
	private void releaseData() {
		if (Constant.DEBUG)
			System.out.println("in myscroll view releasse data");
		if (scanTask != null) {
			scanTask.cancel();
			scanTask = null;
		}
		if (baseRealtive != null) baseRealtive.removeAllViews();

		if (abtBg != null) {
			// Restores full opacity before the reference is dropped.
			abtBg.setAlpha(255);
			abtBg = null;
		}
		if (aboutScroll != null) {
			aboutScroll.removeAllViews();
			aboutScroll = null;
		}
		if (myRelLayout != null) {
			myRelLayout.removeAllViews();
			myRelLayout = null;
		}
		if (myScrollView != null) {
			myScrollView.removeAllViews();
			myScrollView = null;
		}

		relAnim = null;
		Game1_Button = null;
		Game2_Button = null;
		headingImg = null;
		langSelButton = null;
		infoButton = null;

		tapMsg = null;
		System.gc();
	}

	/**
	 * Watches storage broadcasts and opens SDCardDialog as a new task when basePath is no longer a
	 * directory; events that leave the folder in place are ignored. The "file" data scheme is
	 * required because media broadcasts carry a file URI, and without it the filter would not
	 * match.
	 */
	private void registerSDCardStateChangeListener() {
		mSDCardStateChangeListener = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if (Constant.DEBUG)
					System.out.println("SDcardReceiver......  intent.getAction()>>"
							+ action + " type>>" + intent.getType());
				File f = new File(MyScrollView.basePath);
				if (!f.isDirectory()) {
					if (action.equalsIgnoreCase(Intent.ACTION_MEDIA_REMOVED)
							|| action
									.equalsIgnoreCase(Intent.ACTION_MEDIA_UNMOUNTED)
							|| action
									.equalsIgnoreCase(Intent.ACTION_MEDIA_BAD_REMOVAL)
							|| action.equalsIgnoreCase(Intent.ACTION_MEDIA_EJECT)
							|| action
									.equalsIgnoreCase(Intent.ACTION_MEDIA_CHECKING)
							|| action.equalsIgnoreCase(Intent.ACTION_MEDIA_NOFS)
							|| action.equalsIgnoreCase(Intent.ACTION_MEDIA_SHARED)) {
						if (Constant.DEBUG)
							System.out.println("SD card not available........");

						isSDCardDialogRunning = true;
						Intent trIntent = new Intent(Intent.ACTION_MAIN);
						trIntent.setClass(context, SDCardDialog.class);
						trIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(trIntent);
						clearAbortBroadcast();
					}
				}
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		filter.addAction(Intent.ACTION_MEDIA_CHECKING);
		filter.addAction(Intent.ACTION_MEDIA_NOFS);
		filter.addAction(Intent.ACTION_MEDIA_REMOVED);
		filter.addAction(Intent.ACTION_MEDIA_SHARED);
		filter.addAction(Intent.ACTION_MEDIA_EJECT);
		filter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);

		filter.addDataScheme("file");
		registerReceiver(mSDCardStateChangeListener, filter);
	}

	/**
	 * Returns the last created instance; it is null before the first onCreate.
	 */
	public static MyScrollView getInstance() {
		return mainActivity;
	}

	/**
	 * Returns false for every key, so key-down events continue to the default handling and onKeyUp
	 * makes the decisions.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				return false;
			}
		}
		return false;
	}

	/**
	 * Volume keys go to the default handling. Any other key released on the main screen opens the
	 * exit confirmation, and isExitDigOn blocks touches while it is shown. On other screens
	 * nothing happens here.
	 */
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		if (Constant.DEBUG)
			System.out.println(keyCode + " in key up>>" + event.getAction());
		if (keyCode == KeyEvent.KEYCODE_VOLUME_UP
				|| keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			if (Constant.DEBUG)
				System.out.println("in key up>>" + event.getAction());
			return super.onKeyUp(keyCode, event);
		}

					if (Constant.DEBUG)
						System.out.println("StateManager.current_screen>>"+StateManager.current_screen);
					if (StateManager.current_screen == StateManager.MAIN_SCREEN) {
						if (Constant.DEBUG)
							System.out.println("showing exit alert..");
						AlertDialog alertDialog;

						alertDialog = new AlertDialog.Builder(mainActivity)
								.create();
						alertDialog.setMessage(getText(R.string.AP_EXIT));
						alertDialog.setButton(getText(R.string.AP_NO),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										if (Constant.DEBUG)
											System.out.println("exit no>>"
													+ which);
										dialog.cancel();
										isExitDigOn = false;
									}
								});
						alertDialog.setButton2(getText(R.string.AP_YES),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										if (Constant.DEBUG)
											System.out.println("exit yes>>"
													+ which);
										exitApp();

									}
								});
						alertDialog.show();
						
						isExitDigOn = true;
						alertDialog.setOnKeyListener(new OnKeyListener() {
							public boolean onKey(DialogInterface dialog,
									int keyCode, KeyEvent event) {

								if (Constant.DEBUG)
									Log.i("MS ",
											" Coming in DiaLog onKey>>"
													+ keyCode);

								if (keyCode == KeyEvent.KEYCODE_VOLUME_UP
										|| keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
									return false;
								} else {
									if (keyCode == KeyEvent.KEYCODE_BACK
											&& event.getAction() == KeyEvent.ACTION_UP) {
										// Back closes the confirmation without exiting and lets
										// touches through again.
										dialog.cancel();
										isExitDigOn = false;
									}
									return true;
								}
							}
						});
					}
			
			return false;
	}

	/**
	 * Shuts the app down: stops sound, cancels downloads, timers and the receiver, marks
	 * "justclose", finishes, and relaunches this activity before killing the process. The
	 * relaunched onCreate sees "justclose", clears it and ends at once, so the next normal start
	 * is not affected by the flag.
	 */
	void exitApp() {
		onDestroy();
		msp.stopSound();
		ec = getInstance().getSharedPreferences("ec", Context.MODE_PRIVATE);
		Editor edit = ec.edit();
		edit.putBoolean("justclose", true);
		edit.commit();

		Constant.isLoginOFFLine = false;
		comlist.finish();
		tableView.finish();
		if (fileIoContent != null)
			fileIoContent.onCancelled();
		behindSCNListView.finish();
		if (cntDownTimer != null) {
			cntDownTimer.onCancelled();
			cntDownTimer = null;
		}
		if (scanTask != null) {
			scanTask.cancel();
			scanTask = null;
		}
		unregisterReceiver(mSDCardStateChangeListener);
		isAlive = false;
		LogoVideoActivity.bAppStarted = false;
		releaseData();
		this.finish();

		Intent notificationIntent = new Intent(getBaseContext(),
				MyScrollView.class);
		notificationIntent.putExtra("push", false);
		notificationIntent.putExtra("payload", "***");
		startActivity(notificationIntent);

		android.os.Process.killProcess(android.os.Process.myPid());

	}

	/**
	 * Asks before deleting a downloaded file. On yes, it deletes deletePath and resets the
	 * matching row's button to "Download" with a zero clip and a zero stored percent at rowId.
	 * When both views are given, only the episode row is reset.
	 */
	public void showFileDeletDialog(final String deletePath, 
			final EpisodeInfoView episodeInfo,
			final BehindSCNInfoView btsInfo, 
			final int rowId) {
		if (Constant.DEBUG)
			System.out.println("showing exit alert..");
		AlertDialog alertDialog;

		alertDialog = new AlertDialog.Builder(mainActivity).create();
		alertDialog.setMessage(getText(R.string.POP_DELETE));
		alertDialog.setButton(getText(R.string.AP_NO),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (Constant.DEBUG)
							System.out.println("delete no>>" + which);
						dialog.cancel();
					}
				});
		alertDialog.setButton2(getText(R.string.AP_YES),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (Constant.DEBUG)
							System.out.println("delete yes>>" + which);

						FileOperation fileOp = new FileOperation();
						fileOp.deleteFile(deletePath);

						if(episodeInfo != null) {
							episodeInfo.downloadProgressButton.setTag("Download");
							episodeInfo.downLoadProgressButtonHeading
									.setText(R.string.AP_DOWNLOAD);
							EpisodeInfoView.clipImage(
									episodeInfo.downloadProgressButton,
									episodeInfo.myAbsoluteLayout,
									episodeInfo.indicator,
									0);
							VerticalScrollEx.downloadPercent.set(rowId, 0);
						}
						
						else if(btsInfo != null) {
							btsInfo.downloadProgressButton.setTag("Download");
							btsInfo.downLoadProgressButtonHeading
									.setText(R.string.AP_DOWNLOAD);
							BehindSCNInfoView.clipImage(
									btsInfo.downloadProgressButton,
									btsInfo.indicator,
									0,
									Constant.BUTTON_NOT_ROLLOVER);
							BehindSCNList.downloadPercent.set(rowId, 0);
						}
					}
				});

		alertDialog.show();
		
		alertDialog.setOnKeyListener(new OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {

				if (Constant.DEBUG)
					Log.i("MS ", " Coming in delete DiaLog onKey>>" + keyCode);
				if (keyCode == KeyEvent.KEYCODE_VOLUME_UP
						|| keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
					return false;
				} else {

					if (keyCode == KeyEvent.KEYCODE_BACK
							&& event.getAction() == KeyEvent.ACTION_UP) {
						dialog.cancel();
					}

					return true;
				}
			}
		});
	}

	/**
	 * All trackball input is consumed here and in onTrackballEvent, so it never reaches the views.
	 */
	public boolean dispatchTrackballEvent(MotionEvent ev) {
		if (Constant.DEBUG)
			System.out.println("dispatchTrackballEvent " + ev.getAction());
		return true;// consume
	}

	public boolean onTrackballEvent(MotionEvent ev) {
		if (Constant.DEBUG)
			System.out.println("onTrackballEvent " + ev.getAction());
		return true;// consume
	}

	/**
	 * Events from other fingers and moves still pass through to the views.
	 */
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// drop the down/up events of a second and third finger
		if (ev.getAction() == MotionEvent.ACTION_POINTER_2_DOWN || ev.getAction() == MotionEvent.ACTION_POINTER_2_UP
				|| ev.getAction() == MotionEvent.ACTION_POINTER_3_DOWN || ev.getAction() == MotionEvent.ACTION_POINTER_3_UP)
			return true;
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Makes the splash strip visible again when focus returns to the stopped main screen, for
	 * example after the language or about screen closes.
	 */
	public void onWindowFocusChanged(boolean hasFocus) {
		if (Constant.DEBUG)
			System.out.println("in onWindowFocusChanged>>" + hasFocus);
		if (myScrollView != null && isTouched && hasFocus
				&& StateManager.current_screen == StateManager.MAIN_SCREEN)
			myScrollView.setVisibility(View.VISIBLE);

		super.onWindowFocusChanged(hasFocus);
	}

	/**
	 * Back and volume keep their normal handling. Every other key is consumed, and once the splash
	 * has stopped, the scroll is pinned back to scrollX so direction keys cannot move the strip.
	 */
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (Constant.DEBUG)
			System.out.println(event.getKeyCode() + " dispatchKeyEvent "
					+ event.getAction());
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				|| event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN
				|| event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP) {
			return super.dispatchKeyEvent(event);
		} else {
			if (myScrollView != null && isTouched) {
				myScrollView.scrollTo(scrollX, 0);
				return true;
			} else
				return true;// consume all other key events
		}
	}

	@Override
	protected void onResume() {
		if (Constant.DEBUG)
			Log.i("MYSCROLLVIEW", "In onResume(");
		super.onResume();

		if (Constant.DEBUG)
			Log.i("MyScrollView", "onResume() isTouched>>" + isTouched);
		reassignLocaleSettings();
		if (isPurchaseInProgress && purchaseItemName != null) {
			startTimerToRemoveLoadingBar();
		}

		if (isPurchaseDialogRunning) {
			if (Constant.DEBUG)
				System.out.println("on resume starting PurchaseDialog activity..");
			Intent trIntent = new Intent(Intent.ACTION_MAIN);
			trIntent.setClass(MyScrollView.this, PurchaseDialog.class);
			trIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(trIntent);
			
		} else if (isSDCardDialogRunning) {
			Intent trIntent = new Intent(Intent.ACTION_MAIN);
			trIntent.setClass(MyScrollView.this, SDCardDialog.class);
			trIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(trIntent);

		} else if (isTwiterActivityRunning) {
			Intent myIntent = new Intent(this, TestPost.class);
			startActivity(myIntent);
		} else if (isLangSelActivityRunning) {
			showLanguageSelScreen();
		} else if (isAboutActivityRunning) {
			showAboutScreen();
		}

		// An alert left open across a pause is replaced by the data-load alert (title -1) once
		// content exists.
		if (isShowingAlert && contentsDownloaded) {
			alertDialog.dismiss();
			ShowErrorAlerts(-1, R.string.POP_OFFLINE_DATA);
		}
		if (Constant.USE_APK_EXPANSION) {
			// ECDownloader.errorCode of -1 appears to mean the lookup is still running; any other
			// value means a result is ready. A null URL while the download dialog is up is
			// reported as a failed download with Quit.
			if (aepDownloading && ECDownloader.errorCode != -1) {
			if (ECDownloader.aepUrl == null&& proDig != null && proDig.isShowing()) {
					ShowErrorAlerts(1,R.string.POP_DOWNLOAD_FAIL);
					aepDownloading = false;
				} else {
					if (Constant.DEBUG)
						System.out.println("resuming MyScrollView after feching url ");
					aepUrl = ECDownloader.aepUrl;
					aepFileName = ECDownloader.aepFileName;
					aepFileSize = ECDownloader.aepFileSize;
					Log.d("MyScrollView", "Expansion file name " + aepUrl);
					Log.d("MyScrollView", "Expansion url name " + aepFileName);
					Log.d("MyScrollView", "Expansion file size " + aepFileSize);
					aepDownloading = false;
					startContentDownloading();
				}
			}
		}

		if (msp.mBound) {
			MyScrollView.isActivityPaused = false;
			msp.resumeSound();
		}
	}

	@Override
	protected void onPause() {
		if (Constant.DEBUG)
			Log.i("MYSCROLLVIEW", "In onPause(");
		super.onPause();

		if (msp.mBound) {
			MyScrollView.isActivityPaused = true;
			msp.pauseSound();
		}
	}

	/**
	 * Releases the billing binding. While a purchase request is outstanding, the observer stays
	 * registered so its callbacks are still delivered.
	 */
	protected void onDestroy() {
		if (Constant.DEBUG)
			System.out.println("in destroy of myscrollview");
		super.onDestroy();
		isAlive = false;
		
		if (m_cBillingService != null) {
			Log.d("ECMainActivity",
					"m_cBillingService.unbind() called=================================================");
			m_cBillingService.unbind();
		}
		if (m_bInAppPurchaseActive == false) {
			ResponseHandler.unregister(m_cECPurchaseObserver);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (Constant.DEBUG)
			System.out.println("requestCode>>" + requestCode + " resultCode>>"
					+ resultCode);
		if (requestCode == 11111) { // Coming after video playing

			if (resultCode == RESULT_OK) {
				if (Constant.DEBUG)
					System.out.println("curruent sction >>>"
							+ StateManager.current_screen);

				String placement = "post_episode_video"; // default
				if (StateManager.current_screen == StateManager.BEHIND_SCN_LIST_SCREEN)
					placement = "post_bts_video";
				else if (StateManager.current_screen == StateManager.GAME1_PROMOTION_SCREEN)
					placement = "post_game1_video";
				else if(StateManager.current_screen == StateManager.GAME2_PROMOTION_SCREEN) 
					placement = "post_game2_video";

				if (Constant.NEED_PLAYHAVEN) {
					PHPublisherContentRequest request = new PHPublisherContentRequest(
							this, placement);
					request.send();
				}
			} else if (resultCode == RESULT_CANCELED) {
				if (videoBundle != null) {
					Intent myIntent = new Intent(this, VideoStreaming.class);

					videoBundle.putBoolean("isCrashed", true);
					myIntent.putExtras(videoBundle);
					this.startActivityForResult(myIntent, 11111);

				} else {
					if (Constant.DEBUG)
						System.out.println("videoIntent is null");
				}
			}
		} else if (requestCode == 22222) {
			if (resultCode == RESULT_OK) {
				if (Constant.DEBUG)
					Log.i("MyScrollview", "Coming in Result OK of Comic");
			} else if (resultCode == RESULT_CANCELED) {
				Intent myIntent = new Intent(MyScrollView.this, Comic.class);
				myIntent.putExtra(
						"PATH",
						basePath + "/Comics" + "/" + "0"
								+ (ComicList.readComicNo) + "/" 
								+ "en" + "/");
				myIntent.putExtra("ISREADINGFROMASSET", false);
				myIntent.putExtra("COMICNO", ComicList.readComicNo - 1);
				MyScrollView.getInstance().startActivityForResult(myIntent,
						22222);

			}

		}
	}

	public void onConfigurationChanged(Configuration newConfig) {
		if (Constant.DEBUG)
			Log.i("MyScrollView", "onConfigurationChanged>>" + newConfig);
		super.onConfigurationChanged(newConfig);
		reassignLocaleSettings();
	}

	/**
	 * Re-applies the stored language on create, resume, push and configuration changes, because a
	 * system configuration change replaces the locale set earlier. With "xx" stored nothing is
	 * changed.
	 */
	public void reassignLocaleSettings() {
		Configuration config = new Configuration();
		ec = getSharedPreferences("ec", Context.MODE_PRIVATE);
		localeStr = ec.getString("AppLanguage", "xx");
		if (Constant.DEBUG)
			Log.i("MYSCROLLVIEW", config.locale
					+ " should be In localeStr    $$$$$ : " + localeStr
					+ " Locale.getDefault>>" + Locale.getDefault());
		if (localeStr.compareTo("xx") != 0) {
			Locale locale = new Locale(localeStr);

			Locale.setDefault(locale);
			config.locale = locale;
			getResources().updateConfiguration(config,
					getBaseContext().getResources().getDisplayMetrics());
		}

		if (Constant.DEBUG)
			System.out.println("reassignLocaleSettings locale>>" + config.locale);
	}

	private void addRemainingViews() {

		myRelLayout.removeViews (0,Episode_Id-1);
		for ( int i=0; i<Episode_Id; i++ ) {
			
			RelativeLayout tempview = new RelativeLayout(this);
			tempview.setBackgroundResource(R.drawable.s0+imageNo);	
			tempview.setId(endId+1);
			tempview.setOnTouchListener(this);
			LayoutParams tempParam=new LayoutParams(Constant.SCREEN_WIDTH,Constant.SCREEN_HEIGHT);			
			tempParam.addRule(RelativeLayout.RIGHT_OF , endId);			
			myRelLayout.addView(tempview, tempParam);
				
			imageNo++;
			
			endId++;
			
			if(imageNo>4)
				imageNo=0;
			
		}
		
		myScrollView.scrollTo(0,0);
	
	
	}

	/**
	 * Keeps only the page the splash stopped on. For Episode_Id 3 it first removes three pages
	 * from index 3 (ids 4 to 6) and then two from index 0 (ids 1 and 2), leaving page id 3. With
	 * Episode_Id 6 only the leading five are removed.
	 */
	private void removeOtherViews() {

		
		if ( Episode_Id < 6 )
		{
		if(Constant.DEBUG)System.out.println("start>>"+(Episode_Id +1)+" count>>"+(6 -Episode_Id));
		myRelLayout.removeViews(Episode_Id, 6 -Episode_Id);
		}
		myRelLayout.removeViews (0,Episode_Id-1);
		myScrollView.scrollTo(0,0);
	}

	/**
	 * Builds the six-tab grid over the remaining page, plus the info button. Tabs are 110 scaled
	 * pixels square, laid out in two columns and three rows anchored to the bottom-right. On a 480
	 * by 800 screen at scale 1.5 the columns start at x 133 and 289 and the rows at y 230, 384 and
	 * 540.
	 */
	private void addAbsoluteView() {

		int[] xCol = new int[] { 0, 104, 0, 104, 0, 104 };
		int[] yRow = new int[] { 0, 0, 103, 103, 207, 207 };

		// Randomise here
		int[] startTimeArr = new int[] { 0, 3000, 6000, 9000, 12000, 15000 };
		// Swaps each entry with a random earlier or equal one, so the six start delays are
		// shuffled among the tabs.
		for (int i = 0; i < startTimeArr.length; i++) {
			int rand = (int) (Math.random() * (i + 1));
			int temp = startTimeArr[i];
			startTimeArr[i] = startTimeArr[rand];
			startTimeArr[rand] = temp;
		}

		// adding absolute layout
		AbsoluteLayout myAbsolute = new AbsoluteLayout(this);
		myAbsolute.setId(5124);
		myAbsolute.setOnTouchListener(this);
		LayoutParams myParam = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		myParam.addRule(RelativeLayout.ALIGN_LEFT, 0);

		// adding info button
		infoButton = new ImageButton(this);
		infoButton.setMinimumWidth((int) (30 * Constant.SCALE));
		infoButton.setMinimumHeight((int) (30 * Constant.SCALE));
		infoButton.setBackgroundResource(R.drawable.info_button);
		infoButton.setId(Constant.INFO_BUTTON);
		infoButton.setOnTouchListener(this);

		LayoutParams infoParam = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		infoParam.setMargins((int) (8 * Constant.SCALE),
				(int) (8 * Constant.SCALE), 0, 0);
		infoParam.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);

		baseRealtive.addView(infoButton, infoParam);

		for (int i = 0; i < 6; i++) {
			FrameLayout frm = new FrameLayout(this);
			// Frame ids 100 to 105 are what onTouch maps to screens; the switcher (200 to 205) and
			// highlight (300 to 305) use the same index.
			frm.setId(i + 100);
			frm.setOnTouchListener(this);

			ImageSwitcher imgSwitch = new ImageSwitcher(this);
			imgSwitch.setId(i + 200);
			frm.addView(imgSwitch, new FrameLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

			ImageView imgRoll = new ImageView(this);
			imgRoll.setBackgroundResource(R.drawable.tab_r);
			imgRoll.setId(i + 300);
			imgRoll.setVisibility(View.INVISIBLE);

			frm.addView(imgRoll, new FrameLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

			TextView btnText = new TextView(this);
			btnText.setPadding(((int) (12 * Constant.SCALE)),
					((int) (0 * Constant.SCALE)), ((int) (8 * Constant.SCALE)),
					((int) (15 * Constant.SCALE)));
			btnText.setText(headingStrArr[i]);
			btnText.setTextSize(14.0f * Constant.FONT_SCALE);
			btnText.setTypeface(Typeface.DEFAULT_BOLD);

			// Tabs 1 and 2 get black text; the rest get white.
			if (i == 1 || i == 2)
				btnText.setTextColor(Color.BLACK);
			else
				btnText.setTextColor(Color.WHITE);
			frm.addView(btnText, new FrameLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
					Gravity.BOTTOM | Gravity.LEFT));

			if (frameCounter < 6) {
				frm.setVisibility(View.INVISIBLE);
			}

			int x = (int) (Constant.SCREEN_WIDTH - (231f * Constant.SCALE) + (xCol[i] * Constant.SCALE));
			int y = (int) (Constant.SCREEN_HEIGHT - (380f * Constant.SCALE) + (yRow[i] * Constant.SCALE));
			myAbsolute.addView(frm, new AbsoluteLayout.LayoutParams(
					(int) (110f * Constant.SCALE), (int) (110f * Constant.SCALE), x, y));
			// Each tab's image switcher is animated starting from its shuffled delay.
			new MenuAnimation(i, imgSwitch, startTimeArr[i], this);

		}
		myRelLayout.addView(myAbsolute, myParam);

		// reveal the tabs one by one
		if (frameCounter < 6) {

			// Reveals one tab every 500 ms after a 250 ms start, so all six are visible after 2750
			// ms. The next run then finds frameCounter at 6 and cancels the task.
			Timer timer = new Timer();
			visibilityTask = new TimerTask() {
				@Override
				public void run() {
					myRelLayout.post(new Runnable() {
						@Override
						public void run() {
							if (frameCounter < 6) {
								findViewById(frameCounter + 100).setVisibility(
										View.VISIBLE);
								frameCounter++;
							} else {
								if (visibilityTask != null) {
									visibilityTask.cancel();
									visibilityTask = null;
								}
							}
						}
					});
				}
			};
			timer.schedule(visibilityTask, 250, 500);
		}
	}

	/**
	 * Sets a game button from its release date. Once the server date is past the release it shows
	 * the price and "buy"; if the release is less than a week ahead it starts a countdown and
	 * shows "Coming Soon". Otherwise, and whenever no server dates are loaded, it shows the
	 * release date as dd/MM/yy.
	 */
	public void addCountDownToGamePromotion(String serverDate, int index,
			Button button1) {
		if (Constant.DEBUG)
			Log.i("MyScrollView", "in contdown start..."
					+ CntDownTimer.cntObjList);

		String releaseDate;
		if (XMLData.gmPro_serverReleasDate.size() > 0)
			releaseDate = XMLData.getGameProServerReleaseDate(index);
		else
			releaseDate = XMLData.getGameProReleaseDate(index);

		if (XMLData.gmPro_serverReleasDate.size() > 0) {
			if (DateTimeUtil.compareDatesWithServerDate(serverDate,
					XMLData.getGameProServerReleaseDate(index))) {
				button1.setText(XMLData.getGameProPrice(index));
				button1.setBackgroundResource(R.drawable.buy_tab);
				button1.setTag("buy");
			} else {
				long diff = DateTimeUtil.findDifferenceBetweenDates(serverDate,
						XMLData.getGameProServerReleaseDate(index));
				if (diff > 0 && diff < Constant.MILLIS_PER_WEEK) {
					if (!isOnce) {
						if (Constant.DEBUG)
							Log.i("MyScrollView", "in contdown start"
									+ CntDownTimer.cntObjList);
						if (CntDownTimer.cntObjList.get(0) == null) {
							CntDownTimer
									.initialiseCountDownTimer(index, button1,
											diff, 4);
						} else {
							CntDownTimer
									.initialiseCountDownTimer(index, button1,
											diff, 4);
						}
					}
					button1.setBackgroundResource(R.drawable.comingsoon_tab);
					button1.setTag("Coming Soon");
				} else {
					Date d1 = new Date(releaseDate);
					SimpleDateFormat sdf2 = new SimpleDateFormat("dd/MM/yy");
					button1.setText(sdf2.format(d1));

					button1.setBackgroundResource(R.drawable.comingsoon_tab);
					button1.setTag("Coming Soon");
				}
			}
		} else {
			Date d1 = new Date(releaseDate);
			SimpleDateFormat sdf2 = new SimpleDateFormat("dd/MM/yy");
			button1.setText(sdf2.format(d1));
			button1.setBackgroundResource(R.drawable.comingsoon_tab);
			button1.setTag("Coming Soon");
		}
	}

	/**
	 * Rebuilds the splash container with a single page whose background comes from Episode_Id,
	 * then adds the tab grid over it. The page id is endId minus 7; when that is 0 the id becomes
	 * 5 and endId is reset to 12.
	 */
	public void loadSplash() {
		int startId = endId - 7;
		if (startId == 0) {
			startId = 5;
			endId = 12;
		}
		if (Constant.DEBUG)
			System.out.println("endId>>" + endId + " startId>>" + startId
					+ " lockX>>" + lockX + " scrollX>>" + scrollX);

		baseRealtive = new RelativeLayout(this);
		baseRealtive.setOnTouchListener(this);
		myScrollView = new HorizontalScrollView(this);

		myScrollView.setFadingEdgeLength(0);
		myScrollView.setHorizontalScrollBarEnabled(false);
		myScrollView.setVerticalScrollBarEnabled(false);

		myRelLayout = new RelativeLayout(this);
		myRelLayout.setId(0);

		RelativeLayout view = new RelativeLayout(this);
		view.setBackgroundResource(R.drawable.s0 + ((Episode_Id - 1) % 5));
		view.setOnTouchListener(this);
		view.setId(startId++);

		LayoutParams myParam = new LayoutParams(Constant.SCREEN_WIDTH,
				Constant.SCREEN_HEIGHT);
		myParam.addRule(RelativeLayout.ALIGN_LEFT, 0);
		myRelLayout.addView(view, myParam);

		myScrollView.addView(myRelLayout);

		myParam = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.MATCH_PARENT);
		myParam.addRule(RelativeLayout.ALIGN_LEFT, 0);

		baseRealtive.addView(myScrollView, myParam);

		addAbsoluteView();
	}

	// --------------In-App Purchase Code
	//
	@Override
	protected void onStart() {
		super.onStart();
		ResponseHandler.register(m_cECPurchaseObserver);
	}

	/**
	 * Event called when activity ends
	 */
	@Override
	protected void onStop() {
		super.onStop();
		if (Constant.DEBUG)
			System.out.println("xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx");
	}

	/**
	 * Method used for restoring in_app purchase data from google server...
	 */
	public void restoreInApp() {
		boolean initialized = getPreferences(Context.MODE_PRIVATE).getBoolean(
				"db_initialized", false);

		if (Constant.DEBUG)
			System.out.println("purchase initialized>>" + initialized);
		if (!initialized) {
			if (Constant.DEBUG)
				Log.i("ECMainActivity", "nisFirstLaunch() returned true");
			m_cBillingService.restoreTransactions();
		}
	}

	/**
	 * Method used for making billing call to Google play store
	 */
	public static void purchaseItem(String itemID) {
		purchaseItemName = itemID;
		if (Constant.DEBUG)
			System.out.println("making billing for >>" + itemID);
		if (!mainActivity.m_cBillingService.requestPurchase(itemID, null)) {
			mainActivity.m_cECPurchaseObserver
					.showInfoDialog("Billing not supported.");
		} else {
			mainActivity.m_bInAppPurchaseActive = true;
		}
	}

	/**
	 * Records the purchase in this activity's preferences: the initialized flag, the item id, and
	 * "itemPurchased", which onTouch checks before sending its placement request. It then closes
	 * the loading dialog and refreshes whatever screen shows the item.
	 */
	private void nPurchaseSuccessfull(String itemId, int quantity) {
		if (Constant.DEBUG)
			System.out.println("nPurchaseSuccessfull itemId>>" + itemId
					+ " quantity>>" + quantity);
		SharedPreferences _prefs = getPreferences(Context.MODE_PRIVATE);
		Editor edit = _prefs.edit();
		edit.putBoolean("db_initialized", true);
		edit.commit();
		SharedPreferences _itemPrefs = getPreferences(Context.MODE_PRIVATE);
		Editor _itemEdit = _itemPrefs.edit();
		_itemEdit.putBoolean(itemId, true);
		_itemEdit.commit();
		
		SharedPreferences _itemPurchasedPref = getPreferences(Context.MODE_PRIVATE);
		Editor _itemPurchasedPrefEdit = _itemPurchasedPref.edit();
		_itemPurchasedPrefEdit.putBoolean("itemPurchased", true);
		_itemPurchasedPrefEdit.commit();

		if (loadDialog != null && loadDialog.isShowing()) {
			isPurchaseInProgress = false;
			purchaseItemName = null;
			loadDialog.dismiss();
		}
		updateViewAfterPurchse(itemId);
	}

	/**
	 * Reports the item, then refreshes the visible list when it can show the item. Comic items
	 * redraw the comic list (screen 14); act items refresh the episode list (1) or the acts list
	 * (20); complete bundles refresh whichever of the three is current.
	 */
	private void updateViewAfterPurchse(String itemId) {
		sendDataToserver(itemId);

		if (itemId.contains("comic_0") || itemId.contains("comic_1")) {
			if (comlist != null && StateManager.current_screen == 14) {
				if (Constant.DEBUG)
					System.out.println("updating comiclist view.......");
				comlist.removeAllViews();
				setContentView(comlist);
				StateManager.setStates(StateManager.current_screen,
						14);
				comlist.initialiseLayout();
				comlist.animateLayout();
				comlist.requestFocus();
				comlist.requestFocusFromTouch();
			}
		} else if (itemId.contains("act")) {
			if (StateManager.current_screen == 1) {
				if (Constant.DEBUG)
					System.out.println("update episode list view");
				tableView.updateCurrentView();
			} else if (StateManager.current_screen == 20) {
				if (Constant.DEBUG)
					System.out.println("update acts list view");
				if (tableView.actsList != null)
					tableView.actsList.updateCurrentView();
			}
		} else if (itemId.contains("comic_bundle_")) {
			if (comlist != null && StateManager.current_screen == 14) {
				if (Constant.DEBUG)
					System.out.println("updating comiclist view.......");
				comlist.removeAllViews();
				setContentView(comlist);
				StateManager.setStates(StateManager.current_screen,
						14);
				comlist.initialiseLayout();
				comlist.animateLayout();
				comlist.requestFocus();
				comlist.requestFocusFromTouch();
			}
		} else if (itemId.contains("complete_bundle_")) {
			if (comlist != null && StateManager.current_screen == 14) {
				if (Constant.DEBUG)
					System.out.println("updating comiclist view.......");
				comlist.removeAllViews();
				setContentView(comlist);
				StateManager.setStates(StateManager.current_screen,
						14);
				comlist.initialiseLayout();
				comlist.animateLayout();
				comlist.requestFocus();
				comlist.requestFocusFromTouch();
			} else if (StateManager.current_screen == 1) {
				if (Constant.DEBUG)
					System.out.println("update episode list view");
				tableView.updateCurrentView();
			} else if (StateManager.current_screen == 20) {
				if (Constant.DEBUG)
					System.out.println("update acts list view");
				if (tableView.actsList != null)
					tableView.actsList.updateCurrentView();
			}
		}
	}

	private void nPurchaseFailed() {
		if (Constant.DEBUG)
			System.out.println("purchase failed.......");

		if (loadDialog != null && loadDialog.isShowing()) {
			isPurchaseInProgress = false;
			purchaseItemName = null;
			loadDialog.dismiss();
		}
	}

	/**
	 * Fallback for a purchase that never reports back: after 15 seconds, a still-pending purchase
	 * has its loading dialog closed. The Handler is created on the calling UI thread, so the
	 * dismissal runs there.
	 */
	private void startTimerToRemoveLoadingBar() {
		if (Constant.DEBUG)
			System.out.println("in startTimerToRemoveLoadingBar");
		Timer timer = new Timer();
		final Handler handler1 = new Handler();
		TimerTask scanTaskTimer = new TimerTask() {
			@Override
			public void run() {
				if (Constant.DEBUG)
					System.out.println("remove............");
				handler1.post(new Runnable() {

					@Override
					public void run() {
						if (Constant.DEBUG)
							System.out.println("remove............111");
						if (isPurchaseInProgress && purchaseItemName != null) {
							if (loadDialog != null && loadDialog.isShowing()) {
								isPurchaseInProgress = false;
								purchaseItemName = null;
								loadDialog.dismiss();
							}
						}
					}
				});
			}
		};
		timer.schedule(scanTaskTimer, 15 * 1000);
	}

	/**
	 * Receives billing callbacks on the activity's handler and turns them into dialogs and
	 * preference updates.
	 */
	private class ECPurchaseObserver extends PurchaseObserver {
		public ECPurchaseObserver(Handler handler) {
			super(MyScrollView.this, handler);
		}

		@Override
		public void onBillingSupported(boolean supported) {
			if (Constant.DEBUG && Constant.DEBUG)
				Log.i(TAG, "supported: " + supported);
			if (!supported) {
				showInfoDialog("Billing not supported for your app.");
			}
		}

		@Override
		public void onPurchaseStateChange(Consts.PurchaseState purchaseState,
				String itemId, int quantity, long purchaseTime,
				String developerPayload) {
			if (Constant.DEBUG && Constant.DEBUG)
				Log.i(TAG, "onPurchaseStateChange() itemId: " + itemId + " "
						+ purchaseState);

			// The success dialog appears only on the episode (1), acts (20) and comic (14)
			// screens, where the purchased item is listed.
			if (purchaseState == Consts.PurchaseState.PURCHASED) {
				nPurchaseSuccessfull(itemId, quantity);
				if ((StateManager.current_screen == 1)
						|| (StateManager.current_screen == 20)
						|| (StateManager.current_screen == 14))
				showInfoDialog(getString(R.string.PURCHASE_SUCCESS));
			}
		}

		@Override
		public void onRequestPurchaseResponse(BillingService.RequestPurchase request,
				Consts.ResponseCode responseCode) {
			if (Constant.DEBUG) {
				Log.d(TAG, request.mProductId + ": " + responseCode);
			}
			if (responseCode == Consts.ResponseCode.RESULT_OK) {
				if (Constant.DEBUG && Constant.DEBUG)
					Log.i(TAG, "purchase was successfully sent to server");
			} else if (responseCode == Consts.ResponseCode.RESULT_USER_CANCELED) {
				if (Constant.DEBUG && Constant.DEBUG)
					Log.i(TAG, "user canceled purchase");
				showInfoDialog(getString(R.string.PURCHASE_CANCEL));
			} else {
				if (Constant.DEBUG)
					if (Constant.DEBUG)
						Log.i(TAG, "purchase failed");
				// Other failures show the offline message when no network is available, and a
				// purchase-failure message otherwise.
				if (isNetworkAvailable())
					showInfoDialog(getString(R.string.PURCHASE_FAIL));
				else
					showInfoDialog(getString(R.string.OFFLINE_MSG));
			}
		}

		@Override
		public void onRestoreTransactionsResponse(
				BillingService.RestoreTransactions request,
				Consts.ResponseCode responseCode) {
			if (responseCode == Consts.ResponseCode.RESULT_OK) {
				if (Constant.DEBUG)
					Log.d(TAG, "completed RestoreTransactions request");
			} else {
				// Transactions Restore request was not successfull.
				if (Constant.DEBUG)
					Log.d(TAG, "RestoreTransactions error: " + responseCode);
			}
		}

		/**
		 * Closing any message other than the success text clears the pending purchase and its
		 * loading dialog through nPurchaseFailed.
		 */
		public void showInfoDialog(final String msg) {
			AlertDialog.Builder alert_box = new AlertDialog.Builder(
					mainActivity);
			alert_box.setMessage(msg);
			alert_box.setPositiveButton(getString(R.string.POP_OK),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (msg.compareTo(MyScrollView.getInstance()
									.getString(R.string.PURCHASE_SUCCESS)) != 0) {
								nPurchaseFailed();
							}

						}
					});
			alert_box.show();
		}
	}
	
      // native token generator
      static {
          // Loads the TokenGen native library when the class is initialised, before any instance
          // exists.
          System.loadLibrary("TokenGen");          
      }
      public native String getNativeToken (String num, String str);

	/**
	 * Loads the XML data off the UI thread, once per process. When online (or on a retry) it
	 * downloads the files and then sets a locked flag per episode and per behind-the-scenes item
	 * by comparing serverDate with each release date. In offline mode it parses the local files
	 * and restores the download percentages from preferences. Any exception yields false.
	 */
	class ProgressBr extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected Boolean doInBackground(Void... params) {

			isLoadingXMLgoing = true;
			try {
				XMLDownloader xmldo = new XMLDownloader();

				if (!XMLDownloader.isXMLDownloaded) {
					if (!Constant.isLoginOFFLine || Constant.isRETRY_TO_FETCH_INFO) {
						if (Constant.DEBUG)
							Log.i("MS",
									"VERY IMP : Loading FROM SERVER");
						
						boolean result = xmldo.execute();
						if (result == false) {
							return false;
						} else {
							for (int i = 0; i < XMLData.episode_noOfEpisodes; i++) {
								if (DateTimeUtil.compareDatesWithServerDate(
										serverDate, XMLData
												.getEpisodeServerReleasDate()
												.get(i))) {
									XMLData.setEpisodeisLockedStatus(false);
								} else {
									XMLData.setEpisodeisLockedStatus(true);
								}
							}
							for (int i = 0; i < XMLData.behindSCN_noOfbehindSCNs; i++) {
								if (DateTimeUtil.compareDatesWithServerDate(
										serverDate, XMLData
												.getBehindSCNServerReleasDate()
												.get(i))) {
									XMLData.setBehindSCNisLockedStatus(false);
								} else {
									XMLData.setBehindSCNisLockedStatus(true);
								}
							}

						}
					} else { // Loading data from Local Files...
						if (Constant.DEBUG)
							Log.i("MS",
									"VERY IMP : Loading FROM LOCAL FILES");
						xmldo.parseXMLFiles();

						if (Constant.DEBUG)
							Log.i("MS",
									"VERY IMP : Loading FROM LOCAL FILES 1");

						VerticalScrollEx
								.initialiseDownloadPercentArrayList();
						XMLHandler.m_prefs.getRecord();
						if (Constant.DEBUG)
							Log.i("MS",
									"VERY IMP : Loading FROM LOCAL FILES 2");

						BehindSCNList
								.initialiseDownloadPercentArrayList();
						XMLHandler.m_prefs.getBehindSCNRecord(); // part of
																	// reading
																	// shared
																	// preferences

						if (Constant.DEBUG)
							Log.i("MS",
									"VERY IMP : Loading FROM LOCAL FILES 3");

					}

				}
				loadDialog.dismiss();
			} catch (Exception e) {
				if (Constant.DEBUG)
					System.out.println("-----------------EEEERRRROOOOEEEERRR"
							+ e);

				return false;
			}

			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// On success it adds the tab grid unless the comic list is current, then acts on a
			// pending push. On failure it shows the data-load alert, except during a
			// retry-to-fetch pass. The retry flag is cleared either way.
			super.onPostExecute(result);
			if (result) {
				if (Constant.DEBUG)
					Log.i("MS",
							"lastSelectedViewId " + lastSelectedViewId
									+ " currentViewId" + currentViewId);
				loadDialog.dismiss();
				isLoadingXMLgoing = false; // ITs not loading anymore
				isRetry = false;
				if (Constant.isRETRY_TO_FETCH_INFO) // IF User click on Retry on
													// load new contents then we
													// set One to false
					Constant.isLoginOFFLine = false;

				if (StateManager.current_screen != StateManager.COMIC_LIST_SCREEN)
					addAbsoluteView();

				if (isPush) {
					if (Constant.DEBUG)
						Log.i("MS", "IS PUSH AFTER PROGRESSBR POST PART");
					actionoOnPushNotification();
				}
			} else {
				
				if (Constant.DEBUG)
					Log.i("MS", "Error while Dowmnloading XML & RELEASE DATE" + Constant.isRETRY_TO_FETCH_INFO);
				isLoadingXMLgoing = false;
				loadDialog.dismiss();

				if(!Constant.isRETRY_TO_FETCH_INFO){
					if (Constant.DEBUG)
						Log.i("MS", "Error while Dowmnloading XML & RELEASE DATE");
					ShowErrorAlerts(-1, R.string.POP_OFFLINE_DATA);
				}
			}

			Constant.isRETRY_TO_FETCH_INFO = false;
		}

	}

	/**
	 * The top of the window's visible frame is the status bar height and is stored in Constant.
	 * The title bar height is only logged. It must run after layout, which is why
	 * checkForPushNotification delays it.
	 */
	private static void getSaveHeightOfStatus_Title_Bar() {
		Rect rectgle = new Rect();
		Window window = MyScrollView.getInstance().getWindow();
		window.getDecorView().getWindowVisibleDisplayFrame(rectgle);
		int StatusBarHeight = rectgle.top;
		Constant.STATUS_BAR_HEIGHT = StatusBarHeight;
		int contentViewTop = window.findViewById(
				android.view.Window.ID_ANDROID_CONTENT).getTop();
		int TitleBarHeight = contentViewTop - StatusBarHeight;

		if (Constant.DEBUG)
			Log.i("*** Tempuser :: ", "******StatusBar Height= "
					+ StatusBarHeight + " , TitleBar Height = " + TitleBarHeight);

	}

	/**
	 * Returns the folder prefix matching the screen width.
	 */
	public static String getGenration() {
		return Constant.SCREEN_WIDTH <= 320 ? "lowGeneration/"
				: "highGeneration/";
	}

	/**
	 * Method used to create The folder structure if not aready exits...
	 */
	public void checkForFoldders() {
		try {
			// checking for destination folder
			if (Constant.DEBUG)
				System.out.println("creating folder structur.............");
			System.out.println(new File(basePath + "/Episodes").mkdirs());
			System.out.println(new File(basePath + "/Comics").mkdirs());
			System.out.println(new File(basePath + "/BTSs").mkdirs());
			if (Constant.USE_APK_EXPANSION) {
				aepPath = Environment.getExternalStorageDirectory()
						.getAbsolutePath()
						+ "/Android/obb/"
						+ getPackageName();
				if (Constant.DEBUG)
					System.out.println("aepPath>>" + aepPath);
				System.out.println(new File(Environment
						.getExternalStorageDirectory().getAbsolutePath()
						+ "/Android/obb/" + getPackageName())
						.mkdirs());
			}
			if (Constant.DEBUG)
				System.out.println("folders created.........");
		} catch (Exception e) {
			if (Constant.DEBUG)
				System.out.println("err in creating folder structure>>" + e);
		}

	}

	private int ReadCPUinfo() {
		ProcessBuilder cmd;
		String result = "";
		int version = -1;

		try {
			String[] args = { "/system/bin/cat", "/proc/cpuinfo" };
			cmd = new ProcessBuilder(args);

			Process process = cmd.start();
			InputStream in = process.getInputStream();
			byte[] re = new byte[1024];
			while (in.read(re) != -1) {
				if (Constant.DEBUG)
					System.out.println(new String(re));
				result = result + new String(re);
			}
			in.close();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		try {
			result = result.trim();

			if (Constant.DEBUG)
				System.out.println("index>>" + result.indexOf("(v"));

			if (Constant.DEBUG)
				System.out.println("length>>" + result.length());

			String findStr = "(v";

			if (Constant.DEBUG)
				System.out.println("findStr length>>" + findStr.length());
			if (Constant.DEBUG)
				System.out.println("substring>>"+result.substring(result.indexOf(findStr)+ findStr.length(), result.indexOf("(v")+ findStr.length()+1));
			String versionStr = result.substring(result.indexOf(findStr)+ findStr.length(), result.indexOf("(v")+ findStr.length()+1);
			version = Integer.parseInt(versionStr);
			if (Constant.DEBUG)
				System.out.println("version>>" + version);
		} catch (Exception e) {
		}
		if (Constant.DEBUG)
			System.out.println();
		return version;
	}
}
