/*
 * Stand-in for the Weibo SDK's SsoHandler: the single-sign-on answer that comes back to the
 * sharing activity. There is no Weibo app here, so there is nothing to hand it to.
 */
package com.sina.weibo.sdk.auth.sso;

import android.content.Intent;

public class SsoHandler {

	/**
	 * Empty in this stub; the Weibo SDK hands the answer to its auth listener.
	 */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
