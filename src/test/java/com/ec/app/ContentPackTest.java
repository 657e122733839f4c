/*
 * Covers the first-start download and unzip of the content pack for a 320x470 screen, measured
 * against the pack file the content server serves. Each test reaches the splash through toSplash
 * or through the language picker's button. Outcomes are checked through the server's request log,
 * the dialogs shown and Host.alert. Some tests override ContentServer.handle to answer the pack's
 * Range requests another way, with the whole pack or a body cut short. assertUnzipped is the
 * shared end check: every pack entry exists under MyScrollView.basePath at its size.
 */
package com.ec.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Environment;
import android.os.Process;

import com.ec.app.start.Host;
import com.ec.server.ContentServer;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;

/**
 * On a first start the content pack for the screen (320x470: Basic_Data/small/ecGal.zip)
 * downloads with its progress dialog and unzips under the external folder; then the splash takes
 * taps. Offline, no storage and a broken pack give the code's own messages.
 */
public class ContentPackTest extends AppTestBase
{
	/**
	 * The file served for the request path /Basic_Data/small/ecGal.zip, used both for its length
	 * and its entries.
	 */
	private static final File PACK = new File("stubs/content/games/EC_APP/Basic_Data/small/ecGal.zip");

	@Test
	public void packDownloadsAndUnzipsThenTheSplashTakesTaps() throws Exception
	{
		MyScrollView splash = toSplash("en");
		assertFalse(host.server.getRequests("/Basic_Data/small/ecGal.zip").isEmpty());
		// Dialogs are listed in the order shown: the download's progress first, then the unzip's.
		ProgressDialog download = (ProgressDialog) ShadowDialog.getShownDialogs().get(0);
		assertEquals(splash.getString(R.string.POP_CONTENT_DOWNLOAD), messageOf(download));
		assertEquals(PACK.length(), download.getMax());
		// Max and progress both equal the pack's byte length, so progress counts bytes and reached
		// the end.
		assertEquals(PACK.length(), download.getProgress());
		assertEquals(splash.getString(R.string.POP_CONTENT_UNZIP), messageOf(ShadowDialog.getShownDialogs().get(1)));
		assertUnzipped();
		// The flag the app saves once unzipping is done.
		assertTrue(splash.getSharedPreferences("ec", Context.MODE_PRIVATE).getBoolean("unzipCompleate", false));

		host.tapAt(160, 200);
		// The tap on the splash starts the data load, and its request for updateCount.xml shows it
		// began.
		host.waitFor("the data load", () -> !host.server.getRequests("/Xmls/updateCount.xml").isEmpty(), 100, 10000);
	}

	@Test
	public void offlineOffersRetryAndOk() throws Exception
	{
		LanguageSel picker = toLanguagePicker();
		// The host goes offline only after the picker is up, so the first request for the pack is
		// the one that fails.
		host.setOnline(false);
		host.tap(picker.findViewById(R.id.Button01));
		awaitAlert(R.string.POP_OFFLINE_CONTENT);

		// OK leaves the splash without content; a tap on it tries again
		press(picker.getString(R.string.POP_OK));
		// OK closes the alert and leaves the splash without content.
		assertNull(Host.alert());
		host.tapAt(160, 200);
		awaitAlert(R.string.POP_OFFLINE_CONTENT);

		host.setOnline(true);
		press(picker.getString(R.string.AP_RETRY));
		host.waitFor("the splash", () -> Host.splashTakesTap(host.top()), 100, 30000);
		assertUnzipped();
	}

	@Test
	public void noStorageSaysSoAndExits() throws Exception
	{
		// With no external storage the app must stop before it asks for the pack.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		host.tap(toLanguagePicker().findViewById(R.id.Button01));
		awaitAlert(R.string.NO_SD_CARD);
		press(host.top().getString(R.string.POP_OK));
		// OK ends the process, no activity is left on top, and the pack was never requested.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		assertNull(host.top());
		assertTrue(host.server.getRequests("ecGal.zip").isEmpty());
	}

	@Test
	public void partPackIsResumedAndABrokenOneFetchedAgain() throws Exception
	{
		// the head of another pack, left by an earlier start: the rest is asked for by Range, and the
		// whole does not unzip (error 13); the app drops it and, being online, downloads it again
		LanguageSel picker = toLanguagePicker();
		File zip = new File(MyScrollView.basePath, "ecGal.zip");
		// 10000 zero bytes, not the head of the pack, so the resumed whole cannot unzip.
		Files.write(zip.toPath(), new byte[10000]);
		host.tap(picker.findViewById(R.id.Button01));
		host.waitFor("the splash", () -> Host.splashTakesTap(host.top()), 100, 30000);
		List<String> ranges = new ArrayList<String>();
		for(ContentServer.Request r : host.server.getRequests("/Basic_Data/small/ecGal.zip"))
		{
			if(r.range != null)
				ranges.add(r.range);
		}
		// If the pack has N bytes, the resume asks for bytes=10000-N and the fresh download for
		// bytes=0-N; the end of each range is the pack's length.
		assertEquals(Arrays.asList("bytes=10000-" + PACK.length(), "bytes=0-" + PACK.length()), ranges);
		assertUnzipped();
	}

	@Test
	public void partPackAnsweredWholeReplacesThePart() throws Exception
	{
		// a server that ignores the Range answers the resume with the whole pack (200)
		byte[] pack = Files.readAllBytes(PACK.toPath());
		useServer(new ContentServer()
		{
			@Override
			public void handle(HttpExchange ex) throws IOException
			{
				// Only Range requests for the pack get the whole pack with 200; everything else
				// goes to the usual handler.
				if(ex.getRequestHeaders().getFirst("Range") != null && ex.getRequestURI().getPath().endsWith("ecGal.zip"))
					sendPack(ex, 200, pack, pack.length);
				else
					super.handle(ex);
			}
		});
		LanguageSel picker = toLanguagePicker();
		File zip = new File(MyScrollView.basePath, "ecGal.zip");
		// This time the part is the pack's real head, 10000 bytes.
		Files.write(zip.toPath(), Arrays.copyOf(pack, 10000));
		host.tap(picker.findViewById(R.id.Button01));
		host.waitFor("the splash", () -> Host.splashTakesTap(host.top()), 100, 30000);
		// Had the 200 body been appended to the part, the file would be 10000 bytes longer than
		// the pack; equal lengths show it replaced the part.
		assertEquals(pack.length, zip.length());
		assertUnzipped();
	}

	@Test
	public void packCutShortIsFetchedOnBeforeItUnzips() throws Exception
	{
		// the first answer to the pack's Range ends cleanly halfway through the pack
		byte[] pack = Files.readAllBytes(PACK.toPath());
		AtomicBoolean cut = new AtomicBoolean();
		useServer(new ContentServer()
		{
			@Override
			public void handle(HttpExchange ex) throws IOException
			{
				// compareAndSet makes only the first Range request for the pack come back short.
				if(ex.getRequestHeaders().getFirst("Range") != null && ex.getRequestURI().getPath().endsWith("ecGal.zip") && cut.compareAndSet(false, true))
					sendPack(ex, 206, pack, pack.length / 2);
				else
					super.handle(ex);
			}
		});
		toSplash("en");
		assertTrue(cut.get());
		assertUnzipped();
		// For a pack of L bytes, exactly one request resumes at the cut with bytes=L/2-L.
		assertEquals(1, host.server.getRequests("/Basic_Data/small/ecGal.zip").stream().filter(r -> ("bytes=" + pack.length / 2 + "-" + pack.length).equals(r.range)).count());
	}

	/** Answers with the first len bytes of the pack; a body cut short has no length, so it ends cleanly. */
	private static void sendPack(HttpExchange ex, int status, byte[] pack, int len) throws IOException
	{
		// In the JDK HTTP server a length of 0 sends a chunked body, which ends with its last
		// chunk, so a short body reads as a clean end rather than an error.
		ex.sendResponseHeaders(status, len == pack.length ? len : 0);
		ex.getResponseBody().write(pack, 0, len);
		ex.close();
	}

	private void awaitAlert(int message) throws InterruptedException
	{
		String text = host.top().getString(message);
		// Polls up to 20 s for an alert whose message matches the string.
		host.waitFor(text, () -> text.equals(messageOf(Host.alert())), 100, 20000);
	}

	/** Every entry of the pack is under the external folder, with its size. */
	private static void assertUnzipped() throws Exception
	{
		try(ZipFile zip = new ZipFile(PACK))
		{
			for(ZipEntry e : Collections.list(zip.entries()))
			{
				File f = new File(MyScrollView.basePath, e.getName());
				// Directories must exist as directories; files must have the entry's uncompressed
				// size.
				assertTrue(e.getName(), e.isDirectory() ? f.isDirectory() : f.length() == e.getSize());
			}
		}
	}
}
