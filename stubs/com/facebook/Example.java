/*
 * Stand-in for the Facebook share that EpisodeDetailsView starts (new Example(context, episodeNo,
 * episodeName), episodeNo counted from 1). No Facebook can be reached here, so the share ends at
 * the post: it is built from the app's strings (FACEBOOK_HEADING, FB_DESCRIPTION_<NN> of the
 * episode, ANDROID_DOWNLOAD, IOS_DOWNLOAD) and MyScrollView.fbImageUrl, and kept in lastPost for a
 * run to read. Without network (checked by MyScrollView.isNetworkAvailable) the share shows
 * ShowErrorOnConnection's code 16 (POP_FB_CONNECT); an episode without a description can't be
 * posted and shows code 20 (POP_FB_PUBLISH). lastPost is null after a failed share.
 */
package com.facebook;

import android.content.Context;
import android.os.Bundle;

import com.ec.app.MyScrollView;
import com.ec.app.R;
import com.ec.app.VerticalScrollEx;

public class Example {
	/** The post of the last share (keys name, caption, description, link, ios_link, picture). */
	public static Bundle lastPost;

	public Example(Context context, int episodeNo, String episodeName) {
		lastPost = null;
		if (!MyScrollView.getInstance().isNetworkAvailable()) {
			VerticalScrollEx.ShowErrorOnConnection(16, false, -1, -1);
			return;
		}
		String number = (episodeNo < 10 ? "0" : "") + episodeNo;
		int description = context.getResources().getIdentifier("FB_DESCRIPTION_" + number,
				"string", context.getPackageName());
		if (description == 0) {
			VerticalScrollEx.ShowErrorOnConnection(20, false, -1, -1);
			return;
		}
		Bundle post = new Bundle();
		post.putString("name", context.getString(R.string.FACEBOOK_HEADING));
		post.putString("caption", episodeName);
		post.putString("description", context.getString(description));
		post.putString("link", context.getString(R.string.ANDROID_DOWNLOAD));
		post.putString("ios_link", context.getString(R.string.IOS_DOWNLOAD));
		post.putString("picture", MyScrollView.fbImageUrl + number + ".png");
		lastPost = post;
	}
}
