/*
 * Stand-in for Google's cloud push (C2DM) broadcast receiver that the manifest declares for the
 * REGISTRATION and RECEIVE actions. It hands each broadcast, extras and all, to the app's
 * C2DMReceiver service (<package>.C2DMReceiver), which handles it off the main thread.
 */
package com.google.android.c2dm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class C2DMBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent service = new Intent(intent);
		service.setClassName(context.getPackageName(), context.getPackageName() + ".C2DMReceiver");
		// Unlike the C2DM library, no wake lock is held while the service starts.
		context.startService(service);
	}
}
