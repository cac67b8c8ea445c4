package com.veldania.souyue.circle.ui;

import android.app.Activity;
import android.content.Intent;

import com.veldania.souyue.circle.model.Posts;
import com.veldania.souyue.circle.model.ShareContent;
import com.veldania.souyue.im.ac.IMShareActivity;
import com.veldania.souyue.utils.IntentUtil;

/**
 * Each helper starts a new screen from the activity it is given.
 */
public class UIHelper {

	/**
	 * Opens the in-app share screen with the link as a post for the user's interest circles.
	 */
	public static void shareToInterest(Activity context, ShareContent content) {
		// Only the title and the link go into the post.
		Posts post = new Posts();
		post.setTitle(content.getTitle());
		post.setUrl(content.getNewsUrl());
		Intent intent = new Intent(context, IMShareActivity.class);
		intent.putExtra("Posts", post);
		context.startActivity(intent);
	}

	/**
	 * An interest circle's home, the keyword page of its keyword.
	 */
	public static void showCircleIndex(Activity context, String srpId, String keyword, String title, String image, String from) {
		IntentUtil.gotoSouYueSRP(context, keyword, srpId, null);
	}
}
