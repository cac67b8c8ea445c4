package com.veldania.souyue.trade.model;

import android.content.Context;
import android.net.Uri;

import com.veldania.souyue.utils.SYUserManager;

/**
 * The form that the integral wall's ad list is posted with: the user and the screen size ("config"
 * pref ratio, "W*H").
 */
public class IntergralParmeter {

	private final Context context;

	public IntergralParmeter(Context context) {
		this.context = context;
	}

	public String getParameters() {
		// Both values are URI-encoded, so spaces or "&" in them can't split the form; a missing
		// ratio pref sends "ratio=" with an empty value.
		return "userName=" + Uri.encode(SYUserManager.getInstance().getUserName()) + "&ratio="
				+ Uri.encode(context.getSharedPreferences("config", Context.MODE_PRIVATE).getString("ratio", ""));
	}
}
