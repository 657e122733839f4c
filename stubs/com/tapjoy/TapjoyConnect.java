/*
 * Stand-in for the Tapjoy SDK's connect call (LogoVideoActivity). The advertising service is not
 * rebuilt: the call has no visible effect.
 */
package com.tapjoy;

import android.content.Context;

public class TapjoyConnect {

	public static void requestTapjoyConnect(Context context, String appId, String secretKey) {
	}
}
