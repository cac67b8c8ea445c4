package com.veldania.souyue.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.veldania.liangx.R;
import com.veldania.souyue.activity.SRPActivity;
import com.veldania.souyue.im.ac.MultipleActivity;

/**
 * Where the app's screens send the user.
 */
public class IntentUtil {

	public static void gotoLogin(Context context) {
		gotoLogin(context, null, null, null, null);
	}

	/**
	 * After sign-in LoginBusiness.loginRedirect opens the page that showPager names, with these
	 * extras.
	 */
	public static void gotoLogin(Context context, String showPager, String shopAction, String keyword, String srpId) {
		context.startActivity(loginIntent(context, showPager, shopAction, keyword, srpId));
	}

	private static Intent loginIntent(Context context, String showPager, String shopAction, String keyword, String srpId) {
		Intent intent = new Intent().setClassName(context, "com.veldania.souyue.activity.LoginActivity");
		intent.putExtra("showPager", showPager);
		intent.putExtra("shopAction", shopAction);
		intent.putExtra("keyword", keyword);
		intent.putExtra("srpId", srpId);
		return intent;
	}

	/**
	 * The pedometer home, started by name: it enters the build with the pedometer issue.
	 */
	public static void gotoPedHomeActivity(Context context, String keyword) {
		startByName(context, "com.veldania.souyue.trade.pedometer.activity.PedHomeActivity", keyword);
	}

	private static void startByName(Context context, String className, String keyword) {
		Intent intent = new Intent().setClassName(context, className);
		intent.putExtra("keyword", keyword);
		context.startActivity(intent);
	}

	/**
	 * Opens the screen with the sliding transition; the title is not shown by these screens.
	 */
	public static void startActivityWithAnim(Context context, String title, Class<?> screen) {
		context.startActivity(new Intent(context, screen));
		((Activity) context).overridePendingTransition(R.anim.left_in, R.anim.left_out);
	}

	public static void startActivityWithAnim(Activity context, String title, Class<?> screen, String keyword) {
		Intent intent = new Intent(context, screen);
		intent.putExtra("keyword", keyword);
		context.startActivity(intent);
		context.overridePendingTransition(R.anim.left_in, R.anim.left_out);
	}

	/**
	 * The wallet, a page of the platform's messaging host.
	 */
	public static void startPurseActivityWithAnim(Context context) {
		startMultipleWithAnim(context, "purse");
	}

	/**
	 * The user's reading list, a page of the platform's messaging host.
	 */
	public static void startReadActivityWithAnim(Context context) {
		startMultipleWithAnim(context, "read");
	}

	private static void startMultipleWithAnim(Context context, String fragmentType) {
		Intent intent = new Intent(context, MultipleActivity.class);
		intent.putExtra("fragmentType", fragmentType);
		context.startActivity(intent);
		((Activity) context).overridePendingTransition(R.anim.left_in, R.anim.left_out);
	}

	/**
	 * A keyword's search-result page.
	 */
	public static void gotoSouYueSRP(Context context, String keyword, String srpId, String md5) {
		Intent intent = new Intent(context, SRPActivity.class);
		intent.putExtra("keyword", keyword);
		intent.putExtra("srpId", srpId);
		intent.putExtra("md5", md5);
		context.startActivity(intent);
	}
}
