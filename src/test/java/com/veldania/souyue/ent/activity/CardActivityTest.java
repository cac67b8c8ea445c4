/*
 * Exercises the membership card page against the replacement server. Users are stored directly
 * through SYUserManager. The page is opened either from the home side menu or directly with
 * from_souyue and a mall id. Card data arrives asynchronously, so the tests wait until the card
 * number field has text. The checks compare the shown fields with the server's mall data and
 * confirm that a first subscription issues one card and one subscription while a repeat issues
 * neither. They also cover the offline retry path and the refusal of subscriptions without a
 * token, for another mall or for another keyword.
 */
package com.veldania.souyue.ent.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.androidquery.callback.AjaxStatus;
import com.veldania.liangx.R;
import com.veldania.souyue.MainApplication;
import com.veldania.souyue.WithServer;
import com.veldania.souyue.activity.NewHomeActivity;
import com.veldania.souyue.enterprise.api.SouyueAPIManager;
import com.veldania.souyue.module.User;
import com.veldania.souyue.net.HttpJsonResponse;
import com.veldania.souyue.utils.SYSharedPreferences;
import com.veldania.souyue.utils.SYUserManager;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CardActivityTest extends WithServer {

	private static void signIn(long id, String token) {
		// Every test user has type "1" and the same display name; only the id and the token
		// differ, and an empty token is used to test refusal.
		SYUserManager.getInstance().setUser(new User(id, "user" + id, "张三", token, "1", ""));
	}

	/** Opens 会员卡 from the home's side menu. */
	private static CardActivity openFromMenu() {
		NewHomeActivity home = Robolectric.buildActivity(NewHomeActivity.class).setup().get();
		ListView list = (ListView) home.findViewById(R.id.home_menu_list);
		// Finds 会员卡 by its label instead of a fixed position in the menu.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if ("会员卡".equals(list.getAdapter().getItem(i))) {
				// No item view is passed; both position and id are the item's index.
				list.performItemClick(null, i, i);
			}
		}
		return Robolectric.buildActivity(CardActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
	}

	private JSONObject mall() throws Exception {
		return server.data.getJSONObject("ent").getJSONObject("mall");
	}

	private JSONArray subscriptions() throws Exception {
		return server.data.getJSONObject("ent").getJSONArray("subscriptions");
	}

	/**
	 * Returns null when the user has no card, which the offline and refusal tests use to show that
	 * nothing was issued.
	 */
	private JSONObject cardOf(String user) throws Exception {
		JSONArray cards = mall().getJSONArray("cards");
		for (int i = 0; i < cards.length(); i++) {
			if (cards.getJSONObject(i).getString("user_id").equals(user)) {
				return cards.getJSONObject(i);
			}
		}
		return null;
	}

	@Test
	public void menuCardSubscribesTheKeywordAndShowsTheNewCard() throws Exception {
		signIn(5, "t5");
		CardActivity card = openFromMenu();
		waitUntil(() -> text(card, R.id.card_no).length() > 0);
		JSONObject issued = cardOf("5");
		// The seeded card 1001000001 belongs to user 8, as
		// fromSouyueShowsTheCardWithoutSubscribing shows, so the card issued to user 5 is the next
		// number.
		assertEquals("1001000002", issued.getString("card_sn"));
		assertEquals(issued.getString("card_sn"), text(card, R.id.card_no));
		assertEquals("维尔达尼亚", text(card, R.id.card_srp_word));
		// expire_time is in epoch milliseconds, and the page shows it as yyyy-MM-dd in the default
		// time zone.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(issued.getLong("expire_time"))), text(card, R.id.card_endtime));
		assertEquals(mall().getString("right_desc"), text(card, R.id.card_desc));
		assertEquals("会员卡", text(card, R.id.main_head_title));
		assertEquals(R.drawable.ent_industry_food_icon, shadowOf(((ImageView) card.findViewById(R.id.card_industry_image)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.ent_card_default_top, shadowOf(card.findViewById(R.id.card_top).getBackground()).getCreatedFromResId());
		assertEquals("恭喜你获得一张维尔达尼亚会员卡，请在会员中心查看", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, card.findViewById(R.id.ll_data_loading).getVisibility());
		assertEquals("5", subscriptions().getJSONObject(0).getString("userid"));
		// A successful first subscription also sets the update preference and clears
		// HomeFragment.showSubBtn.
		assertTrue(SYSharedPreferences.getInstance().getBoolean("update", false));
		assertFalse(HomeFragment.showSubBtn);
		// the logo comes through the disk cache
		ImageView logo = (ImageView) card.findViewById(R.id.card_company_logo);
		// The logo loads asynchronously, so the test waits until the placeholder drawable has been
		// replaced.
		waitUntil(() -> shadowOf(logo.getDrawable()).getCreatedFromResId() != R.drawable.ent_image_default);
		File[] cached = new File(card.getCacheDir(), "entimg").listFiles();
		// The one file in the entimg cache directory must hold exactly the bytes of the server's
		// Base64 logo.
		assertArrayEquals(Base64.getDecoder().decode(mall().getString("logo")), Files.readAllBytes(cached[0].toPath()));
	}

	@Test
	public void secondSubscribeGivesNoNewCard() throws Exception {
		signIn(5, "t5");
		CardActivity first = openFromMenu();
		waitUntil(() -> text(first, R.id.card_no).length() > 0);
		// Clears the first page's toast, so the null check below sees only what the second open
		// shows.
		ShadowToast.reset();
		CardActivity second = openFromMenu();
		waitUntil(() -> text(second, R.id.card_no).length() > 0);
		assertEquals(text(first, R.id.card_no), text(second, R.id.card_no));
		assertNull(ShadowToast.getLatestToast());
		// Two cards means the seeded one plus the one for user 5; a second subscription adds no
		// card and no subscription.
		assertEquals(2, mall().getJSONArray("cards").length());
		assertEquals(1, subscriptions().length());
	}

	@Test
	public void fromSouyueShowsTheCardWithoutSubscribing() throws Exception {
		signIn(8, "t8");
		Intent intent = new Intent(MainApplication.getInstance(), CardActivity.class);
		intent.putExtra("from_souyue", true);
		intent.putExtra("mall_id", 1001L);
		// Opened with from_souyue and mall 1001, the page shows user 8's existing card, uses a
		// different title bar, and sends no subscription.
		CardActivity card = Robolectric.buildActivity(CardActivity.class, intent).setup().get();
		waitUntil(() -> text(card, R.id.card_no).length() > 0);
		assertEquals("1001000001", text(card, R.id.card_no));
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(1814356800000L)), text(card, R.id.card_endtime));
		assertEquals("会员卡", text(card, R.id.activity_bar_title));
		assertNull(ShadowToast.getLatestToast());
		assertEquals(0, subscriptions().length());
	}

	@Test
	public void offlineTheLoadingBarOffersRefreshWhichLoadsAgain() throws Exception {
		signIn(5, "t5");
		ConnectivityManager cm = (ConnectivityManager) MainApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Saves the real network info so it can be restored for the retry.
		NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		CardActivity card = openFromMenu();
		waitUntil(() -> text(card, R.id.loading_tip_txt).equals("加载失败，点击重试"));
		assertEquals(View.GONE, card.findViewById(R.id.loading_progress_bar).getVisibility());
		// While offline no card reaches the server, so user 5 still has none.
		assertNull(cardOf("5"));

		shadowOf(cm).setActiveNetworkInfo(network);
		// A tap on the loading bar reloads once the network is back, and this time the card is
		// issued and shown.
		card.findViewById(R.id.ll_data_loading).performClick();
		waitUntil(() -> text(card, R.id.card_no).length() > 0);
		assertEquals(cardOf("5").getString("card_sn"), text(card, R.id.card_no));
		assertEquals(View.GONE, card.findViewById(R.id.ll_data_loading).getVisibility());
	}

	@Test
	public void subscribingIsRefusedWithoutATokenOrForAnotherMallOrKeyword() throws Exception {
		final List<String> outcomes = new ArrayList<String>();
		SouyueAPIManager.OnSubscribeResult result = new SouyueAPIManager.OnSubscribeResult() {
			public void onSubscribeSuccess(List<String> ids, HttpJsonResponse response) {
				outcomes.add("ok");
			}

			public void onSubscribeError(AjaxStatus status) {
				outcomes.add("error");
			}
		};
		signIn(5, "");
		SouyueAPIManager.getInstance().subscribeAddEntWord("维尔达尼亚", "1001", result);
		// Waits for the first outcome before storing a token, so that this request is the one made
		// without a token.
		waitUntil(() -> outcomes.size() == 1);
		signIn(5, "t5");
		SouyueAPIManager.getInstance().subscribeAddEntWord("维尔达尼亚", "1002", result);
		SouyueAPIManager.getInstance().subscribeAddEntWord("别家", "1001", result);
		waitUntil(() -> outcomes.size() == 3);
		// indexOf returns -1 only when no outcome is "error", so at least one of the three
		// requests must fail.
		assertNotEquals(-1, outcomes.indexOf("error"));
		assertFalse(outcomes.contains("ok"));
		assertNull(cardOf("5"));
		assertEquals(0, subscriptions().length());
	}
}
