package com.veldania.souyue.enterprise.api;

import com.veldania.souyue.module.User;
import com.veldania.souyue.utils.SYUserManager;

/**
 * The platform's API as the enterprise modules see it.
 */
public class SouyueAPIManager {

	public static boolean isLogin() {
		return getUserInfo() != null;
	}

	/**
	 * The signed-in user, or null.
	 */
	public static User getUserInfo() {
		return SYUserManager.getInstance().getUser();
	}
}
