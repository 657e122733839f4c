/*
 * Checks the episode rows against the content the host's server serves. Each row's views are found
 * by id arithmetic: a base constant plus the zero-based episode index. The text helper casts and
 * reads a TextView of the top activity, so it is only called for views expected to be there;
 * absence is checked with findViewById returning null. releaseDay adds the server's date shift to
 * a date from the served data, so the expected "Available on" text follows the shift used in the
 * run. The countdown is driven by host.step advancing the clock.
 */
package com.ec.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ec.app.start.Host;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;

/**
 * The Episodes tab lists the episodes with names, thumbnails and "Act N"; episode 1 is free,
 * the others offer "Buy Act N" while nothing is bought. Release dates lock rows: a week or more
 * away shows "Available on dd/MM/yy", within the week a countdown that unlocks the row at zero
 * (the content stand-in serves episode 7 six hours ahead, episode 8 four weeks ahead, episode 6
 * three days back). EPISODES/ACTS switch between the lists; BACK returns to the menu.
 */
public class EpisodeListTest extends AppTestBase
{

	@Test
	public void episodeListWithReleaseLocksAndCountdown() throws Exception
	{
		MyScrollView menu = toMenu();
		host.tap(menu.findViewById(100));
		host.waitFor("the episode list", () -> shownText("Episode 8") != null, 100, 30000);

		// Index i is episode i+1; only index 7, episode 8, belongs to Act 2.
		for(int i = 0; i < 8; i++)
		{
			assertEquals("Episode " + (i + 1), text(Constant.BASE_ID_EPI_HEADING + i));
			assertNotNull(shownText("Act " + (i < 7 ? 1 : 2) + " - Episode " + (i + 1)));
			// Relies on the thumbnail drawables episode_scene01 onwards having consecutive
			// resource ids.
			assertEquals(R.drawable.episode_scene01 + i, shadowOf(thumbnail(i).getDrawable()).getCreatedFromResId());
		}
		assertEquals("Download", text(Constant.BASE_ID_EPI_DOWN_PROBUTTON_HEADING));
		assertTrue("episode 1 plays", Host.shown(menu.findViewById(Constant.BASE_ID_EPI_PLAY_BUTTON)));
		// Indexes 1 to 5 (episodes 2 to 6) are released but unbought; index 6 counts down and
		// index 7 is locked by date, so they are checked separately.
		for(int i = 1; i < 6; i++)
		{
			assertEquals("Buy Act 1", text(Constant.BASE_ID_EPI_DOWN_PROBUTTON_HEADING + i));
			assertNull("unbought", menu.findViewById(Constant.BASE_ID_EPI_PLAY_BUTTON + i));
			assertNull("released", menu.findViewById(Constant.BASE_ID_EPI_RELEASEDATE + i));
		}
		assertEquals("Buy Act 2", text(Constant.BASE_ID_EPI_DOWN_PROBUTTON_HEADING + 7));
		assertEquals("Available on\n" + releaseDay("Mon, 01 Jul 2024 12:00:00 GMT"), text(Constant.BASE_ID_EPI_RELEASEDATE + 7));

		// episode 7, six hours ahead, counts down and unlocks at zero
		host.waitFor("the countdown", () -> text(Constant.BASE_ID_EPI_RELEASEDATE + 6).startsWith("Available in"), 100, 10000);
		// The countdown must read 05 hours with minutes and seconds in 00–59, because a little of
		// the six hours has already passed; the failure message is the text itself.
		assertTrue(text(Constant.BASE_ID_EPI_RELEASEDATE + 6), text(Constant.BASE_ID_EPI_RELEASEDATE + 6).matches("Available in\n05 : [0-5]\\d : [0-5]\\d"));
		// Advancing six hours runs the countdown to zero.
		host.step(6 * Constant.MILLIS_PER_HOUR);
		host.waitFor("episode 7 unlocked", () -> menu.findViewById(Constant.BASE_ID_EPI_RELEASEDATE + 6) == null, 100, 10000);
		assertEquals("Episode 7", text(Constant.BASE_ID_EPI_HEADING + 6));
		assertEquals("Buy Act 1", text(Constant.BASE_ID_EPI_DOWN_PROBUTTON_HEADING + 6));
		// Episode 8, weeks away, keeps its release label after episode 7 unlocks.
		assertNotNull("Available on", menu.findViewById(Constant.BASE_ID_EPI_RELEASEDATE + 7));

		// the tab bar: ACTS shows the acts, EPISODES the episodes again
		assertEquals("EPISODES", ((TextView) menu.findViewById(50000)).getText().toString());
		// Ids 60000 and 50000 are the tab bar's ACTS and EPISODES entries.
		host.tap(menu.findViewById(60000));
		host.waitFor("the acts", () -> content() instanceof ActsList, 100, 10000);
		host.tap(menu.findViewById(50000));
		host.waitFor("the episodes", () -> content() instanceof VerticalScrollEx && shownText("Episode 8") != null, 100, 30000);

		host.pressKey(KeyEvent.KEYCODE_BACK);
		host.waitFor("the menu", () -> Host.shown(menu.findViewById(Constant.INFO_BUTTON)) && Host.shown(menu.findViewById(100)), 100, 10000);
	}

	private String text(int id)
	{
		// Throws if the id is missing, because findViewById returns null and getText is called on
		// it.
		return ((TextView) host.top().findViewById(id)).getText().toString();
	}

	/** The row's picture: of its two views with the id BASE_ID_EPI_BG + i, the one with an image. */
	private ImageView thumbnail(int i)
	{
		// The row holds two children with the same id, so findViewById alone could return the one
		// without an image; the loop checks each child.
		ViewGroup row = (ViewGroup) host.top().findViewById(Constant.BASE_ID_EPI_ABSLAYOUT + i);
		for(int c = 0; c < row.getChildCount(); c++)
		{
			View v = row.getChildAt(c);
			if(v.getId() == Constant.BASE_ID_EPI_BG + i && ((ImageView) v).getDrawable() != null)
				return (ImageView) v;
		}
		// Null if neither view of that id has a drawable; the caller's getDrawable then throws.
		return null;
	}

	/** A release date of the content stand-in's data as served in this run, as the rows show it. */
	private String releaseDay(String contentDate) throws Exception
	{
		// Parsed with Locale.US because the day and month names are English; zzz reads the zone.
		Date written = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US).parse(contentDate);
		// Formatted in the default locale and time zone; a shift of one day moves the shown date
		// by one day.
		return new SimpleDateFormat("dd/MM/yy").format(new Date(written.getTime() + host.server.getDateShift()));
	}
}
