/*
 * Shows a first-page panel listing broadcast entries three at a time, rotating to the next group
 * of three every fifteen seconds with a fade-in animation. Entries come from a JSON array, either
 * read from a file in the app cache directory (falling back to a bundled asset) or fetched from
 * the entity's data URL on a ThreadPool thread. A fetched response is written back to that cache
 * file, and both paths pass the parsed list to the NodeCallback. bindData sorts the list by
 * position, gives it to ItemAdapter and starts the scroll timer. scrollHandler advances pageIndex
 * and starts the animation; the animation's start redraws the rows and its end schedules the next
 * tick. The title bar toggles isFolded, which is persisted and decides list visibility, scrolling
 * and whether remote fetches run.
 */
package com.evtanix.android.component.firstpage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.firstpage.qs.AbsFirstpageNodeQs;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.cache.BitmapCacheManager;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.EventMessage;
import unnamed.FirstPageItem;
import unnamed.ImageLoader;
import unnamed.ImageLoader.ImageLoadListener;
import unnamed.JumpHelper;
import unnamed.LoginManager;
import unnamed.NodeCallback;
import unnamed.PageComponent;
import unnamed.PreferenceUtil;
import unnamed.StatisticsUtil;
import unnamed.ThreadPool;
import unnamed.UserInfo;

/**
 * BKNode 社区广播
 * 
 */

public class BKNode extends AbsFirstpageNodeQs implements PageComponent,
		AdapterView.OnItemClickListener, ImageLoadListener, Animation.AnimationListener, View.OnClickListener {
	/**
	 * JSON keys read from each array element in parseData; a missing key yields an empty string or
	 * zero through the opt getters.
	 */
	private static final String KEY_NAME = "name";
	private static final String KEY_ICON_URL = "iconurl";
	private static final String KEY_TIME = "time";
	private static final String KEY_NUM = "num";
	private static final String KEY_CONTENT = "content";
	private static final String KEY_URL = "url";
	private static final String KEY_POSITION = "position";
	private static final String KEY_FI_URL = "fiurl";

	/**
	 * The only message code scrollHandler handles; every send is preceded by removeMessages, so at
	 * most one tick is pending.
	 */
	private static final int MSG_SCROLL = 0;
	/** 如果超半个小时没有刷新数据，则认为数据过期,需要重新抓数据 */
	private static final long STALE_INTERVAL_MS = 30 * 60 * 1000;
	/**
	 * Delay between page rotations, also used for the first tick after binding data or returning
	 * to foreground.
	 */
	private static final long SCROLL_DELAY_MS = 15 * 1000;

	/**
	 * The cache-directory copy is named through getCacheFileName, while the asset fallback uses
	 * this name unchanged.
	 */
	private static final String DEFAULT_CACHE_FILE = "lgt_default.txt";

	private TextView titleView = null;
	private ListView listView = null;
	private LayoutInflater inflater = null;
	private ImageView iconView = null;
	private RelativeLayout titleBar = null;

	private ItemAdapter adapter = null;
	private String url = null;
	private Animation fadeInAnimation;

	/**
	 * Zero means no remote fetch has run yet; onForeground and onClick test for it separately
	 * because isDataStale is always true at zero.
	 */
	private long lastRefreshTime = 0;
	/**
	 * One-based index of the group of three rows on screen; toItemPosition turns it into list
	 * offsets.
	 */
	private int pageIndex = 1;

	/**
	 * Besides MSG_SCROLL, this handler also carries recycleTask through postDelayed, so
	 * removeCallbacks on it cancels a pending recycle.
	 */
	private Handler scrollHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (listView.getVisibility() == View.VISIBLE) {
				if (dataList == null || dataList.size() < 3) {
					return;
				}
				// With 7 items, 7 / 3 = 2 pages, so pageIndex cycles 1, 2, 1 and the seventh item
				// is never shown.
				pageIndex++;
				if (pageIndex > dataList.size() / 3) {
					pageIndex = 1;
				}
				// The listener is set again on each tick because onBackground clears it; without
				// it the rows would not redraw and no next tick would be scheduled.
				fadeInAnimation.setAnimationListener(BKNode.this);
				listView.startAnimation(fadeInAnimation);
			}
		}
	};

	/**
	 * Orders items by ascending position; Collections.sort is stable, so items with equal
	 * positions, including the 0 given when the key is missing, keep their JSON order.
	 */
	private Comparator<BroadcastItem> itemComparator = new Comparator<BroadcastItem>() {
		@Override
		public int compare(BroadcastItem g1, BroadcastItem g2) {
			int k1 = g1.position;
			int k2 = g2.position;
			if (k1 < k2)
				return -1;
			if (k1 == k2)
				return 0;
			return 1;
		}
	};

	/**
	 * Recycles row bitmaps unless the current activity is a Hexin that reports it is not idle; a
	 * skipped run is not rescheduled here.
	 */
	private Runnable recycleTask = new Runnable() {
		@Override
		public void run() {
			if (MiddlewareProxy.getUiManager() != null
					&& MiddlewareProxy.getUiManager().getCurrentActivity() != null) {
				if (MiddlewareProxy.getUiManager().getCurrentActivity() instanceof Hexin) {
					if (!((Hexin)MiddlewareProxy.getUiManager().getCurrentActivity()).isIdle()) {
						return;
					}
				}
			}
			recycleListBitmaps();
		}
	};

	/**
	 * Same list instance handed to the adapter; stays null until bindData receives an ArrayList.
	 */
	private ArrayList<BroadcastItem> dataList = null;

	/** 为true时中间栏展开并显示列表 */
	private boolean isFolded = true;
	private ImageView arrowIcon = null;  // 箭头图标

	/**  我的直播、全部直播  */
	private LinearLayout myZhiboLayout = null;
	private LinearLayout allZhiboLayout = null;
	/**  中间栏分隔条  */
	private View divider = null;

	/**
	 * Stored as the tag of each inflated row so that recycled rows skip the findViewById lookups.
	 */
	public static class ViewHolder {
		public ImageView icon;
		public ImageView msgIcon;
		public TextView nameText;
		public TextView timeText;
		public TextView numText;
		public TextView contentText;
	}

	public BKNode(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 布局加载完成
	 */
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		inflater = LayoutInflater.from(getContext());
		titleView = (TextView) findViewById(R.id.title);
		listView = (ListView) findViewById(R.id.content_list);
		adapter = new ItemAdapter();

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		iconView = (ImageView) findViewById(R.id.icon);
		listView.setDividerHeight(1);
		fadeInAnimation = AnimationUtils.loadAnimation(getContext(),
				R.anim.lgt_fade_in);
		titleBar = (RelativeLayout) findViewById(R.id.titlebar);
		titleBar.setOnClickListener(this);
		divider = findViewById(R.id.divider);
		arrowIcon = (ImageView) findViewById(R.id.iconarrow);
		myZhiboLayout = (LinearLayout) findViewById(R.id.my_zhibo);
		allZhiboLayout = (LinearLayout) findViewById(R.id.all_zhibo);
		myZhiboLayout.setOnClickListener(this);
		allZhiboLayout.setOnClickListener(this);
		// Must run after every view above is looked up, since applyTheme uses listView, titleBar,
		// divider and both entry layouts.
		applyTheme();
		// Restores the saved state, defaulting to expanded; dataList is still null here, so
		// updateFoldState hides the list until bindData reopens it.
		isFolded = PreferenceUtil.getBoolean("sp_firstpage", "is_fold", true);
		updateFoldState();
	}

	/**
	 * Attaches the fade-in to the list so it plays when the list is next drawn; getView calls this
	 * when building the last row.
	 */
	public void setAnnmationIn() {
		listView.setAnimation(fadeInAnimation);
	}

	/**
	 * 设置皮肤
	 */
	private void applyTheme() {
		// Colors and backgrounds are looked up through ThemeManager on every call, so this method
		// can be rerun when the theme changes.
		int textColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
		int listDividerColor = ThemeManager.getColor(getContext(), R.color.list_divide_color);
		int bgColor = ThemeManager.getColor(getContext(), R.color.firstpage_node_bg);
		int wheBgRes = ThemeManager.getDrawableRes(getContext(), R.drawable.firstpage_listview_bg);
		LinearLayout bkLayout = (LinearLayout) findViewById(R.id.firstpage_bk_layout);
		TextView myTitle = (TextView) findViewById(R.id.my_titletext);
		TextView allTitle = (TextView) findViewById(R.id.all_titletext);
		View divide1 = findViewById(R.id.divider1);
		View divide2 = findViewById(R.id.divider2);
		ImageView myBiroadcastIcon = (ImageView) findViewById(R.id.my_broadcast_icon);
		ImageView allBiroadcastIcon = (ImageView) findViewById(R.id.all_broadcast_icon);

		listView.setDivider(new ColorDrawable(listDividerColor));
		Bitmap iconBitmap = ThemeManager.getTransformedBitmap(getContext(), R.drawable.first_page_lgt_icon);
		iconView.setImageBitmap(iconBitmap);
		titleView.setTextColor(textColor);
		titleBar.setBackgroundResource(wheBgRes);
		bkLayout.setBackgroundColor(bgColor);
		myZhiboLayout.setBackgroundResource(wheBgRes);
		allZhiboLayout.setBackgroundResource(wheBgRes);
		myTitle.setTextColor(textColor);
		allTitle.setTextColor(textColor);
		divider.setBackgroundColor(listDividerColor);
		divide1.setBackgroundColor(listDividerColor);
		divide2.setBackgroundColor(listDividerColor);
		Bitmap myZhiboIconBitmap = ThemeManager.getTransformedBitmap(getContext(), R.drawable.my_broadcast);
		myBiroadcastIcon.setImageBitmap(myZhiboIconBitmap);
		Bitmap allZhiboIconBitmap = ThemeManager.getTransformedBitmap(getContext(), R.drawable.all_broadcast);
		allBiroadcastIcon.setImageBitmap(allZhiboIconBitmap);
	}

	/**
	 * 回收ListView中的图片
	 */
	private void recycleListBitmaps() {
		// Only the rows currently attached to the list are visited; with three rows shown, this is
		// at most three views.
		if (listView != null) {
			int count = listView.getChildCount();
			for (int i = 0; i < count; i++) {
				BitmapCacheManager.getInstance().recycleBitmapByView(
						listView.getChildAt(i));
			}
		}
	}

	/**
	 * 判断数据是否过期
	 */
	private boolean isDataStale() {
		// Stale once more than 30 minutes have passed, for example 31 minutes after a fetch.
		return System.currentTimeMillis() - lastRefreshTime > STALE_INTERVAL_MS;
	}

	@Override
	public int OnNotifyProcess(String data) {
		// Reports 0 without reading the data.
		return 0;
	}

	// The node holds no lock and takes no runtime parameter.
	public void lock() {}
	public void unlock() {}
	public void onActivity() {}
	public void parseRuntimeParam(unnamed.BridgeMessage message) {}

	@Override
	public void onForeground() {
		super.onForeground();
		// Refreshes only when a remote fetch has run before and is older than 30 minutes; the
		// first fetch is left to the title bar click.
		if (isDataStale() && lastRefreshTime != 0) {
			refreshData();
		}
		// Cancels the recycle queued by onBackground so visible rows keep their bitmaps, then
		// restarts the rotation timer from zero.
		scrollHandler.removeCallbacks(recycleTask);
		scrollHandler.removeMessages(MSG_SCROLL);
		scrollHandler.sendEmptyMessageDelayed(MSG_SCROLL, SCROLL_DELAY_MS);
	}

	@Override
	public void onBackground() {
		super.onBackground();
		// Detached so an animation ending after this point does not schedule another tick through
		// onAnimationEnd.
		fadeInAnimation.setAnimationListener(null);
		scrollHandler.removeMessages(MSG_SCROLL);
		// Bitmaps are released one second after leaving the foreground, unless onForeground
		// cancels the task first.
		scrollHandler.postDelayed(recycleTask, 1000);
	}

	/**
	 * 刷新数据
	 */
	private void refreshData() {
		// The network request runs on a pool thread; fetchRemoteData itself gives up while the
		// list is collapsed.
		if (getFirstpageNodeEnity() != null) {
			ThreadPool.getInstance().execute(new Runnable() {
				@Override
				public void run() {
					fetchRemoteData(getFirstpageNodeEnity(), BKNode.this);
				}
			});
		}
	}

	@Override
	public void fetchCachedData(FirstPageItem enity, NodeCallback callback) {
		if (enity == null) {
			return;
		}
		// The cache directory is created if absent; the read below then falls back to the asset
		// when the cached file holds nothing.
		File pDir = getContext().getCacheDir();
		if (!pDir.exists()) {
			pDir.mkdirs();
		}
		String cacheJson = HexinUtils.readStringCache(new File(pDir
				.getAbsolutePath()
				+ File.separator
				+ "firstpage"
				+ File.separator
				+ getCacheFileName(DEFAULT_CACHE_FILE)));
		if (cacheJson == null || "".equals(cacheJson)) {
			cacheJson = HexinUtils.readStringFromAssets(getContext()
					.getAssets(), "firstpage" + File.separator + DEFAULT_CACHE_FILE);
		}
		// Nothing reaches the callback when both sources are empty; malformed JSON reaches it as
		// null from parseData.
		if (cacheJson != null && !"".equals(cacheJson)) {
			callback.notifyNodeDataArrive(parseData(cacheJson));
		}

	}

	@Override
	public void fetchRemoteData(FirstPageItem entity, NodeCallback callback) {
		// Remote data is fetched only while the list is expanded; when collapsed, lastRefreshTime
		// is left unchanged.
		if (!isFolded || entity == null) {
			return;
		}
		String url = entity.data;
		if (url == null) {
			return;
		}
		String json = HexinUtils.requestJsonString(url);
		// Set even when the response is empty, so a failed request still counts as fresh for the
		// next 30 minutes.
		lastRefreshTime = System.currentTimeMillis();
		if (json != null && !"".equals(json)) {
			// The raw text is cached before parsing, so the next fetchCachedData reads exactly
			// this response.
			HexinUtils.writeStringCache(new File(getContext().getCacheDir().getAbsolutePath()
					+ File.separator + "firstpage" + File.separator
					+ getCacheFileName(DEFAULT_CACHE_FILE)), json);
			callback.notifyNodeDataArrive(parseData(json));
		}

	}

	/**
	 * 解析数据
	 */
	public ArrayList<BroadcastItem> parseData(String result) {
		// The whole input must be a JSON array of objects; any parse error drops every item and
		// returns null rather than a partial list.
		if (result == null || "".equals(result)) {
			return null;
		}
		ArrayList<BroadcastItem> vector = new ArrayList<BroadcastItem>();
		try {
			JSONArray array = new JSONArray(result);
			for (int i = 0; i < array.length(); i++) {
				BroadcastItem item = new BroadcastItem();

				JSONObject obj = array.getJSONObject(i);
				item.name = obj.optString(KEY_NAME);
				item.content = obj.optString(KEY_CONTENT);
				item.iconUrl = obj.optString(KEY_ICON_URL);
				item.num = obj.optString(KEY_NUM);
				item.time = obj.optLong(KEY_TIME);
				item.url = obj.optString(KEY_URL);
				item.position = obj.optInt(KEY_POSITION);
				item.fiUrl = obj.optString(KEY_FI_URL);

				vector.add(item);
			}

		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return vector;
	}

	/**
	 * One broadcast entry; time is in seconds, as getView multiplies it by 1000, and position is
	 * the sort key.
	 */
	public class BroadcastItem {
		public String name;
		public String iconUrl;
		public String content;
		public String fiUrl;
		public String num;
		public long time;
		public String url;
		public int position;
	}

	/**
	 * Shows a fixed window of three rows taken from items at the offset given by pageIndex.
	 */
	public class ItemAdapter extends BaseAdapter {

		private ArrayList<BroadcastItem> items = null;

		public void setItems(ArrayList<BroadcastItem> items) {
			this.items = items;
			// A new list always starts from its first page.
			pageIndex = 1;
		}

		@Override
		public int getCount() {
			// Fewer than three items leaves the list empty; otherwise exactly three rows are shown
			// however long the list is.
			if (items == null || items.size() < 3) {
				return 0;
			}
			return 3;
		}

		@Override
		public Object getItem(int position) {
			return items.get(toItemPosition(position));
		}

		@Override
		public long getItemId(int position) {
			return toItemPosition(position);
		}

		/**
		 * For pageIndex 2 and row 1, the item offset is 3 * 1 + 1 = 4.
		 */
		private int toItemPosition(int position) {
			return 3 * (pageIndex - 1) + position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.firstpage_node_lgt_item, null);
				holder = new ViewHolder();
				holder.icon = (ImageView) convertView
						.findViewById(R.id.item_icon);
				holder.nameText = (TextView) convertView
						.findViewById(R.id.item_name);
				holder.timeText = (TextView) convertView
						.findViewById(R.id.item_time);
				holder.numText = (TextView) convertView
						.findViewById(R.id.item_num);
				holder.contentText = (TextView) convertView
						.findViewById(R.id.item_content);
				holder.msgIcon = (ImageView) convertView
						.findViewById(R.id.item_msg);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			BroadcastItem item = items.get(toItemPosition(position));

			Bitmap iconBitmap = null;
			// This node is the load listener, so when a download finishes onBitmapDownloadComplete
			// re-notifies the adapter and the row is rebuilt; until then the default head is
			// shown.
			if (item.iconUrl != null) {
				iconBitmap = ImageLoader.getInstance().loadBitmap(
						HexinApplication.getInstance(), item.iconUrl, BKNode.this, false);
			}
			if (iconBitmap == null) {
				iconBitmap = BitmapFactory.decodeResource(HexinApplication
						.getInstance().getResources(), R.drawable.default_user_head);
			}
			iconBitmap = ThemeManager.getTransformedBitmap(iconBitmap);
			holder.icon.setImageBitmap(iconBitmap);
			Bitmap msgbitmap = null;
			// Same pattern as the icon above, with its own default message icon as fallback.
			if (item.fiUrl != null) {
				msgbitmap = ImageLoader.getInstance().loadBitmap(
						HexinApplication.getInstance(), item.fiUrl, BKNode.this, false);
			}
			if (msgbitmap == null) {
				msgbitmap = BitmapFactory.decodeResource(HexinApplication.getInstance()
						.getResources(), R.drawable.first_page_lgt_msg_icon);
			}
			msgbitmap = ThemeManager.getTransformedBitmap(msgbitmap);
			holder.msgIcon.setImageBitmap(msgbitmap);

			holder.nameText.setText(item.name);
			// Seconds are converted to milliseconds before formatting as month-day hour:minute.
			holder.timeText.setText(HexinUtils.getFormatTime(item.time * 1000, "MM-dd HH:mm"));
			holder.numText.setText(item.num+"");
			holder.contentText.setText(item.content);
			holder.nameText.setTextColor(ThemeManager.getColor(
					getContext(), R.color.text_dark_color));
			holder.timeText.setTextColor(ThemeManager.getColor(
					getContext(), R.color.text_dark_color));
			holder.numText.setTextColor(ThemeManager.getColor(
					getContext(), R.color.text_dark_color));
			holder.contentText.setTextColor(ThemeManager.getColor(
					getContext(), R.color.text_dark_color));
			// 加载最后一项时为列表设置渐显动画
			if (getCount() > 0 && position == getCount() - 1) {
				setAnnmationIn();
			}

			convertView.setBackgroundResource(ThemeManager.getDrawableRes(
					getContext(), R.drawable.firstpage_listview_bg));

			return convertView;
		}
	}

	/**
	 * Anything other than an ArrayList, or a list of fewer than three items, collapses the node to
	 * zero height.
	 */
	@Override
	public void bindData(Object data) {
		if (!(data instanceof ArrayList)) {
			setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 0));
			return;
		}
		dataList = (ArrayList<BroadcastItem>) data;
		if (dataList.size() < 3) {
			setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 0));
			return;
		}
		boolean isFold = isFolded;
		int dividerVisible = listView.getVisibility();
		// Reopens the list hidden by updateFoldState when no data existed yet, but only while the
		// panel is expanded.
		if (isFold && dividerVisible == View.GONE) {
			listView.setVisibility(View.VISIBLE);
			divider.setVisibility(View.VISIBLE);
		}
		setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		// Sorts the caller's list in place before the adapter reads it.
		Collections.sort(dataList, itemComparator);
		adapter.setItems(dataList);
		adapter.notifyDataSetChanged();

		// Rotation restarts from a full delay whenever new data arrives.
		scrollHandler.removeMessages(MSG_SCROLL);
		scrollHandler.sendEmptyMessageDelayed(MSG_SCROLL, SCROLL_DELAY_MS);
	}

	/**
	 * Completes the rotation cycle: each finished fade-in schedules the next page change.
	 */
	@Override
	public void onAnimationEnd(Animation animation) {
		scrollHandler.removeMessages(MSG_SCROLL);
		scrollHandler.sendEmptyMessageDelayed(MSG_SCROLL, SCROLL_DELAY_MS);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
		// Redraws the rows at the start of the fade-in, so the new page built from the advanced
		// pageIndex appears under the animation.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onBitmapDownloadComplete() {
		// The notify is posted to this view's UI thread.
		this.post(new Runnable() {
			@Override
			public void run() {
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	/**
	 * 绘制图标
	 */
	private void loadTitleIcon() {
		// When the icon is not yet available, the listener calls this method again, posting a
		// second attempt that can pick up the downloaded bitmap.
		post(new Runnable() {
			@Override
			public void run() {
				if (url != null) {
					Bitmap bmp = ImageLoader.getInstance().loadBitmap(
							HexinApplication.getInstance(), url,
							new ImageLoadListener() {
								@Override
								public void onBitmapDownloadComplete() {
									loadTitleIcon();
								}
							}, true);
					if (bmp != null) {
						iconView
								.setImageBitmap(ThemeManager.getTransformedBitmap(bmp));
					}
				}
			}
		});
	}

	@Override
	public void setEnity(FirstPageItem enitiy) {
		super.setEnity(enitiy);
		// Needs titleView, so it must run after onFinishInflate; a null entity clears the title
		// and icon URL.
		titleView.setText(enitiy == null ? "" : enitiy.title);
		url = enitiy == null ? null : enitiy.iconUrl;
		loadTitleIcon();
	}

	@Override
	public void notifyThemeChanged() {
		changeBackground();
	}

	/**
	 * Redraws the rows, reapplies all theme colors and backgrounds, and reloads the title icon so
	 * the themed transform is applied to it again.
	 */
	public void changeBackground() {
		adapter.notifyDataSetChanged();
		myZhiboLayout.setBackgroundResource(ThemeManager.getDrawableRes(
				getContext(), R.drawable.firstpage_listview_bg));
		allZhiboLayout.setBackgroundResource(ThemeManager.getDrawableRes(
				getContext(), R.drawable.firstpage_listview_bg));
		applyTheme();
		loadTitleIcon();
	}

	@Override
	public void onPageFinishInflate() {

	}

	/**
	 * 上报点击统计
	 */
	private void reportClick(View v) {
		if (v == null) {
			return ;
		}
		// Called after onClick has toggled isFolded, so a title click that opens the list is
		// reported with the new state.
		String foldStr;
		if (isFolded) {
			foldStr = "open";
		} else {
			foldStr = "close";
		}
		int id = v.getId();
		String stat = "";
		EventMessage eventMessage = null;
		// Title clicks go through trackClick; the two entry rows go through trackEvent; any other
		// view id leaves stat empty and reports nothing.
		if (id == R.id.titlebar) {
			StatisticsUtil.trackClick(1, 
										String.format("shouye_gushizhibo.%s", foldStr), null, false, String.valueOf(12));
			return ;
		} else if (id == R.id.my_zhibo) {
			stat = String.format("shouye_gushizhibo.%s", foldStr) + ".my";
			eventMessage = new EventMessage(String.valueOf(2804));
		} else if (id == R.id.all_zhibo) {
			stat = String.format("shouye_gushizhibo.%s", foldStr) + ".all";
			eventMessage = new EventMessage(String.valueOf(2804));
		}
		if(!TextUtils.isEmpty(stat) && eventMessage != null){
			StatisticsUtil.trackEvent(stat, eventMessage, false, String.valueOf(12));
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.titlebar) {
			// The state is toggled first so the fetch check and the saved preference both use the
			// new value.
			isFolded = !isFolded;
			updateFoldState();
			// Fetches when expanding with no data, with no earlier fetch, or with data older than
			// 30 minutes.
			if (isFolded && (dataList == null || lastRefreshTime == 0 || isDataStale())) {
				refreshData();
			}
			PreferenceUtil.putBoolean("sp_firstpage", 
					"is_fold", isFolded);
		} else if (id == R.id.my_zhibo) {
			String myBroadcastUrl = getResources().getString(R.string.firstpage_gszb_my_broadcast_url);
			// The jump happens only when checkLoginState returns false, which per its code is when
			// a user info exists and is logged in.
			if (!checkLoginState(MiddlewareProxy.getUserInfo())) {
				JumpHelper.jumpToUrl(myBroadcastUrl, getResources().getString(R.string.firstpage_gszb), 2804);
			}

		} else if (id == R.id.all_zhibo) {
			String title = getResources().getString(R.string.firstpage_gszb);
			String allBroadcastUrl = getResources().getString(R.string.firstpage_gszb_all_broadcast_url);
			// The all-broadcast page opens without any login check.
			JumpHelper.jumpToUrl(allBroadcastUrl, title, 2804);
		}

		// Runs for every click, after any jump or state change above.
		reportClick(v);
	}

	/**
	 * 更新折叠状态.用于初始化和中间栏点击时
	 */
	private void updateFoldState() {
		// The list and divider are shown only when expanded and data exists; the arrow always
		// reflects the state, and expanding with data restarts the rotation timer.
		Drawable drawable;
		 int dividerVisible = View.GONE;
		if (isFolded) {
			drawable = getResources().getDrawable(R.drawable.show);
			if (dataList != null) {
				scrollHandler.removeMessages(MSG_SCROLL);
				scrollHandler.sendEmptyMessageDelayed(MSG_SCROLL, SCROLL_DELAY_MS);
				dividerVisible = View.VISIBLE;
			}
		} else {
			drawable = getResources().getDrawable(R.drawable.fold);
		}
		listView.setVisibility(dividerVisible);
		divider.setVisibility(dividerVisible);
		arrowIcon.setImageDrawable(drawable);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The item comes from getItem, which maps the row through pageIndex, so it is the entry
		// shown on screen.
		BroadcastItem item = (BroadcastItem) parent.getItemAtPosition(position);
		if (entity == null || item == null) {
			return;
		}
		EventMessage message = new EventMessage(					//统计点击信息
				JumpHelper.getWebIdOrDefault(
						item.url, 
						String.valueOf(2804)),
				null, "");
		// The statistic key uses the row number 1 to 3 within the page, not the item's offset in
		// the list.
		StatisticsUtil.trackEvent(String.format("shouye_gushizhibo.%s", position + 1),
						message, false, String.valueOf(entity.tid));
		JumpHelper.jumpToUrl(item.url, entity.title, 2804);
	}

	/**
	 * 检查同步登录状态，返回true时不进行跳转
	 */
	public boolean checkLoginState(UserInfo currUserInfo) {
		// Returns false only for a known, logged-in user. For a null user or a logged-out one it
		// logs out and returns true, which suppresses the jump in onClick.
		if (currUserInfo != null && currUserInfo.isLogin()) {
			return false;
		}
		LoginManager.getInstance().logout();
		return true;
	}
}
