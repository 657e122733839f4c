/*
 * Opens each game card from the menu's tabs 104 and 105 and follows its links. Activities started
 * inside the app become host.top(), while intents that leave the app collect in host.outside.
 * addCountDownToGamePromotion is called directly with a server time from serverDate, a GMT date
 * offset from the release date XMLData returns, to drive the button's pre-release states without
 * moving the clock. openGame returns the price button so the later steps reuse the same view.
 */
package com.ec.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import com.ec.app.start.Host;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.Test;

/**
 * The two game promotion cards (Game 1 and Game 2 tabs): heading, title, description,
 * promo video, and the button by the server date: the price (both games are released) that opens
 * the game's page or store, else the release date or, within a week, a countdown.
 */
public class GameTest extends AppTestBase
{
	@Test
	public void gameCardsPlayTheirVideoAndOpenTheirLinks() throws Exception
	{
		MyScrollView menu = toMenu();

		// Game 1: card, promo video, the price opens the game's web page; BACK to the card, then the menu
		openGame(menu, 104, 1);
		host.tap(playButton());
		assertTrue(host.top() instanceof VideoStreaming);
		// The expected path is built from MyScrollView's promo URL and generation, then the
		// language, platform and file.
		assertEquals(MyScrollView.gameProUrl + MyScrollView.getGenration() + "en/google/Game_01.mp4",
				host.top().getIntent().getStringExtra("videoPath"));
		host.completeVideo();
		assertTrue(content() instanceof Game1);
		host.tap(menu.Game1_Button);
		assertTrue(content() instanceof GamePromoWebPage);
		WebView web = Host.find(content(), WebView.class);
		assertEquals("http://cdn.studio.example/games/EC_APP/Games/game1.html", shadowOf(web).getLastLoadedUrl());
		// Volume Up stands for any key other than BACK.
		host.pressKey(KeyEvent.KEYCODE_VOLUME_UP); // only BACK leaves the page
		assertTrue(content() instanceof GamePromoWebPage);
		host.pressKey(KeyEvent.KEYCODE_BACK);
		assertTrue(content() instanceof Game1);
		host.pressKey(KeyEvent.KEYCODE_BACK);
		host.waitFor("the menu", () -> Host.shown(menu.findViewById(Constant.INFO_BUTTON)), 100, 10000);

		// Game 2: its card; the price opens the store
		Button buy = openGame(menu, 105, 2);
		host.tap(buy);
		// The store intent is the last one collected.
		Intent store = host.outside.get(host.outside.size() - 1);
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.jumpgames.ecrevolt", store.getDataString());

		// before the release: the date (dd/MM/yy) beyond a week, which opens nothing, a countdown within it
		Date release = new Date(XMLData.getGameProServerReleaseDate(1));
		// Thirty days before the release is beyond a week, so the button shows the date.
		menu.addCountDownToGamePromotion(serverDate(release, -30 * Constant.MILLIS_PER_DAY), 1, buy);
		Calendar c = Calendar.getInstance();
		c.setTime(release);
		// Calendar months start at zero, so index 2 prints as 03; the year keeps its last two
		// digits.
		assertEquals(String.format("%02d/%02d/%02d", c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.MONTH) + 1,
				c.get(Calendar.YEAR) % 100), buy.getText().toString());
		// Counts the collected intents so the tap on the date can be shown to add none.
		int left = host.outside.size();
		host.tap(buy);
		assertEquals(left, host.outside.size());
		menu.addCountDownToGamePromotion(serverDate(release, -2 * Constant.MILLIS_PER_HOUR), 1, buy);
		// Two hours before the release, the countdown reads 01 hours at first and 00 within its
		// last hour.
		host.waitFor("the countdown", () -> buy.getText().toString().matches("0[01] : \\d\\d : \\d\\d"), 100, 10000);

		host.pressKey(KeyEvent.KEYCODE_BACK);
		host.waitFor("the menu", () -> Host.shown(menu.findViewById(Constant.INFO_BUTTON)), 100, 10000);
	}

	/** Taps the menu's game tab and checks the card of game n; returns its button, showing the price. */
	private Button openGame(MyScrollView menu, int tab, int n) throws InterruptedException
	{
		host.tap(menu.findViewById(tab));
		host.waitFor("game " + n, () -> shownText("Description of game " + n + ".") != null, 100, 10000);
		assertTrue(shownText("Game " + n) != null);
		assertTrue(shownText("New Game") != null);
		Button price = n == 1 ? menu.Game1_Button : menu.Game2_Button;
		assertEquals("$2.99", price.getText().toString());
		return price;
	}

	/** The card's play button: its button without text. */
	private Button playButton()
	{
		// The card's buttons sit in the first child of its content view.
		ViewGroup frame = (ViewGroup) ((ViewGroup) content()).getChildAt(0);
		for(int i = 0; i < frame.getChildCount(); i++)
		{
			View v = frame.getChildAt(i);
			if(v instanceof Button && ((Button) v).getText().length() == 0)
				return (Button) v;
		}
		return null;
	}

	private static String serverDate(Date release, long offset)
	{
		SimpleDateFormat f = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
		// GMT keeps the text independent of the default time zone; zzz then prints GMT.
		f.setTimeZone(TimeZone.getTimeZone("GMT"));
		return f.format(new Date(release.getTime() + offset));
	}
}
