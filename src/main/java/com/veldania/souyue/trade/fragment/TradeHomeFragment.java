/*
 * Builds the grid home screen. onCreateView inflates the layout, wires the search bar, starts the
 * carousel and notice loads, adds the quick-nav row, then requests the tile list with
 * onTilesLoaded as the callback. onTilesLoaded turns each reply item into a SoDuKuView, tags it
 * with its SoDuKuItem and lays the tiles out three per row. Taps on tiles and on the nav row both
 * end in onClick, which hands the tag to ClickUtils.sodukuClick. The keyboard's OK opens a search
 * results page for the typed text.
 */
package com.veldania.souyue.trade.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.veldania.liangx.R;
import com.veldania.souyue.trade.model.SoDuKuItem;
import com.veldania.souyue.trade.net.AQueryHelper;
import com.veldania.souyue.trade.net.TradeUrlConfig;
import com.veldania.souyue.trade.ui.SoDuKuView;
import com.veldania.souyue.trade.ui.helper.HomeViewHelper;
import com.veldania.souyue.trade.ui.helper.QyzcCarouselHelper;
import com.veldania.souyue.trade.ui.helper.SearchBarHelper;
import com.veldania.souyue.trade.util.ClickUtils;
import com.veldania.souyue.trade.util.TradeFileUtils;
import com.veldania.souyue.utils.IntentUtil;
import com.veldania.souyue.utils.SYInputMethodManager;
import com.veldania.souyue.utils.SYUserManager;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The grid home: the search bar, the banners and notices, the quick-nav row and the home tiles,
 * three a row; a tap on a tile or a banner goes through ClickUtils.
 */
public class TradeHomeFragment extends Fragment implements SearchBarHelper.OnSearchBarClickListener,
		HomeViewHelper.onMyViewClickLinisner, View.OnClickListener {

	/**
	 * Shared by the carousel helper and the tile image loads, so every request on this screen goes
	 * through the same AQuery.
	 */
	private AQuery aq;
	/**
	 * Assigned just before the tile request is sent, so the callback finds it set when it appends
	 * rows.
	 */
	private LinearLayout tiles;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.trade_home_fragment, container, false);
		aq = new AQuery(getActivity());
		new SearchBarHelper(getActivity(), root.findViewById(R.id.trade_search_bar)).setOnSearchBarClickListener(this);
		QyzcCarouselHelper carousel = new QyzcCarouselHelper(getActivity(), root, aq, inflater, QyzcCarouselHelper.CAROUSE_MAIN_PAGE);
		// Starts the carousel and the notice loads; both use the shared aq.
		carousel.carouResult();
		carousel.loadNoticeData();
		HomeViewHelper nav = new HomeViewHelper(getActivity(), HomeViewHelper.getSociallyKsdhData());
		nav.setOnMyViewClickLinisner(this);
		((ViewGroup) root.findViewById(R.id.trade_home_nav)).addView(nav.getView());
		tiles = (LinearLayout) root.findViewById(R.id.trade_home_tiles);
		// Passes this fragment and the method name onTilesLoaded, whose (url, file, status)
		// parameters match that callback.
		AQueryHelper.loadOrHistoryData(aq, TradeUrlConfig.HOME_TILES, this, "onTilesLoaded", true);
		return root;
	}

	public void onTilesLoaded(String url, File file, AjaxStatus status) {
		try {
			JSONArray array = new JSONObject(TradeFileUtils.readDataFromFile(file)).getJSONArray("data");
			LinearLayout row = null;
			// row is null only before i = 0, and that pass always creates a row first.
			for (int i = 0; i < array.length(); i++) {
				SoDuKuItem item = SoDuKuItem.newInstanceWithStr(array.getJSONObject(i));
				if (item.interestinfo != null) {
					ClickUtils.getIntersetItem(item);
				}
				SoDuKuView tile = new SoDuKuView(getActivity(), true);
				tile.setText(item.title, item.titlecolor, 14f);
				tile.getSubTv().setText(item.subtitle);
				aq.id(tile.getImage()).image(item.img, true, true);
				tile.setTag(item);
				tile.setOnClickListener(this);
				// A row starts at every third tile and has weight sum 3, and each tile takes
				// weight 1 at zero width, so each gets a third. With 7 tiles, rows start at i = 0,
				// 3 and 6, and the last row holds one tile at a third of the width.
				if (i % 3 == 0) {
					row = new LinearLayout(getActivity());
					row.setWeightSum(3);
					tiles.addView(row);
				}
				row.addView(tile, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			}
		} catch (Exception e) {
			// Any parse failure stops the loop; tiles already added stay on screen.
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		// The tag is the SoDuKuItem set in onTilesLoaded, and any view routed here must carry one
		// or the cast fails.
		ClickUtils.sodukuClick((SoDuKuItem) v.getTag(), getActivity(), SYUserManager.getInstance().getUser());
	}

	@Override
	public void onHomeViewHelper(View v) {
		// Nav row views go the same way as tiles, so they too need a SoDuKuItem as their tag.
		onClick(v);
	}

	@Override
	public void onKeyBoardOKClick(String txt) {
		IntentUtil.gotoSouYueSRP(getActivity(), txt, null, null);
	}

	/**
	 * Typing starts nothing; only the keyboard's OK runs a search.
	 */
	@Override
	public void onAfterTextChanged(EditText searchText) {
	}

	@Override
	public void onSearchBarRightClick(View v) {
		// The right button only hides the soft keyboard.
		new SYInputMethodManager(getActivity()).hideSoftInput();
	}
}
