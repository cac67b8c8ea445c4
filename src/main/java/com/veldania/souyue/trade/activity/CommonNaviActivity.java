/*
 * Hosts one CommonNaviFragment under a navigation bar, choosing the fragment's mode from the type
 * extra. The title extra falls back to type when empty. The fragment gets mode 1 for the info list
 * string, 2 for the product list string and 3 otherwise, and cid is passed for the first two.
 * Leaving by the back key or the left button plays the right_out exit animation.
 */
package com.veldania.souyue.trade.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.View;

import com.veldania.liangx.R;
import com.veldania.souyue.trade.fragment.CommonNaviFragment;
import com.veldania.souyue.trade.ui.helper.NaviBarHelper;
import com.veldania.souyue.utils.StringUtils;

public class CommonNaviActivity extends FragmentActivity implements NaviBarHelper.OnTopNaviBarClickListener {

	private String title;
	
	private String type;
    private String cid;
    private String leftmenucate;
	
	private NaviBarHelper navi;
	public static final String CATE_ID_TAG = "cateIdTag";
	public static final int CATE_ID_DEFAULT = 0;
	/** NewsListActivity */
	public static final String TAG = "NewsListActivity";
	public static final String FLAG = "FLAG";
	public static final String TITLE = "TITLE";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trade_commonnavi_list);
		title = getIntent().getStringExtra("title");
		type = getIntent().getStringExtra("type");
		cid = getIntent().getStringExtra("cid");
		
		if (StringUtils.isEmpty(title)) {
			title = type;
		}
		navi = new NaviBarHelper(this, title);
		navi.showLeft();
		// The right button is hidden, and onRightClick has no action.
		navi.hideRightBtn();
		navi.setListener(this);
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		FragmentManager fmt = getSupportFragmentManager();
		FragmentTransaction ftrade = fmt.beginTransaction();
		Bundle bundle = new Bundle();
		Fragment trade = new CommonNaviFragment();
		// type is compared with string resources, so it must equal the infolist or productlist
		// text exactly to pick mode 1 or 2.
		if(type.equals(this.getString(R.string.infolist))){
			bundle.putInt("BrandNaviFragment", 1);
			bundle.putString("cid", cid);
			
		}else if(type.equals(this.getString(R.string.productlist))){
			bundle.putInt("BrandNaviFragment", 2);
			bundle.putString("cid", cid);
			bundle.putString("leftmenucate", leftmenucate);
		}else{
			bundle.putInt("BrandNaviFragment", 3);
		}
		
		trade.setArguments(bundle);
		// The fragment fills the contentView_favorite container under the tag trade.
		ftrade.replace(R.id.contentView_favorite, trade, "trade");
		// commitAllowingStateLoss commits even if the activity state has already been saved,
		// instead of throwing.
		ftrade.commitAllowingStateLoss();
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The override comes after super has started finishing, so it replaces the default exit
		// transition.
		overridePendingTransition(0, R.anim.right_out);
	}
	@Override
	public void onLeftClick(View v) {
		finish();
		overridePendingTransition(0, R.anim.right_out);
	}

	@Override
	public void onRightClick(View v) {
		
	}
	
}
