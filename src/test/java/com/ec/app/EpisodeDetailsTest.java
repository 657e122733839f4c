/*
 * Drives the episode details flow end to end through the shared host: it reaches the menu with
 * toMenu, taps views by id, and uses host.waitFor to poll a condition every 100 ms up to a
 * deadline before asserting. The private swipe helper builds a four-event touch gesture and
 * dispatches it straight to the top activity, and fling is its short, fast form. Both end with
 * host.step(0) so queued UI work runs before the next assertion. The steps must run in this order,
 * since each BACK depends on the screen the previous tap opened.
 */
package com.ec.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ec.app.start.Host;

import org.junit.Test;

/**
 * An episode's panel opens its details: the descriptions of the data, the gallery strip with
 * "n/max" (max: the content pack's pictures of the episode), a picture opening the full-screen
 * ImageGallery (swipe, "n of max", Save -> IMG_SAVED), the character links opening the
 * character's page; BACK returns from each.
 */
public class EpisodeDetailsTest extends AppTestBase
{
	@Test
	public void detailsGalleryAndCharacterLinks() throws Exception
	{
		MyScrollView menu = toMenu();
		host.tap(menu.findViewById(100));
		// The list waits up to 30 seconds, longer than the other screens, before "Episode 8" must
		// be shown.
		host.waitFor("the episode list", () -> shownText("Episode 8") != null, 100, 30000);
		host.tap(menu.findViewById(Constant.BASE_ID_EPI_ABSLAYOUT));
		host.waitFor("the details", () -> content() instanceof EpisodeDetailsView && shownText("STORY") != null, 100, 10000);
		assertNotNull(shownText("Story of episode 1."));
		// View 5 is the strip's counter, which reads 1/3 before any swipe.
		assertEquals("1/3", textOf(5));

		// Tapping picture 201 opens the gallery on the second picture, so its counter reads "2 of
		// 3".
		host.tap(menu.findViewById(201));
		host.waitFor("the gallery", () -> content() instanceof ImageGallery, 100, 10000);
		assertEquals("2 of 3", textOf(Constant.IMAGENO_NAVIBAR));
		// A negative dx moves the finger leftwards, which advances one picture, from 2 of 3 to 3
		// of 3.
		fling(menu.findViewById(4), -200);
		assertEquals("3 of 3", textOf(Constant.IMAGENO_NAVIBAR));
		host.tap(menu.findViewById(Constant.SAVE_BUTTON_NAVIBAR));
		host.waitFor("the save", () -> Host.alert() != null, 100, 10000);
		assertEquals(menu.getString(R.string.IMG_SAVED), ((TextView) Host.alert().findViewById(android.R.id.message)).getText().toString());
		press(menu.getString(R.string.POP_OK));

		// back on the details at the picture last seen; the strip swipes too
		host.pressKey(KeyEvent.KEYCODE_BACK);
		// Waiting for "3/3" checks that the strip follows the picture last seen in the gallery.
		host.waitFor("the details again", () -> content() instanceof EpisodeDetailsView && shownText("3/3") != null, 100, 10000);
		// A positive dx moves back one picture: 3/3 becomes 2/3.
		fling(menu.findViewById(4), 100);
		assertEquals("2/3", textOf(5));

		// the second character link, scrolled into view
		View link = (View) shownText("CHARACTER 2").getParent();
		// A slow ten-second upward drag on view 2 scrolls the link into view without a fling.
		swipe(menu.findViewById(2), 0, -300, 10000);
		host.tap(link);
		host.waitFor("the character", () -> content() instanceof ChracterList, 100, 10000);
		assertNotNull(shownText("CHARACTER 2"));
		host.pressKey(KeyEvent.KEYCODE_BACK);
		host.waitFor("the details again", () -> content() instanceof EpisodeDetailsView && shownText("STORY") != null, 100, 10000);
		host.pressKey(KeyEvent.KEYCODE_BACK);
		host.waitFor("the episode list", () -> content() instanceof VerticalScrollEx && shownText("Episode 8") != null, 100, 30000);
	}

	/** A quick swipe of dx pixels across the view's middle. */
	private void fling(View v, int dx)
	{
		swipe(v, dx, 0, 60);
	}

	/** A finger moved by dx, dy pixels in ms milliseconds from the view's middle. */
	private void swipe(View v, int dx, int dy, long ms)
	{
		int[] at = new int[2];
		v.getLocationInWindow(at);
		// The start is offset back by half the movement so the gesture is centred on the view;
		// with width 320 and dx -200, x runs from left+260 to left+60.
		float x = at[0] + v.getWidth() / 2f - dx / 2f, y = at[1] + v.getHeight() / 2f - dy / 2f;
		long t = SystemClock.uptimeMillis();
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for(int i = 0; i < actions.length; i++)
		{
			// All four events share the down time t; each steps a third of the distance and
			// duration, so with ms 60 they come at t, t+20, t+40 and t+60.
			MotionEvent e = MotionEvent.obtain(t, t + ms * i / 3, actions[i], x + dx * i / 3f, y + dy * i / 3f, 0);
			host.top().dispatchTouchEvent(e);
			// The event goes back to MotionEvent's pool once dispatched, so it must not be used
			// afterwards.
			e.recycle();
		}
		// Lets the work the gesture queued run without advancing the clock.
		host.step(0);
	}
}
