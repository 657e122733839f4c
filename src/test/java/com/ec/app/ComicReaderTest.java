/*
 * Reads the first comic through the whole reader in one test, checking what is shown through
 * Robolectric's ShadowBitmap. picture() names the page file a bitmap came from and, for a cell,
 * the offset and size it was cut at. touch builds a MotionEvent from x,y pairs and dispatches it
 * to the top window. fling, tap, doubleTap and pinch advance the host clock between events, so the
 * reader's gesture handling sees timed input. scale reads the image matrix to check the zoom, and
 * downTime carries one gesture's start across all of its events.
 */
package com.ec.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.billling.ecBilling.BillingService;
import com.ec.app.start.Host;

import java.io.File;


import org.junit.Test;
import org.robolectric.shadows.ShadowBitmap;

/**
 * The comic reader. The first comic is bought and downloaded, then read: the help panel of
 * a first read, the cells of comicData.txt by fling, whole pages by the arrows with "n of N",
 * double tap and pinch zoom, and BACK keeping the place for the next read. One app start: the
 * app's statics don't allow another in this JVM.
 */
public class ComicReaderTest extends AppTestBase
{
	/** The stand-in's comic pages: larger than the screen, so they can be zoomed. */
	private static final int PAGE_W = 400, PAGE_H = 600;
	/**
	 * Set on each ACTION_DOWN and reused by every later event of that gesture, since all events of
	 * a gesture carry the same down time.
	 */
	private long downTime;

	@Test
	public void readsCellsAndPagesAndKeepsThePlace() throws Exception
	{
		// bought earlier: the store holds it, and the start's restore of purchases stores it again
		BillingService.clearPaid();
		// The comic is already paid for, so its row offers the download at once without a purchase
		// prompt.
		BillingService.markPaid("comic_0");
		MyScrollView menu = toMenu();
		host.tap(menu.findViewById(101));
		host.waitFor("the comic rows", () -> str(R.string.AP_CO_DOWNLOAD).equals(textOf(2150)), 100, 10000);
		host.tap(menu.findViewById(2100));
		host.waitFor("comic 1 downloaded", () -> str(R.string.AP_CO_READ).equals(textOf(2150)), 100, 10000);

		// a first read: the help panel over the first cell of page 1; a tap closes it
		Comic comic = read(menu);
		assertNotNull(shownString(R.string.COMIC_HELP_TITLE));
		assertEquals("1 of 3", counter());
		// Pages are 400x600 and a cell here is 400x300, so page 1 has two cells: 0,0 and then
		// 0,300.
		assertEquals("01.jpg 0,0 400x300", picture());
		host.tapAt(160, 250);
		assertNull(shownString(R.string.COMIC_HELP_TITLE));

		// a fling to the left shows the next cell, past the last one the next page's first;
		// to the right the previous cell, the previous page's last
		fling(-150);
		awaitPicture("01.jpg 0,300 400x300");
		fling(-150);
		awaitPicture("02.jpg 0,0 400x300");
		assertEquals("2 of 3", counter());
		fling(150);
		awaitPicture("01.jpg 0,300 400x300");
		assertEquals("1 of 3", counter());

		// a tap brings back the bar that the flings hid; its arrows show whole pages, fitted to the screen
		tap();
		host.tap(comic.findViewById(102));
		// A whole page is the decoded file itself, so picture() reports no offset, only the page's
		// size.
		awaitPicture("02.jpg " + PAGE_W + "x" + PAGE_H);
		assertEquals("2 of 3", counter());
		host.tap(comic.findViewById(102));
		awaitPicture("03.jpg " + PAGE_W + "x" + PAGE_H);
		host.tap(comic.findViewById(101));
		awaitPicture("02.jpg " + PAGE_W + "x" + PAGE_H);
		// The screen area is 320x470: 320/400 = 0.8 and 470/600 ≈ 0.7833, so the height limits and
		// fit ≈ 0.7833.
		float fit = Math.min(320f / PAGE_W, 470f / PAGE_H);
		assertEquals(fit, scale(), 0.001f);

		// double tap zooms to 1.5 and back to the fit; a pinch spreading 100 px to 150 px zooms by 1.5
		doubleTap();
		assertEquals(1.5f, scale(), 0.001f);
		doubleTap();
		assertEquals(fit, scale(), 0.001f);
		pinch(100, 150);
		// 150/100 = 1.5, so the expected scale is 0.7833 * 1.5 ≈ 1.175.
		assertEquals(fit * 1.5f, scale(), 0.001f);
		// a steady pinch over several moves zooms on to the last spread below 2x: 170 / 100
		pinch(100, 110, 120, 130, 140, 150, 160, 170, 180);
		// 1.175 * 1.7 ≈ 1.9975 is still below 2; the move to 180 would give 1.175 * 1.8 ≈ 2.115,
		// and the assertion expects that move not to be applied.
		assertEquals(fit * 1.5f * 1.7f, scale(), 0.001f);

		// BACK leaves the reader; the next read starts at the same page, without the help
		host.pressKey(KeyEvent.KEYCODE_BACK);
		host.waitFor("the comic list", () -> host.top() instanceof MyScrollView, 100, 10000);
		comic = read(menu);
		// The second read shows no help panel and reopens on page 2, the last page shown before
		// BACK.
		assertNull(shownString(R.string.COMIC_HELP_TITLE));
		assertEquals("2 of 3", counter());
		assertEquals("02.jpg " + PAGE_W + "x" + PAGE_H, picture());
	}

	/** READ COMIC, to the reader showing its first picture. */
	private Comic read(MyScrollView menu) throws InterruptedException
	{
		host.tap(menu.findViewById(2100));
		// The reader is pushed before its picture is loaded, so this waits for both the top view
		// and a drawable.
		host.waitFor("the reader", () -> host.top() instanceof Comic && image().getDrawable() != null, 100, 10000);
		return (Comic) host.top();
	}

	private ImageView image()
	{
		return (ImageView) host.top().findViewById(103);
	}

	private String counter()
	{
		return textOf(Constant.IMAGENO_NAVIBAR);
	}

	/** The page file the picture shown comes from, the cell's place on the page, and its size. */
	private String picture()
	{
		Bitmap b = ((BitmapDrawable) image().getDrawable()).getBitmap();
		ShadowBitmap s = shadowOf(b);
		String size = b.getWidth() + "x" + b.getHeight();
		// A bitmap decoded straight from a file has no source bitmap: that is a whole page. A cell
		// is cut from a page bitmap, so its shadow records that page and the x,y of the cut.
		if(s.getCreatedFromBitmap() == null)
			return new File(s.getCreatedFromPath()).getName() + " " + size;
		return new File(shadowOf(s.getCreatedFromBitmap()).getCreatedFromPath()).getName() + " " + s.getCreatedFromX() + ","
				+ s.getCreatedFromY() + " " + size;
	}

	private void awaitPicture(String picture) throws InterruptedException
	{
		// Gestures change the picture after a delay, so this polls rather than checking once.
		host.waitFor(picture, () -> picture.equals(picture()), 100, 10000);
	}

	private float scale()
	{
		float[] values = new float[9];
		image().getImageMatrix().getValues(values);
		// Only the horizontal scale is read; the checks rely on the zoom being the same on both
		// axes.
		return values[Matrix.MSCALE_X];
	}

	private void fling(float dx)
	{
		touch(MotionEvent.ACTION_DOWN, 160, 250);
		// Two 10 ms steps carry the finger 150 px in about 20 ms, fast enough to count as a fling
		// rather than a drag.
		host.step(10);
		touch(MotionEvent.ACTION_MOVE, 160 + dx / 2, 250);
		host.step(10);
		touch(MotionEvent.ACTION_UP, 160 + dx, 250);
		host.step(100);
	}

	private void tap()
	{
		touch(MotionEvent.ACTION_DOWN, 160, 250);
		// The finger is held 50 ms, far below a long press.
		host.step(50);
		touch(MotionEvent.ACTION_UP, 160, 250);
		// The 400 ms after the release exceeds the platform's double-tap timeout, so the touch is
		// confirmed as a single tap.
		host.step(400);
	}

	private void doubleTap()
	{
		touch(MotionEvent.ACTION_DOWN, 160, 250);
		host.step(50);
		touch(MotionEvent.ACTION_UP, 160, 250);
		// The second tap follows 100 ms later, within the double-tap timeout.
		host.step(100);
		tap();
	}

	/** Two fingers on the picture, from px apart, then moved to each spread in turn. */
	private void pinch(float from, float... spreads)
	{
		// The last spread is where the second finger lifts.
		float to = spreads[spreads.length - 1];
		touch(MotionEvent.ACTION_DOWN, 100, 250);
		host.step(10);
		// ACTION_POINTER_DOWN with pointer index 1 shifted in: the second finger lands `from` px
		// to the right of the first, at the same height.
		touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 250, 100 + from, 250);
		host.step(10);
		for(float spread : spreads)
		{
			touch(MotionEvent.ACTION_MOVE, 100, 250, 100 + spread, 250);
			host.step(10);
		}
		// Lifting the second finger still reports both pointers, then the first finger lifts
		// alone.
		touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 250, 100 + to, 250);
		host.step(10);
		touch(MotionEvent.ACTION_UP, 100, 250);
		host.step(100);
	}

	/** A touch event of one or more fingers (x, y pairs) through the reader's window, now. */
	private void touch(int action, float... xy)
	{
		long now = SystemClock.uptimeMillis();
		if(action == MotionEvent.ACTION_DOWN)
			downTime = now;
		// Each pointer takes an x,y pair, so two pairs make a two-finger event.
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for(int i = 0; i < n; i++)
		{
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
			coords[i].pressure = 1;
			coords[i].size = 1;
		}
		// Arguments after the coordinates: meta and button state 0, x and y precision 1, device 0,
		// no edge flags, a touchscreen source and no flags.
		MotionEvent e = MotionEvent.obtain(downTime, now, action, n, props, coords, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
		host.top().dispatchTouchEvent(e);
		// The event is recycled once dispatched, because it came from obtain.
		e.recycle();
	}

	private static String str(int id)
	{
		return Host.app().getString(id);
	}
}
