/*
 * Starts at the splash, sends media broadcasts for external storage, and checks that the app
 * reacts only once the storage is removed and its folder is deleted. broadcast() carries the
 * storage path as the intent's data and steps the clock so the receiver runs; deleteAll empties
 * MyScrollView.basePath.
 */
package com.ec.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Process;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.ec.app.start.Host;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Comparator;
import java.util.stream.Stream;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;

/**
 * A storage broadcast while the app runs. While the app's external folder is still there
 * nothing happens; once it is gone, SDCardDialog says NO_SD_CARD and its OK closes the app.
 */
public class StorageTest extends AppTestBase
{
	@Test
	public void storageRemovedWhileRunningSaysSoAndOkExits() throws Exception
	{
		MyScrollView splash = toSplash("en");
		broadcast(Intent.ACTION_MEDIA_CHECKING);
		// The folder is still there, so the checking broadcast leaves the splash on top.
		assertSame(splash, host.top());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		// Both the state and the folder change before the broadcast, since the app reacts only
		// once the folder is gone.
		deleteAll(new File(MyScrollView.basePath));
		broadcast(Intent.ACTION_MEDIA_UNMOUNTED);
		assertTrue(host.top() instanceof SDCardDialog);
		AlertDialog dialog = Host.alert();
		assertEquals(splash.getString(R.string.NO_SD_CARD), messageOf(dialog));
		// a tap outside the dialog leaves it up: OK is its only way out
		View window = dialog.getWindow().getDecorView();
		long t = SystemClock.uptimeMillis();
		// A touch at -50,-50 lands outside the dialog's window.
		window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, -50, -50, 0));
		window.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, -50, -50, 0));
		host.step(100);
		assertTrue(dialog.isShowing());
		press(splash.getString(R.string.POP_OK));
		assertFalse(dialog.isShowing());
		// OK must finish the activity under the dialog and kill the app's own process, which
		// ShadowProcess records.
		assertTrue(splash.isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	private void broadcast(String action)
	{
		// The data is the storage path, as media broadcasts carry the mount point; the step lets
		// the receiver run.
		Host.app().sendBroadcast(new Intent(action, Uri.fromFile(Environment.getExternalStorageDirectory())));
		host.step(100);
	}

	private static void deleteAll(File dir) throws IOException
	{
		try(Stream<java.nio.file.Path> files = Files.walk(dir.toPath()))
		{
			// Files.walk lists a folder before its contents, so the reverse order deletes children
			// first; File.delete fails on a folder that isn't empty.
			files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
		}
	}
}
