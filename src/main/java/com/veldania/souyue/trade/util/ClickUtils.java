/*
 * Turns taps on trade-home content into screen navigation. carouselClick parses a carousel item's
 * JSON data and dispatches on its numeric type string, handing the web types to jumpWeb.
 * sodukuClick dispatches a grid item on its type name, using shop for store links and the local
 * startActivityWithAnim overloads for list screens. Almost every path ends in a call that casts
 * the Context to Activity for the left_in/left_out slide, so callers must pass an Activity.
 * getIntersetItem fills a grid item's interest fields from one pipe-separated string,
 * callbackByTrade posts a trade total to a callback URL, and start2Home routes a subscribed item
 * by its category.
 */
package com.veldania.souyue.trade.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.androidquery.AQuery;
import com.veldania.liangx.R;
import com.veldania.souyue.activity.SRPActivity;
import com.veldania.souyue.activity.WebSrcViewActivity;
import com.veldania.souyue.enterprise.api.SouyueAPIManager;
import com.veldania.souyue.im.ac.MultipleActivity;
import com.veldania.souyue.module.SearchResultItem;
import com.veldania.souyue.module.SuberedItemInfo;
import com.veldania.souyue.module.User;
import com.veldania.souyue.net.UrlConfig;
import com.veldania.souyue.trade.activity.ADDetailActivity;
import com.veldania.souyue.trade.activity.CommonNaviActivity;
import com.veldania.souyue.trade.activity.ContactDetailActivity;
import com.veldania.souyue.trade.activity.InquiryActivity;
import com.veldania.souyue.trade.activity.ShareNewsDetailActivity;
import com.veldania.souyue.trade.activity.SupplyDetailActivity;
import com.veldania.souyue.trade.activity.TradeMineActivity;
import com.veldania.souyue.trade.model.CarouselAdItem;
import com.veldania.souyue.trade.model.SoDuKuItem;
import com.veldania.souyue.trade.net.AQueryHelper;
import com.veldania.souyue.trade.net.TradeUrlConfig;
import com.veldania.souyue.trade.pedometer.activity.StepIndexActivity;
import com.veldania.souyue.trade.ui.helper.IntentHelper;
import com.veldania.souyue.uikit.LoginAlert;
import com.veldania.souyue.utils.ActivityUtils;
import com.veldania.souyue.utils.IntentUtil;
import com.veldania.souyue.utils.SYUserManager;
import com.veldania.souyue.utils.StringUtils;
import com.veldania.souyue.utils.ZSEncode;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ClickUtils {
	/**
	 * Sent as the SRP keyword, together with TradeUrlConfig.SRP_ID, when a grid item of type
	 * "model" is tapped.
	 */
	public static final String SUPERMODEL_KW = "掌上超模大赛";
	/**
	 * Dispatches on item.type; an empty type does nothing and an unknown type falls through
	 * silently. Missing or malformed item.data leaves data null, which types 3 to 6 check for before use.
	 */
	public static void carouselClick(Context context, CarouselAdItem item) {
		String type = item.type;
		if (!StringUtils.isEmpty(type)) {
			// The empty catch turns invalid JSON into a null data, the same as an absent
			// item.data.
			JSONObject data = null;
			try {
				data = item.data == null ? null : new JSONObject(item.data);
			} catch (JSONException e) {
			}
			if (type.equals("1")) {// 营军
				Intent i = new Intent(context,ADDetailActivity.class);
				i.putExtra("title", item.title);
				i.putExtra("desc", item.desc);
				i.putExtra("img", item.picurl);
				i.putExtra("id", "yj");
				IntentHelper.startActivityWithAnim(context, i);
			} else if (type.equals("2")) {// 原圈 该模块功能去掉
			} else if (type.equals("3")) {// 静态页面
				if (data == null || "".equals(data)) {
					return;
				}
				jumpWeb(data, 3, item, context);
			} else if (type.equals("4")) {// srpword
				Intent intent;
				// When the build's IGID is "huayhw", type 4 ignores data and opens the step
				// counter instead of a search result page.
				if (TradeUrlConfig.IGID.equals("huayhw")){
					intent = new Intent(context, StepIndexActivity.class);
				} else {
					if (data == null || "".equals(data)) {
						return;
					}
					String keyword = null;
					String srpid = null;
					// getString throws on a missing key. A missing keyword leaves both values
					// null, and a missing srpid leaves only srpid null; either way the null check
					// below returns without navigating.
					try {
						keyword = data.getString("keyword");
						srpid = data.getString("srpid");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (keyword == null || srpid == null) {
						return;
					}
					intent = new Intent(context, SRPActivity.class);
					intent.putExtra("keyword", keyword);
					intent.putExtra("srpId", srpid);
				}
				IntentHelper.startActivityWithAnim(context, intent);
			} else if (type.equals("5")) {// srpcolumn
				if (data == null) {
					return;
				}
				// Unlike type 4, type 5 needs all three keys; if any of keyword, srpid or md5 is
				// missing, the tap is dropped.
				String keyword = null;
				String srpid = null;
				String md5 = null;
				try {
					keyword = data.getString("keyword");
					srpid = data.getString("srpid");
					md5 = data.getString("md5");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (keyword == null || srpid == null || md5 == null) {
					return;
				}
				Intent intent = new Intent(context, SRPActivity.class);
				intent.putExtra("keyword", keyword);
				intent.putExtra("srpId", srpid);
				intent.putExtra("md5", md5);
				IntentHelper.startActivityWithAnim(context, intent);
			} else if (type.equals("6")) {// net
				if (data == null || "".equals(data)) {
					return;
				}
				jumpWeb(data, 6, item, context);
			} else if ("7".equals(type)) {// 兴趣配置点击逻辑跟 兴趣大厅的兴趣点击跳转一样
				toInterest(context, item);
			} else if ("8".equals(type)) {// 计步--跳转计步页面
				Intent intent = new Intent(context, StepIndexActivity.class);
				IntentHelper.startActivityWithAnim(context, intent);
			}
		}
	}

	/**
	 * Long.parseLong throws NumberFormatException when interest_id is null, empty or not numeric,
	 * so the item must carry a numeric id.
	 */
	private static void toInterest(Context cxt, CarouselAdItem item) {
		IntentUtil.gotoSecretCricleCard(cxt, Long.parseLong(item.interest_id),
				-1);
	}

	public static void jumpWeb(JSONObject data, int type, CarouselAdItem item,
			Context context) {
		// A missing "url" key leaves url null, and then no screen opens. The url is passed through
		// TradeStringUtil.replaceMark before use.
		String url = null;
		try {
			url = data.getString("url");
			url = TradeStringUtil.replaceMark(url);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (url != null) {
			Intent webIntent = new Intent(context, WebSrcViewActivity.class);
			// For type 6 a SearchResultItem bundle and a content-page sourceUrl are attached; other
			// types open the bare url.
			if (type == 6) {
				try {
					// The url is URL-encoded because it rides inside another query string; for
					// example "a b&c" is sent as "a+b%26c". If encoding throws, none of these
					// extras are set, but the web screen below still opens.
					String tmpurl = "&keyword=" + TradeUrlConfig.SRP_KW
							+ "&srpId=" + TradeUrlConfig.SRP_ID + "&url="
							+ URLEncoder.encode(url, "UTF-8");
					String sourceUrl = UrlConfig.urlContent + tmpurl;

					Bundle bundle = new Bundle();
					SearchResultItem sr = new SearchResultItem();
					sr.keyword_$eq(TradeUrlConfig.SRP_KW);
					sr.srpId_$eq(TradeUrlConfig.SRP_ID);
					sr.url_$eq(url);
					sr.title_$eq(item.title);
					bundle.putSerializable("searchResultItem",
							sr);

					webIntent.putExtras(bundle);
					webIntent.putExtra("isFromTradeHome", true);
					webIntent.putExtra("sourceUrl", sourceUrl);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			} else {
				webIntent.putExtra("sourceUrl", url);
			}
			IntentHelper.startActivityWithAnim(context, webIntent);
		}
	}

	public static SoDuKuItem getIntersetItem(SoDuKuItem item) {
		// A null interestinfo throws NullPointerException here. An empty one returns the item
		// unchanged.
		if (item != null && !item.interestinfo.equals("")) {
			// The "|" is escaped because split takes a regex. Parts fill name, id, srpid and
			// srpword in that order, and missing trailing parts stay "". For example "Tea|12|abc"
			// gives srpword "", and so does "Tea|12|abc|", since split drops trailing empty
			// strings.
			String[] interestArray = item.interestinfo.split("\\|");
			String interest_name = "";
			String interset_id = "";
			String interest_srpid = "";
			String srpword = "";

			if (interestArray.length > 0) {
				interest_name = interestArray[0];
			}

			if (interestArray.length > 1) {
				interset_id = interestArray[1];
			}

			if (interestArray.length > 2) {
				interest_srpid = interestArray[2];
			}

			if (interestArray.length > 3) {
				srpword = interestArray[3];
			}

			item.interestid = interset_id;
			item.srpid = interest_srpid;
			item.interestname = interest_name;
			item.srpword = srpword;
		}
		return item;
	}

	/**
	 * SoDuKuClick
	 * 
	 * @param item
	 * @param context
	 * @param user
	 */
	public static void sodukuClick(SoDuKuItem item, Context context, User user) {
		// Assigned only in the "network" branch, so it is still null when the "supdem" branch
		// tests it.
		String encodedUserId = null;

		String typeN = item.type;
		if (!TextUtils.isEmpty(typeN)) {
			if (typeN.equals("pcenter")) { // 个人中心
				Intent intent = new Intent(context, TradeMineActivity.class);
				IntentHelper.startActivityWithAnim(context, intent);
			} else if (typeN.equals("shop")) { // 商铺动作
				shop(context, item);
			} else if (typeN.equals("street")) { // 跳转至资讯街详情页面
				IntentUtil
						.gotoEntSquare(context, item.streetname, item.title);
			} else if (typeN.equals("network")) { // 跳转至网站大全
				Intent webIntent = new Intent(context, WebSrcViewActivity.class);
				// Only a type-"1" user gets "?userid=" plus the URI-encoded id. Any other user, or
				// a null user, gets the bare web_nav URL.
				if (user != null && user.userType().equals("1")) {
					encodedUserId = ZSEncode.encodeURI(String.valueOf(user
							.userId()));
				}
				webIntent.putExtra(
						"sourceUrl",
						UrlConfig.web_nav
								+ (null != encodedUserId ? "?userid="
										+ encodedUserId : ""));
				IntentHelper.startActivityWithAnim(context, webIntent);
			} else if (typeN.equals("original")) { // 原创界面
				// Without a login, the tap goes to the login screen with "selfCreate" as the
				// source.
				if (SouyueAPIManager.isLogin()) {
					IntentUtil.startRead_isCircleActivityWithAnim(context, 1);
				} else {
					IntentUtil.gotoLogin(context, "selfCreate");
				}
			} else if (typeN.equals("im")) { // 商务聊
				IntentUtil.goToIM_trade(context, user);
			} else if (typeN.equals("srpword")) { // srpword
				Intent intent = new Intent(context, SRPActivity.class);
				intent.putExtra("keyword", item.srp);
				intent.putExtra("srpId", item.srpid);
				IntentHelper.startActivityWithAnim(context, intent);
			} else if (typeN.equals("srpword_qyzc")) { // srpword_qyzc
				Intent intent = new Intent(context, SRPActivity.class);
				intent.putExtra("keyword", item.srp);
				intent.putExtra("srpId", item.srpid);
				intent.putExtra("title", item.title);
				// md5 is attached only when srpcolumn is non-empty. The srpword_qyzc extra carries
				// the type string itself.
				if (null != item.srpcolumn && !"".equals(item.srpcolumn)) {// 数据源md5
					intent.putExtra("md5", item.srpcolumn);
				}
				intent.putExtra("srpword_qyzc", item.type);
				IntentHelper.startActivityWithAnim(context, intent);
			} else if (typeN.equals("srpcolumn")) { // srpcolumn
				Intent intent = new Intent(context, SRPActivity.class);
				intent.putExtra("keyword", item.srp);
				intent.putExtra("srpId", item.srpid);
				intent.putExtra("md5", item.srpcolumn);
				IntentHelper.startActivityWithAnim(context, intent);
			} else if (typeN.equals("model")) { // 掌上超模大赛
				Intent intent = new Intent(context, SRPActivity.class);
				intent.putExtra("keyword", SUPERMODEL_KW);
				intent.putExtra("srpId", TradeUrlConfig.SRP_ID);
				IntentHelper.startActivityWithAnim(context, intent);
			} else if (typeN.equals("interest")) { // 兴趣设置
				// Casts the context to Activity, so this branch needs an Activity.
				IntentUtil.toMySubscribe((Activity) context,
						R.string.manager_grid_insterest);
			} else if (typeN.equals("corplist")) { // 企业名录
				// corplist passes a null cid, while infolist and productlist pass their section
				// ids as cid.
				startActivityWithAnim(context, CommonNaviActivity.class,
						item.title, context.getResources().getString(
								R.string.corplist), null);
			} else if (typeN.equals("infolist")) { // 商情列表
				startActivityWithAnim(context, CommonNaviActivity.class,
						item.title, context.getResources().getString(
								R.string.infolist), item.infosecid);
			} else if (typeN.equals("productlist")) { // 供求列表
				startActivityWithAnim(context, CommonNaviActivity.class,
						item.title, context.getResources().getString(
								R.string.productlist), item.productsecid);
			} else if (typeN.equals("infodetail")) { // 商情详情
				// Any exception while reading the token, such as the absence of a current user,
				// leaves token null. Without a token, the tap does nothing and shows no login
				// prompt.
				String token = null;
				try {
					token = SYUserManager.getInstance().getUser().token();
				} catch (Exception e) {
				}
				if (StringUtils.isNotEmpty(token)) {
					Intent intent = new Intent(context,
							ShareNewsDetailActivity.class);
					intent.putExtra("id", item.infoid);
					intent.putExtra("title", item.title);
					IntentHelper.startActivityWithAnim(context, intent);
				}
			} else if (typeN.equals("productdetail")) { // 供应详情
				Intent i = new Intent(context, SupplyDetailActivity.class);
				i.putExtra("id", item.productid);
				i.putExtra("title", item.title);
				IntentHelper.startActivityWithAnim(context, i);
			} else if (typeN.equals("supdem")) { // 我的供求
				// encodedUserId is null here, so the inquiry screen opens only for a type-"1" user
				// with a non-empty name. Everyone else is sent to login with "supdem" and the item
				// title.
				if (!TextUtils
						.isEmpty(user != null && "1".equals(user.userType()) ? user
								.name() : encodedUserId)) {
					Intent intent = new Intent();
					intent.setClass(context, InquiryActivity.class);
					intent.putExtra("title", item.title);
					IntentHelper.startActivityWithAnim(context, intent);
				} else {
					IntentUtil
							.gotoLogin(context, "supdem", item.title);
				}
			} else if (typeN.equals("corpdetail")) { // 企业名录详情
				Intent intent = new Intent(context,
						ContactDetailActivity.class);
				intent.putExtra("igid", item.corpigid);
				intent.putExtra("title", item.title);
				IntentHelper.startActivityWithAnim(context, intent);
			} else if (typeN.equals("special_interest")) {
				// 密圈
				IntentUtil.gotoSecretCricleCard(context,
						Long.parseLong(item.interestid), -1);
			} else if ("interactive".equals(typeN)) {
				// 交互页面
				StringBuilder neturl = new StringBuilder();
				neturl.append(item.neturl);
				// "&interactWeb=1" is appended only when judgeEncryrpt is true and the URL already
				// has a "?cateid=" query, so the "&" joins an existing query. For example,
				// "x?cateid=5" becomes "x?cateid=5&interactWeb=1".
				if (TradeCommonUtil.judgeEncryrpt(item)
						&& item.neturl.contains("?cateid=")) {
					// 判断是否需要加密
					neturl.append("&interactWeb=1");
				}
				IntentUtil.gotoWeb(context, neturl.toString(),
						"interactWeb");
			} else if ("headline".equals(typeN)) {
				// 摇钱树搜悦要闻

				IntentUtil.gotoSouYueYaoWen(context);
			}
		}
	}

	public static void shop(Context context, SoDuKuItem item) {
		// The login alert appears only for a non-null user type other than "1". A null type falls
		// through to the shop path, the same as a type-"1" user. The alert's button listener does
		// nothing, and the alert receives "shop" and the shop action.
		String userType = SYUserManager.getInstance().getUserType();
		if (userType != null && !userType.equals("1")) {
			// 未登陆
			LoginAlert loginDialog = new LoginAlert((Activity) context,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					}, R.string.login_msg, R.string.alert_title, "shop",
					item.shopaction);
			loginDialog.show();

		} else {
			// If an installed app can handle the shop action, that app is launched with the slide
			// transition. Otherwise the web view opens the shop download page.
			boolean isInstall = ActivityUtils.isIntentAvailable(context,
					item.shopaction);
			if (isInstall) {
				IntentUtil.gotoShop(context, item.shopaction);
				((Activity) context).overridePendingTransition(
						R.anim.left_in, R.anim.left_out);
			} else {
				Intent appIntent = new Intent(context, WebSrcViewActivity.class);
				appIntent.putExtra("sourceUrl", TradeUrlConfig.SHOP_DOWNLOAD_URL);
				IntentHelper.startActivityWithAnim(context, appIntent);
			}
		}

	}
	

	/**
	 * The activity is started before the cast, so a non-Activity context starts it and then throws
	 * ClassCastException. The same holds for the two overloads below.
	 */
	public static void startActivityWithAnim(Context context,
			Class<?> clazz) {
		Intent intent = new Intent();
		intent.setClass(context, clazz);
		context.startActivity(intent);
		((Activity) context).overridePendingTransition(R.anim.left_in,
				R.anim.left_out);
	}
	
	public static void startChatActivityWithAnim(Context context,
			String type) {
		Intent intent = new Intent();
		intent.setClass(context, MultipleActivity.class);
		intent.putExtra("fragmentType", type);
		context.startActivity(intent);
		((Activity) context).overridePendingTransition(R.anim.left_in,
				R.anim.left_out);
	}

	/**
	 * cid may be null (corplist). The extras are put before setClass, and the order has no effect
	 * on the result.
	 */
	public static void startActivityWithAnim(Context context,
			Class<?> clazz, String title, String commonType, String cid) {
		Intent intent = new Intent();
		intent.putExtra("title", title);
		intent.putExtra("type", commonType);
		intent.putExtra("cid", cid);
		intent.setClass(context, clazz);
		context.startActivity(intent);
		((Activity) context).overridePendingTransition(R.anim.left_in,
				R.anim.left_out);
	}
	
	public static void callbackByTrade(AQuery query, String h5CallBackUrl, Context cxt, String type , String total, User user) {
		// encodedUserId is never assigned, so syname is user.name() only for a type-"1" user with
		// a non-empty name and "" otherwise. Both branches post type and total to h5CallBackUrl,
		// with cxt's onloadOrHistoryDataCallback as the result target.
		String encodedUserId = null;
		if (!TextUtils.isEmpty(user != null && "1".equals(user.userType()) ? user.name()
				: encodedUserId) ) {
			Map<String, Object> params = new HashMap<String, Object>();
			
			params.put("type", type);
			params.put("total", total);
			params.put("syname", user.name());
			AQueryHelper.loadOrHistoryData(query, h5CallBackUrl, params, cxt, "onloadOrHistoryDataCallback", false);
		} else {
			Map<String, Object> params = new HashMap<String, Object>();
			
			params.put("type", type);
			params.put("total", total);
			params.put("syname", "");
			AQueryHelper.loadOrHistoryData(query, h5CallBackUrl, params, cxt, "onloadOrHistoryDataCallback", false);
		}
	}
	
	public static void start2Home(SuberedItemInfo item, Activity cxt){
		// "srp" and "special" take the same route, and any other category, including null, does
		// nothing. "interest" opens the circle index with "MySubscribeListActivity" as its source
		// tag.
		String category = item.getCategory();
		if ("interest".equals(category)) {
    		com.veldania.souyue.circle.ui.UIHelper
                    .showCircleIndex(cxt, item.getSrpId(), item.getKeyword(), item.getTitle(), item.getImage(),
                    		"MySubscribeListActivity");
    	} else if ("rss".equals(category)) {
    		IntentUtil.gotoSouYueRss(cxt, item);
    	} else if("srp".equals(category)) {
    		IntentUtil.gotoSouYueSRPAndFinish(cxt, item.getKeyword(), item.getSrpId(), item.getImage());
    	} else if("special".equals(category)) {
    		IntentUtil.gotoSouYueSRPAndFinish(cxt, item.getKeyword(), item.getSrpId(), item.getImage());
    	}
	}

}
