/*
 * Stand-in for the Twitter sign-in helper the app calls (OAuth sign-in on Twitter's web page,
 * a session kept in preferences, status updates through Twitter's API). Nothing goes over the
 * network: authorize() signs in at once and calls the listener's onComplete on the UI thread, the
 * session is kept in the app's preferences, and each posted text is kept in posted so a run can
 * read it.
 */
package com.twitter;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public class TwitterApp {

	public interface TwDialogListener {
		void onComplete(String value);

		void onError(String value);
	}

	/** Every text posted through updateStatus, oldest first. */
	public static final ArrayList<String> posted = new ArrayList<String>();

	private static final String USER_NAME = "ec_fan";
	private final SharedPreferences session;
	private TwDialogListener listener;

	/**
	 * consumerKey and secretKey are ignored in this stub, while the sign-in helper it imitates
	 * uses them for its OAuth requests.
	 */
	public TwitterApp(Context context, String consumerKey, String secretKey) {
		session = context.getSharedPreferences("twitter_session", Context.MODE_PRIVATE);
	}

	public boolean hasAccessToken() {
		return session.getString("access_token", null) != null;
	}

	public void setListener(TwDialogListener listener) {
		this.listener = listener;
	}

	/** Signs in at once as if the user had allowed the app on Twitter's page. */
	public void authorize() {
		session.edit().putString("access_token", "token").commit();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (listener != null)
					listener.onComplete(USER_NAME);
			}
		});
	}

	/** Posts text; as Twitter does, refuses it without a session or when it is empty. */
	public void updateStatus(String status) throws Exception {
		if (!hasAccessToken())
			throw new Exception("Not signed in");
		if (status.trim().length() == 0)
			throw new Exception("Missing status");
		posted.add(status);
	}

	/** Signs out: the kept session is dropped. */
	public void resetAccessToken() {
		session.edit().clear().commit();
	}
}
