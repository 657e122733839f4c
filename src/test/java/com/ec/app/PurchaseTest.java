/*
 * Drives one app start through four purchases and checks each against BillingService's paid set: a
 * markPaid before the tap decides whether the store answers success or cancel. Every purchase goes
 * the same way: tap, the buy prompt read by dialogText, POP_BUY, info() waiting for the store's
 * later answer, then POP_OK. Ownership is read from the menu's own preferences, and the report to
 * the server is awaited through productReported. The single test shares the menu field with those
 * helpers, so toMenu must run before any of them.
 */
package com.ec.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.billling.ecBilling.BillingService;
import com.ec.app.start.Host;

import java.util.List;

import org.junit.Test;

/**
 * Buying an act from the episode list, the acts list and a push offer, and a comic; the
 * billing stand-in answers unpaid unless this test's own call marked the product paid. One app
 * start: the app's statics don't allow another in this JVM.
 */
public class PurchaseTest extends AppTestBase
{
	private MyScrollView menu;

	@Test
	public void buysActsAndComicsOnlyWhenPaid() throws Exception
	{
		// The paid set is static in BillingService, so products marked by an earlier test in this
		// JVM would otherwise turn this test's first purchase into a success.
		BillingService.clearPaid();
		menu = toMenu();
		host.tap(menu.findViewById(100));
		String buyAct1 = str(R.string.POP_BUY) + " " + str(R.string.AP_ACT) + " 1";
		// Row offset 1 (episode 2) must read POP_BUY, a space, AP_ACT and " 1" (e.g. "Buy Act 1")
		// while act 1 is unpaid; the list gets up to 20 s to build.
		host.waitFor("the episode rows", () -> buyAct1.equals(textOf(Constant.BASE_ID_EPI_DOWN_PROBUTTON_HEADING + 1)), 100, 20000);

		// Episode 2 needs act 1; nothing is bought: the store cancels and nothing unlocks
		host.tap(menu.findViewById(Constant.BASE_ID_EPI_DOWNLOAD_PROBUTTON + 1));
		// The prompt must include entry 1 of ACT_PURCHASE_MSG.
		assertTrue(dialogText().contains(Host.app().getResources().getStringArray(R.array.ACT_PURCHASE_MSG)[1]));
		press(str(R.string.POP_BUY));
		// act_1 isn't in the paid set, so requestPurchase answers RESULT_USER_CANCELED and the
		// answer shown must be PURCHASE_CANCEL.
		assertEquals(str(R.string.PURCHASE_CANCEL), info());
		press(str(R.string.POP_OK));
		assertFalse(owned("act_1"));
		// A cancel leaves the row's buy text unchanged.
		assertEquals(buyAct1, textOf(Constant.BASE_ID_EPI_DOWN_PROBUTTON_HEADING + 1));

		// paid for at the store: stored, reported, and the list shows the episode's download
		BillingService.markPaid("act_1");
		// With act_1 now paid, requestPurchase answers RESULT_OK and then PURCHASED for act_1,
		// both posted to the app's observer, and PURCHASE_SUCCESS must show.
		host.tap(menu.findViewById(Constant.BASE_ID_EPI_DOWNLOAD_PROBUTTON + 1));
		press(str(R.string.POP_BUY));
		assertEquals(str(R.string.PURCHASE_SUCCESS), info());
		press(str(R.string.POP_OK));
		assertTrue(owned("act_1"));
		// A wait rather than an assert, since the row may change only after OK is pressed.
		host.waitFor("episode 2 unlocked", () -> str(R.string.AP_DOWNLOAD).equals(textOf(Constant.BASE_ID_EPI_DOWN_PROBUTTON_HEADING + 1)), 100, 10000);
		productReported("act_1");

		// the acts list: act 1 bought; act 2 bought there
		host.tap(menu.findViewById(60000));
		host.waitFor("the act rows", () -> textOf(Constant.BASE_ID_ACT_DOWN_PROBUTTON_HEADING + 2) != null, 100, 10000);
		// Act 1, paid above, must already show AP_PURCHASED on this list.
		assertEquals(str(R.string.AP_PURCHASED), textOf(Constant.BASE_ID_ACT_DOWN_PROBUTTON_HEADING + 1));
		// Unpaid act 2 shows its price after POP_BUY, e.g. "Buy $1.99" in English.
		assertEquals(str(R.string.POP_BUY) + " $1.99", textOf(Constant.BASE_ID_ACT_DOWN_PROBUTTON_HEADING + 2));
		BillingService.markPaid("act_2");
		// Here the purchase starts from a tap on the act's row layout, not on its heading.
		host.tap(menu.findViewById(Constant.BASE_ID_ACT_ABSLAYOUT + 2));
		press(str(R.string.POP_BUY));
		assertEquals(str(R.string.PURCHASE_SUCCESS), info());
		press(str(R.string.POP_OK));
		host.waitFor("act 2 bought", () -> str(R.string.AP_PURCHASED).equals(textOf(Constant.BASE_ID_ACT_DOWN_PROBUTTON_HEADING + 2)), 100, 10000);
		productReported("act_2");

		// the comics: buying the second comic refreshes its row
		host.pressKey(KeyEvent.KEYCODE_BACK);
		host.waitFor("the menu", () -> Host.shown(menu.findViewById(101)), 100, 10000);
		host.tap(menu.findViewById(101));
		String buyComic = str(R.string.POP_BUY) + " $0.99";
		host.waitFor("the comic rows", () -> buyComic.equals(textOf(2151)), 100, 10000);
		BillingService.markPaid("comic_1");
		host.tap(menu.findViewById(2101));
		// The prompt names the comic 'Comic 2', while the product marked paid is comic_1.
		assertTrue(dialogText().contains("'Comic 2'"));
		press(str(R.string.POP_BUY));
		assertEquals(str(R.string.PURCHASE_SUCCESS), info());
		press(str(R.string.POP_OK));
		host.waitFor("comic 2 bought", () -> str(R.string.AP_CO_DOWNLOAD).equals(textOf(2151)), 100, 10000);
		// The other comic's row keeps its buy text: only the bought row refreshes.
		assertEquals(buyComic, textOf(2150));
		productReported("comic_1");

		// a push offer (token 6) for all acts: its dialog, then the store cancels
		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE");
		push.setPackage(Host.app().getPackageName());
		push.addCategory(Host.app().getPackageName());
		// Split on *, this is token 6, value 0, ticker "Offer", heading "Season", message "All
		// acts at once", product act_0 and offer text "Buy all acts now?", which the dialog must
		// show.
		push.putExtra("payload", "6*0*Offer*Season*All acts at once*act_0*Buy all acts now?");
		Host.app().sendBroadcast(push);
		host.waitFor("the notification", () -> !notifications().isEmpty(), 100, 10000);
		// Fires the latest notification's PendingIntent, as when the user opens it.
		notifications().get(notifications().size() - 1).contentIntent.send();
		host.waitFor("the offer", () -> host.top() instanceof PurchaseDialog, 100, 10000);
		assertEquals("Buy all acts now?", dialogText());
		press(str(R.string.POP_BUY));
		assertEquals(str(R.string.PURCHASE_CANCEL), info());
		press(str(R.string.POP_OK));
		// act_0 was never marked paid, so the store cancels and it stays unowned.
		assertFalse(owned("act_0"));
		// Exactly three reports: act_1, act_2 and comic_1; the two cancels are never reported.
		assertEquals(3, host.server.getRequests("enterProductAndroid.php").size());
	}

	private boolean owned(String product)
	{
		// getPreferences is the activity's own private file, so this reads what the menu activity
		// stored under the product id; it is false when the key is absent.
		return menu.getPreferences(Context.MODE_PRIVATE).getBoolean(product, false);
	}

	/** The product report to the push server. */
	private void productReported(String product) throws InterruptedException
	{
		// Passes once any enterProductAndroid.php request carries this product as pid, whatever
		// else was reported before it.
		host.waitFor("the report of " + product, () -> host.server.getRequests("enterProductAndroid.php").stream()
				.anyMatch(r -> product.equals(r.params.get("pid"))), 100, 10000);
	}

	private List<Notification> notifications()
	{
		NotificationManager nm = (NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(nm).getAllNotifications();
	}

	/** The text of the alert showing: its message, or the text view it shows instead. */
	private static String dialogText()
	{
		AlertDialog d = Host.alert();
		assertNotNull("no dialog", d);
		// Purchase prompts may leave the message empty or null and show their text in a custom
		// view, which the next line handles.
		CharSequence message = shadowOf(d).getMessage();
		if(message != null && message.length() > 0)
			return message.toString();
		return Host.find(d.getWindow().findViewById(android.R.id.custom), TextView.class).getText().toString();
	}

	/** The store's answer, shown once it arrives. */
	private String info() throws InterruptedException
	{
		// Answers are posted to the observer's Handler and run later, so right after Buy the
		// earlier dialog, or none, may still be showing; this waits for an alert with a non-empty
		// message.
		host.waitFor("the store's answer", () -> Host.alert() != null && shadowOf(Host.alert()).getMessage().length() > 0, 100, 10000);
		return dialogText();
	}

	private static String str(int id)
	{
		return Host.app().getString(id);
	}
}
