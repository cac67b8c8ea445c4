package com.veldania.souyue.server;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The home and the pages its tiles and banners lead to, from the "home" key of data.json: the
 * banners of each flag and the notices (paged), the home tiles, the company directory with each
 * company's tabs, the business news and the products of a section, the inquiries sent to a user
 * (grouped by sender), a signed-in user's subscriptions (with the keyword pages subscribed through
 * the login module), the member log and the push clients. Pictures are stored and sent as URLs.
 */
class HomeModule {

	static void register(ReplacementServer server) throws Exception {
		JSONObject home = server.data.getJSONObject("home");
		JSONObject images = home.getJSONObject("images");
		Map<String, String> urls = new HashMap<String, String>();
		urls.put("", "");
		for (Iterator<String> names = images.keys(); names.hasNext();) {
			String name = names.next();
			urls.put(name, server.store(name, Base64.getDecoder().decode(images.getString(name))));
		}
		JSONObject carousel = home.getJSONObject("carousel");
		for (Iterator<String> flags = carousel.keys(); flags.hasNext();) {
			for (JSONObject banner : ReplacementServer.list(carousel.getJSONArray(flags.next()))) {
				banner.put("picurl", urls.get(banner.getString("picurl")));
				JSONObject data = banner.optJSONObject("data");
				if (data != null && data.has("url")) {
					data.put("url", server.url(data.getString("url")));
				}
			}
		}
		for (JSONObject item : ReplacementServer.list(home.getJSONArray("tiles"))) {
			item.put("img", urls.get(item.getString("img")));
		}
		for (JSONObject corp : ReplacementServer.list(home.getJSONArray("corps"))) {
			corp.put("logo", urls.get(corp.getString("logo")));
		}
		for (JSONObject product : products(home)) {
			product.put("img", urls.get(product.getString("img")));
		}
		for (JSONObject inquiry : ReplacementServer.list(home.getJSONArray("inquiries"))) {
			inquiry.put("logoPath", urls.get(inquiry.getString("logoPath")));
		}
		for (Iterator<String> ids = home.getJSONObject("senders").keys(); ids.hasNext();) {
			JSONObject sender = home.getJSONObject("senders").getJSONObject(ids.next());
			sender.put("photo", urls.get(sender.getString("photo")));
		}

		server.route("home/carousel", request -> {
			JSONArray banners = carousel.optJSONArray(request.param("flag"));
			return new JSONObject().put("state", 200).put("data",
					new JSONObject().put("list", NewsModule.page(ReplacementServer.list(banners == null ? new JSONArray() : banners), request)));
		});
		server.route("home/notice", request -> {
			List<JSONObject> notices = ReplacementServer.list(home.getJSONArray("notices"));
			Collections.reverse(notices);
			return new JSONObject().put("data", new JSONObject().put("lists", NewsModule.page(notices, request)));
		});
		server.route("home/tiles", request -> new JSONObject().put("data", home.getJSONArray("tiles")));
		server.route("user/memberLog", request -> {
			if (!request.param("logType").matches("\\d+")) {
				return new JSONObject().put("state", 400);
			}
			home.getJSONArray("memberLogs").put(new JSONObject().put("userid", request.param("userid")).put("logType", request.param("logType")));
			return new JSONObject().put("state", 200);
		});
		server.route("user/clientId", request -> {
			String clientId = request.param("clientId");
			if (clientId.isEmpty()) {
				return new JSONObject().put("state", 400);
			}
			JSONArray clients = home.getJSONArray("clients");
			for (int i = 0; i < clients.length(); i++) {
				if (clients.getJSONObject(i).getString("clientId").equals(clientId)) {
					clients.remove(i);
				}
			}
			clients.put(new JSONObject().put("clientId", clientId).put("userid", request.param("userid")));
			return new JSONObject().put("state", 200);
		});

		server.route("ent/corplist", request -> new JSONObject().put("data", home.getJSONArray("corps")));
		server.route("ent/corp", request -> {
			for (JSONObject corp : ReplacementServer.list(home.getJSONArray("corps"))) {
				if (corp.getString("igid").equals(request.param("igid"))) {
					return new JSONObject().put("name", corp.getString("ei_name")).put("navs", corp.getJSONArray("navs"));
				}
			}
			return null;
		});
		server.route("ent/infolist", request -> new JSONObject().put("data", section(home.getJSONArray("infos"), request)));
		server.route("ent/productlist", request -> new JSONObject().put("data", section(home.getJSONArray("products"), request)));
		server.route("ent/product", request -> {
			for (JSONObject product : products(home)) {
				if (product.getString("id").equals(request.param("id"))) {
					return product;
				}
			}
			return null;
		});

		server.route("inquiry/contacts", request -> {
			Map<String, JSONObject> contacts = new LinkedHashMap<String, JSONObject>();
			for (JSONObject inquiry : ReplacementServer.list(home.getJSONArray("inquiries"))) {
				if (inquiry.getString("receiver").equals(request.param("uid"))) {
					String uid = inquiry.getString("sender");
					if (!contacts.containsKey(uid)) {
						JSONObject sender = home.getJSONObject("senders").getJSONObject(uid);
						contacts.put(uid, new JSONObject().put("uid", uid).put("nick", sender.get("nick")).put("photo", sender.get("photo")).put("count", 0));
					}
					contacts.get(uid).put("count", contacts.get(uid).getInt("count") + 1);
				}
			}
			return new JSONObject().put("list", new JSONArray(contacts.values()));
		});
		server.route("inquiry/list", request -> {
			JSONArray inquiries = new JSONArray();
			for (JSONObject inquiry : ReplacementServer.list(home.getJSONArray("inquiries"))) {
				if (inquiry.getString("receiver").equals(request.param("uid")) && inquiry.getString("sender").equals(request.param("sender"))) {
					inquiries.put(inquiry);
				}
			}
			return new JSONObject().put("list", inquiries);
		});

		server.route("subscribe/list", request -> {
			for (JSONObject user : ReplacementServer.list(server.data.getJSONObject("login").getJSONArray("users"))) {
				if (request.param("token").equals(user.optString("token"))) {
					JSONArray subscribed = home.getJSONObject("subscriptions").optJSONArray(String.valueOf(user.get("userId")));
					List<JSONObject> items = ReplacementServer.list(subscribed == null ? new JSONArray() : subscribed);
					for (JSONObject srp : ReplacementServer.list(user.getJSONArray("srps"))) {
						items.add(new JSONObject().put("category", "srp").put("srpId", srp.get("srpId")).put("keyword", srp.get("keyword"))
								.put("title", srp.get("keyword")).put("image", ""));
					}
					return new JSONObject().put("state", 200).put("list", new JSONArray(items));
				}
			}
			return new JSONObject().put("state", 401).put("msg", "未登录");
		});
	}

	/** The entries of the request's section ("cid"); all of them when it names none. */
	private static JSONArray section(JSONArray entries, ReplacementServer.Request request) throws Exception {
		String cid = request.param("cid");
		JSONArray section = new JSONArray();
		for (JSONObject entry : ReplacementServer.list(entries)) {
			if (cid.isEmpty() || cid.equals("null") || entry.getString("cid").equals(cid)) {
				section.put(entry);
			}
		}
		return section;
	}

	/** Every product of every window. */
	private static List<JSONObject> products(JSONObject home) throws Exception {
		List<JSONObject> products = new ArrayList<JSONObject>();
		for (JSONObject window : ReplacementServer.list(home.getJSONArray("products"))) {
			JSONArray rows = window.getJSONObject("window_content").getJSONArray("data");
			for (int i = 0; i < rows.length(); i++) {
				products.addAll(ReplacementServer.list(rows.getJSONArray(i)));
			}
		}
		return products;
	}
}
