/*
 * Walks the exit confirmation twice: askExit presses BACK and checks the alert's message, then the
 * test answers through press. While the alert is up, a tap on the info button must leave the menu
 * on top; after NO the same tap opens AboutActivity. After YES the menu finishes, ShadowProcess
 * records the process as killed, no activity is left on top, and "justclose" reads false. The
 * query defaults to true, so a missing key would fail.
 */
package com.ec.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Process;
import android.view.KeyEvent;

import com.ec.app.start.Host;

import org.junit.Test;
import org.robolectric.shadows.ShadowProcess;

/**
 * BACK on the menu asks AP_EXIT; while it asks the menu takes no tap; NO stays on the menu,
 * YES closes the app (the "justclose" mark ends the MyScrollView that exitApp starts at once).
 */
public class ExitTest extends AppTestBase
{
	@Test
	public void backAsksNoStaysYesCloses() throws Exception
	{
		MyScrollView menu = toMenu();
		askExit(menu);
		host.tap(menu.findViewById(Constant.INFO_BUTTON));
		assertSame(menu, host.top());
		press(menu.getString(R.string.AP_NO));
		assertNull(Host.alert());

		// the menu takes taps again
		host.tap(menu.findViewById(Constant.INFO_BUTTON));
		assertTrue(host.top() instanceof AboutActivity);
		host.pressKey(KeyEvent.KEYCODE_BACK);
		assertSame(menu, host.top());

		askExit(menu);
		press(menu.getString(R.string.AP_YES));
		assertTrue(menu.isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		assertNull(host.top());
		assertFalse(menu.getSharedPreferences("ec", Context.MODE_PRIVATE).getBoolean("justclose", true));
	}

	private void askExit(MyScrollView menu)
	{
		host.pressKey(KeyEvent.KEYCODE_BACK);
		assertEquals(menu.getString(R.string.AP_EXIT), messageOf(Host.alert()));
	}
}
