/*
 * Opens the Characters tab and checks the first character's description panel. It then checks that
 * the gallery is refused without storage, and checks the gallery's picture count and Save. Next it
 * flings through all fifteen portraits, checking name, tint and scrub bar, and taps the bar's
 * start to go back. A portrait counts as locked when its image view has a PorterDuff color filter.
 * swipe dispatches a timed down, move and up to the top activity, then steps the host.
 */
package com.ec.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.graphics.ColorFilter;
import android.graphics.PorterDuffColorFilter;
import android.os.Environment;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ec.app.start.Host;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The Characters tab. Characters linked to released episodes (1-6 link characters 1-12) show
 * plain; the others (13-15) are tinted and offer no description or gallery.
 */
public class CharacterTest extends AppTestBase
{
	@Test
	public void charactersShowNamesLocksDescriptionAndGallery() throws Exception
	{
		MyScrollView menu = toMenu();
		host.tap(menu.findViewById(102));
		host.waitFor("the first character", () -> shownText("CHARACTER 1") != null, 100, 20000);
		ChracterList list = (ChracterList) content();
		assertFalse(tinted(list));

		// the description panel; BACK closes it
		host.waitFor("the buttons", () -> Host.shown(list.findViewById(1)) && Host.shown(list.findViewById(2)), 100, 20000);
		SeekBar bar = Host.find(list, SeekBar.class);
		host.tap(list.findViewById(1));
		host.waitFor("the description", () -> shownText("Description of character 1.") != null, 100, 5000);
		// While the description is open the scrub bar is hidden. BACK closes the panel rather than
		// leaving the tab, and the bar shows again.
		assertFalse(Host.shown(bar));
		host.pressKey(KeyEvent.KEYCODE_BACK);
		host.waitFor("the description closed", () -> shownText("Description of character 1.") == null, 100, 5000);
		assertTrue(Host.shown(bar));

		// no storage: the gallery is not opened
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		host.tap(list.findViewById(2));
		assertEquals(menu.getString(R.string.NO_SD_CARD), message(Host.alert()));
		Host.alert().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

		// the gallery of the character's pictures, with Save
		int pictures = new File(MyScrollView.basePath + "/char_gal/ch_1").list().length;
		host.tap(list.findViewById(2));
		host.waitFor("the gallery", () -> content() instanceof ImageGallery, 100, 10000);
		assertEquals("1 " + menu.getString(R.string.AP_OF) + " " + pictures,
				((TextView) content().findViewById(Constant.IMAGENO_NAVIBAR)).getText().toString());
		host.tap(content().findViewById(Constant.SAVE_BUTTON_NAVIBAR));
		host.waitFor("the save result", () -> Host.alert() != null, 100, 5000);
		assertEquals(menu.getString(R.string.IMG_SAVED), message(Host.alert()));
		Host.alert().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		host.pressKey(KeyEvent.KEYCODE_BACK);
		host.waitFor("the character again", () -> content() instanceof ChracterList && shownText("CHARACTER 1") != null, 100, 10000);

		// fling through the fifteen portraits: 13 to 15 are tinted and offer nothing
		ChracterList again = (ChracterList) content();
		SeekBar scrub = Host.find(again, SeekBar.class);
		// Each swipe from x 250 to 50 moves one character on. After n - 1 swipes the name is n,
		// the scrub progress is n - 1, and the tint is on from 13.
		for(int n = 2; n <= 15; n++)
		{
			swipe(again, 250, 50);
			assertTrue("name of " + n, shownText("CHARACTER " + n) != null);
			assertEquals("tint of " + n, n > 12, tinted(again));
			assertEquals(n - 1, scrub.getProgress());
		}
		// After 1.5 s on a locked character neither button shows. One more swipe on the last
		// character stays on character 15.
		host.step(1500);
		assertFalse(Host.shown(again.findViewById(1)) || Host.shown(again.findViewById(2)));
		swipe(again, 250, 50);
		assertTrue(shownText("CHARACTER 15") != null);

		// the scrub bar's start goes back to the first character
		int[] at = new int[2];
		scrub.getLocationInWindow(at);
		// A tap one pixel in from the bar's left edge, at half its height, sets progress 0 and
		// jumps to character 1.
		host.tapAt(at[0] + 1, at[1] + scrub.getHeight() / 2f);
		assertEquals(0, scrub.getProgress());
		assertTrue(shownText("CHARACTER 1") != null);
		assertFalse(tinted(again));

		host.pressKey(KeyEvent.KEYCODE_BACK);
		host.waitFor("the menu", () -> Host.shown(menu.findViewById(Constant.INFO_BUTTON)), 100, 10000);
	}

	/** The portrait showing has the locked tint. */
	private static boolean tinted(ChracterList list)
	{
		ImageSwitcher switcher = (ImageSwitcher) list.findViewById(99);
		ColorFilter filter = ((ImageView) switcher.getCurrentView()).getColorFilter();
		// Only the filter's class is checked, not its color.
		return filter instanceof PorterDuffColorFilter;
	}

	private static String message(AlertDialog d)
	{
		return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
	}

	/** A quick horizontal swipe across the middle of the view, from x1 to x2. */
	private void swipe(View v, float x1, float x2)
	{
		float y = v.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for(int i = 0; i < 3; i++)
		{
			// The three events fall at 0, 40 and 80 ms, with x at x1, halfway and x2, for example
			// 250, 150 and 50.
			MotionEvent e = MotionEvent.obtain(t, t + 40 * i, actions[i], x1 + (x2 - x1) * i / 2, y, 0);
			host.top().dispatchTouchEvent(e);
			e.recycle();
		}
		// The 600 ms step lets the swipe's image switch run before the checks.
		host.step(600);
	}
}
