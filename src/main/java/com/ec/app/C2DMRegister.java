/*
 * Registers the app for push messages and reports the device to the push server. The constructor
 * starts registration. Once the registration id arrives, updateServerWithDeviceData collects
 * device identifiers and build details into Constant.Device, builds a GET query string from them
 * and the locale, sends it and logs the reply. It depends on MyScrollView's static activity
 * references being set and runs a blocking network request on the calling thread.
 */
package com.ec.app;

import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.google.android.c2dm.C2DMessaging;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

public class C2DMRegister {
	Context context;
	/**
	 * Default server base, replaced on every report by the PN_IP value in the "ec" preferences,
	 * which falls back to the same default.
	 */
	public static String IP_URL = "http://push-server.example/APNS_EC_PHP/";
	public static final String baseUrl = "enterDetailsAndroid.php?";

	/**
	 * C2DMRegister Constructor, registers on messaging service
	 */
	public C2DMRegister(Context context) {

		this.context = context;

		// Registration completes asynchronously; the id arrives later in
		// C2DMReceiver.onRegistered.
		C2DMessaging.register(context, "YOUR_C2DM_SENDER_ID"); // C2DM registration
	}

	/**
	 * To send the device identity integrated in push url to our server for push
	 * notification
	 */
	public static void updateServerWithDeviceData() {
		try {

			TelephonyManager tm = (TelephonyManager) MyScrollView.mainActivity
					.getSystemService(Context.TELEPHONY_SERVICE);
			// getDeviceId can return null, for example on devices without telephony, and the
			// secure ANDROID_ID is used instead.
			Constant.Device.IMEI = tm.getDeviceId();

			if (Constant.Device.IMEI == null) {
				Constant.Device.IMEI = Settings.Secure.getString(MyScrollView
						.getInstance().getContentResolver(),
						Settings.Secure.ANDROID_ID);
			}

			// Spaces become underscores because these values go into the query string without URL
			// encoding; a model named "Tab 7 Plus" is sent as "Tab_7_Plus".
			Constant.Device.MANUF = Build.MANUFACTURER.replace(' ', '_');
			Constant.Device.MODEL = Build.MODEL.replace(' ', '_');
			Constant.Device.OSVER = Build.VERSION.RELEASE;
			// Build.VERSION.SDK is the API level as a string.
			Constant.Device.SDKVER = Build.VERSION.SDK;
			Constant.Device.APPVER = getVersionName(MyScrollView.getInstance(),
					MyScrollView.class);

			if (Constant.DEBUG) 
				Log.i("C2DMRegister", "Device IMEI / MEID NO  :"
						+ Constant.Device.IMEI);
			if (Constant.DEBUG) 
				Log.i("C2DMRegister", "Device Manufacturer    :"
						+ Constant.Device.MANUF);
			if (Constant.DEBUG) 
				Log.i("C2DMRegister", "Device Model\t\t\t :"
						+ Constant.Device.MODEL);
			if (Constant.DEBUG) 
				Log.i("C2DMRegister", "Device AND OS Ver    :"
						+ Constant.Device.OSVER);
			if (Constant.DEBUG) 
				Log.i("C2DMRegister", "Device SDK Ver\t\t\t :"
						+ Constant.Device.SDKVER);
			if (Constant.DEBUG) 
				Log.i("C2DMRegister", "Device APK Ver\t\t\t :"
						+ Constant.Device.APPVER);
			if (Constant.DEBUG) 
				Log.i("C2DMRegister", "Device Reg ID\t\t\t :"
						+ Constant.Device.REGID);

			SharedPreferences settings = MyScrollView.getInstance()
					.getSharedPreferences("ec", Context.MODE_PRIVATE);
			IP_URL = settings.getString("PN_IP","http://push-server.example/APNS_EC_PHP/");

			if (Constant.DEBUG) 
				Log.i("C2DMRegister", " Locale " + Locale.getDefault());
			// gid is always 1, and every value is concatenated unencoded after its fixed parameter
			// name.
			String contactData = IP_URL + baseUrl + "app="

					+ Constant.Device.APPVER + "&dev=" + Constant.Device.MODEL
					+ "&os=" + Constant.Device.OSVER + "&reg="
					+ Constant.Device.REGID + "&imi=" + Constant.Device.IMEI
					+ "&manf=" + Constant.Device.MANUF + "&sdk="
					+ Constant.Device.SDKVER + "&lan=" + MyScrollView.localeStr
					+ "&gid=" + 1;

			if (Constant.DEBUG) 
				Log.i("C2DMRegister", "PATH : " + contactData);

			URL url = new URL(contactData);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			conn.setRequestMethod("GET");
			conn.setDoOutput(true);

			conn.connect();
			// Get server response
			int response = conn.getResponseCode();
			if (Constant.DEBUG) 
				Log.i("C2DMRegister ", " Response code of Connection "
						+ response);

			InputStream is = conn.getInputStream();
			// Convert the InputStream into a string
			byte[] buff = new byte[3072];
			String test;
			// A single read of at most 3072 bytes; the reply is trimmed and only logged, never
			// parsed.
			is.read(buff);
			test = new String(buff).trim();
			if (Constant.DEBUG) 
				Log.i("Buffer ", "" + test);
			is.close();

		} catch (MalformedURLException e) {
			if (Constant.DEBUG) 
				Log.i("C2DMRegister", "MalformedURLException" + e);
			e.printStackTrace();
		} catch (IOException e) {
			if (Constant.DEBUG) 
				Log.i("C2DMRegister", "IOException" + e);
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Get version name from manifest.
	 * 
	 * @param context
	 *            The production context.
	 * @param clazz
	 *            The production class.
	 * @return The version name specified by android:versionName in manifest
	 *         file.
	 * 
	 */
	private static String getVersionName(Context context, Class clazz) {
		// Stays null when the package lookup fails, and string concatenation then sends it as the
		// text "null" in the app parameter.
		String versionName = null;
		try {
			ComponentName cn = new ComponentName(context, clazz);
			PackageInfo info = context.getPackageManager().getPackageInfo(
					cn.getPackageName(), 0);
	
			versionName = info.versionName;
		} catch (Exception ex) {
		}
		return versionName;
	}
}
