/*
 * Static values shared by all classes without needing an instance. SCALE and FONT_SCALE stay at
 * 1.0 until MyScrollView writes the screen metrics, so any view built earlier gets unscaled sizes.
 * Most state flags are plain mutable statics that many classes read and write. The view-id bases
 * are spaced 100 apart so that base plus row index stays unique per kind.
 */
package com.ec.app;

/**
 * The app's settings and shared values: screen metrics written by MyScrollView, the run's state
 * flags, time spans in milliseconds, the ids of views the code builds itself and the device
 * details sent to the push server.
 */
public class Constant {

	public static final boolean DEBUG = BuildConfig.DEBUG;

	// Screen metrics, written by MyScrollView.onCreate and getSaveHeightOfStatus_Title_Bar.
	public static int SCREEN_WIDTH;
	public static int SCREEN_HEIGHT;
	public static int STATUS_BAR_HEIGHT;
	public static float SCALE = 1.0f;
	public static float FONT_SCALE = 1.0f;

	// Downloads running at once.
	public static int THREADS_RUNNING = 0;

	/**
	 * A row tap retries the server data only while the login is offline and no retry is already in
	 * progress.
	 */
	public static boolean isLoginOFFLine = false;
	public static boolean isRETRY_TO_FETCH_INFO = false;
	public static boolean EPI_DATA_LOADED_FROM_SERVER = false;

	// Time spans in milliseconds.
	public static final long MILLIS_PER_HOUR = 60L * 60L * 1000L;
	public static final long MILLIS_PER_DAY = 24L * MILLIS_PER_HOUR;
	public static final long MILLIS_PER_WEEK = 7L * MILLIS_PER_DAY;

	// Ids of the views the code builds; each base leaves room for 99 rows.
	public static final int BASE_ID_EPI_FRAMELAYOUT = 3000;
	public static final int BASE_ID_EPI_ABSLAYOUT = 3100;
	public static final int BASE_ID_EPI_BG = 3200;
	public static final int BASE_ID_EPI_GLOW = 3300;
	public static final int BASE_ID_EPI_HEADING = 3400;
	public static final int BASE_ID_EPI_RELEASEDATE = 3500;
	public static final int BASE_ID_EPI_PLAY_BUTTON = 3600;
	public static final int BASE_ID_EPI_DETAIL_BUTTON = 3700;
	public static final int BASE_ID_EPI_DOWNLOAD_PROBUTTON = 3800;
	public static final int BASE_ID_EPI_DOWN_PROBUTTON_HEADING = 3900;
	public static final int BASE_ID_EPI_PROBAR = 4000;
	public static final int BASE_ID_ACT_FRAMELAYOUT = 4100;
	public static final int BASE_ID_ACT_ABSLAYOUT = 4200;
	public static final int BASE_ID_ACT_BG = 4300;
	public static final int BASE_ID_ACT_HEADING = 4400;
	public static final int BASE_ID_ACT_INFO = 4500;
	public static final int BASE_ID_ACT_DOWN_PROBUTTON_HEADING = 4600;
	public static final int BASE_ID_BTS_BG = 4700;

	/**
	 * The navigation ids start at 7001, above the highest row id (4700 + 99 = 4799).
	 */
	public static final int IMAGENO_NAVIBAR = 7001;
	public static final int SAVE_BUTTON_NAVIBAR = 7002;
	public static final int HELP_BUTTON_NAVIBAR = 7003;
	public static final int LANG_SEL_BUTTON = 7004;
	public static final int INFO_BUTTON = 7005;

	// The download button's state for BehindSCNInfoView.clipImage: not highlighted.
	public static final int BUTTON_NOT_ROLLOVER = 0;

	// Purchases are checked; the content pack comes from basicdataUrl, not an expansion file.
	public static final boolean UNLOCK_INAPP_PURCHASES = false;
	public static final boolean USE_APK_EXPANSION = false;
	public static final boolean NEED_PLAYHAVEN = true;
	public static final boolean NEED_APSALAR = true;

	/** Device details sent to the push server, filled by C2DMRegister and C2DMReceiver. */
	public static class Device {
		public static String IMEI;
		public static String MANUF;
		public static String MODEL;
		public static String OSVER;
		public static String SDKVER;
		public static String APPVER;
		public static String REGID;
	}
}
