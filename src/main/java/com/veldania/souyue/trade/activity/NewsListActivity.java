/*
 * Shows a news list fragment under a navigation bar whose title comes from the TITLE extra. The
 * fragment is declared in the layout and looked up by id. The bar shows only its left button,
 * which closes the screen the same way back does, both with the right_out exit animation.
 */
package com.veldania.souyue.trade.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;

import com.veldania.liangx.R;
import com.veldania.souyue.trade.fragment.TradeNewsFragment;
import com.veldania.souyue.trade.ui.helper.NaviBarHelper;

/**
 * 资讯、商情列表
 * 
 */
public class NewsListActivity extends FragmentActivity implements
        NaviBarHelper.OnTopNaviBarClickListener
{

    public static final String FLAG = "FLAG";
    public static final String TITLE = "TITLE";
    private String flag;

    private NaviBarHelper navi;
    private String title;
    public static final String TAG="NewsListActivity";
    public static final String CATE_ID_TAG = "cateIdTag";
    public static final int CATE_ID_DEFAULT=0;
    
    private TradeNewsFragment newsFrag;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.trade_news_list);

        title = this.getIntent().getStringExtra(TITLE);
        // init fragment
        newsFrag = (TradeNewsFragment) getSupportFragmentManager()
                .findFragmentById(R.id.news_frag);

        // Without a TITLE extra, the navi_enterprise_infor string resource is used as the title.
        if (TextUtils.isEmpty(title))
        {
            title = getResources().getString(R.string.navi_enterprise_infor);
        }

        navi = new NaviBarHelper(this, title);
        navi.showLeft();
        navi.hideRightBtn();
        navi.setListener(this);
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        // Plays right_out after the default back handling; the 0 means no enter animation for the
        // screen that is returned to.
        overridePendingTransition(0, R.anim.right_out);
    }

    @Override
    public void onLeftClick(View v)
    {
        finish();
        overridePendingTransition(0, R.anim.right_out);
    }

    @Override
    public void onRightClick(View v)
    {
       
    }

}
