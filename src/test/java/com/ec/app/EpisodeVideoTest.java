/*
 * Exercises the episode download lifecycle through an HTTP server the test starts in front of the
 * host's content server and sets as the proxy port. The volatile gate latch is shared between the
 * test thread and the server's threads: each Range response holds the latch that is current when
 * the request arrives, writes 1024 bytes and blocks until the test counts it down. This fixes a
 * known partial percentage for the test to observe. Files in the app's external Episodes/en
 * directory and the "epidata" preferences are written before the menu opens, because the rows take
 * their state from them. The @After method opens the gate and stops the server so no handler
 * thread stays blocked.
 */
package com.ec.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.billling.ecBilling.BillingService;
import com.ec.app.start.Host;
import com.ec.server.ContentServer;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;

/**
 * An episode row downloads its video with "n%" and the indicator, pauses, resumes where the
 * file on disk ends (Range), plays the file in VideoStreaming, deletes it after the confirmation,
 * then plays the stream; with two downloads running a third gets POP_MSG_MAX_THREAD. The rows'
 * download state comes from the files on disk and the stored percentages. Act 1 is bought (the
 * store stand-in told by the test) so that three episodes can download.
 */
public class EpisodeVideoTest extends AppTestBase
{
	/**
	 * The directory the content server serves the videos from; served() reads the expected bytes
	 * here.
	 */
	private static final File SERVED = new File("stubs/content/games/EC_APP/Videos/episodes/lowGeneration/en");

	private HttpServer front;
	/** While closed, a video download stops after its first 1024 bytes. */
	private volatile CountDownLatch gate = new CountDownLatch(0);

	@Test
	public void downloadPauseResumePlayDelete() throws Exception
	{
		BillingService.markPaid("act_1");
		Context app = Host.app();
		File dir = new File(Environment.getExternalStorageDirectory(), "Android/data/" + app.getPackageName() + "/Episodes/en");
		dir.mkdirs();
		// episode 2 a third downloaded, episode 3 recorded half done but its file gone, episode 4 whole
		Files.write(new File(dir, "Episode_02.mp4").toPath(), Arrays.copyOf(served("Episode_02.mp4"), 1000));
		Files.copy(new File(SERVED, "Episode_04.mp4").toPath(), new File(dir, "Episode_04.mp4").toPath());
		// Keys carry the language and the zero-based row: row 2's 50 has no file behind it and
		// shows Download 0, and row 3's whole file shows Delete 100.
		app.getSharedPreferences("epidata", Context.MODE_PRIVATE).edit().putInt("enepisodeper1", 33).putInt("enepisodeper2", 50).putInt("enepisodeper3", 100).commit();

		MyScrollView menu = toMenu();
		// Started after the menu and before the list opens, so every download goes through the
		// front server.
		frontServer();
		host.tap(menu.findViewById(100));
		host.waitFor("the episode list", () -> shownText("Episode 8") != null, 100, 30000);
		// the list scrolls to the latest released episode; the user drags it back to the top
		ScrollView list = Host.find(menu.tableView, ScrollView.class);
		// The list first scrolls by itself to episode 6, and scrollRows is null once that scroll
		// is done; only then can dragging back hold.
		host.waitFor("the scroll to episode 6", () -> list.getScrollY() > 0 && menu.tableView.scrollRows == null, 100, 10000);
		// At most five drags, each followed by a second for the scroll to settle, bring the list
		// back to the top.
		for(int i = 0; i < 5 && list.getScrollY() > 0; i++)
		{
			host.drag(160, 100, 450);
			host.step(1000);
		}
		assertEquals(0, list.getScrollY());
		assertRow(0, "Download", 0);
		assertRow(1, "Resume", 33);
		assertRow(2, "Download", 0);
		assertRow(3, "Delete", 100);

		// download, held after its first 1024 of 3000 bytes: 34%
		File video = new File(dir, "Episode_01.mp4");
		gate = new CountDownLatch(1);
		host.tap(button(0));
		// 1024 of 3000 bytes gives 1024*100/3000 = 34 in integer arithmetic.
		host.waitFor("34%", () -> heading(0).equals("34%"), 100, 10000);
		assertRow(0, "34%", 34);

		// pause; the task stops at its next chunk and keeps what it has
		FileOperation paused = menu.tableView.fileIo[0];
		host.tap(button(0));
		assertEquals("Resume", heading(0));
		// Opening the gate lets the held write finish, so the paused task can reach its next chunk
		// and stop.
		gate.countDown();
		host.waitFor("the paused download's end", () -> paused.getStatus() == AsyncTask.Status.FINISHED, 100, 10000);
		long kept = video.length();
		// At least the 1024 bytes already written, but not the whole file.
		assertTrue(kept + " bytes kept", kept >= 1024 && kept < 3000);

		// resume from where the file ends
		host.tap(button(0));
		host.waitFor("the download's end", () -> heading(0).equals("Delete"), 100, 10000);
		// The resumed request starts at the file's length.
		assertEquals("bytes=" + kept + "-3000", lastRange("Episode_01.mp4"));
		assertArrayEquals(served("Episode_01.mp4"), Files.readAllBytes(video.toPath()));
		assertRow(0, "Delete", 100);

		// play: the file
		host.tap(menu.findViewById(Constant.BASE_ID_EPI_PLAY_BUTTON));
		assertPlays(false, video.getPath());

		// delete after the confirmation
		host.tap(button(0));
		AlertDialog confirm = Host.alert();
		assertEquals(menu.getString(R.string.POP_DELETE), ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
		press(menu.getString(R.string.AP_YES));
		assertFalse(video.exists());
		assertRow(0, "Download", 0);

		// play: the stream
		host.tap(menu.findViewById(Constant.BASE_ID_EPI_PLAY_BUTTON));
		assertPlays(true, "http://cdn.studio.example/games/EC_APP/Videos/episodes/lowGeneration/en/Episode_01.mp4");
		assertRow(0, "Download", 0);

		// two downloads at once, then a third is refused
		gate = new CountDownLatch(1);
		host.tap(button(0));
		host.tap(button(1));
		// Episode 2 resumes from 1000 bytes and is held after 1024 more: 2024*100/3000 = 67%.
		host.waitFor("two downloads", () -> heading(0).equals("34%") && heading(1).equals("67%"), 100, 10000);
		host.tap(button(2));
		assertEquals(menu.getString(R.string.POP_MSG_MAX_THREAD), ((TextView) Host.alert().findViewById(android.R.id.message)).getText().toString());
		press(menu.getString(R.string.POP_OK));
		assertEquals("Download", heading(2));
		gate.countDown();
		host.waitFor("both downloads' end", () -> heading(0).equals("Delete") && heading(1).equals("Delete"), 100, 10000);
		assertEquals("episode 2 resumed from its file", "bytes=1000-3000", lastRange("Episode_02.mp4"));
		assertArrayEquals(served("Episode_02.mp4"), Files.readAllBytes(new File(dir, "Episode_02.mp4").toPath()));
	}

	@After
	public void stopFrontServer()
	{
		// Opens any latch still closed so blocked handler threads return before the server stops.
		gate.countDown();
		if(front != null)
			front.stop(0);
	}

	/**
	 * A server of the test's own in front of the content stand-in: it passes every request on,
	 * and holds a video download (a Range request) after its first 1024 bytes while the gate is
	 * closed.
	 */
	private void frontServer() throws IOException
	{
		front = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		front.setExecutor(Executors.newCachedThreadPool());
		// Every request passes through this handler; only Range requests get the held stream.
		front.createContext("/", ex -> {
			if(ex.getRequestHeaders().containsKey("Range"))
			{
				// Keeps the latch current at request time, so replacing gate later neither holds
				// nor frees this response.
				CountDownLatch held = gate;
				// A null input stream leaves the request body unchanged; only the response body is
				// wrapped.
				ex.setStreams(null, new FilterOutputStream(ex.getResponseBody())
				{
					public void write(byte[] b, int off, int len) throws IOException
					{
						// Each write is split after its first 1024 bytes. Once the latch is open,
						// await returns at once and the rest follows straight away; after 30
						// seconds closed, it goes on anyway.
						int first = Math.min(len, 1024);
						out.write(b, off, first);
						out.flush();
						try
						{
							held.await(30, TimeUnit.SECONDS);
						}
						catch(InterruptedException e)
						{
							// An interrupt aborts the response as an I/O error.
							throw new IOException(e);
						}
						out.write(b, off + first, len - first);
					}
				});
			}
			// Both held and plain requests are answered by the host's content server.
			host.server.handle(ex);
		});
		front.start();
		// Port 0 lets the system choose a free port, which is then set as the proxy port for the
		// app's connections.
		System.setProperty("http.proxyPort", Integer.toString(front.getAddress().getPort()));
	}

	private View button(int row)
	{
		return host.top().findViewById(Constant.BASE_ID_EPI_DOWNLOAD_PROBUTTON + row);
	}

	private String heading(int row)
	{
		return ((TextView) host.top().findViewById(Constant.BASE_ID_EPI_DOWN_PROBUTTON_HEADING + row)).getText().toString();
	}

	/** The row's label, and its indicator at the end of the done part of the 97-px button. */
	private void assertRow(int row, String label, int percent)
	{
		assertEquals(label, heading(row));
		ViewGroup panel = (ViewGroup) host.top().findViewById(Constant.BASE_ID_EPI_ABSLAYOUT + row);
		for(int i = 0; i < panel.getChildCount(); i++)
		{
			View v = panel.getChildAt(i);
			if(v.getBackground() != null && shadowOf(v.getBackground()).getCreatedFromResId() == R.drawable.download_indicator)
				assertEquals(label, 23 + Math.max(1, 97 * percent / 100), ((AbsoluteLayout.LayoutParams) v.getLayoutParams()).x);
		}
	}

	private void assertPlays(boolean streaming, String path)
	{
		assertTrue(host.top() instanceof VideoStreaming);
		Bundle extras = host.top().getIntent().getExtras();
		assertEquals(streaming, extras.getBoolean("isStreaming"));
		assertEquals(path, extras.getString("videoPath"));
		// Ends the video; the menu must be on top again afterwards.
		host.completeVideo();
		assertTrue(host.top() instanceof MyScrollView);
	}

	private String lastRange(String name)
	{
		List<ContentServer.Request> gets = host.server.getRequests(name);
		// The most recent request for the file, so its range is that of the latest download.
		return gets.get(gets.size() - 1).range;
	}

	private static byte[] served(String name) throws IOException
	{
		return Files.readAllBytes(new File(SERVED, name).toPath());
	}
}
