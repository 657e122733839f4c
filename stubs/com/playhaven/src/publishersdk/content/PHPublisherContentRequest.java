/*
 * Stand-in for the PlayHaven SDK's content request for a placement (MyScrollView, ImageGallery).
 * The advertising service is not rebuilt: sending shows nothing.
 */
package com.playhaven.src.publishersdk.content;

import android.app.Activity;

public class PHPublisherContentRequest {

	public PHPublisherContentRequest(Activity activity, String placement) {
	}

	public void send() {
	}
}
