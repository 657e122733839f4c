/*
 * Runs one start from the launcher to the menu inside Robolectric, under JUnit, driving Host. It
 * checks the language property, sets up the host, follows the app to the menu, prints the final
 * screen and every request the server received, and always tears the host down.
 */
package com.ec.app.start;

import com.ec.server.ContentServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start program (no test; see README): runs the launcher, LogoJGActivity, in its host until the
 * menu shows, printing each screen as it goes. The host's part comes from Host; the user's part on
 * a first start is the language (system property start.lang, en by default) and the tap on the
 * splash.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart
{
	@Test
	public void start() throws Exception
	{
		// The language is checked before any setup, so a bad value fails without starting the
		// server.
		String lang = System.getProperty("start.lang", "en");
		if(!Host.LANGUAGES.contains(lang))
			throw new IllegalArgumentException("start.lang is one of " + Host.LANGUAGES);
		Host host = new Host();
		host.setUp();
		try
		{
			host.log("content and push server stand-in on 127.0.0.1:" + host.server.getPort());
			host.startToMenu(lang);
			host.log("the menu shows");
			System.out.print(host.screen());
			// Each request the server received, in the order getRequests returns them.
			for(ContentServer.Request r : host.server.getRequests())
				host.log("server: " + r);
		}
		finally
		{
			// Runs even on failure, so the server is stopped and the proxy properties are cleared.
			host.tearDown();
		}
	}
}
