/*
 * Lets the user post an episode's tweet. onCreate sets the running flag, takes the episode from
 * the extras when they are present, and fills the editor and the sign-in checkbox. Every button
 * ends the screen through finish, which clears the flag again. The episode fields are static so a
 * restart without extras shows the same tweet.
 */
package com.twitter;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.ec.app.MyScrollView;
import com.ec.app.R;
import com.ec.app.VerticalScrollEx;

/**
 * The tweet screen of an episode, opened from the episode details once signed in to Twitter.
 * The editor starts with the app's tweet for the episode; Post sends it, Skip leaves, Log out
 * signs out. MyScrollView starts it again, without extras, while isTwiterActivityRunning is set,
 * so the episode is kept here.
 */
public class TestPost extends Activity implements View.OnClickListener {
	private static final String twitter_consumer_key 	= "YOUR_TWITTER_CONSUMER_KEY";
	private static final String twitter_secret_key 		= "YOUR_TWITTER_SECRET_KEY";

	// The episode of the tweet, 1-based, kept for a restart without extras
	private static int episodeNo;
	private static String episodeName;

	private TwitterApp mTwitter;
	private EditText editor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before anything else, so MyScrollView sees the screen as running from its first
		// moment.
		MyScrollView.isTwiterActivityRunning = true;
		// Extras come only with the first start; a restart keeps the previous episode.
		if (getIntent().hasExtra("episodeNo")) {
			episodeNo = getIntent().getIntExtra("episodeNo", 1);
			episodeName = getIntent().getStringExtra("episodeName");
		}
		setContentView(R.layout.post);
		// TwitterApp gets the app's consumer key and secret.
		mTwitter = new TwitterApp(this, twitter_consumer_key, twitter_secret_key);

		editor = (EditText) findViewById(R.id.editor);
		// The app's tweet line followed by the episode, e.g. "... Episode 3 - The Intruder"
		editor.setText(getString(R.string.tweet) + " " + getString(R.string.AP_EPISODE) + " "
				+ episodeNo + " - " + episodeName);
		// The Twitter box shows the kept sign-in
		((CompoundButton) findViewById(R.id.enable)).setChecked(mTwitter.hasAccessToken());
		findViewById(R.id.post).setOnClickListener(this);
		findViewById(R.id.skip).setOnClickListener(this);
		findViewById(R.id.logOut).setOnClickListener(this);
	}

	public void onClick(View v) {
		if (v.getId() == R.id.post) {
			// A refused post is reported on the details screen this returns to.
			try {
				// The editor's text is sent as it is, including any edits the user made.
				mTwitter.updateStatus(editor.getText().toString());
			} catch (Exception e) {
				VerticalScrollEx.ShowErrorOnConnection(19, false, -1, -1);
			}
		} else if (v.getId() == R.id.logOut) {
			mTwitter.resetAccessToken();
		}
		// Each button closes the screen, including Post after a failure.
		finish();
	}

	/**
	 * Every way out (Post, Skip, Log out, BACK) returns to the details and stops the restart.
	 */
	@Override
	public void finish() {
		MyScrollView.isTwiterActivityRunning = false;
		super.finish();
	}
}
