/*
 * Runs the Comics tab once against a content server whose answer for one page path can be held
 * back. held names that path, and gate blocks the server's handler thread until the test releases
 * permits. The test buys the first comic and taps its row to start the download. It pauses while
 * the held page is pending, then releases the gate so the task ends with only the earlier files on
 * disk. After BACK the rebuilt list must offer RESUME, and one more tap fetches the rest. The
 * holding server is installed before the app starts, so every request passes through it.
 */
package com.ec.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.billling.ecBilling.BillingService;
import com.ec.app.start.Host;
import com.ec.server.ContentServer;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Semaphore;

import org.junit.Test;

/**
 * The Comics tab. A comic is bought, downloaded page by page with "n / pages", paused while a
 * page is on its way (the pause stops the download), found partly downloaded
 * when the list is built again, resumed and then ready to read; BACK returns to the menu. One app
 * start: the app's statics don't allow another in this JVM.
 */
public class ComicListTest extends AppTestBase
{
	/** The server's answers for this page wait until the test lets them go. */
	private volatile String held;
	/**
	 * Starts with no permits, so a request for the held path blocks until release;
	 * hasQueuedThreads is how the test knows that request has reached the server.
	 */
	private final Semaphore gate = new Semaphore(0);
	/**
	 * Kept in a field because comics() taps the tab through it.
	 */
	private MyScrollView menu;

	@Test
	public void buysDownloadsPausesAndResumesAComic() throws Exception
	{
		holdingServer();
		// Clearing purchases makes both comics start unbought, so both rows show the price.
		BillingService.clearPaid();
		menu = toMenu();
		comics();
		String buy = str(R.string.POP_BUY) + " $0.99";
		assertEquals(buy, textOf(2150));
		assertEquals(buy, textOf(2151));

		// bought at the store, the first comic offers its download
		BillingService.markPaid("comic_0");
		// The tap opens the purchase prompt; BUY answers it, the store's result comes up as an
		// alert, and OK closes it.
		host.tap(menu.findViewById(2100));
		press(str(R.string.POP_BUY));
		host.waitFor("the purchase", () -> Host.alert() != null, 100, 10000);
		press(str(R.string.POP_OK));
		host.waitFor("comic 1 bought", () -> str(R.string.AP_CO_DOWNLOAD).equals(textOf(2150)), 100, 10000);
		assertEquals(buy, textOf(2151));

		// the comic's folder, made when the row was built, is gone (the card was swapped)
		File folder = new File(MyScrollView.basePath + "/Comics/01/en");
		// File.delete only removes an empty directory, so this also proves nothing was downloaded
		// yet; the download itself must make the folder again.
		assertTrue(folder.delete());

		// the download: the data file and page 1 arrive, page 2 is held on its way; PAUSE
		held = "/01/en/02.jpg";
		host.tap(menu.findViewById(2100));
		// Both conditions together: the handler is blocked on page 2, and the label says one of
		// three pages is done.
		host.waitFor("page 2 on its way", () -> gate.hasQueuedThreads() && "1 / 3".equals(textOf(2150)), 100, 10000);
		// A second tap on the same row while downloading pauses it.
		host.tap(menu.findViewById(2100));
		assertEquals(str(R.string.AP_CO_RESUME), textOf(2150));
		// held is cleared before the permits are released, so no later request blocks; release(10)
		// lets go every handler that may be waiting.
		held = null;
		gate.release(10);
		// the task ends once page 2's answer is let go (THREADS_RUNNING counts the downloads)
		host.waitFor("the download to stop", () -> Constant.THREADS_RUNNING == 0, 100, 10000);
		// No request for page 3 shows the pause stopped the download rather than letting it run
		// on.
		assertTrue(host.server.getRequests("/01/en/03.jpg").isEmpty());
		// folder.list has no set order, so the names are sorted; page 2's answer, though let go,
		// was not kept.
		assertEquals(Arrays.asList("01.jpg", "comicData.txt"), sorted(folder.list()));
		assertEquals(str(R.string.AP_CO_RESUME), textOf(2150));

		// BACK to the menu; the list built again finds the comic partly downloaded
		host.pressKey(KeyEvent.KEYCODE_BACK);
		host.waitFor("the menu", () -> Host.shown(menu.findViewById(101)), 100, 10000);
		comics();
		assertEquals(str(R.string.AP_CO_RESUME), textOf(2150));

		// RESUME fetches the missing pages, then the comic can be read
		host.tap(menu.findViewById(2100));
		host.waitFor("the comic downloaded", () -> str(R.string.AP_CO_READ).equals(textOf(2150)), 100, 10000);
		// All three pages and the data file, so the resume fetched only what was missing.
		assertEquals(Arrays.asList("01.jpg", "02.jpg", "03.jpg", "comicData.txt"), sorted(folder.list()));
		assertEquals(buy, textOf(2151));

		host.pressKey(KeyEvent.KEYCODE_BACK);
		host.waitFor("the menu", () -> Host.shown(menu.findViewById(101)), 100, 10000);
	}

	/** The Comics tab from the menu, its rows shown. */
	private void comics() throws InterruptedException
	{
		host.tap(menu.findViewById(101));
		// The tab's rows appear after the tap, so this waits until both labels can be read.
		host.waitFor("the comic rows", () -> textOf(2150) != null && textOf(2151) != null, 100, 10000);
	}

	/** The content server stand-in, holding the answers for the page named by held. */
	private void holdingServer() throws IOException
	{
		useServer(new ContentServer()
		{
			@Override
			public void handle(HttpExchange ex) throws IOException
			{
				// Only requests ending in held block; held is volatile because handler threads
				// read it while the test thread writes it.
				if(held != null && ex.getRequestURI().getPath().endsWith(held))
					gate.acquireUninterruptibly();
				super.handle(ex);
			}
		});
	}

	private static List<String> sorted(String[] names)
	{
		// Sorts the array passed in, in place, and returns a list view of it.
		Arrays.sort(names);
		return Arrays.asList(names);
	}

	private static String str(int id)
	{
		return Host.app().getString(id);
	}
}
