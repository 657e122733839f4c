/*
 * Stand-in for Google's cloud push (C2DM) base service that the app's C2DMReceiver extends. A
 * registration intent (extra "registration_id", or "error") goes to onRegistered or onError; a
 * message intent (action RECEIVE, the message in the extra "payload") goes to onMessage.
 * onHandleIntent is public so a host that runs the started service itself can hand it an intent.
 */
package com.google.android.c2dm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.io.IOException;

public abstract class C2DMBaseReceiver extends IntentService {

	public C2DMBaseReceiver(String senderId) {
		super(senderId);
	}

	public void onRegistered(Context context, String registrationId) throws IOException {
	}

	protected abstract void onMessage(Context context, Intent intent);

	public abstract void onError(Context context, String errorId);

	@Override
	public final void onHandleIntent(Intent intent) {
		Context context = getApplicationContext();
		if (C2DMessaging.REGISTRATION_ACTION.equals(intent.getAction())) {
			String error = intent.getStringExtra("error");
			if (error != null) {
				onError(context, error);
			} else {
				try {
					// An intent with neither "error" nor "registration_id", such as an unregister
					// reply, reaches onRegistered with null in this stub; the C2DM library calls
					// onUnregistered for it instead.
					onRegistered(context, intent.getStringExtra("registration_id"));
				} catch (IOException e) {
					Log.e("C2DM", "onRegistered: " + e);
				}
			}
		} else if (C2DMessaging.RECEIVE_ACTION.equals(intent.getAction())) {
			onMessage(context, intent);
		}
	}
}
