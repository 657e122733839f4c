package com.ec.app;

import com.ec.app.start.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The tests' shared host: the start program's Host (storage mounted, network connected, media info,
 * the content and push server stand-in, bound services), set up before each test and torn down
 * after it. Each test class runs in a JVM of its own, so the app's statics start fresh there.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTestBase
{
	protected Host host;

	@Before
	public void setUpHost() throws Exception
	{
		host = new Host();
		host.print = Boolean.getBoolean("host.print");
		host.setUp();
	}

	@After
	public void tearDownHost()
	{
		host.tearDown();
	}

	/** A first start in English, from the launcher to the menu. */
	protected MyScrollView toMenu() throws InterruptedException
	{
		host.startToMenu("en");
		return (MyScrollView) host.top();
	}
}
