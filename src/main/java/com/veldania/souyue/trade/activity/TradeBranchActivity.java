/*
 * Shows a list of branch offices. onCreate builds the navigation bar and an empty list backed by
 * TradeBranchAdapter, then requests the branch URL through AQueryHelper with an empty form body.
 * When the reply arrives, getBranchDataSuccess reads the returned file as a JSON array, turns each
 * element into a CompanyInfo and hands the whole list to the adapter. The list stays empty until
 * that callback runs, and the adapter must already exist when it does.
 */
package com.veldania.souyue.trade.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.veldania.liangx.R;
import com.veldania.souyue.bases.BaseActivity;
import com.veldania.souyue.trade.adapter.TradeBranchAdapter;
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
 * 分支机构
 * </p>
 */

public class TradeBranchActivity extends BaseActivity implements NaviBarHelper.OnTopNaviBarClickListener{
	
	protected NaviBarHelper navi;
	private ListView one_touch_call_lv;
	/**
	 * Rebuilt from scratch on each reply, and handed to the adapter only once the whole JSON array
	 * has parsed.
	 */
	private ArrayList<CompanyInfo> companyInfoList;
	private TradeBranchAdapter adapter;
	private LinearLayout ll_on_touch_call;
	private AQuery aQuery = new AQuery(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.one_touch_call_activity);
		
		// initView must run first, because it creates the adapter that the data callback writes
		// into.
		initView();
		
		getBranchData();
	}

	private void initView() {
		navi = new NaviBarHelper(this, "分支机构");
		navi.showLeft();
		navi.setListener(this);
		navi.hideRightBtn();
		
		one_touch_call_lv = (ListView) findViewById(R.id.one_touch_call_lv);
		adapter = new TradeBranchAdapter(mContext);
		one_touch_call_lv.setAdapter(adapter);
	}
	
	private void getBranchData() {
		try {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// The parameter list is empty, so the posted form body carries no fields; an
			// unsupported encoding is the only checked failure here.
			HttpEntity entity = new UrlEncodedFormEntity(params, "UTF-8");
			Map<String, Object> param = new HashMap<String, Object>();
			param.put("%entity", entity);
			// The callback is named by a string, so getBranchDataSuccess must keep its exact name,
			// public access and (String, File, AjaxStatus) signature or it will not be found.
			AQueryHelper.loadOrHistoryData(aQuery, TradeUrlConfig.TRADE_BRANCH,
					param, this, "getBranchDataSuccess", true);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Runs when AQueryHelper delivers the response; the body is read from the given file, not from
	 * a string in memory.
	 */
	public void getBranchDataSuccess(String url, File file, AjaxStatus status) {
		
		String json = TradeFileUtils.readDataFromFile(file);
		Log.e("test", json);
		try {
			companyInfoList = new ArrayList<CompanyInfo>();
			JSONArray jsonArr = new JSONArray(json);
			for (int i = 0; i < jsonArr.length(); i++) {
				JSONObject jsonObj = jsonArr.getJSONObject(i);
				CompanyInfo companyInfo = new CompanyInfo();
				// getString throws JSONException when a key is absent in any element, which aborts
				// the loop and skips setData. For example, a missing fax on the third branch drops
				// all branches and leaves the adapter with its previous data.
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
		// finish is called before overridePendingTransition, so no enter animation plays and the
		// closing screen uses right_out.
		finish();
		overridePendingTransition(0, R.anim.right_out); 
	}

	@Override
	public void onRightClick(View v) {
	}

}
