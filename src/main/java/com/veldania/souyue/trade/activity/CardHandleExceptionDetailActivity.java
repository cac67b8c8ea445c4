/*
 * Shows one attendance exception request, passed in the intent as a serialized
 * CardHandleExceptionItem, and lets a reviewer approve or reject it. onCreate binds the views and
 * then fills them from the item, showing up to three attachment thumbnails whose URLs come from
 * splitting item.pics. Tapping a thumbnail opens CardExceptionAccessoryWatch at that index, and
 * tapping the address opens a map when both coordinates are present. Approve or reject first asks
 * for confirmation, then stores the matching endpoint in currentUrl and posts the card and user
 * ids. The response callback closes the screen when the server reports the request already handled
 * or the action done.
 */
package com.veldania.souyue.trade.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.veldania.liangx.R;
import com.veldania.souyue.bases.BaseActivity;
import com.veldania.souyue.ent.ui.UIHelper;
import com.veldania.souyue.module.User;
import com.veldania.souyue.trade.model.CardHandleExceptionItem;
import com.veldania.souyue.trade.model.CardUser;
import com.veldania.souyue.trade.net.AQueryHelper;
import com.veldania.souyue.trade.net.ILoadData;
import com.veldania.souyue.trade.net.TradeUrlConfig;
import com.veldania.souyue.trade.ui.CommonProgressDialog;
import com.veldania.souyue.trade.ui.helper.DialogHelper;
import com.veldania.souyue.trade.ui.helper.ToastHelper;
import com.veldania.souyue.trade.util.CardExceptionHandle;
import com.veldania.souyue.trade.util.TradeFileUtils;
import com.veldania.souyue.utils.SYUserManager;
import com.veldania.souyue.utils.StringUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpStatus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 考勤异常处理
 */
public class CardHandleExceptionDetailActivity extends BaseActivity implements
		View.OnClickListener, ILoadData {

	private User mUser;
	private TextView titleTv;
	private AQuery mAquery;
	private ImageView imageView1;
	private ImageView imageView2;
	private ImageView imageView3;
	/**
	 * Attachment URLs from item.pics; index i maps to imageView1, imageView2 or imageView3 and is
	 * also the start position sent to the full-screen viewer.
	 */
	private String[] picUrls;
	private LinearLayout layout;
	private TextView txtApplicationTime;
	private TextView txtCardTime;
	private TextView txtCardAddress;
	private TextView txtCardExceptionType;
	private TextView txtUserName;
	private TextView txtDepartment;
	private TextView txtExceptionType;
	private TextView txtCardExceptionIllustrate;
	private Button btnAgree, btnRefuse;
	private CardHandleExceptionItem item;
	/**
	 * Set by the confirm dialog just before loadOrHistoryData, so the request goes to whichever
	 * endpoint, pass or refuse, was confirmed last.
	 */
	private String currentUrl; // 打卡异常 通过or拒绝
	private CommonProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trade_card_exceptiondetail_layout);
		initView();
		handleViewBusiness();
	}

	private void initView() {
		txtCardExceptionType = (TextView) findViewById(R.id.cardExceptionType);
		titleTv = (TextView) findViewById(R.id.activity_bar_title);
		mAquery = new AQuery(this);
		txtUserName = (TextView) findViewById(R.id.txtUserName);
		txtDepartment = (TextView) findViewById(R.id.txtDepartment);
		txtExceptionType = (TextView) findViewById(R.id.txtExceptionType);
		imageView1 = (ImageView) findViewById(R.id.img01);
		imageView2 = (ImageView) findViewById(R.id.img02);
		imageView3 = (ImageView) findViewById(R.id.img03);
		btnAgree = (Button) findViewById(R.id.btnagree);
		btnRefuse = (Button) findViewById(R.id.btnrefuse);
		mUser = SYUserManager.getInstance().getUser();
		// The "item" extra is required; every later step reads from it.
		item = (CardHandleExceptionItem) getIntent().getSerializableExtra(
				"item");
		// The regex matches the literal separator "|||"; "a|||b" gives ["a","b"], and "a||||||c"
		// gives ["a","","c"], whose empty middle entry keeps imageView2 hidden below. Java drops
		// trailing empty strings, so "a|||" gives just ["a"].
		picUrls = item.pics.split("\\|\\|\\|");
		layout = (LinearLayout) findViewById(R.id.card_exception_detail_layout);
		txtCardTime = (TextView) findViewById(R.id.cardTime);
		txtCardAddress = (TextView) findViewById(R.id.cardAddress);
		txtCardExceptionIllustrate = (TextView) findViewById(R.id.cardExceptionIllustrate);
		txtApplicationTime = (TextView) findViewById(R.id.cardApplicationTime);
	}

	private void handleViewBusiness() {
		titleTv.setText(R.string.trade_card_exceptiondetail);
		if (item != null) {

			txtCardExceptionType.setText(item.chongxiao);
			txtUserName.setText(item.name);
			txtDepartment.setText(item.department);
			txtExceptionType.setText(CardExceptionHandle.getCardException(item.isException));
			// Day and time are joined by one space into a single label.
			txtCardTime.setText(item.cardDay + " " + item.cardTime);
			txtCardAddress.setText(item.position);
			txtCardExceptionIllustrate.setText(item.message);
			txtApplicationTime.setText(item.sqTime);
			// All three thumbnails start hidden so only slots with a non-empty URL appear; with
			// one URL only imageView1 shows.
			imageView1.setVisibility(View.GONE);
			imageView2.setVisibility(View.GONE);
			imageView3.setVisibility(View.GONE);
			// Indexes above 2 match none of the branches, so at most three images ever show.
			for (int i = 0; i < picUrls.length; i++) {
				if (!"".equals(picUrls[i]) && i == 0) {
					imageView1.setVisibility(View.VISIBLE);
					imageView1.setBackgroundResource(0);
					// AQuery caches in memory and on file, loads at full size (target width 0),
					// shows the default exception drawable if loading fails, and fades the image
					// in.
					mAquery.id(imageView1).image(picUrls[i], true, true, 0,
									R.drawable.trade_card_default_exception, null,
									AQuery.FADE_IN);
					// Only visible thumbnails get a click listener, so hidden slots never open the
					// viewer.
					imageView1.setOnClickListener(this);
				}
				if (!"".equals(picUrls[i]) && i == 1) {
					imageView2.setVisibility(View.VISIBLE);
					imageView2.setBackgroundResource(0);
					mAquery.id(imageView2).image(picUrls[i], true, true, 0,
							R.drawable.trade_card_default_exception, null,
							AQuery.FADE_IN);
					imageView2.setOnClickListener(this);
				}
				if (!"".equals(picUrls[i]) && i == 2) {
					imageView3.setVisibility(View.VISIBLE);
					imageView3.setBackgroundResource(0);
					mAquery.id(imageView3).image(picUrls[i], true, true, 0,
							R.drawable.trade_card_default_exception, null,
							AQuery.FADE_IN);
					imageView3.setOnClickListener(this);
				}
			}
		}
		// Only a request whose cardStatus is "0" keeps the approve and refuse buttons; any other
		// status shows the details read-only.
		if(!"0".equals(item.cardStatus)){
			btnAgree.setVisibility(View.GONE);
			btnRefuse.setVisibility(View.GONE);
		}
		btnAgree.setOnClickListener(this);
		btnRefuse.setOnClickListener(this);
		txtCardAddress.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		 case R.id.cardAddress:
			// Both coordinates must be non-empty numeric text, because Double.parseDouble reads
			// them; longitude is passed before latitude.
			if(StringUtils.isNotEmpty(item.logitude)&&StringUtils.isNotEmpty(item.latitude)){
				UIHelper.goToMapLocation(this,item.position,"",
				    Double.parseDouble(item.logitude),Double.parseDouble(item.latitude),item.position,"打卡位置");
			}
		    break;
		case R.id.img01:
			// The whole URL array goes along so the viewer can page through it; the index only
			// picks the starting image.
			showBigImage(0, picUrls);
			break;
		case R.id.img02:
			showBigImage(1, picUrls);
			break;
		case R.id.img03:
			showBigImage(2, picUrls);
			break;
		case R.id.btnagree:
			DialogHelper.showAlert(CardHandleExceptionDetailActivity.this,
					R.string.trade_card_exception_agree_dialog_content,
					R.string.trade_card_exception_dialog_title,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(
								DialogInterface dialog, int which) {
							// currentUrl must be set before loadOrHistoryData, which reads it to
							// pick the endpoint.
							currentUrl = TradeUrlConfig.TRADE_CARD_EXCEPTION_PASS;
							loadOrHistoryData();
						}
					}, new DialogInterface.OnClickListener() {
						// Cancel only closes the dialog; no request is sent.
						@Override
						public void onClick(
								DialogInterface dialog, int which) {
						}
					});
			break;
		case R.id.btnrefuse:
			DialogHelper.showAlert(CardHandleExceptionDetailActivity.this,
					R.string.trade_card_exception_refuse_dialog_content,
					R.string.trade_card_exception_dialog_title,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(
								DialogInterface dialog, int which) {
							currentUrl = TradeUrlConfig.TRADE_CARD_EXCEPTION_REFUSE;
							loadOrHistoryData();
						}
					}, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(
								DialogInterface dialog, int which) {
						}
					});
			break;
		}

	}

	private void showBigImage(int position, String[] url) {
		Intent intent = new Intent(this,
				CardExceptionAccessoryWatch.class);
		intent.putExtra("url", url);
		// The detail layout's current width in pixels is passed for the viewer to size images.
		intent.putExtra("width", layout.getWidth());
		intent.putExtra("position", position);
		startActivity(intent);
	}
	@Override
	public void loadOrHistoryData() {
		// createDialog returns a new dialog on each call; the callback dismisses the one kept here.
		progressDialog = CommonProgressDialog.createDialog(this);
		progressDialog.show();
		Map<String, Object> params = new HashMap<String, Object>();
		// cid identifies the exception record; uid comes from the CardUser that CardIndexActivity
		// stores after its home check.
		params.put("cardid", item.cid);
		params.put("userid", CardUser.getCardUser().uid);
		// The method name passed matches onloadOrHistoryDataCallback below.
		AQueryHelper.loadOrHistoryData(mAquery, currentUrl, params, this,"onloadOrHistoryDataCallback", true);
	}

	@Override
	public void onloadOrHistoryDataCallback(String url, File cacheFile,AjaxStatus status) {
		// Dismissed first so the spinner closes whatever the outcome; a non-200 status ends here
		// and leaves the screen open to try again.
		progressDialog.dismiss();
		if (status.getCode() == HttpStatus.SC_OK) {
			try {
				String info = TradeFileUtils.readDataFromFile(cacheFile);
				JSONObject jsonObject = new JSONObject(info);
				// get throws JSONException when a key is missing; that is caught below and the
				// screen stays open.
				String cardStatus = jsonObject.get("status").toString();
				String examine = jsonObject.get("examine").toString();
				// examine "0" shows a toast and finishes; status "true" finishes without a toast.
				if("0".equals(examine)){
					ToastHelper.getInstance().show("该考勤异常已被处理");
					CardHandleExceptionDetailActivity.this.finish();
				}
				if(cardStatus.equals("true")){
					CardHandleExceptionDetailActivity.this.finish();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
