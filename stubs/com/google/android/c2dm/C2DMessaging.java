/*
 * Stand-in for Google's cloud push (C2DM) client call that C2DMRegister makes. No push service
 * can be reached here, so register answers as the service would: it broadcasts a registration
 * intent with a fresh registration id to the app (action REGISTRATION, the app's package as
 * category), which C2DMBroadcastReceiver hands to the app's C2DMReceiver service.
 */
package com.google.android.c2dm;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public class C2DMessaging {
	public static final String REGISTRATION_ACTION = "com.google.android.c2dm.intent.REGISTRATION";
	public static final String RECEIVE_ACTION = "com.google.android.c2dm.intent.RECEIVE";

	/**
	 * senderId is ignored in this stub; the C2DM library sends it in a REGISTER request to
	 * Google's push service rather than replying itself.
	 */
	public static void register(Context context, String senderId) {
		Intent intent = new Intent(REGISTRATION_ACTION);
		intent.setPackage(context.getPackageName());
		intent.addCategory(context.getPackageName());
		intent.putExtra("registration_id", "stub-" + UUID.randomUUID());
		context.sendBroadcast(intent);
	}
}
