package com.veldania.souyue.server;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The weather of a city (weather?city=...), from the per-city table under the "weather" key of
 * data.json; a city's name may end in 市. The pedometer asks with apiname=weather and params
 * {"prov","city","county"} (each URL-encoded) instead, and reads its own shape.
 */
class WeatherModule {

	static void register(ReplacementServer server) throws Exception {
		JSONObject table = server.data.getJSONObject("weather");
		server.route("weather", request -> {
			boolean ped = "weather".equals(request.param("apiname"));
			String city = ped ? URLDecoder.decode(new JSONObject(request.param("params")).optString("city"), StandardCharsets.UTF_8)
					: request.param("city");
			JSONObject today = table.optJSONObject(city.endsWith("市") ? city.substring(0, city.length() - 1) : city);
			if (today == null) {
				return null;
			}
			if (ped) {
				return new JSONObject().put("data", new JSONObject().put("weather", today.getString("weather"))
						.put("tempMin", today.getInt("min")).put("tempMax", today.getInt("max")).put("WS", today.getString("wind"))
						.put("pm25", today.getString("pm25")));
			}
			return new JSONObject()
					.put("datanow", new JSONObject().put("TempMax", today.getString("now")).put("Weather", today.getString("weather")))
					.put("data", new JSONArray().put(new JSONObject().put("TempMax", today.getString("max")).put("TempMin", today.getString("min"))))
					.put("pm25", today.getString("pm25"));
		});
	}
}
