/*
 * Loads in two steps. First come the contacts who sent inquiries to the signed-in user, then the
 * inquiries from the contact the strip has selected. onLoadFromError starts step one for both the
 * first load and retries. onContactsLoaded fills the strip and triggers loadInquiries, whose
 * result replaces the list below. Tapping a contact changes the selection and repeats only step
 * two; both requests share one AQuery.
 */
package com.veldania.souyue.trade.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.veldania.liangx.R;
import com.veldania.souyue.trade.adapter.InquiryAdapter;
import com.veldania.souyue.trade.adapter.InquiryGalleryAdapter;
import com.veldania.souyue.trade.model.InquiryContact;
import com.veldania.souyue.trade.model.InquiryMsg;
import com.veldania.souyue.trade.net.AQueryHelper;
import com.veldania.souyue.trade.net.TradeUrlConfig;
import com.veldania.souyue.trade.ui.helper.LoadingHelp;
import com.veldania.souyue.trade.util.JSONUtil;
import com.veldania.souyue.trade.util.TradeFileUtils;
import com.veldania.souyue.utils.SYUserManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的供求: the contacts who sent the signed-in user inquiries, in a strip with one picked, and the
 * picked contact's inquiries below.
 */
public class InquiryActivity extends AbstractBaseActivity implements AdapterView.OnItemClickListener {

	private InquiryGalleryAdapter contacts;
	private InquiryAdapter inquiries;
	private AQuery aquery;
	/**
	 * Read once when the activity object is created, before onCreate, so every request of this
	 * instance uses that id.
	 */
	private final String uid = SYUserManager.getInstance().getUserId();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trade_inquiry);
		navi.setTitle(getIntent().getStringExtra("title"));
		aquery = new AQuery(this);
		contacts = new InquiryGalleryAdapter(this);
		inquiries = new InquiryAdapter(this);
		GridView strip = (GridView) findViewById(R.id.inquiry_contacts);
		strip.setAdapter(contacts);
		strip.setOnItemClickListener(this);
		((ListView) findViewById(R.id.inquiry_list)).setAdapter(inquiries);
		onLoadFromError(loadingHelp);
	}

	@Override
	public void onLoadFromError(LoadingHelp help) {
		help.onLoading();
		AQueryHelper.loadOrHistoryData(aquery, TradeUrlConfig.INQUIRY_CONTACTS + "?uid=" + uid, this, "onContactsLoaded", true);
	}

	public void onContactsLoaded(String url, File file, AjaxStatus status) {
		try {
			JSONArray array = new JSONObject(TradeFileUtils.readDataFromFile(file)).getJSONArray("list");
			// With no contacts the tip replaces the loading view and no inquiry request is sent.
			if (array.length() == 0) {
				loadingHelp.showOtherTipNoProgress(R.string.inquiry_none);
				return;
			}
			List<InquiryContact> list = new ArrayList<InquiryContact>();
			for (int i = 0; i < array.length(); i++) {
				list.add(new InquiryContact());
				// list.get(i) is the instance just added, so the i-th JSON object is paired with
				// the i-th new contact.
				JSONUtil.newInstaceFromJson(array.getJSONObject(i), list.get(i));
			}
			// addToEnd appends and refreshes the strip; the selected uid used next comes from this
			// adapter.
			contacts.addToEnd(list);
			loadInquiries();
		} catch (Exception e) {
			loadingHelp.onError();
		}
	}

	/**
	 * The sender is whatever contacts.getSelectedUid() returns at call time, so the contacts must
	 * be loaded first.
	 */
	private void loadInquiries() {
		AQueryHelper.loadOrHistoryData(aquery, TradeUrlConfig.INQUIRY_LIST + "?uid=" + uid + "&sender=" + contacts.getSelectedUid(), this,
				"onInquiriesLoaded", true);
	}

	public void onInquiriesLoaded(String url, File file, AjaxStatus status) {
		try {
			JSONArray array = new JSONObject(TradeFileUtils.readDataFromFile(file)).getJSONArray("list");
			List<InquiryMsg> list = new ArrayList<InquiryMsg>();
			for (int i = 0; i < array.length(); i++) {
				list.add(new InquiryMsg());
				JSONUtil.newInstaceFromJson(array.getJSONObject(i), list.get(i));
			}
			// Clearing before adding makes a contact switch replace the old inquiries instead of
			// appending to them.
			inquiries.clearData();
			inquiries.addToEnd(list);
			loadingHelp.dismiss();
		} catch (Exception e) {
			// An error here also shows the error state, and its retry restarts from the contacts
			// request.
			loadingHelp.onError();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		contacts.setSelected(contacts.getItem(position).uid);
		// No loading view is shown for this reload; the old inquiries stay until the response
		// replaces them.
		loadInquiries();
	}
}
