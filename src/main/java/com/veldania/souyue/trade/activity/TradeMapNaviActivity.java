/*
 * Lists branch offices and opens a map for the one tapped. It fetches the same branch URL as
 * TradeBranchActivity, parses the JSON array into CompanyInfo objects in the named callback and
 * passes them to TradeMapNaviAdapter. A tap reads the CompanyInfo back from the adapter and
 * forwards its address and coordinates to MapNaviActivity as string extras.
 */
package com.veldania.souyue.trade.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.veldania.liangx.R;
import com.veldania.souyue.bases.BaseActivity;
import com.veldania.souyue.trade.adapter.TradeMapNaviAdapter;
import com.veldania.souyue.trade.model.CompanyInfo;
import com.veldania.souyue.trade.net.AQueryHelper;
import com.veldania.souyue.trade.net.TradeUrlConfig;
import com.veldania.souyue.trade.ui.helper.NaviBarHelper;
import com.veldania.souyue.trade.util.TradeFileUtils;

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
 * 地图导航
 * </p>
 */

public class TradeMapNaviActivity extends BaseActivity implements NaviBarHelper.OnTopNaviBarClickListener{
	
	protected NaviBarHelper navi;
	private ListView one_touch_call_lv;
	private ArrayList<CompanyInfo> companyInfoList;
	private TradeMapNaviAdapter adapter;
	private AQuery aQuery = new AQuery(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reuses the one-touch-call layout, so the list is found under that layout's view id.
		setContentView(R.layout.one_touch_call_activity);
		
		initView();
		
		getBranchData();
	}

	private void initView() {
		navi = new NaviBarHelper(this, "地图导航");
		navi.showLeft();
		navi.setListener(this);
		navi.hideRightBtn();
		
		// Attached while still empty; rows appear only after the data callback calls setData.
		adapter = new TradeMapNaviAdapter(mContext);
		one_touch_call_lv = (ListView) findViewById(R.id.one_touch_call_lv);
		one_touch_call_lv.setAdapter(adapter);
		one_touch_call_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				// Casts the adapter's item to CompanyInfo, so the adapter's getItem must return
				// the entries given to setData; any other type throws ClassCastException.
				CompanyInfo companyInfo = (CompanyInfo) parent.getAdapter().getItem(position);
				Intent i = new Intent(mContext, MapNaviActivity.class);
				i.putExtra("address", companyInfo.getAddress());
				// Latitude and longitude travel as the raw JSON strings, under the keys latitude
				// and longtitude, the same keys the contact screen uses.
				i.putExtra("latitude", companyInfo.getLat());
				i.putExtra("longtitude", companyInfo.getLng());
				startActivity(i);
			}
		});
	}
	
	private void getBranchData() {
		try {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			HttpEntity entity = new UrlEncodedFormEntity(params, "UTF-8");
			Map<String, Object> param = new HashMap<String, Object>();
			param.put("%entity", entity);
			// The callback is named by a string, so getBranchDataSuccess must keep its name,
			// public access and (String, File, AjaxStatus) signature to be invoked.
			AQueryHelper.loadOrHistoryData(aQuery, TradeUrlConfig.TRADE_BRANCH,
					param, this, "getBranchDataSuccess", true);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	public void getBranchDataSuccess(String url, File file, AjaxStatus status) {
		
		String json = TradeFileUtils.readDataFromFile(file);
		Log.e("test", json);
		try {
			// A fresh list is built for each reply, and it reaches the adapter only if every
			// element parses.
			companyInfoList = new ArrayList<CompanyInfo>();
			JSONArray jsonArr = new JSONArray(json);
			for (int i = 0; i < jsonArr.length(); i++) {
				JSONObject jsonObj = jsonArr.getJSONObject(i);
				CompanyInfo companyInfo = new CompanyInfo();
				// Every key is required. getString throws on a missing one, the catch below skips
				// setData, and the list keeps what it showed before, which is empty on first load.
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
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	
	
	@Override
	public void onLeftClick(View v) {
		// finish runs before overridePendingTransition, giving no enter animation and right_out
		// for the closing screen.
		finish();
		overridePendingTransition(0, R.anim.right_out); 
	}

	@Override
	public void onRightClick(View v) {
	}

}
