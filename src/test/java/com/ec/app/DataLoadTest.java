/*
 * Drives the splash's data load to failure and then follows each way out of the POP_OFFLINE_DATA
 * alert. The failure comes from taking the host offline, or from a server that cuts one data file
 * short. splashWithFailedLoad reaches the splash, goes offline and taps it; awaitLoadFailure waits
 * for an alert other than the one passed in and checks its message. After that the tests check
 * requests by path in host.server's log and which views are shown. They also read episode row
 * labels as a Constant id base plus a zero-based row index. day formats a bundled release date the
 * way the rows print it.
 */
package com.ec.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ec.app.start.Host;
import com.ec.server.ContentServer;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;

/**
 * The tap on the splash stops it on a panel, loads the data and shows the menu. A failed load
 * (the servers out of reach) shows POP_OFFLINE_DATA: Retry loads again, and once a load succeeds
 * (fetching anew the data files that the failure deleted) the menu takes taps; OK goes on offline
 * with the data on the phone.
 */
public class DataLoadTest extends AppTestBase
{
	@Test
	public void retryAfterAFailedLoadShowsTheMenu() throws Exception
	{
		// the device holds the server's updateCount and the data files of an earlier start; the failed
		// load deletes the files, so the load that succeeds fetches them again
		Host.app().getSharedPreferences("ec", Context.MODE_PRIVATE).edit().putInt("updateCount", 3).commit();
		File data = new File(Host.app().getFilesDir(), "XML/data_en.xml");
		data.getParentFile().mkdirs();
		// The bundled data file is placed where a downloaded one would be, so the failed load has
		// a file to delete.
		Files.copy(new File("src/main/assets/XML/data_en.xml").toPath(), data.toPath());
		AlertDialog failed = splashWithFailedLoad();
		MyScrollView menu = (MyScrollView) host.top();
		// The positive button is Retry and the negative one is OK.
		assertEquals(menu.getString(R.string.AP_RETRY), failed.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		assertEquals(menu.getString(R.string.POP_OK), failed.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());

		press(menu.getString(R.string.AP_RETRY));
		// Retry while still offline fails again; passing the old alert makes the wait ignore it
		// and take only the new one.
		failed = awaitLoadFailure(failed);
		host.setOnline(true);
		press(menu.getString(R.string.AP_RETRY));
		host.waitFor("the six tabs", () -> Host.shown(menu.findViewById(Constant.INFO_BUTTON)) && Host.shown(menu.findViewById(105)), 100, 30000);
		// Each server file was requested once in all, so the loads that failed offline left no
		// request in the log.
		assertEquals(1, host.server.getRequests("/Xmls/updateCount.xml").size());
		assertEquals(1, host.server.getRequests("/Xmls/releaseDate.xml").size());
		assertEquals("the server date", 1, host.server.getRequests("/Xmls/").size());
		for(String lang : new String[] { "en", "es", "fr", "it", "de", "pt", "zh" })
			assertEquals(lang, 1, host.server.getRequests("/Xmls/data_" + lang + ".xml").size());
		// The data file exists again after the failure deleted it.
		assertTrue(data.isFile());

		// one panel of the splash left under the info button and the six tabs
		ViewGroup strip = (ViewGroup) menu.findViewById(5124).getParent();
		int panels = 0;
		for(int i = 0; i < strip.getChildCount(); i++)
			panels += strip.getChildAt(i).getId() >= 1 && strip.getChildAt(i).getId() <= 6 ? 1 : 0;
		assertEquals(1, panels);
		String[] tabs = { "Episodes", "Comics", "Characters", "Behind the Scenes", "Game 1", "Game 2" };
		for(int i = 0; i < 6; i++)
			assertTrue(tabs[i], Host.shown(Host.findText(menu.findViewById(100 + i), tabs[i])));

		// the menu takes taps
		host.tap(menu.findViewById(100));
		host.waitFor("the episode list", () -> content() instanceof VerticalScrollEx && shownText("Episode 8") != null, 100, 30000);
	}

	@Test
	public void okAfterAFailedLoadGoesOnWithTheBundledData() throws Exception
	{
		splashWithFailedLoad();
		MyScrollView menu = (MyScrollView) host.top();
		press(menu.getString(R.string.POP_OK));
		host.waitFor("the Episodes tab", () -> Host.shown(menu.findViewById(Constant.INFO_BUTTON)) && Host.shown(menu.findViewById(100)), 100, 30000);
		host.tap(menu.findViewById(100));
		host.waitFor("the episode list", () -> shownText("Episode 8") != null, 100, 30000);
		assertNotNull(shownText("Episode 1"));
		// nothing recorded yet: every row is locked and shows the bundled release date
		assertEquals("Available on\n" + day("Sat, 01 Jan 2011 00:00:00 GMT"), textOf(Constant.BASE_ID_EPI_RELEASEDATE));
		String episode8 = "Available on\n" + day("Wed, 01 Feb 2040 00:00:00 GMT");
		// Offset 7 is the eighth row, Episode 8, dated 2040, so it stays locked.
		assertEquals(episode8, textOf(Constant.BASE_ID_EPI_RELEASEDATE + 7));

		// back online, a tap on a locked row of an act not bought (Episode 2; Episode 1's panel takes
		// no touch) loads the server's data again behind the purchase prompt: the released rows
		// unlock, the one due within the week counts down, the one due in four weeks stays locked
		host.setOnline(true);
		// Offset 1 is the second row, Episode 2, since the first row's panel takes no touch.
		host.tap(menu.findViewById(Constant.BASE_ID_EPI_ABSLAYOUT + 1));
		// CANCEL closes the purchase prompt while the load goes on behind it.
		press(menu.getString(R.string.POP_CANCEL));
		// String.valueOf turns a missing label into "null" instead of throwing, so the poll can
		// start before the label exists.
		host.waitFor("the countdown", () -> String.valueOf(textOf(Constant.BASE_ID_EPI_RELEASEDATE + 6)).startsWith("Available in"), 100, 30000);
		// A released row has no release-date label at all.
		assertEquals(null, textOf(Constant.BASE_ID_EPI_RELEASEDATE));
		assertEquals("Episode 1", textOf(Constant.BASE_ID_EPI_HEADING));
		assertEquals(episode8, textOf(Constant.BASE_ID_EPI_RELEASEDATE + 7));
	}

	@Test
	public void okThenATapOnAnActOnlineLoadsTheServerData() throws Exception
	{
		splashWithFailedLoad();
		MyScrollView menu = (MyScrollView) host.top();
		press(menu.getString(R.string.POP_OK));
		host.waitFor("the Episodes tab", () -> Host.shown(menu.findViewById(100)), 100, 30000);
		host.tap(menu.findViewById(100));
		host.waitFor("the episode list", () -> shownText("Episode 8") != null, 100, 30000);
		host.tap(menu.findViewById(60000));
		host.waitFor("the act rows", () -> textOf(Constant.BASE_ID_ACT_DOWN_PROBUTTON_HEADING + 2) != null, 100, 10000);

		// back online, a tap on an act loads the server's data again behind the purchase prompt,
		// though the behind-the-scenes list was never built; BACK then saves the episodes' records,
		// and that list opens online
		host.setOnline(true);
		// Offset 2 is the third act row, whose label was waited for above.
		host.tap(menu.findViewById(Constant.BASE_ID_ACT_ABSLAYOUT + 2));
		// CANCEL closes the purchase prompt; the check below reads the server's request log for
		// the load that follows.
		press(menu.getString(R.string.POP_CANCEL));
		host.waitFor("the server's data", () -> host.server.getRequests("/Xmls/releaseDate.xml").size() == 1, 100, 30000);
		// BACK waits until the flag drops, so the key does not arrive while the load is still
		// running.
		host.waitFor("the load's end", () -> !Constant.isRETRY_TO_FETCH_INFO, 100, 30000);
		host.pressKey(KeyEvent.KEYCODE_BACK);
		host.waitFor("the menu", () -> Host.shown(menu.findViewById(103)), 100, 10000);
		host.tap(menu.findViewById(103));
		host.waitFor("the scenes", () -> shownText("Scene 6") != null, 100, 30000);
	}

	@Test
	public void aDataFileCutShortFailsTheLoadAndRetryFetchesItAgain() throws Exception
	{
		// the first answer for data_en.xml ends halfway through the file (and is not kept)
		AtomicBoolean cut = new AtomicBoolean();
		useServer(new ContentServer()
		{
			@Override
			public void handle(HttpExchange ex) throws IOException
			{
				// compareAndSet makes only the first request for data_en.xml come back short;
				// every other request, including later ones for that file, goes to the usual
				// handler.
				if(!ex.getRequestURI().getPath().endsWith("/Xmls/data_en.xml") || !cut.compareAndSet(false, true))
				{
					super.handle(ex);
					return;
				}
				byte[] data = Files.readAllBytes(new File("stubs/content/games/EC_APP/Xmls/data_en.xml").toPath());
				// The declared length matches the half that is sent, so the answer ends cleanly
				// with half the file.
				ex.sendResponseHeaders(200, data.length / 2);
				ex.getResponseBody().write(data, 0, data.length / 2);
				ex.close();
			}
		});
		toSplash("en");
		host.tapAt(160, 200);
		awaitLoadFailure(null);
		MyScrollView menu = (MyScrollView) host.top();
		press(menu.getString(R.string.AP_RETRY));
		host.waitFor("the six tabs", () -> Host.shown(menu.findViewById(Constant.INFO_BUTTON)) && Host.shown(menu.findViewById(105)), 100, 30000);
		assertEquals(1, host.server.getRequests("/Xmls/data_en.xml").size());
		host.tap(menu.findViewById(100));
		host.waitFor("the episode list", () -> shownText("Episode 8") != null, 100, 30000);
	}

	/** A first start to the splash, then the tap on it while the servers are out of reach. */
	private AlertDialog splashWithFailedLoad() throws Exception
	{
		toSplash("en");
		// The host goes offline only after the splash, so the pack downloads first and only the
		// data load fails.
		host.setOnline(false);
		host.tapAt(160, 200);
		return awaitLoadFailure(null);
	}

	private AlertDialog awaitLoadFailure(AlertDialog before) throws InterruptedException
	{
		// An alert other than before is required, because a Retry dialog may still be referenced
		// after the new failure.
		host.waitFor("the load's failure", () -> Host.alert() != null && Host.alert() != before, 100, 30000);
		AlertDialog d = Host.alert();
		assertNotSame(before, d);
		assertEquals(host.top().getString(R.string.POP_OFFLINE_DATA), ((TextView) d.findViewById(android.R.id.message)).getText().toString());
		return d;
	}

	/** A release date of the bundled data as the rows show it. */
	private static String day(String httpDate) throws Exception
	{
		// The date is parsed with Locale.US so the English day and month names match, then printed
		// as day/month/two-digit year.
		return new SimpleDateFormat("dd/MM/yy").format(new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US).parse(httpDate));
	}
}
