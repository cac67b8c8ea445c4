/*
 * Shows the pedometer race list one page at a time, filtered by a race state picked in a bottom
 * popup menu. loadData records the pull direction in pullstyle and requests one page, sending the
 * state, the page number and a keyword read from per-user preferences. loadDataCallback then
 * replaces the list on a pull-down or appends to it on a pull-up. racePage moves before each
 * request and is taken back when a pull-up fails or returns nothing, so the next pull-up asks for
 * the same page again. The popup stages a choice in raceStatus_temp, and only the confirm button
 * copies it to raceStatus and reloads from page 1.
 */
package com.veldania.souyue.trade.pedometer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.veldania.liangx.R;
import com.veldania.souyue.bases.BaseActivity;
import com.veldania.souyue.ent.util.ToastUtil;
import com.veldania.souyue.trade.net.AQueryHelper;
import com.veldania.souyue.trade.net.TradeUrlConfig;
import com.veldania.souyue.trade.pedometer.adapter.RaceListAdapter;
import com.veldania.souyue.trade.pedometer.model.RaceItem;
import com.veldania.souyue.trade.pedometer.utils.PedUtils;
import com.veldania.souyue.trade.ui.helper.LoadingHelp;
import com.veldania.souyue.trade.ui.pulltorefresh.library.PullToRefreshBase;
import com.veldania.souyue.trade.ui.pulltorefresh.library.PullToRefreshListView;
import com.veldania.souyue.trade.util.TradeFileUtils;
import com.veldania.souyue.trade.util.TradeSharedPreferences;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * @desc 计步竞赛模块-所有比赛列表
 * 
 */
public class RaceListActivity extends BaseActivity implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, View.OnClickListener, LoadingHelp.LoadingClickListener
{
    // 加载动画
    private View loading;
    // 表示全部比赛
    private static final int RACESTATUS_ALL = 0;
    // 正在准备
    private static final int RACESTATUS_ISPERPARING = 1;
    // 正在进行
    private static final int RACESTATUS_RACING = 2;
    // 比赛结束
    private static final int RACESTATUS_END = 3;
    // 刷新方式:0表示下拉刷新,1表示上拉加载更多
    private int pullstyle;
    /**
     * These are the values stored in pullstyle; the callback clears the adapter only for
     * PULL_DOWN, and racePage is rolled back only for PULL_UP.
     */
    private static final int PULL_DOWN = 0;
    private static final int PULL_UP = 1;

    private AQuery aQuery;
    private ImageButton menu;
    private TextView title;
    // 筛选选项,默认值是全部比赛
    private int raceStatus = RACESTATUS_ALL;
    /**
     * Holds the choice staged by the popup's radio buttons; it becomes raceStatus only on confirm
     * and is reset to raceStatus each time the menu opens.
     */
    private int raceStatus_temp;
    private static final int INIT_PAGE = 1;
    /**
     * Page of the latest request; it starts at 1, rises by one per pull-up and returns to 1 on a
     * pull-down or a new filter.
     */
    private int racePage = INIT_PAGE;
    private View popView;
    private PopupWindow popupWindow;
    private RadioButton raceteam_all, raceteam_racing, raceteam_perparing, raceteam_end;
    private PullToRefreshListView pull_listview;
    private RaceListAdapter adapter;
    /**
     * Scratch list for the page being parsed; it is cleared for each reply and its items are
     * copied into the adapter's list, so it holds at most one page.
     */
    private List<RaceItem> datas = new ArrayList<RaceItem>();
    private boolean idle = true;// 初始为true,为空闲状态
    /**
     * Sent as srp_name with every request; it is read once in initData.
     */
    private String keyword;
    private LoadingHelp loadingHelp;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trade_ped_race_list);
        initView();
        initData();
    }

    private void initView()
    {
        aQuery = new AQuery(this);
        initTitleBar();
        pull_listview = (PullToRefreshListView)findView(R.id.pull_lv);
        adapter = new RaceListAdapter(this);
        pull_listview.setAdapter(adapter);
        pull_listview.setOnItemClickListener(this);
        pull_listview.setOnRefreshListener(this);
        pull_listview.setScrollingWhileRefreshingEnabled(false);
        // BOTH enables pull-down, which reloads page 1, and pull-up, which requests the next page.
        pull_listview.setMode(PullToRefreshBase.Mode.BOTH);
        // 设置筛选框布局
        popView = LayoutInflater.from(this).inflate(R.layout.trade_ped_team_pick, null);
        raceteam_all = (RadioButton)popView.findViewById(R.id.raceteam_all);
        raceteam_all.setOnClickListener(this);
        raceteam_racing = (RadioButton)popView.findViewById(R.id.raceteam_racing);
        raceteam_racing.setOnClickListener(this);
        raceteam_perparing = (RadioButton)popView.findViewById(R.id.raceteam_perparing);
        raceteam_perparing.setOnClickListener(this);
        raceteam_end = (RadioButton)popView.findViewById(R.id.raceteam_end);
        raceteam_end.setOnClickListener(this);

        popView.findViewById(R.id.raceteam_ok).setOnClickListener(this);
        popView.findViewById(R.id.raceteam_cancel).setOnClickListener(this);
        setPopSelectedItem(raceStatus);// 初始化时,将全部比赛选中
        View lhroot = findViewById(R.id.load_root);
        loadingHelp = new LoadingHelp(lhroot, this, true);// 设置点击事件

    }

    /**
     * Checks the radio button for a RACESTATUS_ value and unchecks the other three; an unknown
     * value leaves the buttons as they are.
     */
    private void setPopSelectedItem(int racestatus)
    {
        switch (racestatus)
        {
            case RACESTATUS_ALL:
                changeChecked(true, false, false, false);
                break;
            case RACESTATUS_ISPERPARING:
                changeChecked(false, true, false, false);
                break;
            case RACESTATUS_RACING:
                changeChecked(false, false, true, false);
                break;
            case RACESTATUS_END:
                changeChecked(false, false, false, true);
                break;
            default:
                break;
        }

    }

    /**
     * Sets each of the four buttons explicitly, so the given flags alone decide which is checked.
     */
    private void changeChecked(boolean all, boolean perpare, boolean racing, boolean end)
    {

        raceteam_all.setChecked(all);
        raceteam_perparing.setChecked(perpare);
        raceteam_racing.setChecked(racing);
        raceteam_end.setChecked(end);
    }

    private void initTitleBar()
    {
        title = (TextView)findView(R.id.activity_bar_title);
        title.setVisibility(View.VISIBLE);
        title.setText("竞赛活动");
        menu = (ImageButton)findView(R.id.trade_ped_titlebar_menu);
        menu.setVisibility(View.VISIBLE);
        menu.setImageResource(R.drawable.trade_ped_race_menu);
        menu.setOnClickListener(this);
    }

    private void initData()
    {
        // The key is scoped to the current user by PedUtils; a missing value gives an empty
        // keyword.
        keyword = TradeSharedPreferences.getInstance().getString(PedUtils.getPerenceWithUserName("ped_keyword"), "");
        // The staged choice starts equal to the applied filter, so confirming without picking
        // anything triggers no reload.
        raceStatus_temp = raceStatus;
        loadData(raceStatus, racePage, PULL_DOWN);
    }

    private void loadData(int status, int page, int styple)
    {
        // Stored before sending, so the callback and loadFailed know whether this reply replaces
        // or extends the list; only the latest direction is kept.
        pullstyle = styple;
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("state", status);// 比赛状态
        params.put("page", page);// 默认为1
        params.put("srp_name", keyword);
        // The callback is named by string, so this name must stay in step with the public method
        // loadDataCallback.
        AQueryHelper.loadOrHistoryData(aQuery, TradeUrlConfig.TRADE_PED_RACELIST, params, this, "loadDataCallback", true);
        // The loading view stays up until the callback dismisses it or loadFailed switches it to
        // its error state.
        loadingHelp.onLoading();
    }

    public void loadDataCallback(String url, File cacheFile, AjaxStatus status)
    {
        if (status.getCode() != 200)
        {
            loadFailed();
        }
        else
        {
            try
            {
                // The loading view is dismissed before parsing; a null read leaves the list
                // unchanged.
                loadingHelp.dismiss();
                String info = TradeFileUtils.readDataFromFile(cacheFile);
                if (info != null)
                {
                    // A pull-down also empties the adapter so that page 1 replaces what was shown,
                    // while a pull-up keeps the adapter and appends to it.
                    datas.clear();
                    if (pullstyle == PULL_DOWN)
                    {
                        adapter.clearData();
                    }
                    JSONArray raceDatas = new JSONArray(info);
                    //上拉加载，数据为空时提示已加载全部并回退页码
                    if (pullstyle == PULL_UP && raceDatas.length() == 0)
                    {
                        // Example: a pull-up asked for page 4 and got an empty array, so racePage
                        // returns to 3 and the next pull-up asks for page 4 again.
                        racePage--;
                        ToastUtil.show(this, "已加载全部");
                        pull_listview.onRefreshComplete();
                    }
                    else
                    {
                        for (int i = 0; i < raceDatas.length(); i++)
                        {
                            // A malformed element throws JSONException, and none of this page's
                            // items reach the adapter; on a pull-down the adapter has already been
                            // emptied.
                            RaceItem item = RaceItem.newInstanceWithStr(raceDatas.getJSONObject(i));
                            datas.add(item);
                        }
                        adapter.getDatas().addAll(datas);
                        adapter.notifyDataSetChanged();
                        pull_listview.onRefreshComplete();
                    }
                }
            }
            catch (JSONException e)
            {
                // An unreadable reply fails as a failed request does.
                e.printStackTrace();
                loadFailed();
            }
        }
    }

    /**
     * On a failed request the refresh indicator must still be stopped, or the list stays locked in
     * its refreshing state; a failed pull-up's page is taken back, so it is asked for again.
     */
    private void loadFailed()
    {
        if (pullstyle == PULL_UP)
        {
            racePage--;
        }
        loadingHelp.onError();
        pull_listview.onRefreshComplete();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // The code treats list position 1 as adapter item 0, so list rows sit one ahead of the
        // data.
        RaceItem item = adapter.getItem(position - 1);
        // 进入详情
        Intent i = new Intent(mContext, CompetitionActivityActivity.class);
        i.putExtra("id", item.id);
        i.putExtra("active_bianhao", item.active_bianhao);
        startActivity(i);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
    {
        // A pull-down always restarts from page 1 with the currently applied filter.
        initCount();
        loadData(raceStatus, racePage, PULL_DOWN);
    }

    /**
     * @describe:初始化计数
     */
    private void initCount()
    {
        racePage = INIT_PAGE;
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
    {
        // The page is advanced before the request; loadFailed or an empty reply takes it back.
        racePage++;
        loadData(raceStatus, racePage, PULL_UP);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.trade_ped_titlebar_menu:
                popupWindow = PedUtils.createPopUpWindow(this, popView);
                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener()
                {

                    @Override
                    public void onDismiss()
                    {
                        setBackAlaph(1);
                    }
                });
                // The radio buttons and the staged choice are reset to the applied filter each time
                // the menu opens, so a choice left unconfirmed earlier is neither shown nor applied.
                raceStatus_temp = raceStatus;
                setPopSelectedItem(raceStatus);
                popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                // The window is dimmed to half opacity while the menu shows; the dismiss listener
                // restores it to 1 however the popup closes.
                setBackAlaph(0.5f);
                break;
            case R.id.raceteam_all:
                // Picking an option only stages it in raceStatus_temp (unless it is staged already);
                // raceStatus changes only on confirm.
                if (!PedUtils.isAllRaces(raceStatus_temp))
                {
                    raceStatus_temp = RACESTATUS_ALL;
                    setPopSelectedItem(raceStatus_temp);
                }
                break;
            case R.id.raceteam_perparing:
                if (!PedUtils.isPraparing(raceStatus_temp))
                {
                    raceStatus_temp = RACESTATUS_ISPERPARING;
                    setPopSelectedItem(raceStatus_temp);
                }
                break;
            case R.id.raceteam_racing:
                if (!PedUtils.isRacing(raceStatus_temp))
                {
                    raceStatus_temp = RACESTATUS_RACING;
                    setPopSelectedItem(raceStatus_temp);
                }
                break;
            case R.id.raceteam_end:
                if (!PedUtils.isEnd(raceStatus_temp))
                {
                    raceStatus_temp = RACESTATUS_END;
                    setPopSelectedItem(raceStatus_temp);
                }
                break;
            case R.id.raceteam_ok:
                // The list reloads only when the staged filter differs from the applied one;
                // otherwise the current list is kept.
                if (raceStatus != raceStatus_temp)
                {
                    raceStatus = raceStatus_temp;
                    initCount();
                    // initCount has already set racePage to INIT_PAGE, so the request and the
                    // counter agree on page 1.
                    loadData(raceStatus, INIT_PAGE, PULL_DOWN);
                }
                popupWindow.dismiss();
                break;
            case R.id.raceteam_cancel:
                // Cancel only closes the popup; the staged choice is reset the next time the menu
                // opens.
                popupWindow.dismiss();

            default:
                break;
        }

    }

    public void setBackAlaph(float bgAlpha)
    {
        // Changes the alpha of the whole activity window; 1 is fully opaque and 0.5 is half
        // dimmed.
        WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        mContext.getWindow().setAttributes(lp);
    }

    @Override
    public void onLoadFromError(LoadingHelp loadingHelp)
    {
        // Retrying from the error view repeats the last request with the same pull direction; a
        // pull-up asks again for the page that was taken back.
        if (pullstyle == PULL_UP)
        {
            // Example: a pull-up for page 4 failed and racePage fell to 3; it is raised to 4 so
            // the retry asks for the same page.
            racePage++;
        }
        loadData(raceStatus, racePage, pullstyle);
    }
}
