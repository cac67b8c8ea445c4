/*
 * The enterprise member card (ent CardActivity): the enterprise's mall and its members' cards, kept
 * under data.json's "ent" key. Subscribing the mall's keyword (the platform's subscribe API) issues
 * the user's card the first time; a card is new until it is first fetched.
 */
package com.veldania.souyue.server;

import java.util.Base64;

import org.json.JSONArray;
import org.json.JSONObject;

class EntCardModule {

	static void register(ReplacementServer server) throws Exception {
		final JSONObject ent = server.data.getJSONObject("ent");
		final JSONObject mall = ent.getJSONObject("mall");
		final String logo = server.store("ent_logo.png", Base64.getDecoder().decode(mall.getString("logo")));

		// userid, token, keyword, mall_id -> body.ids: the user's subscription of the keyword
		server.route("subscribe/entWord", request -> {
			String user = request.param("userid");
			String keyword = request.param("keyword");
			if (user.isEmpty() || request.param("token").isEmpty()) {
				return reply(401, "请先登录", null);
			}
			if (!request.param("mall_id").equals(mall.getString("mall_id")) || !keyword.equals(mall.getString("keyword"))) {
				return reply(404, "没有这个商家", null);
			}
			JSONArray subscriptions = ent.getJSONArray("subscriptions");
			String id = null;
			for (int i = 0; i < subscriptions.length(); i++) {
				JSONObject s = subscriptions.getJSONObject(i);
				if (s.getString("userid").equals(user) && s.getString("keyword").equals(keyword)) {
					id = s.getString("id");
				}
			}
			if (id == null) {
				id = String.valueOf(subscriptions.length() + 1);
				subscriptions.put(new JSONObject().put("id", id).put("userid", user).put("keyword", keyword));
			}
			JSONArray cards = mall.getJSONArray("cards");
			if (card(mall, user) == null) {
				cards.put(new JSONObject().put("user_id", user)
						.put("card_sn", String.format("%s%06d", mall.getString("mall_id"), cards.length() + 1))
						.put("expire_time", System.currentTimeMillis() + mall.getLong("valid_days") * 86400000L)
						.put("is_new", true));
			}
			return reply(200, "", new JSONObject().put("ids", new JSONArray().put(id)));
		});

		// user_id, mall_id -> body: the user's card of the mall
		server.route("ent/card", request -> {
			JSONObject card = request.param("mall_id").equals(mall.getString("mall_id")) ? card(mall, request.param("user_id")) : null;
			if (card == null) {
				return reply(404, "暂无会员卡", null);
			}
			JSONObject body = new JSONObject().put("company_logo", logo).put("card_sn", card.getString("card_sn"))
					.put("srp_word", mall.getString("keyword")).put("cate_id", mall.getInt("cate_id"))
					.put("right_desc", mall.getString("right_desc")).put("expire_time", card.getLong("expire_time"))
					.put("is_new", card.getBoolean("is_new"));
			card.put("is_new", false);
			return reply(200, "", body);
		});
	}

	static JSONObject card(JSONObject mall, String user) throws Exception {
		JSONArray cards = mall.getJSONArray("cards");
		for (int i = 0; i < cards.length(); i++) {
			if (cards.getJSONObject(i).getString("user_id").equals(user)) {
				return cards.getJSONObject(i);
			}
		}
		return null;
	}

	private static JSONObject reply(int status, String msg, JSONObject body) throws Exception {
		return new JSONObject().put("head", new JSONObject().put("status", status).put("msg", msg)).put("body", body);
	}
}
