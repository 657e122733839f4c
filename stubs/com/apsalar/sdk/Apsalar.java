/*
 * Stand-in for the Apsalar analytics SDK's session start (LogoVideoActivity). The analytics
 * service is not rebuilt: the call has no visible effect.
 */
package com.apsalar.sdk;

import android.content.Context;

public class Apsalar {

	public static void startSession(Context context, String apiKey, String secret) {
	}
}
