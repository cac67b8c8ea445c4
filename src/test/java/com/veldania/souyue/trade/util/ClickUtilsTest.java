/*
 * Checks where ClickUtils sends the user for each banner type, tile type and subscription
 * category, using a bare Robolectric activity. Each helper builds an item from inline JSON, clicks
 * it, and reduces the next started intent to "SimpleName{extras}", with extras sorted by key. A
 * whole navigation can then be compared as one string, and null means that nothing was started.
 * Sign-in state is set through SYUserManager, and tiles that need a user are checked both signed
 * out and signed in.
 */
package com.veldania.souyue.trade.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import com.veldania.liangx.R;
import com.veldania.souyue.module.SuberedItemInfo;
import com.veldania.souyue.module.User;
import com.veldania.souyue.net.UrlConfig;
import com.veldania.souyue.trade.model.CarouselAdItem;
import com.veldania.souyue.trade.model.SoDuKuItem;
import com.veldania.souyue.trade.net.TradeUrlConfig;
import com.veldania.souyue.utils.SYUserManager;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ClickUtilsTest {

	/**
	 * A fresh plain activity for each test instance. Every click starts from it, and its shadow
	 * queues the started intents.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	/** The screen started next, as "SimpleName{extras}", or null when none was. */
	private String started() {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		if (intent == null) {
			return null;
		}
		// The TreeMap orders the extras by key, so the string does not depend on bundle order.
		Map<String, Object> extras = new TreeMap<String, Object>();
		Bundle bundle = intent.getExtras() == null ? new Bundle() : intent.getExtras();
		for (String key : bundle.keySet()) {
			extras.put(key, bundle.get(key));
		}
		// The regex strips the package, leaving the simple class name. An implicit intent has no
		// component, so its action stands in, as the shop app case shows.
		return (intent.getComponent() == null ? intent.getAction() : intent.getComponent().getClassName().replaceAll(".*\\.", "")) + extras;
	}

	/** A banner as the server sends it: "data" always there, empty when its type needs none. */
	private String banner(String json) throws Exception {
		// Adds an empty data field when the JSON lacks one. For example, "{type:'2', title:'原圈'}"
		// becomes "{type:'2', title:'原圈', data:''}".
		json = json.contains("data:") ? json : json.replace("}", ", data:''}");
		ClickUtils.carouselClick(activity, CarouselAdItem.newInstanceWithStr(new JSONObject(json)));
		return started();
	}

	private String tile(String json) throws Exception {
		// The current user is passed as is, which is null while signed out; that drives the login
		// branches.
		ClickUtils.sodukuClick(SoDuKuItem.newInstanceWithStr(new JSONObject(json)), activity, SYUserManager.getInstance().getUser());
		return started();
	}

	private static void signIn() {
		SYUserManager.getInstance().setUser(new User(1000, "维尔达尼亚", "维尔达尼亚", "t1", "1", ""));
	}

	@Test
	public void aBannerOpensThePageOfItsType() throws Exception {
		assertEquals("ADDetailActivity{desc=正文, id=yj, img=http://p/1.png, title=庆典}",
				banner("{type:'1', title:'庆典', desc:'正文', picurl:'http://p/1.png'}"));
		assertNull(banner("{type:'2', title:'原圈'}"));
		// The URL's "&amp;" must come back as a plain "&" in sourceUrl.
		assertEquals("WebSrcViewActivity{sourceUrl=http://h/a?x=1&y=2}", banner("{type:'3', data:{url:'http://h/a?x=1&amp;y=2'}}"));
		// Data that is not JSON makes type 3 and type 5 start nothing.
		assertNull(banner("{type:'3', data:'不是JSON'}"));
		// the pedometer flavour (huayhw): a keyword banner opens the pedometer
		assertEquals("StepIndexActivity{}", banner("{type:'4', data:{keyword:'易物', srpid:'10002'}}"));
		assertEquals("SRPActivity{keyword=活动, md5=hd, srpId=10003}", banner("{type:'5', data:{keyword:'活动', srpid:'10003', md5:'hd'}}"));
		assertNull(banner("{type:'5', data:'不是JSON'}"));
		// Built without the helper, so the item has no data field at all, and nothing may be
		// started.
		ClickUtils.carouselClick(activity, CarouselAdItem.newInstanceWithStr(new JSONObject("{type:'5'}")));
		assertNull(started());
		assertNull(banner("{type:'5', data:{keyword:'活动', srpid:'10003'}}"));
		String web = banner("{type:'6', title:'新闻', data:{url:'http://h/n'}}");
		// The searchResultItem value is too long to match, so only the prefix up to its "=" is
		// compared. The "=" after isFromTradeHome sits at index 34, so searching from 45 finds the
		// one after searchResultItem, at 57.
		assertEquals("WebSrcViewActivity{isFromTradeHome=true, searchResultItem=", web.substring(0, web.indexOf('=', 45) + 1));
		assertEquals("sourceUrl=" + UrlConfig.urlContent + "&keyword=" + TradeUrlConfig.SRP_KW + "&srpId=" + TradeUrlConfig.SRP_ID + "&url=http%3A%2F%2Fh%2Fn}",
				web.substring(web.lastIndexOf("sourceUrl")));
		assertEquals("MultipleActivity{fragmentType=circle, interest_id=3001}", banner("{type:'7', interest_id:'3001'}"));
		assertEquals("StepIndexActivity{}", banner("{type:'8'}"));
		// An unknown type such as 9 starts nothing.
		assertNull(banner("{type:'9'}"));
	}

	@Test
	public void aTileOpensThePageOfItsTypeForAnyone() throws Exception {
		assertEquals("TradeMineActivity{}", tile("{type:'pcenter'}"));
		assertEquals("SRPActivity{keyword=移动商街, title=商街}", tile("{type:'street', streetname:'移动商街', title:'商街'}"));
		assertEquals("WebSrcViewActivity{sourceUrl=" + UrlConfig.web_nav + "}", tile("{type:'network'}"));
		assertEquals("MultipleActivity{fragmentType=im}", tile("{type:'im'}"));
		assertEquals("SRPActivity{keyword=易物, srpId=10002}", tile("{type:'srpword', srp:'易物', srpid:'10002'}"));
		assertEquals("SRPActivity{keyword=易物, srpId=10002, srpword_qyzc=srpword_qyzc, title=易物}",
				tile("{type:'srpword_qyzc', srp:'易物', srpid:'10002', title:'易物', srpcolumn:''}"));
		assertEquals("SRPActivity{keyword=活动, md5=hd, srpId=10003}", tile("{type:'srpcolumn', srp:'活动', srpid:'10003', srpcolumn:'hd'}"));
		assertEquals("SRPActivity{keyword=掌上超模大赛, srpId=" + TradeUrlConfig.SRP_ID + "}", tile("{type:'model'}"));
		assertEquals("MySubscribeListActivity{title=兴趣管理}", tile("{type:'interest'}"));
		assertEquals("CommonNaviActivity{cid=null, title=企业名录, type=企业名录}", tile("{type:'corplist', title:'企业名录'}"));
		assertEquals("CommonNaviActivity{cid=1, title=商情, type=商情列表}", tile("{type:'infolist', title:'商情', infosecid:'1'}"));
		assertEquals("CommonNaviActivity{cid=2, title=供求, type=供求列表}", tile("{type:'productlist', title:'供求', productsecid:'2'}"));
		assertEquals("SupplyDetailActivity{id=p1, title=手环}", tile("{type:'productdetail', productid:'p1', title:'手环'}"));
		assertEquals("ContactDetailActivity{igid=huayhw, title=维尔达尼亚}", tile("{type:'corpdetail', corpigid:'huayhw', title:'维尔达尼亚'}"));
		// A special_interest tile needs getIntersetItem first to fill its interest fields from
		// interestinfo, and it works with no user.
		SoDuKuItem circle = ClickUtils.getIntersetItem(SoDuKuItem.newInstanceWithStr(new JSONObject("{type:'special_interest', interestinfo:'跑步|3001'}")));
		ClickUtils.sodukuClick(circle, activity, null);
		assertEquals("MultipleActivity{fragmentType=circle, interest_id=3001}", started());
		// When encrypt is "1", "&interactWeb=1" is appended to the URL; when it is "0", the URL is
		// left unchanged.
		assertEquals("WebSrcViewActivity{sourceUrl=http://h/i?cateid=1&interactWeb=1}", tile("{type:'interactive', encrypt:'1', neturl:'http://h/i?cateid=1'}"));
		assertEquals("WebSrcViewActivity{sourceUrl=http://h/i?cateid=1}", tile("{type:'interactive', encrypt:'0', neturl:'http://h/i?cateid=1'}"));
		assertEquals("SRPActivity{keyword=搜悦要闻, md5=null, srpId=null}", tile("{type:'headline'}"));
		// An empty type starts nothing.
		assertNull(tile("{type:''}"));
	}

	@Test
	public void theTilesThatNeedAUserSendTheSignedOutToLogin() throws Exception {
		// Signed out, these tiles go to login, with showPager naming the tile so the flow can
		// resume after login.
		assertEquals("LoginActivity{keyword=null, shopAction=null, showPager=selfCreate, srpId=null}", tile("{type:'original'}"));
		assertEquals("LoginActivity{keyword=null, shopAction=null, showPager=supdem, srpId=null, title=我的供求}", tile("{type:'supdem', title:'我的供求'}"));
		// Signed out, infodetail starts nothing, and shop shows a login dialog instead.
		assertNull(tile("{type:'infodetail', infoid:'1'}"));
		assertNull(tile("{type:'shop', shopaction:'com.veldania.shop.OPEN'}"));
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.login_msg), shadowOf(alert).getMessage());
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs the work of the dialog click, which then starts login carrying the shop
		// action.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("LoginActivity{keyword=null, shopAction=com.veldania.shop.OPEN, showPager=shop, srpId=null}", started());

		signIn();
		assertEquals("MultipleActivity{fragmentType=selfCreate}", tile("{type:'original'}"));
		assertEquals("InquiryActivity{title=我的供求}", tile("{type:'supdem', title:'我的供求'}"));
		assertEquals("ShareNewsDetailActivity{id=1, title=年度总结}", tile("{type:'infodetail', infoid:'1', title:'年度总结'}"));
		assertEquals("WebSrcViewActivity{sourceUrl=" + UrlConfig.web_nav + "?userid=1000}", tile("{type:'network'}"));
		// no shop app: its download page; with one: the app
		assertEquals("WebSrcViewActivity{sourceUrl=" + TradeUrlConfig.SHOP_DOWNLOAD_URL + "}", tile("{type:'shop', shopaction:'com.veldania.shop.OPEN'}"));
		// The registered activity makes the shop action resolvable, so the tile starts the
		// implicit intent instead of the download page.
		ResolveInfo shopApp = new ResolveInfo();
		shopApp.activityInfo = new android.content.pm.ActivityInfo();
		shopApp.activityInfo.packageName = "com.veldania.shop";
		shopApp.activityInfo.name = "Shop";
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent("com.veldania.shop.OPEN"), shopApp);
		assertEquals("com.veldania.shop.OPEN{}", tile("{type:'shop', shopaction:'com.veldania.shop.OPEN'}"));
	}

	@Test
	public void theInterestInfoSplitsIntoNameIdSrpIdAndWord() throws Exception {
		// interestinfo splits on "|" into name, id, srpid and word.
		SoDuKuItem item = ClickUtils.getIntersetItem(SoDuKuItem.newInstanceWithStr(new JSONObject("{interestinfo:'跑步圈|3001|20001|跑步'}")));
		assertEquals("跑步圈 3001 20001 跑步", item.interestname + " " + item.interestid + " " + item.srpid + " " + item.srpword);
		// With only two parts, srpid and srpword become empty strings, replacing the srpid "x"
		// given in the JSON; null would have printed "null".
		item = ClickUtils.getIntersetItem(SoDuKuItem.newInstanceWithStr(new JSONObject("{interestinfo:'跑步圈|3001', srpid:'x'}")));
		assertEquals("跑步圈 3001  ", item.interestname + " " + item.interestid + " " + item.srpid + " " + item.srpword);
	}

	@Test
	public void aSubscriptionOpensTheKeywordPageOfItsCategory() throws Exception {
		// Every category except "other" must open the keyword page; "other" starts nothing.
		String[] categories = { "interest", "rss", "srp", "special", "other" };
		for (String category : categories) {
			ClickUtils.start2Home(new SuberedItemInfo(new JSONObject().put("category", category).put("keyword", "跑步").put("srpId", "20001")), activity);
			// The category is the assertion message, so a failure names which category went wrong.
			assertEquals(category, "other".equals(category) ? null : "SRPActivity{keyword=跑步, md5=null, srpId=20001}", started());
		}
		// start2Home is expected to finish the calling activity.
		assertEquals(true, activity.isFinishing());
	}
}
