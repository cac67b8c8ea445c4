package com.veldania.souyue.share;

import android.app.Activity;

import com.veldania.souyue.content.ShareContent;

/**
 * Sharing to QZone, a plain stand-in: there is no QZone SDK here, so the content goes to the system's
 * share sheet.
 */
public class ShareByTencentQQZone {

	private static final ShareByTencentQQZone instance = new ShareByTencentQQZone();

	public static ShareByTencentQQZone getInstance() {
		return instance;
	}

	public void share(Activity activity, ShareContent content) {
		ShareByWeixin.send(activity, content, "QQ空间");
	}
}
