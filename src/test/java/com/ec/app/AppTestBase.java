/*
 * Gives every test a new Host, built before the test and torn down after it. It resets the app's
 * statics that outlive an activity and offers steps that walk the app from the launcher to the
 * language picker, the splash or the menu. Its lookups find only text shown on the top activity.
 * Each helper reads host.top() at the time of the call, so it acts on whatever is on top after the
 * last step.
 */
package com.ec.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ec.app.start.Host;
import com.ec.server.ContentServer;

import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The tests' shared host: the start program's Host (storage mounted, network connected, media info,
 * the content and push server stand-in, bound services), set up before each test and torn down
 * after it. Each test class runs in a JVM of its own, so the app's statics start fresh there.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase
{
	protected Host host;

	@Before
	public void setUpHost() throws Exception
	{
		host = new Host();
		// Boolean.getBoolean reads a JVM system property, so running with -Dhost.print=true turns
		// the host's printing on. When the property is unset, it is false.
		host.print = Boolean.getBoolean("host.print");
		host.setUp();
	}

	@After
	public void tearDownHost()
	{
		host.tearDown();
	}

	/** Clears the statics that an earlier test of the class left, as a new process would. */
	@Before
	public void newProcess()
	{
		// Without these resets, a second test in the same JVM would start with the first test's
		// flags, such as an app already marked as started.
		MyScrollView.isAlive = false;
		LogoVideoActivity.bAppStarted = false;
		MyScrollView.isLangSelActivityRunning = false;
		MyScrollView.enableTouch = false;
		MyScrollView.loadDialog = null;
		XMLDownloader.isXMLDownloaded = false;
		Constant.isLoginOFFLine = false;
	}

	/** A start from the launcher: the logos' time and the logo video's end. */
	protected Activity startFromLauncher() throws InterruptedException
	{
		host.launch(LogoJGActivity.class);
		// The logo video activity must be on top before completeVideo ends it. The wait covers the
		// time of the logo screens.
		host.waitFor("the logo video", () -> host.top() instanceof LogoVideoActivity, 100, 10000);
		host.completeVideo();
		return host.top();
	}

	/** A first start from the launcher to the language picker. */
	protected LanguageSel toLanguagePicker() throws InterruptedException
	{
		// The cast holds only on a first start, where the logo video leads to the language picker.
		return (LanguageSel) startFromLauncher();
	}

	/** A first start to the splash: lang picked on the language picker, the content pack downloaded. */
	protected MyScrollView toSplash(String lang) throws InterruptedException
	{
		// The button is picked by the language's place in Host.LANGUAGES, which must line up with
		// LANGUAGE_BUTTONS. A lang not in the list gives index -1, and the array lookup throws.
		host.tap(toLanguagePicker().findViewById(Host.LANGUAGE_BUTTONS[Host.LANGUAGES.indexOf(lang)]));
		host.waitFor("the splash", () -> Host.splashTakesTap(host.top()), 100, 60000);
		return (MyScrollView) host.top();
	}

	/** The top activity's shown text view with the string, or null. */
	protected TextView shownString(int res)
	{
		TextView t = Host.findText(host.top().findViewById(android.R.id.content), host.top().getString(res));
		// A text view that is found but not shown counts as absent, so tests can also wait for
		// text to go away.
		return Host.shown(t) ? t : null;
	}

	/** The top activity's shown text view with the text, or null. */
	protected TextView shownText(String text)
	{
		TextView t = Host.findText(host.top().findViewById(android.R.id.content), text);
		return Host.shown(t) ? t : null;
	}

	/** The view the top activity shows (its content view's child), or null. */
	protected View content()
	{
		ViewGroup c = (ViewGroup) host.top().findViewById(android.R.id.content);
		// A content view with no child yet gives null rather than throwing.
		return c.getChildCount() > 0 ? c.getChildAt(0) : null;
	}

	/** The text of the top activity's shown text view with that id, or null. */
	protected String textOf(int id)
	{
		View v = host.top().findViewById(id);
		return v instanceof TextView && Host.shown(v) ? ((TextView) v).getText().toString() : null;
	}

	/** The message a dialog shows, or null. */
	protected static String messageOf(Dialog d)
	{
		TextView t = d == null ? null : (TextView) d.findViewById(android.R.id.message);
		return t == null ? null : t.getText().toString();
	}

	/** The user presses the button with that label on the alert showing. */
	protected void press(String label)
	{
		AlertDialog d = Host.alert();
		// Positive, negative and neutral are tried in turn, and the first visible button whose
		// label matches is clicked. With no alert or no match, the test fails with the screen's
		// state in the message.
		for(int which : new int[] { AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL })
		{
			Button b = d == null ? null : d.getButton(which);
			if(b != null && b.getVisibility() == View.VISIBLE && label.contentEquals(b.getText()))
			{
				b.performClick();
				// The short step lets work posted by the click run before the test goes on.
				host.step(100);
				return;
			}
		}
		throw new AssertionError("No button " + label + "\n" + host.screen());
	}

	/** This content and push server stand-in (one that answers some requests its own way) replaces the host's. */
	protected void useServer(ContentServer server) throws IOException
	{
		// The old server is stopped before the new one starts, then the host is marked online
		// again.
		host.server.stop();
		host.server = server;
		server.start();
		host.setOnline(true);
	}

	/** A first start in English, from the launcher to the menu. */
	protected MyScrollView toMenu() throws InterruptedException
	{
		host.startToMenu("en");
		return (MyScrollView) host.top();
	}
}
