/*
 * The attendance home screen shows the date, lunar date and weekday, a clock, the current weather,
 * and today's punch history, with an on-duty and an off-duty punch button. onCreateView builds the
 * views and requests weather, and onResume requests today's history; that callback fills the list
 * shared with the adapter and recomputes which button is enabled. A punch tap reads the location
 * and, when an address exists, validates it on the server. A confirm dialog then posts the punch,
 * and its response shows a result dialog, reloads the history and may play a coin animation with a
 * sound.
 */
package com.veldania.souyue.trade.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.veldania.liangx.R;
import com.veldania.souyue.ent.ui.UIHelper;
import com.veldania.souyue.trade.activity.Card_CalenderCommonActivity;
import com.veldania.souyue.trade.model.CardUser;
import com.veldania.souyue.trade.model.Card_CalendarItem;
import com.veldania.souyue.trade.net.AQueryHelper;
import com.veldania.souyue.trade.net.ILoadData;
import com.veldania.souyue.trade.net.TradeUrlConfig;
import com.veldania.souyue.trade.ui.MyAnalogClock;
import com.veldania.souyue.trade.ui.helper.DialogHelper;
import com.veldania.souyue.trade.ui.helper.LoadingHelp;
import com.veldania.souyue.trade.util.CardExceptionHandle;
import com.veldania.souyue.trade.util.FastClick;
import com.veldania.souyue.trade.util.Lunar;
import com.veldania.souyue.trade.util.MapLocationManager;
import com.veldania.souyue.trade.util.TradeFileUtils;
import com.veldania.souyue.trade.view.RaindropView;
import com.veldania.souyue.trade.view.TradeCardHomeMenuView;
import com.veldania.souyue.trade.view.WeatherBgView;
import com.veldania.souyue.ui.lib.SlidingMenu;
import com.veldania.souyue.utils.SYSharedPreferences;
import com.veldania.souyue.utils.StringUtils;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 考勤首页
 */
@SuppressLint("NewApi")
public class CardHomeFragment extends Fragment implements ILoadData, View.OnClickListener,
		LoadingHelp.LoadingClickListener, AdapterView.OnItemClickListener {
	private Button menuButton, backButton;
	private LinearLayout clockLayout;
	private TextView currentDate;// 当前日期
	private TextView currentWeek;// 当前星期/农历
	private TextView currentTime;// 当前时间
	private String currentAddress; // 当前定位
	private ImageButton onWork;// 上班
	private ImageButton offWork;// 下班
	private ListView cardHistoryList;// 打卡的历史列表
	private CardHistoryListAdapter cardHistoryListAdapter;
	private RelativeLayout noDataView = null;
	private View rootView;
	private AQuery aquery;
	private Calendar mCalendar; // 当前时间
	private CardUser cardUser;
	/**
	 * Shared with CardHistoryListAdapter, which reads this field on every call, so the history
	 * callback can replace the list reference and the adapter sees the new list after
	 * notifyDataSetChanged.
	 */
	private List<Card_CalendarItem.AttenceRecords> cardHistoryItems = new ArrayList<Card_CalendarItem.AttenceRecords>();
	/**
	 * Set by onClick to 1 or 2 before the tail of onClick runs, and read when showCardDialog is
	 * shown after validation.
	 */
	private int currentWorkStatus; // 当前选中的按钮状态 1：上班 2：下班
	/**
	 * Starts from CardUser and is overwritten by the history response's cardNum;
	 * initCardButtonStatus subtracts the record count from it.
	 */
	private int cardNum;// 服务器告知的正常应该打卡的次数
	private LinearLayout slidingMenu = null;
	private LinearLayout goBackBtn = null;
	private TradeCardHomeMenuView slidingMenuView; // SlidingMenu中的菜单视图
	private double locationLat;// 当前定位纬度
	private double locationLong;// 当前定位经度
	private FrameLayout cardHomeBg = null;
	private LinearLayout raindropLayout = null;// 下雨的效果
	private LinearLayout weatherBg = null;
	private String[] weeks = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };

	private TextView txtTemperature, txtWeatherStatus, txtPM;// 温度状态 PM
	private String weatherStatus = "";
	private boolean hasMeasured = false;
	private boolean isOpen = false;
	private MapLocationManager mapLocationManager;
	private SlidingMenu menu = null;
	private String dialogMeaasge;// dialog显示文本
	private Button testWtButton;
	/**
	 * Labels cycled by the test button; each holds a keyword that getCodeByStatus matches, e.g.
	 * "雨" yields 6 in daytime hours.
	 */
	private String[] wtStrings = new String[] { "晴", "多云", "阴", "雾霾", "夜间", "雨", "雪", "沙" };
	/**
	 * Used both for the header date text and as the input string that initView parses back for the
	 * lunar date.
	 */
	private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日");

	private SYSharedPreferences sysShare = SYSharedPreferences.getInstance();

	private String Tag = "TradeCard";
	private String weatherInfo;
	private LoadingHelp loadingHelp;
	private ImageView money_coinIv;
	private ImageView money_bagIv;
	/**
	 * Created in onCreateView; showLeftAnim sends message 0 when the coin drop starts and 1 when
	 * it ends.
	 */
	private Handler handler;
	private SoundPool mSoundPool;
	private AudioManager audioManager;
	/**
	 * The SoundPool plays at most one stream at a time, so a new coin sound replaces one still
	 * playing.
	 */
	static final int MAX_PLAY_STREAMS = 1;
	private float maxVolume;
	private int soundId;
	/**
	 * Taken from the punch response; the value 0 starts the coin animation once the result dialog
	 * is dismissed.
	 */
	private int isGiveCoinValue;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with no parent, so the layout's root layout params are not applied from a
		// container.
		rootView = View.inflate(getActivity(), R.layout.trade_card_home_3qi, null);

		mapLocationManager = MapLocationManager.getInstance(getActivity());
		aquery = new AQuery(getActivity());
		View lhroot = rootView.findViewById(R.id.load_root);
		loadingHelp = new LoadingHelp(lhroot, this, true);
		String cityName = mapLocationManager.getCity();
		// Only this exact city string is shortened; any other name is sent to the weather service
		// as it is.
		if ("北京市".equals(cityName)) {
			cityName = "北京";
		}
		mCalendar = Calendar.getInstance();
		cardUser = CardUser.getCardUser();
		if (cardUser != null) {
			// cardNum arrives as a string and is parsed here; the history response may replace it
			// later.
			cardNum = Integer.parseInt(cardUser.cardNum);
		}
		initView(rootView);
		// A cached weather response is rendered at once so the screen is not empty while
		// loadWeatherInfo fetches a new one.
		weatherInfo = SYSharedPreferences.getInstance().getString("card_weather_info", "");
		if (!weatherInfo.equals("")) {
			handleWeatherBussiness(weatherInfo);
		}
		loadWeatherInfo(cityName);
		// A Handler built with no Looper binds to the thread running onCreateView, so the
		// animation listeners' messages run on that thread.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					// Case 0 shows the coin and bag, fades the bag in over 1000 ms and plays the
					// coin sound.
					money_coinIv.setVisibility(View.VISIBLE);
					money_bagIv.setVisibility(View.VISIBLE);
					AlphaAnimation alphaAnim = new AlphaAnimation(0.0f, 1.0f);
					alphaAnim.setDuration(1000);
					alphaAnim.setFillAfter(true);
					money_bagIv.setAnimation(alphaAnim);
					money_bagIv.startAnimation(alphaAnim);
					playSound();
					break;
				case 1:

					// Case 1 hides both images once the drop has finished.
					money_coinIv.setVisibility(View.GONE);
					money_bagIv.setVisibility(View.GONE);
					break;
				default:
					break;
				}
			}
		};
		initSound(getActivity());
		return rootView;
	}

	/**
	 * 根据当前活动打卡次数决定可见状态的按钮
	 */
	private void initCardButtonStatus() {
		// Remaining punches decide the state. With cardNum 4: no records gives 4, even, so
		// on-duty; one record gives 3, odd, so off-duty; four records give 0, so both are
		// disabled.
		int cardType = cardNum - cardHistoryItems.size();
		if (cardType > 0) {
			// 剩余次数为偶数时可打上班卡，否则可打下班卡
			if (cardType % 2 == 0) {
				changeImageButtonStatue(1);
			} else {
				changeImageButtonStatue(2);
			}
		} else {
			// 已无剩余打卡次数
			changeImageButtonStatue(0);
		}
	}

	@Override
	public void onResume() {
		// Runs on every resume, so coming back from a detail screen reloads the menu data and
		// today's history.
		if (slidingMenuView != null)
			slidingMenuView.loadOrHistoryData();
		loadOrHistoryData();
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@SuppressLint("NewApi")
	private void initView(View rootView) {
		raindropLayout = (LinearLayout) rootView.findViewById(R.id.trade_card_wt_raindrop_3qi);
		cardHomeBg = (FrameLayout) rootView.findViewById(R.id.trade_card_wt_bg_3qi);

		// Hours 0-4 and 20-23 get the night background here; getCodeByStatus uses the same split,
		// treating hours 5 to 19 as day.
		int time = Integer.parseInt(new SimpleDateFormat("HH").format(new Date()));
		if (time <= 4 || time >= 20) {
			cardHomeBg.setBackgroundDrawable(getResources().getDrawable(R.drawable.trade_card_home_yjbg_3qi));// 首页背景图
		}
		txtTemperature = (TextView) rootView.findViewById(R.id.trade_card_home_3qi_trmperature);
		txtWeatherStatus = (TextView) rootView.findViewById(R.id.trade_card_home_3qi_weatherStatus);
		txtPM = (TextView) rootView.findViewById(R.id.trade_card_home_3qi_PM);
		currentDate = (TextView) rootView.findViewById(R.id.trade_card_home_3qi_date);
		currentWeek = (TextView) rootView.findViewById(R.id.trade_card_home_3qi_week);
		currentTime = (TextView) rootView.findViewById(R.id.trade_card_home_3qi_time);
		weatherBg = (LinearLayout) rootView.findViewById(R.id.trade_card_weather_bg_3qi);
		menuButton = (Button) rootView.findViewById(R.id.trade_card_menubtn_3qi);
		backButton = (Button) rootView.findViewById(R.id.trade_card_backbtn_3qi);
		menuButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		noDataView = (RelativeLayout) rootView.findViewById(R.id.no_data_view_img);
		currentDate.setText(simpleDateFormat.format(new Date()));

		Calendar today = Calendar.getInstance();
		try {
			// If parsing fails, today keeps the current instant and the lunar text is still built
			// from it.
			today.setTime(Lunar.chineseDateFormat.parse(simpleDateFormat.format(new Date())));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		Lunar lunar = new Lunar(today);
		// The weekday comes from the "EEEE" pattern in the default locale, after the lunar text
		// and two spaces.
		currentWeek.setText(lunar.toString() + "  " + new SimpleDateFormat("EEEE").format(new Date()));

		slidingMenu = (LinearLayout) rootView.findViewById(R.id.trade_card_home_menu_3qi);
		goBackBtn = (LinearLayout) rootView.findViewById(R.id.trade_card_home_back_3qi);
		goBackBtn.setOnClickListener(this);
		slidingMenu.setOnClickListener(this);

		onWork = (ImageButton) rootView.findViewById(R.id.on_work_switch);
		offWork = (ImageButton) rootView.findViewById(R.id.off_work_switch);
		// Both buttons stay disabled until onCurrentCardInfoCallback calls initCardButtonStatus.
		changeImageButtonStatue(0);
		onWork.setOnClickListener(this);
		offWork.setOnClickListener(this);

		cardHistoryList = (ListView) rootView.findViewById(R.id.lv_card_history);
		cardHistoryList.setOnItemClickListener(this);
		// The adapter has no list of its own; it reads cardHistoryItems from this fragment.
		cardHistoryListAdapter = new CardHistoryListAdapter(getActivity());
		cardHistoryList.setAdapter(cardHistoryListAdapter);

		currentTime = (TextView) rootView.findViewById(R.id.trade_card_home_3qi_time);
		clockLayout = (LinearLayout) rootView.findViewById(R.id.ll_analogClock_3qi);

		MyAnalogClock clock = new MyAnalogClock(getActivity());
		clock.setObject(this);
		clockLayout.addView(clock, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		// The sliding menu attaches to the host activity, so this runs only once getActivity is
		// set, as it is during onCreateView.
		initSlidingMenuView();
		testWtButton = (Button) rootView.findViewById(R.id.button1);
		testWtButton.setOnClickListener(this);
		money_coinIv = (ImageView) rootView.findViewById(R.id.money_coin);
		money_bagIv = (ImageView) rootView.findViewById(R.id.money_bag);
	}

	/**
	 * Only replaces the time text; nothing in this class calls it.
	 */
	public void setTime(String mtime) {
		currentTime.setText(mtime);
	}

	/**
	 * 打卡处理
	 * 
	 * @param workStatue
	 *            打卡状态 1：上班 2：下班
	 */
	private void loadOrHistoryData(int workStatue) {
		// Posts one punch. Coordinates and address come from the values onClick read, sent as
		// strings, and the address may be empty when the user confirmed without a location.
		Map<String, Object> params = new HashMap<String, Object>();
		// When there is no card user, uid falls back to "1" and binding to "".
		params.put("uid", CardUser.getCardUser() == null ? "1" : (CardUser.getCardUser().uid));
		params.put("weidu", String.valueOf(locationLat));
		params.put("jingdu", String.valueOf(locationLong));
		params.put("position", currentAddress);
		params.put("binding", CardUser.getCardUser() == null ? "" : CardUser.getCardUser().binding);
		params.put("shangban", workStatue);
		// The string names the callback method below, so renaming that method means changing this
		// argument too.
		AQueryHelper.loadOrHistoryData(aquery, TradeUrlConfig.CARD_HOME_URL, params, this, "onloadOrHistoryDataCallback", true);
	}

	/**
	 * 拿今天以来的历史
	 */
	@Override
	public void loadOrHistoryData() {

		// The list is disabled while loading so item taps don't index the list that is cleared on
		// the next line; the callback enables it again.
		cardHistoryList.setEnabled(false);
		loadingHelp.onLoading();
		cardHistoryItems.clear();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("uid", CardUser.getCardUser() == null ? "1" : CardUser.getCardUser().uid);
		// The day is today, formatted as yyyy-MM-dd, so a fragment open past midnight asks for the
		// new day. For example, 2014, month index 2 and day 5 give "2014-03-05".
		mCalendar = Calendar.getInstance();
		params.put("day", mCalendar.get(Calendar.YEAR) + "-" + addStr((mCalendar.get(Calendar.MONTH) + 1) + "") + "-"
				+ addStr(mCalendar.get(Calendar.DAY_OF_MONTH) + ""));
		AQueryHelper.loadOrHistoryData(aquery, TradeUrlConfig.CURRENT_CARD_INFO, params, this, "onCurrentCardInfoCallback", true);
	}

	/**
	 * 一位数时补一个0
	 * 
	 * @param month
	 * @return
	 */
	public String addStr(String month) {
		// Pads one-character values, so "3" becomes "03" and "12" is returned unchanged; used for
		// both month and day.
		if (month.trim().length() == 1) {
			return "0" + month;
		} else {
			return month;
		}
	}

	/**
	 * 打卡处理的回调
	 */
	@Override
	public void onloadOrHistoryDataCallback(String url, File cacheFile, AjaxStatus status) {
		// On a network error only the loading text changes; no dialog appears and the history is
		// not reloaded.
		if (status.getCode() != 200) {
			// 服务器访问错误时的处理
			loadingHelp.setText(R.string.load_retry);
		} else {
			try {
				// 处理错误结果(业务错误而非网络错误)
				String info = TradeFileUtils.readDataFromFile(cacheFile);
				JSONObject jsonObject;
				jsonObject = new JSONObject(info);
				String isException = jsonObject.getString("isException");
				// Code "-1" shows a fixed message and skips the reload.
				if ("-1".equals(isException)) {
					DialogHelper.showAlert(getActivity(), CardExceptionHandle.getCardException("-1"), "提示",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();

								}
							});
				} else {
					jsonObject.getString("status");
					String time = jsonObject.getString("time");
					// The dialog text combines the server time with the message that
					// CardExceptionHandle maps from isException.
					String resultMessage = String.format(getString(R.string.trade_card_result), time,
							CardExceptionHandle.getCardException(isException));
					// If isGiveCoin is missing, getInt throws, so the catch below skips both the
					// dialog and the reload.
					isGiveCoinValue = jsonObject.getInt("isGiveCoin");
					DialogHelper.showAlert(getActivity(), resultMessage, "提示", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// The coin animation starts only after the user dismisses the result
							// dialog, and only for value 0.
							if (isGiveCoinValue == 0) {
								showLeftAnim();
							}
						}
					});
					if (!"-1".equals(isException)) {
						// The reload starts at once without waiting for the dialog, which
						// refreshes the list and the button state.
						loadOrHistoryData();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 加载当前打卡信息的回调接口
	 */
	public void onCurrentCardInfoCallback(String url, File cacheFile, AjaxStatus status) {

		// The spinner is dismissed whatever the status; on failure the list stays cleared and the
		// buttons keep their state.
		loadingHelp.dismiss();
		cardHistoryList.setEnabled(true);

		if (status.getCode() == 200) {
			String info = TradeFileUtils.readDataFromFile(cacheFile);
			try {
				// A missing or non-numeric cardNum is ignored, and the earlier count stays.
				cardNum = Integer.parseInt(new JSONObject(info).getString("cardNum"));
			} catch (Exception e) {
			}

			Card_CalendarItem calendarItem = new Card_CalendarItem();
			// Replaces the list reference; the adapter reads the field, so the
			// notifyDataSetChanged call below shows the new records.
			cardHistoryItems = calendarItem.getExcptionDetailsItemList(info);
			if (cardHistoryItems != null && cardHistoryItems.size() > 0) {
				cardHistoryList.setVisibility(View.VISIBLE);
				rootView.findViewById(R.id.view_line).setVisibility(View.VISIBLE);
				rootView.findViewById(R.id.view_line_bottom).setVisibility(View.VISIBLE);
				noDataView.setVisibility(View.GONE);
			} else {
				cardHistoryList.setVisibility(View.GONE);
				noDataView.setVisibility(View.VISIBLE);
				rootView.findViewById(R.id.view_line).setVisibility(View.GONE);
				rootView.findViewById(R.id.view_line_bottom).setVisibility(View.GONE);
			}
			cardHistoryListAdapter.notifyDataSetChanged();

			// Must run after cardHistoryItems and cardNum are updated, since it derives the button
			// state from both.
			initCardButtonStatus();
		}
	}

	/**
	 * 根据打卡次数初始化上班和下班按钮的可选状态
	 * 
	 * @param statue
	 *            0:上下班都不可选,1:可以选上班了,2:可以选下班了
	 */
	public void changeImageButtonStatue(int statue) {
		// A selected button looks unavailable. State 1 makes only on-duty clickable, state 2 only
		// off-duty, state 0 neither, and any other value changes nothing.
		switch (statue) {
		case 0:
			onWork.setEnabled(false);
			offWork.setEnabled(false);
			onWork.setSelected(true);
			offWork.setSelected(true);
			onWork.setClickable(false);
			offWork.setClickable(false);
			break;
		case 1:
			onWork.setEnabled(true);
			offWork.setEnabled(true);
			onWork.setSelected(false);
			offWork.setSelected(true);
			onWork.setClickable(true);
			offWork.setClickable(false);
			break;
		case 2:
			onWork.setEnabled(true);
			offWork.setEnabled(true);
			onWork.setClickable(false);
			offWork.setClickable(true);
			onWork.setSelected(true);
			offWork.setSelected(false);
			break;
		default:
			break;
		}
	}

	/**
	 * Index into wtStrings for the next press of the weather test button.
	 */
	int wtIndex = 0;

	@Override
	public void onClick(View v) {
		// Location is read on every click, before the switch, so the punch and validation steps
		// below use the latest fix.
		currentAddress = mapLocationManager.getAddress();
		locationLat = mapLocationManager.getMapLat();
		locationLong = mapLocationManager.getMapLong();
		switch (v.getId()) {
		case R.id.on_work_switch:
			// Fast double taps and taps during loading are dropped; with no network, the retry
			// text is shown and the tap ends.
			if (!FastClick.isFastDoubleClick() && !loadingHelp.isShowLoading()) {
				if ("".equals(TradeUrlConfig.getNetwork())) {
					loadingHelp.setText(R.string.load_retry);
					loadingHelp.show();
					return;
				}
				// Break, not return, so the status falls through to the location check after the
				// switch.
				currentWorkStatus = 1;
			} else {
				return;
			}
			break;
		case R.id.off_work_switch:
			if (!FastClick.isFastDoubleClick() && !loadingHelp.isShowLoading()) {
				if ("".equals(TradeUrlConfig.getNetwork())) {
					loadingHelp.setText(R.string.load_retry);
					loadingHelp.show();
					return;
				}
				currentWorkStatus = 2;
			} else {
				return;
			}
			break;
		case R.id.trade_card_home_back_3qi:
			getActivity().finish();
			return;
		case R.id.trade_card_backbtn_3qi:
			getActivity().finish();
			return;
		case R.id.trade_card_home_menu_3qi:
			// Opening or closing the menu returns, so that no punch dialog follows.
			if (menu.isMenuShowing()) {
				menu.toggle();
			} else {
				menu.showMenu();
				return;
			}
			return;
		case R.id.trade_card_menubtn_3qi:
			if (menu.isMenuShowing()) {
				menu.toggle();
			} else {
				menu.showMenu();
				return;
			}
			return;
		case R.id.button1:
			// testWt always returns true, so this button never reaches the punch steps.
			if (testWt())
				return;
			break;
		default:
			break;
		}

		Log.e(Tag, "首页定位：" + sysShare.getString("KEY_LNG", "0"));
		Log.e(Tag, "首页定位：" + sysShare.getString("KEY_LAT", "0"));
		// With no address the confirm dialog opens directly, with no server validation; otherwise
		// validation decides the dialog text.
		if (TextUtils.isEmpty(currentAddress)) {
			dialogMeaasge = "暂未获取到当前位置，是否确认打卡？";
			showCardDialog(dialogMeaasge, currentWorkStatus);
		} else {
			validateLocation();
		}
	}

	/**
	 * Draws the weather background for the current label, then moves to the next one. Code 7
	 * clears both layers, and code 0 clears the raindrop layer that getCodeByStatus may have left.
	 */
	private boolean testWt() {
		testWtButton.setText(wtStrings[wtIndex]);
		int status = getCodeByStatus(wtStrings[wtIndex]);
		if (status != 7) {
			weatherBg.removeAllViews();
			weatherBg.addView(new WeatherBgView(getActivity(), status), new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		} else {
			weatherBg.removeAllViews();
			raindropLayout.removeAllViews();
		}
		if (status == 0) {
			raindropLayout.removeAllViews();
		}
		wtIndex++;
		// wtIndex cycles over 0 to 7, which are the indexes of wtStrings. Any other bound would
		// overrun the array.
		if (wtIndex > 7) {
			wtIndex = 0;
		}
		return true;
	}

	// 侧滑菜单
	private void initSlidingMenuView() {
		// Builds a right-side menu. The offset set from the resource is replaced below by one
		// fifth of the display width, e.g. 216 px on a 1080 px display.
		menu = new SlidingMenu(getActivity());
		menu.setMode(SlidingMenu.RIGHT);
		menu.setTouchModeAbove(2);
		menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		menu.setFadeDegree(0.35f);

		menu.setShadowWidth(20);
		menu.setShadowDrawable(R.drawable.trade_card_menu_line_3qi);

		menu.attachToActivity(getActivity(), 1); // 使SlidingMenu附加在Activity上
		menu.setBehindOffset(getActivity().getWindowManager().getDefaultDisplay().getWidth() / 5);
		menu.setFadeEnabled(true); // 开启渐变效果
		menu.setBehindScrollScale(0.0f);
		menu.setTouchModeAbove(1);

		slidingMenuView = new TradeCardHomeMenuView(getActivity());
		menu.setMenu(slidingMenuView.onCreateView());
		// toggle then showContent leaves the content visible when the screen first appears.
		menu.toggle();
		menu.showContent();
	}

	/**
	 * 验证坐标合法性
	 */
	private void validateLocation() {
		// A zero coordinate falls back to the stored KEY_LNG or KEY_LAT string, "0" if none, so
		// the map can hold a Double or a String.
		loadingHelp.onLoading();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("uid", (CardUser.getCardUser() == null ? "1" : CardUser.getCardUser().uid));

		params.put("jingdu", locationLong == 0 ? sysShare.getString("KEY_LNG", "0") : locationLong);
		params.put("weidu", locationLat == 0 ? sysShare.getString("KEY_LAT", "0") : locationLat);
		AQueryHelper.loadOrHistoryData(aquery, TradeUrlConfig.CARD_VALIDATE_LOCATION, params, this, "validateLocationCallback",
				true);
	}

	/**
	 * 验证坐标合法性的回调
	 * 
	 * @param url
	 * @param cacheFile
	 * @param status
	 */
	public void validateLocationCallback(String url, File cacheFile, AjaxStatus status) {
		// On failure the loading view stays with retry text; its retry calls onLoadFromError,
		// which reloads history rather than repeating validation.
		if (status.getCode() != 200) {
			// 服务器访问错误时的处理
			loadingHelp.setText(R.string.load_retry);
		} else {
			loadingHelp.dismiss();
			try {
				// 处理错误结果(业务错误而非网络错误)
				String info = TradeFileUtils.readDataFromFile(cacheFile);
				JSONObject jsonObject;
				jsonObject = new JSONObject(info);
				String validateStatus = jsonObject.getString("status");
				String msg = jsonObject.getString("msg");
				// 返回：1通过,其他情况显示服务器返回的提示
				if ("1".equals(validateStatus)) {
					dialogMeaasge = getResources().getString(R.string.trade_card_confirm);// 坐标验证通过询问用户是否打卡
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
	 * @param message
	 * @param currentWorkStatus
	 *            用户的选择
	 */
	private void showCardDialog(String message, final int currentWorkStatus) {
		// The parameter hides the field; the positive button copies the captured value back into
		// the field before posting that punch.
		DialogHelper.showAlert(getActivity(), message, R.string.trade_card_rule_dialog_title,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						CardHomeFragment.this.currentWorkStatus = currentWorkStatus;
						loadOrHistoryData(currentWorkStatus);
					}
				}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
	}

	@Override
	public void onLoadFromError(LoadingHelp loadingHelp) {
		// Every retry from the loading view reloads today's history, whichever request failed.
		loadOrHistoryData();
	}

	/**
	 * 对异常卡记录设置点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Taps are ignored while loading because the list may be empty or being replaced.
		if (!loadingHelp.isShowLoading()) {
			Card_CalendarItem.AttenceRecords detailsItem = cardHistoryItems.get(position);
			if (detailsItem != null) {
				// Records that canProcessException accepts open the exception screen with the
				// whole record; others open the detail screen with only the record's day.
				if (CardExceptionHandle.canProcessException(detailsItem.isException, detailsItem.examType)) {
					// 异常处理
					Bundle bundle = new Bundle();
					bundle.putString("title", getResources().getString(R.string.trade_card_exception_descrip));
					bundle.putSerializable("datas", detailsItem);
					Card_CalenderCommonActivity.startActivity(getActivity(), Card_ExceptionDescriptionFragment.class, bundle);
				} else {
					// 正常打卡
					Bundle bundle = new Bundle();
					bundle.putString("date", detailsItem.cardDay);
					bundle.putString("title", getResources().getString(R.string.trade_card_detail));
					Card_CalenderCommonActivity.startActivity(getActivity(), Card_ExceptionDetailFragment.class, bundle);
				}
			}
		}
	}

	/**
	 * 拿天气预报
	 */
	private void loadWeatherInfo(String cityName) {
		// The city is appended to the weather path, and a null or empty name becomes "北京". The
		// loading view is shared, so the first callback to arrive hides it.
		loadingHelp.onLoading();
		Map<String, Object> params = new HashMap<String, Object>();
		String city = (cityName == null || "".equals(cityName)) ? "北京" : cityName;
		AQueryHelper.loadOrHistoryData(aquery, TradeUrlConfig.TRADE_WEATHER_PATH + city, params, this, "onWeatherInfoCallback",
				true);
	}

	/**
	 * 拿天气预报的回调
	 */
	public void onWeatherInfoCallback(String url, File cacheFile, AjaxStatus status) {
		loadingHelp.dismiss();
		if (status.getCode() == 200) {
			String info = TradeFileUtils.readDataFromFile(cacheFile);
			// Only a new, non-empty response is stored and drawn; an equal one was already drawn
			// from the cache in onCreateView.
			if (!info.equals(weatherInfo) && !info.equals("")) {
				SYSharedPreferences.getInstance().putString("card_weather_info", info);
				handleWeatherBussiness(info);
			}
		}
	}

	/**
	 * 处理天气信息
	 * 
	 * @param info
	 */
	private void handleWeatherBussiness(String info) {
		// Max temperature comes from data[0].TempMax unless it is 0 or unparsable, in which case
		// datanow.TempMax is used. Min gets "℃-", so the status line reads like "晴 3℃-12℃".
		String maxTemp = "", minTemp = "";
		try {
			JSONObject jsonObject = new JSONObject(info);
			JSONObject item = jsonObject.getJSONObject("datanow");
			JSONArray items = jsonObject.getJSONArray("data");
			if (items.length() > 0) {
				int currMaxTemp;
				try {
					currMaxTemp = Integer.parseInt(items.getJSONObject(0).getString("TempMax"));
				} catch (Exception e) {
					currMaxTemp = 0;
				}
				if (currMaxTemp == 0) {
					maxTemp = item.getString("TempMax") + "℃";
				} else {
					maxTemp = items.getJSONObject(0).getString("TempMax") + "℃";
				}
				minTemp = items.getJSONObject(0).getString("TempMin") + "℃-";
			}
			weatherStatus = item.getString("Weather");// 天气
			String pm25 = jsonObject.getString("pm25");
			// The large temperature text always shows datanow.TempMax, even when the range above
			// uses data[0].
			txtTemperature.setText(item.getString("TempMax") + "℃");
			// The status text is cut to its first five characters before matching and display.
			if (weatherStatus.length() > 5) {
				weatherStatus = weatherStatus.substring(0, 5);
			}
			txtWeatherStatus.setText(weatherStatus + " " + minTemp + maxTemp);
			txtPM.setText("PM2.5  " + pm25);
			testWtButton.setText(weatherStatus);
			int status = getCodeByStatus(weatherStatus);
			// Code 7 adds no WeatherBgView. Any missing key throws into the catch, leaving the
			// texts already set in place.
			if (status != 7)
				weatherBg.addView(new WeatherBgView(getActivity(), status), new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	// 根据天气描述切换背景效果并返回天气代码
	public int getCodeByStatus(String wstatus) {
		// Returns a code and sets the backgrounds as a side effect. The first matching keyword
		// wins, so "多云转阴" hits "云" first and gives 1. Empty text gives 0 with the background
		// unchanged, unmatched text gives 0 with the sunny background, and hours outside 5-19 give
		// 4.
		int flag = 0;
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int time = Integer.parseInt(new SimpleDateFormat("HH").format(new Date()));
		if (time > 4 && time < 20) {
			raindropLayout.removeAllViews();
			raindropLayout.setBackgroundDrawable(null);
			if (wstatus == null || "".equals(wstatus)) {
			} else if (wstatus.indexOf("云") > -1) {
				flag = 1;
				cardHomeBg.setBackgroundDrawable(getResources().getDrawable(R.drawable.trade_card_home_yunbg_3qi));// 多云
				raindropLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.trade_card_home_treebg_3qi));// 树叶
			} else if (wstatus.indexOf("阴") > -1) {
				flag = 2;
				cardHomeBg.setBackgroundDrawable(getResources().getDrawable(R.drawable.trade_card_home_yinbg_3qi));// 阴

			} else if (wstatus.indexOf("霾") > -1) {
				flag = 3;
				cardHomeBg.setBackgroundDrawable(getResources().getDrawable(R.drawable.trade_card_home_maibg_3qi));// 雾霾
			} else if (wstatus.indexOf("夜间") > -1) {
				flag = 4;
				cardHomeBg.setBackgroundDrawable(getResources().getDrawable(R.drawable.trade_card_home_yjbg_3qi));// 夜景
			} else if (wstatus.indexOf("雪") > -1) {
				flag = 5;
				// Rain and snow add a RaindropView sized to the screen width; the other branches
				// leave the raindrop layer empty, as cleared above.
				RaindropView myView = new RaindropView(getActivity(), null);
				myView.LoadSnowImage();
				myView.flag = 2;
				myView.SetView(300, dm.widthPixels);
				raindropLayout.addView(myView);
				cardHomeBg.setBackgroundDrawable(getResources().getDrawable(R.drawable.trade_card_home_xuebg_3qi));// 下雪
			} else if (wstatus.indexOf("雨") > -1) {
				flag = 6;
				RaindropView myView = new RaindropView(getActivity(), null);
				myView.LoadSnowImage();
				myView.flag = 1;
				myView.SetView(300, dm.widthPixels);
				raindropLayout.addView(myView);
				cardHomeBg.setBackgroundDrawable(getResources().getDrawable(R.drawable.trade_card_home_yubg_3qi));// 下雨
			} else if (wstatus.indexOf("沙") > -1) {
				flag = 7;
				cardHomeBg.setBackgroundDrawable(getResources().getDrawable(R.drawable.trade_card_home_scbbg_3qi));// 沙尘
			} else {
				cardHomeBg.setBackgroundDrawable(getResources().getDrawable(R.drawable.trade_card_home_qingbg_3qi));// 晴儿
			}
		} else {
			flag = 4;
			cardHomeBg.setBackgroundDrawable(getResources().getDrawable(R.drawable.trade_card_home_yjbg_3qi));// 夜景
		}
		return flag;
	}

	private void initSound(Activity context) {
		// The sound loads as the fragment is created; SoundPool loads in the background, so a play
		// call made before loading ends can be silent.
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_SYSTEM);
		mSoundPool = new SoundPool(MAX_PLAY_STREAMS, AudioManager.STREAM_SYSTEM, 0);
		soundId = mSoundPool.load(context, R.raw.card_send_coin, 1);
	}

	/**
	 * Plays soundId once, with maxVolume passed for both channels and no loop.
	 */
	public void playSound() {
		if (mSoundPool != null) {
			mSoundPool.play(soundId, maxVolume, maxVolume, 1, 0, 1);

		}
	}

	public void showLeftAnim() {
		// Two stages run in order. The set moves the coin from -height/2 to -height+500 in 500 ms,
		// then animations moves it from there to 0 in 800 ms. With height 1920 that is -960 to
		// -1420, then -1420 to 0.
		int height = getActivity().getWindowManager().getDefaultDisplay().getHeight();
		final TranslateAnimation animations = new TranslateAnimation(0, 0, -height + 500, 0);
		animations.setFillAfter(false);
		animations.setDuration(800);
		animations.setInterpolator(new AccelerateInterpolator());
		animations.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// After the drop, message 1 hides the images and the bag fades out over 1000 ms.
				handler.sendEmptyMessage(1);
				AlphaAnimation alphaAnim = new AlphaAnimation(1.0f, 0.0f);
				alphaAnim.setDuration(1000);
				alphaAnim.setFillAfter(true);
				money_bagIv.startAnimation(alphaAnim);
			}
		});
		money_coinIv.setAnimation(animations);
		AnimationSet set = new AnimationSet(false);
		TranslateAnimation translateAnimationY = new TranslateAnimation(0, 0, -1 * height / 2, -height + 500);
		translateAnimationY.setFillAfter(true);
		translateAnimationY.setInterpolator(new AccelerateInterpolator());
		set.addAnimation(translateAnimationY);
		set.setDuration(500);
		set.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				// Message 0 shows the images and plays the sound as the first stage starts.
				handler.sendEmptyMessage(0);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The second stage starts only when the first ends; startAnimation(set) below
				// replaces the animation attached earlier on the coin.
				money_coinIv.startAnimation(animations);
			}
		});
		money_coinIv.startAnimation(set);
	}

	/**
	 * 考勤首页历史记录的适配器
	 */
	public class CardHistoryListAdapter extends BaseAdapter {

		private LayoutInflater mInflate;

		class ViewHolder {
			public TextView tv_card_time;
			public TextView tv_card_address;
			public TextView tv_card_date;
			public TextView tv_card_exception_statue;
			public TextView tv_card_status;
			public ImageView img_icon;
			public LinearLayout card_status;
		}

		public CardHistoryListAdapter(Context ctx) {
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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows reuse their ViewHolder from the tag, so every field set below must be
			// set on each call.
			ViewHolder viewHolder = null;
			final Card_CalendarItem.AttenceRecords attenceRecords = cardHistoryItems.get(position);
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = mInflate.inflate(R.layout.trade_card_history_list_item, parent, false);
				viewHolder.tv_card_time = (TextView) convertView.findViewById(R.id.tv_card_time);
				viewHolder.tv_card_address = (TextView) convertView.findViewById(R.id.tv_card_address);
				viewHolder.tv_card_date = (TextView) convertView.findViewById(R.id.tv_card_date);
				viewHolder.tv_card_exception_statue = (TextView) convertView.findViewById(R.id.tv_card_exception_statue);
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
			// 设置图片
			setImageIcon(viewHolder.img_icon, cardHistoryItems.get(position).isException, position);
			// 设置打卡是否正常
			if ("0".equals(cardHistoryItems.get(position).isException) || "21".equals(cardHistoryItems.get(position).isException)) {
				if ((position + 1) % 2 == 0) {
					viewHolder.tv_card_status.setText(getResources().getString(R.string.trade_card_normal_off));
				} else {
					viewHolder.tv_card_status.setText(getResources().getString(R.string.trade_card_normal_on));
				}
				viewHolder.tv_card_status.setTextColor(getResources().getColor(R.color.trade_card_normal_textcolor));
				viewHolder.tv_card_exception_statue.setText("");
			} else {
				if ((position + 1) % 2 == 0) {
					viewHolder.tv_card_status.setText(getResources().getString(R.string.trade_card_exception_off));
				} else {
					viewHolder.tv_card_status.setText(getResources().getString(R.string.trade_card_exception_on));
				}
				viewHolder.tv_card_status.setTextColor(getResources().getColor(R.color.trade_card_error_textcolor));
				viewHolder.tv_card_exception_statue.setTextColor(getResources().getColor(R.color.trade_card_error_textcolor));
				viewHolder.tv_card_exception_statue.setText(CardExceptionHandle.getCardExamType(attenceRecords.examType));
			}

			// A new listener is set for each bind so a recycled row opens the map for its current
			// record, and only when both coordinates are non-empty.
			viewHolder.tv_card_address.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!loadingHelp.isShowLoading()) {
						if (StringUtils.isNotEmpty(attenceRecords.latitude) && StringUtils.isNotEmpty(attenceRecords.longitude)) {
							UIHelper.goToMapLocation(v.getContext(), attenceRecords.position, "", Double
									.parseDouble(attenceRecords.longitude), Double.parseDouble(attenceRecords.latitude),
									attenceRecords.position, "打卡位置");
						}
					}
				}
			});
			return convertView;
		}

		// 根据不同的状态，设置不同的icon
		private void setImageIcon(ImageView img, String exception, int position) {
			// Each on/off pair shares an icon: positions 0-1 use the first pair and 8-9 the fifth;
			// positions 10 and later set no icon.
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
			default:
				break;
			}
		}
	}
}
