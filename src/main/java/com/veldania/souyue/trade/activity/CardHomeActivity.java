/*
 * Runs the attendance punch screen: a card-status request decides whether the page is built or the
 * error image is shown, and tapping that image asks again. Any status other than "2", "4" or "5"
 * builds the page, draws cached and then fresh weather, and loads today's punch history. Every
 * request goes through AQueryHelper with the name of a callback method here; each callback reads
 * the cached response file and parses it as JSON. A punch click reads the current location, checks
 * it with the server when an address exists, and asks for confirmation before it posts the punch.
 * A successful punch reloads the history, and the history length compared with cardNum decides
 * which punch button is live.
 */
package com.veldania.souyue.trade.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.veldania.liangx.R;
import com.veldania.souyue.ent.ui.UIHelper;
import com.veldania.souyue.net.DeviceInfo;
import com.veldania.souyue.net.Http;
import com.veldania.souyue.trade.fragment.Card_ExceptionDescriptionFragment;
import com.veldania.souyue.trade.fragment.Card_ExceptionDetailFragment;
import com.veldania.souyue.trade.model.CardUser;
import com.veldania.souyue.trade.model.Card_CalendarItem;
import com.veldania.souyue.trade.model.Card_CalendarItem.AttenceRecords;
import com.veldania.souyue.trade.model.UserEnterpriseInfo;
import com.veldania.souyue.trade.net.AQueryHelper;
import com.veldania.souyue.trade.net.ILoadData;
import com.veldania.souyue.trade.net.TradeUrlConfig;
import com.veldania.souyue.trade.ui.CardLoadingHelper;
import com.veldania.souyue.trade.ui.MyAnalogClock;
import com.veldania.souyue.trade.ui.helper.DialogHelper;
import com.veldania.souyue.trade.ui.helper.LoadingHelp;
import com.veldania.souyue.trade.ui.helper.LoadingHelp.LoadingClickListener;
import com.veldania.souyue.trade.util.CardExceptionHandle;
import com.veldania.souyue.trade.util.FastClick;
import com.veldania.souyue.trade.util.Lunar;
import com.veldania.souyue.trade.util.MapLocationManager;
import com.veldania.souyue.trade.util.TradeFileUtils;
import com.veldania.souyue.trade.view.RaindropView;
import com.veldania.souyue.trade.view.TradeCardHomeMenuView;
import com.veldania.souyue.trade.view.WeatherBgView;
import com.veldania.souyue.ui.SouYueToast;
import com.veldania.souyue.ui.lib.SlidingMenu;
import com.veldania.souyue.utils.SYSharedPreferences;
import com.veldania.souyue.utils.SYUserManager;
import com.veldania.souyue.utils.StringUtils;

import java.io.File;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpStatus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 打卡首页
 * 
 */
public class CardHomeActivity extends Activity implements ILoadData, OnClickListener, LoadingClickListener,
		OnItemClickListener {
	/**
	 * Holds the WeatherBgView for the current code; testWt clears it before adding,
	 * handleWeatherBussiness only adds.
	 */
	private LinearLayout weatherBg;// 天气背景视图
	private String weatherInfo;// 天气信息
	/**
	 * Replaced on every history load so the requested day follows the clock.
	 */
	private Calendar mCalendar;
	private LinearLayout clockLayout;// 时钟视图
	/**
	 * Root background, swapped by the hour of day in initView and by the weather code in
	 * getCodeByStatus.
	 */
	private FrameLayout cardHomeBg = null;
	/**
	 * Receives the rain or snow RaindropView and, for cloudy days, the tree background;
	 * getCodeByStatus empties it in daytime before choosing again.
	 */
	private LinearLayout raindropLayout = null;// 下雨视图

	private TextView txtTemperature;// 温度
	private TextView txtWeatherStatus;// 天气状况
	private TextView txtPM;// PM
	private TextView currentDate;// 当前日期
	private TextView currentTime;// 当前时间
	private TextView currentWeek;// 当前星期
	private LinearLayout slidingMenu = null;
	private LinearLayout goBackBtn = null;
	private RelativeLayout noDataView = null;
	private ListView cardHistoryList;
	/**
	 * Starts from cardUser.cardNum in initData and is overwritten by each history response that
	 * carries a numeric cardNum; initCardButtonStatus subtracts the history length from it.
	 */
	private int cardNum;// 打卡次数
	private AQuery aquery;

	/**
	 * Overlay over the whole screen; while it shows, punch clicks, history item clicks and address
	 * taps are all ignored.
	 */
	private CardLoadingHelper commitLoading;
	/**
	 * Created only when the layout has the load view, so the status methods check it for null.
	 */
	private CardLoadingHelper progressBar;// 网络请求进后度条

	private MapLocationManager mapLocationManager;
	/**
	 * Copied from MapLocationManager at the start of every click; zero is treated as "no fix" by
	 * validateLocation.
	 */
	private double locationLat;
	private double locationLong;

	private View loadView;

	private CardHistoryListAdapter cardHistoryListAdapter;

	/**
	 * Shared with CardHistoryListAdapter, which reads this field on every call; the history
	 * callback replaces it with a new list rather than filling it.
	 */
	private List<AttenceRecords> cardHistoryItems = new ArrayList<AttenceRecords>();

	/**
	 * An empty address skips the server check and goes straight to the confirm dialog.
	 */
	private String currentAddress;
	private String dialogMeaasge;
	/**
	 * Set by the punch button that was tapped and sent as the shangban parameter of the punch
	 * request.
	 */
	private int currentWorkStatus;// 1、上班 2、下班

	private CardUser cardUser;

	private String[] weeks = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };
	private View errorView;
	/**
	 * Holds the weather text cut to at most five characters.
	 */
	private String weatherStatus = "";

	private boolean hasMeasured = false;

	private boolean isOpen = false;

	private SlidingMenu menu = null;
	private TradeCardHomeMenuView slidingMenuView;
	/**
	 * Eight labels cycled by testWt; each but "晴" holds a keyword that getCodeByStatus looks for,
	 * and "晴" falls through to the sunny default.
	 */
	private String[] wtStrings = new String[] { "晴", "多云", "阴", "雾霾", "夜间", "雨", "雪", "沙" };// 天气状况
	/**
	 * Also used to turn today into text and back, giving a date at midnight for the lunar
	 * calendar.
	 */
	private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日");
	private LinearLayout roatrll_date;
	/**
	 * Source of the saved KEY_LNG and KEY_LAT strings used when the live location is zero.
	 */
	private SYSharedPreferences sysShare = SYSharedPreferences.getInstance();

	/** 日志标识 **/
	private String Tag = "TradeCard";

	private ImageView imgerrorPage;

	/**
	 * Last status string from the card-status response; setErrorView compares it with "2", "4" and
	 * "5".
	 */
	private String cardStatus = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.trade_card_home_3qi);
		mapLocationManager = MapLocationManager.getInstance(this);
		aquery = new AQuery(this);
		this.cardUser = CardUser.getCardUser();
		View lhroot = findViewById(R.id.load_root_card);
		commitLoading = new CardLoadingHelper(this, lhroot, true);
		// A tap on a failed request's retry text reloads the history, which hides the overlay.
		commitLoading.setProgressBarClickListener(new CardLoadingHelper.ProgressBarClickListener() {
			@Override
			public void clickRefresh() {
				loadOrHistoryData();
			}
		});
		errorView = findViewById(R.id.card_error);
		imgerrorPage = (ImageView) errorView.findViewById(R.id.card_error_page);
		imgerrorPage.setOnClickListener(this);
		cardStatus = null;
		if (this.cardUser != null && !StringUtils.isEmpty(cardStatus)) {
			if (checkEmpExitFromComp()) {
				setErrorView(cardStatus);
			} else {
				// 用无界面来代替这段数据
				imgerrorPage.setBackgroundResource(R.drawable.trade_card_error2);
				handlePageError(true);
			}
		} else {
			// The status request runs from here; its callback decides between the error image and
			// the full page.
			loadView = findViewById(R.id.load);
			if (loadView != null)
				progressBar = new CardLoadingHelper(this, loadView, false);
			loadUserCardStatus();
		}
	}

	// 初始化数据
	private void initData() {
		String cityName = mapLocationManager.getCity();
		// Only this one city name is shortened before it goes into the weather path.
		if ("北京市".equals(cityName))
			cityName = "北京";
		mCalendar = Calendar.getInstance();

		if (this.cardUser != null) {
			// parseInt throws NumberFormatException when cardNum is not a whole number.
			this.cardNum = Integer.parseInt(this.cardUser.cardNum);
		}

		initView();
		// Cached weather is drawn at once, and the fresh request below redraws only when its
		// response differs.
		weatherInfo = SYSharedPreferences.getInstance().getString("card_weather_info", "");
		if (!weatherInfo.equals("")) {
			handleWeatherBussiness(weatherInfo);
		}
		loadWeatherInfo(cityName);
		// 初始化声音
		this.initSound(this);
	}

	/**
	 * 初始化打卡按钮的状态
	 */
	private void initCardButtonStatus() {

		// The number of punches still due decides the button. With cardNum 4: after 1 punch, 3
		// remain, which is odd, so state 2 enables only the off-work button; after 2 punches, 2
		// remain, which is even, so state 1 enables only the on-work button; after 4 punches, both
		// are disabled.
		int status = cardNum - cardHistoryItems.size();
		if (status > 0) {
			// 目前状态是上班
			if (status % 2 == 0) {
				this.changeImageButtonStatue(1);
			} else {
				// 目前状态是下班
				this.changeImageButtonStatue(2);
			}
		} else {
			// 对按钮进行初始化按钮设置
			changeImageButtonStatue(0);
		}
	}

	@Override
	public void onResume() {
		if (this.cardUser != null) {
			if (checkEmpExitFromComp()) {
				if (this.slidingMenuView != null) {
					this.slidingMenuView.loadOrHistoryData();
				}
				this.loadOrHistoryData();
			}
		}
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@SuppressLint("NewApi")
	private void initView() {
		raindropLayout = (LinearLayout) this.findViewById(R.id.trade_card_wt_raindrop_3qi);
		cardHomeBg = (FrameLayout) this.findViewById(R.id.trade_card_wt_bg_3qi);
		// Hours 20 through 4 get the night background at once; daytime backgrounds wait for the
		// weather code.
		int time = Integer.parseInt(new SimpleDateFormat("HH").format(new Date()));

		if (time > 4 && time < 20) {
		} else {
			cardHomeBg.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.trade_card_home_yjbg_3qi));
		}
		txtTemperature = (TextView) this.findViewById(R.id.trade_card_home_3qi_trmperature);
		txtWeatherStatus = (TextView) this.findViewById(R.id.trade_card_home_3qi_weatherStatus);
		txtPM = (TextView) this.findViewById(R.id.trade_card_home_3qi_PM);
		currentDate = (TextView) this.findViewById(R.id.trade_card_home_3qi_date);
		currentWeek = (TextView) this.findViewById(R.id.trade_card_home_3qi_week);
		currentTime = (TextView) this.findViewById(R.id.trade_card_home_3qi_time);
		weatherBg = (LinearLayout) this.findViewById(R.id.trade_card_weather_bg_3qi);
		noDataView = (RelativeLayout) this.findViewById(R.id.no_data_view_img);

		currentDate.setText(simpleDateFormat.format(new Date()));
		Calendar today = Calendar.getInstance();
		// If parsing fails, today keeps the current time of day and the lunar date is built from
		// that.
		try {
			today.setTime(Lunar.chineseDateFormat.parse(simpleDateFormat.format(new Date())));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		Lunar lunar = new Lunar(today);
		// Shows the lunar date followed by the weekday name in the device locale.
		currentWeek.setText(lunar.toString() + "  " + new SimpleDateFormat("EEEE").format(new Date()));
		this.slidingMenu = (LinearLayout) this.findViewById(R.id.trade_card_home_menu_3qi);
		this.goBackBtn = (LinearLayout) this.findViewById(R.id.trade_card_home_back_3qi);
		this.goBackBtn.setOnClickListener(this);
		this.slidingMenu.setOnClickListener(this);

		onWork = (ImageButton) this.findViewById(R.id.on_work_switch);
		offWork = (ImageButton) this.findViewById(R.id.off_work_switch);
		// 对按钮进行初始化按钮设置
		changeImageButtonStatue(0);
		onWork.setOnClickListener(this);
		offWork.setOnClickListener(this);
		cardHistoryList = (ListView) this.findViewById(R.id.lv_card_history);
		cardHistoryList.setOnItemClickListener(this);
		cardHistoryListAdapter = new CardHistoryListAdapter(this);
		cardHistoryList.setAdapter(cardHistoryListAdapter);

		currentTime = (TextView) this.findViewById(R.id.trade_card_home_3qi_time);
		clockLayout = (LinearLayout) this.findViewById(R.id.ll_analogClock_3qi);
		MyAnalogClock clock = new MyAnalogClock(this);
		// The clock gets this activity, and setTime is the public way to write the time text.
		clock.setObject(this);
		clockLayout.addView(clock, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		// The menu view is created here, so slidingMenuView is null until the page has been built.
		initSlidingMenuView();
		// The same button later shows the current weather text from handleWeatherBussiness.
		testWtButton = (Button) this.findViewById(R.id.button1);
		testWtButton.setOnClickListener(this);
		money_coinIv = (ImageView) this.findViewById(R.id.money_coin);
		money_bagIv = (ImageView) this.findViewById(R.id.money_bag);
	}

	/**
	 * 设置当前时间
	 * 
	 * @param time
	 */
	public void setTime(String time) {
		this.currentTime.setText(time);
	}

	/**
	 * 打卡请求
	 * 
	 * @param shangban
	 */
	private void loadOrHistoryData(int shangban) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("uid", CardUser.getCardUser() == null ? "1" : CardUser.getCardUser().uid);
		params.put("weidu", String.valueOf(locationLat));
		params.put("jingdu", String.valueOf(locationLong));
		params.put("position", currentAddress);
		// Like uid on the line above, binding falls back when there is no card user.
		params.put("binding", CardUser.getCardUser() == null ? "" : CardUser.getCardUser().binding);
		params.put("shangban", shangban);
		AQueryHelper.loadOrHistoryData(aquery, TradeUrlConfig.CARD_HOME_URL, params, this,
				"onloadOrHistoryDataCallback", true);
	}

	// 加载当前消息请求
	@Override
	public void loadOrHistoryData() {
		// Without a network only a toast shows, so the list stays enabled and the old history
		// stays in place.
		if (!Http.isNetworkAvailable()) {
			SouYueToast.makeText(this, R.string.neterror, Toast.LENGTH_SHORT).show();
			return;
		}
		// The list is disabled and the overlay shown until onCurrentCardInfoCallback re-enables
		// both.
		cardHistoryList.setEnabled(false);
		this.commitLoading.showLoading();
		cardHistoryItems.clear();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("uid", CardUser.getCardUser() == null ? "1" : CardUser.getCardUser().uid);
		// The date is today's, built as yyyy-MM-dd, so a screen open past midnight asks for the
		// new day. Calendar.MONTH is zero-based, hence the +1, and addStr pads one digit, so 3
		// becomes "03".
		mCalendar = Calendar.getInstance();
		params.put("day", mCalendar.get(Calendar.YEAR) + "-" + addStr(mCalendar.get(Calendar.MONTH) + 1 + "") + "-"
				+ addStr(mCalendar.get(Calendar.DAY_OF_MONTH) + "") + "");
		AQueryHelper.loadOrHistoryData(aquery, TradeUrlConfig.CURRENT_CARD_INFO, params, this,
				"onCurrentCardInfoCallback", true);

	}

	/**
	 * Pads a one-character value with a leading zero, so "3" becomes "03" and "12" is returned
	 * unchanged. The length is taken after trimming, but the zero is added to the untrimmed
	 * string.
	 */
	public String addStr(String str) {
		int length = str.trim().length();
		if (length == 1) {
			return "0" + str;
		} else {
			return str;
		}
	}

	@Override
	public void onloadOrHistoryDataCallback(String url, File cacheFile, AjaxStatus status) {
		// On failure the loading overlay shows its retry text. onClick and onItemClick check
		// isShowLoading, so punches and item clicks stay blocked until a tap on it reloads.
		if (status.getCode() != HttpStatus.SC_OK) {
			this.commitLoading.showNetError();
		} else {
			try {
				String info = TradeFileUtils.readDataFromFile(cacheFile);
				JSONObject jsonObject = new JSONObject(info);
				String isException = jsonObject.getString("isException");
				// An isException of "-1" only shows the mapped message, with no result time and no
				// history reload.
				if ("-1".equals(isException)) {
					DialogHelper.showAlert(CardHomeActivity.this, CardExceptionHandle.getCardException("-1"), "提示",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
				} else {
					String status1 = jsonObject.getString("status");
					String time = jsonObject.getString("time");
					String display = String.format(getString(R.string.trade_card_result), time,
							CardExceptionHandle.getCardException(isException));
					// Stored before the dialog opens so its OK handler can read it; a value of 0
					// plays the coin animation after dismissal.
					isGiveCoinValue = jsonObject.getInt("isGiveCoin");
					DialogHelper.showAlert(CardHomeActivity.this, display, "提示", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							if (isGiveCoinValue == 0) {
								showLeftAnim();
							}
						}
					});
					if (!"-1".equals(isException)) {
						// Reloading the history moves the buttons on to the next punch.
						this.loadOrHistoryData();
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

	// 请求当前消息成功回调之后处理
	public void onCurrentCardInfoCallback(String url, File cacheFile, AjaxStatus status) {
		// Overlay and list are released whatever the status code, so a failed load does not leave
		// clicks blocked.
		this.commitLoading.goneLoading();
		cardHistoryList.setEnabled(true);
		if (status.getCode() == HttpStatus.SC_OK) {
			String info = TradeFileUtils.readDataFromFile(cacheFile);
			try {
				JSONObject jsonObject = new JSONObject(info);
				// When cardNum is missing or not numeric, the exception is swallowed and the
				// previous count stays.
				this.cardNum = Integer.parseInt(jsonObject.getString("cardNum"));
			} catch (Exception e) {
			}
			Card_CalendarItem calendarItem = new Card_CalendarItem();
			cardHistoryItems = calendarItem.getExcptionDetailsItemList(info);
			// An empty list shows the no-data view and hides both divider lines; the visible state
			// is switched in both directions so a repeated load can reverse it.
			if (cardHistoryItems != null && cardHistoryItems.size() > 0) {
				cardHistoryList.setVisibility(View.VISIBLE);
				this.findViewById(R.id.view_line).setVisibility(View.VISIBLE);
				this.findViewById(R.id.view_line_bottom).setVisibility(View.VISIBLE);
				noDataView.setVisibility(View.GONE);
			} else {
				cardHistoryList.setVisibility(View.GONE);
				noDataView.setVisibility(View.VISIBLE);
				this.findViewById(R.id.view_line).setVisibility(View.GONE);
				this.findViewById(R.id.view_line_bottom).setVisibility(View.GONE);
			}
			cardHistoryListAdapter.notifyDataSetChanged();
			// Runs only after a 200 response, so a failed load keeps the previous button state.
			initCardButtonStatus();
		}
	}

	/**
	 * 改变打卡按钮的状态
	 * 
	 * @param status
	 * 
	 *            0、不可点击状态 1、下班点击状态 2、上班点击状态
	 */
	public void changeImageButtonStatue(int status) {
		// Going by the code, state 1 leaves only onWork clickable and unselected, state 2 leaves
		// only offWork clickable and unselected, and state 0 disables both and marks both
		// selected. Any other value changes nothing.
		switch (status) {
		case 0:
			this.onWork.setEnabled(false);
			this.offWork.setEnabled(false);
			this.onWork.setSelected(true);
			this.offWork.setSelected(true);
			this.onWork.setClickable(false);
			this.offWork.setClickable(false);
			break;
		case 1:
			this.onWork.setEnabled(true);
			this.offWork.setEnabled(true);
			this.onWork.setSelected(false);
			this.offWork.setSelected(true);
			this.onWork.setClickable(true);
			this.offWork.setClickable(false);
			break;
		case 2:
			this.onWork.setEnabled(true);
			this.offWork.setEnabled(true);
			this.onWork.setClickable(false);
			this.offWork.setClickable(true);
			this.onWork.setSelected(true);
			this.offWork.setSelected(false);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// The location snapshot is taken for every click, before the id is checked.
		currentAddress = mapLocationManager.getAddress();
		locationLat = mapLocationManager.getMapLat();
		locationLong = mapLocationManager.getMapLong();
		switch (v.getId()) {
		case R.id.card_error_page:// 加载错误刷新
			loadUserCardStatus();
			return;
		case R.id.on_work_switch:// 上班打卡
			// FastClick filters double taps and the overlay check filters taps while a request is
			// running, so one tap leads to at most one confirm dialog.
			if (!FastClick.isFastDoubleClick() && !commitLoading.isShowLoading()) {
				// With no network type the overlay shows its retry text, and it keeps blocking
				// punches until it is tapped.
				if ("".equals(TradeUrlConfig.getNetwork())) {
					commitLoading.setText(R.string.load_retry);
					commitLoading.showLoading();
					return;
				}
				currentWorkStatus = 1;
			} else {
				return;
			}
			break;
		case R.id.off_work_switch:// 下班打卡
			if (!FastClick.isFastDoubleClick() && !commitLoading.isShowLoading()) {
				if ("".equals(TradeUrlConfig.getNetwork())) {
					commitLoading.setText(R.string.load_retry);
					commitLoading.showLoading();
					return;
				}
				currentWorkStatus = 2;
			} else {
				return;
			}
			break;
		case R.id.trade_card_home_back_3qi:// 返回
			this.finish();
			return;
		case R.id.trade_card_home_menu_3qi:// 滑动按钮
			// Opening or closing the menu returns, so that no punch dialog follows.
			if (menu.isMenuShowing()) {
				menu.toggle();
			} else {
				menu.showMenu();
				return;
			}
			return;
		case R.id.button1:
			// testWt returns true, so the test button never reaches the punch code.
			if (testWt())
				return;
			break;
		default:
			break;
		}

		// Only the punch buttons come through to here.
		Log.e(Tag, "首页定位：" + sysShare.getString("KEY_LNG", "0"));
		Log.e(Tag, "首页定位：" + sysShare.getString("KEY_LAT", "0"));
		// No address means no server check; the user is asked to confirm a punch without a
		// position.
		if (TextUtils.isEmpty(currentAddress)) {
			dialogMeaasge = "暂未获取到当前位置，是否确认打卡？";
			showCardDialog(dialogMeaasge, currentWorkStatus);
			return;
		} else {
			validateLocation();
		}
	}

	/**
	 * Next index into wtStrings for the test button.
	 */
	int wtIndex = 0;
	private Button testWtButton;
	private ImageButton onWork;
	private ImageButton offWork;

	private ImageView money_coinIv;

	private ImageView money_bagIv;

	/**
	 * isGiveCoin from the last punch response; 0 starts the coin animation.
	 */
	private int isGiveCoinValue;

	/**
	 * 测试天气背景
	 * 
	 * @return
	 */
	private boolean testWt() {
		// This cycles through the eight wtStrings entries. wtIndex wraps from 7 back to 0, so the
		// index stays in range 0..7.
		testWtButton.setText(wtStrings[wtIndex]);
		int status = getCodeByStatus(wtStrings[wtIndex]);
		// Code 7 clears both containers instead of adding a WeatherBgView.
		if (status != 7) {
			weatherBg.removeAllViews();
			weatherBg.addView(new WeatherBgView(this, status), new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT));
		} else {
			weatherBg.removeAllViews();
			raindropLayout.removeAllViews();
		}
		// Code 0 clears the raindrop container as well.
		if (status == 0) {
			raindropLayout.removeAllViews();
		}
		wtIndex++;
		if (wtIndex > 7) {
			wtIndex = 0;
		}
		return true;
	}

	/**
	 * 初始化个人中心
	 */
	private void initSlidingMenuView() {
		// Attaches a right-side menu to this activity. Where a setter is called twice, the later
		// call wins: the behind offset ends at a fifth of the screen width (216 px on a 1080 px
		// screen) and the touch mode ends at 1.
		menu = new SlidingMenu(this);
		menu.setMode(SlidingMenu.RIGHT);
		menu.setTouchModeAbove(2);
		menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		menu.setFadeDegree(0.35f);
		menu.setShadowWidth(20);
		menu.setShadowDrawable(R.drawable.trade_card_menu_line_3qi);
		menu.attachToActivity(this, 1);
		menu.setBehindOffset(((getWindowManager().getDefaultDisplay().getWidth()) / 5));
		menu.setFadeEnabled(true);
		menu.setBehindScrollScale(0.0f);
		menu.setTouchModeAbove(1);
		slidingMenuView = new TradeCardHomeMenuView(this);
		menu.setMenu(slidingMenuView.onCreateView());
		// Toggling and then calling showContent leaves the content showing at start.
		menu.toggle();
		menu.showContent();
	}

	/**
	 * 打卡验证
	 */
	private void validateLocation() {
		// The overlay stays until validateLocationCallback hides it or turns it into the retry
		// text.
		this.commitLoading.showLoading();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("uid", CardUser.getCardUser() == null ? "1" : CardUser.getCardUser().uid);
		// A zero coordinate is swapped for the saved preference string, so these values can be a
		// Double or a String.
		params.put("jingdu", locationLong == 0 ? sysShare.getString("KEY_LNG", "0") : locationLong);
		params.put("weidu", locationLat == 0 ? sysShare.getString("KEY_LAT", "0") : locationLat);
		AQueryHelper.loadOrHistoryData(aquery, TradeUrlConfig.CARD_VALIDATE_LOCATION, params, this,
				"validateLocationCallback", true);
	}

	/**
	 * 打卡验证地址成功的回调
	 * 
	 * @param url
	 * @param cacheFile
	 * @param status
	 */
	public void validateLocationCallback(String url, File cacheFile, AjaxStatus status) {
		if (status.getCode() != HttpStatus.SC_OK) {
			this.commitLoading.showNetError();
		} else {
			this.commitLoading.goneLoading();
			try {
				String info = TradeFileUtils.readDataFromFile(cacheFile);
				JSONObject jsonObject = new JSONObject(info);
				String status1 = jsonObject.getString("status");
				String msg = jsonObject.getString("msg");
				// Status "1" gives the standard confirm text; any other status shows the server's
				// msg. Both cases open the same dialog, so the user can still punch.
				if ("1".equals(status1)) {
					dialogMeaasge = getResources().getString(R.string.trade_card_confirm);
				} else {
					dialogMeaasge = msg;
				}
				showCardDialog(dialogMeaasge, currentWorkStatus);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 打卡提示框
	 * 
	 * @param message
	 * @param currentWorkStatus
	 */
	private void showCardDialog(String message, final int currentWorkStatus) {

		// The positive button copies the captured status back into the field and posts the punch;
		// the negative button only dismisses.
		DialogHelper.showAlert(CardHomeActivity.this, message, R.string.trade_card_rule_dialog_title,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						CardHomeActivity.this.currentWorkStatus = currentWorkStatus;
						loadOrHistoryData(CardHomeActivity.this.currentWorkStatus);
					}
				}, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
	}

	// 刷新数据
	@Override
	public void onLoadFromError(LoadingHelp loadingHelp) {
		this.loadOrHistoryData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Ignored while the overlay shows, including while a history reload has cleared the list.
		if (!commitLoading.isShowLoading()) {
			AttenceRecords detailsItem = cardHistoryItems.get(position);
			if (detailsItem != null) {
				// Records whose exception can still be handled open the description screen with
				// the whole record; all others open that day's detail screen.
				if (CardExceptionHandle.canProcessException(detailsItem.isException, detailsItem.examType)) {
					Bundle bundle = new Bundle();
					bundle.putString("title", this.getResources().getString(R.string.trade_card_exception_descrip));
					bundle.putSerializable("datas", detailsItem);
					Card_CalenderCommonActivity.startActivity(this, Card_ExceptionDescriptionFragment.class, bundle);
				} else {
					Bundle bundle = new Bundle();
					bundle.putString("date", detailsItem.cardDay);
					bundle.putString("title", this.getResources().getString(R.string.trade_card_detail));
					Card_CalenderCommonActivity.startActivity(this, Card_ExceptionDetailFragment.class, bundle);
				}
			}
		}

	}

	/**
	 * 获得天气信息
	 * 
	 * @param cityName
	 */
	private void loadWeatherInfo(String cityName) {
		// Shows the overlay, which onWeatherInfoCallback hides again whatever the response status.
		commitLoading.showLoading();
		Map<String, Object> params = new HashMap<String, Object>();
		// An empty or null city falls back to "北京". The name is appended to the path without
		// encoding.
		if (cityName == null || "".equals(cityName))
			cityName = "北京";
		AQueryHelper.loadOrHistoryData(aquery, TradeUrlConfig.TRADE_WEATHER_PATH + cityName, params, this,
				"onWeatherInfoCallback", true);
	}

	/**
	 * 获得未来几天的天气情况
	 * 
	 * @param url
	 * @param cacheFile
	 * @param status
	 */
	public void onWeatherInfoCallback(String url, File cacheFile, AjaxStatus status) {
		commitLoading.goneLoading();
		if (status.getCode() == HttpStatus.SC_OK) {
			String info = TradeFileUtils.readDataFromFile(cacheFile);
			// An identical or empty response is skipped; a new one replaces the cached copy before
			// it is drawn.
			if (!info.equals(this.weatherInfo) && !info.equals("")) {
				SYSharedPreferences.getInstance().putString("card_weather_info", info);
				handleWeatherBussiness(info);
			}
		}

	}

	/**
	 * Reads today's values from "datanow" and the range from the first entry of "data". Any JSON
	 * error stops the remaining updates, and the exception is only printed.
	 */
	private void handleWeatherBussiness(String info) {
		try {
			JSONObject jsonObject = new JSONObject(info);
			JSONObject item = jsonObject.getJSONObject("datanow");
			JSONArray items = jsonObject.getJSONArray("data");
			String maxTemp = "";
			String minTemp = "";
			if (items.length() > 0) {
				// When the first entry's TempMax is 0 or not a number, the value from datanow is
				// used instead. For example, TempMin 3 and TempMax 12 with weather "晴" give the
				// text "晴 3℃-12℃".
				int currMaxTemp = 0;
				try {
					currMaxTemp = Integer.parseInt(items.getJSONObject(0).getString("TempMax"));
				} catch (Exception e) {
				}
				if (currMaxTemp == 0) {
					maxTemp = item.getString("TempMax") + "℃";
				} else {
					maxTemp = items.getJSONObject(0).getString("TempMax") + "℃";
				}
				// With an empty data array both range parts stay empty, leaving only the status
				// text.
				minTemp = items.getJSONObject(0).getString("TempMin") + "℃" + "-";
			}
			weatherStatus = item.getString("Weather");
			String pm25 = jsonObject.getString("pm25");
			txtTemperature.setText(item.getString("TempMax") + "℃");
			if (weatherStatus.length() > 5) {
				weatherStatus = weatherStatus.substring(0, 5);
			}
			txtWeatherStatus.setText(weatherStatus +" "+ minTemp+maxTemp);
			txtPM.setText("PM2.5  " + pm25);
			testWtButton.setText(weatherStatus);
			int status = getCodeByStatus(weatherStatus);
			if (status != 7) {
				weatherBg.addView(new WeatherBgView(this, status), new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 根据天气状况获得返回代码
	 * 
	 * @param wstatus
	 * @return
	 */
	public int getCodeByStatus(String wstatus) {
		int flag = 0;
		int time = 0;
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		time = Integer.parseInt(new SimpleDateFormat("HH").format(new Date()));

		if (time > 4 && time < 20) {
			raindropLayout.removeAllViews();
			raindropLayout.setBackgroundDrawable(null);
			// Empty text returns 0 without touching the root background.
			if (wstatus == null || "".equals(wstatus))
				return flag;
			// The checks run in a fixed order and the first match wins: "多云" hits "云" and gives 1,
			// and text holding both "雪" and "雨" gives snow, 5.
			if (wstatus.indexOf("云") > -1) {// 云
				cardHomeBg.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.trade_card_home_yunbg_3qi));
				raindropLayout.setBackgroundDrawable(this.getResources().getDrawable(
						R.drawable.trade_card_home_treebg_3qi));
				flag = 1;
				return flag;
			}
			if (wstatus.indexOf("阴") > -1) {// 阴
				cardHomeBg.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.trade_card_home_yinbg_3qi));
				flag = 2;
				return flag;
			}
			if (wstatus.indexOf("霾") > -1) {// 霾
				cardHomeBg.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.trade_card_home_maibg_3qi));
				flag = 3;
				return flag;
			}
			if (wstatus.indexOf("夜间") > -1) {// 夜间
				flag = 4;
				cardHomeBg.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.trade_card_home_yjbg_3qi));
				return flag;
			}
			if (wstatus.indexOf("雪") > -1) {// 雪
				flag = 5;
				RaindropView view = new RaindropView(this, null);
				view.LoadSnowImage();
				// The flag on RaindropView is 2 here and 1 in the rain case; everything else about
				// the two views is the same.
				view.flag = 2;
				view.SetView(300, dm.widthPixels);
				raindropLayout.addView(view);
				cardHomeBg.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.trade_card_home_xuebg_3qi));
				return flag;
			}
			if (wstatus.indexOf("雨") > -1) {// 雨
				flag = 6;
				RaindropView view = new RaindropView(this, null);
				view.LoadSnowImage();
				view.flag = 1;
				view.SetView(300, dm.widthPixels);
				raindropLayout.addView(view);
				cardHomeBg.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.trade_card_home_yubg_3qi));
				return flag;
			}
			if (wstatus.indexOf("沙") > -1) {// 沙
				flag = 7;
				cardHomeBg.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.trade_card_home_scbbg_3qi));
				return flag;
			}
			// Text that matches no keyword gets the sunny background and code 0.
			cardHomeBg.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.trade_card_home_qingbg_3qi));
		} else {
			flag = 4;
			cardHomeBg.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.trade_card_home_yjbg_3qi));

		}

		return flag;
	}

	private SoundPool mSoundPool;
	// 声音池里音频流的最大数量
	static final int MAX_PLAY_STREAMS = 1;
	// 最大音量，以便设置当前音量作为播放音量
	private float maxVolume;
	private AudioManager audioManager;
	private int soundId;

	/**
	 * Called at the end of initData, so playSound does nothing until the page has been built.
	 */
	private void initSound(Activity context) {
		// 初始化声音
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		maxVolume = (float) audioManager.getStreamMaxVolume(AudioManager.STREAM_SYSTEM);
		mSoundPool = new SoundPool(MAX_PLAY_STREAMS, AudioManager.STREAM_SYSTEM, 0);
		soundId = mSoundPool.load(context, R.raw.card_send_coin, 1); // 加载声音
	}

	public void playSound() {
		if (mSoundPool != null) {
			mSoundPool.play(soundId, maxVolume, maxVolume, 1, 0, 1);
		}
	}

	public void showLeftAnim() {
		// Runs in two stages. The set first moves the coin from -h/2 to -h+500 in 500 ms, and its
		// start posts message 0. Its end starts the 800 ms drop from -h+500 to 0, and that drop's
		// end posts message 1 and fades the bag out. With h of 1920 the coin goes from -960 up to
		// -1420, then falls to 0.
		int h = this.getWindowManager().getDefaultDisplay().getHeight();
		TranslateAnimation animations = new TranslateAnimation(0, 0, -h + 500, 0);
		animations.setFillAfter(false);
		animations.setDuration(800);
		animations.setInterpolator(new AccelerateInterpolator());
		animations.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				handler.sendEmptyMessage(1);
				AlphaAnimation m_appearing = new AlphaAnimation(1, 0);
				m_appearing.setDuration(1000);
				m_appearing.setFillAfter(true);
				money_bagIv.startAnimation(m_appearing);
			}
		});

		money_coinIv.setAnimation(animations);

		AnimationSet set = new AnimationSet(false);

		TranslateAnimation trans0 = new TranslateAnimation(0, 0, -h / 2, -h + 500);
		trans0.setFillAfter(true);
		trans0.setInterpolator(new AccelerateInterpolator());
		set.addAnimation(trans0);
		set.setDuration(500);

		set.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				handler.sendEmptyMessage(0);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				money_coinIv.startAnimation(animations);
			}
		});
		money_coinIv.startAnimation(set);

	}

	/**
	 * Created on the main thread, so both messages run on the UI thread. Message 0 shows the coin
	 * and bag, fades the bag in and plays the sound; message 1 hides them both.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				money_coinIv.setVisibility(View.VISIBLE);
				money_bagIv.setVisibility(View.VISIBLE);
				AlphaAnimation m_appearing = new AlphaAnimation(0, 1);
				m_appearing.setDuration(1000);
				m_appearing.setFillAfter(true);
				money_bagIv.setAnimation(m_appearing);
				money_bagIv.startAnimation(m_appearing);
				playSound();
				break;
			case 1:
				money_coinIv.setVisibility(View.GONE);
				money_bagIv.setVisibility(View.GONE);
				break;
			}
		}

	};

	/**
	 * 查询用户的打卡状态
	 */
	public void loadUserCardStatus() {
		if (progressBar != null) {
			progressBar.showLoading();
		}
		Map<String, Object> params = new HashMap<String, Object>();
		// Identifies the user by app user name, the fixed phoneType "1", the device id and the
		// URL-encoded keyword extra from the launching intent.
		params.put("syname", SYUserManager.getInstance().getUser().userName());
		params.put("phoneType", "1");
		params.put("phoneKey", DeviceInfo.getDeviceId());
		params.put("srp", URLEncoder.encode(this.getIntent().getStringExtra("keyword")));
		AQueryHelper.loadOrHistoryData(aquery, TradeUrlConfig.TRADE_CARD_HOME_CHECK, params, this,
				"loadUserCardStatusCallback", true);
	}

	/**
	 * 登录卡回调
	 * 
	 * @param url
	 * @param cacheFile
	 * @param status
	 */
	public void loadUserCardStatusCallback(String url, File cacheFile, AjaxStatus status) {
		// On failure the error image shows, and a tap on it asks again.
		if (progressBar != null) {
			progressBar.goneLoading();
		}
		if (status.getCode() != HttpStatus.SC_OK) {
			// 网络请求失败页面
			imgerrorPage.setOnClickListener(this);
			handlePageError(true);
		} else {
			try {
				String info = TradeFileUtils.readDataFromFile(cacheFile);
				JSONObject jsonObject = new JSONObject(info);
				// 设置页面
				cardStatus = jsonObject.get("status").toString();
				if (!StringUtils.isEmpty(cardStatus)) {
					// Parses the user object into CardUser before the page is built, so later
					// requests that call CardUser.getCardUser() send its uid and binding.
					CardUser.cardUserWithJson(jsonObject.getJSONObject("user"));
					setErrorView(cardStatus);
					// An error status builds no punch page, so there is no history to load.
					if (this.slidingMenuView != null) {
						this.slidingMenuView.loadOrHistoryData();
						this.loadOrHistoryData();
					}
				} else {
					// 用空白页代替这个页面
					imgerrorPage.setOnClickListener(this);
					handlePageError(true);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * 判断用户的企业是否存在
	 * 
	 * @return
	 */
	private UserEnterpriseInfo userCompanyExist() {
		return null;
	}

	/**
	 * 在此设置页头显示界面
	 * 
	 * @param status
	 */
	private void setErrorView(String status) {
		// This tests the field cardStatus, which the callback has just set.
		if ("2".equals(cardStatus)) {
			// "2" and "4"/"5" each show their own error image; any other status hides the error
			// view and builds the whole page through initData.
			imgerrorPage.setBackgroundResource(R.drawable.trade_card_error2);
			handlePageError(true);
		} else if ("4".equals(cardStatus) || "5".equals(cardStatus)) {
			imgerrorPage.setBackgroundResource(R.drawable.trade_card_error4);
			handlePageError(true);
		} else {
			handlePageError(false);
			initData();
		}
	}

	/**
	 * 处理错误页面
	 * 
	 * @param isError
	 *            true为显示页面
	 */
	private void handlePageError(boolean isError) {
		if (isError) {
			this.errorView.setVisibility(View.VISIBLE);
		} else {
			this.errorView.setVisibility(View.GONE);
		}
	}

	/**
	 * 判断用户是否存在于该企业
	 * 
	 * @return
	 */
	private boolean checkEmpExitFromComp() {
		return userCompanyExist() != null
				&& this.getIntent().getStringExtra("keyword") != null
				&& this.getIntent().getStringExtra("keyword")
						.contains(userCompanyExist().keyword);
	}

	/**
	 * Reads the outer cardHistoryItems on every call, so a list replaced by the history callback
	 * shows after notifyDataSetChanged.
	 */
	public class CardHistoryListAdapter extends BaseAdapter {

		private LayoutInflater mInflate;

		public CardHistoryListAdapter(Context ctx) {
			super();
			mInflate = LayoutInflater.from(ctx);
		}

		@Override
		public int getCount() {
			return cardHistoryItems.size();
		}

		@Override
		public Object getItem(int position) {
			return cardHistoryItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;

		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Rows are reused through ViewHolder, so every bind resets the text, labels and
			// colours it sets.
			final AttenceRecords attenceRecords = cardHistoryItems.get(position);
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = mInflate.inflate(R.layout.trade_card_history_list_item, parent, false);
				viewHolder.tv_card_time = (TextView) convertView.findViewById(R.id.tv_card_time);
				viewHolder.tv_card_address = (TextView) convertView.findViewById(R.id.tv_card_address);
				viewHolder.tv_card_date = (TextView) convertView.findViewById(R.id.tv_card_date);

				viewHolder.tv_card_exception_statue = (TextView) convertView
						.findViewById(R.id.tv_card_exception_statue);
				viewHolder.tv_card_status = (TextView) convertView.findViewById(R.id.tv_card_status);
				viewHolder.img_icon = (ImageView) convertView.findViewById(R.id.iv_clock_icon);
				viewHolder.card_status = (LinearLayout) convertView.findViewById(R.id.card_status);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.tv_card_time.setText(attenceRecords.cardTime);
			viewHolder.tv_card_address.setText(attenceRecords.position);
			viewHolder.tv_card_date.setText(attenceRecords.cardDay);
			setImageIcon(viewHolder.img_icon, cardHistoryItems.get(position).isException, position);
			// "0" and "21" count as normal punches; every other value shows the exception labels
			// in the error colour.
			if (!"0".equals(cardHistoryItems.get(position).isException)
					&& !"21".equals(cardHistoryItems.get(position).isException)) {
				// Parity of the position picks the label: positions 0, 2 and 4 are on-work
				// punches, and positions 1, 3 and 5 are off-work punches.
				if ((position + 1) % 2 == 0) {
					viewHolder.tv_card_status.setText(CardHomeActivity.this.getResources().getString(
							R.string.trade_card_exception_off));
				} else {
					viewHolder.tv_card_status.setText(CardHomeActivity.this.getResources().getString(
							R.string.trade_card_exception_on));
				}
				viewHolder.tv_card_status.setTextColor(CardHomeActivity.this.getResources().getColor(
						R.color.trade_card_error_textcolor));
				viewHolder.tv_card_exception_statue.setTextColor(CardHomeActivity.this.getResources().getColor(
						R.color.trade_card_error_textcolor));
				viewHolder.tv_card_exception_statue.setText(CardExceptionHandle
						.getCardExamType(attenceRecords.examType));
			} else {
				if ((position + 1) % 2 == 0) {
					viewHolder.tv_card_status.setText(CardHomeActivity.this.getResources().getString(
							R.string.trade_card_normal_off));
				} else {
					viewHolder.tv_card_status.setText(CardHomeActivity.this.getResources().getString(
							R.string.trade_card_normal_on));
				}
				viewHolder.tv_card_status.setTextColor(CardHomeActivity.this.getResources().getColor(
						R.color.trade_card_normal_textcolor));
				viewHolder.tv_card_exception_statue.setText("");
			}
			// A new listener is set on every bind so that it holds this row's record rather than
			// the record of a recycled row.
			viewHolder.tv_card_address.setOnClickListener(new View.OnClickListener()
	        {
	            public void onClick(View v)
	            {
	                // Taps do nothing while the overlay shows or when either coordinate is blank;
	                // parseDouble throws if a coordinate is not a number.
	                if (commitLoading.isShowLoading() || !StringUtils.isNotEmpty(attenceRecords.latitude) || !StringUtils.isNotEmpty(attenceRecords.longitude))
	                {
	                    return;
	                }
	                UIHelper.goToMapLocation(v.getContext(), attenceRecords.position, "", Double.parseDouble(attenceRecords.longitude),Double.parseDouble(attenceRecords.latitude), attenceRecords.position, "打卡位置");
	                
	            }
	        });
			return convertView;
		}

		private void setImageIcon(ImageView img, String exception, int position) {
			// Each pair of rows shares an icon: positions 0 and 1 use the first icon, 2 and 3 the
			// second, up to 8 and 9 the fifth. From position 10 on, the icon is not set.
			switch (position / 2) {
			case 0:
				if (CardExceptionHandle.isCardNormal(exception)) {
					img.setBackgroundResource(R.drawable.trade_card_one);
				} else {
					img.setBackgroundResource(R.drawable.trade_card_one_1);
				}
				break;
			case 1:
				if (CardExceptionHandle.isCardNormal(exception)) {
					img.setBackgroundResource(R.drawable.trade_card_two);
				} else {
					img.setBackgroundResource(R.drawable.trade_card_two_1);
				}
				break;
			case 2:
				if (CardExceptionHandle.isCardNormal(exception)) {
					img.setBackgroundResource(R.drawable.trade_card_there);
				} else {
					img.setBackgroundResource(R.drawable.trade_card_three_1);
				}
				break;
			case 3:
				if (CardExceptionHandle.isCardNormal(exception)) {
					img.setBackgroundResource(R.drawable.trade_card_four);
				} else {
					img.setBackgroundResource(R.drawable.trade_card_four_1);
				}
				break;
			case 4:
				if (CardExceptionHandle.isCardNormal(exception)) {
					img.setBackgroundResource(R.drawable.trade_card_five);
				} else {
					img.setBackgroundResource(R.drawable.trade_card_five_1);
				}
				break;
			}
		}

		class ViewHolder {
			public TextView tv_card_time;
			public TextView tv_card_address;
			public TextView tv_card_date;
			public TextView tv_card_exception_statue;
			public ImageView img_icon;
			public TextView tv_card_status;
			public LinearLayout card_status;
		}
	}
}
