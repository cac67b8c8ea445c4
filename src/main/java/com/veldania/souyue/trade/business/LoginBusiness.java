/*
 * Post-login helpers shared by the login screens, kept in a lazily created singleton that reads
 * flags and saved data from SYSharedPreferences. setThirdLoginVisible toggles the third-party
 * login buttons from stored flags. loginRedirect and msgLoginSuccess route the user by the
 * `showPager` value after a successful login. loginRedirect then subscribes the saved keywords
 * through subscribeSrp and closes the activity. msgLoginSuccess instead starts HyzgBindService
 * through joinHyzgBackGround and leaves the activity open.
 */
package com.veldania.souyue.trade.business;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldania.liangx.R;
import com.veldania.souyue.activity.SRPActivity;
import com.veldania.souyue.im.ac.MultipleActivity;
import com.veldania.souyue.module.SRP;
import com.veldania.souyue.module.SRPParam;
import com.veldania.souyue.net.Http;
import com.veldania.souyue.platform.CommonStringsApi;
import com.veldania.souyue.trade.net.TradeUrlConfig;
import com.veldania.souyue.trade.service.HyzgBindService;
import com.veldania.souyue.trade.util.LocalBroadCastUtil;
import com.veldania.souyue.utils.ActivityUtils;
import com.veldania.souyue.utils.IntentUtil;
import com.veldania.souyue.utils.SYSharedPreferences;
import com.veldania.souyue.utils.SYUserManager;
import com.veldania.souyue.utils.StringUtils;

import java.util.ArrayList;

public class LoginBusiness {
	private static LoginBusiness sInstance = null;
	private SYSharedPreferences mSYSharedPreferences = SYSharedPreferences.getInstance();
	public static LoginBusiness getInstance() {
		if (sInstance == null) {
			synchronized (LoginBusiness.class) {
				if (sInstance == null) {
					sInstance = new LoginBusiness();
				}
			}
		}
		return sInstance;
	}

	/**
	 * Each button is shown only when its flag is stored as true; a missing flag counts as false.
	 * The shared heading is hidden only when all three flags are false.
	 */
	public void setThirdLoginVisible(Activity context, ImageView sinaWeiboLogin, ImageView tengQQLogin, ImageView hangyeLogin, ImageView weixinLogin) {
		TextView mtxtUserLogin = (TextView) context.findViewById(R.id.txt_user_thirdlogin);

		boolean mWeiboLoginIsShow = mSYSharedPreferences.getBoolean(
				"weibologin", false);
		boolean mqqLoginIsShow = mSYSharedPreferences.getBoolean("qqlogin",false);
		boolean mHyzgLoginIsShow = mSYSharedPreferences.getBoolean("hylogin",false);

		if (mWeiboLoginIsShow)
			sinaWeiboLogin.setVisibility(View.VISIBLE);
		else
			sinaWeiboLogin.setVisibility(View.GONE);
		if (mqqLoginIsShow)
			tengQQLogin.setVisibility(View.VISIBLE);
		else
			tengQQLogin.setVisibility(View.GONE);

		if (mHyzgLoginIsShow)
			hangyeLogin.setVisibility(View.VISIBLE);
		else
			hangyeLogin.setVisibility(View.GONE);


		if (!mWeiboLoginIsShow && !mqqLoginIsShow && !mHyzgLoginIsShow)
			mtxtUserLogin.setVisibility(View.GONE);
		else
			mtxtUserLogin.setVisibility(View.VISIBLE);
	}

	/**
	 * The saved string holds "keyword|id" entries separated by ";". For example, "a|1;b" yields
	 * one SRP("a","1"); "b" is dropped because splitting it gives a single part, and an entry with
	 * two "|" is dropped because it gives three. The "|" is escaped because split takes a regular
	 * expression.
	 */
	public void subscribeSrp(Http http) {
		String srpKeywords = mSYSharedPreferences.getString(
				"subscribeSrp", "");
		// For user type "1", the fixed keyword/id pair from CommonStringsApi is appended, with a
		// ";" only when saved entries already exist.
		if ("1".equals(SYUserManager.getInstance().getUserType())) {
			if (!TextUtils.isEmpty(srpKeywords))
				srpKeywords += ";" + CommonStringsApi.SRP_KEYWORD + "|"
						+ CommonStringsApi.SRP_ID;
			else
				srpKeywords = CommonStringsApi.SRP_KEYWORD + "|"
						+ CommonStringsApi.SRP_ID;
		}

		if (!StringUtils.isEmpty(srpKeywords)) {
			ArrayList<SRPParam> srpParamDataList = new ArrayList<SRPParam>();
			ArrayList<SRP> srpList = new ArrayList<SRP>();
			String[] srpLists = srpKeywords.split(";");
			for (int i = 0; i < srpLists.length; i++) {
				String[] srp = srpLists[i].split("\\|");
				if (srp.length == 2) {
					SRP srpK = new SRP(srp[0], srp[1]);
					srpList.add(srpK);
				}
			}
			// Even when no entry parsed into a valid pair, one SRPParam with an empty list is
			// still sent.
			SRPParam srpparam = new SRPParam("", "", srpList);
			srpParamDataList.add(srpparam);
			http.srpSubscribe30(srpParamDataList, null, "");
		}
	}
	
	/**
	 * The service receives the "login" mode plus the token and syuid as extras under these exact
	 * keys.
	 */
	public void joinHyzgBackGround(Context context, String token, String syuid) {
		Intent hyzgBindIntent = new Intent(context, HyzgBindService.class);
		hyzgBindIntent.putExtra("way", "login");
		hyzgBindIntent.putExtra("token", token);
		hyzgBindIntent.putExtra("syuid", syuid);
		context.startService(hyzgBindIntent);
	}
	
	public void registerRedirect(Context context, boolean fromGame) {
		IntentUtil.gotoWeb(context, "https://register.example/GeneralRegister/index", "interactWeb");
	}
	
	/**
	 * An empty showPager opens MultipleActivity, or, with onlyLogin, broadcasts "subscribeState"
	 * and sets RESULT_OK; an interest id of -2 also notifies the news home. A showPager value that
	 * matches no branch opens nothing, but the steps after the branches still run.
	 */
	public void loginRedirect(Activity context, String showPager, boolean onlyLogin, long circleSetInterestId, String shopAction, Http http, String keyword, String srpId, String weburl) {
		if (StringUtils.isEmpty(showPager)) {
			if (!onlyLogin) {
				Intent intent = new Intent();
				intent.setClass(context, MultipleActivity.class);
				intent.putExtra("fragmentType", "iFragment");
				context.startActivity(intent);
			} else {
				Intent mIntent = new Intent("subscribeState");
				context.sendBroadcast(mIntent);
				context.setResult(Activity.RESULT_OK);
				if(circleSetInterestId==-2){
					LocalBroadCastUtil.sendLoginToNewsHome(context);
				}
			}
		} else {
			if (showPager.equals("selfCreate")) {
				IntentUtil.gotoSelfCreate(context);
			} else if (showPager.equals("zsbshop")) {
				IntentUtil.gotoZSBMall(context);
			} else if (showPager.equals("im")) {
				IntentUtil.gotoIM(context);
			} else if (showPager.equals("supdem")) {
				// The title is taken from the extras of the intent that started this login
				// activity.
				final String title = context.getIntent().getStringExtra(
						"title");
				IntentUtil.gotoSupdem(context, title);
			}else if(showPager.equals("card")){
				IntentUtil.gotoCardHomeActivity(context, keyword);
			} else if(showPager.equals("ped")){
				IntentUtil.gotoPedHomeActivity(context, keyword);
			} else if (showPager.equals(SRPActivity.SRP_ACTIVITY)) {
				Intent mIntent = new Intent("com.veldania.souyue.subScribe");
				context.sendBroadcast(mIntent);
				context.setResult(Activity.RESULT_OK);
				context.finish();
			} else if (showPager.equals("shop") && StringUtils.isNotEmpty(shopAction)) {
				boolean isShopInstall = ActivityUtils.isIntentAvailable(
						context, shopAction);
				if (isShopInstall) {
					IntentUtil.gotoShop(context, shopAction);
				} else {
					IntentUtil.gotoWeb(context,
							TradeUrlConfig.SHOP_DOWNLOAD_URL, "");
				}
			}
		}

		// Runs on every route, after the routing branch.
		if (TradeUrlConfig.isShowBottomNav() || TradeUrlConfig.isHomeEnterprise()) {
			LocalBroadCastUtil.sendLoginSuccessToNewsHome(context);
		}
		subscribeSrp(http);
		context.finish();
		// Called right after finish so the slide animation applies to this activity closing.
		context.overridePendingTransition(R.anim.left_in, R.anim.left_out);
	}
	
	/**
	 * Uses the same routing as loginRedirect with fewer destinations. It does not subscribe
	 * keywords or finish the activity, and it starts the background binding on every path.
	 */
	public void msgLoginSuccess (Activity context, String showPager, String shopAction, boolean onlyLogin, String token, String syuid) {
		if (StringUtils.isEmpty(showPager)) {
			if (!onlyLogin) {
				Intent intent = new Intent();
				intent.setClass(context, MultipleActivity.class);
				intent.putExtra("fragmentType", "iFragment");
				context.startActivity(intent);

			} else {

				Intent mIntent = new Intent("subscribeState");
				context.sendBroadcast(mIntent);
				context.setResult(Activity.RESULT_OK);
			}
		} else {
			if (showPager.equals("selfCreate")) {
				IntentUtil.gotoSelfCreate(context);
			} else if (showPager.equals("zsbshop")) {
				IntentUtil.gotoZSBMall(context);
			} else if (showPager.equals("im")) {
				IntentUtil.gotoIM(context);
			} else if (showPager.equals("shop") && !StringUtils.isEmpty(shopAction)) {
				boolean isShopInstall = ActivityUtils.isIntentAvailable(
						context, shopAction);
				if (isShopInstall) {
					IntentUtil.gotoShop(context, shopAction);
				} else {
					IntentUtil.gotoWeb(context,
							TradeUrlConfig.SHOP_DOWNLOAD_URL, "");
				}

			} else if (showPager.equals("ped")) {
				// This route always passes a fixed keyword rather than one supplied by the caller.
				IntentUtil.gotoPedHomeActivity(context,
						"百日万步");

			}
		}

		joinHyzgBackGround(context, token, syuid);
	}
}
