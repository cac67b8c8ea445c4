/*
 * Entry screen of the attendance feature: it asks the server whether the current user may use it,
 * then shows either the attendance home fragment or an error page. The keyword extra is read first
 * because loadOrHistoryData sends it, URL-encoded, along with the user name and device id. The
 * callback hides the loading view and, for status 1 or 3, stores the returned user through
 * CardUser before showing CardHomeFragment. Other statuses and HTTP failures show the error image,
 * and tapping it retries. onDestroy resets CardUser and stops location updates.
 */
package com.veldania.souyue.trade.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.veldania.liangx.R;
import com.veldania.souyue.bases.BaseActivity;
import com.veldania.souyue.module.User;
import com.veldania.souyue.net.DeviceInfo;
import com.veldania.souyue.trade.fragment.CardHomeFragment;
import com.veldania.souyue.trade.model.CardUser;
import com.veldania.souyue.trade.net.AQueryHelper;
import com.veldania.souyue.trade.net.ILoadData;
import com.veldania.souyue.trade.net.TradeUrlConfig;
import com.veldania.souyue.trade.ui.helper.HomeBottomBarHelper;
import com.veldania.souyue.trade.ui.helper.LoadingHelp;
import com.veldania.souyue.trade.util.MapLocationManager;
import com.veldania.souyue.trade.util.TradeFileUtils;
import com.veldania.souyue.utils.SYUserManager;

import java.io.File;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpStatus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 打卡首页
 */
public class CardIndexActivity extends BaseActivity implements
		HomeBottomBarHelper.OnHomeBottomBarClickListener,LoadingHelp.LoadingClickListener, ILoadData ,View.OnClickListener{
	public static String TRADE = "trade";
	private User mUser;
	private View rootView;
	private TextView title;
	private View fragmentView;
	private HomeBottomBarHelper mCardhomeHomeBottomBarHelper;
	private String[] titles = { "", "" };
	private String keyword; // SRP 关键词
	private AQuery aquery;
	private CardHomeFragment cardHomeFrag;
	private View loadView, errorView;
	private ImageView imgerrorPage;
	private MapLocationManager mMaplocation;
	private View bottomView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		aquery = new AQuery(this);
		setContentView(R.layout.trade_card_index);
		// Must run before loadOrHistoryData, which encodes keyword into the request.
		getFromIntent();
		initView();
		loadOrHistoryData();
	}

	private void getFromIntent() {
		Intent intent = getIntent();
		if (intent != null) {
			keyword = intent.getStringExtra("keyword");
		}
	}

	private void initView() {
		mMaplocation = MapLocationManager.getInstance(this);
		title = (TextView) findViewById(R.id.activity_bar_title);
		title.setText("打卡");
		loadView = findViewById(R.id.cardload);
		mUser = SYUserManager.getInstance().getUser();
		errorView = findViewById(R.id.card_error);
		// The error image also serves as the retry button; onClick reloads for it.
		imgerrorPage = (ImageView) errorView.findViewById(R.id.card_error_page);
		imgerrorPage.setOnClickListener(this);

	}


	/**
	 * Left empty; bottom bar clicks do nothing on this screen.
	 */
	@Override
	public void onHomeTabClick(View v) {

	}
	@Override
	public void onLoadFromError(LoadingHelp loadingHelp) {

	}

	@Override
	public void onClick(View v) {
		// Every click reloads; the error image is the only view that registers this listener.
		loadOrHistoryData();
	}

	@Override
	public void loadOrHistoryData() {
		loadView.setVisibility(View.VISIBLE);
		// A previous error page is hidden while the retry runs.
		handlePageError(false);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("syname", mUser.userName());
		params.put("phoneType", "1");
		params.put("phoneKey", DeviceInfo.getDeviceId());
		params.put("srp", URLEncoder.encode(keyword));
		AQueryHelper.loadOrHistoryData(aquery,TradeUrlConfig.TRADE_CARD_HOME_CHECK, params, this,"onloadOrHistoryDataCallback", true);
	}

	@Override
	public void onloadOrHistoryDataCallback(String url, File cacheFile,AjaxStatus status) {
		loadView.setVisibility(View.GONE);
		if (status.getCode() != HttpStatus.SC_OK) {
			handlePageError(true);
			// The listener is set again so the error image still retries after the page reappears.
			imgerrorPage.setOnClickListener(this);
		} else {
			try {
				String info = TradeFileUtils.readDataFromFile(cacheFile);
				JSONObject jsonObject = new JSONObject(info);
				String cardStatus = jsonObject.get("status").toString();
				// Status "2" shows the error2 image and "4" or "5" the error4 image; any other
				// value, such as "6", keeps the previous background but still shows the error
				// page.
				if (!cardStatus.equals("1") && !cardStatus.equals("3")) {
					switch (Integer.parseInt(cardStatus)) {
					case 2:
						imgerrorPage.setBackgroundResource(R.drawable.trade_card_error2);
						break;
					case 4:
						imgerrorPage.setBackgroundResource(R.drawable.trade_card_error4);
						break;
					case 5:
						imgerrorPage.setBackgroundResource(R.drawable.trade_card_error4);
						break;
					default:
						break;
					}
					handlePageError(true);
				} else {
					// 状态 1、3 可进入考勤首页
					CardUser.cardUserWithJson(jsonObject.getJSONObject("user"));
					goToHomeFragment();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}


	private void handlePageError(boolean isError) {
		if (isError) {
			errorView.setVisibility(View.VISIBLE);
		} else {
			errorView.setVisibility(View.GONE);
		}
	}

	// 跳转到个人首页
	private void goToHomeFragment() {
		FragmentManager fmt = getSupportFragmentManager();
		FragmentTransaction ftrade = fmt.beginTransaction();
		cardHomeFrag = new CardHomeFragment();
		ftrade.replace(R.id.card_content, cardHomeFrag);
		// commitAllowingStateLoss lets the replace go through even if the async callback arrives
		// after the activity's state was saved, where commit would throw.
		ftrade.commitAllowingStateLoss();
	}

	@Override
	protected void onDestroy() {
		// Pairs with cardUserWithJson in the callback, and runs before super.onDestroy.
		CardUser.setInstanceNull();
		mMaplocation.stopLocation();
		super.onDestroy();
	}
}
