/*
 * Stand-in for the app's backend, which can't be had here: a small HTTP server on the port of the
 * app's host setting. Each module of the app has its own file beside this one that registers its
 * endpoints; state lives in memory, seeded from data.json in this folder. Requests arrive as GET
 * queries, form POSTs or multipart uploads; "sy_c" (the stand-in encoding of stubs/native, Base64
 * of a JSON object) is decoded back into params. Uploaded files are kept and served back by URL. A
 * handler's URI reply redirects there.
 */
package com.veldania.souyue.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReplacementServer {

	/** One endpoint: computes its reply (a JSONObject, a JSONArray, text or bytes) from the request. */
	public interface Handler {
		Object handle(Request request) throws Exception;
	}

	public static class Request {
		public final String path;
		public final Map<String, String> params = new HashMap<String, String>();
		/** Uploaded files by form field name. */
		public final Map<String, byte[]> files = new HashMap<String, byte[]>();

		Request(String path) {
			this.path = path;
		}

		public String param(String name) {
			String value = params.get(name);
			return value == null ? "" : value;
		}
	}

	private static ReplacementServer running;

	private final HttpServer http;
	private final String base;
	private final Map<String, Handler> routes = new ConcurrentHashMap<String, Handler>();
	private final Map<String, byte[]> stored = new ConcurrentHashMap<String, byte[]>();
	/** The seed data, fresh on every start. */
	public final JSONObject data;

	private ReplacementServer(String host) throws Exception {
		URI uri = URI.create(host);
		base = host;
		data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), StandardCharsets.UTF_8));
		http = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
		http.createContext("/", this::serve);
		route("files/", request -> stored.get(request.path));
		// each module of the app registers its endpoints here
		LoginModule.register(this);
		ContactModule.register(this);
		EntCardModule.register(this);
		NewsModule.register(this);
		IntegralModule.register(this);
		MsgModule.register(this);
		CardModule.register(this);
		CardHrModule.register(this);
		WeatherModule.register(this);
		PedModule.register(this);
		PedSyncModule.register(this);
		ShortUrlModule.register(this);
		HomeModule.register(this);
		SociallyListsModule.register(this);
		PedRaceModule.register(this);
	}

	/**
	 * Starts the server at the given host address ("http://127.0.0.1:8765/"), with its state seeded
	 * anew; a server already running is stopped first.
	 */
	public static synchronized ReplacementServer start(String host) throws Exception {
		if (running != null) {
			running.http.stop(0);
		}
		running = new ReplacementServer(host);
		running.http.start();
		return running;
	}

	/** Registers an endpoint under its path below the host; a path ending in "/" takes all below it. */
	public void route(String path, Handler handler) {
		routes.put(path, handler);
	}

	/** Keeps an uploaded file and answers the URL that serves it back. */
	public String store(String name, byte[] content) {
		String key = "files/" + stored.size() + "-" + name;
		stored.put(key, content);
		return base + key;
	}

	/** The first object of the array whose key holds the value, or null. */
	static JSONObject find(JSONArray array, String key, String value) throws JSONException {
		for (int i = 0; i < array.length(); i++) {
			if (array.getJSONObject(i).optString(key).equals(value)) {
				return array.getJSONObject(i);
			}
		}
		return null;
	}

	/** The objects of the array, in order. */
	static List<JSONObject> list(JSONArray array) throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = 0; i < array.length(); i++) {
			list.add(array.getJSONObject(i));
		}
		return list;
	}

	public String url(String path) {
		return base + path;
	}

	private void serve(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().substring(1);
		Request request = new Request(path);
		Object reply;
		int code = 200;
		try {
			parseQuery(exchange.getRequestURI().getRawQuery(), request);
			parseBody(exchange, request);
			String syc = request.params.remove("sy_c");
			if (syc != null) {
				JSONObject json = new JSONObject(new String(Base64.getDecoder().decode(syc), StandardCharsets.UTF_8));
				for (Iterator<String> keys = json.keys(); keys.hasNext();) {
					String key = keys.next();
					request.params.put(key, json.get(key).toString());
				}
			}
			Handler handler = routes.get(path);
			if (handler == null) {
				for (Map.Entry<String, Handler> route : routes.entrySet()) {
					if (route.getKey().endsWith("/") && path.startsWith(route.getKey())) {
						handler = route.getValue();
					}
				}
			}
			reply = handler == null ? null : handler.handle(request);
			if (reply == null) {
				code = 404;
				reply = "not found: " + path;
			}
		} catch (Exception e) {
			code = 500;
			reply = String.valueOf(e);
		}
		if (reply instanceof URI) {
			exchange.getResponseHeaders().set("Location", ((URI) reply).toASCIIString());
			code = 302;
			reply = "";
		}
		byte[] body = reply instanceof byte[] ? (byte[]) reply : reply.toString().getBytes(StandardCharsets.UTF_8);
		String text = reply instanceof byte[] ? "" : reply.toString();
		exchange.getResponseHeaders().set("Content-Type", reply instanceof byte[] ? "application/octet-stream"
				: text.startsWith("{") || text.startsWith("[") ? "application/json; charset=utf-8" : "text/html; charset=utf-8");
		exchange.sendResponseHeaders(code, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static void parseQuery(String query, Request request) {
		if (query == null || query.isEmpty()) {
			return;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			request.params.put(decode(key), decode(value));
		}
	}

	private static String decode(String s) {
		return URLDecoder.decode(s, StandardCharsets.UTF_8);
	}

	private static void parseBody(HttpExchange exchange, Request request) throws IOException {
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		byte[] body = readAll(exchange.getRequestBody());
		if (type == null || body.length == 0) {
			return;
		}
		if (type.startsWith("multipart/form-data")) {
			parseMultipart(body, "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), request);
		} else {
			parseQuery(new String(body, StandardCharsets.UTF_8), request);
		}
	}

	private static void parseMultipart(byte[] body, String boundary, Request request) {
		String text = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
			int split = part.indexOf("\r\n\r\n");
			if (split < 0) {
				continue;
			}
			String headers = part.substring(0, split);
			String content = part.substring(split + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
			int nameAt = headers.indexOf("name=\"");
			if (nameAt < 0) {
				continue;
			}
			String name = headers.substring(nameAt + 6, headers.indexOf('"', nameAt + 6));
			byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
			if (headers.contains("filename=\"")) {
				request.files.put(name, bytes);
			} else {
				request.params.put(name, new String(bytes, StandardCharsets.UTF_8));
			}
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
}
