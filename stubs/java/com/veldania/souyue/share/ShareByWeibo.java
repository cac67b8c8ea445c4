package com.veldania.souyue.share;

import android.app.Activity;

import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.veldania.souyue.content.ShareContent;

/**
 * Sharing to Weibo, a plain stand-in: there is no Weibo SDK here, so the content goes to the
 * system's share sheet. The handler takes the sign-on answer that returns to the activity.
 */
public class ShareByWeibo {

	private static final ShareByWeibo instance = new ShareByWeibo();

	public static ShareByWeibo getInstance() {
		return instance;
	}

	public SsoHandler share(Activity activity, ShareContent content) {
		ShareByWeixin.send(activity, content, "新浪微博");
		return new SsoHandler();
	}
}
