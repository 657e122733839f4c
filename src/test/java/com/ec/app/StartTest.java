/*
 * Steps the clock up to and past each logo's timeout, or taps through it, and checks which screen
 * is on top after each step. The first test goes through to the first start's splash and checks
 * its art and animation; the second takes the taps and timeouts the first one didn't.
 */
package com.ec.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.VideoView;

import com.ec.app.start.Host;

import org.junit.Test;

/**
 * From the launcher, the publisher logo (3 s or a tap), the second logo (2 s or a tap),
 * MyScrollView sending a first start on to the logo video (its end or a tap), then the splash.
 */
public class StartTest extends AppTestBase
{
	@Test
	public void logosThenVideoThenSplash() throws Exception
	{
		Activity jg = host.launch(LogoJGActivity.class);
		assertEquals(R.drawable.jumpgames, logo(jg));
		// 2900 ms is short of the first logo's 3 s, so it must still be on top; 200 ms more passes
		// it.
		host.step(2900);
		assertSame(jg, host.top());
		host.step(200);
		assertEquals(R.drawable.playtone, logo(host.top()));
		// A tap skips the second logo and goes straight to the video.
		host.tapAt(160, 200);
		VideoView video = Host.find(host.top().getWindow().getDecorView(), VideoView.class);
		assertTrue(host.top() instanceof LogoVideoActivity);
		// The video is the raw resource, addressed by package and resource id.
		assertEquals("android.resource://com.ec.app/" + R.raw.logovideo, shadowOf(video).getVideoURIString());
		assertTrue(video.isPlaying());
		host.completeVideo();

		// a first start: the language picker, then the content pack, then the splash
		assertTrue(host.top() instanceof LanguageSel);
		host.tap(host.top().findViewById(R.id.Button01));
		// Up to 60 s for the language choice and the content-pack unpacking before the splash
		// takes taps.
		host.waitFor("the splash", () -> Host.splashTakesTap(host.top()), 100, 60000);
		MyScrollView splash = (MyScrollView) host.top();
		ViewGroup panels = (ViewGroup) splash.findViewById(0);
		// Six panels whose art runs s0 to s4 and then s0 again, each checked by the resource it
		// was created from.
		int[] art = { R.drawable.s0, R.drawable.s1, R.drawable.s2, R.drawable.s3, R.drawable.s4, R.drawable.s0 };
		assertEquals(art.length, panels.getChildCount());
		for(int i = 0; i < art.length; i++)
			assertEquals(art[i], shadowOf(panels.getChildAt(i).getBackground()).getCreatedFromResId());
		// The panels' animation must be running: started and not yet ended.
		assertTrue(panels.getAnimation().hasStarted() && !panels.getAnimation().hasEnded());
		assertTrue(Host.shown(splash.findViewById(Constant.LANG_SEL_BUTTON)));
		assertTrue(Host.shown(byBackground(splash.findViewById(android.R.id.content), R.drawable.title)));
	}

	@Test
	public void tapsAndTimeTakeTheOtherWays() throws Exception
	{
		host.launch(LogoJGActivity.class);
		host.tapAt(160, 200);
		Activity pt = host.top();
		assertTrue(pt instanceof LogoPTActivity);
		// 1900 ms is short of this logo's 2 s; 200 ms more (2100 ms in all) moves on to the video.
		host.step(1900);
		assertSame(pt, host.top());
		host.step(200);
		assertTrue(host.top() instanceof LogoVideoActivity);
		host.tapAt(160, 200);
		// A tap on the video leads to the language picker, as the video's end did in the first
		// test.
		assertTrue(host.top() instanceof LanguageSel);
	}

	/** The logo's picture. */
	private static int logo(Activity a)
	{
		ImageView logo = Host.find(a.findViewById(android.R.id.content), ImageView.class);
		return shadowOf(logo.getBackground()).getCreatedFromResId();
	}

	private static View byBackground(View v, int drawable)
	{
		// Views with no background are skipped; a match needs a background created from that
		// drawable.
		return Host.find(v, b -> b.getBackground() != null && shadowOf(b.getBackground()).getCreatedFromResId() == drawable);
	}
}
