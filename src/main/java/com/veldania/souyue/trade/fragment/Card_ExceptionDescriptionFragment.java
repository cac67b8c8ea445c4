/*
 * Lets a user explain one attendance exception and submit the explanation. It shows the record
 * passed in the arguments and loads a list of choices from the server into a drop-down popup. It
 * collects photos from the camera or an album picker and stores scaled copies in a cache
 * directory. Each cached path is kept in exception_images at the same index as its thumbnail in
 * card_picContainer, and deletions sent back from the image viewer rely on that shared index. On
 * submit, every photo is uploaded first; when the last upload callback arrives, the URLs are
 * joined in photo order and posted with the form, and a successful reply deletes the cached copies
 * and finishes the activity.
 */
package com.veldania.souyue.trade.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.upyun.api.UploadCallBack;
import com.veldania.liangx.R;
import com.veldania.souyue.circle.activity.CircleSelImgGroupActivity;
import com.veldania.souyue.net.Http;
import com.veldania.souyue.trade.activity.Card_CalenderCommonActivity;
import com.veldania.souyue.trade.adapter.Card_ChongxiaoAdapter;
import com.veldania.souyue.trade.model.CardUser;
import com.veldania.souyue.trade.model.Card_CalendarItem;
import com.veldania.souyue.trade.model.Card_ChongxiaoItem;
import com.veldania.souyue.trade.net.TradeUrlConfig;
import com.veldania.souyue.trade.ui.CardLoadingHelper;
import com.veldania.souyue.trade.ui.helper.Card_PopHelper;
import com.veldania.souyue.trade.ui.helper.DialogHelper;
import com.veldania.souyue.trade.util.CardExceptionHandle;
import com.veldania.souyue.trade.util.TradeFileUtils;
import com.veldania.souyue.ui.SouYueToast;
import com.veldania.souyue.utils.ImageUtil;
import com.veldania.souyue.utils.IntentCacheHelper;
import com.veldania.souyue.utils.SYInputMethodManager;
import com.veldania.souyue.utils.SYUserManager;
import com.veldania.souyue.utils.Utils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

@SuppressLint("InflateParams")
public class Card_ExceptionDescriptionFragment extends CardBaseFragment
        implements View.OnClickListener {

    /**
     * Paths of the scaled, cached photo copies in display order; each one is uploaded on submit
     * and deleted after a successful save.
     */
    private ArrayList<String> exception_images = new ArrayList<String>();
    private ArrayList<String> del_pics = new ArrayList<String>();
    private LinearLayout card_pic;// 选择照片按钮布局
    private Button card_paiz;// 拍照按钮
    private Button card_xc;// 相册按钮
    private Button card_cancle;// 取消按钮
    private LinearLayout card_picContainer;// 图片布局
    /**
     * Photo count at which refreshAddState hides the add button.
     */
    private static final int IMAGE_NUM = 3;
    private View root;
    private CardUser user;
    private View card_layout, card_submit, card_chongxiao_ll, card_add;
    private TextView card_name, card_depart, card_exception_style, card_time;
    private TextView card_location, card_chongxiao;
    private View card_arrow;
    private EditText card_exceptiondescrip;
    /**
     * Set in onAttach only when the "datas" argument really is an AttenceRecords; otherwise it
     * stays null and initData fills nothing.
     */
    private Card_CalendarItem.AttenceRecords records;
    private SYInputMethodManager inputMethodManager;
    private Card_PopHelper card_PopHelper;
    private ArrayList<Card_ChongxiaoItem> chongxiaoData;
    private Card_ChongxiaoAdapter adapter;
    private Http http;
    /**
     * companyId comes from the current CardUser and scopes the choice query; card_cid comes from
     * the record and is sent as "cid" when saving.
     */
    private String companyId, card_cid;
    /**
     * MediaStore entry the camera writes into. takePicture sets it, the CODE_TAKE_PIC result reads
     * it, and scaleAndSaveBitmap clears it.
     */
    private Uri imageFileUri;
    private AQuery aQuery;
    /**
     * Passed to ImageUtil.getSmallBitmap as the limit for the copy that is saved and uploaded; the
     * on-screen thumbnail is produced separately.
     */
    private static final int MAXNUMOFPIXELS = 256000;
    private static final int CODE_PICK_PIC = 1;
    private static final int CODE_TAKE_PIC = 2;
    /**
     * Result code that onActivityResult reads as "the viewer returned indexes of photos to
     * remove".
     */
    public static final int PHOTO_NUM = 4;
    /**
     * Number of successful upload callbacks in the current submission. upLoadBitmap resets it, and
     * upLoadExceptions uses it as the number of URLs to join.
     */
    private int callbackCount = 0;
    String urls;
    /**
     * Upload URL keyed by photo index, so the joined string follows photo order whatever order the
     * callbacks arrive in.
     */
    private SparseArray<String> urlsByPosition = new SparseArray<String>();
    @Override
    public void onAttach(Activity activity) {
        // Arguments are read here, before onCreateView, so records is ready when initData runs.
        super.onAttach(activity);
        try {
            Bundle bundle = getArguments();
            if (null != bundle) {
                Serializable datas = bundle.getSerializable("datas");
                if (null != datas
                        && datas instanceof Card_CalendarItem.AttenceRecords) {
                    records = (Card_CalendarItem.AttenceRecords) datas;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    @SuppressLint("InflateParams")
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent, which is the case the InflateParams suppression covers.
        root = inflater.inflate(R.layout.trade_card_exception_description,
                null);
        // intiView has to run before initData, because initData writes into the views that
        // intiView looks up.
        intiView();
        initData();
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after the view exists, because the reply fills the adapter created in intiView and
        // builds the popup around it.
        queryChongxiao();
    }

    private void queryChongxiao() {
        final Map<String, Object> params = new HashMap<String, Object>();
        params.put("companyId", companyId);
        postCardData(aQuery, TradeUrlConfig.TRADE_CARD_CHONGXIAO, params,
                "queryAllChongXiaoSuccess");
        // The loading indicator is hidden as soon as the request is posted, not when the reply
        // arrives.
        commitLoading.goneLoading();
    }

    /**
     * Reads the cached reply and parses it into choice items. The popup is built only for a
     * non-empty list, so with no items card_PopHelper stays null and tapping the choice row shows
     * nothing. A non-200 status shows the network-error state, and onLoadingError then repeats the
     * query.
     */
    public void queryAllChongXiaoSuccess(String url, File cacheFile,
                                         AjaxStatus status) {
        if (status.getCode() == 200) {
            try {
                String json = TradeFileUtils.readDataFromFile(cacheFile);
                if (!TextUtils.isEmpty(json)) {
                    commitLoading.goneLoading();
                }
                chongxiaoData = Card_ChongxiaoItem.getChongxiaoData(json);
                if (null != chongxiaoData && chongxiaoData.size() > 0) {
                    for (int i = 0; i < chongxiaoData.size();i++) {
                        adapter.setDatas(chongxiaoData);
                    }
                    initPop();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            netWorkError();
        }
    }

    /**
     * Creates the helpers and copies companyId from the current user, which is null-checked. It
     * then finds the views and registers this fragment as the click listener for each tappable
     * one.
     */
    private void intiView() {
        http = new Http(this);
        inputMethodManager = new SYInputMethodManager(context);
        aQuery = new AQuery(context);
        user = CardUser.getCardUser();
        if (null != user) {
            companyId = user.companyId;
        }
        exception_images.clear();
        card_layout = findView(root, R.id.ll_layout);
        card_layout.setOnClickListener(this);
        card_name = (TextView) findView(root, R.id.card_name);
        card_depart = (TextView) findView(root, R.id.card_depart);
        card_exception_style = (TextView) findView(root,
                R.id.card_exception_style);
        card_time = (TextView) findView(root, R.id.card_time);
        card_location = (TextView) findView(root, R.id.card_location);
        card_chongxiao = (TextView) findView(root, R.id.card_chongxiao);
        card_arrow = findView(root, R.id.card_arrow);
        card_chongxiao_ll = findView(root, R.id.card_chongxiao_ll);
        card_chongxiao_ll.setOnClickListener(this);
        card_add = findView(root, R.id.card_add);
        card_picContainer = (LinearLayout) findView(root, R.id.card_piccontainer);
        card_submit = findView(root, R.id.card_submit);
        card_submit.setOnClickListener(this);
        card_exceptiondescrip = (EditText) findView(root,
                R.id.card_exceptiondescrip);
        adapter = new Card_ChongxiaoAdapter(context);
        card_add.setOnClickListener(this);
        card_pic = (LinearLayout) findView(root, R.id.card_pic_layout);
        card_pic.setOnClickListener(this);
        card_paiz = (Button) findView(root, R.id.card_paizhao);
        card_xc = (Button) findView(root, R.id.card_xiangce);
        card_cancle = (Button) findView(root, R.id.card_cancle);
        card_paiz.setOnClickListener(this);
        card_xc.setOnClickListener(this);
        card_cancle.setOnClickListener(this);
    }

    /**
     * The popup's dismiss listener puts the arrow back to its right-pointing image, undoing the
     * down arrow set when the row was tapped.
     */
    private void initPop() {
        card_PopHelper = new Card_PopHelper(context, Color.parseColor("#333333"),
                adapter);
        card_PopHelper.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                card_arrow.setBackgroundResource(R.drawable.trade_card_arrow_rightgray);
            }
        });
        card_PopHelper.setOnPopItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The position indexes chongxiaoData, the same list given to the adapter. The
                // chosen name lands in card_chongxiao, which submit requires to be non-empty.
                card_chongxiao.setText(chongxiaoData.get(position).cname);
                adapter.setSelectedPosition(position);
                card_PopHelper.dismiss();
            }
        });
    }

    /**
     * Exception type, time and position are passed through CardExceptionHandle for display; name
     * and department are shown as they are.
     */
    private void initData() {
        if (null != records) {
            card_name.setText(records.name);
            card_depart.setText(records.department);
            card_exception_style.setText(CardExceptionHandle.getCardException(records.isException));
            card_time.setText(CardExceptionHandle.getCardStringDisplay(records.cardTime));
            card_location.setText(CardExceptionHandle.getCardStringDisplay(records.position));
            // Kept for the save request; it stays null when no record was passed.
            card_cid = records.cid;
        }
    }

    @Override
    public void onClick(View v) {
        // showPickDialog toggles the photo chooser. Each button that opens or closes the chooser
        // calls it once, so opening the camera or album also hides the chooser.
        switch (v.getId()) {
            case R.id.card_pic_layout:
                showPickDialog();
                break;
            case R.id.card_paizhao:
                takePicture();
                showPickDialog();
                break;
            case R.id.card_cancle:
                showPickDialog();
                break;
            case R.id.ll_layout:
                if (inputMethodManager != null) {
                    inputMethodManager.hideSoftInput();
                }
                break;
            case R.id.card_chongxiao_ll:
                card_arrow
                        .setBackgroundResource(R.drawable.trade_card_arrow_downgray);
                // The popup shows only once choices have loaded and initPop has run. For a popup
                // 300 wide and an arrow 20 wide, the x offset is -300+20+28 = -252, so the popup's
                // right edge ends 28 pixels past the arrow's right edge.
                if (adapter.getCount() > 0 && null != card_PopHelper) {
                    card_PopHelper.showAsDropDown(
                            card_arrow,
                            -card_PopHelper.getWidth()
                                    + card_arrow.getBackground()
                                    .getIntrinsicWidth() + 28, 0);
                }
                break;
            case R.id.card_add:
                // While three photos are held, the add button is already hidden by
                // refreshAddState.
                if (exception_images.size() > IMAGE_NUM) {
                    SouYueToast
                            .makeText(
                                    context,
                                    "最多上传三张图片", Toast.LENGTH_SHORT)
                            .show();
                } else {
                    showPickDialog();
                }
                break;
            case R.id.card_submit:
                // Both the chosen item and the description must be non-empty before the confirm
                // dialog opens. Otherwise a toast names the first missing field, checked in that
                // order.
                if (!TextUtils.isEmpty(card_chongxiao.getText().toString())
                        && !TextUtils.isEmpty(card_exceptiondescrip.getText()
                        .toString())) {
                    DialogHelper
                            .showAlert(
                                    context,
                                    R.string.trade_card_exception_submit,
                                    R.string.trade_card_exception_dialog_title,
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            // With no network nothing is sent and the dialog stays
                                            // open.
                                            if (!Http.isNetworkAvailable()) {
                                                SouYueToast
                                                        .makeText(
                                                                getActivity(),
                                                                R.string.neterror,
                                                                Toast.LENGTH_SHORT)
                                                        .show();
                                            } else {
                                                // With photos, the form is posted later from the
                                                // last upload callback. Without photos, it is posted
                                                // at once.
                                                if (exception_images.size() > 0) {
                                                    upLoadBitmap();
                                                } else {
                                                    upLoadExceptions();
                                                }
                                                dialog.dismiss();
                                            }
                                        }
                                    },null);
                } else {
                    if (TextUtils.isEmpty(card_chongxiao.getText().toString())) {
                        showToast(R.string.trade_card_uploadmiss_chongxiao);
                    } else if (TextUtils.isEmpty(card_exceptiondescrip.getText()
                            .toString())) {
                        showToast(R.string.trade_card_uploadmiss_shuoming);
                    }
                }
                break;
            case R.id.card_xiangce:
            {
                Intent intent = new Intent(context, CircleSelImgGroupActivity.class);
                intent.putExtra("piclen", exception_images.size() + 6);
                // CODE_PICK_PIC is never checked in onActivityResult. Album results are
                // recognised by result code 512 instead.
                startActivityForResult(intent, CODE_PICK_PIC);
                showPickDialog();
                break;
            }
        }
    }

    /**
     * Resets the URL string and the counter, then starts one upload per photo with its list index
     * as the position. Replies arrive through UploadBack, and the loader stays up until the form
     * is posted or an upload fails.
     */
    private void upLoadBitmap() {
        urls = "";
        callbackCount = 0;
        commitLoading.showLoading();
        for (int i = 0; i < exception_images.size(); i++) {
            http.uploadCardImages(this,
                    Long.parseLong(SYUserManager.getInstance().getUserId()),
                    new File(exception_images.get(i)), i,
                    new UploadBack());
        }

    }

    /**
     * Counts non-empty upload replies and stores each URL under its position, then posts the form
     * when the count reaches the photo count. For three photos answering in the order 2, 0, 1:
     * count 1 stores position 2, count 2 stores position 0, and count 3 stores position 1 and
     * calls upLoadExceptions. With one photo, count 1 stores the URL and posts immediately.
     */
    class UploadBack implements UploadCallBack {

        @Override
        public void callBack(String url, int positon) {
            if (url != null && url.length() != 0) {
                callbackCount++;
                if (callbackCount > 1
                        && callbackCount < exception_images.size()) {
                    urlsByPosition.put(positon, url);
                } else {
                    if (callbackCount == 1) {
                        urlsByPosition.put(positon, url);
                        if (exception_images.size() == callbackCount) {
                            upLoadExceptions();
                        }
                    } else {
                        if (callbackCount == exception_images.size()) {
                            urlsByPosition.put(positon, url);
                            upLoadExceptions();
                        }
                    }
                }
            } else {
                // A photo that did not upload stops the submission, and the user is told.
                commitLoading.goneLoading();
                showToast(R.string.trade_card_uploadfail);
            }
        }

    }

    /**
     * Applies the same counting rule as UploadBack to the same shared counter and map.
     */
    public void uploadSuccess(String url, int position) {
        callbackCount++;
        if (callbackCount > 1
                && callbackCount < exception_images.size()) {
            urlsByPosition.put(position, url);
        } else {
            if (callbackCount == 1) {
                urlsByPosition.put(position, url);
                if (exception_images.size() == callbackCount) {
                    upLoadExceptions();
                }
            } else {
                if (callbackCount == exception_images.size()) {
                    urlsByPosition.put(position, url);
                    upLoadExceptions();
                }
            }
        }
    }

    /**
     * Joins the URLs for positions 0 to callbackCount-1 with "|||" between them. For example,
     * three URLs a, b and c give "a|||b|||c" appended to urls, which upLoadBitmap reset to "".
     */
    private void upLoadExceptions() {
        for (int i = 0; i < callbackCount; i++) {
            if (i == 0) {
                urls += urlsByPosition.get(i);
            } else {
                urls += "|||" + urlsByPosition.get(i);
            }
        }
        Map<String, Object> params = new HashMap<String, Object>();
        // Sent as text: the encrypted form drops values that are not plain JSON types.
        params.put("msg", card_exceptiondescrip.getText().toString());
        params.put("chongxiao", card_chongxiao.getText().toString());
        params.put("urls", urls);
        params.put("cid", card_cid);
        postCardData(aQuery, TradeUrlConfig.TRADE_CARD_SAVEEXCEPTION,
                params, "exceptionUpLoadSuccess");
        // Hidden right after posting; exceptionUpLoadSuccess hides it again once a reply is read.
        commitLoading.goneLoading();
    }

    /**
     * A non-200 status shows the upload-failure toast. Otherwise the reply's "status" field must
     * be the string "true" for the save to count. Then the cached photos are deleted and the
     * hosting activity closes; any other value keeps the screen open with a failure toast. A reply
     * that cannot be parsed is only logged.
     */
    public void exceptionUpLoadSuccess(String url, File cacheFile,
                                       AjaxStatus status) {
        if (status.getCode() != 200) {
            commitLoading.goneLoading();
            showToast(R.string.trade_card_uploadfail);
        } else {
            try {
                String json = TradeFileUtils.readDataFromFile(cacheFile);
                if (!TextUtils.isEmpty(json)) {
                    commitLoading.goneLoading();
                }
                JSONObject obj = new JSONObject(json);
                String upload_status = obj.getString("status");
                if ("true".equals(upload_status)) {
                    // The local scaled copies go once the explanation is saved.
                    deleteFile();
                    showToast(R.string.trade_card_uploadsuccess);
                    context.finish();
                } else {
                    showToast(R.string.trade_card_uploadfail);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Removes the cached copies by path and skips any file that no longer exists. exception_images
     * itself is left unchanged.
     */
    private void deleteFile() {
        for (int i = 0; i < exception_images.size(); i++) {
            File file = new File(exception_images.get(i));
            if (file.exists()) {
                file.delete();
            }
        }
    }

    /**
     * Inserts an empty MediaStore image row to get a URI, and the camera writes the picture there
     * through EXTRA_OUTPUT. The intent is launched only if Utils.isIntentSafe accepts it. A null
     * URI or any exception shows the "cannot insert into album" toast.
     */
    private void takePicture() {
        try {
            imageFileUri = context.getContentResolver().insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new ContentValues()); // 创建照片的存储位置
            if (imageFileUri != null) {
                Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                i.putExtra(MediaStore.EXTRA_OUTPUT, imageFileUri);
                if (Utils.isIntentSafe(context, i)) {
                    startActivityForResult(i, CODE_TAKE_PIC);
                } else {
                    SouYueToast.makeText(context,
                            getString(R.string.dont_have_camera_app),
                            Toast.LENGTH_SHORT).show();
                }
            } else {
                SouYueToast.makeText(context,
                        getString(R.string.cant_insert_album),
                        Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            SouYueToast.makeText(context,
                    getString(R.string.cant_insert_album),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Toggles the chooser's visibility, so calling it twice returns the chooser to its earlier
     * state.
     */
    public void showPickDialog() {
        if (card_pic.getVisibility() == View.GONE) {
            card_pic.setVisibility(View.VISIBLE);
        } else {
            card_pic.setVisibility(View.GONE);
        }
    }

    /**
     * The case is picked by result code. RESULT_OK with CODE_TAKE_PIC is a camera shot read back
     * from imageFileUri. 512 is an album selection with its paths under "imgseldata". PHOTO_NUM
     * (4) means the viewer left the indexes to remove in IntentCacheHelper.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String picPath;
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == CODE_TAKE_PIC) {
                if (imageFileUri != null) {
                    picPath = Utils.getPicPathFromUri(imageFileUri, context);
                    scaleAndSaveBitmap(picPath);
                } else {
                    SouYueToast
                            .makeText(
                                    context,
                                    getResources().getString(R.string.self_get_image_error),
                                    Toast.LENGTH_SHORT)
                            .show();
                }
            }
        } else if(resultCode == 512){
            List<String> picList = data.getStringArrayListExtra("imgseldata");
                for (int i = 0; i < picList.size(); i++) {
                    // Each picked path is scaled on its own, so a path that throws only shows a
                    // toast and the next path is still processed.
                    try {
                        picPath = picList.get(i);
                        scaleAndSaveBitmap(picPath);
                    } catch (Exception e) {
                        SouYueToast.makeText(context, "无法选择此图片", Toast.LENGTH_SHORT)
                                .show();
                    }
                }
        } else if (resultCode == PHOTO_NUM) {
            // Each index is removed from both the path list and the thumbnail container, which
            // keeps the two aligned. The indexes are applied in list order, each against the state
            // left by the previous removal.
            List<String> list = (List<String>) IntentCacheHelper.getInstance(List.class).getObject();
            for (int i = 0; i < list.size(); i++) {
                int pos = Integer.parseInt(list.get(i));
                exception_images.remove(pos);
                card_picContainer.removeViewAt(pos);
            }

            refreshAddState();
            // The cache is cleared so that refreshPics, which runs in the following onResume and
            // reads the same cache, does not apply these removals a second time.
            IntentCacheHelper.getInstance(List.class).setObject(null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshPics();
    }

    /**
     * Applies removals that the image viewer left in IntentCacheHelper, the same way the PHOTO_NUM
     * result does, and then clears the cache. Nothing happens when the cache holds no list.
     */
    private void refreshPics() {
        List<String> list = (List<String>) IntentCacheHelper.getInstance(List.class).getObject();
        if (null != list) {
            del_pics.addAll(list);
            for (int i = 0; i < list.size(); i++) {
                int pos = Integer.parseInt(list.get(i));
                exception_images.remove(pos);
                card_picContainer.removeViewAt(pos);
            }
            card_picContainer.invalidate();
            del_pics.clear();
            refreshAddState();
            IntentCacheHelper.getInstance(List.class).setObject(null);
        }
    }

    /**
     * Builds two bitmaps from the picked file. A thumbnail is zoomed to a square of the add
     * button's width for display. A smaller copy is saved as a JPEG under the
     * "cardexception_temporary" cache dir, named after the source file or the current time in
     * milliseconds when no name is found.
     */
    private void scaleAndSaveBitmap(String picPath) {
        File diskCacheDir = ImageUtil.getDiskCacheDir(context,
                "cardexception_temporary");
        String fileName = ImageUtil.getFileName(picPath);
        if (TextUtils.isEmpty(fileName)) {
            fileName = "" + System.currentTimeMillis();
        }
        Bitmap bm = ImageUtil.extractThumbNail(picPath);
        Bitmap zoomImg = ImageUtil.zoomImg(bm, card_add.getWidth(), card_add.getWidth());

        Bitmap smallBitmap = ImageUtil.getSmallBitmap(picPath, MAXNUMOFPIXELS);

        String savedPath = ImageUtil.saveBitmap(context, smallBitmap, diskCacheDir, fileName
                + ".jpg");
        // 记录保存后的路径
        exception_images.add(savedPath);
        // The path is appended before addPic adds the thumbnail, so both land at the same index.
        refreshAddState();
        addPic(zoomImg);
        // Cleared after each saved picture, so a later camera result does not reuse an old URI.
        imageFileUri = null;
    }

    /**
     * The add button is hidden only at exactly IMAGE_NUM photos and shown at any other count.
     */
    private void refreshAddState() {
        if (exception_images.size() == IMAGE_NUM) {
            card_add.setVisibility(View.GONE);
        } else {
            card_add.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Adds the thumbnail as the last child, matching the path just appended to exception_images.
     * Tapping a thumbnail opens Card_ImageFragment with the whole path list and the tapped index,
     * passed as a string under "pos".
     */
    private void addPic(Bitmap bm) {
        View view = LayoutInflater.from(context).inflate(
                R.layout.trade_card_addpic, null);
        ImageView child = (ImageView) view.findViewById(R.id.image);
        child.setImageBitmap(bm);
        child.setScaleType(ImageView.ScaleType.FIT_XY);
        card_picContainer.addView(view);

        // Each child opens the viewer at the index it has when tapped, which deletions change.
        for (int i = 0; i < card_picContainer.getChildCount(); i++) {
            View childView = card_picContainer.getChildAt(i);
            childView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("images", exception_images);
                    bundle.putString("pos", String.valueOf(card_picContainer.indexOfChild(v)));
                    Card_CalenderCommonActivity.startActivity(context,
                            Card_ImageFragment.class, bundle);
                }
            });
        }
    }

    @Override
    protected void onLoadingError(CardLoadingHelper loadingHelp) {
        // A retry from the loading error view repeats the choice query.
        queryChongxiao();
    }
}
