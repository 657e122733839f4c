package com.ec.app;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartTest extends JobTestBase
{
	@Test
	public void firstStartReachesTheMenu() throws Exception
	{
		MyScrollView menu = toMenu();
		assertEquals("en", menu.getSharedPreferences("ec", 0).getString("AppLanguage", null));
	}
}
