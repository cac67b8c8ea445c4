/*
 * Immutable record of a signed-in user: numeric id, login name, display name, session token, type
 * and image.
 */
package com.veldania.souyue.module;

import java.io.Serializable;

public class User implements Serializable {
	/**
	 * Fixed, so that a User serialized into an intent or bundle still reads back after compatible
	 * changes to the class.
	 */
	private static final long serialVersionUID = 1L;

	private final long userId;
	private final String userName;
	private final String name;
	private final String token;
	private final String userType;
	private final String image;

	public User(long userId, String userName, String name, String token, String userType, String image) {
		this.userId = userId;
		this.userName = userName;
		this.name = name;
		this.token = token;
		this.userType = userType;
		this.image = image;
	}

	public long userId() {
		return userId;
	}

	public String userName() {
		return userName;
	}

	public String name() {
		return name;
	}

	public String token() {
		return token;
	}

	public String userType() {
		return userType;
	}

	public String image() {
		return image;
	}
}
