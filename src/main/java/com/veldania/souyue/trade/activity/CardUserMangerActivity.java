/*
 * Lists a company's employees with paging, search and pull-to-refresh, and opens the create/edit
 * screen for a chosen or new employee. Every load goes through getData, which builds the request
 * from companyId, the page number and, for searches, condition. alluserSuccess then parses the
 * reply into the shared data list that the adapter shows. nowpage, isUp and condition must be set
 * before each getData call, because the handler reads isUp to choose between replacing and
 * appending rows. Returning from the edit screen reloads page one.
 */
package com.veldania.souyue.trade.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.veldania.liangx.R;
import com.veldania.souyue.trade.adapter.CardUserMangerAdapter;
import com.veldania.souyue.trade.model.CardUser;
import com.veldania.souyue.trade.model.YuanGongInfo;
import com.veldania.souyue.trade.net.AQueryHelper;
import com.veldania.souyue.trade.net.TradeUrlConfig;
import com.veldania.souyue.trade.ui.CardLoadingHelper;
import com.veldania.souyue.trade.ui.helper.LoadingHelp;
import com.veldania.souyue.trade.ui.pulltorefresh.library.PullToRefreshBase;
import com.veldania.souyue.trade.ui.pulltorefresh.library.PullToRefreshListView;
import com.veldania.souyue.trade.util.TradeFileUtils;
import com.veldania.souyue.utils.SYInputMethodManager;
import com.veldania.souyue.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CardUserMangerActivity extends Activity implements PullToRefreshBase.OnRefreshListener2<ListView>,View.OnClickListener,LoadingHelp.LoadingClickListener{

	private TextView titleTv;
	
	private EditText searchEt;
	private ImageButton addBt,clearBt;
	private TextView totalTv;
	private RelativeLayout root;
	private View loadRoot;
	private CardLoadingHelper loadingHelp;
	private PullToRefreshListView mPullToRefreshLv;
	private View footer_parent;
	
	private AQuery aquery;
	private CardUserMangerAdapter adapter;
	/**
	 * This list is handed to the adapter, so rows change by editing this list and then notifying
	 * the adapter.
	 */
	private List<YuanGongInfo> data = new ArrayList<YuanGongInfo>();
	/**
	 * One-based page number sent as nowpage. Pages are taken to hold ten rows, as
	 * onPullUpToRefresh assumes.
	 */
	private int nowpage = 1;
	/**
	 * True only for a pull-up load, which tells alluserSuccess to append rows instead of clearing
	 * them.
	 */
	private boolean isUp = false;
	/**
	 * Kept as the server's string and shown between two text resources. It keeps its last value if
	 * a reply fails to parse.
	 */
	private String total = "0";
	/**
	 * The search text. Empty means the full list is loaded instead of a search.
	 */
	private String condition;
	private String companyId;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trade_card_yuangong);
		
		initView();		
		initData();
	}
	
	public void initData() {
		aquery = new AQuery(this);
		adapter = new CardUserMangerAdapter(this,data);
		mPullToRefreshLv.setAdapter(adapter);
		mPullToRefreshLv.setMode(PullToRefreshBase.Mode.BOTH);
		mPullToRefreshLv.setOnRefreshListener(this);

		CardUser cardUser = CardUser.getCardUser();
		if(cardUser!=null){
			companyId = cardUser.companyId;
		}
		// The first load asks for page 1 of the full list. companyId stays null if there is no
		// card user.
		getData(true ,0, TradeUrlConfig.TRADE_CARD_ALL_USER);
	}

	public void initView() {
		root = (RelativeLayout) findViewById(R.id.userReView);
		loadRoot = findViewById(R.id.load);
		loadingHelp = new CardLoadingHelper(CardUserMangerActivity.this,loadRoot, false);
		loadingHelp.setProgressBarClickListener(new CardLoadingHelper.ProgressBarClickListener() {
			@Override
			public void clickRefresh() {
				if(StringUtils.isEmpty(condition)){
					getData(false,0, TradeUrlConfig.TRADE_CARD_ALL_USER);
				}else {
					getData(true ,1, TradeUrlConfig.TRADE_CARD_SEARCH_USER);
				}
			}
		});
		titleTv = (TextView) findViewById(R.id.activity_bar_title);
		searchEt = (EditText) findViewById(R.id.trade_card_search_et);
		addBt = (ImageButton) findViewById(R.id.trade_card_titlebar_add);
		clearBt = (ImageButton) findViewById(R.id.trade_card_search_clear);
		totalTv = (TextView) findViewById(R.id.yungong_num_tv);
		mPullToRefreshLv = (PullToRefreshListView) findViewById(R.id.yungong_lv);
		/** 加载更多布局 */
		View footer = LayoutInflater.from(CardUserMangerActivity.this).inflate(R.layout.load_more,
				mPullToRefreshLv.getRefreshableView(), false);
		footer_parent = footer.findViewById(R.id.load_more_parent);
		// The load-more footer is added but kept hidden; paging is driven by the pull-up gesture.
		footer_parent.setVisibility(View.GONE);
		mPullToRefreshLv.getRefreshableView().addFooterView(footer);
		
		mPullToRefreshLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(CardUserMangerActivity.this,CardCreateUserActivity.class);
				// One is subtracted from position to index the adapter. The chosen employee goes
				// to the next screen as the userinfo extra.
				YuanGongInfo info = (YuanGongInfo) adapter.getItem(position-1);
				intent.putExtra("userinfo",info);
				// The add button uses the same request code 0, and onActivityResult reloads after
				// either one.
				startActivityForResult(intent, 0);
			}
		});
		searchEt.addTextChangedListener(mTextWatcher);

		searchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// actionId 0 is accepted too, so an unspecified action such as Enter also runs the
				// search.
				if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == 0) {
					String searchWords = searchEt.getText().toString();
					// Input that is blank or only whitespace loads the full list instead of
					// searching.
					if (searchWords != null && searchWords.trim().length() > 0) {
						condition = searchWords;
						nowpage = 1;
						isUp = false;
						getData(true, 1, TradeUrlConfig.TRADE_CARD_SEARCH_USER);
					} else {
						nowpage = 1;
						isUp = false;
						getData(false, 0, TradeUrlConfig.TRADE_CARD_ALL_USER);
					}
					SYInputMethodManager manager = new SYInputMethodManager(CardUserMangerActivity.this);
					manager.hideSoftInput();
				}
				// Returning false leaves the event unconsumed, so the editor's default handling
				// still runs.
				return false;
			}
		});
		
		titleTv.setText(R.string.trade_card_manger_user);
		addBt.setOnClickListener(this);
		clearBt.setOnClickListener(this);
		root.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				SYInputMethodManager manager = new SYInputMethodManager(CardUserMangerActivity.this);
				manager.hideSoftInput();
				// Returning false lets the layout still handle the touch after the keyboard is
				// hidden.
				return false;
			}
		});
	}
	public void getData(boolean isshow,int type,String url) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("companyId", companyId);
		params.put("nowpage", nowpage+"");
		// When no card user exists, the uid sent is 1.
		params.put("uid",CardUser.getCardUser() ==null?"1":CardUser.getCardUser().uid);
		// Only type 1 adds the search condition; type 0 sends just the paging parameters.
		switch (type) {
		case 1:
			params.put("condition", "" + condition);
			break;
		default:
			break;
		}
		loadingHelp.showLoading();
		// The handler is given as the method name alluserSuccess with this as its owner, so
		// renaming that method must be matched here.
		AQueryHelper.loadOrHistoryData(aquery,url,params,this,"alluserSuccess", true); 
	}
	public void alluserSuccess(String url,File cacheFile,AjaxStatus status) {
		mPullToRefreshLv.onRefreshComplete();
		// Any status other than 200 shows the network error view and leaves the current rows as
		// they are.
		if(status.getCode()!=200){
			loadingHelp.showNetError();
		}else{
			loadingHelp.goneLoading();			
			// The URL picks the parser, so it must equal one of the two config constants exactly.
			if(url.equals(TradeUrlConfig.TRADE_CARD_ALL_USER)){
				
				// The reply is read from the cache file handed to the callback, not from a string.
				String json = TradeFileUtils.readDataFromFile(cacheFile);
				try {
					JSONObject object = new JSONObject(json);
					total = object.getString("total");
					JSONArray array = object.getJSONArray("yuangong");
					if(!isUp){
						data.clear();
					}
					for (int i = 0; i < array.length(); i++) {
						YuanGongInfo info = YuanGongInfo.newInstanceWithStr(array.getJSONObject(i));
						data.add(info);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					// Users whose uahority is "2" or "4", or no card user, never get the add button.
					// The add button is only revealed after a full-list load, never after a search.
					if(CardUser.getCardUser()!=null&&!"2".equals(CardUser.getCardUser().uahority)&&!"4".equals(CardUser.getCardUser().uahority)){
						addBt.setVisibility(View.VISIBLE);
					}
					// This runs in finally, so after a JSON error the label still refreshes,
					// showing the previous total.
					totalTv.setText(getResources().getString(R.string.trade_card_user_total1)+total+getResources().getString(R.string.trade_card_user_total2));
					// Notified even when empty, so a list that is now empty shows no rows.
					adapter.notifyDataSetChanged();
				}
			}else if(url.equals(TradeUrlConfig.TRADE_CARD_SEARCH_USER)){
				
				String json = TradeFileUtils.readDataFromFile(cacheFile);
				try {
					JSONObject object = new JSONObject(json);
					JSONArray array = object.getJSONArray("yuangong");
					total = object.getString("total");
					// A new search clears the list; a pull-up on search results appends the page.
					if(!isUp){
						data.clear();
					}
					for (int i = 0; i < array.length(); i++) {
						YuanGongInfo info = YuanGongInfo.newInstanceWithStr(array.getJSONObject(i));
						data.add(info);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					totalTv.setText(getResources().getString(R.string.trade_card_user_total1)+total+getResources().getString(R.string.trade_card_user_total2));
					// Notified even when empty, so a search that finds nobody shows no rows.
					adapter.setData(data);
					adapter.notifyDataSetChanged();
				}
			}
		}
	}
	private TextWatcher mTextWatcher = new TextWatcher() {

		private int editEnd;

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// This uses the caret's end position, not the text length: with text present but the
			// caret at index 0, the clear button is hidden.
			editEnd = searchEt.getSelectionEnd();
			// The watcher is detached while it changes the button and reattached afterwards, so
			// nothing done here can re-enter it.
			searchEt.removeTextChangedListener(mTextWatcher);
			if (editEnd > 0) {
				clearBt.setVisibility(View.VISIBLE);
			} else {
				clearBt.setVisibility(View.GONE);
			}
			searchEt.addTextChangedListener(mTextWatcher);
		}

	};
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// A count that is not a multiple of ten means the last page was partial, so the gesture
		// just ends. For example, 23 rows stop here, 20 rows ask for page 3, and an empty list
		// asks for page 1.
		if(adapter.getCount()%10!=0){
			mPullToRefreshLv.onRefreshComplete();
		}else{
			// isUp makes the next success handler append rather than clear, and nowpage is the
			// page after the rows shown, so a page that failed is asked for again.
			isUp = true;
			nowpage = adapter.getCount()/10+1;
			// The search box is read again here, so paging follows the text now typed even if it
			// was never submitted.
			condition = searchEt.getText().toString();
			if(StringUtils.isEmpty(condition)){
				getData(false,0, TradeUrlConfig.TRADE_CARD_ALL_USER);
			}else {
				getData(false ,1, TradeUrlConfig.TRADE_CARD_SEARCH_USER);
			}
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-down always restarts at page 1 and replaces the rows.
		nowpage = 1;
		isUp = false;
		condition = searchEt.getText().toString();
		if(StringUtils.isEmpty(condition)){
			getData(false,0, TradeUrlConfig.TRADE_CARD_ALL_USER);
		}else {
			getData(true ,1, TradeUrlConfig.TRADE_CARD_SEARCH_USER);
		}
	}
	
	public void onBackPressClick(View v){
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.trade_card_titlebar_add:
			Intent intent = new Intent(CardUserMangerActivity.this,CardCreateUserActivity.class);
			startActivityForResult(intent, 0);
			break;
		case R.id.trade_card_search_clear:
			// Clearing the text only hides the clear button through the watcher; it does not
			// reload the list.
			searchEt.setText("");
			break;
		default:
			break;
		}
	}

	@Override
	public void onLoadFromError(LoadingHelp view) {
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// This runs for every result code, so the list reloads after the edit screen closes even
		// when nothing changed.
		nowpage = 1;
		isUp = false;
		condition = searchEt.getText().toString();
		
		if(StringUtils.isEmpty(condition)){
			getData(true,0, TradeUrlConfig.TRADE_CARD_ALL_USER);
		}else {
			getData(true ,1, TradeUrlConfig.TRADE_CARD_SEARCH_USER);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
