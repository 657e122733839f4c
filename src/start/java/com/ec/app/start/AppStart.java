package com.ec.app.start;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ec.app.Constant;
import com.ec.app.LanguageSel;
import com.ec.app.LogoJGActivity;
import com.ec.app.LogoVideoActivity;
import com.ec.app.MyScrollView;
import com.ec.app.R;
import com.ec.server.ContentServer;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start program (no test; see README): runs the launcher, LogoJGActivity, in its host until the
 * menu shows, printing each screen as it goes. The host's part comes from Host; the user's part on
 * a first start is the language (system property start.lang, en by default) and the tap on the
 * splash.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostSystemClock.class)
public class AppStart
{
	// LanguageSel's buttons, in the order of its fields
	private static final List<String> LANGUAGES = Arrays.asList("en", "fr", "es", "it", "de", "pt", "zh");
	private static final int[] LANGUAGE_BUTTONS = { R.id.Button01, R.id.Button02, R.id.Button03, R.id.Button04,
			R.id.Button05, R.id.Button06, R.id.Button07 };

	@Test
	public void start() throws Exception
	{
		String lang = System.getProperty("start.lang", "en");
		int button = LANGUAGES.indexOf(lang);
		if(button < 0)
			throw new IllegalArgumentException("start.lang is one of " + LANGUAGES);
		Host host = new Host();
		host.setUp();
		try
		{
			host.log("content and push server stand-in on 127.0.0.1:" + host.server.getPort());
			host.launch(LogoJGActivity.class);
			long lastTap = -1;
			boolean videoDone = false;
			long end = System.currentTimeMillis() + 180000;
			while(!menuShown(host.top()))
			{
				if(System.currentTimeMillis() > end)
					throw new AssertionError("The menu did not show\n" + host.screen());
				AlertDialog alert = Host.alert();
				if(alert != null)
					throw new AssertionError("The app shows a message\n" + host.screen());
				Activity top = host.top();
				if(top instanceof LogoVideoActivity && !videoDone)
				{
					host.step(500);
					host.completeVideo();
					videoDone = true;
				}
				else if(top instanceof LanguageSel)
				{
					host.log("the user picks " + lang);
					host.tap(top.findViewById(LANGUAGE_BUTTONS[button]));
				}
				else if(top instanceof MyScrollView && splashTakesTap(top)
						&& (lastTap < 0 || SystemClock.uptimeMillis() - lastTap > 2000))
				{
					host.log(lastTap < 0 ? "the user taps the splash" : "the user taps the splash again");
					lastTap = SystemClock.uptimeMillis();
					host.tapAt(Constant.SCREEN_WIDTH / 2f, Constant.SCREEN_HEIGHT / 2f);
				}
				host.step(100);
				Thread.sleep(5);
			}
			host.waitFor("the six tabs", () -> tabsShown(host.top()), 100, 30000);
			host.log("the menu shows");
			System.out.print(host.screen());
			for(ContentServer.Request r : host.server.getRequests())
				host.log("server: " + r);
		}
		finally
		{
			host.tearDown();
		}
	}

	/** The splash shows its tap message, touches are on and nothing is in front of it. */
	private static boolean splashTakesTap(Activity a)
	{
		String tapMsg = a.getString(R.string.TAP_MSG);
		TextView text = findText(a.findViewById(android.R.id.content), tapMsg);
		return Host.shown(text) && MyScrollView.enableTouch && ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.isShowing());
	}

	private static TextView findText(View v, String s)
	{
		if(v instanceof TextView && ((TextView) v).getText().toString().equals(s))
			return (TextView) v;
		if(v instanceof ViewGroup)
		{
			ViewGroup g = (ViewGroup) v;
			for(int i = 0; i < g.getChildCount(); i++)
			{
				TextView t = findText(g.getChildAt(i), s);
				if(t != null)
					return t;
			}
		}
		return null;
	}

	private static boolean menuShown(Activity a)
	{
		return a instanceof MyScrollView && Host.shown(a.findViewById(Constant.INFO_BUTTON));
	}

	private static boolean tabsShown(Activity a)
	{
		for(int i = 0; i < 6; i++)
		{
			if(!Host.shown(a.findViewById(100 + i)))
				return false;
		}
		return true;
	}
}
