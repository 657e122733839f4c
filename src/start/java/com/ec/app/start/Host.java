/*
 * Hosts the app's activities by hand. An ActivityController stack stands in for the task's back
 * stack, with the last entry on top. After every step, follow() runs the services that were
 * started, creates the activities that were started and ends the finished ones. It also resumes a
 * newly uncovered top, adjusts window focus around dialogs and prints the screen when it changes.
 * HTTP traffic is routed by the JVM proxy properties to ContentServer, so the app's own URLs reach
 * it; going offline points the proxy at a closed port. The expected order is setUp, then launch or
 * startToMenu with taps and steps, then tearDown.
 */
package com.ec.app.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.ec.app.Constant;
import com.ec.app.LanguageSel;
import com.ec.app.LogoJGActivity;
import com.ec.app.LogoVideoActivity;
import com.ec.app.MyScrollView;
import com.ec.app.PlaySoundService;
import com.ec.app.R;
import com.ec.server.ContentServer;

import java.io.IOException;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowView;
import org.robolectric.util.ReflectionHelpers;

/**
 * The Android host's part, under Robolectric, for the start program and the tests: a device with
 * storage mounted and a connected Wi-Fi network, media the MediaPlayer knows, the content and push
 * server stand-in reached through the JVM's proxy settings, the services the app binds or starts
 * run, the activities the app starts brought up as the system would (launch modes, finish), a
 * video's completion, and time passing on the main looper. The user's part (taps) is left to the
 * caller; tap() only delivers a touch as the screen would.
 */
public class Host
{
	/** Length of every sound and video the MediaPlayer is asked about. */
	public static final int MEDIA_MS = 2000;

	// LanguageSel's buttons, in the order of its fields
	public static final List<String> LANGUAGES = Arrays.asList("en", "fr", "es", "it", "de", "pt", "zh");
	/**
	 * Parallel to LANGUAGES: "fr" at index 1 taps R.id.Button02.
	 */
	public static final int[] LANGUAGE_BUTTONS = { R.id.Button01, R.id.Button02, R.id.Button03, R.id.Button04,
			R.id.Button05, R.id.Button06, R.id.Button07 };

	public ContentServer server;
	/** Prints each screen as it changes (top activity, its content view, dialogs). */
	public boolean print = true;
	/** Draws the top window after each step (see drawFrame), as a device's screen does. */
	public boolean drawFrames = true;
	/**
	 * Made once, at the decor's first non-zero size, and reused for every frame after that.
	 */
	private Canvas frame;

	/** The intents started that leave the app (browser, store), oldest first. */
	public final List<Intent> outside = new ArrayList<Intent>();
	/**
	 * Activities still alive, oldest first; the last one is the top.
	 */
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();
	/**
	 * Activities paused because another was started above them. One is resumed when it becomes top
	 * again, and end() doesn't pause it a second time.
	 */
	private final Set<Activity> paused = new HashSet<Activity>();
	/**
	 * Increases with every service start, like the start ids the system hands out.
	 */
	private int startId;
	/**
	 * Number of dialogs shown as of the last check. It grows when a new dialog appears, even while
	 * an older one is still showing.
	 */
	private int dialogsSeen;
	private boolean dialogShowing;
	private String lastScreen = "";

	public static Application app()
	{
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Mounted storage, a connected network, media info, the server stand-in and bound services;
	 * AsyncTasks run in parallel, as the platform sets it for apps that target API 12 or lower;
	 * view animations advance with the frames drawn, as on a device.
	 */
	public void setUp() throws IOException
	{
		// Set before anything runs, so that every AsyncTask the app executes uses the pool.
		AsyncTask.setDefaultExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		ShadowView.setUseRealViewAnimations(true);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The path reports 1,048,576 blocks as its total, free and available counts.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 20, 1 << 20); // free space
		// Every media source reports 2000 ms of length and prepares with no delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(MEDIA_MS, 0));
		server = new ContentServer();
		server.start();
		// HttpURLConnection reads these properties for http URLs, so every request the app makes
		// goes to the server, whatever host it names.
		System.setProperty("http.proxyHost", "127.0.0.1");
		setOnline(true);
		bindable(PlaySoundService.class);
	}

	/** Wi-Fi connected, or no network: none reported and the servers out of reach (a closed port). */
	public void setOnline(boolean online) throws IOException
	{
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network means the app sees no connection at all.
		shadowOf(cm).setActiveNetworkInfo(!online ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		int port = server.getPort();
		if(!online)
		{
			// A port is taken and closed again at once, so connections to it are refused.
			ServerSocket closed = new ServerSocket(0);
			port = closed.getLocalPort();
			closed.close();
		}
		System.setProperty("http.proxyPort", Integer.toString(port));
	}

	public void tearDown()
	{
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		// The server is null when setUp failed before creating it.
		if(server != null)
			server.stop();
	}

	/** The service answers bindService as a running one would. */
	public void bindable(Class<? extends Service> cls)
	{
		Intent intent = new Intent(app(), cls);
		Service service = Robolectric.buildService(cls, intent).create().get();
		// The service is created once here, and every bind receives the binder from its onBind.
		shadowOf(app()).setComponentNameAndServiceForBindService(new ComponentName(app(), cls), service.onBind(intent));
	}

	/** Starts the launcher activity as the system does. */
	public Activity launch(Class<? extends Activity> cls)
	{
		// The same MAIN/LAUNCHER intent that a launcher tap sends.
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setClass(app(), cls);
		start(intent);
		// Picks up whatever the launcher activity started or finished in its own lifecycle. The
		// activity returned may therefore be a later one.
		follow();
		return top();
	}

	public Activity top()
	{
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	/** Lets stepMs of time pass on the main looper, then follows what the app started or finished. */
	public void step(long stepMs)
	{
		// Advances the main looper's clock by stepMs and runs every message that falls due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(stepMs));
		if(drawFrames && top() != null)
			drawFrame(top().getWindow().getDecorView());
		follow();
	}

	/**
	 * Draws the window at the looper's time, as the screen's frame would (Robolectric draws none),
	 * so layout animations advance and their ends are reported.
	 */
	private void drawFrame(View decor)
	{
		// mAttachInfo is null until the view is attached to a window, and the width is 0 before
		// layout; in either case there is nothing to draw.
		Object attachInfo = ReflectionHelpers.getField(decor, "mAttachInfo");
		if(attachInfo == null || decor.getWidth() == 0)
			return;
		if(frame == null)
			frame = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
		// Animations take their time from mDrawingTime, so the looper clock is written into it
		// before drawing.
		ReflectionHelpers.setField(attachInfo, "mDrawingTime", SystemClock.uptimeMillis());
		decor.draw(frame);
	}

	/** Steps (stepMs of looper time, 5 ms of real time each) until the condition holds. */
	public void waitFor(String what, BooleanSupplier condition, long stepMs, long realTimeoutMs) throws InterruptedException
	{
		// The limit is in real time, so a condition that never holds still ends. With a 30000 ms
		// limit there are at most 6000 rounds, since each round sleeps 5 ms.
		long end = System.currentTimeMillis() + realTimeoutMs;
		while(!condition.getAsBoolean())
		{
			if(System.currentTimeMillis() > end)
				throw new AssertionError("Timed out waiting for " + what + "\n" + screen());
			step(stepMs);
			Thread.sleep(5);
		}
	}

	/** Runs the services started, brings up the activities started, ends the finished ones. */
	public void follow()
	{
		Intent intent;
		// Services run first, so any activity they start is already queued for the next loop.
		while((intent = shadowOf(app()).getNextStartedService()) != null)
			runService(intent);
		while((intent = shadowOf(app()).getNextStartedActivity()) != null)
			start(intent);
		// Walking from the top down keeps the remaining indices valid while entries are removed.
		for(int i = stack.size() - 1; i >= 0; i--)
		{
			ActivityController<? extends Activity> c = stack.get(i);
			if(c.get().isFinishing())
				end(c);
		}
		Activity top = top();
		// remove() is true only for a top that start() paused, so it is resumed and refocused
		// exactly once.
		if(top != null && paused.remove(top))
			stack.get(stack.size() - 1).resume().windowFocusChanged(true);
		focusAroundDialogs();
		printScreen();
	}

	/**
	 * A dialog takes the window focus from the activity under it and gives it back when it goes,
	 * which Robolectric doesn't report (the app shows views again in onWindowFocusChanged).
	 */
	private void focusAroundDialogs()
	{
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		boolean newDialog = shown.size() > dialogsSeen;
		dialogsSeen = shown.size();
		boolean showing = false;
		for(Dialog d : shown)
			showing |= d.isShowing();
		if(!stack.isEmpty())
		{
			ActivityController<? extends Activity> c = stack.get(stack.size() - 1);
			// Focus is lost when a dialog appears or a new one replaces the old, and returns when
			// none is showing. A dialog shown and dismissed between two checks gives the focus
			// back.
			if(showing && (!dialogShowing || newDialog))
				c.windowFocusChanged(false);
			else if(!showing && (dialogShowing || newDialog))
				c.windowFocusChanged(true);
		}
		dialogShowing = showing;
	}

	private void runService(Intent intent)
	{
		Class<? extends Service> cls = classOf(intent).asSubclass(Service.class);
		log("service " + cls.getSimpleName() + " started: " + intent);
		// Each start gets a new service instance: onCreate, then onStartCommand with flags 0 and
		// the next start id.
		Robolectric.buildService(cls, intent).create().startCommand(0, ++startId);
	}

	private void start(Intent intent)
	{
		// An implicit intent, or one naming another package, is recorded in outside and not run.
		if(intent.getComponent() == null || !intent.getComponent().getPackageName().equals(app().getPackageName()))
		{
			log("leaves the app: " + intent);
			outside.add(intent);
			return;
		}
		Class<? extends Activity> cls = classOf(intent).asSubclass(Activity.class);
		ActivityController<? extends Activity> existing = null;
		// Keeps the last match, which is the live instance nearest the top.
		for(ActivityController<? extends Activity> c : stack)
		{
			if(c.get().getClass() == cls && !c.get().isFinishing())
				existing = c;
		}
		boolean clearTop = (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0;
		int mode = launchMode(cls);
		// An existing instance is reused only with CLEAR_TOP or a singleTask or singleInstance
		// mode. A singleTop activity without CLEAR_TOP gets a new instance.
		if(existing != null && (clearTop || mode == ActivityInfo.LAUNCH_SINGLE_TASK || mode == ActivityInfo.LAUNCH_SINGLE_INSTANCE))
		{
			// Everything above the existing instance is ended.
			while(stack.get(stack.size() - 1) != existing)
				end(stack.get(stack.size() - 1));
			// A standard-mode activity cleared to without SINGLE_TOP is ended and created again,
			// as the system does.
			if(mode == ActivityInfo.LAUNCH_MULTIPLE && (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) == 0)
			{
				end(existing);
			}
			else
			{
				// onNewIntent goes to the instance, which may stay paused; the next follow()
				// resumes it because it is now the top.
				existing.newIntent(intent);
				return;
			}
		}
		Activity top = top();
		// add returns false when the top is already paused, so it is never paused twice.
		if(top != null && paused.add(top))
			stack.get(stack.size() - 1).pause().windowFocusChanged(false);
		ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).create();
		// An activity that called finish() during onCreate is destroyed and never joins the stack.
		if(c.get().isFinishing())
		{
			c.destroy();
			return;
		}
		stack.add(c);
		// Runs the whole lifecycle up to a visible, resumed activity that has window focus.
		c.start().postCreate(null).resume().postResume().visible().windowFocusChanged(true);
	}

	private void end(ActivityController<? extends Activity> c)
	{
		stack.remove(c);
		// An activity already paused is only taken out of the set; any other one is paused first.
		if(!paused.remove(c.get()))
			c.pause();
		c.stop().destroy();
	}

	private static int launchMode(Class<? extends Activity> cls)
	{
		try
		{
			// The launch mode comes from the manifest; an activity missing from it ends the run.
			return app().getPackageManager().getActivityInfo(new ComponentName(app(), cls), 0).launchMode;
		}
		catch(PackageManager.NameNotFoundException e)
		{
			throw new IllegalStateException(cls + " is not in the manifest", e);
		}
	}

	private static Class<?> classOf(Intent intent)
	{
		try
		{
			// Loads and initialises the named class with the host's class loader.
			return Class.forName(intent.getComponent().getClassName(), true, Host.class.getClassLoader());
		}
		catch(ClassNotFoundException e)
		{
			throw new IllegalStateException(e);
		}
	}

	/** The touch of a finger at the view's centre, delivered through its window. */
	public void tap(View v)
	{
		int[] loc = new int[2];
		v.getLocationInWindow(loc);
		// The centre in window coordinates: a 200 x 60 view at (40, 100) is tapped at (140, 130).
		tapAt(v.getRootView(), loc[0] + v.getWidth() / 2f, loc[1] + v.getHeight() / 2f);
	}

	/** The touch of a finger at a point of the top activity's window. */
	public void tapAt(float x, float y)
	{
		tapAt(top().getWindow().getDecorView(), x, y);
	}

	private void tapAt(View root, float x, float y)
	{
		long t = SystemClock.uptimeMillis();
		MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
		MotionEvent up = MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, x, y, 0);
		Activity a = top();
		// Touches for the activity's own window go through Activity.dispatchTouchEvent, which the
		// activity sees as well. Other roots, such as dialogs, get them directly.
		if(a != null && root == a.getWindow().getDecorView())
		{
			a.dispatchTouchEvent(down);
			// 80 ms of looper time pass between the down and the up, well under the long-press
			// timeout.
			step(80);
			a.dispatchTouchEvent(up);
		}
		else
		{
			root.dispatchTouchEvent(down);
			step(80);
			root.dispatchTouchEvent(up);
		}
		down.recycle();
		up.recycle();
		printScreen();
		// step(0) runs whatever the tap posted without advancing the clock.
		step(0);
	}

	/** A finger drawn down the top activity's window from fromY to toY at x, in 200 ms, and lifted. */
	public void drag(float x, float fromY, float toY)
	{
		Activity a = top();
		long t = SystemClock.uptimeMillis();
		a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
		float y = fromY;
		// Ten moves, 20 ms apart: from 400 to 100 the finger passes 370, 340 and so on down to
		// 100.
		for(int i = 1; i <= 10; i++)
		{
			step(20);
			y = fromY + (toY - fromY) * i / 10;
			a.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y, 0));
		}
		a.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		step(0);
	}

	/**
	 * A key pressed and let go on the top activity, e.g. KeyEvent.KEYCODE_BACK. When BACK finished
	 * the activity, its own finish() runs too, as on a device (Robolectric's onBackPressed only
	 * marks it finished).
	 */
	public void pressKey(int keyCode)
	{
		top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		step(80);
		Activity a = top();
		// The state before the UP is recorded so that only a finish caused by this BACK is
		// completed.
		boolean finishing = a.isFinishing();
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		if(keyCode == KeyEvent.KEYCODE_BACK && !finishing && a.isFinishing())
			a.finish();
		step(0);
	}

	/** The end of the video playing in the top activity. */
	public void completeVideo()
	{
		// The first VideoView in the top window; with none, the next line throws.
		VideoView video = find(top().getWindow().getDecorView(), VideoView.class);
		log("video " + video + " completes");
		// The app's completion listener is called directly, with no player.
		shadowOf(video).getOnCompletionListener().onCompletion(null);
		follow();
	}

	@SuppressWarnings("unchecked")
	public static <V extends View> V find(View v, Class<V> cls)
	{
		// The class's isInstance method serves as the predicate.
		return (V) find(v, cls::isInstance);
	}

	/** The first view, depth first from v, that matches. */
	public static View find(View v, Predicate<View> matches)
	{
		// v itself is tested before its children, so the search is depth first in document order.
		if(matches.test(v))
			return v;
		if(v instanceof ViewGroup)
		{
			ViewGroup g = (ViewGroup) v;
			for(int i = 0; i < g.getChildCount(); i++)
			{
				View found = find(g.getChildAt(i), matches);
				if(found != null)
					return found;
			}
		}
		return null;
	}

	/** True when the view and all its parents are visible. */
	public static boolean shown(View v)
	{
		// isShown also requires the view to be attached; a null view counts as not shown.
		return v != null && v.isShown();
	}

	/** The alert dialog showing, if any. */
	public static AlertDialog alert()
	{
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Only the latest alert is checked; an older one still showing behind a dismissed newer
		// one is not returned.
		return d != null && d.isShowing() ? d : null;
	}

	/** The top activity and dialogs showing: each shown view with an id or a text. */
	public String screen()
	{
		StringBuilder sb = new StringBuilder();
		Activity a = top();
		sb.append("[").append(a == null ? "no activity" : a.getClass().getSimpleName()).append("]\n");
		if(a != null)
			dump(a.findViewById(android.R.id.content), 1, sb);
		for(Dialog d : ShadowDialog.getShownDialogs())
		{
			if(d.isShowing())
			{
				sb.append("  dialog ").append(d.getClass().getSimpleName()).append("\n");
				// Dialog views are indented one level deeper than the activity's label.
				dump(d.getWindow().getDecorView(), 2, sb);
			}
		}
		return sb.toString();
	}

	private void dump(View v, int depth, StringBuilder sb)
	{
		// Invisible and gone views are skipped together with everything below them.
		if(v == null || v.getVisibility() != View.VISIBLE)
			return;
		String text = v instanceof TextView ? ((TextView) v).getText().toString() : "";
		// A view with neither an id nor text isn't printed and doesn't deepen the indent, so its
		// children line up where it would have been.
		if(v.getId() != View.NO_ID || !text.isEmpty())
		{
			for(int i = 0; i < depth; i++)
				sb.append("  ");
			sb.append(v.getClass().getSimpleName());
			if(v.getId() != View.NO_ID)
				sb.append(" #").append(idName(v));
			if(!text.isEmpty())
				sb.append(" \"").append(text.replace("\n", "\\n")).append("\"");
			sb.append("\n");
			depth++;
		}
		if(v instanceof ViewGroup)
		{
			ViewGroup g = (ViewGroup) v;
			for(int i = 0; i < g.getChildCount(); i++)
				dump(g.getChildAt(i), depth, sb);
		}
	}

	private static String idName(View v)
	{
		int id = v.getId();
		// Resource ids carry a package in their top byte. Ids the app sets itself, such as 4702,
		// have zero there and are printed as numbers.
		if((id >>> 24) != 0)
		{
			try
			{
				return v.getResources().getResourceEntryName(id);
			}
			catch(RuntimeException e)
			{
				// not a resource id
			}
		}
		return Integer.toString(id);
	}

	/** Prints the screen when the top activity, its content view or the dialogs showing change. */
	private void printScreen()
	{
		if(!print)
			return;
		Activity a = top();
		// The key combines the activity, the identity of its content root and the identities of
		// the dialogs showing, so a setContentView in the same activity also prints.
		StringBuilder key = new StringBuilder(String.valueOf(a));
		if(a != null)
		{
			ViewGroup content = (ViewGroup) a.findViewById(android.R.id.content);
			if(content != null && content.getChildCount() > 0)
				key.append(System.identityHashCode(content.getChildAt(0)));
		}
		for(Dialog d : ShadowDialog.getShownDialogs())
		{
			if(d.isShowing())
				key.append(System.identityHashCode(d));
		}
		if(!key.toString().equals(lastScreen))
		{
			lastScreen = key.toString();
			System.out.print(screen());
		}
	}

	/**
	 * From the launcher to the menu: the host's part (the logo video's end) and, on a first start,
	 * the user's (the language button for lang, the taps on the splash).
	 */
	public void startToMenu(String lang) throws InterruptedException
	{
		// lang must be in LANGUAGES; an unknown value gives -1 here, and the button lookup fails
		// once the language screen shows.
		int button = LANGUAGES.indexOf(lang);
		launch(LogoJGActivity.class);
		long lastTap = -1;
		boolean videoDone = false;
		// The whole path has three minutes of real time.
		long end = System.currentTimeMillis() + 180000;
		while(!menuShown(top()))
		{
			if(System.currentTimeMillis() > end)
				throw new AssertionError("The menu did not show\n" + screen());
			AlertDialog alert = alert();
			// No message is expected on the way to the menu, so any alert ends the run.
			if(alert != null)
				throw new AssertionError("The app shows a message\n" + screen());
			Activity top = top();
			if(top instanceof LogoVideoActivity && !videoDone)
			{
				// The logo video plays for 500 ms of looper time before it is completed, and this
				// happens only once.
				step(500);
				completeVideo();
				videoDone = true;
			}
			else if(top instanceof LanguageSel)
			{
				log("the user picks " + lang);
				tap(top.findViewById(LANGUAGE_BUTTONS[button]));
			}
			else if(top instanceof MyScrollView && splashTakesTap(top)
				&& (lastTap < 0 || SystemClock.uptimeMillis() - lastTap > 2000))
			{
				log(lastTap < 0 ? "the user taps the splash" : "the user taps the splash again");
				lastTap = SystemClock.uptimeMillis();
				// The screen centre, taken from the metrics the app wrote into Constant.
				tapAt(Constant.SCREEN_WIDTH / 2f, Constant.SCREEN_HEIGHT / 2f);
			}
			step(100);
			Thread.sleep(5);
		}
		// The info button shows before the tabs do, so the six tab views, ids 100 to 105, are
		// waited for separately.
		waitFor("the six tabs", () -> tabsShown(top()), 100, 30000);
	}

	/** The splash shows its tap message, touches are on and nothing is in front of it. */
	public static boolean splashTakesTap(Activity a)
	{
		String tapMsg = a.getString(R.string.TAP_MSG);
		TextView text = findText(a.findViewById(android.R.id.content), tapMsg);
		// Also requires MyScrollView's enableTouch and no dialog showing.
		return shown(text) && MyScrollView.enableTouch && ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.isShowing());
	}

	public static TextView findText(View v, String s)
	{
		// Matches on the exact full text.
		return (TextView) find(v, t -> t instanceof TextView && ((TextView) t).getText().toString().equals(s));
	}

	private static boolean menuShown(Activity a)
	{
		// Constant.INFO_BUTTON (7005) shown on MyScrollView marks the menu.
		return a instanceof MyScrollView && shown(a.findViewById(Constant.INFO_BUTTON));
	}

	private static boolean tabsShown(Activity a)
	{
		for(int i = 0; i < 6; i++)
		{
			// The tabs are views with ids 100 to 105.
			if(!shown(a.findViewById(100 + i)))
				return false;
		}
		return true;
	}

	public void log(String s)
	{
		// Uses the same print switch as the screen dumps.
		if(print)
			System.out.println("-- " + s);
	}
}
