package com.veldania.souyue.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands an object from one screen to the next, one slot per type.
 */
public class IntentCacheHelper {

	private static final Map<Class<?>, IntentCacheHelper> slots = new HashMap<Class<?>, IntentCacheHelper>();

	private Object object;

	public static synchronized IntentCacheHelper getInstance(Class<?> type) {
		IntentCacheHelper slot = slots.get(type);
		if (slot == null) {
			slot = new IntentCacheHelper();
			slots.put(type, slot);
		}
		return slot;
	}

	public Object getObject() {
		return object;
	}

	public void setObject(Object object) {
		this.object = object;
	}
}
