/*
 * Receives push messaging callbacks: on registration it stores the registration id in
 * Constant.Device.REGID and reports the device to the push server through C2DMRegister. Each
 * incoming message's payload extra becomes a status bar notification. NotifySys splits the payload
 * on '*', builds a custom notification with sound and a green light, and attaches an intent that
 * opens MyScrollView carrying the raw payload for the activity to parse again.
 */
package com.ec.app;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.widget.RemoteViews;

import com.google.android.c2dm.C2DMBaseReceiver;

import java.io.IOException;
import java.util.StringTokenizer;

public class C2DMReceiver extends C2DMBaseReceiver {
	/**
	 * Notification id counter shared by all messages in the process; each notification cancels the
	 * previous id and posts under the current one, so only the latest push stays in the status
	 * bar. First message: cancel 0, post 1, counter becomes 2; second message: cancel 1, post 2.
	 */
	private static int HELLO_ID = 1;

	public C2DMReceiver() {
		super("dummy@google.com");
	}

	@Override
	public void onRegistered(Context context, String registrationId)
			throws IOException {
		Log.e("C2DM", "Registration ID arrived: Fantastic!!!");
		Constant.Device.REGID = registrationId;
		if (Constant.DEBUG)
			Log.e("C2DM", registrationId);
		// The registration id must be stored before this call, since the request is built from
		// Constant.Device.REGID.
		C2DMRegister.updateServerWithDeviceData(); // enter in server
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		Log.e("C2DM", "Message: Fantastic!!!");
		Bundle extras = intent.getExtras();
		if (extras != null) {
			if (Constant.DEBUG)
				System.out.println(extras.get("payload"));

			NotifySys((String) (extras.get("payload")));
		}
	}

	@Override
	public void onError(Context context, String errorId) {
		Log.e("C2DM", "Error occured!!!");
	}
	
	public void NotifySys(String payload){
		MyScrollView.isPushRecd = true;
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(ns);

		int icon = R.drawable.icon;
		String pHeading = "";
		String pValue = "";
		String pTickerText = "";
		String pMessage = "";
		String pProductID = "";
		String pDialogMsg = "";
		int pToken = 0;

		StringTokenizer stoken = null;
		stoken = new StringTokenizer(payload, "*");

		// The payload needs at least five '*'-separated fields: numeric token, value, ticker text,
		// heading and message, as in 6*v*t*h*m*p*d, where token 6 adds a product id and a dialog
		// message. Fewer fields throw NoSuchElementException and a non-numeric token throws
		// NumberFormatException; empty fields vanish because StringTokenizer skips consecutive
		// delimiters.
		pToken = Integer.parseInt(stoken.nextToken());
		pValue = stoken.nextToken();
		pTickerText = stoken.nextToken();
		pHeading = stoken.nextToken();
		pMessage = stoken.nextToken();

		if (pToken == 6) {
			pProductID = stoken.nextToken();
			pDialogMsg = stoken.nextToken();
		}

		if (Constant.DEBUG)
			Log.i("C2DMReceiver ",
					"ON NEWInetent Data PUSHED TOKEN " + pToken + " Value "
							+ pValue + " pProductID " + pProductID
							+ " pDialogMsg " + pDialogMsg);

		long when = System.currentTimeMillis();

		Notification notification = new Notification(icon, pTickerText, when);
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.defaults |= Notification.DEFAULT_SOUND;
		notification.ledARGB = Color.GREEN;
		notification.ledOnMS = 300;
		notification.ledOffMS = 1000;
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;

		RemoteViews contentView = new RemoteViews(getPackageName(),
				R.layout.custom_notification_layout);
		contentView.setImageViewResource(R.id.image, R.drawable.icon);
		contentView.setTextViewText(R.id.text, pHeading);
		contentView.setTextViewText(R.id.text1, pMessage);
		contentView.setTextColor(R.id.text1, 0xffff0000);

		notification.contentView = contentView;

		Intent notificationIntent = new Intent(getBaseContext(),
				MyScrollView.class);

		notificationIntent.putExtra("push", true);
		notificationIntent.putExtra("payload", payload);

		mNotificationManager.cancel(HELLO_ID - 1);

		PendingIntent contentIntent = null;

		// Token 3 messages get a pending intent wrapping an empty Intent instead of the
		// MyScrollView intent. With request code 0 and FLAG_UPDATE_CURRENT, the same pending
		// intent is reused and its extras are replaced by the newest payload.
		if (pToken == 3) {
			contentIntent = PendingIntent.getActivity(this, 0, new Intent(),
					PendingIntent.FLAG_UPDATE_CURRENT);
		} else {
			contentIntent = PendingIntent.getActivity(this, 0,
					notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		}

		notification.contentIntent = contentIntent;
		mNotificationManager.notify(HELLO_ID, notification);

		HELLO_ID++;

	}
}
