/*
 * Shows the company's contact card. onCreate binds the views and click handling, then asks
 * AQueryHelper for the contact URL with an empty form body. getContactUsDataSuccess parses the
 * reply as a single JSON object, fills the text views, starts a separate bitmap download for the
 * logo, and stores the phone, address and coordinates in fields. The click listener shares those
 * fields and uses them to open a phone dialog, a map screen or the branch list, so taps made
 * before the reply arrives pass null values.
 */
package com.veldania.souyue.trade.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.veldania.liangx.R;
import com.veldania.souyue.bases.BaseActivity;
import com.veldania.souyue.trade.net.AQueryHelper;
import com.veldania.souyue.trade.net.TradeUrlConfig;
import com.veldania.souyue.trade.ui.helper.NaviBarHelper;
import com.veldania.souyue.trade.util.TradeFileUtils;
import com.veldania.souyue.trade.view.MyDialog;
import com.veldania.souyue.utils.SYSharedPreferences;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 联系我们
 * </p>
 */

public class TradeContacuUsActivity extends BaseActivity implements NaviBarHelper.OnTopNaviBarClickListener {

	protected NaviBarHelper navi;
	protected SYSharedPreferences sysp =SYSharedPreferences.getInstance();
	private TextView tv_company_name;
	private TextView tv_company_address;
	private TextView tv_real_name;
	private TextView tv_phone;
	private TextView tv_email;
	private RelativeLayout rl_phone;
	private RelativeLayout rl_address;
	private ImageView iv_trade_contact_us;
	private RelativeLayout rl_trade_contacu_us_branch;
	private LinearLayout ll_trade_contact_us_branch;
	private AQuery aQuery = new AQuery(this);
	/**
	 * Set only by the data callback and read by the click listener; null until the reply has been
	 * parsed.
	 */
	private String phoneNum;
	private String address;
	private String latitude;
	private String longtitude;
	private MyDialog myDialog;
	/**
	 * Set to this activity in onCreate, before any click can reach the listener that uses it.
	 */
	private Context mContext;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.trade_contacut_us_activity);
		
		initView();
		
		getContactUsData();
	}


	private void initView() {
		navi = new NaviBarHelper(this, "联系我们");
		navi.showLeft();
		navi.setListener(this);
		navi.hideRightBtn();
		
		iv_trade_contact_us = (ImageView) findViewById(R.id.iv_trade_contact_us);
		tv_company_name = (TextView) findViewById(R.id.tv_company_name);
		tv_company_address = (TextView) findViewById(R.id.tv_company_address);
		tv_real_name = (TextView) findViewById(R.id.tv_real_name);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_email = (TextView) findViewById(R.id.tv_email);
		rl_phone = (RelativeLayout) findViewById(R.id.rl_phone);
		rl_address = (RelativeLayout) findViewById(R.id.rl_address);
		rl_trade_contacu_us_branch = (RelativeLayout) findViewById(R.id.rl_trade_contacu_us_branch);
		ll_trade_contact_us_branch = (LinearLayout) findViewById(R.id.ll_trade_contact_us_branch);
		
		rl_phone.setOnClickListener(listener);
		rl_address.setOnClickListener(listener);
		rl_trade_contacu_us_branch.setOnClickListener(listener);
		
		// The default of false keeps the branch entry hidden unless the preference has been stored
		// as true.
		Boolean isShow = sysp.getBoolean("leftbranchisshow", false);
		if (!isShow) {
			ll_trade_contact_us_branch.setVisibility(View.GONE);
		}
	}
	
	private void getContactUsData() {
		try {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			HttpEntity entity = new UrlEncodedFormEntity(params, "UTF-8");
			Map<String, Object> param = new HashMap<String, Object>();
			param.put("%entity", entity);
			// The callback is found by this string, so getContactUsDataSuccess must keep its name,
			// public access and (String, File, AjaxStatus) signature.
			AQueryHelper.loadOrHistoryData(aQuery, TradeUrlConfig.TRADE_CONTACT_US,
					param, this, "getContactUsDataSuccess", true);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	public void getContactUsDataSuccess(String url, File file, AjaxStatus status) {
		
		String json = TradeFileUtils.readDataFromFile(file);
		Log.e("test", json);
		
		try {
			JSONObject jsonObj = new JSONObject(json);
			// xxlogo, not logo, is the value that feeds the image loader.
			String xxlogo = jsonObj.getString("xxlogo");
			// The value is discarded, but a missing logo key still throws and skips every view
			// update below.
			jsonObj.getString("logo");
			String companyName = jsonObj.getString("companyName");
			String linkAddress = jsonObj.getString("linkAddress");
			String realName = jsonObj.getString("realName");
			String phone = jsonObj.getString("phone");
			String email = jsonObj.getString("email");
			String lat = jsonObj.getString("lat");
			String lng = jsonObj.getString("lng");
			
			// These are kept in fields because the click listener runs later, outside this method.
			phoneNum = phone;
			address = linkAddress;
			latitude = lat;
			longtitude = lng;
			
			getLogo(xxlogo);
			tv_company_name.setText(companyName);
			tv_company_address.setText(linkAddress);
			tv_real_name.setText(realName);
			tv_phone.setText(phone);
			tv_email.setText(email);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void getLogo(String logoUrl) {
		// An empty URL skips the request and leaves the image view as laid out.
		if (!"".equals(logoUrl)) {
			// The callback is built with refresh(true), so the bitmap is downloaded again instead
			// of reused from memory, and with fileCache(true), so it is also kept on disk.
			@SuppressWarnings("rawtypes")
			AjaxCallback cb = new AjaxCallback<Bitmap>() {

				@Override
				public void callback(String url, Bitmap bmp, AjaxStatus status) {
					// Only a 200 status replaces the background; any other status leaves the
					// current image in place.
					if (status.getCode() == 200) {
						
						iv_trade_contact_us.setBackgroundDrawable(new BitmapDrawable(bmp));

					}
				}
			}.refresh(true).fileCache(true);
			aQuery.ajax(logoUrl, Bitmap.class, cb);
		}
	}
	
	private View.OnClickListener listener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The three clickable rows share this one listener, which tells them apart by view id.
			switch (v.getId()) {
			case R.id.rl_phone:
				// A new dialog is made on each tap and carries whatever phone number the callback
				// last stored.
				myDialog = new MyDialog(mContext);
				myDialog.setPhoneNum(phoneNum);
				myDialog.show();
				break;
			case R.id.rl_address:
				Intent i = new Intent(mContext, MapNaviActivity.class);
				// TradeMapNaviActivity sends the same extra keys, including the spelling
				// longtitude, so both screens reach the map in one format.
				i.putExtra("address", address);
				i.putExtra("latitude", latitude);
				i.putExtra("longtitude", longtitude);
				startActivity(i);
				break;
			case R.id.rl_trade_contacu_us_branch:
				startActivity(new Intent(mContext, TradeBranchActivity.class));
				break;
			default:
				break;
			}
		}
	};

	
	@Override
	public void onLeftClick(View v) {
		// finish comes first, then the transition shows no enter animation and uses right_out for
		// the closing screen.
		finish();
		overridePendingTransition(0, R.anim.right_out); 
	}

	@Override
	public void onRightClick(View v) {
	}

}
