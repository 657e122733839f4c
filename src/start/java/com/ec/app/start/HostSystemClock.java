/*
 * Makes SystemClock.sleep act by thread. On the main looper's thread it advances Robolectric's
 * shared fake clock. On any other thread it blocks in real time and leaves the fake clock where it
 * is.
 */
package com.ec.app.start;

import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

/**
 * SystemClock as a device has it, for the host: SystemClock.sleep on a worker thread blocks that
 * thread for the time asked and leaves the clock alone. Robolectric's own sleep moves the shared
 * clock at once instead, so a worker's endless sleep loop (CntDownTimer, 500 ms a turn) would race
 * the clock days ahead within seconds and end every countdown. On the main thread the clock still
 * moves, as Robolectric does. Use with @Config(shadows = HostSystemClock.class).
 */
@Implements(value = SystemClock.class, isInAndroidSdk = false)
public class HostSystemClock extends ShadowPausedSystemClock
{
	@Implementation
	protected static void sleep(long ms)
	{
		// Comparing loopers tells the main thread apart. A worker with no looper gets null, so it
		// takes the real-time path.
		if(Looper.myLooper() == Looper.getMainLooper())
		{
			ShadowPausedSystemClock.sleep(ms);
			return;
		}
		long end = System.nanoTime() + ms * 1000000L;
		boolean interrupted = false;
		// Thread.sleep can end early on an interrupt, so each turn works out what is left from the
		// nanoTime deadline. For example, a 500 ms sleep interrupted after 200 ms sleeps about 300
		// ms on the next turn.
		for(long left = ms; left > 0; left = (end - System.nanoTime()) / 1000000L)
		{
			try
			{
				Thread.sleep(left);
			}
			catch(InterruptedException e)
			{
				interrupted = true;
			}
		}
		// The interrupt is held back until the whole time has passed, then set again so the caller
		// still sees it.
		if(interrupted)
			Thread.currentThread().interrupt();
	}
}
