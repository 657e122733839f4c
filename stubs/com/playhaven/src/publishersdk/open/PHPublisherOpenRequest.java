/*
 * Stand-in for the PlayHaven SDK's open request (LogoVideoActivity). The advertising service is
 * not rebuilt: sending has no visible effect.
 */
package com.playhaven.src.publishersdk.open;

import android.app.Activity;

public class PHPublisherOpenRequest {

	public PHPublisherOpenRequest(Activity activity) {
	}

	public void send() {
	}
}
