/*
 * Lists a card user's exception records for one month, filtered by four status tabs, with
 * pull-down refresh, pull-up paging and a drop-down month picker. Every load goes through
 * loadOrHistoryData, which sends the user id, the chosen year-month and the page number to the URL
 * of the selected tab. onloadOrHistoryDataCallback parses the reply into the shared datas list
 * that backs the list adapter. Tab clicks, month picks and pull-down reset the page to 1, while
 * pull-up appends the next page of ten rows. Tapping a row opens its detail screen, and returning
 * from it reloads the first page.
 */
package com.veldania.souyue.trade.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.veldania.liangx.R;
import com.veldania.souyue.bases.BaseActivity;
import com.veldania.souyue.trade.adapter.CardHandleExceptionAdapter;
import com.veldania.souyue.trade.adapter.CardMonthDownAdapter;
import com.veldania.souyue.trade.model.CardExceptionMonthItem;
import com.veldania.souyue.trade.model.CardHandleExceptionItem;
import com.veldania.souyue.trade.model.CardUser;
import com.veldania.souyue.trade.net.AQueryHelper;
import com.veldania.souyue.trade.net.ILoadData;
import com.veldania.souyue.trade.net.TradeUrlConfig;
import com.veldania.souyue.trade.ui.CardLoadingHelper;
import com.veldania.souyue.trade.ui.helper.Card_PopHelper;
import com.veldania.souyue.trade.ui.helper.LoadingHelp;
import com.veldania.souyue.trade.ui.pulltorefresh.library.PullToRefreshBase;
import com.veldania.souyue.trade.ui.pulltorefresh.library.PullToRefreshListView;
import com.veldania.souyue.trade.util.TradeFileUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CardExceptionHandleActivity extends BaseActivity implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView>, ILoadData, LoadingHelp.LoadingClickListener
{
    private TextView					titleTv;

    private PullToRefreshListView		mPullToRefreshListView;

    private LinearLayout				allTab;

    private LinearLayout				pendingTab;

    private LinearLayout				approvedTab;

    private LinearLayout				refusedTab;

    private TextView					allTabText;

    private TextView					pendingTabText;

    private TextView					approvedTabText;

    private TextView					refusedTabText;

    private View						rootLoad;

    private CardLoadingHelper			loadingHelp;

    private View						footer_parent;

    private TextView					txtCurrentYear;

    private String						currentUrl;

    // 异常数据
    private List<CardHandleExceptionItem>	datas;

    // adapter
    private CardHandleExceptionAdapter	cardHandleExceptionAdapter;

    private TextView					txtNoData;

    /**
     * Page number is 1-based. It is reset to 1 on every tab, month or pull-down change and set
     * by pull-up to the page after the rows shown.
     */
    private int							nowpage		= 1;

    private boolean						isShowDialog	= true;

    /**
     * When true, the next reply replaces the rows already shown instead of being appended; only
     * pull-down sets it.
     */
    private boolean						isUp			= false;

    // 帐号信息
    private CardUser					cardUser;

    // 月份
    private View						mImageButtonMonth;

    // 月份下拉列表
    private CardMonthDownAdapter		cardMonthDownAdapter;

    private Card_PopHelper				card_PopHelper;

    // 月份数据
    private List<CardExceptionMonthItem>		monthData;

    // 当前被选中的查询月份
    private int							selectedMonthPosition;

    // 当前年
    private String						mCurrentYear;

    // 当前月
    private String						mCurrentMonth;

    // 做网络请求用
    private AQuery						aquery;

    /**
     * initView must come first because the month setup writes to the year label and the list setup
     * uses the adapter it creates; the first load then uses the current month and the all-tab URL.
     */
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trade_card_hradnormal);
        aquery = new AQuery(this);
        initView();
        handleViewBussiness();
        loadOrHistoryData();
    };

    private void initView()
    {
        rootLoad = findViewById(R.id.load);
        loadingHelp = new CardLoadingHelper(this, rootLoad, false);
        loadingHelp.setProgressBarClickListener(new CardLoadingHelper.ProgressBarClickListener()
        {
            // Retrying from the loading view reloads with the current tab, month and page.
            public void clickRefresh()
            {
                isShowDialog = true;
                loadOrHistoryData();
            }
        });
        titleTv = (TextView) findViewById(R.id.activity_bar_title);
        allTab = (LinearLayout) findView(R.id.card_allmessage);
        pendingTab = (LinearLayout) findView(R.id.card_pendingmessage);
        approvedTab = (LinearLayout) findView(R.id.card_approvedmessage);
        refusedTab = (LinearLayout) findView(R.id.card_refusemessage);
        mImageButtonMonth = (View) findViewById(R.id.imgbtnMonth);
        txtCurrentYear = (TextView) findViewById(R.id.card_currentyear);
        allTabText = (TextView) findViewById(R.id.trade_card_text1);
        pendingTabText = (TextView) findViewById(R.id.trade_card_text2);
        approvedTabText = (TextView) findViewById(R.id.trade_card_text3);
        refusedTabText = (TextView) findViewById(R.id.trade_card_text4);
        txtNoData = (TextView) findViewById(R.id.txtNoData);
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_to_refresh_cardContent);

        View footer = LayoutInflater.from(this).inflate(R.layout.load_more, mPullToRefreshListView.getRefreshableView(),
                false);
        footer_parent = footer.findViewById(R.id.load_more_parent);
        footer_parent.setVisibility(View.GONE);
        mPullToRefreshListView.getRefreshableView().addFooterView(footer);
        cardHandleExceptionAdapter = new CardHandleExceptionAdapter(this);
        // datas is the one list handed to the adapter here and again after every load, so it and
        // the adapter are always cleared together.
        datas = new ArrayList<CardHandleExceptionItem>();
        cardUser = CardUser.getCardUser();
        // The all tab is the starting filter, matching the tab marked selected in
        // handleViewBussiness.
        currentUrl = TradeUrlConfig.TRADE_CARD_EXCEPTION_ALL;
        monthData = new ArrayList<CardExceptionMonthItem>();
        cardHandleExceptionAdapter.setDatas(datas);
    }

    private void handleViewBussiness()
    {
        titleTv.setText(R.string.trade_card_handleexception);
        allTab.setOnClickListener(this);
        pendingTab.setOnClickListener(this);
        approvedTab.setOnClickListener(this);
        refusedTab.setOnClickListener(this);
        allTab.setSelected(true);
        allTabText.setTextColor(getResources().getColor(R.color.trade_card_list_item_textcolor_pressed));
        handleMonthBusiness();
        handleListViewBusiness();
        // Both the month button and the year label open the same month drop-down, refreshing it
        // first so the selected mark is current.
        mImageButtonMonth.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                cardMonthDownAdapter.notifyDataSetChanged();
                card_PopHelper.showAsDropDown(v, 0, 0);
            }
        });
        txtCurrentYear.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                cardMonthDownAdapter.notifyDataSetChanged();
                card_PopHelper.showAsDropDown(v, 0, 0);
            }
        });
    }

    private void handleListViewBusiness()
    {
        mPullToRefreshListView.setAdapter(cardHandleExceptionAdapter);
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullToRefreshListView.setOnRefreshListener(this);
        mPullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                Intent intent = new Intent(CardExceptionHandleActivity.this, CardHandleExceptionDetailActivity.class);
                // Click positions are one ahead of adapter items, so the item is read at position
                // - 1; it is passed to the detail screen as a Serializable extra.
                intent.putExtra("item", (Serializable) cardHandleExceptionAdapter.getItem(position - 1));
                // Started for a result so onActivityResult can refresh the list on return.
                startActivityForResult(intent, 0);
            }
        });
    }

    /** 设置月份选择框 **/
    private void handleMonthBusiness()
    {
        // The adapter must exist before getMonthData fills monthData and notifies it, and
        // getItem(0) then reads the current month, which getMonthData has already stored too.
        this.cardMonthDownAdapter = new CardMonthDownAdapter(this, monthData);
        this.getMonthData(12);
        card_PopHelper = new Card_PopHelper(this, Color.parseColor("#333333"), cardMonthDownAdapter);
        this.mCurrentYear = cardMonthDownAdapter.getItem(0).mYear;
        this.mCurrentMonth = cardMonthDownAdapter.getItem(0).mMonth;
        card_PopHelper.setOnPopItemClickListener(new AdapterView.OnItemClickListener()
        {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                CardExceptionMonthItem item = cardMonthDownAdapter.getItem(position);
                String value = item.txtDate;
                mCurrentYear = item.mYear;
                mCurrentMonth = item.mMonth;
                txtCurrentYear.setText(value);
                // Only one month carries the selected flag: the old one is cleared by its stored
                // index before the new one is set.
                monthData.get(selectedMonthPosition).isSelected = false;
                monthData.get(position).isSelected = true;
                selectedMonthPosition = position;
                card_PopHelper.dismiss();
                isShowDialog = true;
                isUp = false;
                // A new month starts from an empty list on page 1; isUp is false because the rows
                // are already cleared here.
                datas.clear();
                cardHandleExceptionAdapter.clearData();
                nowpage = 1;
                loadOrHistoryData();
            }
        });
    }

    /** 获得月份的数据 **/
    private void getMonthData(int monthCount)
    {
        // Builds monthCount entries walking back one month at a time from the current one, resets
        // the selection to the first entry and writes its label to the year view. Calendar.add
        // carries across years, so with a current month of 1 the second entry is month 12 of the
        // year before.
        monthData.clear();
        selectedMonthPosition = 0;
        Calendar calendar = Calendar.getInstance();
        String mtmpYear = "" + calendar.get(Calendar.YEAR);
        this.mCurrentYear = mtmpYear;
        int tmpMonth = calendar.get(Calendar.MONTH) + 1;
        String mtmpMonth = handleMonthData(tmpMonth);
        this.mCurrentMonth = mtmpMonth;
        String strYearMonth = this.mCurrentYear + "年 " + this.mCurrentMonth + " 月";
        txtCurrentYear.setText(strYearMonth);
        for (int i = 0; i < monthCount; i++)
        {
            // The label for each entry is computed at the end of the previous pass, the first one
            // before the loop.
            monthData.add(new CardExceptionMonthItem(strYearMonth, mtmpYear, mtmpMonth, false));
            calendar.add(Calendar.MONTH, -1);
            mtmpYear = calendar.get(Calendar.YEAR) + "";
            tmpMonth = calendar.get(Calendar.MONTH) + 1;
            mtmpMonth = handleMonthData(tmpMonth);
            strYearMonth = mtmpYear + "年 " + mtmpMonth + " 月";
        }
        monthData.get(selectedMonthPosition).isSelected = true;
        cardMonthDownAdapter.notifyDataSetChanged();
    }

    /**
     * Pads the month to two digits: 3 becomes "03", 11 stays "11".
     */
    private String handleMonthData(int currentMonth)
    {
        String result;
        if (currentMonth > 9)
        {
            result = "" + currentMonth;
        }
        else
        {
            result = "0" + currentMonth;
        }
        return result;
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from the detail screen, whatever the result code, reloads page 1 and replaces
        // the list.
        onPullDownToRefresh(mPullToRefreshListView);
    }

    /**
     * Every tab click empties the list, resets to page 1 and unselects all four tabs, then selects
     * and colors only the tapped one.
     */
    public void onClick(View v)
    {
        datas.clear();
        cardHandleExceptionAdapter.clearData();
        nowpage = 1;
        allTab.setSelected(false);
        pendingTab.setSelected(false);
        approvedTab.setSelected(false);
        refusedTab.setSelected(false);
        allTabText.setTextColor(getResources().getColor(R.color.trade_card_list_item_textcolor_normal));
        pendingTabText.setTextColor(getResources().getColor(R.color.trade_card_list_item_textcolor_normal));
        approvedTabText.setTextColor(getResources().getColor(R.color.trade_card_list_item_textcolor_normal));
        refusedTabText.setTextColor(getResources().getColor(R.color.trade_card_list_item_textcolor_normal));
        switch (v.getId())
        {
        case R.id.card_allmessage:
            allTab.setSelected(true);
            allTabText.setTextColor(getResources().getColor(R.color.trade_card_list_item_textcolor_pressed));
            currentUrl = TradeUrlConfig.TRADE_CARD_EXCEPTION_ALL;
            getMonthData(12);
            break;
        case R.id.card_pendingmessage:
            pendingTab.setSelected(true);
            pendingTabText.setTextColor(getResources().getColor(R.color.trade_card_list_item_textcolor_pressed));
            currentUrl = TradeUrlConfig.TRADE_CARD_EXCEPTION_PENDING;
            // The pending tab offers only the current and previous month; the others offer twelve,
            // and each tab switch resets the month to the current one.
            getMonthData(2);
            break;
        case R.id.card_approvedmessage:
            approvedTab.setSelected(true);
            approvedTabText.setTextColor(getResources().getColor(R.color.trade_card_list_item_textcolor_pressed));
            currentUrl = TradeUrlConfig.TRADE_CARD_EXCEPTION_OK;
            getMonthData(12);
            break;
        case R.id.card_refusemessage:
            refusedTab.setSelected(true);
            refusedTabText.setTextColor(getResources().getColor(R.color.trade_card_list_item_textcolor_pressed));
            currentUrl = TradeUrlConfig.TRADE_CARD_EXCEPTION_ALLREFUSE;
            getMonthData(12);
            break;
        default:
            break;
        }
        isShowDialog = true;
        isUp = false;
        // isUp is false because the rows were cleared above, so the reply just fills the empty
        // list.
        loadOrHistoryData();
    }

    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
    {
        // Pull-down keeps the rows on screen until the reply arrives; isUp makes the callback
        // clear them then.
        this.nowpage = 1;
        this.isShowDialog = false;
        this.isUp = true;
        loadOrHistoryData();
    }

    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
    {
        // A row count that is not a multiple of ten means the last page came back short, so there
        // is nothing more to fetch: with 23 rows the pull just ends, with 20 rows page 3 is
        // requested.
        if (cardHandleExceptionAdapter.getCount() % 10 != 0)
        {
            mPullToRefreshListView.onRefreshComplete();
        }
        else
        {
            // The page after the rows shown, so a page that failed is asked for again.
            this.nowpage = cardHandleExceptionAdapter.getCount() / 10 + 1;
            isUp = false;
            this.isShowDialog = false;
            loadOrHistoryData();
        }
    }

    public void loadOrHistoryData()
    {
        // The month goes out as the year, a dash and the two-digit month, and the page number as a
        // string.
        loadingHelp.showLoading();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid", cardUser.uid);
        params.put("month", mCurrentYear + "-" + mCurrentMonth);
        params.put("nowpage", "" + nowpage);
        // The callback is given by its method name, which must stay in step with
        // onloadOrHistoryDataCallback below.
        AQueryHelper.loadOrHistoryData(aquery, currentUrl, params, this, "onloadOrHistoryDataCallback", true);
    }

    /**
     * Only status 200 is parsed; the reply is read from the cache file AQuery wrote and must hold
     * an "allexceptions" array.
     */
    public void onloadOrHistoryDataCallback(String url, File cacheFile, AjaxStatus status)
    {
        if (status.getCode() == 200) // 200代表网络请求成功
        {
            mPullToRefreshListView.onRefreshComplete();
            String info = null;
            try
            {
                loadingHelp.goneLoading();
                info = TradeFileUtils.readDataFromFile(cacheFile);
                JSONObject jsonObject = new JSONObject(info);
                JSONArray jsonArray = jsonObject.getJSONArray("allexceptions");
                // For pull-down the old rows are dropped only now, once a good reply is in hand.
                if (isUp)
                {
                    datas.clear();
                    cardHandleExceptionAdapter.clearData();
                }
                // Rows are appended when the reply has any or rows are already shown, so an empty
                // page after earlier pages keeps the list visible; only an empty list with an
                // empty reply shows the no-data text.
                if (jsonArray.length() > 0 || datas.size() > 0)
                {
                    mPullToRefreshListView.setVisibility(View.VISIBLE);
                    txtNoData.setVisibility(View.GONE);
                    for (int i = 0; i < jsonArray.length(); i++)
                    {
                        CardHandleExceptionItem item = CardHandleExceptionItem
                                .newInstanceWithStr(jsonArray.getJSONObject(i));
                        this.datas.add(item);
                    }
                }
                else
                {
                    mPullToRefreshListView.setVisibility(View.GONE);
                    txtNoData.setVisibility(View.VISIBLE);
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
            finally
            {
                // Runs even after a parse error, so the adapter is rebound to datas with whatever
                // was added before the error.
                cardHandleExceptionAdapter.setDatas(datas);
                cardHandleExceptionAdapter.notifyDataSetChanged();
            }
        }
        else
        {
            // Any other status ends the refresh gesture and shows the network error view, whose
            // retry reloads.
            mPullToRefreshListView.onRefreshComplete();
            loadingHelp.showNetError();
        }
    }

    public void onLoadFromError(LoadingHelp loadingHelp)
    {
    }
}
