package com.veldania.souyue.share;

import android.content.Context;
import android.content.Intent;

import com.veldania.souyue.MainApplication;
import com.veldania.souyue.content.ShareContent;

/**
 * Sharing to WeChat, a plain stand-in: there is no WeChat SDK here, so the content goes to the
 * system's share sheet.
 */
public class ShareByWeixin {

	private static final ShareByWeixin instance = new ShareByWeixin();

	public static ShareByWeixin getInstance() {
		return instance;
	}

	/** timeline: to the Moments rather than to a friend. */
	public void share(ShareContent content, boolean timeline) {
		send(MainApplication.getInstance(), content, timeline ? "微信朋友圈" : "微信好友");
	}

	/** Hands the title, text and link to the system's share sheet. */
	static void send(Context context, ShareContent content, String target) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, content.getTitle());
		intent.putExtra(Intent.EXTRA_TEXT, content.getContent() + " " + content.getUrl());
		context.startActivity(Intent.createChooser(intent, target).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}
}
