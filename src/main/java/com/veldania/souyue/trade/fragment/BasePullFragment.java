/*
 * Base for paged pull-to-refresh lists: subclasses supply the adapter, the page URL and the
 * JSON-to-items parser. onCreateView builds the list and wires this fragment as its refresh and
 * item-click listener. onActivityCreated then loads page 1, unless a subclass cleared loadData.
 * Pulling down reloads page 1 and replaces the adapter's items; pulling up fetches the next page
 * and appends it. The pullstyle field carries the kind of pull from the request to
 * loadDataCallback.
 */
package com.veldania.souyue.trade.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.veldania.liangx.R;
import com.veldania.souyue.ent.util.ToastUtil;
import com.veldania.souyue.fragment.BaseFragment;
import com.veldania.souyue.trade.adapter.CommonBaseAdapter;
import com.veldania.souyue.trade.net.AQueryHelper;
import com.veldania.souyue.trade.ui.pulltorefresh.library.PullToRefreshBase;
import com.veldania.souyue.trade.ui.pulltorefresh.library.PullToRefreshListView;
import com.veldania.souyue.trade.util.TradeFileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public  abstract class BasePullFragment<E> extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView>,AdapterView.OnItemClickListener {
	public static final int PULL_DOWN = 0;
	public static final int PULL_UP = 1;
	
	protected AQuery aQuery;
	protected PullToRefreshListView pullListView;
	protected Context mContext;
	protected int currentPage = 1;
	private View root;
	private int pullstyle = PULL_DOWN;
	private CommonBaseAdapter<E> adapter;
	private List<E> datas = new ArrayList<E>();
	/**
	 * Subclasses set this false before onActivityCreated when they start the first load
	 * themselves.
	 */
	protected boolean loadData = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		root = inflater.inflate(R.layout.trade_layout_basepull, null);
		// A new view (also one made again, back from the back stack) starts on page 1.
		currentPage = 1;
		mContext = inflater.getContext();
		aQuery = new AQuery(mContext);
		// initListView runs before initView, so subclasses can already use pullListView inside
		// initView.
		initListView();
		initView(root);
		initData();
		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (loadData)
			loadData(currentPage, PULL_DOWN);
	}

	/**
	 * 初始化组件
	 * 
	 * @param root
	 */
	protected void initView(View root) {
	}

	private void initListView() {
		pullListView = (PullToRefreshListView) root
				.findViewById(R.id.pull_to_refresh);
		pullListView.setScrollingWhileRefreshingEnabled(false);
		// BOTH enables pull-down and pull-up, and scrolling is blocked while a refresh runs.
		pullListView.setMode(PullToRefreshBase.Mode.BOTH);

		// getAdapter is called once per created view, so each new view gets its own adapter.
		adapter = getAdapter();
		pullListView.setAdapter(adapter);
		pullListView.setOnItemClickListener(this);
		pullListView.setOnRefreshListener(this);
	}

	/**
	 * 初始化数据
	 */
	protected void initData() {
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		currentPage = 1;
		pullstyle = PULL_DOWN;
		loadData(currentPage, PULL_DOWN);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// currentPage goes up before the request. If the new page fails or turns out empty,
		// loadDataCallback steps it back.
		pullstyle = PULL_UP;
		// 数据加载完毕在刷新页面之前判断currentPage是否已经超出页面范围,指定好currentPage
		loadData(++currentPage, PULL_UP);
	}
	/**
	 * The URL is built from currentPage, not from the page argument, so callers must set
	 * currentPage first, as both pull handlers do.
	 */
	protected void loadData(int page, int pullstyle) {
		this.pullstyle = pullstyle;
		// The reply goes to the method named by the string "loadDataCallback", so that name and
		// the method must stay in step.
		AQueryHelper.loadOrHistoryData(aQuery, getRequestUrl(currentPage),
				this, "loadDataCallback", true);
	}

	public void loadDataCallback(String url, File cacheFile, AjaxStatus status) {
		// On a non-200 status, a pull-up undoes its page increment. Example: a failed request for
		// page 3 leaves currentPage at 2.
		if (status.getCode() != 200) {
			if (pullstyle == PULL_UP)
				currentPage--;
			pullListView.onRefreshComplete();
			return;
		}
		String info = TradeFileUtils.readDataFromFile(cacheFile);
		// If the cache file yields null, nothing is changed and onRefreshComplete is not called.
		if (info != null) {
			// datas only stages the newly parsed page. The adapter's own list holds everything
			// shown.
			datas.clear();
			if (pullstyle == PULL_DOWN) {
				// Only a pull-down replaces the shown items; a pull-up keeps them and appends.
				adapter.clearData();
			}
			List<E> list = getItemList(info);
			// An empty pull-up page means there are no more items. The counter steps back, so the
			// next pull-up asks for the same page number again.
			if (pullstyle == PULL_UP && list.size() == 0) {
				currentPage--;
				ToastUtil.show(mContext, "已加载全部");
				pullListView.onRefreshComplete();
				return;
			}
			datas.addAll(list);
			adapter.getDatas().addAll(datas);
			adapter.notifyDataSetChanged();
			pullListView.onRefreshComplete();
		}
	}
	
	
	/**
	 * 特殊情况可覆盖该方法 自定义Adapter
	 * 
	 * @return
	 */
	abstract CommonBaseAdapter<E> getAdapter();

	/**
	 * json数据转换为列表
	 * 
	 * @param info
	 * @return 数据列表类型
	 */
	public abstract List<E> getItemList(String info);

	/**
	 * 获取请求的url
	 * 
	 * @param pageNum
	 * @return url
	 */
	public abstract String getRequestUrl(int pageNum);
}
