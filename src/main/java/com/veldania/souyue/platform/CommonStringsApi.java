/*
 * Constants that name this build: app name, interest-group id, platform SRP keyword and id, and a
 * share warning.
 */
package com.veldania.souyue.platform;

import com.veldania.liangx.R;
import com.veldania.souyue.MainApplication;
import com.veldania.souyue.trade.net.TradeUrlConfig;

/**
 * The build's own names and its platform SRP.
 */
public class CommonStringsApi {
	/**
	 * Read from resources while the class initializes, so the class must not load before
	 * MainApplication has an instance.
	 */
	public static final String APP_NAME = MainApplication.getInstance().getString(R.string.app_name);
	public static final String IG_ID = TradeUrlConfig.IGID;
	public static final String SRP_KEYWORD = TradeUrlConfig.SRP_KW;
	public static final String SRP_ID = TradeUrlConfig.SRP_ID;
	/**
	 * Confirmation text that asks whether to share to an interest circle, whose members will all
	 * see the post.
	 */
	public static final String SHARE_JHQ_WARNING = "分享到兴趣圈后，圈内成员都能看到，确定分享吗？";
}
