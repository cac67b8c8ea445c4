/*
 * Shows the home screen of the "百日万步" event. Each tappable area opens an event page: the web pages
 * load in WebSrcViewActivity with request code 18 and a slide-in transition, and two panels open
 * search-result pages. On each resume the step tool image is chosen from the stored
 * "stepDetectorState" flag. Tapping it opens the pedometer home for users of type "1" with a
 * non-empty name; anyone else goes to login.
 */
package com.veldania.souyue.trade.pedometer.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldania.liangx.R;
import com.veldania.souyue.activity.WebSrcViewActivity;
import com.veldania.souyue.bases.BaseActivity;
import com.veldania.souyue.module.User;
import com.veldania.souyue.trade.net.TradeUrlConfig;
import com.veldania.souyue.trade.pedometer.view.PopImageView;
import com.veldania.souyue.trade.util.TradeSharedPreferences;
import com.veldania.souyue.utils.IntentUtil;
import com.veldania.souyue.utils.SYUserManager;

public class StepIndexActivity extends BaseActivity implements View.OnClickListener {
	ViewGroup eventRanklist;
	ViewGroup eventExplain;
	ViewGroup eventRanklist1;
	PopImageView step_gauge_tool;
	ViewGroup honor_roll_view;
	ImageView eventApplyLayout;
	User user;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.step_index);
		TextView titleTv = (TextView) this.findViewById(R.id.activity_bar_title);
		titleTv.setVisibility(View.VISIBLE);
		titleTv.setText("百日万步");
		honor_roll_view = (ViewGroup) findView(R.id.honor_roll_view);
		honor_roll_view.setOnClickListener(this);
		eventApplyLayout = (ImageView) findView(R.id.eventApplyLayout);
		eventApplyLayout.setOnClickListener(this);
		eventRanklist = (ViewGroup) findView(R.id.eventRanklist);
		eventRanklist.setOnClickListener(this);
		eventRanklist1 = (ViewGroup) findView(R.id.eventRanklist1);
		eventRanklist1.setOnClickListener(this);
		eventExplain = (ViewGroup) this.findView(R.id.eventExplain);
		eventExplain.setOnClickListener(this);
		user = SYUserManager.getInstance().getUser();
		// Its images and tap action are set in onResume, not here.
		step_gauge_tool = (PopImageView)this.findView(R.id.step_gauge_tool);
	}

	@Override
	public void onClick(View v) {
		// One intent is built for every click, but only the three web-page cases use it.
		Intent intent = new Intent(mContext, WebSrcViewActivity.class);
		switch (v.getId()) {
		case R.id.eventApplyLayout:
			// The sign-up address comes from preferences when present, otherwise from the default
			// constant.
			String url = TradeSharedPreferences.getInstance().getString(
					"key_ped_signup_url",
					TradeUrlConfig.PED_DEFAULT_SIGNUP_URL);
			intent.putExtra("page_type", "nopara");
			intent.putExtra("sourceUrl", url);
			exActivityAnimation(mContext, intent, 18);
			break;

		case R.id.eventRanklist:
			intent.putExtra("page_type", "nopara");
			intent.putExtra("sourceUrl", TradeUrlConfig.PED_INDIVIDUAL_RANK);
			exActivityAnimation(mContext, intent, 18);
			break;

		case R.id.eventRanklist1:
			intent.putExtra("page_type", "nopara");
			intent.putExtra("sourceUrl", TradeUrlConfig.PED_STEPINDEX_UNITNUMBER);
			exActivityAnimation(mContext, intent, 18);
			break;

		case R.id.honor_roll_view:
			// Opens a search-result page with the given title and ID string.
			IntentUtil.gotoSouYueSRP(this, "百日万步光荣榜", "6886f961a9c3b856bc35b9b3f15ef819", "");
			break;

		case R.id.eventExplain:
			IntentUtil.gotoSouYueSRP(this, "百日万步问答", "cc41b6d4257b25755356fd4575efff7c", "");
			break;

		default:
			break;
		}
	}
	
	/**
	 * Does nothing unless the context is an Activity. The transition is set right after the start
	 * call, which must come first for it to apply.
	 */
	private static void exActivityAnimation(final Context context,final Intent intent, final int requestCode){
		if(null != context && context instanceof Activity){
			final Activity activity = (Activity) context;
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {	
					activity.startActivityForResult(intent, requestCode);
					activity.overridePendingTransition(R.anim.left_in, R.anim.left_out);
				}
			});
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Re-read on every resume, so the image pair follows a change made on another screen;
		// without the flag the tool images are shown.
		if(sysp.getBoolean("stepDetectorState", false)){
			step_gauge_tool.setBitmap(R.drawable.step_jibuqi_default, R.drawable.step_jibuqi_press,  new PopImageView.ImageViewBack() {
					@Override
					public void callBack() {
						// The user is looked up again at tap time, since login may have happened
						// after this screen resumed.
						user = SYUserManager.getInstance().getUser(); 
						if(!TextUtils.isEmpty(user != null && "1".equals(user.userType()) ? user.name() : null)){
							IntentUtil.gotoPedHomeActivity(mContext, "百日万步");
						}else{
							IntentUtil.gotoLogin(mContext,"ped", "", "百日万步", "");
						}
					}
				});
		}else{
			step_gauge_tool.setBitmap(R.drawable.step_jibugongju_default, R.drawable.step_jibugongju_press,  new PopImageView.ImageViewBack() {
					@Override
					public void callBack() {
						user = SYUserManager.getInstance().getUser(); 
						if(!TextUtils.isEmpty(user != null && "1".equals(user.userType()) ? user.name() : null)){
							IntentUtil.gotoPedHomeActivity(mContext, "百日万步");
						}else{
							IntentUtil.gotoLogin(mContext,"ped", "", "百日万步", "");
						}
					}
			});
		}
	}
}
