/*
 * Lets the user copy the pedometer database file between the device and a cloud copy. On creation
 * it asks the server for the cloud copy's version and URL, and the reply fills mServerVersion and
 * mServerUrl. The upload and download buttons compare those values with the locally stored version
 * and ask for confirmation before an older copy overwrites a newer one. Upload sends the file
 * through Http, and uploadSuccess then registers the returned URL and the version with a second
 * request. Download writes to a side file that downLoadSuccess swaps in. Both paths save the
 * version and an update flag in shared preferences under keys prefixed by the user name.
 */
package com.veldania.souyue.trade.pedometer.activity;

import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.veldania.liangx.R;
import com.veldania.souyue.bases.BaseActivity;
import com.veldania.souyue.module.User;
import com.veldania.souyue.net.DeviceInfo;
import com.veldania.souyue.net.Http;
import com.veldania.souyue.trade.net.AQueryHelper;
import com.veldania.souyue.trade.net.ILoadData;
import com.veldania.souyue.trade.net.TradeUrlConfig;
import com.veldania.souyue.trade.pedometer.db.TradeDBUtil;
import com.veldania.souyue.trade.pedometer.utils.PedUtils;
import com.veldania.souyue.trade.ui.helper.DialogHelper;
import com.veldania.souyue.trade.ui.helper.ToastHelper;
import com.veldania.souyue.trade.util.TradeFileUtils;
import com.veldania.souyue.trade.util.TradeSharedPreferences;
import com.veldania.souyue.utils.FastDoubleCliceUtils;
import com.veldania.souyue.utils.SYUserManager;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * 数据同步
 */
public class PedDataSyncActivity extends BaseActivity implements View.OnClickListener, ILoadData {
    
    
    private AQuery aquery;
    private Http http;
    private Button btn_upload;
    private Button btn_download;
    //数据库版本标志 初始值为1
    private float tradePedDBVersion = 1;
    //数据库服务器更新标志 初始值为0 上传或下载成功后置为1
    private int tradePedUpdateFlag = 0;
    //工具类 用于存储 获取配置
    private TradeSharedPreferences sysp = TradeSharedPreferences.getInstance();
    
    /**
     * Holds null until the version reply arrives, "" when the server reports no file, and
     * otherwise the URL that a download fetches; uploadSuccess also sets it.
     */
    private String mServerUrl;
    /**
     * Stays 0 until the version reply or a successful upload sets it, so an upload before then
     * never asks for confirmation.
     */
    private float mServerVersion;
    /**
     * Absolute path of trade_ped.db; it is both the upload source and the base name of the
     * ".download" side file.
     */
    private String localDBPath;
    private TextView mTxtServer;
    private TextView mTxtLocal;
    private TextView mTxtProgress;

    // 顶部标题
    private TextView mTxtTitle;
    // 同步动画容器
    private LinearLayout mLinearLayout;
    private AnimationDrawable anim;
    /**
     * Read once in onCreate; initView and the requests call userName() on it, so it must be
     * non-null when the activity starts.
     */
    private User mUser;
    //配置存储键 用于区分不同用户
    private String mPedDBVersionKey;
    private String mPedDBFlagKey;
    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.trade_ped_datasync);
        http = new Http(this);
        aquery = new AQuery(this);
        mUser = SYUserManager.getInstance().getUser();
        // Must run after mUser is set, because it builds the preference keys from the user name.
        initView();
        // Type "2" asks only for the cloud version; the reply arrives in
        // onloadOrHistoryDataCallback.
        loadOrHistoryData("", "2");
    }
    
    private void initView() {
        mPedDBVersionKey = mUser.userName() + "DBVersion";
        mPedDBFlagKey = mUser.userName() + "pedUpdateFlag";
        // Rounds the stored version to one decimal, e.g. a stored "2.25" becomes 2.2 or 2.3 per
        // DecimalFormat's half-even rounding, and "1.0" stays 1.0. The point is a dot whatever the
        // device's language, as parseFloat reads it.
        DecimalFormat df = new DecimalFormat("#.0", DecimalFormatSymbols.getInstance(Locale.US));
        tradePedDBVersion = Float.parseFloat(df.format(Double
                .parseDouble(sysp.getString(mPedDBVersionKey, "1.0"))));
        // The flag is read here, but this class only writes it afterwards.
        tradePedUpdateFlag = sysp.getInt(mPedDBFlagKey,
                0);
        localDBPath = getApplicationContext().getDatabasePath("trade_ped.db").getAbsolutePath();
        mTxtTitle = (TextView) findViewById(R.id.activity_bar_title);
        mTxtTitle.setVisibility(View.VISIBLE);
        mTxtTitle.setText("数据同步");
        mTxtServer = (TextView) findViewById(R.id.txtServerVersion);
        mTxtLocal = (TextView) findViewById(R.id.txtLocalVersion);
        mTxtProgress = (TextView) findViewById(R.id.txtProgress);
        mTxtLocal.setText("本地版本 " + tradePedDBVersion);
        btn_upload = (Button) findViewById(R.id.btn_upload);
        btn_download = (Button) findViewById(R.id.ped_download);
        btn_upload.setOnClickListener(this);
        btn_download.setOnClickListener(this);
        mLinearLayout = (LinearLayout) findViewById(R.id.linearAnimation);
        // The background is set from the animation resource and then read back as an
        // AnimationDrawable, so showAnim and stopAnim drive the same drawable.
        mLinearLayout.setBackgroundResource(R.anim.trade_ped_datasync);
        anim = (AnimationDrawable) mLinearLayout.getBackground();
    }
    
    private void showAnim() {
        mLinearLayout.setVisibility(View.VISIBLE);
        anim.start();
    }
    
    /**
     * The container is hidden only while the animation runs, so a second call leaves its
     * visibility as it is.
     */
    private void stopAnim() {
        if (anim.isRunning()) {
            anim.stop();
            mLinearLayout.setVisibility(View.GONE);
        }
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_upload:
                // Each branch first passes the fast double click guard, so a quick repeat tap
                // starts no second transfer.
                if (!FastDoubleCliceUtils.isFastDoubleClick()) {
                    // A local 1.0 against a cloud 2.0 asks before overwriting, while 2.0 against
                    // 2.0, or any local version before the version reply, uploads at once.
                    if (tradePedDBVersion < mServerVersion) {
                        DialogHelper
                                .showAlert(PedDataSyncActivity.this, "您是否需要覆盖云端数据",
                                        "提示", "确定", "取消",
                                        new DialogInterface.OnClickListener() {
                                            
                                            @Override
                                            public void onClick(
                                                    DialogInterface arg0, int arg1) {
                                                showAnim();
                                                uploadDataFile();
                                            }
                                        }, new DialogInterface.OnClickListener() {
                                            
                                            // Cancel only closes the dialog: no animation, no
                                            // transfer.
                                            @Override
                                            public void onClick(
                                                    DialogInterface arg0, int arg1) {
                                                
                                            }
                                        });
                    } else {
                        showAnim();
                        uploadDataFile();
                    }
                }
                break;
            case R.id.ped_download:
                if (!FastDoubleCliceUtils.isFastDoubleClick()) {
                    // mServerUrl is null until the version query returns and "" when there is no
                    // cloud copy; either way there is nothing to download.
                    if (mServerUrl != null && !"".equals(mServerUrl)) {
                        // A cloud 1.5 against a local 2.0 asks before overwriting the newer local
                        // data; equal or newer cloud versions download at once.
                        if (mServerVersion < tradePedDBVersion) {
                            DialogHelper
                                    .showAlert(PedDataSyncActivity.this,
                                            "您是否需要覆盖本地数据", "提示", "确定",
                                            "取消",
                                            new DialogInterface.OnClickListener() {
                                                
                                                @Override
                                                public void onClick(
                                                        DialogInterface arg0, int arg1) {
                                                    showAnim();
                                                    downLoadDataFile(mServerUrl);
                                                }
                                            }, new DialogInterface.OnClickListener() {
                                                
                                                @Override
                                                public void onClick(
                                                        DialogInterface arg0, int arg1) {
                                                    
                                                }
                                            });
                        } else {
                            showAnim();
                            downLoadDataFile(mServerUrl);
                        }
                    } else {
                        ToastHelper.getInstance().show("服务端无数据");
                        stopAnim();
                    }
                }
                break;
            default:
                break;
        }
    }
    
    private void downLoadDataFile(String url) {
        // Upload stays disabled until downLoadSuccess enables it again, so the database is not
        // sent while its replacement is arriving.
        btn_upload.setEnabled(false);
        // The copy is downloaded beside the database, which stays open until it is replaced.
        PedUtils.downLoadDataFile(this, url, localDBPath + ".download");
    }
    
    /**
     * Swaps the downloaded side file in as the database and adopts the cloud version as the local
     * one, e.g. a cloud 2.0 makes the label read "本地版本 2.0".
     */
    public void downLoadSuccess() {
        TradeDBUtil.getInstance().replaceWith(new File(localDBPath + ".download"));
        stopAnim();
        btn_upload.setEnabled(true);
        tradePedUpdateFlag = 1;
        sysp.putInt(mPedDBFlagKey, tradePedUpdateFlag);
        tradePedDBVersion = mServerVersion;
        // Stored as text, which initView parses and rounds back to one decimal on the next start.
        sysp.putString(mPedDBVersionKey, "" + tradePedDBVersion);
        mTxtLocal.setText("本地版本 " + tradePedDBVersion);
        ToastHelper.getInstance().show("下载成功");
    }
    
    public void updateDownLoadProgress(String progress) {
        mTxtProgress.setText(progress);
    }
    
    /**
     * When getFile returns null, only the animation stops: no request is made and no message is
     * shown.
     */
    private void uploadDataFile() {
        
        File file = PedUtils.getFile(localDBPath);
        
        if (file != null) {
            btn_download.setEnabled(false);
            http.uploadFile(this, Long.parseLong(SYUserManager.getInstance()
                    .getUserId()), file);
        } else {
            stopAnim();
        }
    }
    
    /**
     * Enables download again and keeps the new URL, so a later download works without another
     * version query, then registers the upload as type "1".
     */
    public void uploadSuccess(String fileUrl) {
        btn_download.setEnabled(true);
        mServerUrl = fileUrl;
        loadOrHistoryData(fileUrl, "1");
    }
    
    /**
     * Left empty; this class does its loading through the private two-argument overload below.
     */
    @Override
    public void loadOrHistoryData() {
    }
    
    /**
     * Type "1" also sends the file URL and the local version to the upload endpoint, type "2"
     * sends only uid and imei to the version endpoint, and any other type sends nothing.
     */
    private void loadOrHistoryData(String url, String type) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid", mUser.userName());
        params.put("imei", DeviceInfo.getDeviceId());
        if (type == "1") {
            params.put("url", url);
            params.put("version", "" + tradePedDBVersion);
            AQueryHelper.loadOrHistoryData(aquery,
                    TradeUrlConfig.TRADE_PED_UPLOAD, params, this,
                    "onloadOrHistoryDataCallback", true);
        } else if (type == "2") {
            AQueryHelper.loadOrHistoryData(aquery,
                    TradeUrlConfig.TRADE_PED_FILEVERSION, params, this,
                    "onloadOrHistoryDataCallback", true);
        }
        
    }
    
    /**
     * Both requests reply here, and the endpoint URL chooses the branch.
     */
    @Override
    public void onloadOrHistoryDataCallback(String url, File cacheFile,
            AjaxStatus status) {
        try {
            String info = TradeFileUtils.readDataFromFile(cacheFile);
            JSONObject jsonObject = new JSONObject(info);
            if (TradeUrlConfig.TRADE_PED_UPLOAD.equals(url)) {
                // On a status other than "1" the animation stops and a toast says so.
                String result = jsonObject.get("status").toString();
                if ("1".equals(result)) {
                    ToastHelper.getInstance().show("上传成功");
                    // After a successful upload both versions match, so neither button asks for
                    // confirmation next time.
                    mServerVersion = tradePedDBVersion;
                    tradePedUpdateFlag = 1;
                    sysp.putInt(mPedDBFlagKey,
                            tradePedUpdateFlag);
                    mTxtServer.setText("云端版本 " + tradePedDBVersion);
                    stopAnim();
                } else {
                    ToastHelper.getInstance().show("上传失败");
                    stopAnim();
                }
            } else {
                // In the version reply a flag of "0" means no cloud file; any other flag carries a
                // "result" value that is itself parsed as JSON for its version and url.
                String flag = jsonObject.get("flag").toString();
                if ("0".equals(flag)) { //查询没有文件时 置空该链接
                    mServerUrl = "";
                    mTxtServer.setText("云端无数据");
                } else {
                    String result = jsonObject.get("result").toString();
                    JSONObject jsonObject1 = new JSONObject(result);
                    mServerVersion = Float.parseFloat(jsonObject1
                            .get("version").toString());
                    mServerUrl = jsonObject1.get("url").toString();
                    mTxtServer.setText("云端版本 " + mServerVersion);
                }
            }
        } catch (Exception e) {
            // No reply, or one that can't be read: the animation stops and the user is told.
            ToastHelper.getInstance().show(TradeUrlConfig.TRADE_PED_UPLOAD.equals(url) ? "上传失败" : "云端版本获取失败");
            stopAnim();
        }
    }
    
}
