/*
 * Starts activities with the shared left_in/left_out slide. Passing an Activity selects the
 * Activity overload at compile time. The Context overloads cast to Activity after starting, so a
 * non-Activity context starts the screen and then throws ClassCastException.
 */
package com.veldania.souyue.trade.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.veldania.liangx.R;
import com.veldania.souyue.activity.LoginActivity;

/**
 * 跳转的统一管理类
 */
public class IntentHelper {

	public static void startActivityWithAnim(Activity ctx, Intent intent) {
		ctx.startActivity(intent);
		ctx.overridePendingTransition(R.anim.left_in, R.anim.left_out);
	}
	
	public static void startActivityWithAnim(Context ctx, Intent intent) {
		ctx.startActivity(intent);
		((Activity) ctx).overridePendingTransition(R.anim.left_in,
				R.anim.left_out);

	}
	
	public static void startActivityForResultWithAnim(Activity ctx ,
            Intent intent,
            int requestCode ){
		ctx.startActivityForResult(intent, requestCode);
		ctx.overridePendingTransition(R.anim.left_in , R.anim.left_out);
	}
	
	public static void startApprovalActivity(Context context,String keyword){

	}
	
	public static void gotoLoginFromInterestSet(Context cx) {
		Intent intent = new Intent();
		intent.setClass(cx, LoginActivity.class);
		intent.putExtra("Only_Login", true);
		// The cast stores the extra as a long rather than an int.
		intent.putExtra("circle_set_interest_id", (long)-2);
		cx.startActivity(intent);
		((Activity) cx).overridePendingTransition(R.anim.left_in,
				R.anim.left_out);
	}

}
