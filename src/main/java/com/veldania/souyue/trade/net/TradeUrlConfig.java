/*
 * Collects the trade modules' request addresses and flavour switches. Each address is a string
 * constant built by appending a path to HOST. setting reads HOST from the string resources through
 * MainApplication, and groups of addresses share a prefix such as HOST_CARD or HOST_PED. The
 * boolean switches read bool resources, or compare the configured home style or IGID, on each
 * call. getNetwork reports the active connection's type name.
 */
package com.veldania.souyue.trade.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.veldania.liangx.R;
import com.veldania.souyue.MainApplication;

/**
 * Every address of the trade modules, built from the one host setting (R.string.trade_host), and the
 * flavour switches, read from res/values/settings.xml.
 */
public class TradeUrlConfig {

	/**
	 * Static fields initialise in declaration order when the class first loads, so
	 * MainApplication.getInstance() must already give a context at that point, and HOST must stay
	 * above every constant built from it.
	 */
	public static final String HOST = setting(R.string.trade_host);
	/**
	 * Also appended to the news list query and compared by isHuayhw.
	 */
	public static final String IGID = setting(R.string.trade_igid);
	public static final String SRP_KW = setting(R.string.trade_srp_kw);
	public static final String SRP_ID = setting(R.string.trade_srp_id);

	// 考勤打卡: every request under HOST_CARD is sent encrypted
	public static final String HOST_CARD = HOST + "card/";
	public static final String CARD_HOME_URL = HOST_CARD + "home";
	public static final String CURRENT_CARD_INFO = HOST_CARD + "current";
	public static final String CARD_VALIDATE_LOCATION = HOST_CARD + "validateLocation";
	public static final String TRADE_CARD_HOME_CHECK = HOST_CARD + "check";
	public static final String TRADE_CARD_ALLBYDAY = HOST_CARD + "allByDay";
	public static final String TRADE_CARD_ALLBYMONTH = HOST_CARD + "allByMonth";
	public static final String TRADE_CARD_SAVEEXCEPTION = HOST_CARD + "saveException";
	public static final String TRADE_CARD_CHONGXIAO = HOST_CARD + "chongxiao";
	public static final String TRADE_CARD_EXCEPTION_NUM = HOST_CARD + "exceptionNum";
	public static final String TRADE_CARD_EXCEPTION_ALL = HOST_CARD + "exceptionAll";
	public static final String TRADE_CARD_EXCEPTION_PENDING = HOST_CARD + "exceptionPending";
	public static final String TRADE_CARD_EXCEPTION_OK = HOST_CARD + "exceptionOk";
	public static final String TRADE_CARD_EXCEPTION_PASS = HOST_CARD + "exceptionPass";
	public static final String TRADE_CARD_EXCEPTION_REFUSE = HOST_CARD + "exceptionRefuse";
	public static final String TRADE_CARD_EXCEPTION_ALLREFUSE = HOST_CARD + "exceptionAllRefuse";
	public static final String TRADE_CARD_ALL_USER = HOST_CARD + "allUser";
	public static final String TRADE_CARD_SEARCH_USER = HOST_CARD + "searchUser";
	public static final String TRADE_CARD_CREATE_USER = HOST_CARD + "createUser";
	public static final String TRADE_CARD_ALTER_USER = HOST_CARD + "alterUser";
	public static final String TRADE_CARD_GET_SPINNER_INFO = HOST_CARD + "spinnerInfo";
	public static final String CARD_LEADERNUMBER = HOST_CARD + "leaderNumber";
	public static final String CARD_ADDRESS_INFO = HOST_CARD + "addressInfo";
	public static final String CARD_ADD_ADDRESS = HOST_CARD + "addAddress";
	public static final String CARD_UPDATE_ADDRESS = HOST_CARD + "updateAddress";
	public static final String CARD_DELETE_ADDRESS = HOST_CARD + "deleteAddress";

	// 计步
	public static final String HOST_PED = HOST + "ped/";
	public static final String TRADE_PED_LOGOIN = HOST_PED + "login";
	public static final String PED_CHECKUSER = HOST_PED + "checkUser";
	public static final String TRADE_PED_UPDATELATLNG = HOST_PED + "updateLatLng";
	public static final String TRADE_PED_LASTTIME = HOST_PED + "lastTime";
	public static final String TRADE_PED_UPLOAD_RECORD = HOST_PED + "uploadRecord";
	public static final String TRADE_PED_FILEVERSION = HOST_PED + "fileVersion";
	public static final String TRADE_PED_UPLOAD = HOST_PED + "upload";
	public static final String TRADE_PED_RACELIST = HOST_PED + "raceList";
	/**
	 * Ends in a bare "?", ready for a query string to be appended.
	 */
	public static final String TRADE_PED_ACTIVITY_DETAIL = HOST_PED + "activityDetail?";
	/**
	 * These two end in "team_id=", so the team id is appended to complete them.
	 */
	public static final String TRADE_PED_RACELASTTIME = HOST_PED + "raceLastTime?team_id=";
	public static final String TRADE_PED_MATCHSTATE = HOST_PED + "matchState?team_id=";
	public static final String TRADE_PED_HISTORY_SHARE = HOST_PED + "historyShare";
	public static final String PED_DEFAULT_SIGNUP_URL = HOST_PED + "signup";
	public static final String PED_INDIVIDUAL_RANK = HOST_PED + "rank";
	public static final String PED_STEPINDEX_UNITNUMBER = HOST_PED + "unitNumber";

	// 企业
	public static final String TRADE_CONTACT_US = HOST + "ent/contactUs";
	public static final String TRADE_BRANCH = HOST + "ent/branch";
	/**
	 * Ends in "city=" and, like INFO_URL ending in "id=", is completed by appending the value.
	 */
	public static final String TRADE_WEATHER_PATH = HOST + "weather?city=";
	public static final String INFO_URL = HOST + "news/detail?id=";
	public static final String HOST_INTEGRALWALL = HOST + "integralwall/";
	public static final String QYZC_NOTICE = HOST + "home/notice";
	public static final String SOCIALLY_CAROUSEL = HOST + "home/carousel";
	public static final String SOCIALLY_TJQZ_URL = HOST + "home/circles";
	public static final String SOCIALLY_KSDH_MORE_URL = HOST + "home/more";
	/**
	 * Unlike the addresses, these five are raw resource strings, not built on HOST.
	 */
	public static final String SOCIALLY_KSDH_YW_SRP_WD = setting(R.string.trade_ksdh_yw_srp_wd);
	public static final String SOCIALLY_KSDH_YW_SRPID = setting(R.string.trade_ksdh_yw_srpid);
	public static final String SOCIALLY_KSDH_HD_SRP_WD = setting(R.string.trade_ksdh_hd_srp_wd);
	public static final String SOCIALLY_KSDH_HD_SRPID = setting(R.string.trade_ksdh_hd_srpid);
	public static final String SOCIALLY_KSDH_HD_MD5 = setting(R.string.trade_ksdh_hd_md5);
	public static final String ENTERPRISEBYNAME = HOST + "ent/byName";
	public static final String ENT_SQUARE_AD_URL = HOST + "ent/squareAd";
	public static final String SHOP_DOWNLOAD_URL = HOST + "shop/download";

	/**
	 * Reads a string resource through the application context; it supplies the host, IGID and the
	 * search values.
	 */
	private static String setting(int id) {
		return MainApplication.getInstance().getString(id);
	}

	/**
	 * Reads a bool resource, evaluated on each call rather than cached.
	 */
	private static boolean flag(int id) {
		return MainApplication.getInstance().getResources().getBoolean(id);
	}

	/**
	 * True only when the configured trade_home_style equals style exactly, with case counting.
	 */
	private static boolean homeStyle(String style) {
		return style.equals(setting(R.string.trade_home_style));
	}

	public static boolean isTmp1() {
		return flag(R.bool.trade_tmp1);
	}

	/**
	 * Compares the IGID read at class load, not a resource flag.
	 */
	public static boolean isHuayhw() {
		return "huayhw".equals(IGID);
	}

	public static boolean isShowBottomNav() {
		return flag(R.bool.trade_show_bottom_nav);
	}

	/**
	 * At most one of the four home checks is true, since each compares the same setting with a
	 * different word. With "warm", only isHomeWarm is true; with any word outside the four, all of
	 * them are false.
	 */
	public static boolean isHomeGrid() {
		return homeStyle("grid");
	}

	public static boolean isHomeWarm() {
		return homeStyle("warm");
	}

	public static boolean isHomeCar() {
		return homeStyle("car");
	}

	public static boolean isHomeEnterprise() {
		return homeStyle("enterprise");
	}

	/**
	 * The type of the active network ("WIFI", "MOBILE"...), or "" when there is none.
	 */
	public static String getNetwork() {
		ConnectivityManager cm = (ConnectivityManager) MainApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when no network is active; that case and a network
		// that is not yet connected both give "".
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected() ? info.getTypeName() : "";
	}

	/**
	 * These constants sit after getNetwork but still initialise in declaration order, after HOST.
	 */
	public static final String HYZG_BIND = HOST + "hyzg/bind";
	/**
	 * TradeNewsFragment appends the igid, pi and ps query to this.
	 */
	public static final String NEWS_LIST = HOST + "news/list";

	/** where the attendance exceptions' pictures are uploaded */
	public static final String CARD_UPLOAD_IMAGE = HOST + "upload/card";

	/** the home's tiles (九宫格) */
	public static final String HOME_TILES = HOST + "home/tiles";
	/** the lists of CommonNaviFragment: companies, business news, products; a company's tabs, a product */
	public static final String CORP_LIST = HOST + "ent/corplist";
	public static final String INFO_LIST = HOST + "ent/infolist";
	public static final String PRODUCT_LIST = HOST + "ent/productlist";
	public static final String CORP_DETAIL = HOST + "ent/corp";
	public static final String PRODUCT_DETAIL = HOST + "ent/product";
	/** the inquiries sent to the user, and their senders */
	public static final String INQUIRY_LIST = HOST + "inquiry/list";
	public static final String INQUIRY_CONTACTS = HOST + "inquiry/contacts";
	/** the user's subscriptions */
	public static final String MY_SUBSCRIBE = HOST + "subscribe/list";

	/** a race's detail (teams, members, positions), joining one of its teams, its results */
	public static final String TRADE_PED_RACEDETAIL = HOST_PED + "raceDetail";
	/**
	 * Posted with aid, team_id and the user's id, name, nickname and image when a team is joined.
	 */
	public static final String TRADE_PED_JOINTEAM = HOST_PED + "joinTeam";
	public static final String TRADE_PED_RACERESULT = HOST_PED + "raceResult";
}
