/*
 * Personal and HR center of the attendance feature: it shows the card user's name, company and
 * avatar, with entries for exception handling, employee management, rules and location management.
 * Which entries appear depends on cardUser.uahority, read from the CardUser singleton in initView.
 * The avatar comes from AQuery's cache when present; otherwise it is downloaded. Either way it is
 * drawn with rounded corners. For authority "2" or "3", onResume requests the count of unhandled
 * exceptions, and the callback turns it into a badge on the exception entry.
 */
package com.veldania.souyue.trade.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.veldania.liangx.R;
import com.veldania.souyue.bases.BaseActivity;
import com.veldania.souyue.module.User;
import com.veldania.souyue.trade.model.CardUser;
import com.veldania.souyue.trade.net.AQueryHelper;
import com.veldania.souyue.trade.net.ILoadData;
import com.veldania.souyue.trade.net.TradeUrlConfig;
import com.veldania.souyue.trade.util.TradeCommonUtil;
import com.veldania.souyue.trade.util.TradeFileUtils;
import com.veldania.souyue.utils.SYUserManager;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpStatus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 人事管理
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class CardMoreHRManageActivity extends BaseActivity implements
		View.OnClickListener, ILoadData {

	private User mUser;
	private TextView titleTv,txtCardName;
	private AQuery mAquery;
	private CardUser cardUser;
	private ImageView imgEmployeeManage, imgHandleException, imgLocation,
			imgRule, userHeadimage;
	private TextView txtEmployeeManage, txtHandleException, txtLocation,
			txtRule, txtNoHandleNum,card_company_name;
	/**
	 * Cached avatar, or null when it must be downloaded; the download callback never assigns this
	 * field.
	 */
	private Bitmap tempBitmap = null;
	private View viewHandleException, viewEmployeeManage, viewRule, viewLocation,userHeadview,
			viewNohandleMessage;
	/**
	 * The SDK level decides between setBackgroundDrawable and setBackground when the badge is
	 * cleared.
	 */
	private int sdk = Build.VERSION.SDK_INT; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trade_card_personalcenter);
		initView();
		handleBusiness();
	}

	private void initView() {
		titleTv = (TextView) findViewById(R.id.activity_bar_title);
		userHeadimage = (ImageView) findViewById(R.id.trade_card_userimage);
		mUser = SYUserManager.getInstance().getUser();
		mAquery = new AQuery(this);
		cardUser = CardUser.getCardUser();
		txtCardName = (TextView) findViewById(R.id.txtCardName);
		card_company_name = (TextView) findViewById(R.id.card_company_name);
		// A cached avatar is shown at once; otherwise it is downloaded below.
		tempBitmap = mAquery.getCachedImage(mUser.image());
		viewHandleException = findViewById(R.id.card_HandleException);
		viewEmployeeManage = findViewById(R.id.hrEmployeeManage);
		viewRule = findViewById(R.id.hrRule);
		viewLocation = findViewById(R.id.hrPosition);
		userHeadview = findViewById(R.id.card_user_head);
		// Badge for the unhandled-exception count, inside the exception entry row.
		txtNoHandleNum = (TextView) viewHandleException.findViewById(R.id.txtNoHandleNum);
		// All four rows reuse one item layout, so each title and logo is looked up inside its own
		// row by the same ids.
		txtHandleException = (TextView) viewHandleException
				.findViewById(R.id.trade_card_hrTitle);
		txtEmployeeManage = (TextView) viewEmployeeManage
				.findViewById(R.id.trade_card_hrTitle);
		txtRule = (TextView) viewRule.findViewById(R.id.trade_card_hrTitle);
		txtLocation = (TextView) viewLocation.findViewById(R.id.trade_card_hrTitle);
		imgHandleException = (ImageView) viewHandleException
				.findViewById(R.id.trade_card_hrLogo);
		imgEmployeeManage = (ImageView) viewEmployeeManage
				.findViewById(R.id.trade_card_hrLogo);
		imgRule = (ImageView) viewRule.findViewById(R.id.trade_card_hrLogo);
		imgLocation = (ImageView) viewLocation.findViewById(R.id.trade_card_hrLogo);
	}

	private void handleBusiness() {
		titleTv.setText(R.string.trade_card_exceptionMoreDetail);
		if (null != userHeadimage && null != tempBitmap) {
			// A corner radius argument of 8 is used for both the cached and the downloaded avatar.
			userHeadimage.setImageBitmap(TradeCommonUtil
					.GetRoundedCornerBitmap(tempBitmap, 8));
		} else {
			mAquery.ajax(mUser.image(), File.class,
					new AjaxCallback<File>() {
						@Override
						public void callback(String url, File file,
								AjaxStatus status) {
							// A failed download gives no file and leaves the default avatar.
							if (file == null) {
								return;
							}
							// The decoded bitmap is kept in a local that shadows the field, so
							// tempBitmap stays null after a download.
							Bitmap tempBitmap = BitmapFactory
									.decodeFile(file.getAbsolutePath());
							userHeadimage
									.setImageBitmap(TradeCommonUtil
											.GetRoundedCornerBitmap(
													tempBitmap, 8));

						}
					});
		}
		viewHandleException.setOnClickListener(this);
		viewEmployeeManage.setOnClickListener(this);
		viewRule.setOnClickListener(this);
		viewLocation.setOnClickListener(this);
		userHeadview.setOnClickListener(this);
		txtHandleException.setText("考勤异常处理");
		txtEmployeeManage.setText("员工管理");
		txtRule.setText("考勤规则");
		txtLocation.setText("位置管理");
		imgEmployeeManage
				.setBackgroundResource(R.drawable.trade_card_emloyeemanage);
		imgHandleException
				.setBackgroundResource(R.drawable.trade_card_handle_exception);
		imgRule.setBackgroundResource(R.drawable.trade_card_rule);
		imgLocation.setBackgroundResource(R.drawable.trade_card_location);
		// Without a CardUser, name and company stay blank and all four entries stay visible.
		if(null != cardUser){
			txtCardName.setText(cardUser.uname);
			card_company_name.setText(cardUser.companyName);
			// 按权限隐藏管理入口
			if ("1".equals(cardUser.uahority)) {
				// Authority "1" hides all four entries; "2" or "4" leave only exception handling;
				// any other value, such as "3", keeps all four.
				viewHandleException.setVisibility(View.GONE);
				viewEmployeeManage.setVisibility(View.GONE);
				viewRule.setVisibility(View.GONE);
				viewLocation.setVisibility(View.GONE);
			} else if ("2".equals(cardUser.uahority)||"4".equals(cardUser.uahority)) {
				viewEmployeeManage.setVisibility(View.GONE);
				viewRule.setVisibility(View.GONE);
				viewLocation.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.card_HandleException:
			intent = new Intent(this, CardExceptionHandleActivity.class);
			startActivity(intent);
			break;
		case R.id.hrEmployeeManage:
			intent = new Intent(this, CardUserMangerActivity.class);
			startActivity(intent);
			break;
		case R.id.hrRule:
			// Rules have no screen here; the tap only shows a toast.
			Toast.makeText(this, "该功能请在后台设置", Toast.LENGTH_LONG).show();
			break;
		case R.id.hrPosition:
			intent = new Intent(this, CardAddressManagerActivity.class);
			startActivity(intent);
			break;
		case R.id.card_user_head:
			intent = new Intent(this, CardPersonDetailActivity.class);
			startActivity(intent);
			break;

		}

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Only authority "2" or "3" fetches the pending count, here, after onCreate too, and on
		// returning from the exception handling screen.
		if (null != cardUser && ("2".equals(cardUser.uahority) || "3".equals(cardUser.uahority))) {
			loadOrHistoryData();
		}
	}

	@Override
	public void loadOrHistoryData() {
		Map<String, Object> params = new HashMap<String, Object>();
		// cardUser is non-null here because onResume, the caller shown, checks it first.
		params.put("uid", cardUser.uid);
		AQueryHelper.loadOrHistoryData(mAquery,
				TradeUrlConfig.TRADE_CARD_EXCEPTION_NUM, params, this,
				"onloadOrHistoryDataCallback", true);
	}

	@SuppressLint("NewApi")
	@Override
	public void onloadOrHistoryDataCallback(String url, File cacheFile,
			AjaxStatus status) {
		if (status.getCode() == HttpStatus.SC_OK) {
			try {
				String info = TradeFileUtils.readDataFromFile(cacheFile);
				JSONObject jsonObject = new JSONObject(info);
				// getString throws JSONException when "undo" is missing; that is caught and the
				// badge keeps its previous state.
				String undoNum = jsonObject.getString("undo");
				// An empty value leaves the badge unchanged, and parseInt is never reached.
				if (!"".equals(undoNum)) {
					if (Integer.parseInt(undoNum) > 0) {
						txtNoHandleNum.setVisibility(View.VISIBLE);
						if (Integer.parseInt(undoNum) > 99) {
							// The background is cleared first and then the resource is set; the
							// API split is why the class carries TargetApi and this method
							// SuppressLint.
							if (sdk < Build.VERSION_CODES.JELLY_BEAN) {  
								txtNoHandleNum.setBackgroundDrawable(null);  
				            } else {  
				            	txtNoHandleNum.setBackground(null);  
				            } 
							// Above 99 the text is cleared and the drawable alone stands for the
							// count; "150" shows the image with no digits.
							txtNoHandleNum.setText("");
							txtNoHandleNum
									.setBackgroundResource(R.drawable.trade_card_morethan99);
						} else {
							if (sdk < Build.VERSION_CODES.JELLY_BEAN) {  
								txtNoHandleNum.setBackgroundDrawable(null);  
				            } else {  
				            	txtNoHandleNum.setBackground(null);  
				            } 
							txtNoHandleNum
							.setBackgroundResource(R.drawable.trade_card_more_numbg);
							// From 1 to 99 the count itself is shown; "7" shows 7 on the number
							// background.
							txtNoHandleNum
									.setText(undoNum);
						}
					} else {
						// Zero or a negative count hides the badge, so after all exceptions are
						// handled the next onResume clears it.
						txtNoHandleNum.setVisibility(View.GONE);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
