package com.veldania.souyue.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.veldania.liangx.R;
import com.veldania.souyue.activity.LoginActivity;
import com.veldania.souyue.activity.MySubscribeListActivity;
import com.veldania.souyue.activity.SRPActivity;
import com.veldania.souyue.activity.WebSrcViewActivity;
import com.veldania.souyue.im.ac.MultipleActivity;
import com.veldania.souyue.module.SuberedItemInfo;
import com.veldania.souyue.module.User;
import com.veldania.souyue.net.UrlConfig;
import com.veldania.souyue.trade.activity.CardHomeActivity;
import com.veldania.souyue.trade.activity.InquiryActivity;
import com.veldania.souyue.trade.pedometer.activity.PedHomeActivity;

/**
 * Where the app's screens send the user.
 */
public class IntentUtil {

	public static void gotoLogin(Context context) {
		gotoLogin(context, null, null, null, null);
	}

	public static void gotoLogin(Context context, String showPager) {
		gotoLogin(context, showPager, null, null, null);
	}

	/**
	 * The title is handed on to the page that showPager names.
	 */
	public static void gotoLogin(Context context, String showPager, String title) {
		Intent intent = loginIntent(context, showPager, null, null, null);
		intent.putExtra("title", title);
		context.startActivity(intent);
	}

	/**
	 * After sign-in LoginBusiness.loginRedirect opens the page that showPager names, with these
	 * extras.
	 */
	public static void gotoLogin(Context context, String showPager, String shopAction, String keyword, String srpId) {
		context.startActivity(loginIntent(context, showPager, shopAction, keyword, srpId));
	}

	private static Intent loginIntent(Context context, String showPager, String shopAction, String keyword, String srpId) {
		Intent intent = new Intent(context, LoginActivity.class);
		intent.putExtra("showPager", showPager);
		intent.putExtra("shopAction", shopAction);
		intent.putExtra("keyword", keyword);
		intent.putExtra("srpId", srpId);
		return intent;
	}

	/**
	 * The flag ("interactWeb" or "") marks an interactive page; the web screen shows both alike.
	 */
	public static void gotoWeb(Context context, String url, String flag) {
		Intent intent = new Intent(context, WebSrcViewActivity.class);
		intent.putExtra("sourceUrl", url);
		context.startActivity(intent);
	}

	/**
	 * The installed shop app that answers the action.
	 */
	public static void gotoShop(Context context, String action) {
		context.startActivity(new Intent(action));
	}

	public static void gotoSelfCreate(Activity context) {
		gotoMultiple(context, "selfCreate");
	}

	public static void gotoIM(Activity context) {
		gotoMultiple(context, "im");
	}

	private static void gotoMultiple(Activity context, String fragmentType) {
		Intent intent = new Intent(context, MultipleActivity.class);
		intent.putExtra("fragmentType", fragmentType);
		context.startActivity(intent);
	}

	/**
	 * The 中搜币 mall, a web page.
	 */
	public static void gotoZSBMall(Activity context) {
		gotoWeb(context, UrlConfig.zsb_mall, "");
	}

	/**
	 * The supply-and-demand page (InquiryActivity).
	 */
	public static void gotoSupdem(Activity context, String title) {
		Intent intent = new Intent(context, InquiryActivity.class);
		intent.putExtra("title", title);
		context.startActivity(intent);
	}

	/**
	 * The attendance home.
	 */
	public static void gotoCardHomeActivity(Activity context, String keyword) {
		startWithKeyword(context, CardHomeActivity.class, keyword);
	}

	/**
	 * The pedometer home.
	 */
	public static void gotoPedHomeActivity(Context context, String keyword) {
		startWithKeyword(context, PedHomeActivity.class, keyword);
	}

	private static void startWithKeyword(Context context, Class<?> screen, String keyword) {
		Intent intent = new Intent(context, screen);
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
		gotoMultiple((Activity) context, "purse");
		((Activity) context).overridePendingTransition(R.anim.left_in, R.anim.left_out);
	}

	/**
	 * The user's reading list, a page of the platform's messaging host.
	 */
	public static void startReadActivityWithAnim(Context context) {
		gotoMultiple((Activity) context, "read");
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

	/**
	 * A circle's card, a page of the platform's messaging host, for the circle's (interest's) id.
	 */
	public static void gotoSecretCricleCard(Activity context, long interestId) {
		Intent intent = new Intent(context, MultipleActivity.class);
		intent.putExtra("fragmentType", "circle");
		intent.putExtra("interest_id", interestId);
		context.startActivity(intent);
	}

	/**
	 * The same card, from the home's routers; the int is not used here.
	 */
	public static void gotoSecretCricleCard(Context context, long interestId, int from) {
		gotoSecretCricleCard((Activity) context, interestId);
	}

	/**
	 * A street of shops (商街): the keyword page of the street's name.
	 */
	public static void gotoEntSquare(Context context, String streetName, String title) {
		Intent intent = new Intent(context, SRPActivity.class);
		intent.putExtra("keyword", streetName);
		intent.putExtra("title", title);
		context.startActivity(intent);
	}

	/**
	 * The user's own posts (原创), the page that a selfCreate login also opens.
	 */
	public static void startRead_isCircleActivityWithAnim(Context context, int type) {
		gotoSelfCreate((Activity) context);
		((Activity) context).overridePendingTransition(R.anim.left_in, R.anim.left_out);
	}

	/**
	 * The business chat (商务聊) of the user.
	 */
	public static void goToIM_trade(Context context, User user) {
		gotoIM((Activity) context);
	}

	/**
	 * The user's subscriptions, under the title.
	 */
	public static void toMySubscribe(Activity context, int titleRes) {
		Intent intent = new Intent(context, MySubscribeListActivity.class);
		intent.putExtra("title", context.getString(titleRes));
		context.startActivity(intent);
	}

	/**
	 * The platform's headlines (搜悦要闻), a keyword page.
	 */
	public static void gotoSouYueYaoWen(Context context) {
		gotoSouYueSRP(context, "搜悦要闻", null, null);
	}

	/**
	 * A subscribed feed, the keyword page of its keyword.
	 */
	public static void gotoSouYueRss(Activity context, SuberedItemInfo item) {
		gotoSouYueSRP(context, item.getKeyword(), item.getSrpId(), null);
	}

	public static void gotoSouYueSRPAndFinish(Activity context, String keyword, String srpId, String image) {
		gotoSouYueSRP(context, keyword, srpId, null);
		context.finish();
	}
}
