/*
 * Persists the signed-in user as six preference entries in the SYSharedPreferences singleton and
 * builds a new User from them on every read. The stored user name alone decides whether anyone is
 * signed in, and each string getter returns an empty string when no user is stored.
 */
package com.veldania.souyue.utils;

import com.veldania.souyue.module.User;

/**
 * Keeps the signed-in user in the app-wide preferences.
 */
public class SYUserManager {

	private static final SYUserManager instance = new SYUserManager();

	public static SYUserManager getInstance() {
		return instance;
	}

	/**
	 * The signed-in user, or null before login.
	 */
	public User getUser() {
		SYSharedPreferences sp = SYSharedPreferences.getInstance();
		String userName = sp.getString("user_userName", null);
		// Only a missing user name means no user; the other fields fall back to 0 or "" when their
		// keys are absent.
		if (userName == null) {
			return null;
		}
		return new User(sp.getLong("user_userId", 0), userName, sp.getString("user_name", ""),
				sp.getString("user_token", ""), sp.getString("user_userType", ""), sp.getString("user_image", ""));
	}

	public void setUser(User user) {
		SYSharedPreferences sp = SYSharedPreferences.getInstance();
		sp.putLong("user_userId", user.userId());
		sp.putString("user_userName", user.userName());
		sp.putString("user_name", user.name());
		sp.putString("user_token", user.token());
		sp.putString("user_userType", user.userType());
		sp.putString("user_image", user.image());
	}

	public String getUserId() {
		User user = getUser();
		// Each getter calls getUser, so it rereads the preferences and builds a new User every
		// time rather than using a cached one.
		return user == null ? "" : String.valueOf(user.userId());
	}

	public String getUserName() {
		User user = getUser();
		return user == null ? "" : user.userName();
	}

	public String getUserType() {
		User user = getUser();
		return user == null ? "" : user.userType();
	}

	public String getToken() {
		User user = getUser();
		return user == null ? "" : user.token();
	}
}
