/*
 * Builds and wraps a focusable PopupWindow that holds a ListView, in four setups: a plain list on
 * a translucent backdrop, the same list with a layout color and an initial selection, a city
 * picker, and a home-page list built in two steps. In the first two setups, a list with more than
 * four rows gets a fixed height and a visible indicator. The indicator's drawable switches between
 * a down and an up arrow as the list reaches its top or bottom. The two-argument constructor only
 * stores the context and adapter, so initHomePagePopHelper must run before any method that uses
 * popupWindow or listView. The remaining methods forward to the window or the list.
 */
package com.veldania.souyue.trade.ui.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldania.liangx.R;
import com.veldania.souyue.ent.util.DensityUtil;
import com.veldania.souyue.utils.Utils;

/**
 * 弹出框
 */
public class Card_PopHelper {

    /**
     * Every constructor creates this except the two-argument one, which leaves it null until
     * initHomePagePopHelper runs.
     */
    private PopupWindow popupWindow;
    private ListView listView;
    private TextView moreView = null;
    private RelativeLayout popLayoutView;  // popwindow布局
    /**
     * Set only by the two-argument constructor and read only by initHomePagePopHelper.
     */
    private Context mContext = null;
    private BaseAdapter mBaseAdapter = null;

    /**
     * 列表弹出框
     *
     * @param context
     * @param clolor         背景色
     * @param listAdatper    列表适配器
     */
    @SuppressLint("NewApi")
    public Card_PopHelper(final Context context, int clolor, BaseAdapter listAdatper) {
        // With a null parent, the layout's root params are dropped, and the PopupWindow width and
        // height below set the size.
        View pop_view = LayoutInflater.from(context).inflate(
                R.layout.trade_card_chongxiaopop, null);
        listView = (ListView) pop_view.findViewById(R.id.content);
        listView.setAdapter(listAdatper);

        moreView = (TextView) pop_view.findViewById(R.id.more_view);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {}

            @SuppressLint("NewApi")
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Both checks run on each scroll, so the second one wins when both hold. With 10
                // rows, 4 visible and the first at 6, 6 + 4 >= 10 gives the up arrow. A list that
                // fits entirely also ends on up.
                if (firstVisibleItem == 0) {
                    moreView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.trade_card_pop_down_3qi));
                }
                if (firstVisibleItem + visibleItemCount >=  totalItemCount) {
                    moreView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.trade_card_pop_up_3qi));
                }
            }
        });

        int width = DensityUtil.dip2px(context, 217);
        int hight;
        // Five or more rows are capped at 168 dp and show moreView. Four or fewer rows wrap their
        // content, and moreView keeps the visibility its layout gives it.
        if (listAdatper.getCount() > 4) { // 长度足够,需要有more按钮
            moreView.setVisibility(View.VISIBLE);
            hight = DensityUtil.dip2px(context, 168);
        } else {
            hight = ViewGroup.LayoutParams.WRAP_CONTENT;
        }


        // The focusable flag, outside-touchable and a background drawable together let the window
        // receive touches outside itself and dismiss.
        popupWindow = new PopupWindow(pop_view, width, hight, true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(clolor));
        // 217 out of 255 makes the backdrop about 85% opaque.
        popupWindow.getBackground().setAlpha(217);
    }

    /**
     * 带布局背景色和初始选中位置的列表弹出框
     * @param context
     * @param popupColor  弹出框背景色
     * @param listAdatper 列表适配器
     * @param color       布局背景色
     * @param selection   初始选中位置
     */
    @SuppressLint("NewApi")
    public Card_PopHelper(final Context context, int popupColor, BaseAdapter listAdatper, int color, int selection) {
        View pop_view = LayoutInflater.from(context).inflate(R.layout.trade_card_chongxiaopop, null);

        popLayoutView = (RelativeLayout) pop_view.findViewById(R.id.poproot);
        // color fills the inner layout, while popupColor below fills the window background behind
        // it.
        popLayoutView.setBackgroundColor(color);

        listView = (ListView) pop_view.findViewById(R.id.content);
        listView.setAdapter(listAdatper);
        // The list opens scrolled to the row at selection.
        listView.setSelection(selection);

        moreView = (TextView) pop_view.findViewById(R.id.more_view);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {}

            @SuppressLint("NewApi")
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (firstVisibleItem == 0) {
                    moreView.setBackground(context.getResources().getDrawable(R.drawable.trade_card_pop_down_3qi));
                }
                if (firstVisibleItem + visibleItemCount >= totalItemCount) {
                    moreView.setBackground(context.getResources().getDrawable(R.drawable.trade_card_pop_up_3qi));
                }
            }
        });

        int width = DensityUtil.dip2px(context, 217);
        int height;

        // Uses the same more-than-four rule as the first constructor: for example, 6 rows get 168
        // dp and a visible indicator.
        if (listAdatper.getCount() > 4) {
            height = DensityUtil.dip2px(context, 168);
            moreView.setVisibility(View.VISIBLE);
        } else {
            height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        popupWindow = new PopupWindow(pop_view, width, height, true);

        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(popupColor));
        popupWindow.getBackground().setAlpha(217);
    }

    /**
     * 首页pop，需再调用initHomePagePopHelper
     * @param context
     * @param listAdatper
     */
    public Card_PopHelper(Context context, BaseAdapter listAdatper) {
        mContext = context;
        mBaseAdapter = listAdatper;

    }

    /**
     * 城市选择器
     * @param context
     * @param listAdatper
     * @param selection 初始选中位置
     */
     @SuppressLint({"ResourceAsColor","NewApi"})
     public Card_PopHelper(Context context, BaseAdapter listAdatper, int selection) {
         // Unlike the first two setups, the size is fixed whatever the row count: 236 dp tall and
         // 38% of the screen width. On a 1080 px screen the width is 1080 * 38 / 100 = 410 px
         // after integer division.
         View pop_view = LayoutInflater.from(context).inflate(R.layout.trade_qyzc_citypop_list, null);

         listView = (ListView) pop_view.findViewById(R.id.content);
         listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
         listView.setCacheColorHint(Color.TRANSPARENT);
         // The empty 32 dp footer adds room below the last city and is added before setAdapter. It
         // counts in totalItemCount, so the up arrow appears only once the footer is in view.
         TextView footerView = new TextView(context);
         footerView.setHeight(DensityUtil.dip2px(context, 32));
         footerView.setWidth(Utils.getScreenWidth(context));
         listView.addFooterView(footerView);

         listView.setAdapter(listAdatper);
         listView.setSelection(selection);

         // This local ImageView hides the TextView field of the same name, so the field stays null
         // for a city-picker instance.
         final ImageView moreView = (ImageView) pop_view.findViewById(R.id.more_view);
         View view = pop_view.findViewById(R.id.qyzc_pop_line);
         view.setVisibility(View.GONE);
         moreView.setOnClickListener(null);
         listView.setOnScrollListener(new AbsListView.OnScrollListener() {
             @Override
             public void onScrollStateChanged(AbsListView view, int scrollState) {}

             @SuppressLint("NewApi")
             @Override
             public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                 if (firstVisibleItem == 0) {
                     moreView.setImageDrawable(context.getResources().getDrawable(R.drawable.qyzc_socially_city_jiantou));
                 }
                 if (firstVisibleItem + visibleItemCount >= totalItemCount) {
                     moreView.setImageDrawable(context.getResources().getDrawable(R.drawable.qyzc_socially_city_jiantou2));
                 }
             }
         });

         int width = Utils.getScreenWidth(context) * 38 / 100;
         moreView.setVisibility(View.VISIBLE);
         int hight = DensityUtil.dip2px(context, 236);

         popupWindow = new PopupWindow(pop_view, width, hight, true);
         popupWindow.setTouchable(true);
         popupWindow.setOutsideTouchable(true);
         popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
     }

     @SuppressLint("NewApi")
    public void initHomePagePopHelper() {
         // Uses the same layout and width as the city picker, but with the arrow hidden and the
         // divider shown, no footer and no scroll listener. The height is fixed at 115 dp.
         View pop_view = LayoutInflater.from(mContext).inflate(R.layout.trade_qyzc_citypop_list, null);

         listView = (ListView) pop_view.findViewById(R.id.content);
         listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
         listView.setCacheColorHint(Color.TRANSPARENT);
         listView.setAdapter(mBaseAdapter);

         View moreView = pop_view.findViewById(R.id.more_view);
         moreView.setVisibility(View.GONE);

         View view = pop_view.findViewById(R.id.qyzc_pop_line);
         view.setVisibility(View.VISIBLE);

         int width = Utils.getScreenWidth(mContext) * 38 / 100;
         int hight = DensityUtil.dip2px(mContext, 115);

         popupWindow = new PopupWindow(pop_view, width, hight, true);
         popupWindow.setTouchable(true);
         popupWindow.setOutsideTouchable(true);
         popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
     }

     /**
      * A null listener is ignored rather than clearing one that is already set.
      */
     public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
         if (listener != null) {
             popupWindow.setOnDismissListener(listener);
         }
     }

     /**
      * A null listener is ignored, so an existing item handler stays in place.
      */
     public void setOnPopItemClickListener(AdapterView.OnItemClickListener listener) {
         if (listener != null) {
             listView.setOnItemClickListener(listener);
         }
     }

    /**
     * Offsets are in pixels, measured from the anchor's bottom-left corner.
     */
    public void showAsDropDown(View anchor, int xoff, int yoff){
        popupWindow.showAsDropDown(anchor, xoff, yoff);
    }

    public int getWidth(){
        return popupWindow.getWidth();
    }

    public int getHeight(){
        return popupWindow.getHeight();
    }

    /**
     * While the window is showing, a new size applies only on the next show or an update call; the
     * same holds for setHeight.
     */
    public void setWidth(int width){
        popupWindow.setWidth(width);
    }

    public void setHeight(int height){
        popupWindow.setHeight(height);
    }

    /**
     * This installs a new ColorDrawable, so the 217 alpha set by the first two constructors is
     * lost unless color carries its own alpha.
     */
    public void setBackgroundColor(int color){
        popupWindow.setBackgroundDrawable(new ColorDrawable(color));
    }
    
    public void dismiss(){
        popupWindow.dismiss();
    }
}
