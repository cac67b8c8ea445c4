/*
 * Lists finished pedometer sessions, one summary row each, and opens a map screen for a tapped
 * row. selectHistoryRecord supplies one sample per session, and getBusinessDate turns each sample
 * into a summary built from the first and last records sharing its flag. onCreate fills the list
 * once through initFromCache. Pull-down, pull-up and the LoadingHelp retry all go through
 * queryHistoryData, which reruns the same full query and replaces the rows. The isIdel and hasMore
 * flags gate the pull gestures, and stepItems must stay in step with the adapter so that clicks
 * resolve to the right row.
 */
package com.veldania.souyue.trade.pedometer.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.veldania.liangx.R;
import com.veldania.souyue.trade.pedometer.adapter.HistoryAdapter;
import com.veldania.souyue.trade.pedometer.db.TradeDBUtil;
import com.veldania.souyue.trade.pedometer.model.StepItem;
import com.veldania.souyue.trade.ui.helper.LoadingHelp;
import com.veldania.souyue.trade.ui.pulltorefresh.library.PullToRefreshBase;
import com.veldania.souyue.trade.ui.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史记录
 */
@SuppressLint("ValidFragment") public class HistoryRecordActivity extends Activity
        implements LoadingHelp.LoadingClickListener, PullToRefreshBase.OnRefreshListener2<ListView>,
        AdapterView.OnItemClickListener {

    public static final String TAG = "TradeNewsFragment";
    // 判断是否再次刷新

    private boolean isIdel = false;
    /**
     * Cleared only when a query returns no rows and set again by initFromCache; while false,
     * pull-up just ends the refresh.
     */
    private boolean hasMore = true;

    private HistoryAdapter mAdapter;

    protected PullToRefreshListView mPullToRefreshListView;

    private int pageIndex; // 列表页数

    private View footer_parent;
    protected LoadingHelp loadingHelp;


    private String key = "";

    public static final int TYPE_DEFAULT = -1; // 默认
    public static final int TYPE_SEARCH = 1; // 搜索
    private int type = TYPE_DEFAULT;

    /**
     * Holds the same list the adapter shows after each load; onItemClick indexes into it, so
     * swapping adapter data without updating this field would open the wrong session.
     */
    private List<StepItem> stepItems = new ArrayList<>();



    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trade_ped_history);
        ImageButton rightButton = (ImageButton) findViewById(R.id.trade_ped_titlebar_menu);
        rightButton.setVisibility(View.GONE);
        TextView activity_bar_title = (TextView)findViewById(R.id.activity_bar_title);
        activity_bar_title.setVisibility(View.VISIBLE);
        activity_bar_title.setText("历史记录");

        View lhroot = findViewById(R.id.load_root);
        loadingHelp = new LoadingHelp(lhroot, this);

        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        // The footer goes onto the inner ListView before initFromCache calls setAdapter, since
        // older ListView versions reject addFooterView once an adapter is set; it starts hidden.
        View footer = LayoutInflater.from(this)
                .inflate(R.layout.load_more, mPullToRefreshListView.getRefreshableView(), false);
        footer_parent = footer.findViewById(R.id.load_more_parent);
        footer_parent.setVisibility(View.GONE);
        mPullToRefreshListView.getRefreshableView().addFooterView(footer);
        mPullToRefreshListView.setOnItemClickListener(this);
        mPullToRefreshListView.setOnRefreshListener(this);

        // The database read is synchronous, so the rows are in place here and the loading view can
        // be dismissed straight away.
        initFromCache();
        loadingHelp.dismiss();
    }

    private void initFromCache() {
        // Resets paging state before building a fresh adapter. Setting isIdel to true allows a
        // later paged query.
        pageIndex = 1;
        hasMore = true;
        isIdel = true;
        if (mAdapter != null) {
            mAdapter.clearData();
        }
        {
            List<StepItem> noDealed = TradeDBUtil.getInstance().selectHistoryRecord(1,1);
            stepItems = getBusinessDate(noDealed);
            mAdapter = new HistoryAdapter(this, stepItems);
            mPullToRefreshListView.setAdapter(mAdapter);
        }
    }

    private void queryHistoryData(int page, final boolean clear) {
        // Runs only when no query is running. The page and clear arguments are not read.
        if (isIdel) {
            if (mAdapter.getCount() <= 0) {
                loadingHelp.onLoading();
            }
            isIdel = false;
            // This query ignores pageIndex and reads every session, so it replaces the list.
            List<StepItem> noDealed = TradeDBUtil.getInstance().selectHistoryRecord(1,1);
            stepItems = getBusinessDate(noDealed);
            // An empty result leaves the adapter rows as they were, shows the no_news tip and
            // stops further pull-up.
            if (stepItems.size() > 0) {
                mAdapter.setDatas(stepItems);
                loadingHelp.dismiss();
                pageIndex++;
            } else {
                hasMore = false;
                loadingHelp.showOtherTipNoProgress(R.string.no_news);
            }
            // The read is synchronous, so the screen is idle again at once.
            isIdel = true;
        }
        // Reached on every path, even when the query was skipped, so the pull indicator never
        // stays spinning.
        mPullToRefreshListView.onRefreshComplete();

    }

    /**
     * Search variant: key is not read; it reloads every session into the adapter without touching
     * isIdel, hasMore or pageIndex.
     */
    private void queryHistoryData(String key) {
        if (mAdapter.getCount() <= 0) {
            loadingHelp.onLoading();
        }
      List<StepItem> noDealed = TradeDBUtil.getInstance().selectHistoryRecord(1,1);
      stepItems = getBusinessDate(noDealed);
      mAdapter.setDatas(stepItems);
    }

    /**
     * Retry callback from LoadingHelp; it restarts from page 1 and takes the same branch as a
     * pull-down.
     */
    @Override public void onLoadFromError(LoadingHelp loadingHelp) {
        pageIndex = 1;
        if (type == TYPE_SEARCH) { // 搜索
            queryHistoryData(key);
        } else {
            queryHistoryData(pageIndex, false);
        }
    }

    @Override public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        /**
         * 下拉刷新
         */
        if (!isIdel) {
            mPullToRefreshListView.onRefreshComplete();
        } else {
            pageIndex = 1;
            if (type == TYPE_SEARCH) { // 搜索
                queryHistoryData(key);
            } else {
                queryHistoryData(pageIndex, true);
            }
        }

    }

    @Override public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        /**
         * 上拉加载更多
         */
        if (isIdel && hasMore) {
            if (type == TYPE_SEARCH) { // 搜索
                queryHistoryData(key);
            } else {
                queryHistoryData(pageIndex, false);
            }
        } else {
            mPullToRefreshListView.onRefreshComplete();
        }
    }



    @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (stepItems.size() > 0) {

            // The position is shifted by one, so the row at position 1 opens stepItems[0]; this
            // assumes one list row sits before the data rows.
            StepItem stepItem = stepItems.get(position - 1);
            Intent intent = new Intent(this, HistoryMarkerActivity.class);
            intent.putExtra("stepItem", stepItem);
            startActivity(intent);
        }

    }

    /**
     * Builds six identical sample items with fixed values; it does not read the database.
     */
    public List<StepItem> getStepItemLists() {
        //测试数据
        List<StepItem> lists = new ArrayList<StepItem>();
        for (int i = 0; i < 6; i++) {
            StepItem si = new StepItem();
            si.distance = 5.4f;
            si.date = "201505131429";
            si.lat = "39.9";
            si.lng = "116.7";
            si.over = 2;
            lists.add(si);
        }
        return lists;
    }

    /**
     * Public with a single View parameter, the form an android:onClick attribute in the layout
     * needs.
     */
    public void onBackPressClick(View view) {
        finish();
    }

    /**
     * For each sample it loads every record with the same flag. With two or more records, the
     * first supplies the start and the last the end, and time, distance, step and calory become
     * absolute differences: distances 1.2 and 3.5 give 2.3. Sessions with fewer than two records
     * are left out, and two samples sharing a flag yield two rows.
     */
    public List<StepItem> getBusinessDate(List<StepItem> items) {
        List<StepItem> opts = new ArrayList<StepItem>();
        for(StepItem item : items) {
            //必须根据样本数据的flag值，根据flag值取出对应的列表，然后再取各类最大最小值
            List<StepItem> temp = TradeDBUtil.getInstance().selectRecordByFlagAll(item.flag);
            if(temp != null && temp.size() > 1) {
                StepItem startItem = temp.get(0);
                StepItem endItem = temp.get(temp.size() - 1);
                StepItem tempItem = new StepItem();
                tempItem.date = startItem.date;
                tempItem.racetype = startItem.racetype;
                tempItem.time = Math.abs(endItem.time - startItem.time);
                tempItem.distance = Math.abs(endItem.distance - startItem.distance);
                tempItem.step = Math.abs(endItem.step - startItem.step);
                tempItem.startlat = startItem.lat;
                tempItem.startlng = startItem.lng;
                tempItem.lat = endItem.lat;
                tempItem.lng = endItem.lng;
                tempItem.calory = Math.abs(endItem.calory - startItem.calory);
                tempItem.flag = startItem.flag;
                opts.add(tempItem);
            }
        }
        return opts;
    }

}
