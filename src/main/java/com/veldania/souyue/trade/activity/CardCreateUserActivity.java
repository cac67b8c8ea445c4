/*
 * Adds a new employee or edits an existing one, depending on whether the launching intent carries
 * a "userinfo" extra, and shows a read-only view when the card user's authority is "2" or "4". At
 * startup it binds the views, fills the fields and requests the rule, department and position
 * lists. The response fills those lists, preselects the entries whose names match the edited
 * employee, builds the popups, and starts a leader query for the selected department. Choices are
 * held as indices into the lists, and submit reads those indices to send each item's id. The
 * create, alter and list responses all arrive in changeuserSuccess, which tells them apart by URL.
 */
package com.veldania.souyue.trade.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.veldania.liangx.R;
import com.veldania.souyue.MainApplication;
import com.veldania.souyue.trade.adapter.CardSpinnerAdapter;
import com.veldania.souyue.trade.model.CardSpinnerItem;
import com.veldania.souyue.trade.model.CardUser;
import com.veldania.souyue.trade.model.YuanGongInfo;
import com.veldania.souyue.trade.net.AQueryHelper;
import com.veldania.souyue.trade.net.TradeUrlConfig;
import com.veldania.souyue.trade.ui.helper.Card_PopHelper;
import com.veldania.souyue.trade.ui.helper.LoadingHelp;
import com.veldania.souyue.trade.ui.helper.LoadingHelp.LoadingClickListener;
import com.veldania.souyue.trade.ui.helper.ToastHelper;
import com.veldania.souyue.trade.util.TradeFileUtils;
import com.veldania.souyue.trade.util.TradeStringUtil;
import com.veldania.souyue.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: CardCreateUserActivity
 * @Description: TODO(添加员工或编辑员工)
 */
public class CardCreateUserActivity extends Activity implements OnClickListener, LoadingClickListener {
	/**
	 * Created in initData and passed to every request this screen makes.
	 */
	private AQuery aquery;
	private TextView titleTv;
	private TextView ghTv;
	private TextView nameTv;
	private TextView phoneTv;
	private TextView soyueTv;
	private TextView imeiTv;
	private Button submit;
	private TextView buMenTv;
	private TextView kqgzTv;
	private TextView kqddTv;
	private TextView leaderTv;

	private CheckBox checkBox;

	private View loadRoot;
	/**
	 * Switches between loading and error views; its retry button calls back into onLoadFromError.
	 */
	private LoadingHelp loadingHelp;

	private View carduserno_layout;

	private RelativeLayout bmLayout;
	private RelativeLayout gzLayout;
	private RelativeLayout ddLayout;
	private RelativeLayout leader_layout;

	private TextView bmButton;
	private TextView kqgzButton;
	private TextView kqddButton;
	private TextView leaderButton;

	private Card_PopHelper gzPop;
	private Card_PopHelper ddPop;
	private Card_PopHelper bmPop;
	private Card_PopHelper leaderPop;

	/**
	 * True when no employee was passed in; checkInfo uses it to pick the create or the alter URL.
	 */
	private boolean isCreate;
	/**
	 * Employee being edited, or null when creating. Its names are matched against the server lists
	 * to find the preselected indices, and its eid is sent with the alter request.
	 */
	private YuanGongInfo info;

	/**
	 * Each item's content is the text shown in the popup, and its id is the value sent to the
	 * server.
	 */
	private List<CardSpinnerItem> gzList = new ArrayList<CardSpinnerItem>();
	private List<CardSpinnerItem> ddList = new ArrayList<CardSpinnerItem>();
	private List<CardSpinnerItem> bmList = new ArrayList<CardSpinnerItem>();
	private List<CardSpinnerItem> leaderList = new ArrayList<CardSpinnerItem>();

	private CardSpinnerAdapter ddAdapter;
	private CardSpinnerAdapter gzAdapter;
	private CardSpinnerAdapter bmAdapter;
	private CardSpinnerAdapter leaderAdapter;
	private Handler handler;

	/**
	 * Job number generated for a new employee; see initData.
	 */
	private String no;
	private String companyId;
	private CardUser cardUser;

	/**
	 * Selected index into bmList, gzList, ddList and leaderList. Each starts at 0 and is valid
	 * only while its list is non-empty, which is why getDatas checks the size before reading it.
	 */
	private int bmpos = 0;
	private int gzpos = 0;
	private int ddpos = 0;
	private int leaderpos = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		cardUser = CardUser.getCardUser();
		// Authority "2" or "4" gets the read-only layout; initView and initLeaderView repeat the
		// same test.
		if ("2".equals(cardUser.uahority) || "4".equals(cardUser.uahority)) {
			setContentView(R.layout.trade_card_create_user_noedit);
		} else {
			setContentView(R.layout.trade_card_create_user);
		}
		// Used only to delay each popup by 200 ms after the keyboard is hidden.
		handler = new Handler();
		// The order matters: initView binds the views that initData writes into, and
		// initLeaderView runs last so its read-only title replaces the add or alter title that
		// initData sets.
		initView();
		initData();
		initLeaderView();
	}

	/**
	 * For the read-only authorities, disables every input, hides submit and sets the lookup title.
	 */
	private void initLeaderView() {
		if ("2".equals(cardUser.uahority) || "4".equals(cardUser.uahority)) {
			titleTv.setText(R.string.trade_card_user_lookup);
			nameTv.setEnabled(false);
			phoneTv.setEnabled(false);
			soyueTv.setEnabled(false);
			imeiTv.setEnabled(false);
			checkBox.setEnabled(false);
			bmButton.setEnabled(false);
			kqgzButton.setEnabled(false);
			kqddButton.setEnabled(false);
			leaderButton.setEnabled(false);
			submit.setVisibility(View.GONE);
		}
	}

	/**
	 * @return void
	 * @Title: initView
	 * @Description: TODO(初始化控件)
	 */
	private void initView() {
		loadRoot = (View) findViewById(R.id.load_root);
		loadingHelp = new LoadingHelp(loadRoot, this, true);
		titleTv = (TextView) findViewById(R.id.activity_bar_title);
		ghTv = (TextView) findViewById(R.id.yg_gh_tv);
		nameTv = (TextView) findViewById(R.id.yg_name_tv);
		leaderTv = (TextView) findViewById(R.id.leader_tv);
		phoneTv = (TextView) findViewById(R.id.yg_phone_tv);
		soyueTv = (TextView) findViewById(R.id.yg_soyue_tv);
		imeiTv = (TextView) findViewById(R.id.yg_imei_tv);
		buMenTv = (TextView) findViewById(R.id.yg_bm_tv);
		kqgzTv = (TextView) findViewById(R.id.yg_kqgz_tv);
		kqddTv = (TextView) findViewById(R.id.yg_kqdd_tv);
		bmButton = (TextView) findViewById(R.id.bt_dropdown1);
		kqgzButton = (TextView) findViewById(R.id.bt_dropdown2);
		kqddButton = (TextView) findViewById(R.id.bt_dropdown3);
		leaderButton = (TextView) findViewById(R.id.bt_dropdown_leader);
		submit = (Button) findViewById(R.id.create_user_submit);
		checkBox = (CheckBox) findViewById(R.id.yg_bm_leader_check);
		titleTv.setText(R.string.trade_card_add_user);

		bmLayout = (RelativeLayout) findViewById(R.id.bmLayout);
		gzLayout = (RelativeLayout) findViewById(R.id.gzLayout);
		ddLayout = (RelativeLayout) findViewById(R.id.ddLayout);
		leader_layout = (RelativeLayout) findViewById(R.id.yg_leader_layout);

		carduserno_layout = (View) findViewById(R.id.carduserno_layout);

		// Listeners are attached only for editable authorities, so read-only users can open no
		// popup and cannot submit.
		if (!("2".equals(cardUser.uahority) || "4".equals(cardUser.uahority))) {
			submit.setOnClickListener(this);
			bmLayout.setOnClickListener(this);
			gzLayout.setOnClickListener(this);
			ddLayout.setOnClickListener(this);
			leader_layout.setOnClickListener(this);
		}
		// The three dropdown rows stay unclickable until the list response has built their popups;
		// before that, showing a popup would dereference a null field.
		setDropdownsClickable(false);
	}

	/**
	 * @Description: TODO(初始化数据)
	 */
	public void initData() {
		// Read once here and sent as companyId in every request from getDatas and
		// queryLeaderDatas.
		companyId = CardUser.getCardUser().companyId;
		aquery = new AQuery(this);
		info = (YuanGongInfo) getIntent().getSerializableExtra("userinfo");
		if (info != null) {// 修改员工
			titleTv.setText(R.string.trade_card_user_alter);
			ghTv.setText(info.ujobnumber);
			nameTv.setText(info.uname);
			leaderTv.setText(info.leaderName);
			phoneTv.setText(info.tel);
			buMenTv.setText(info.departmentName);
			kqgzTv.setText(info.rule);
			kqddTv.setText(info.position);
			soyueTv.setText(info.synumber);
			imeiTv.setText(info.mac);
			// The box is checked only when isLeader is exactly "1".
			checkBox.setChecked(isTrue(info.isLeader));
			isCreate = false;
		} else {// 添加员工
			isCreate = true;
			titleTv.setText(R.string.trade_card_add_user);
			Random r = new Random();
			// The current time in milliseconds followed by a four-digit random number from 1000 to
			// 9999; for example, a clock reading ending in 123 with random 3321 gives a number
			// ending in 1234321.
			no = System.currentTimeMillis() + "" + (r.nextInt(9000) + 1000);
			ghTv.setText(no);
			// The job number row is hidden for new employees, but the generated number is still
			// sent as ujobnumber.
			carduserno_layout.setVisibility(View.GONE);
		}
		// Type 1 adds only companyId to the request.
		getDatas(1, TradeUrlConfig.TRADE_CARD_GET_SPINNER_INFO);
	}

	public boolean isTrue(String s) {
		// Null, empty or any value other than "1" gives false.
		return StringUtils.isNotEmpty(s) && s.equals("1") ? true : false;
	}

	/**
	 * @Description: TODO(初始化PopupWindow)
	 */
	public void initPop() {
		// Builds new adapters and popups on each call, passing the current gzpos, ddpos and bmpos
		// so the indices found while parsing are preselected.
		gzAdapter = new CardSpinnerAdapter(this, gzList);
		gzPop = new Card_PopHelper(this, Color.parseColor("#333333"), gzAdapter,
				getResources().getColor(R.color.trade_card_rule_bg_normal), gzpos);
		gzPop.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				kqgzButton.setBackgroundResource(R.drawable.trade_card_arrow_rightgray2);
			}
		});
		gzPop.setOnPopItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The index is what gets submitted; the text is what checkInfo validates.
				gzAdapter.setSelectedPosition(position);
				gzpos = position;
				kqgzTv.setText(gzList.get(position).content);
				gzPop.dismiss();
			}
		});

		ddAdapter = new CardSpinnerAdapter(this, ddList);
		ddPop = new Card_PopHelper(this, Color.parseColor("#333333"), ddAdapter,
				getResources().getColor(R.color.trade_card_rule_bg_normal), ddpos);
		ddPop.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				kqddButton.setBackgroundResource(R.drawable.trade_card_arrow_rightgray2);
			}
		});
		ddPop.setOnPopItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ddAdapter.setSelectedPosition(position);
				ddpos = position;
				kqddTv.setText(ddList.get(position).content);
				ddPop.dismiss();
			}
		});

		bmAdapter = new CardSpinnerAdapter(this, bmList);
		bmPop = new Card_PopHelper(this, Color.parseColor("#333333"), bmAdapter,
				getResources().getColor(R.color.trade_card_rule_bg_normal), bmpos);
		bmPop.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				bmButton.setBackgroundResource(R.drawable.trade_card_arrow_rightgray2);
			}
		});
		bmPop.setOnPopItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				bmAdapter.setSelectedPosition(position);
				bmpos = position;
				// Picking a different department resets the leader to index 0 and shows the "no
				// superior leader" placeholder, because the leader list is reloaded for that
				// department; picking the same department keeps the current leader.
				if (!buMenTv.getText().equals(bmList.get(position).content)) {
					leaderpos = 0;
					leaderTv.setText("无上级领导");
				}
				buMenTv.setText(bmList.get(position).content);
				// Leaders are queried again on every pick, even when the department is unchanged.
				queryLeaderDatas(CardUser.getCardUser().companyId, bmList.get(position).id);
				bmPop.dismiss();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bmLayout:// 部门
			hideKeyBoard();
			// The 200 ms delay lets the keyboard close first. The x offset moves the popup left by
			// its width less the arrow width plus 12, so its right edge sits near the arrow; for a
			// 300-wide popup and a 24-wide arrow the offset is -300 + 24 + 12 = -264.
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					bmButton.setBackgroundResource(R.drawable.trade_card_arrow_downgray2);
					bmPop.showAsDropDown(bmButton, -bmPop.getWidth() + bmButton.getBackground().getIntrinsicWidth()
							+ 12, 0);
				}
			}, 200);
			break;
		case R.id.yg_leader_layout:
			hideKeyBoard();// 上级领导
			// Opens only once a department is shown and its leader list is non-empty; this also
			// keeps the click from reaching leaderPop before leaderNumberSuccess has built it.
			if (TextUtils.isEmpty(buMenTv.getText()) || leaderList == null || leaderList.size() == 0) {
				ToastHelper.getInstance().show("请先选择部门");
				return;
			}
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					leaderButton.setBackgroundResource(R.drawable.trade_card_arrow_downgray2);
					leaderPop
							.showAsDropDown(leaderButton, -ddPop.getWidth()
									+ leaderButton.getBackground().getIntrinsicWidth()
									+ 12, 0);
				}
			}, 200);
			break;
		case R.id.gzLayout:// 考勤规则
			hideKeyBoard();
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					kqgzButton.setBackgroundResource(R.drawable.trade_card_arrow_downgray2);
					gzPop.showAsDropDown(kqgzButton, -gzPop.getWidth() + kqgzButton.getBackground().getIntrinsicWidth()
							+ 12, 0);
				}
			}, 200);
			break;
		case R.id.ddLayout:// 打卡点
			hideKeyBoard();
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					kqddButton.setBackgroundResource(R.drawable.trade_card_arrow_downgray2);
					ddPop.showAsDropDown(kqddButton, -ddPop.getWidth() + kqddButton.getBackground().getIntrinsicWidth()
							+ 12, 0);
				}
			}, 200);
			break;
		case R.id.create_user_submit:// 提交
			checkInfo();
			break;
		default:
			break;
		}
	}

	/**
	 * @Description: TODO(校验并提交数据)
	 */
	public void checkInfo() {
		// The checks run in this order and stop at the first failure with a toast. The name must
		// be non-empty, pass the character check and measure at most 20 by computerStrLen. The
		// IMEI field is not checked and may be sent empty.
		String name = nameTv.getText().toString();
		String bm = buMenTv.getText().toString();
		String leader = leaderTv.getText().toString();
		String gz = kqgzTv.getText().toString();
		String dd = kqddTv.getText().toString();
		String phone = phoneTv.getText().toString();
		String soyue = soyueTv.getText().toString();

		if (StringUtils.isEmpty(name)) {
			showToast(R.string.trade_card_user_create_tip1);
			return;
		}
		if (!TradeStringUtil.checkChiOrEngOrNumChar(name)) {
			showToast(R.string.trade_card_user_specialchar);
			return;
		}
		if (TradeStringUtil.computerStrLen(name) > 20) {
			showToast(R.string.trade_card_user_charnum);
			return;
		}
		if (StringUtils.isEmpty(bm)) {
			showToast(R.string.trade_card_user_create_tip2);
			return;
		}
		if (StringUtils.isEmpty(leader)) {
			showToast(R.string.trade_card_user_create_tip3);
			return;
		}
		if (StringUtils.isEmpty(gz)) {
			showToast(R.string.trade_card_user_create_tip4);
			return;
		}
		if (StringUtils.isEmpty(dd)) {
			showToast(R.string.trade_card_user_create_tip5);
			return;
		}
		if (StringUtils.isEmpty(phone)) {
			showToast(R.string.trade_card_user_create_tip6);
			return;
		}
		if (!TradeStringUtil.checkPhone(phone)) {
			showToast(R.string.trade_card_user_create_phonetip);
			return;
		}
		if (StringUtils.isEmpty(soyue)) {
			showToast(R.string.trade_card_user_create_tip7);
			return;
		}
		// Create and alter both use type 0, so they send the same fields; only alter adds eid.
		if (isCreate) {
			getDatas(0, TradeUrlConfig.TRADE_CARD_CREATE_USER);
		} else {
			getDatas(0, TradeUrlConfig.TRADE_CARD_ALTER_USER);
		}
	}

	/**
	 * @param type
	 * @return void
	 * @Description: TODO(type=0提交数据，type=1获取部门 考勤规则 打卡地点)
	 */
	public void getDatas(int type, String url) {
		// Type 0 adds the employee fields, and any other type sends only companyId. The string
		// "changeuserSuccess" names the response method below, so the two must be renamed
		// together.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("companyId", companyId);// 公司Id

		String gh = (String) ghTv.getText();
		String name = nameTv.getText().toString();
		String leader = leaderTv.getText().toString();
		String phone = phoneTv.getText().toString();
		String soyue = soyueTv.getText().toString();
		String imme = imeiTv.getText().toString();

		// The checkbox is sent as "1" or "0".
		String isleader = "";
		if (checkBox.isChecked()) {
			isleader = "1";
		} else {
			isleader = "0";
		}
		switch (type) {
		case 0:

			params.put("ujobnumber", gh);
			params.put("uname", name);
			// Each id comes from the stored index; an empty list sends an empty string.
			params.put("departmentId", bmList.size() > 0 ? bmList.get(bmpos).id : "");
			// The leader id is the leader's jobNumber, set in leaderNumberSuccess.
			params.put("leader", leaderList.size() > 0 ? leaderList.get(leaderpos).id : "");
			params.put("cardRuleId", gzList.size() > 0 ? gzList.get(gzpos).id : "");
			params.put("positionId", ddList.size() > 0 ? ddList.get(ddpos).id : "");
			params.put("tel", phone);
			params.put("mac", imme);
			params.put("synumber", soyue);
			params.put("isleader", isleader);
			params.put("phoneType", "1");
			// Only edit mode has an info, so only it sends eid.
			if (info != null) {
				params.put("eid", info.eid);
			}

			break;

		default:
			break;
		}
		AQueryHelper.loadOrHistoryData(aquery, url, params, this, "changeuserSuccess", true);
	}

	/**
	 * On a non-200 code the error view is shown, and its retry always reloads the list data,
	 * whichever request failed.
	 */
	public void changeuserSuccess(String url, File object, AjaxStatus status) {
		if (status.getCode() == 200) {
			loadingHelp.dismiss();
			if (url.equals(TradeUrlConfig.TRADE_CARD_CREATE_USER)) {
				handleResult(object, R.string.trade_card_user_add_fail, R.string.trade_card_user_add_succ);
			} else if (url.equals(TradeUrlConfig.TRADE_CARD_ALTER_USER)) {
				handleResult(object, R.string.trade_card_user_alter_fail, R.string.trade_card_user_alter_succ);
			} else if (url.equals(TradeUrlConfig.TRADE_CARD_GET_SPINNER_INFO)) {
				// Parses rules, departments and positions in that order, recording the index of
				// any entry whose name equals the edited employee's value.
				String str = TradeFileUtils.readDataFromFile(object);
				try {
					JSONObject obj = new JSONObject(str);
					JSONArray rules = obj.getJSONArray("rules");
					for (int i = 0; i < rules.length(); i++) {
						JSONObject obj2 = rules.getJSONObject(i);
						CardSpinnerItem item = new CardSpinnerItem();
						item.id = obj2.getString("rid");
						String content = obj2.getString("rname");
						item.content = content;
						// The loop keeps overwriting gzpos, so when several rules share the name,
						// the last match is selected.
						if (info != null && info.rule != null && content.equals(info.rule)) {
							gzpos = i;
						}
						gzList.add(item);
					}

					JSONArray departments = obj.getJSONArray("departments");
					for (int i = 0; i < departments.length(); i++) {
						JSONObject obj2 = departments.getJSONObject(i);
						CardSpinnerItem item = new CardSpinnerItem();
						item.id = obj2.getString("did");
						String content = obj2.getString("dname");
						item.content = content;
						if (info != null && info.departmentName != null && content.equals(info.departmentName)) {
							bmpos = i;
						}
						bmList.add(item);
					}
					// Loads the leader list for the preselected department as soon as departments
					// are parsed; a company without departments has no leaders to load.
					if (bmList.size() > 0) {
						queryLeaderDatas(CardUser.getCardUser().companyId, bmList.get(bmpos).id);
					}

					JSONArray positions = obj.getJSONArray("positions");
					for (int i = 0; i < positions.length(); i++) {
						JSONObject obj2 = positions.getJSONObject(i);
						CardSpinnerItem item = new CardSpinnerItem();
						item.id = obj2.getString("pid");
						String content = obj2.getString("pname");
						item.content = content;
						if (info != null && info.position != null && content.equals(info.position)) {
							ddpos = i;
						}
						ddList.add(item);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					// Runs even after a parse error, so the dropdowns always become clickable and
					// the popups are built, possibly over partial or empty lists.
					setDropdownsClickable(true);
					initPop();
					// The selections are applied after initPop because initPop creates these
					// adapters.
					gzAdapter.setSelectedPosition(gzpos);
					bmAdapter.setSelectedPosition(bmpos);
					ddAdapter.setSelectedPosition(ddpos);
					gzAdapter.notifyDataSetChanged();
					bmAdapter.notifyDataSetChanged();
					ddAdapter.notifyDataSetChanged();
				}
			}
		} else {
			loadingHelp.onError();
		}
	}

	/**
	 * On status true, shows the success text and closes the screen. On false, the SY code is
	 * checked before MAC: SY "1" or "2" shows its own message, otherwise MAC "1" does, and any
	 * other case shows the passed failure text.
	 */
	private void handleResult(File object, int failString, int succString) {
		String str = TradeFileUtils.readDataFromFile(object);
		JSONObject obj;
		try {
			obj = new JSONObject(str);
			boolean result = obj.getBoolean("status");
			if (result) {
				showToast(succString);
				// Success also sends RESULT_CANCELED, the code onBackPressClick sends, so the
				// caller cannot tell success from back by the code alone.
				setResult(RESULT_CANCELED);
				finish();
			} else {
				// {"status":false,"MAC":"1","SY":"1"}表示mac无效和sy无效例子
				String mac = obj.getString("MAC");
				String sy = obj.getString("SY");
				if("1".equals(sy)){
					showToast(R.string.trade_card_syinvalidate_noexit);
				}else if("2".equals(sy)){					
					showToast(R.string.trade_card_syinvalidate_fail);
				}else if("1".equals(mac)){
					showToast(R.string.trade_card_macinvalidate_fail);
				}else {					
					showToast(failString);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void onBackPressClick(View v) {
		this.setResult(RESULT_CANCELED);
		finish();
	}

	@Override
	public void onLoadFromError(LoadingHelp loadingHelp) {
		loadingHelp.onLoading();
		getDatas(1, TradeUrlConfig.TRADE_CARD_GET_SPINNER_INFO);
	}

	// 隐藏键盘
	public void hideKeyBoard() {
		InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	public void showToast(int res) {
		Toast.makeText(MainApplication.getInstance(), res, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Covers only the three dropdown rows; the leader row's clickability is set in
	 * queryLeaderDatas and leaderNumberSuccess.
	 */
	public void setDropdownsClickable(boolean flag) {
		bmLayout.setClickable(flag);
		gzLayout.setClickable(flag);
		ddLayout.setClickable(flag);
	}

	/**
	 * @Description: TODO(查询可能的上级领导)
	 * @param companyId
	 * @param departmentId 部门Id
	 */
	private void queryLeaderDatas(String companyId, String departmentId) {

		try {
			// The leader row stays unclickable while the query runs. Only a 200 response turns it
			// back on, so after a failed query it stays off until another department is chosen.
			leader_layout.setClickable(false);
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("companyId", companyId);
			params.put("did", departmentId);
			AQueryHelper.loadOrHistoryData(aquery, TradeUrlConfig.CARD_LEADERNUMBER, params, this, "leaderNumberSuccess", true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Clears leaderList before refilling it, so it always holds only the latest department's
	 * leaders. leaderpos moves to the entry matching the edited employee's leader name; otherwise
	 * it keeps its value, which is 0 after a department change.
	 */
	public void leaderNumberSuccess(String url, File object, AjaxStatus status) {
		if (status.getCode() == 200) {
			loadingHelp.dismiss();
			String str = TradeFileUtils.readDataFromFile(object);
			try {
				JSONObject obj = new JSONObject(str);
				JSONArray leaders = obj.getJSONArray("leaders");
				leaderList.clear();
				for (int i = 0; i < leaders.length(); i++) {
					JSONObject obj2 = leaders.getJSONObject(i);
					CardSpinnerItem item = new CardSpinnerItem();
					item.id = obj2.getString("jobNumber");
					String content = obj2.getString("leaderName");
					item.content = content;
					if (info != null && info.leaderName != null && content.equals(info.leaderName)) {
						leaderpos = i;
					}
					leaderList.add(item);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} finally {
				// Rebuilds the leader popup on every response so it opens with the current
				// leaderpos.
				initLeaderPop();
				leaderAdapter.setSelectedPosition(leaderpos);
				leader_layout.setClickable(true);
				leaderAdapter.notifyDataSetChanged();
			}
		} else {
			loadingHelp.onError();
		}

	}

	private void initLeaderPop() {
		// The adapter is made once and wraps the same leaderList object, which is cleared and
		// refilled in place; only the popup is recreated on each call.
		if (leaderAdapter == null) {
			leaderAdapter = new CardSpinnerAdapter(this, leaderList);
		}
		leaderPop = new Card_PopHelper(this, Color.parseColor("#333333"), leaderAdapter, getResources()
				.getColor(R.color.trade_card_rule_bg_normal), leaderpos);
		leaderPop.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				leaderButton.setBackgroundResource(R.drawable.trade_card_arrow_rightgray2);
			}
		});
		leaderPop.setOnPopItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				leaderAdapter.setSelectedPosition(position);
				leaderpos = position;
				leaderTv.setText(leaderList.get(position).content);
				leaderPop.dismiss();
			}
		});
	}
}
