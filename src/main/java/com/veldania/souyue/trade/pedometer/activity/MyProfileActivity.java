/*
 * Shows the pedometer profile: a header with avatar, nickname and four body settings, above a list
 * of five feature entries that each start another activity. onCreate inflates the root layout,
 * inserts the header built by getHeadView as its second child and fills the list from
 * createListData. onResume rereads height, weight, step length and gravity threshold from
 * TradeSharedPreferences and refreshes the login state, so values changed in the settings screens
 * opened by PersonClick appear on return. getHeadView must run before onResume because it assigns
 * the text views that onResume writes.
 */
package com.veldania.souyue.trade.pedometer.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.veldania.liangx.R;
import com.veldania.souyue.activity.Mine_ItemActivity;
import com.veldania.souyue.activity.SettingActivity;
import com.veldania.souyue.enterprise.api.SouyueAPIManager;
import com.veldania.souyue.module.MineListInfo;
import com.veldania.souyue.module.User;
import com.veldania.souyue.net.IHttpListener;
import com.veldania.souyue.trade.pedometer.adapter.MyProfileAdapter;
import com.veldania.souyue.trade.pedometer.utils.PedUtils;
import com.veldania.souyue.trade.pedometer.view.HorizontalRuler;
import com.veldania.souyue.trade.pedometer.view.HorizontalRuler_Step;
import com.veldania.souyue.trade.pedometer.view.VerticalRuler;
import com.veldania.souyue.trade.util.TradeSharedPreferences;
import com.veldania.souyue.trade.util.TradeStringUtil;
import com.veldania.souyue.utils.IntentUtil;
import com.veldania.souyue.utils.MyImageLoader;
import com.veldania.souyue.utils.SYUserManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 详情
 */


public class MyProfileActivity extends Activity implements View.OnClickListener, IHttpListener,AdapterView.OnItemClickListener {

    /**
     * Set to this in onCreate before getHeadView runs, since getHeadView inflates with it.
     */
    private Context context;

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    public static final String TAB_NAME = "mine";

    private ImageView headImg;
    private TextView nickName;

    private View ped_height;
    private View ped_weight;
    private View ped_stepsize;
    private View ped_gravity;

    private TextView ped_txt_height;
    private TextView ped_txt_weight;
    private TextView ped_txt_stepsize;
    private TextView ped_txt_gravity;

    private ListView mListView = null;

    /**
     * Title, type and imgId are parallel arrays read at the same index in createListData.
     * Title.length drives the loop, so the other two need at least that many entries, and the
     * order of Title fixes the positions that onItemClick switches on.
     */
    private final String[] Title = { "历史记录", "数据统计", "训练计划", "竞赛活动", "数据同步" };
    private final int[] type = {1, 1, 1, 1, 1};
    private final int[] imgId = {R.drawable.trade_ped_detail_history,
            R.drawable.trade_ped_detail_data, R.drawable.trade_ped_detail_plan, R.drawable.trade_ped_detail_match,
            R.drawable.trade_ped_detail_ds};

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // Inflated without a parent and used as the content view as it is; the root must be a
        // LinearLayout for the cast and for addView below.
        LinearLayout view = (LinearLayout)getLayoutInflater().inflate(R.layout.trade_ped_myprofile, null);
        setContentView(view);

        // Index 1 places the header second among the root's children, after whatever the layout
        // puts first.
        view.addView(getHeadView(), 1);
        ImageButton rightButton = (ImageButton)findViewById(R.id.trade_ped_titlebar_menu);
        rightButton.setVisibility(View.GONE);
        TextView activity_bar_title = (TextView)findViewById(R.id.activity_bar_title);
        activity_bar_title.setVisibility(View.VISIBLE);
        activity_bar_title.setText("我的详情");

        mListView = (ListView) findViewById(R.id.mine_listview);
        mListView.setDivider(null);
        mListView.setAdapter(new MyProfileAdapter(context, createListData()));
        mListView.setOnItemClickListener(this);
    }

    @Override public void onResume() {
        super.onResume();
        // Height and weight are stored as ints and step length as a string, each under a key from
        // PedUtils.getPerenceWithUserName, with the matching ruler's INIT_NUM as fallback; the
        // units are appended here.
        ped_txt_height.setText(TradeSharedPreferences.getInstance()
                .getInt(PedUtils.getPerenceWithUserName(VerticalRuler.TRADE_PED_HEIGHT), VerticalRuler.INIT_NUM) + "cm");
        ped_txt_weight.setText(TradeSharedPreferences.getInstance()
                .getInt(PedUtils.getPerenceWithUserName("trade_ped_weight"), HorizontalRuler.INIT_NUM)
                + "kg");
        ped_txt_stepsize.setText(TradeSharedPreferences.getInstance()
                .getString(PedUtils.getPerenceWithUserName("trade_ped_step2"),
                        HorizontalRuler_Step.INIT_NUM + "") + "cm");
        // The gravity threshold uses a fixed key that is not built per user, falls back to 9.8 and
        // is shown without a unit.
        ped_txt_gravity
                .setText(TradeSharedPreferences.getInstance().getString("UPPERTHRESHOLDVALUE", "9.8"));
        // Rerun on every resume so that returning from login or the account screen updates the
        // header.
        ChangeIsLoginStatue();
    }



    /**
     * 获取头部视图
     */
    private View getHeadView() {
        // Besides building the header, this assigns headImg, nickName and the four ped_txt fields
        // that onResume and ChangeIsLoginStatue write to.
        View HeadView = LayoutInflater.from(context).inflate(R.layout.trade_ped_myprofile_head, null);
        RelativeLayout layout = (RelativeLayout) HeadView.findViewById(R.id.mine_head_layout);
        headImg = (ImageView) HeadView.findViewById(R.id.mine_head_img);
        nickName = (TextView) HeadView.findViewById(R.id.mine_head_txt);

        ped_txt_gravity = (TextView) HeadView.findViewById(R.id.ped_txt_gravity);
        ped_txt_height = (TextView) HeadView.findViewById(R.id.ped_txt_height);
        ped_txt_stepsize = (TextView) HeadView.findViewById(R.id.ped_txt_stepsize);
        ped_txt_weight = (TextView) HeadView.findViewById(R.id.ped_txt_weight);

        // One shared listener routes all four setting rows by view id.
        PersonClick personClick = new PersonClick();
        ped_height = HeadView.findViewById(R.id.ped_height);
        ped_weight = HeadView.findViewById(R.id.ped_weight);
        ped_stepsize = HeadView.findViewById(R.id.ped_stepsize);
        ped_gravity = HeadView.findViewById(R.id.ped_gravity);

        ped_height.setOnClickListener(personClick);
        ped_gravity.setOnClickListener(personClick);
        ped_weight.setOnClickListener(personClick);
        ped_stepsize.setOnClickListener(personClick);

        ChangeIsLoginStatue();
        return HeadView;
    }

    /**
     * Called from getHeadView once the header views exist, and again from each onResume.
     */
    private void ChangeIsLoginStatue() {
        User user = SYUserManager.getInstance().getUser();
        // The avatar is loaded for a signed-in user with an image URL. The nickname instead
        // depends on login state.
        if (user != null && user.image() != null && headImg != null) {
            MyImageLoader.imageLoader.displayImage(user.image(), headImg, MyImageLoader.Circleoptions);
        }
        if (SouyueAPIManager.isLogin()) {
            // The name is passed through TradeStringUtil.truncate with 16 as the length argument.
            nickName.setText(TradeStringUtil.truncate(user.name(), 16));
        } else {
            nickName.setText("立即登录");
        }
    }

    /**
     * Builds one MineListInfo per title; index 0, for example, pairs the history title with
     * trade_ped_detail_history and type 1.
     */
    private List<MineListInfo> createListData() {
        List<MineListInfo> listInfos = new ArrayList<MineListInfo>();
        for (int i = 0; i < Title.length; i++) {
            MineListInfo mineListInfo = new MineListInfo();
            mineListInfo.setTitle(Title[i]);
            mineListInfo.setImgId(imgId[i]);
            mineListInfo.setType(type[i]);
            listInfos.add(mineListInfo);
        }
        return listInfos;
    }

    /**
     * Does nothing, so errors reported through IHttpListener are dropped.
     */
    @Override public void onHttpError(String methodName, AjaxStatus status) {


    }


    @Override public void onClick(View v) {
        switch (v.getId()) {
            // The head layout wires mine_head_layout to this method (android:onClick).
            case R.id.mine_head_layout:
                // Signed-in users go to the account screen with a left slide; others are sent to
                // login.
                if (SouyueAPIManager.isLogin()) {
                    startActivity(new Intent(context, Mine_ItemActivity.class));
                    ((Activity) context).overridePendingTransition(R.anim.left_in, R.anim.left_out);
                } else {
                    IntentUtil.gotoLogin(context);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Positions 0 to 4 follow the order of Title: history, statistics, training plan, races and
     * data sync. Position 5 checks login before opening the purse, 6 opens reading and 8 opens
     * settings; any other position does nothing.
     */
    @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (position) {
            case 0:
                startActivity(new Intent(this, HistoryRecordActivity.class));
                break;
            case 1:
                startActivity(new Intent(context, DataStatisticsActivity.class));
                break;
            case 2:
                startActivity(new Intent(context, PedTrainPlanActivity.class));
                break;
            case 3:
                startActivity(new Intent(context, RaceListActivity.class));
                break;
            case 4:
                startActivity(new Intent(context, PedDataSyncActivity.class));
                break;
            case 5:
                if (SouyueAPIManager.isLogin()) {
                    IntentUtil.startPurseActivityWithAnim(context);
                } else {
                    IntentUtil.gotoLogin(context);
                }
                break;
            case 6:
                IntentUtil.startReadActivityWithAnim(context);
                break;
            case 8:
                IntentUtil.startActivityWithAnim(context, "", SettingActivity.class);
                break;
        }
    }

    /**
     * Public with one View parameter, the form an android:onClick attribute needs; it closes the
     * screen.
     */
    public void onBackPressClick(View view) {
        finish();
    }

    /**
     * Maps each header row id to its settings screen; an unknown id leaves intent null, so nothing
     * starts.
     */
    class PersonClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Intent intent = null;
            switch (v.getId()) {
                case R.id.ped_height:
                    intent = new Intent(MyProfileActivity.this, HeightSettingActivity.class);
                    break;
                case R.id.ped_weight:
                    intent = new Intent(MyProfileActivity.this, WeightSettingActivity.class);
                    break;
                case R.id.ped_stepsize:
                    intent = new Intent(MyProfileActivity.this, StepSettingActivity2.class);
                    break;
                case R.id.ped_gravity:
                    intent = new Intent(MyProfileActivity.this, SettingStepParamsActivity.class);
                    break;
                default:
                    break;
            }
            if(intent != null) {
                // Every settings screen opened from here receives is_from_setting set to true.
                intent.putExtra("is_from_setting", true);
                MyProfileActivity.this.startActivity(intent);
            }
        }
    }

}
