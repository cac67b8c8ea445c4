package com.veldania.souyue.share;

import android.app.Activity;

import com.veldania.souyue.content.ShareContent;

/**
 * Sharing to QQ, a plain stand-in: there is no QQ SDK here, so the content goes to the system's
 * share sheet.
 */
public class ShareByTencentQQ {

	private static final ShareByTencentQQ instance = new ShareByTencentQQ();

	public static ShareByTencentQQ getInstance() {
		return instance;
	}

	public void share(Activity activity, ShareContent content) {
		ShareByWeixin.send(activity, content, "QQ好友");
	}
}
