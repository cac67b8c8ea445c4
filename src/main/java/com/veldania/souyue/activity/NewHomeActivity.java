/*
 * Builds the home screen: a left sliding menu and the content area R.id.home_content that
 * HomeBusiness fills. Each menu row comes from MENU_TITLES and opens the activity at the same
 * index of MENU_SCREENS. onCreate wires the menu and the button that toggles it, and stores the
 * flavour's left-branch flag in preferences. It then places the home fragment, starts loading the
 * index images and starts the location manager.
 */
package com.veldania.souyue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.veldania.liangx.R;
import com.veldania.souyue.ent.activity.CardActivity;
import com.veldania.souyue.trade.activity.CardIndexActivity;
import com.veldania.souyue.trade.activity.IntegralWallActivity;
import com.veldania.souyue.trade.activity.MsgTabActivity;
import com.veldania.souyue.trade.activity.NewsListActivity;
import com.veldania.souyue.trade.activity.OneTouchCallActivity;
import com.veldania.souyue.trade.activity.TradeContacuUsActivity;
import com.veldania.souyue.trade.activity.TradeMapNaviActivity;
import com.veldania.souyue.trade.business.HomeBusiness;
import com.veldania.souyue.trade.net.TradeUrlConfig;
import com.veldania.souyue.trade.pedometer.activity.StepIndexActivity;
import com.veldania.souyue.trade.util.HomeLocationManager;
import com.veldania.souyue.ui.lib.SlidingMenu;
import com.veldania.souyue.utils.IntentUtil;
import com.veldania.souyue.utils.SYSharedPreferences;
import com.veldania.souyue.utils.SYUserManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The home: its content area R.id.home_content with the home fragment of the flavour, and a side
 * menu of the top-level screens that nothing else starts. Opening it fetches the tiles' pictures
 * and locates the phone (city and weather).
 */
public class NewHomeActivity extends FragmentActivity implements AdapterView.OnItemClickListener {

	/** The side menu's titles, and the screens they open with the enterprise's keyword. */
	private static final int[] MENU_TITLES = {
			R.string.login_title,
			R.string.trade_menu_contact_us,
			R.string.trade_menu_one_touch_call,
			R.string.trade_map_navi,
			R.string.card,
			R.string.home_menu_news,
			R.string.home_menu_integral,
			R.string.home_menu_msg,
			R.string.trade_card_menu,
			R.string.home_menu_ped,
	};
	/**
	 * MENU_SCREENS[i] is what row MENU_TITLES[i] opens. Both arrays must keep the same length and
	 * order, or a row opens the wrong screen, or a tap beyond the shorter array throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private static final Class<?>[] MENU_SCREENS = {
			LoginActivity.class,
			TradeContacuUsActivity.class,
			OneTouchCallActivity.class,
			TradeMapNaviActivity.class,
			CardActivity.class,
			NewsListActivity.class,
			IntegralWallActivity.class,
			MsgTabActivity.class,
			CardIndexActivity.class,
			StepIndexActivity.class,
	};

	/**
	 * Kept as a field so that the menu button and the row clicks can toggle or close it.
	 */
	public SlidingMenu menu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_home);
		menu = new SlidingMenu(this);
		menu.setMode(SlidingMenu.LEFT);
		menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		menu.setShadowWidth(20);
		menu.setShadowDrawable(R.drawable.trade_card_menu_line_3qi);
		menu.attachToActivity(this, 1);
		View menuView = getLayoutInflater().inflate(R.layout.new_home_menu, null);
		List<String> titles = new ArrayList<String>();
		// Each string resource is resolved to text because the ArrayAdapter shows strings; row
		// position stays equal to the array index.
		for (int title : MENU_TITLES) {
			titles.add(getString(title));
		}
		ListView list = (ListView) menuView.findViewById(R.id.home_menu_list);
		list.setAdapter(new ArrayAdapter<String>(this, R.layout.new_home_menu_item, titles));
		list.setOnItemClickListener(this);
		menu.setMenu(menuView);
		// contact us shows its branches row by this flavour's switch
		SYSharedPreferences.getInstance().putBoolean("leftbranchisshow", getResources().getBoolean(R.bool.trade_show_left_branch));
		findViewById(R.id.home_menu_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				menu.toggle();
			}
		});
		// The flavour's home fragment is placed into R.id.home_content.
		HomeBusiness.getInstance().changeTradeFragmentNoNav(this, (FrameLayout) findViewById(R.id.home_content), null);
		HomeBusiness.getInstance().startLoadIndexImgs(this);
		HomeLocationManager.getInstance(this).initLocationManager();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The menu slides shut first, so the content is showing when the user comes back.
		menu.showContent();
		// This is the only row that checks for a signed-in user; every other row, login included,
		// starts whoever is signed in.
		if (MENU_SCREENS[position] == CardIndexActivity.class && SYUserManager.getInstance().getUser() == null) {
			// the attendance needs the signed-in account: login first, then its home
			IntentUtil.gotoLogin(this, "card", null, TradeUrlConfig.SRP_KW, null);
			return;
		}
		Intent intent = new Intent(this, MENU_SCREENS[position]);
		// Every screen gets the enterprise's keyword TradeUrlConfig.SRP_KW as "keyword", whether
		// it reads it or not.
		intent.putExtra("keyword", TradeUrlConfig.SRP_KW);
		startActivity(intent);
	}
}
