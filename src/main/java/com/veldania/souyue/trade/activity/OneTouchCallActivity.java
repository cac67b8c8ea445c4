/*
 * Lists branch companies fetched from TRADE_BRANCH and lets the user call one. getBranchData posts
 * an empty form through AQueryHelper, naming getBranchDataSuccess as the callback. That callback
 * parses the JSON array into CompanyInfo objects and hands them to the adapter. Tapping a row puts
 * that company's tel number into MyDialog and shows it.
 */
package com.veldania.souyue.trade.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.veldania.liangx.R;
import com.veldania.souyue.bases.BaseActivity;
import com.veldania.souyue.trade.adapter.TradeOneTouchCallAdapter;
import com.veldania.souyue.trade.model.CompanyInfo;
import com.veldania.souyue.trade.net.AQueryHelper;
import com.veldania.souyue.trade.net.TradeUrlConfig;
import com.veldania.souyue.trade.ui.helper.NaviBarHelper;
import com.veldania.souyue.trade.util.TradeFileUtils;
import com.veldania.souyue.trade.view.MyDialog;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description:一键呼叫是商圈分公司的列表
 */
public class OneTouchCallActivity extends BaseActivity implements
		NaviBarHelper.OnTopNaviBarClickListener {

	/**
	 * Created with the field initialisers, so it exists before onCreate calls getBranchData.
	 */
	private AQuery aquery = new AQuery(this);
	protected NaviBarHelper navi;
	private ListView one_touch_call_lv;
	private TradeOneTouchCallAdapter adapter;
	private MyDialog myDialog;
	/**
	 * Rebuilt on every response and passed whole to the adapter.
	 */
	private ArrayList<CompanyInfo> companyInfoList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.one_touch_call_activity);
		initView();
		getBranchData();
	}

	private void initView() {
		navi = new NaviBarHelper(this, "一键呼叫");
		navi.showLeft();
		navi.setListener(this);
		navi.hideRightBtn();
		myDialog = new MyDialog(mContext);
		one_touch_call_lv = (ListView) findViewById(R.id.one_touch_call_lv);
		adapter = new TradeOneTouchCallAdapter(mContext);
		one_touch_call_lv.setAdapter(adapter);
		one_touch_call_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The item comes from the list's own adapter, and its tel field, not mobile,
				// becomes the dialog's number.
				CompanyInfo companyInfo = (CompanyInfo) parent.getAdapter()
						.getItem(position);
				myDialog.setPhoneNum(companyInfo.getTel());
				myDialog.show();
			}
		});
	}

	@Override
	public void onLeftClick(View v) {
		finish();
		overridePendingTransition(0, R.anim.right_out);
	}

	@Override
	public void onRightClick(View v) {
	}

	/**
	 * 获取分公司数据
	 */
	private void getBranchData() {
		try {
			List<NameValuePair> pairs = new ArrayList<NameValuePair>();

			HttpEntity entity;
			entity = new UrlEncodedFormEntity(pairs, "UTF-8");
			Map<String, Object> params = new HashMap<String, Object>();
			// AQuery takes a value under the key "%entity" as the raw request body, so this sends
			// an empty URL-encoded form.
			params.put("%entity", entity);
			// The callback is named as a string, which must keep matching the public method
			// getBranchDataSuccess below.
			AQueryHelper.loadOrHistoryData(aquery, TradeUrlConfig.TRADE_BRANCH,
					params, this, "getBranchDataSuccess", true);
		} catch (UnsupportedEncodingException e) {

			e.printStackTrace();
		}
	}

	public void getBranchDataSuccess(String url, File cacheFile,
			AjaxStatus status) {
		String json = TradeFileUtils.readDataFromFile(cacheFile);
		Log.e("test", json);
		try {
			companyInfoList = new ArrayList<CompanyInfo>();
			// Expects a top-level JSON array, and each of the twelve fields is read with
			// getString. A missing key or a non-array response throws, and the adapter keeps its
			// previous data because setData runs only after the loop finishes.
			JSONArray jsonArr = new JSONArray(json);
			for (int i = 0; i < jsonArr.length(); i++) {
				JSONObject jsonObj = jsonArr.getJSONObject(i);
				CompanyInfo companyInfo = new CompanyInfo();
				companyInfo.setName(jsonObj.getString("name"));
				companyInfo.setLogo(jsonObj.getString("logo"));
				companyInfo.setAddress(jsonObj.getString("address"));
				companyInfo.setLng(jsonObj.getString("lng"));
				companyInfo.setLat(jsonObj.getString("lat"));
				companyInfo.setPostcode(jsonObj.getString("postcode"));
				companyInfo.setTel(jsonObj.getString("tel"));
				companyInfo.setFax(jsonObj.getString("fax"));
				companyInfo.setMobile(jsonObj.getString("mobile"));
				companyInfo.setLinkname(jsonObj.getString("linkname"));
				companyInfo.setUrl(jsonObj.getString("url"));
				companyInfo.setEmail(jsonObj.getString("email"));
				companyInfoList.add(companyInfo);
			}
			adapter.setData(companyInfoList);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}
}
