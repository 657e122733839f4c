/*
 * Counts the app's starts through the "apprater" preferences and checks on which starts the rating
 * prompt appears, seeding launch_count so that fewer real starts are needed. startAgain closes the
 * app the way a user would and relaunches it as a new process, so each call is one counted start;
 * rateUs() finds the prompt by its text in the top alert.
 */
package com.ec.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import com.ec.app.start.Host;

import org.junit.Test;

/**
 * Each start counts itself in "apprater"; once four starts are counted, the next one asks
 * RATE_US_MSG. NO asks again two starts later; YES (online) opens the store's page of the app and
 * asks no more. A start is the app's own: closed with BACK and Yes, launched again.
 */
public class RateUsTest extends AppTestBase
{
	@Test
	public void askedOnceFourStartsAreCountedNoAsksAgainLaterYesOpensTheStore() throws Exception
	{
		starts().edit().putInt("launch_count", 3).commit(); // three earlier starts
		toSplash("en");
		// This start brings the count to 4 but must not ask yet.
		assertNull(rateUs());
		assertEquals(4, starts().getInt("launch_count", 0));

		startAgain();
		// The count was 4, so this start asks.
		assertNotNull(rateUs());
		press(host.top().getString(R.string.AP_NO));
		assertNull(Host.alert());
		// NO sets the count to 2, so two more starts (3, then 4) pass before it asks again.
		assertEquals(2, starts().getInt("launch_count", 0));

		// two more starts are counted, the next one asks again
		for(int count = 3; count <= 4; count++)
		{
			startAgain();
			assertNull(rateUs());
			assertEquals(count, starts().getInt("launch_count", 0));
		}
		startAgain();
		assertNotNull(rateUs());
		Host.alert().getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // AP_YES
		shadowOf(Looper.getMainLooper()).idle(); // the click, the store's page not yet followed
		Intent store = shadowOf(Host.app()).peekNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		// The store page is the market URI for the app's package, com.ec.app.
		assertEquals(Uri.parse("market://details?id=com.ec.app"), store.getData());
		host.step(0);
		assertNull(Host.alert());
		// After YES, launch_count is left at -1.
		assertEquals(-1, starts().getInt("launch_count", 0));
	}

	private static SharedPreferences starts()
	{
		return Host.app().getSharedPreferences("apprater", Context.MODE_PRIVATE);
	}

	/** The rate-us dialog showing, or null. */
	private static TextView rateUs()
	{
		return Host.alert() == null ? null
				: Host.findText(Host.alert().getWindow().getDecorView(), Host.app().getString(R.string.RATE_US_MSG));
	}

	/** The app closed (BACK, Yes) and started again from the launcher, as a new process. */
	private void startAgain() throws InterruptedException
	{
		host.pressKey(KeyEvent.KEYCODE_BACK);
		// Leaving the app needs AP_YES on the dialog that BACK brings up.
		press(host.top().getString(R.string.AP_YES));
		newProcess();
		host.bindable(PlaySoundService.class);
		startFromLauncher();
		// The start counts as done once the splash shows TAP_MSG, within 20 s.
		host.waitFor("the splash", () -> shownString(R.string.TAP_MSG) != null, 100, 20000);
	}
}
