/*
 * Starts an activity, optionally for a result, and then applies the same left slide-in and
 * slide-out transition. overridePendingTransition is called right after the start call so that it
 * applies to that transition.
 */
package com.veldania.souyue.trade.ui.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.veldania.liangx.R;

public class IntentHelper {
	
	public static void startActivityWithAnim(Activity ctx,Intent intent){
		
		ctx.startActivity(intent);
		
		ctx.overridePendingTransition(R.anim.left_in, R.anim.left_out);// 切换两个ACTIVITY时的动画
	}
	
	/**
	 * ctx is cast to Activity, so it must be an Activity or the cast throws ClassCastException
	 * after the activity has already been started.
	 */
	public static void startActivityWithAnim(Context ctx,Intent intent){
		
		ctx.startActivity(intent);

		((Activity)ctx).overridePendingTransition(R.anim.left_in, R.anim.left_out);
	}
	
	public static void startActivityForResultWithAnim(Activity ctx,Intent intent,int requestCode){
		
		ctx.startActivityForResult(intent,requestCode);
		
		ctx.overridePendingTransition(R.anim.left_in, R.anim.left_out);//切换ACTIVITY时的动画
	}
}
