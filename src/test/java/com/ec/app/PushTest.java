/*
 * Sends push messages the way the push service would, by broadcasting the RECEIVE intent with a
 * payload, and follows the notification into MyScrollView. push() builds and checks the
 * notification, and open() fires its PendingIntent. coldStart() first stores the language and the
 * content-pack flag and makes the gallery folders, so the app starts straight into its menus. Each
 * test then waits for the screen the token picks, and for lists settlesAtTop checks that the
 * target row scrolled near the top. Requests to the push server are read back from host.server.
 */
package com.ec.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.widget.TableRow;
import android.widget.TextView;

import com.ec.app.start.Host;
import com.ec.server.ContentServer;

import java.io.File;
import java.util.List;

import org.junit.Test;

/**
 * Registration with the push service and device details sent to the push server
 * named by updateCount.xml; a push message (token*value*ticker*heading*message[*product*offer])
 * becomes a notification whose opening starts MyScrollView, which acts on the token.
 */
public class PushTest extends AppTestBase
{
	/**
	 * The start registers, and registers again when updateCount.xml names another push server
	 * (pn ipAddress), which gets the device details. Then, opened while the app runs, an episode
	 * (token 1) and a purchase offer (token 6): nothing is bought (billing answers unpaid).
	 */
	@Test
	public void registersDeviceAndOffersAPurchase() throws Exception
	{
		MyScrollView menu = toMenu();
		// Waits for device details sent to the host named in updateCount.xml; details() returns
		// the latest such request.
		host.waitFor("the device details", () -> details("push.studio.example") != null, 100, 10000);
		// PN_IP holds the server's full base URL, kept in the "ec" preferences.
		assertEquals("http://push.studio.example/APNS_EC_PHP/", menu.getSharedPreferences("ec", Context.MODE_PRIVATE).getString("PN_IP", null));
		ContentServer.Request sent = details("push.studio.example");
		// Only the registration id's prefix is checked.
		assertTrue(sent.params.get("reg").startsWith("stub-"));
		assertEquals("1.0", sent.params.get("app"));
		assertEquals("en", sent.params.get("lan"));
		assertEquals("1", sent.params.get("gid"));
		// Spaces in the model name become underscores: a model "A B" is sent as "A_B".
		assertEquals(Build.MODEL.replace(' ', '_'), sent.params.get("dev"));

		// an episode push opened while the app runs: the Episodes tab then opens at that episode
		open(push("1*5*New episode*Episode 5*Watch it now"));
		// The push alone doesn't move the menu; tapping the Episodes tab must open it at episode
		// 5.
		host.tap(menu.findViewById(100));
		// Up to 60 s, to give the list time to load before its row text shows.
		host.waitFor("the episode list", () -> content() == menu.tableView && shownText("Episode 5") != null, 100, 60000);
		assertTrue(settlesAtTop((TableRow) menu.tableView.findViewById(104)));

		// Token 6 with product act_1 and offer text "All of Act 1 for $1.99?"; opening it must put
		// a PurchaseDialog on top.
		open(push("6*0*Offer*Act 1*Buy it now*act_1*All of Act 1 for $1.99?"));
		assertTrue(host.top() instanceof PurchaseDialog);
		AlertDialog offer = Host.alert();
		assertEquals("All of Act 1 for $1.99?", Host.findText(offer.getWindow().getDecorView(), "All of Act 1 for $1.99?").getText().toString());
		// The negative button buys; act_1 is unpaid in BillingService, so the store answers
		// RESULT_USER_CANCELED.
		offer.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// The answer is posted to the observer's Handler, so the clock must step before it shows.
		host.step(100);
		// The offer's activity must be gone, with MyScrollView showing the answer.
		assertTrue(host.top() instanceof MyScrollView);
		AlertDialog answer = Host.alert();
		assertNotNull(answer);
		assertEquals(menu.getString(R.string.PURCHASE_CANCEL),
				((TextView) answer.findViewById(android.R.id.message)).getText().toString());
	}

	/** Token 1 on a cold start: the episode list, scrolled to that episode. */
	@Test
	public void episodePushOpensTheListAtThatEpisode() throws Exception
	{
		MyScrollView app = coldStart("1*5*New episode*Episode 5*Watch it now");
		host.waitFor("the episode list", () -> content() == app.tableView && shownText("Episode 5") != null, 100, 60000);
		TableRow row = (TableRow) app.tableView.findViewById(104);
		assertTrue(settlesAtTop(row));
	}

	/** Token 2 value 1 on a cold start: Game 1's card. */
	@Test
	public void gamePushOpensTheGame() throws Exception
	{
		coldStart("2*1*New game*Game 1*Play it now");
		host.waitFor("game 1", () -> content() instanceof Game1 && shownText("Game 1") != null, 100, 60000);
	}

	/** Token 4 on a cold start: the scene list, scrolled to that scene. */
	@Test
	public void scenePushOpensTheSceneList() throws Exception
	{
		MyScrollView app = coldStart("4*4*New scene*Scene 4*Watch it now");
		host.waitFor("the scene list", () -> content() == app.behindSCNListView && shownText("Scene 4") != null, 100, 60000);
		TableRow row = (TableRow) app.behindSCNListView.findViewById(103);
		assertTrue(settlesAtTop(row));
	}

	/** The device details the push server at host got, if any (the latest). */
	private ContentServer.Request details(String serverHost)
	{
		List<ContentServer.Request> list = host.server.getRequests("APNS_EC_PHP/enterDetailsAndroid.php");
		ContentServer.Request found = null;
		for(ContentServer.Request r : list)
		{
			// Overwritten on each match, so the last matching request wins.
			if(serverHost.equals(r.host))
				found = r;
		}
		return found;
	}

	/** The push service delivers the message; returns the notification the app posts. */
	private Notification push(String payload) throws InterruptedException
	{
		Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE");
		message.setPackage(Host.app().getPackageName());
		message.addCategory(Host.app().getPackageName());
		message.putExtra("payload", payload);
		NotificationManager nm = (NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancelAll(); // the earlier one was opened (auto cancel)
		Host.app().sendBroadcast(message);
		// With the earlier notifications cleared, this wait and get(0) below can only see the new
		// one.
		host.waitFor("the notification", () -> !shadowOf(nm).getAllNotifications().isEmpty(), 100, 10000);
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		// Index 2 of the *-split payload is the ticker, e.g. "New episode" for "1*5*New
		// episode*..."; the * is escaped because split takes a regex.
		assertEquals(payload.split("\\*")[2], n.tickerText.toString());
		// Robolectric's shadow returns the intent the PendingIntent wraps, so its target and
		// extras can be checked without firing it.
		Intent opens = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(MyScrollView.class.getName(), opens.getComponent().getClassName());
		assertTrue(opens.getBooleanExtra("push", false));
		// The whole payload must reach MyScrollView unchanged, together with push set to true.
		assertEquals(payload, opens.getStringExtra("payload"));
		return n;
	}

	/** The user opens the notification. */
	private void open(Notification n) throws Exception
	{
		n.contentIntent.send();
		// A 100 ms step lets the started activity come up before callers check the top.
		host.step(100);
	}

	/**
	 * The app used before (its language stored, its content pack unpacked) and not running: the
	 * notification of the payload is opened.
	 */
	private MyScrollView coldStart(String payload) throws Exception
	{
		// commit() writes synchronously, so both values are in place before the notification
		// starts the app.
		Host.app().getSharedPreferences("ec", Context.MODE_PRIVATE).edit().putString("AppLanguage", "en")
				.putBoolean("unzipCompleate", true).commit();
		File base = new File(Environment.getExternalStorageDirectory(), "Android/data/" + Host.app().getPackageName());
		// mkdirs returns false for a folder that already exists, so this needs both folders
		// absent; && skips the second call if the first fails.
		assertTrue(new File(base, "epi_gal").mkdirs() && new File(base, "char_gal").mkdirs());
		open(push(payload));
		assertTrue(host.top() instanceof MyScrollView);
		return (MyScrollView) host.top();
	}

	/**
	 * Once the list has stood still for 2 s (its slide-in and scroll over): the row's middle is in
	 * the top third of the window.
	 */
	private boolean settlesAtTop(TableRow row) throws InterruptedException
	{
		int[] at = new int[2];
		int last = Integer.MIN_VALUE;
		// A 20 s wall-clock limit ends the loop even if the list never stands still; the row is
		// then judged wherever it is.
		long end = System.currentTimeMillis() + 20000;
		// still counts consecutive passes with an unchanged y and drops to 0 on any move; 20 still
		// passes of 100 ms steps make the 2 s.
		for(int still = 0; still < 20 && System.currentTimeMillis() < end; still = at[1] == last ? still + 1 : 0)
		{
			last = at[1];
			host.step(100);
			Thread.sleep(20);
			row.getLocationInWindow(at);
		}
		// Worked: with a root view 900 high, the middle must fall between 1 and 299, so a row at y
		// 200 and 80 high (middle 240) passes.
		int middle = at[1] + row.getHeight() / 2;
		return middle > 0 && middle < row.getRootView().getHeight() / 3;
	}
}
