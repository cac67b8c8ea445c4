/*
 * Shows the image URLs passed in the launching intent as swipeable pages, opening at the passed
 * position inside a box sized from the passed width and the screen height. onCreate finds the
 * views, then reads the intent extras, then attaches the pager adapter, and finally shows a
 * progress dialog. Each page the pager creates takes its bitmap from the AQuery cache or downloads
 * it to a file first, rounds its corners, and dismisses the dialog if it is still showing.
 */
package com.veldania.souyue.trade.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.veldania.liangx.R;
import com.veldania.souyue.bases.BaseActivity;
import com.veldania.souyue.ent.ui.photoview.PhotoViewPager;
import com.veldania.souyue.trade.ui.CommonProgressDialog;
import com.veldania.souyue.trade.util.TradeCommonUtil;
import com.veldania.souyue.ui.gallery.touchview.PhotoView;
import com.veldania.souyue.utils.Utils;

import java.io.File;

/**
 * 意外详情--查看附件
 */
public class CardExceptionAccessoryWatch extends BaseActivity
{
    private View layout_photo;

    private CommonProgressDialog commonProgressDialog;
    private AQuery mAquery;

    private PhotoViewPager photoViewPager;
    private CardViewPagerPhotoAdapter cardViewPagerPhotoAdapter;

    private int width;
    private String[] mUrl;
    private int position;

    /**
     * The extras are read before the adapter is attached, since the adapter's page count comes
     * from the URL array and the start page from the position extra.
     */
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trade_card_exception_photoview);
        initView();
        getFromIntent();
        handleBussiness();
        commonProgressDialog = CommonProgressDialog.createDialog(this);
        commonProgressDialog.show();
    };

    protected void onDestroy()
    {
        // A dialog still showing goes with the screen, whose window it would otherwise leak.
        commonProgressDialog.dismiss();
        super.onDestroy();
    }

    private void handleBussiness()
    {
        photoViewPager.setAdapter(cardViewPagerPhotoAdapter);
        photoViewPager.setCurrentItem(position);
        // The box height leaves 500 pixels of the screen free; with no width extra the width is 0.
        layout_photo.setLayoutParams(new FrameLayout.LayoutParams(width, Utils.getScreenHeight(this) - 500));
    }

    private void getFromIntent()
    {
        this.width = this.getIntent().getIntExtra("width", 0);
        mUrl = this.getIntent().getStringArrayExtra("url");
        position = this.getIntent().getIntExtra("position", 0);
    }

    private void initView()
    {
        this.mAquery = new AQuery(this);

        layout_photo = findViewById(R.id.layout_photo);
        photoViewPager = (PhotoViewPager) findViewById(R.id.viewpagerPhotoView);
        cardViewPagerPhotoAdapter = new CardViewPagerPhotoAdapter();
    }

    class CardViewPagerPhotoAdapter extends PagerAdapter
    {

        public int getCount()
        {
            return mUrl.length;
        }

        public boolean isViewFromObject(View view, Object object)
        {
            return view == object;
        }

        /**
         * Pages are built on demand by the pager; the position parameter shadows the field, so
         * each page reads its own URL.
         */
        public Object instantiateItem(ViewGroup container, final int position)
        {
            final PhotoView photoView = new PhotoView(container.getContext());
            Bitmap tempBitmap = mAquery.getCachedImage(mUrl[position]);
            if (tempBitmap != null)
            {
                if (commonProgressDialog.isShowing())
                {
                    commonProgressDialog.dismiss();
                }
                // A cache hit closes the progress dialog at once and fills the page right away.
                photoView.setImageBitmap(TradeCommonUtil.GetRoundedCornerBitmap(tempBitmap, 6));
            }
            else
            {
                // On a cache miss the image is fetched as a file, and the page stays empty until
                // the callback fills it.
                mAquery.ajax(mUrl[position], File.class, new AjaxCallback<File>()
                {

                    public void callback(String url, File file, AjaxStatus status)
                    {
                        // The dialog is closed before the result check, so a failed download does
                        // not leave it spinning.
                        if (commonProgressDialog.isShowing())
                        {
                            commonProgressDialog.dismiss();
                        }
                        // 下载失败时没有文件
                        if (file == null)
                        {
                            return;
                        }
                        Bitmap tempBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                        photoView.setImageBitmap(TradeCommonUtil.GetRoundedCornerBitmap(tempBitmap, 6));
                    }
                });
            }
            // The same view is returned as the page key, which is why isViewFromObject compares by
            // identity and destroyItem can remove it directly.
            container.addView(photoView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            return photoView;
        }

        public void destroyItem(ViewGroup container, int position, Object object)
        {
            container.removeView((View) object);
        }

    }
}
