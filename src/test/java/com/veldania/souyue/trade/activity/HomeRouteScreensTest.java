/*
 * Opens the screens that the home's tiles lead to directly, building each with the extras a route
 * would put on its intent instead of clicking through the home. Each test waits on a sign that the
 * screen's data has arrived, such as a hidden loading overlay, an adapter being set or a tip text,
 * before it asserts. signIn puts the same token on the fixture server's first user and on the
 * client's current user. Tests can then break that match to check the signed-out or failed paths.
 */
package com.veldania.souyue.trade.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.veldania.liangx.R;
import com.veldania.souyue.WithServer;
import com.veldania.souyue.activity.MySubscribeListActivity;
import com.veldania.souyue.module.User;
import com.veldania.souyue.trade.model.EnterpriseInfo;
import com.veldania.souyue.trade.model.EnterpriseProducts;
import com.veldania.souyue.trade.model.InquiryMsg;
import com.veldania.souyue.utils.SYUserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The screens that the home's tiles lead to, opened as the routes open them.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeRouteScreensTest extends WithServer {

	/**
	 * Extras come in key/value pairs. open(X, "id", "p2", "title", "智能体重秤") puts id=p2 and
	 * title=智能体重秤. An odd count throws ArrayIndexOutOfBoundsException.
	 */
	private static <T extends Activity> T open(Class<T> screen, String... extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static boolean loaded(Activity activity) {
		// The screens in this file hide the loading overlay with GONE once data is shown.
		return activity.findViewById(R.id.ll_data_loading).getVisibility() == View.GONE;
	}

	private void signIn(long id) throws Exception {
		// Sets the server-side token first, so the client token below matches it. The user id can
		// still differ, which the inquiry test relies on.
		server.data.getJSONObject("login").getJSONArray("users").getJSONObject(0).put("token", "t1");
		SYUserManager.getInstance().setUser(new User(id, "维尔达尼亚", "维尔达尼亚", "t1", "1", ""));
	}

	@Test
	public void theSupplyDetailShowsTheProductOfItsId() {
		SupplyDetailActivity supply = open(SupplyDetailActivity.class, "id", "p2", "title", "智能体重秤");
		waitUntil(() -> loaded(supply));
		assertEquals("智能体重秤", text(supply, R.id.ad_detail_title));
		assertEquals("体脂、骨量、水分八项数据。", text(supply, R.id.ad_detail_desc));
	}

	@Test
	public void theCommonListsShowTheCompaniesTheSectionsNewsAndItsProducts() {
		CommonNaviActivity corps = open(CommonNaviActivity.class, "title", "企业名录", "type", "企业名录");
		ListView list = (ListView) corps.findViewById(R.id.common_navi_list);
		// The adapter is set only once the data arrives, so a non-null adapter marks the list as
		// loaded.
		waitUntil(() -> list.getAdapter() != null);
		assertEquals("企业名录", text(corps, R.id.tv_title));
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("绿野茶业", ((EnterpriseInfo) list.getAdapter().getItem(1)).ei_short_name);

		CommonNaviActivity news = open(CommonNaviActivity.class, "title", "商情", "type", "商情列表", "cid", "1");
		ListView titles = (ListView) news.findViewById(R.id.common_navi_list);
		waitUntil(() -> titles.getAdapter() != null);
		assertEquals(2, titles.getAdapter().getCount());
		// The news list's items are plain title strings, unlike the company and product lists,
		// which hold model objects.
		assertEquals("茶叶春季采购会开幕", titles.getAdapter().getItem(1));

		// No title extra is given here. The assertion below expects the type to be shown as the
		// title.
		CommonNaviActivity products = open(CommonNaviActivity.class, "type", "供求列表", "cid", "2");
		ListView grid = (ListView) products.findViewById(R.id.common_navi_list);
		waitUntil(() -> grid.getAdapter() != null);
		assertEquals("供求列表", text(products, R.id.tv_title));
		assertEquals(1, grid.getAdapter().getCount());
		assertEquals("有机绿茶", ((EnterpriseProducts.Data) grid.getAdapter().getItem(0)).name);
	}

	@Test
	public void theInquiriesShowThePickedContactsOnes() throws Exception {
		signIn(1000);
		InquiryActivity inquiry = open(InquiryActivity.class, "title", "我的供求");
		waitUntil(() -> loaded(inquiry));
		AdapterView<?> contacts = (AdapterView<?>) inquiry.findViewById(R.id.inquiry_contacts);
		ListView list = (ListView) inquiry.findViewById(R.id.inquiry_list);
		assertEquals(2, contacts.getAdapter().getCount());
		// Builds the row straight from the adapter, because an AdapterView may not have laid out
		// its children yet.
		ViewGroup first = (ViewGroup) contacts.getAdapter().getView(0, null, contacts);
		assertEquals("绿野茶业采购部", ((TextView) first.findViewById(R.id.tv_title)).getText().toString());
		// The badge reads "2", matching the two inquiries listed below for this first, preselected
		// contact.
		assertEquals("2", ((TextView) first.findViewById(R.id.tv_number)).getText().toString());
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("请问500只起订的价格？", ((InquiryMsg) list.getAdapter().getItem(0)).content);

		// Picking the second contact reloads the list. The wait ends when it holds that contact's
		// single inquiry.
		contacts.performItemClick(null, 1, 1);
		waitUntil(() -> list.getAdapter().getCount() == 1);
		assertEquals("能否提供样品？", ((InquiryMsg) list.getAdapter().getItem(0)).content);

		// The token still matches, but user 999 has no inquiries, so the screen shows the
		// inquiry_none tip instead of a list.
		signIn(999);
		InquiryActivity none = open(InquiryActivity.class, "title", "我的供求");
		waitUntil(() -> text(none, R.id.tv_load).equals(none.getString(R.string.inquiry_none)));
	}

	@Test
	public void theCompanyShowsThePageOfThePickedTab() {
		ContactDetailActivity corp = open(ContactDetailActivity.class, "igid", "huayhw", "title", "维尔达尼亚");
		waitUntil(() -> loaded(corp));
		ViewGroup tabs = (ViewGroup) corp.findViewById(R.id.contact_detail_tabs);
		assertEquals(2, tabs.getChildCount());
		// The first tab's page is shown without any click.
		assertTrue(text(corp, R.id.contact_detail_content).startsWith("维尔达尼亚科技有限公司成立于2005年"));
		// Clicking the second tab replaces the content at once, so no wait is needed before the
		// check.
		tabs.getChildAt(1).performClick();
		assertEquals("联系方式", ((TextView) tabs.getChildAt(1).findViewById(R.id.navi_title)).getText().toString());
		assertEquals("电话：010-62345678", text(corp, R.id.contact_detail_content));
	}

	@Test
	public void theSubscriptionsListTheUsersCirclesFeedsAndKeywordPages() throws Exception {
		signIn(1000);
		// Adds a third subscription on the server. The grid's count of 3 and the tap at position 2
		// both rest on this added entry being last.
		server.data.getJSONObject("login").getJSONArray("users").getJSONObject(0).getJSONArray("srps")
				.put(new org.json.JSONObject().put("keyword", "茶叶").put("srpId", "20003"));
		MySubscribeListActivity subscribed = open(MySubscribeListActivity.class, "title", "兴趣管理");
		waitUntil(() -> loaded(subscribed));
		AdapterView<?> grid = (AdapterView<?>) subscribed.findViewById(R.id.my_subscribe_grid);
		assertEquals(3, grid.getAdapter().getCount());
		grid.performItemClick(null, 2, 2);
		Intent srp = shadowOf(subscribed).getNextStartedActivity();
		assertEquals("茶叶", srp.getStringExtra("keyword"));
		assertEquals("20003", srp.getStringExtra("srpId"));
		// Opening a keyword page also finishes the subscription list.
		assertTrue(subscribed.isFinishing());

		// A token that differs from the server's "t1" makes the load fail, so the screen must
		// offer a retry.
		SYUserManager.getInstance().setUser(new User(1000, "维尔达尼亚", "维尔达尼亚", "expired", "1", ""));
		MySubscribeListActivity signedOut = open(MySubscribeListActivity.class, "title", "兴趣管理");
		waitUntil(() -> text(signedOut, R.id.tv_load).equals(signedOut.getString(R.string.load_retry)));
	}
}
