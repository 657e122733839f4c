/*
 * Opens one episode's details from the menu and uses its share buttons, reading what was posted
 * from the static fields Example.lastPost and TwitterApp.posted. tweetScreen opens the tweet
 * screen from the details each time. Every leg ends back on those same details, which the later
 * legs reuse. The post count taken after the first tweet is the baseline that the skipped and
 * refused posts must leave unchanged.
 */
package com.ec.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.ec.app.start.Host;
import com.facebook.Example;
import com.twitter.TestPost;
import com.twitter.TwitterApp;

import org.junit.Test;

/**
 * The episode details' Facebook and Twitter buttons, then Twitter's Skip and BACK, a refused post,
 * Log out, and a Facebook share offline. One app start: the app's statics don't allow another in
 * this JVM.
 */
public class SharingTest extends AppTestBase
{
	@Test
	public void sharesAnEpisodeOnFacebookAndTwitter() throws Exception
	{
		EpisodeDetailsView details = detailsOfFirstEpisode();

		// Facebook: the post of episode 1 from the app's strings
		host.tap(details.findViewById(9));
		// Example keeps the latest share's Bundle in a static field.
		Bundle post = Example.lastPost;
		assertEquals(str(R.string.FACEBOOK_HEADING), post.getString("name"));
		assertEquals("Episode 1", post.getString("caption"));
		assertEquals(str(R.string.FB_DESCRIPTION_01), post.getString("description"));
		assertEquals(str(R.string.ANDROID_DOWNLOAD), post.getString("link"));
		// Episode 1's picture is fbImageUrl plus "01.png", matching FB_DESCRIPTION_01 for its
		// description.
		assertEquals(MyScrollView.fbImageUrl + "01.png", post.getString("picture"));

		// Twitter, not signed in: the sign-in runs, then the tweet screen opens with the episode's
		// tweet; Post posts it and returns to the details
		TestPost tweet = tweetScreen(details);
		// The prefilled text is the tweet string, a space, AP_EPISODE, " 1 - " and the title
		// "Episode 1".
		String text = str(R.string.tweet) + " " + str(R.string.AP_EPISODE) + " 1 - Episode 1";
		assertEquals(text, ((EditText) tweet.findViewById(R.id.editor)).getText().toString());
		host.tap(tweet.findViewById(R.id.post));
		assertEquals(text, lastTweet());
		// Posting must bring back the details with the button the tweet screen was opened from.
		assertTrue(Host.shown(details.findViewById(10)));
		assertFalse(MyScrollView.isTwiterActivityRunning);
		int posts = TwitterApp.posted.size();

		// Skip leaves without a post, still signed in
		tweet = tweetScreen(details);
		// enable checked shows that the session from the first sign-in is still kept.
		assertTrue(((CompoundButton) tweet.findViewById(R.id.enable)).isChecked());
		host.tap(tweet.findViewById(R.id.skip));
		assertTrue(Host.shown(details.findViewById(10)));
		assertEquals(posts, TwitterApp.posted.size());

		// BACK leaves the same way, and the details stay
		tweetScreen(details);
		host.pressKey(KeyEvent.KEYCODE_BACK);
		// A full second, so that the screen's close finishes before the top activity is checked.
		host.step(1000);
		assertTrue(host.top() instanceof MyScrollView);
		assertTrue(Host.shown(details.findViewById(10)));

		// a refused post (no text) shows code 19's message over the details
		tweet = tweetScreen(details);
		((EditText) tweet.findViewById(R.id.editor)).setText("");
		// With the editor emptied, Post is refused: MyScrollView returns to the top showing
		// POP_TWTR_PUBLISH.
		host.tap(tweet.findViewById(R.id.post));
		assertTrue(host.top() instanceof MyScrollView);
		assertEquals(str(R.string.POP_TWTR_PUBLISH), shadowOf(Host.alert()).getMessage().toString());
		press(str(R.string.POP_OK));
		assertEquals(posts, TwitterApp.posted.size());

		// Log out ends the session
		tweet = tweetScreen(details);
		host.tap(tweet.findViewById(R.id.logOut));
		// A new TwitterApp on the top activity is asked, so the result doesn't depend on the tweet
		// screen's own instance.
		assertFalse(new TwitterApp(host.top(), null, null).hasAccessToken());

		// offline, the Facebook share shows code 16's message and posts nothing
		host.setOnline(false);
		host.tap(details.findViewById(9));
		assertEquals(str(R.string.POP_FB_CONNECT), shadowOf(Host.alert()).getMessage().toString());
		assertNull(Example.lastPost);
	}

	private TestPost tweetScreen(EpisodeDetailsView details) throws InterruptedException
	{
		host.tap(details.findViewById(10));
		// Up to 10 s, since the first time the sign-in runs before the screen opens.
		host.waitFor("the tweet screen", () -> host.top() instanceof TestPost, 100, 10000);
		return (TestPost) host.top();
	}

	private static String lastTweet()
	{
		// The newest post is the last entry; an empty list throws.
		return TwitterApp.posted.get(TwitterApp.posted.size() - 1);
	}

	/** From the menu: the Episodes tab, then the first row's details arrow. */
	private EpisodeDetailsView detailsOfFirstEpisode() throws InterruptedException
	{
		MyScrollView menu = toMenu();
		host.tap(menu.findViewById(100));
		host.waitFor("the episode rows", () -> Host.shown(menu.findViewById(Constant.BASE_ID_EPI_DETAIL_BUTTON)), 100, 20000);
		host.tap(menu.findViewById(Constant.BASE_ID_EPI_DETAIL_BUTTON));
		// The details view is looked up by type in the menu's window on each call.
		host.waitFor("the episode details", () -> Host.shown(details(menu)), 100, 20000);
		return details(menu);
	}

	private static EpisodeDetailsView details(MyScrollView menu)
	{
		return Host.find(menu.getWindow().getDecorView(), EpisodeDetailsView.class);
	}

	private static String str(int id)
	{
		return Host.app().getString(id);
	}
}
