package com.veldania.souyue.server;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The weather of a city (weather?city=...), from the per-city table under the "weather" key of
 * data.json; a city's name may end in 市.
 */
class WeatherModule {

	static void register(ReplacementServer server) throws Exception {
		JSONObject table = server.data.getJSONObject("weather");
		server.route("weather", request -> {
			String city = request.param("city");
			JSONObject today = table.optJSONObject(city.endsWith("市") ? city.substring(0, city.length() - 1) : city);
			if (today == null) {
				return null;
			}
			return new JSONObject()
					.put("datanow", new JSONObject().put("TempMax", today.getString("now")).put("Weather", today.getString("weather")))
					.put("data", new JSONArray().put(new JSONObject().put("TempMax", today.getString("max")).put("TempMin", today.getString("min"))))
					.put("pm25", today.getString("pm25"));
		});
	}
}
