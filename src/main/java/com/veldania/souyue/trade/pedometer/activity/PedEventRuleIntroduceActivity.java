/*
 * Shows the details of one pedometer event as either its introduction (type 1) or its rules (type
 * 2), both taken from intent extras. onCreate reads the extras first, because initView picks the
 * title from the type. It then requests the detail URL for that id and type. getDataSuccess parses
 * the cached reply into an ActivityInfo and fills the image, name, address, participant count,
 * time and the web view.
 */
package com.veldania.souyue.trade.pedometer.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.veldania.liangx.R;
import com.veldania.souyue.bases.BaseActivity;
import com.veldania.souyue.trade.net.AQueryHelper;
import com.veldania.souyue.trade.net.TradeUrlConfig;
import com.veldania.souyue.trade.pedometer.model.ActivityInfo;
import com.veldania.souyue.trade.util.TradeFileUtils;
import com.veldania.souyue.trade.util.TradeStringUtil;
import com.veldania.souyue.ui.webview.CustomWebView;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * 活动介绍 / 活动规则
 */
public class PedEventRuleIntroduceActivity extends BaseActivity {
    private AQuery aquery;
    private CustomWebView webView;
    private TextView txtName;
    private TextView txtAddress;
    private TextView txtPersonNum;
    
    /**
     * Defaults to 1; a value other than 1 or 2 still goes into the request, but the title text is
     * left unset.
     */
    private int type;
    private String mActivityID;

    private TextView mTxtTime;
    private TextView mTxtTitle;
    
    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.trade_ped_activity_introduce);
        aquery = new AQuery(this);
        initFromIntent();
        initView();

        getActivityData();
    }
    
    private void initView() {
        txtName = (TextView) findViewById(R.id.activity_name);
        txtAddress = (TextView) findViewById(R.id.activity_address);
        txtPersonNum = (TextView) findViewById(R.id.activity_personNum);
        webView = (CustomWebView) findViewById(R.id.webView);
        mTxtTitle = (TextView) findViewById(R.id.activity_bar_title);
        mTxtTitle.setVisibility(View.VISIBLE);
        if(type == 1) {
            mTxtTitle.setText("活动介绍");
        } else if(type == 2) {
            mTxtTitle.setText("活动规则");
        }
        mTxtTime = (TextView) findViewById(R.id.txtTime);
    }

    /**
     * 获取活动详情数据
     */
    private void getActivityData() {

        String url = TradeUrlConfig.TRADE_PED_ACTIVITY_DETAIL;
        // The id and type are appended as query parameters, e.g. "aid=12&type=2".
        url = url + "aid=" + mActivityID + "&type=" + type;
        AQueryHelper.loadOrHistoryData(aquery, url,
                this, "getDataSuccess", true);
    }

    public void getDataSuccess(String url, File cacheFile, AjaxStatus status) {
        // Only a 200 status fills the views; any other status leaves the page empty.
        if(status.getCode() == 200) {
            try {
                String json = TradeFileUtils.readDataFromFile(cacheFile);
                JSONObject jsonObject = new JSONObject(json);
                ActivityInfo activityInfo = ActivityInfo.newInstanceWithStr(jsonObject);
                aquery.id(R.id.trade_ped_activitybg).image(activityInfo.active_image, true,
                        true, 0, R.drawable.trade_img_def, null, AQuery.FADE_IN);
                // The "地点：" prefix counts toward the 30-character limit of the truncation.
                txtAddress.setText(TradeStringUtil.truncate("地点：" + activityInfo.active_address, 30));
                txtName.setText(activityInfo.active_name);
                // The count is shown in red, followed by "人" in grey.
                txtPersonNum.setText(Html.fromHtml("<font color='#fe0101'>"
                        + activityInfo.activeNums + "</font><font color='#7e7e7e'>人</font>"));
                mTxtTime.setText(convertToTime(activityInfo.active_time));
                webView.loadUrl(activityInfo.url);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
    
    /**
     * Parses and re-formats with the same pattern, so a single-digit hour gains a leading zero and
     * trailing text such as seconds is dropped; text that does not match throws ParseException,
     * which getDataSuccess catches.
     */
    private String convertToTime(String time) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date dd = format.parse(time);
        return format.format(dd);
    }
    
    private void initFromIntent() {
        type = getIntent().getIntExtra("type", 1);
        mActivityID = getIntent().getStringExtra("activityID");
        
    }
}
