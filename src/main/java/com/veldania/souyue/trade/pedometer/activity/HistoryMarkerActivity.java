/*
 * Shows one recorded walking or running session and lets the user share it. The session's StepItem
 * comes from the launching intent, its trace points are loaded from TradeDBUtil by the item's
 * flag, and they are drawn on the AMap as a polyline with start and end markers while the text
 * views show date, steps, distance, hours and calories. Tapping share shows a loading card and
 * asks the map for a screenshot; onMapScreenShot compresses it, writes it to the cache file and
 * uploads it, and UploadBack then stores the image URL, builds the share URL and opens the share
 * menu. The menu calls loadData with a position, which builds a ShareContent and hands it to the
 * chosen channel. The share link is the encoded long URL in tempUrl until shortURLSuccess stores a
 * short link in shortUrl, which is used from then on.
 */
package com.veldania.souyue.trade.pedometer.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.androidquery.AQuery;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.upyun.api.UploadCallBack;
import com.veldania.liangx.R;
import com.veldania.souyue.MainApplication;
import com.veldania.souyue.activity.PickerMethod;
import com.veldania.souyue.circle.model.Posts;
import com.veldania.souyue.circle.ui.UIHelper;
import com.veldania.souyue.content.ShareContent;
import com.veldania.souyue.countUtils.UpEventAgent;
import com.veldania.souyue.im.ac.IMShareActivity;
import com.veldania.souyue.net.Http;
import com.veldania.souyue.platform.CommonStringsApi;
import com.veldania.souyue.share.PedShareMenu;
import com.veldania.souyue.share.ShareByTencentQQ;
import com.veldania.souyue.share.ShareByTencentQQZone;
import com.veldania.souyue.share.ShareByWeibo;
import com.veldania.souyue.share.ShareByWeixin;
import com.veldania.souyue.trade.net.TradeUrlConfig;
import com.veldania.souyue.trade.pedometer.db.TradeDBUtil;
import com.veldania.souyue.trade.pedometer.model.StepItem;
import com.veldania.souyue.trade.pedometer.utils.PedUtils;
import com.veldania.souyue.trade.ui.CardLoadingHelper;
import com.veldania.souyue.ui.SouYueToast;
import com.veldania.souyue.uikit.LoginAlert;
import com.veldania.souyue.utils.SYUserManager;
import com.veldania.souyue.utils.StringUtils;
import com.veldania.souyue.utils.Utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedHashSet;

/**
 * @description 历史记录详情页面（展示地图轨迹、一些运动数据以及分享入口）
 */
public class HistoryMarkerActivity extends Activity implements

        AMap.OnMarkerClickListener, AMap.OnMapLoadedListener, View.OnClickListener, PickerMethod,
        AMap.OnMapScreenShotListener, AMap.OnCameraChangeListener

{
    private ImageButton shareBt;
    private AMap aMap;
    /**
     * Session being shown, read once in init; almost every method here dereferences it, so the
     * intent must carry it.
     */
    private StepItem stepItem;
    private MapView mapView;
    private TextView markerText;

    private com.amap.api.maps.model.Marker marker2;
    private SsoHandler mSsoHandler;
    /**
     * Static and computed once when the class loads; onMapScreenShot, savePic and init all build
     * their paths from this directory.
     */
    public static String filePath =
            Environment.getExternalStorageDirectory() + "/PedCache"; // 图片存放的路径
    public static String fileName = "share.jpeg"; // 图片的名称
    /**
     * Full path of the file that onMapScreenShot overwrites with each new screenshot.
     */
    public static String detailPath =
            filePath + File.separator + fileName;
    private AQuery aquery;
    private Http http;
    private CardLoadingHelper loadingHelper;
    /**
     * Set by UploadBack after the upload; it is appended to the share URL and passed as the
     * picture URL of every ShareContent.
     */
    private String imgUrl; // 上传的图片url
    /**
     * Filled by shortURLSuccess; while it is null or empty, getShareContent and shareToInterest
     * fall back to tempUrl.
     */
    private String shortUrl; // 分享地址短链
    /**
     * URL-encoded long share URL built in showShareWindow.
     */
    private String tempUrl;

    /**
     * Raw map screenshot, preferred by getShareContent over any cached copy of the uploaded image.
     */
    private Bitmap shortBitmap; // 地图截图

    // 屏幕上加载的点的坐标集合
    private LinkedHashSet<LatLng> points;

    /**
     * startPoint is set only when there are at least two points; endPoint is set whenever there is
     * at least one.
     */
    private LatLng startPoint, endPoint; // 起点和终点

    private Polyline polyline;

    /**
     * Flips to false once drawTrace has taken the first trace point as startPoint.
     */
    private boolean isFirst = true;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trade_ped_marker_activity);
        mapView = (MapView) findViewById(R.id.map);
        // AMap's MapView needs each Activity lifecycle call forwarded to it, starting here before
        // getMap is used.
        mapView.onCreate(savedInstanceState);
        aquery = new AQuery(this);
        http = new Http(this);
        init();
    }

    /**
     * @description 初始化
     */
    private void init()
    {
        stepItem = (StepItem) getIntent().getSerializableExtra("stepItem");
        // Points must be loaded before setUpMap runs, because drawTrace reads them straight away.
        initTracePoints(stepItem);
        shareBt = (ImageButton) findViewById(R.id.trade_ped_titlebar_share);
        shareBt.setVisibility(View.VISIBLE);
        shareBt.setOnClickListener(this);
        TextView history_detail_date = (TextView) findViewById(R.id.history_detail_date);
        TextView history_detail_time = (TextView) findViewById(R.id.history_detail_time);
        TextView history_detail_item_steps = (TextView) findViewById(R.id.ped_step);
        TextView history_detail_item_dists = (TextView) findViewById(R.id.ped_distance);
        TextView history_detail_item_times = (TextView) findViewById(R.id.ped_time);
        TextView history_detail_item_calorys = (TextView) findViewById(R.id.ped_calories);
        ImageView history_detail_walk_img = (ImageView) findViewById(R.id.history_detail_walk_img);
        TextView activity_bar_title = (TextView) findViewById(R.id.activity_bar_title);
        activity_bar_title.setVisibility(View.VISIBLE);
        activity_bar_title.setText("历史记录页");
        // convertTime returns an array whose element 0 goes to the date view and element 1 to the
        // time view.
        history_detail_date.setText(PedUtils.convertTime(stepItem.date)[0]);
        history_detail_time.setText(PedUtils.convertTime(stepItem.date)[1]);
        history_detail_item_steps.setText(stepItem.step + "");
        history_detail_item_dists.setText(PedUtils.getFormatDistanceHis(stepItem.distance));
        // time is in milliseconds and is shown in hours with one decimal, e.g. 5400000 ms /
        // 3600000 = 1.5.
        history_detail_item_times.setText(PedUtils.getScaleNum((stepItem.time / 3600000.0f), 1) + "");
        history_detail_item_calorys.setText(PedUtils.getScaleNum(stepItem.calory, 1) + "");
        // racetype 1 shows the running icon; any other value shows the walking icon.
        if (stepItem.racetype == 1)
        {
            history_detail_walk_img.setImageResource(R.drawable.trade_ped_mode_run);
        }
        else
        {
            history_detail_walk_img.setImageResource(R.drawable.trade_ped_mode_walk);
        }

        // The map is taken from the view and set up only once, while aMap is still null.
        if (aMap == null)
        {
            aMap = mapView.getMap();

            setUpMap();
        }
        View lhroot = findViewById(R.id.load_root_card);
        loadingHelper = new CardLoadingHelper(HistoryMarkerActivity.this, lhroot, true);
        File f = new File(filePath);

        // mkdir creates only the last directory level; its result is not checked, so a failure
        // only shows up later when the file is opened.
        if (!f.exists())
        {
            f.mkdir();
        }
    }

    private void setUpMap()
    {
        // Listeners are registered before drawing so onMapLoaded can move the camera to startPoint
        // once it is known.
        aMap.setOnMapLoadedListener(this);
        aMap.setOnMarkerClickListener(this);
        aMap.setOnCameraChangeListener(this);
        drawTrace();
    }



    public void initTracePoints(StepItem stepItem)
    {
        // The result may be null or empty; drawTrace then draws nothing.
        points = TradeDBUtil.getInstance().getTraceData(stepItem.flag);
    }

    /**
     * 设置起点，和终点marker
     */
    public void drawTrace()
    {

        // Two or more points give a line plus start and end markers, one point gives only a start
        // marker, and null or no points draw nothing.
        if (points != null && points.size() > 1)
        {
            PolylineOptions mOverlayOptions = new PolylineOptions();
            mOverlayOptions.geodesic(true);
            polyline = aMap.addPolyline(mOverlayOptions.addAll(points).color(Color.rgb(0, 158, 224)));
            // The line is built geodesic and then switched to straight segments; width 15 holds
            // only until the first onCameraChangeFinish recomputes it.
            polyline.setGeodesic(false);
            polyline.setWidth(15);

            // 开始位置marker
            Iterator<LatLng> iterator = points.iterator();
            LatLng latLng = null;
            // The LinkedHashSet iterates in insertion order, so the loop stores the first point as
            // startPoint and leaves the last one in latLng.
            while (iterator.hasNext())
            {
                latLng = iterator.next();
                if(isFirst){
                    startPoint=latLng;
                    isFirst=false;
                }
            }
            endPoint= latLng;
            // An anchor of 0.5, 0.5 centres the icon on the point instead of resting its bottom
            // edge there.
            aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f).position(startPoint).title("起始点").icon(BitmapDescriptorFactory.fromResource(
                    R.drawable.trade_ped_sport_start)).draggable(true));

            // 结束位置marker
            aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f).position(endPoint).title("结束点").icon(BitmapDescriptorFactory.fromResource(
                    R.drawable.trade_ped_sport_end)).draggable(true));


        }
        else if (points != null && points.size() == 1)
        {
            Iterator<LatLng> iterator = points.iterator();
            LatLng latLng = null;
            while (iterator.hasNext())
            {
                latLng = iterator.next();
            }
            // Only endPoint is set in the single-point case, so startPoint stays null and
            // onMapLoaded does not move the camera.
            endPoint = latLng;
            //只有起点marker
            aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f).position(endPoint).title("起始点").icon(BitmapDescriptorFactory.fromResource(
                    R.drawable.trade_ped_sport_start)).draggable(true));
        }

    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Forwarded so the map pauses and resumes its rendering with the Activity.
        mapView.onResume();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Releases the map's resources along with the Activity.
        mapView.onDestroy();
    }

    @Override
    public boolean onMarkerClick(com.amap.api.maps.model.Marker marker)
    {
        if (marker.equals(marker2))
        {
            if (aMap != null)
            {

            }
        }
        if (markerText != null)
        {
            markerText.setText("你点击的是" + marker.getTitle());
        }
        // Returning false leaves the map's default marker handling in place, such as showing the
        // title.
        return false;
    }

    @Override
    public void onMapLoaded()
    {

        // 将镜头移到起点
        if (StringUtils.isNotEmpty(startPoint))
        {
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(startPoint, 15));
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.trade_ped_titlebar_share:
                // While the loading card is visible, further taps are ignored; it is hidden by
                // UploadBack or by a file-open failure in onMapScreenShot.
                if (!loadingHelper.isShowLoading())
                {
                    loadingHelper.showLoading();

                    // The screenshot request is posted 10 ms later on the main thread, after
                    // showLoading has run.
                    new Handler().postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            getMapScreenShot(mapView);
                        }
                    }, 10);
                }
                break;
        }
    }

    /**
     * @description 点返回按钮，关闭当前页面
     */
    public void onBackPressClick(View view)
    {
        finish();
    }

    @Override
    public void loadData(int position)
    {
        ShareContent mContent;
        // Nothing is shared without external storage, and without a network only a toast appears.
        if (!Utils.isSDCardExist())
        {
            Toast.makeText(MainApplication.getInstance(), R.string.sdcard_exist, Toast.LENGTH_SHORT).show();
        }
        else if (Http.isNetworkAvailable())
        {
            mContent = getShareContent(stepItem);
            // Positions come from PedShareMenu: 1 Weibo, 11 QQ, 12 QZone, 2 and 3 WeChat with the
            // flag false and true, 9 the circle share screen, 10 the interest share after a
            // confirmation dialog.
            switch (position)
            {
                case 1:
                    // The SSO handler is kept so onActivityResult can pass the Weibo authorisation
                    // result back to it.
                    mSsoHandler = ShareByWeibo.getInstance().share(HistoryMarkerActivity.this,
                            mContent);
                    break;
                case 11:
                    ShareByTencentQQ.getInstance().share(HistoryMarkerActivity.this,
                            mContent);
                    break;
                case 12:
                    ShareByTencentQQZone.getInstance().share(HistoryMarkerActivity.this,
                            mContent);
                    break;
                case 2:
                	UpEventAgent.onSrpShare(this, mContent.getKeyword(), mContent.getSrpId(), "wx");
                    ShareByWeixin.getInstance().share(mContent, false);
                     
                    break;
                case 3:
                    String url =mContent.getUrl();
                    // Inserts keyword and srpId just after the query mark, e.g.
                    // "a/urlContent.groovy?x=1" becomes
                    // "a/urlContent.groovy?keyword=K&srpId=S&x=1".
                    if(url != null&& url.contains("urlContent.groovy?")){
    					url = url.replace ("urlContent.groovy?", "urlContent.groovy?keyword="+ StringUtils.enCodeRUL(mContent.getKeyword()) +"&srpId=" + mContent.getSrpId() +"&");
    				}
                    mContent.setUrl(url);
                	UpEventAgent.onSrpShare(this, mContent.getKeyword(), mContent.getSrpId(), "friend");
                    ShareByWeixin.getInstance().share(mContent, true);
                    break;
                case 9://分享到圈子
                	// Copies the share content into a Posts object and hands it to IMShareActivity
                	// via extras.
                	Posts mPost = new Posts();
					mPost.setTitle(mContent.getTitle());
					mPost.setContent(mContent.getContent());
					mPost.setImage_url(mContent.getPicUrl());
					mPost.setKeyword(mContent.getKeyword());
					mPost.setSrpId(mContent.getSrpId());
					mPost.setUrl(mContent.getUrl());

					Intent intent = new Intent(HistoryMarkerActivity.this, IMShareActivity.class);
					intent.putExtra("Posts", mPost);
					intent.putExtra("isSYFriend", true);
					intent.putExtra("fromType",0);
					intent.putExtra("interest_logo",mContent.getPicUrl());
					intent.putExtra("isFromBlog", true);
					intent.putExtra("fromWhere",0);
					startActivity(intent);
					break;
                case 10:
					// shareToInterest runs only when the user confirms the dialog.
					final LoginAlert mAlertDialogLogInOut = new LoginAlert(HistoryMarkerActivity.this, 
							new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										shareToInterest();
									}
								}, CommonStringsApi.SHARE_JHQ_WARNING,0);
					mAlertDialogLogInOut.show();
					break;
            }
        }
        else
        {
            SouYueToast.makeText(HistoryMarkerActivity.this, R.string.nonetworkerror,
                    Toast.LENGTH_SHORT).show();
        }
    }


    public ShareContent getShareContent(StepItem info)
    {
        // Picks the bitmap in this order: the map screenshot, then AQuery's memory cache for
        // imgUrl, then ImageLoader's disk cache file; any exception on the way leaves the bitmap
        // null.
        Bitmap bitmap = shortBitmap;
        try
        {
            if (bitmap == null)
            {
                if (!TextUtils.isEmpty(imgUrl))
                {
                    bitmap = aquery.getCachedImage(imgUrl);
                    if (bitmap == null)
                    {
                        ImageLoader imageLoader = ImageLoader.getInstance();
                        File file = imageLoader.getDiscCache().get(imgUrl);
                        bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                    }
                }
            }

        }
        catch (Exception e)
        {
            bitmap = null;
        }
        String title = "天天健步走 每天一万步";
        String quaTitle = "我本次运动" + info.step + "步,用时" + PedUtils.getScaleNum((info.time / 3600000.0f), 1) + "小时," + "消耗" + PedUtils.getScaleNum(stepItem.calory, 1) +"大卡。你今天的成绩怎么样？快来和我比一比吧！";

        // tempUrl is the fallback; a non-empty shortUrl replaces it.
        String shareUrl=tempUrl;
        if (shortUrl != null && !"".equals(shortUrl))
        {
            shareUrl = shortUrl;
        }
        ShareContent shareContent = new ShareContent(title, shareUrl, bitmap, quaTitle, imgUrl);
        shareContent.setUrl(shareUrl);

        return shareContent;

    }


    /**
     * @description 显示分享框
     */
    private void showShareWindow()
    {
        // Builds the share page URL from the session's calories, steps, hours, date and time,
        // distance and the uploaded image URL.
        String url = TradeUrlConfig.TRADE_PED_HISTORY_SHARE
                + "?calorie=" + PedUtils.getScaleNum(stepItem.calory,1)
                + "&step=" + stepItem.step + "&times="
                + PedUtils.getScaleNum(stepItem.time / 3600000.0f,1)
                + "&date="+ (stepItem == null ? "" : PedUtils.convertTime(stepItem.date)[0]+PedUtils.convertTime(stepItem.date)[1])
                + "&kilometre=" + PedUtils.getFormatDistanceHis(stepItem.distance)
                + "&url=" + imgUrl;
        // tempUrl holds the whole URL encoded, while the unencoded URL is what is sent for
        // shortening.
        tempUrl = StringUtils.enCodeRUL(url);
        // The short link arrives asynchronously through shortURLSuccess, so a share made before it
        // arrives uses tempUrl.
        http.shortURL(
                url);

        // The menu is created once and reused for later shares.
        if (shareMenuDialog == null)
        {
            shareMenuDialog = new PedShareMenu(this, this, "67");
        }
        shareMenuDialog.showBottonDialog();
    }

    /**
     * Stores the short link; getShareContent and shareToInterest prefer it over tempUrl from then
     * on.
     */
    public void shortURLSuccess(String url)
    {
        shortUrl = url;
    }

    private PedShareMenu shareMenuDialog;

    /**
     * Runs after the screenshot upload: hides the loading card, stores the image URL and opens the
     * share window; the position argument is ignored.
     */
    class UploadBack implements UploadCallBack
    {

        @Override
        public void callBack(String url, int positon)
        {
            loadingHelper.goneLoading();
            imgUrl = url;
            showShareWindow();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data)
    {
        // mSsoHandler is set only by a Weibo share, so other activity results skip it.
        if (mSsoHandler != null)
        {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 屏幕截图
     *
     * @param activity
     * @return
     */
    @SuppressLint("NewApi")
    public static Bitmap takeScreenShot(Activity activity)
    {
        // View是你需要截图的View
        View view = activity.getWindow().getDecorView();
        // Builds the decor view's drawing cache to read the whole window as one bitmap.
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap b1 = view.getDrawingCache();

        // 获取状态栏高度
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // The top of the visible frame is the status bar height, which is cropped from the top.
        int statusBarHeight = frame.top;
        System.out.println(statusBarHeight);
        // 获取屏幕宽度
        int width = activity.getWindowManager().getDefaultDisplay().getWidth();
        // 去掉状态栏
        Bitmap b = Bitmap.createBitmap(b1, 0, statusBarHeight, width, activity
                .getWindowManager().getDefaultDisplay().getHeight()
                - statusBarHeight - 50);
        // The cache is released only after createBitmap has made the cropped bitmap.
        view.destroyDrawingCache();
        return b;
    }

    /**
     * 保存图片
     */
    public static void savePic(Bitmap b, String filePath, String fileName)
    {
        File f = new File(filePath);

        if (!f.exists())
        {
            f.mkdir();
        }
        FileOutputStream fos = null;
        try
        {
            // Writes PNG, which is lossless, so the quality value 100 has no effect; IO errors are
            // only printed.
            fos = new FileOutputStream(filePath + File.separator + fileName);
            if (null != fos)
            {
                b.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
                fos.close();
            }
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    public void getMapScreenShot(View v)
    {
        // Asynchronous: the bitmap arrives later in onMapScreenShot on this Activity.
        aMap.getMapScreenShot(HistoryMarkerActivity.this);
    }

    @Override
    public void onMapScreenShot(Bitmap bitmap)
    {
        // Keeps the raw screenshot for getShareContent before anything is compressed.
        shortBitmap = bitmap;
        FileOutputStream fos = null;
        try
        {
            // Overwrites the same cache file on every share.
            fos = new FileOutputStream(filePath + File.separator + fileName);
        }
        catch (FileNotFoundException e)
        {
            // Storage that can't take the file ends the share here, as loadData does without it.
            e.printStackTrace();
            loadingHelper.goneLoading();
            Toast.makeText(MainApplication.getInstance(), R.string.sdcard_exist, Toast.LENGTH_SHORT).show();
            return;
        }
        Bitmap resultBitmap = compressBitmap(bitmap);

        // The already-compressed bitmap is written again as JPEG at quality 100.
        resultBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        try
        {
            fos.flush();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        try
        {
            fos.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        // getUserId must hold a numeric string, since parseLong throws on anything else; the
        // upload result goes to UploadBack.
        http.uploadCardImages(HistoryMarkerActivity.this,Long.parseLong(SYUserManager.getInstance().getUserId()),new File(filePath + File.separator + fileName),0,new UploadBack());

    }

    public Bitmap compressBitmap(Bitmap image)
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        // First lowers JPEG quality in steps of 10 until the data is at most 64 KB or quality
        // reaches 10.
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int options = 100;

        // Integer division by 1024, so 65535 bytes counts as 63 KB and ends the loop.
        while (baos.toByteArray().length / 1024 > 64)
        {
            baos.reset();
            options -= 10;
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);
            if (options <= 10)
            {
                break;
            }
        }

        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        // Decodes only the bounds to get the width and height of the compressed data without
        // building a bitmap.
        newOpts.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, newOpts);
        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        float hh = 480f;// 这里设置高度为480f
        float ww = 320f;// 这里设置宽度为320f
        // 缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
        int be = 1;// be=1表示不缩放
        // Landscape wider than 320 scales by width, portrait taller than 480 by height, e.g.
        // 1080x1920 gives 1920/480 = 4 and a 270x480 result; a square image keeps be = 1.
        if (w > h && w > ww)// 如果宽度大的话根据宽度固定大小缩放
        {
            be = (int) (newOpts.outWidth / ww);
        }
        else if (w < h && h > hh)// 如果高度高的话根据高度固定大小缩放
        {
            be = (int) (newOpts.outHeight / hh);
        }
        if (be <= 0)
        {
            be = 1;
        }
        newOpts.inSampleSize = be;// 设置缩放比例
        // 重新读入图片，注意此时已经把options.inJustDecodeBounds设回false了
        isBm = new ByteArrayInputStream(baos.toByteArray());
        bitmap = BitmapFactory.decodeStream(isBm, null, newOpts);
        // The downsampled bitmap then goes through a second quality pass with an 80 KB limit.
        return compressImage(bitmap);// 压缩好比例大小后再进行质量压缩
    }

    /*** 质量压缩到80KB以内 */
    public Bitmap compressImage(Bitmap image)
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int options = 100;

        // The quality drops only after each compress, so the first pass repeats quality 100 and
        // later passes use 90, 80 and so on until the size is at most 80 KB.
        while (baos.toByteArray().length / 1024 > 80)
        {
            baos.reset();
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);
            options -= 10;
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        return BitmapFactory.decodeStream(isBm, null, null);
    }

    private void shareToInterest()
    {
        com.veldania.souyue.circle.model.ShareContent interestmodel = new com.veldania.souyue.circle.model.ShareContent();
        interestmodel.setTitle( "sasas" );
        interestmodel.setTextType( 2 );
        // As getShareContent: the long URL until the short link has come.
        interestmodel.setNewsUrl( shortUrl != null && !"".equals(shortUrl) ? shortUrl : tempUrl );
        UIHelper.shareToInterest( HistoryMarkerActivity.this, interestmodel );
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {

        // Width is 10 plus twice the distance of the zoom from 10, e.g. zoom 15 gives 20, zoom 7
        // gives 16 and zoom 10 gives 10.
        float currentMapLevle = aMap.getCameraPosition().zoom;
        float level = currentMapLevle - 10;
        float width = 10;
        if (level > 0)
        {
            width = width + level * 2;
        }
        else
        {
            width = width - level * 2;
        }
        if(polyline != null)
        {

            // Both branches of the formula give at least 10, so this floor only holds the line at
            // 10 when the zoom is exactly 10.
            if(width > 10) {
                polyline.setWidth(width);
            }else{
                polyline.setWidth(10);
            }
        }
    }
}
