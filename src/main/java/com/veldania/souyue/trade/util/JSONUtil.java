package com.veldania.souyue.trade.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.json.JSONObject;

public class JSONUtil {

	/**
	 * Fills the target's public fields from the same-named keys of the JSON object. Fields whose key
	 * is missing or null keep their value; a nested object or array becomes its JSON text.
	 */
	public static void newInstaceFromJson(JSONObject json, Object target) {
		// getFields gives the public fields, inherited ones included.
		for (Field field : target.getClass().getFields()) {
			String name = field.getName();
			// Static and final fields are never written.
			if (Modifier.isStatic(field.getModifiers()) || Modifier.isFinal(field.getModifiers()) || json.isNull(name)) {
				continue;
			}
			Class<?> type = field.getType();
			try {
				if (type == String.class) {
					// optString turns a nested object or array into its JSON text.
					field.set(target, json.optString(name));
				} else if (type == int.class) {
					// A value that is not a number gives 0.
					field.setInt(target, json.optInt(name));
				} else if (type == long.class) {
					field.setLong(target, json.optLong(name));
				} else if (type == double.class) {
					field.setDouble(target, json.optDouble(name));
				} else if (type == float.class) {
					field.setFloat(target, (float) json.optDouble(name));
				} else if (type == boolean.class) {
					field.setBoolean(target, json.optBoolean(name));
				}
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
	}
}
