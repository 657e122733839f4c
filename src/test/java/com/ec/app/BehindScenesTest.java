/*
 * Opens the behind-the-scenes list from the menu and takes scenes through each state: released
 * rows, a countdown forced to zero, a download paused and resumed by Range, playback from the
 * file, deletion, and streaming of a scene not on disk. Rows are read from the list's episodeInfo
 * array, so index i is scene i + 1. The press helper sends down and up at one instant, unlike
 * host.tap. Two presses in a row can therefore start a download and pause it before the host steps
 * time.
 */
package com.ec.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TableRow;

import com.ec.app.start.Host;
import com.ec.server.ContentServer;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.junit.Test;

/**
 * The behind-the-scenes list (BTS tab). Scenes 1-4 are released and offer play and download,
 * scene 5 (due in 10 h) counts down and unlocks at zero, scene 6 (due in 5 weeks) shows its date;
 * a scene downloads, pauses, resumes by Range, plays from the file, is deleted, and streams when
 * not on disk.
 */
public class BehindScenesTest extends AppTestBase
{
	/**
	 * Server path of the English low-generation videos. The same path under stubs/content holds
	 * the bytes the finished download is compared with.
	 */
	private static final String VIDEOS = "/games/EC_APP/Videos/bts/lowGeneration/en/";

	@Test
	public void scenesShowLocksAndDownloadPlayAndDelete() throws Exception
	{
		MyScrollView menu = toMenu();
		host.tap(menu.findViewById(103));
		host.waitFor("the scenes", () -> shownText("Scene 6") != null, 100, 20000);
		for(int i = 0; i < 4; i++)
		{
			assertEquals(menu.getString(R.string.AP_DOWNLOAD), row(menu, i).downLoadProgressButtonHeading.getText().toString());
			assertEquals(R.drawable.bs_scene_01 + i, picture(row(menu, i)));
		}
		// Scene 5 is due in 10 h, so the hours read 09, or 10 in the first instant, and the
		// minutes and seconds are any two digits.
		String countdown = menu.getString(R.string.AP_AVAILABLE_IN) + " (09|10) : \\d\\d : \\d\\d";
		host.waitFor("the countdown", () -> row(menu, 4).bsReleaseDate.getText().toString().matches(countdown), 100, 5000);
		// Scene 6's expected date is formatted from the release time in the parsed XML, so the
		// check follows the data.
		String date = new SimpleDateFormat("dd/MM/yy").format(new Date(XMLData.getBehindSCNServerReleasDate().get(5)));
		assertEquals(menu.getString(R.string.AP_AVAILABLE_ON) + " " + date, row(menu, 5).bsReleaseDate.getText().toString());

		// the countdown at zero unlocks scene 5 in its row, with its own picture (as if 10 h passed)
		TableRow row5 = (TableRow) menu.behindSCNListView.findViewById(104);
		// Restarting row 4's timer with an end 1000 ms past the elapsed time makes the countdown
		// reach zero about a second later.
		CntDownTimer.initialiseCountDownTimer(4, menu.behindSCNListView, row(menu, 4).bsReleaseDate, row5,
				CntDownTimer.timeElapsed() + 1000, 3);
		// The row has a download button only once it has been rebuilt as unlocked.
		host.waitFor("scene 5 unlocked", () -> row(menu, 4).downloadProgressButton != null, 100, 10000);
		assertFalse(XMLData.getBehindSCNisLockedStatus(4));
		assertEquals(R.drawable.bs_scene_01 + 4, picture(row(menu, 4)));
		// The unlocked row's frame must sit as the table row's first child.
		assertEquals(row(menu, 4).myFrameLayout, row5.getChildAt(0));
		assertEquals(menu.getString(R.string.AP_DOWNLOAD), row(menu, 4).downLoadProgressButtonHeading.getText().toString());

		// download, paused at once; Resume asks for the rest by Range
		File file = new File(MyScrollView.basePath + "/BTSs/en/BTS_01.mp4");
		byte[] video = Files.readAllBytes(new File("stubs/content" + VIDEOS + "BTS_01.mp4").toPath());
		// The second press lands before any time passes, so the download starts and pauses at once
		// and the heading reads Resume.
		press(row(menu, 0).downloadProgressButton);
		press(row(menu, 0).downloadProgressButton);
		assertEquals(menu.getString(R.string.AP_RESUME), row(menu, 0).downLoadProgressButtonHeading.getText().toString());
		host.step(500);
		// Whatever is on disk after the step is the part that Resume must continue from.
		long part = file.length();
		host.tap(row(menu, 0).downloadProgressButton);
		host.waitFor("the download", () -> row(menu, 0).downLoadProgressButtonHeading.getText().toString()
				.equals(menu.getString(R.string.AP_DELETE)), 100, 10000);
		assertArrayEquals(video, Files.readAllBytes(file.toPath()));
		List<ContentServer.Request> gets = host.server.getRequests(VIDEOS + "BTS_01.mp4");
		// The last GET must ask from the partial length to the full length. For example, 4096
		// bytes on disk of a 10000-byte video gives bytes=4096-10000.
		assertEquals("bytes=" + part + "-" + video.length, gets.get(gets.size() - 1).range);

		// play from the file
		host.tap(playButton(row(menu, 0)));
		assertTrue(host.top() instanceof VideoStreaming);
		assertEquals(file.getPath(), host.top().getIntent().getStringExtra("videoPath"));
		// The default of true makes this check fail if the extra is missing.
		assertFalse(host.top().getIntent().getBooleanExtra("isStreaming", true));
		host.completeVideo();

		// delete after confirm
		host.tap(row(menu, 0).downloadProgressButton);
		AlertDialog confirm = Host.alert();
		assertNotNull(confirm);
		// On this confirmation, the negative button is the one that deletes.
		confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		host.step(100);
		assertFalse(file.exists());
		assertEquals(menu.getString(R.string.AP_DOWNLOAD), row(menu, 0).downLoadProgressButtonHeading.getText().toString());

		// a scene not on disk streams
		host.tap(playButton(row(menu, 1)));
		assertTrue(host.top() instanceof VideoStreaming);
		// Scene 2 is not on disk, so the path is built from the BTS URL and the generation folder,
		// and the video streams.
		assertEquals(MyScrollView.btsUrl + MyScrollView.getGenration() + "en/BTS_02.mp4",
				host.top().getIntent().getStringExtra("videoPath"));
		host.completeVideo();

		host.pressKey(KeyEvent.KEYCODE_BACK);
		host.waitFor("the menu", () -> Host.shown(menu.findViewById(Constant.INFO_BUTTON)), 100, 10000);
	}

	private static BehindSCNInfoView row(MyScrollView menu, int i)
	{
		return menu.behindSCNListView.episodeInfo[i];
	}

	/** The drawable resource of the row's scene picture. */
	private static int picture(BehindSCNInfoView row)
	{
		return shadowOf(row.bsBg.getDrawable()).getCreatedFromResId();
	}

	/** The row's play button: its first image button. */
	private static ImageButton playButton(BehindSCNInfoView row)
	{
		return Host.find(row.myAbsoluteLayout, ImageButton.class);
	}

	/** A touch on the view and its release at once, with no time passing in between. */
	private void press(View v)
	{
		long t = SystemClock.uptimeMillis();
		for(int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP })
		{
			// Both events carry the same time t, so down and up arrive at one instant at point 1,1
			// with meta state 0.
			MotionEvent e = MotionEvent.obtain(t, t, action, 1, 1, 0);
			v.dispatchTouchEvent(e);
			e.recycle();
		}
	}
}
