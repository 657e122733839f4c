package com.ec.app;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.ec.app.start.Host;

import org.junit.Test;

/**
 * J17: the menu's info button shows AboutActivity with about_en.xml's lines, the last one ending
 * with the app's version name; BACK returns to the menu, which doesn't open it again.
 */
public class AboutTest extends JobTestBase
{
	@Test
	public void infoButtonShowsAboutLinesAndVersion() throws Exception
	{
		MyScrollView menu = toMenu();
		host.tap(menu.findViewById(Constant.INFO_BUTTON));
		assertTrue(host.top() instanceof AboutActivity);
		String version = menu.getPackageManager().getPackageInfo(menu.getPackageName(), 0).versionName;
		for(String line : new String[] { "About", "Credits", "Studio", "Version " + version })
			assertNotNull(line, shownText(line));

		host.pressKey(KeyEvent.KEYCODE_BACK);
		host.step(500);
		assertTrue(host.top() instanceof MyScrollView);
		assertFalse(menu.isAboutActivityRunning);
		assertTrue(Host.shown(menu.findViewById(Constant.INFO_BUTTON)));
	}
}
