/*
 * Builds a looping banner carousel of ads with page dots, plus a scrolling notice strip, inside a
 * layout it is given. The constructor finds the views and attaches a page-change listener.
 * carouResult and loadNoticeData request data through AQueryHelper, naming carouSuccess and
 * loadNoticeDataSuccess as callbacks. Parsed ads are cut to five and passed to inflateTopFlip,
 * which rebuilds the dots and the FlipAdapter. The adapter pads the list with a copy of the last
 * ad in front and of the first ad at the end. The handler advances one page every INTERVAL, and
 * onPageSelected jumps from a padded page to its real twin, so swiping wraps around.
 */
package com.veldania.souyue.trade.ui.helper;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.veldania.liangx.R;
import com.veldania.souyue.activity.NewHomeActivity;
import com.veldania.souyue.trade.model.CarouselAdItem;
import com.veldania.souyue.trade.model.SociallyAdItem;
import com.veldania.souyue.trade.net.AQueryHelper;
import com.veldania.souyue.trade.net.TradeUrlConfig;
import com.veldania.souyue.trade.ui.AutoScrollTextView;
import com.veldania.souyue.trade.ui.IndexViewPager;
import com.veldania.souyue.trade.util.ClickUtils;
import com.veldania.souyue.trade.util.TradeCommonUtil;
import com.veldania.souyue.trade.util.TradeFileUtils;
import com.veldania.souyue.trade.util.TradeStringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QyzcCarouselHelper {
	/**
	 * Used both as the flag query parameter of the carousel request and as the message "what" of
	 * the handler, so removeMessages(flag) cancels only this carousel's pending advances.
	 */
	public static final int CAROUSE_SOCIALLY = 2;
	public static final int CAROUSE_MAIN_PAGE = 1;

	/**
	 * Shared by every instance and built lazily. instantiateItem reads the field directly, so
	 * getCircleoptions must have run first; the constructor does this.
	 */
	public static DisplayImageOptions Circleoptions;

	public static DisplayImageOptions getCircleoptions() {
		if (Circleoptions == null) {
			Circleoptions = new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.qyzc_carousel_default)
					.showImageForEmptyUri(R.drawable.qyzc_carousel_default)
					.showImageOnFail(R.drawable.qyzc_carousel_default)
					.showImageOnLoading(R.drawable.qyzc_carousel_default)
					.cacheInMemory(true).cacheOnDisc(true).build();
		}
		return Circleoptions;
	}

	/**
	 * Delay in milliseconds between automatic page advances.
	 */
	protected static final int INTERVAL = 5000;
	/**
	 * Number of real ads, which is also the number of dots. It stays 0 until inflateTopFlip runs.
	 */
	protected int pointSize;

	// 头部的轮播图
	public IndexViewPager mViewPager;
	
	/**
	 * This carousel's own ad count; instantiateItem uses it as the modulus for click tags, so it
	 * must equal the current real ad count.
	 */
	public int AD_COUNT = 4;
	private Context context;
	private FlipAdapter mFlipAdapter;
	private LayoutInflater mInflate;
	/**
	 * Each message moves one page forward and wraps to page 0 past the end. With 3 ads the adapter
	 * holds 5 pages, so from page 3 it goes to page 4, the copy of the first ad, and
	 * onPageSelected then jumps to page 1.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			int cur = (mViewPager.getCurrentItem() + 1);
			if (cur >= mViewPager.getAdapter().getCount()) {
				cur = 0;
			}
			mViewPager.setCurrentItem(cur);
		};
	};

	private AQuery aquery;
	private List<CarouselAdItem> circleAdList = new ArrayList<CarouselAdItem>();
	private View parent_rl;
	/**
	 * Index of the dot currently highlighted. changePointView reads it to clear the old dot.
	 */
	private int positon = 0;
	private LinearLayout point_linear;
	private AutoScrollTextView autoScrollTextView;
	private LinearLayout noticeLayout;

	public QyzcCarouselHelper(Context context, View inflate, AQuery aq,
			LayoutInflater minflate, int flag) {
		this.context = context;
		this.aquery = aq;
		this.mInflate = minflate;
		// Overrides the field initializer below, which runs before the constructor body.
		this.flag = flag;
		getCircleoptions();
		// 初始化轮播图和公告
		initTopFlip(inflate);

	}

	private int flag = CAROUSE_MAIN_PAGE;

	private void initTopFlip(View inflate) {
		try {
			// Any view missing from the layout, or a context that is not an Activity, throws here.
			// The catch at the end swallows it and leaves the rest of the setup undone.
			parent_rl = inflate.findViewById(R.id.rl_home_parent);
			parent_rl.setVisibility(View.VISIBLE);

			point_linear = (LinearLayout) inflate
					.findViewById(R.id.index_point_linear);
			mFlipAdapter = new FlipAdapter();

			mViewPager = (IndexViewPager) inflate.findViewById(R.id.index_flipper);
			mViewPager.setAdapter(mFlipAdapter);
			
			noticeLayout = (LinearLayout) inflate
					.findViewById(R.id.textview_notice_layout);
			autoScrollTextView = (AutoScrollTextView) inflate
					.findViewById(R.id.TextViewNotice);

			autoScrollTextView.init(((Activity) context).getWindowManager());

			positon = 0;

			if (pointSize > 1) {
				mViewPager.setCurrentItem(1, false);
				handler.sendEmptyMessageDelayed(flag, INTERVAL);
			}

			mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageSelected(final int position) {
					// Cancels any queued advance whenever a page is selected. The idle scroll
					// state schedules the next one.
					handler.removeMessages(flag);
					if (pointSize != 1) {

						// Maps a page to its dot. With 3 ads, pages 0 to 4 map to dots 2, 0, 1, 2,
						// 0: page 0 and the real last page both show the last dot, and the padded
						// copy of the first ad shows dot 0.
						if (position == 0 || position == pointSize) {
							changePointView(pointSize - 1);
						} else if (position == pointSize + 1) {
							changePointView(0);
						} else {
							changePointView(position - 1);
						}

						// The padded end pages are replaced by their real twins after 100 ms
						// without animation. Page 0 goes to count−2 (the real last ad) and page
						// count−1 goes to page 1 (the real first ad); with 3 ads, 0 goes to 3 and
						// 4 goes to 1.
						if (position == 0
								|| position == mFlipAdapter.getCount() - 1) {
							mViewPager.postDelayed(new Runnable() {
								@Override
								public void run() {
									if (position == 0) {
										mViewPager
												.setCurrentItem(
														mFlipAdapter
																.getCount() - 2,
														false);
									} else if (position == mFlipAdapter
											.getCount() - 1) {
										mViewPager.setCurrentItem(1, false);
									}
								}
							}, 100);
						}
					}
				}

				@Override
				public void onPageScrolled(int position, float positionOffset,
						int positionOffsetPixels) {
					if (pointSize == 1) { // 当mViewPager中只有一个item的时候处理
					}
				}

				@Override
				public void onPageScrollStateChanged(int state) {
					switch (state) {
					case ViewPager.SCROLL_STATE_IDLE:
						// Each time paging settles, the next advance is queued INTERVAL ms later.
						handler.sendEmptyMessageDelayed(flag, INTERVAL);
						break;
					}
				}
			});
		} catch (Exception e) {
		}
	}

	/**
	 * Moves the highlight from dot positon to dot cur. Nothing happens if either index has no
	 * child or the two are equal. The children are cast to ImageView, which holds because
	 * inflateTopFlip adds only ImageViews.
	 */
	public void changePointView(int cur) {
		View view = point_linear.getChildAt(positon);
		View curView = point_linear.getChildAt(cur);
		 
		if (view != null && curView != null && positon != cur) {
			ImageView pointView = (ImageView) view;
			ImageView curPointView = (ImageView) curView;
			pointView.setBackgroundResource(R.drawable.trade_point);
			curPointView.setBackgroundResource(R.drawable.trade_point_high);
			positon = cur;
		}
	}

	/*
	 * 加载公告数据
	 */
	public void loadNoticeData() {
		// Requests up to 20 notices. The result handler is named by the string, so that method's
		// name and parameters must stay in step with it.
		AQueryHelper.loadOrHistoryData(aquery,
				TradeUrlConfig.QYZC_NOTICE + "?ps=20", this,
				"loadNoticeDataSuccess", false);
	}

	public void loadNoticeDataSuccess(String url, File cacheFile,
			AjaxStatus status) {
		if (status.getCode() == 200) {
			String info = TradeFileUtils.readDataFromFile(cacheFile);
			JSONObject jsonObject;
			List<SociallyAdItem> data = null;
			try {
				// A missing "data" or "lists" key throws JSONException. That leaves data null, so
				// the notice strip stays hidden.
				jsonObject = new JSONObject(info).getJSONObject("data");
				if (jsonObject != null) {
					JSONArray array = jsonObject.getJSONArray("lists");
					if (array != null && array.length() > 0) {
						data = getInstrestData(array);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			if (data != null && data.size() > 0) {
				noticeLayout.setVisibility(View.VISIBLE);
				// Titles are joined with 20 spaces after each one, and the result is repeated 50
				// times. Three titles therefore produce 150 title segments.
				String notice = "";
				for (SociallyAdItem sociallyAdItem : data) {
					notice = notice + sociallyAdItem.title
							+ "                    ";
				}
				 StringBuffer sb = new StringBuffer();
				 for(int i = 0; i< 50; i++){
					 sb.append(notice);
				 }			
				autoScrollTextView.startScroll();
				autoScrollTextView.setText(sb.toString());
				autoScrollTextView.init(((Activity) context)
						.getWindowManager());
			}
		}
	}

	/**
	 * Parses each element into a SociallyAdItem. The first JSONException stops the loop, and only
	 * the items parsed before it are returned.
	 */
	public List<SociallyAdItem> getInstrestData(JSONArray array) {
		JSONObject jsonData;
		List<SociallyAdItem> lists = new ArrayList<SociallyAdItem>();
		try {
			for (int i = 0; i < array.length(); i++) {
				jsonData = array.getJSONObject(i);

				lists.add(SociallyAdItem.newInstanceWithStr(jsonData));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return lists;
	}

	public void carouResult() {
		AQueryHelper.loadOrHistoryData(aquery, TradeUrlConfig.SOCIALLY_CAROUSEL
				+ "?flag=" + flag + "&pi=1", this, "carouSuccess", false);
	}

	public void carouSuccess(String url, File cacheFile, AjaxStatus status) {
		if (status.getCode() == 200) {
			String json = TradeFileUtils.readDataFromFile(cacheFile);
			JSONObject jsonObj;
			try {
				jsonObj = new JSONObject(json);
				// Besides HTTP 200, the body's own "state" field must be 200 before the list is
				// used.
				int code = jsonObj.getInt("state");

				if (code == 200) {
					JSONArray array = jsonObj.getJSONObject("data")
							.getJSONArray("list");
					// circleAdList is what the click listener indexes, so it is replaced in server
					// order to match the page tags.
					circleAdList.clear();
					for (int i = 0; i < array.length(); i++) {
						CarouselAdItem item = CarouselAdItem
								.newInstanceWithStr(array.getJSONObject(i));
						circleAdList.add(item);
					}
					carouHomeAdByUrlSuccess(circleAdList);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * A null or empty list changes nothing, so the banner keeps its old content.
	 */
	public void carouHomeAdByUrlSuccess(List<CarouselAdItem> cList) {
		if (cList != null && cList.size() > 0) {// 有轮播信息
			parent_rl.setVisibility(View.VISIBLE);
			if (cList.size() > 5) {
				cList = cList.subList(0, 5);
			}
			// Must be set before inflateTopFlip, because instantiateItem uses AD_COUNT as the
			// modulus for click tags.
			AD_COUNT = cList.size();
			inflateTopFlip(cList);
		}
	}

	/**
	 * Rebuilds the dots with the first one highlighted and resets positon to match. Automatic play
	 * starts from page 1, the real first ad, only when there are at least two ads.
	 */
	private void inflateTopFlip(List list) {
		if (list != null) {
			pointSize = list.size();

			point_linear.removeAllViews();
			// The adapter is detached before the new data goes in and reattached after, so the
			// pager rebuilds its pages from the new list.
			mViewPager.setAdapter(null);
			for (int i = 0; i < list.size(); i++) {
				ImageView pointView = new ImageView(context);
				if (i == 0) {
					pointView.setBackgroundResource(R.drawable.trade_point_high);
				} else {
					pointView.setBackgroundResource(R.drawable.trade_point);
				}

				// Dots are 18×18 px, or 10×10 px on small screens, with a 10 px right margin.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(18, 18);
				if (TradeCommonUtil.isSmallView(context)) {
					params = new LinearLayout.LayoutParams(10, 10);
				}
				params.setMargins(0, 0, 10, 0);
				pointView.setLayoutParams(params);
				point_linear.addView(pointView);
			}

			mFlipAdapter.setDatas(list);
			mViewPager.setAdapter(mFlipAdapter);
			positon = 0;

			if (pointSize > 1) {
				mViewPager.setCurrentItem(1, false);
				handler.sendEmptyMessageDelayed(flag, INTERVAL);
			}

		}

	}

	private void updateTopHeight(int h) {
		ViewGroup.LayoutParams params = parent_rl.getLayoutParams();
		params.height = h;
		parent_rl.setLayoutParams(params);
		ViewParent parent = parent_rl.getParent();
		if (parent != null)
			parent.requestLayout();
	}

	/**
	 * viewpager 的适配器
	 */
	public class FlipAdapter extends PagerAdapter {
		/**
		 * For n>1 ads this holds n+2 entries, [last, ad0…adn−1, first]. For a single ad it holds
		 * just that ad, with no padding and no wrap.
		 */
		List data = new ArrayList();
		/**
		 * One cached view slot per page. A slot is null until its page is first inflated and is
		 * reused when that page is instantiated again.
		 */
		List<View> views = new ArrayList<View>();// 只是用了一个壳去循环

		@Override
		public int getCount() {
			return data.size();
		}

		public void setDatas(List list) {
			data.clear();
			views.clear();
			if (list != null && list.size() > 0) {
				if (list.size() == 1) {
					data.add(list.get(0));
					views.add(null);
				} else if (list.size() > 1) {
					Object first = list.get(0);
					Object end = list.get(list.size() - 1);

					data.add(end);
					views.add(null);

					for (int i = 0; i < list.size(); i++) {
						data.add(list.get(i));
						views.add(null);
					}
					data.add(first);
					views.add(null);
				}
			}
			notifyDataSetChanged();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// destroyItem only removes the view from the container, so a cached view can be added
			// back when the page returns.
			View convertView = views.get(position);
			if (convertView == null) {
				convertView = mInflate.inflate(
						R.layout.trade_home_top_flip_item, container, false);
				views.set(position, convertView);
			}
			RelativeLayout layout = (RelativeLayout) convertView
					.findViewById(R.id.rl_root);
			ImageView iv = (ImageView) convertView.findViewById(R.id.iv_scroll);
			TextView tv = (TextView) convertView.findViewById(R.id.tv_scroll);
			final Object obj = data.get(position);
			if (obj instanceof CarouselAdItem) {
				CarouselAdItem item = (CarouselAdItem) obj;
				// 设置标题
				if (TextUtils.isEmpty(item.title)) {
					tv.setVisibility(View.GONE);
				} else {
					// The title background is set to alpha 180 of 255.
					tv.getBackground().setAlpha(180);
					tv.setText(TradeStringUtil.subStr(item.title, 14));
				}
				ImageLoader imgloader = ImageLoader.getInstance();
				// A null or empty picurl shows the default image instead of starting a load.
				if ((item.picurl == null || "".equals(item.picurl))) {
					iv.setImageDrawable(context.getResources().getDrawable(
							R.drawable.qyzc_carousel_default));
				} else {
					imgloader.displayImage(item.picurl, iv,
							QyzcCarouselHelper.Circleoptions);
				}
			} else {
				iv.setBackgroundResource(R.drawable.qyzc_carousel_default);
			}

			convertView.setOnClickListener(flipViewOnclickListener);

			// 把首尾的循环页映射回真实的下标
			convertView.setTag(((position - 1) % AD_COUNT + AD_COUNT) % AD_COUNT);
			container.addView(convertView);

			return convertView;
		}

		@Override
		public void destroyItem(ViewGroup collection, int position, Object view) {
			collection.removeView((View) view);
		}

		public List getDatas() {
			return data;
		}

	}

	/**
	 * The tag is an index into circleAdList. Every exception inside the try, including an
	 * out-of-range index, is dropped.
	 */
	private View.OnClickListener flipViewOnclickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Throws if the tag was never set; any failure inside the try is ignored.
			int pos = (Integer) v.getTag();
			try {
				if (context instanceof NewHomeActivity)
					((NewHomeActivity) context).menu.setTouchModeAbove(2);

				ClickUtils.carouselClick(context, circleAdList.get(pos));

			} catch (Exception e) {
			}
		}
	};

	public View getPview() {
		return parent_rl;
	}

	/**
	 * Queues another advance without cancelling one already queued.
	 */
	public void startCarousel() {
		handler.sendEmptyMessageDelayed(flag, INTERVAL);
	}

}
