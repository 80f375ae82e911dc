/*
 * Shows a themed news block on the first page: a title bar with an optional "more" link and an
 * icon, above a list drawn from at least five JSON news entries. parseItems turns the JSON into
 * entries, read either offline from a stored cache file or bundled assets (fetchRemoteData) or
 * from a network request whose reply is first written to that cache (fetchCachedData); both hand
 * the parsed list, or null, to the callback. bindData takes an ArrayList of entries, sorts it by
 * position and feeds ItemAdapter. Clicks on the title bar, the first row's two titles or the lower
 * rows all go through openItem, which records an event and dispatches a GotoFrameAction.
 * onFinishInflate must run before setEnity, bindData or any theme call, since it creates the views
 * and adapter they use.
 */
package com.evtanix.android.component.firstpage.qs;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ImageLoader;
import unnamed.SubStateMessage;
import unnamed.ActionNavigator;
import unnamed.ConfigFlags;
import unnamed.NodeCallback;
import unnamed.NewsColumnConfig;
import unnamed.FirstPageItem;
import unnamed.ListItemInfo;
import unnamed.GotoFrameAction;

public class TZCKZixunNodeQs extends AbsFirstpageNodeQs implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	public class Entry {
		public String title;
		public String url;
		public String copyright;
		public int position;
		public String seq;
	}

	public class ItemAdapter extends BaseAdapter {

		private List<Entry> items = null;

		/**
		 * Keeps at most the first five entries; subList is a view backed by the given list, so
		 * later changes to that list show through here.
		 */
		public void setItems(ArrayList<Entry> items) {
			if (items.size() > 5) {
				this.items = items.subList(0, 5); // 取前5条
			} else {
				this.items = items;
			}
		}

		@Override
		public int getCount() {
			// Reports four rows for any non-null list, whatever its size: with five entries, row 0
			// shows entries 0 and 4 side by side and rows 1 to 3 show entries 1 to 3.
			return items == null ? 0 : 4;
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Row 0 uses the two-title layout; each title carries its own Entry tag and this node
			// as click listener, so taps on them reach onClick, where ids item_title1 and
			// item_title2 become actions 1 and 2.
			if (position == 0) {
				// A fresh view is inflated on every call, so the theme colours read below are
				// current after each notifyDataSetChanged.
				convertView = inflater.inflate(R.layout.firstpage_node_tzck_item_first, null);
				TextView name1 = (TextView) convertView.findViewById(R.id.item_title1);
				name1.setText(items.get(position).title);
				name1.setTag(items.get(position));
				name1.setOnClickListener(TZCKZixunNodeQs.this);
				name1.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
				name1.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
						R.drawable.firstpage_listview_bg));
				TextView name2 = (TextView) convertView.findViewById(R.id.item_title2);
				// The second title shows the last kept entry, which is index 4 when five or more
				// entries were bound.
				name2.setText(items.get(items.size() - 1).title);
				name2.setOnClickListener(TZCKZixunNodeQs.this);
				name2.setTag(items.get(items.size() - 1));
				// getSubTextColor is public, so a subclass can give the second title its own
				// colour.
				name2.setTextColor(getSubTextColor());
				name2.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
						R.drawable.firstpage_listview_bg));
				View dividerView = convertView.findViewById(R.id.vw_divider);
				if (dividerView != null) {
					dividerView.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
				}
			} else {
				// Rows 1 to 3 carry their entry as the tag of the whole row and are handled by the
				// ListView's onItemClick.
				convertView = inflater.inflate(R.layout.firstpage_node_tzck_item_else, null);
				convertView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
						R.drawable.firstpage_listview_bg));
				TextView name = (TextView) convertView.findViewById(R.id.item_title);
				name.setText(items.get(position).title);
				name.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
				// bindTip is empty here; it is a hook for subclasses to fill the tip view of each
				// lower row.
				bindTip(position, convertView.findViewById(R.id.tv_tip));
				convertView.setTag(items.get(position));
			}
			return convertView;
		}

	}

	/**
	 * With url A and key K, String.format yields A?accessKey=K.
	 */
	private static final String ACCESS_KEY_URL_FORMAT = "%1$s?accessKey=%2$s";
	private static final String CACHE_FILE_NAME = "tzck.txt";
	private static final String KEY_ACCESS_KEY = "accessKey";

	private static final String KEY_COPYRIGHT = "copyright";

	private static final String KEY_POSITION = "position";

	private static final String KEY_SEQ = "seq";
	private static final String KEY_TITLE = "title";
	private static final String KEY_URL = "newsurl";
	private static final String KEY_NEWS_URL = "url";
	public TextView titleView = null;
	private RelativeLayout titleLayout = null;
	private ListView listView = null;
	private LayoutInflater inflater = null;
	private ItemAdapter adapter = null;
	private ArrayList<Entry> items = null;
	private ImageView iconView = null;
	private String iconUrl = null;
	private LinearLayout moreLayout = null;

	/**
	 * Orders entries by ascending position; Collections.sort is stable, so equal positions keep
	 * their JSON order.
	 */
	private Comparator<Entry> itemComparator = new Comparator<TZCKZixunNodeQs.Entry>() {

		@Override
		public int compare(Entry item1, Entry item2) {

			if (item1.position < item2.position) {
				return -1;
			} else if (item1.position == item2.position) {
				return 0;
			} else {
				return 1;
			}
		}
	};

	/**
	 * True when NewsColumnConfig reports version type 3; set in onFinishInflate and read when
	 * parsing, building URLs and opening items.
	 */
	private boolean isSpecialVersion;

	/**
	 * Set once applyTheme sees the custom style and never cleared in this class; it stops setEnity
	 * from overwriting the styled title colour.
	 */
	private boolean isTitleCustomized;

	public TZCKZixunNodeQs(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void bindData(Object data) {
		// Anything other than an ArrayList, null included, collapses the node to zero height.
		if (!(data instanceof ArrayList)) {
			setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
			return;
		}
		items = (ArrayList<Entry>) data;

		// Lists of fewer than five entries also collapse the node and leave the adapter untouched.
		if (items.size() < 5) {
			setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
			return;
		}

		// Reuses the existing params when present, so an earlier collapse to height 0 is undone;
		// otherwise it creates full-width wrap-content params.
		ViewGroup.LayoutParams params = getLayoutParams();
		if (params != null) {
			params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		} else {
			params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
		}
		setLayoutParams(params);

		// Sorts the caller's list in place before the adapter keeps its first five, so the five
		// lowest positions are the ones shown.
		Collections.sort(items, itemComparator);
		adapter.setItems(items);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void fetchRemoteData(FirstPageItem entity, NodeCallback callback) {
		if (entity == null) {
			return;
		}
		// Reads data without any network call: first the cache file written by fetchCachedData,
		// then a node-specific asset, then the shared tzck.txt asset.
		File cachePathFile = getContext().getCacheDir();
		if (!cachePathFile.exists()) {
			cachePathFile.mkdirs();
		}
		String cacheFilePath = cachePathFile.getAbsolutePath() + File.separator + "firstpage" + File.separator
				+ this.getCacheFileName(CACHE_FILE_NAME);
		File cacheFile = new File(cacheFilePath);
		String data = HexinUtils.readStringCache(cacheFile);
		if (data == null || "".equals(data)) {
			data = HexinUtils.readStringFromAssets(getContext().getAssets(), "firstpage" + File.separator
					+ this.getCacheFileName(CACHE_FILE_NAME));
		}
		if (data == null || "".equals(data)) {
			data = HexinUtils.readStringFromAssets(getContext().getAssets(), "firstpage" + File.separator
					+ CACHE_FILE_NAME);
		}
		// If all three sources are empty the callback is not called at all.
		if(TextUtils.isEmpty(data)){

			return;
		}

		// parseItems returns null on malformed JSON, and that null is still passed to the
		// callback.
		ArrayList<Entry> entryLst = parseItems(data);

		callback.notifyNodeDataArrive(entryLst);

	}

	@Override
	public void fetchCachedData(FirstPageItem entity, NodeCallback callback) {

		if (entity == null || TextUtils.isEmpty(entity.url)) {
			return;
		}

		// Requests the block's JSON from entity.url, with accessKey added in the special version,
		// and gets the reply back directly as a string.
		String jsonData = HexinUtils.requestJsonString(appendAccessKey(entity.url));

		if (TextUtils.isEmpty(jsonData)) {
			return;
		}

		File cachePathFile = getContext().getCacheDir();
		String cacheFilePath = cachePathFile.getAbsolutePath() + File.separator + "firstpage" + File.separator
				+ this.getCacheFileName(CACHE_FILE_NAME);

		File cacheFile = new File(cacheFilePath);

		// The raw reply is stored before parsing, so fetchRemoteData reads it back later even if
		// it fails to parse here.
		HexinUtils.writeStringCache(cacheFile, jsonData);
		ArrayList<Entry> entryLst = parseItems(jsonData);

		callback.notifyNodeDataArrive(entryLst);
	}


	public int getSubTextColor() {
		return ThemeManager.getColor(getContext(), R.color.text_dark_color);
	}

	@Override
	public void notifyThemeChanged() {
		changeBackground();
	};

	public void bindTip(int index, View tipView) {
	}

	/**
	 * Recolours the block background, the divider and the title; titleView must already have been
	 * set by onFinishInflate.
	 */
	public void applyTheme() {
		LinearLayout firstPageLayout = (LinearLayout) findViewById(R.id.firstpage_tzck_layout);
		View divider = findViewById(R.id.divider);
		boolean themeRefresh = firstPageLayout != null;
		int bgColorId = R.color.new_firstpage_node_bg;
		int tipColorId = R.color.list_divide_color;
		int titleColorId = R.color.text_dark_color;
		if (themeRefresh) {
			firstPageLayout.setBackgroundColor(ThemeManager.getColor(getContext(), bgColorId));
		}
		if (divider != null) {
			divider.setBackgroundColor(ThemeManager.getColor(getContext(), tipColorId));
		}
		// In the custom style ConfigFlags styles the title and isTitleCustomized is latched, so
		// setEnity keeps that style.
		if (ConfigFlags.isCustomStyle()) {
			isTitleCustomized = true;
			ConfigFlags.applyTitleStyle(getContext(), titleView, 1);
		} else {
			titleView.setTextColor(ThemeManager.getColor(getContext(), titleColorId));
		}
		updateDivider();
	}

	public void updateDivider() {
		listView.setDivider(new ColorDrawable(ThemeManager.getColor(getContext(), R.color.list_divide_color)));
		listView.setDividerHeight(1);
	}

	/**
	 * Runs on each theme change: the title bar background is restored only when entity.url is
	 * valid, as in setEnity, then the rows are redrawn to pick up new colours and the icon is
	 * reloaded to apply the theme's bitmap transform.
	 */
	public void changeBackground() {
		if (entity != null && isValidText(entity.url)) {
			titleLayout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.firstpage_listview_bg));
		}
		applyTheme();
		adapter.notifyDataSetChanged();
		loadIcon();
	}

	@Override
	public void onClick(View v) {
		// Clicks before setEnity are ignored; the clicked view's tag must be an Entry with a
		// non-blank url.
		if (entity == null) {
			return;
		}
		Entry entry = (Entry) v.getTag();
		if (entry != null && entry.url != null && entry.url.trim().length() > 0) {
			// The view id picks the action: title bar 0, first-row titles 1 and 2; any other id
			// stays -1, for which openItem records no event.
			int type = -1;
			if (v.getId() == R.id.titlebar) {

				type = 0;

			} else if (v.getId() == R.id.item_title1) {
				type = 1;
			} else if (v.getId() == R.id.item_title2) {
				type = 2;
			}
			openItem(entity == null ? "" : entity.title, entry, type);
		}
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		inflater = LayoutInflater.from(getContext());
		titleLayout = (RelativeLayout) findViewById(R.id.titlebar);
		titleView = (TextView) findViewById(R.id.title);
		listView = (ListView) findViewById(R.id.content_list);
		adapter = new ItemAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		iconView = (ImageView) findViewById(R.id.icon);
		moreLayout = (LinearLayout)findViewById(R.id.titlemorelayout);
		isSpecialVersion = NewsColumnConfig.getInstance(getContext()).getVersionType() == 3;
		applyTheme();
		updateTitleMargin();

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Lower rows map to action position+2, so rows 1 to 3 give actions 3 to 5, and openItem
		// records each as an item click.
		Entry entry = (Entry) parent.getItemAtPosition(position);
		if (entity != null && entry != null) {
			openItem(entity.title, entry, position + 2);
		}
	}

	private void openItem(String moduleName, Entry entry, int action) {
		if (entry == null) {
			return;
		}
		// Action 0 (title bar) records 001601, -1 records nothing, and every other action records
		// 001602.
		switch (action) {
		case 0:
			ActionNavigator.recordEvent(getContext(), "001601");
			break;
		case -1:
			break;
		default:
			ActionNavigator.recordEvent(getContext(), "001602");
			break;
		}
		GotoFrameAction gotoFrameAction;
		// A title-bar click goes to frame 1564 when the custom style or the local-news resource
		// flag is on; this check comes before the special-version branch, so it wins when both
		// apply.
		if (action == 0 && (ConfigFlags.isCustomStyle() || getResources().getBoolean(R.bool.is_first_page_news_jump_local_news))) {
			gotoFrameAction = new GotoFrameAction(1, 1564);
		}
		// 特殊版本：点击更多打开栏目链接
		else if (action == 0 && isSpecialVersion) {
			// In the special version the title bar opens the column link from entity.url in frame
			// 1563.
			gotoFrameAction = new GotoFrameAction(1, 1563);
			SubStateMessage msg = new SubStateMessage(19, entity.url);
			gotoFrameAction.setParam(msg);
			
		} else {
			ListItemInfo item = new ListItemInfo();
			item.setTitle(entry.url);
			item.setIconUrl(entry.title);
			item.setName(moduleName);
			item.setSelected(false);
			item.setCount(1);
			// 特殊版本：copyright为"0"的资讯按外链打开
			if (isSpecialVersion && "0".equals(entry.copyright)) {
				gotoFrameAction = new GotoFrameAction(1, 2804);
				SubStateMessage msg = new SubStateMessage(19, entry.url);
				msg.putExtra("extlinks", true);
				gotoFrameAction.setParam(msg);
			} else {
				gotoFrameAction = new GotoFrameAction(1, 2805);
				SubStateMessage msg = new SubStateMessage(24, null);
				msg.setValue(item);
				gotoFrameAction.setParam(msg);
			}
		}
		MiddlewareProxy.executorAction(gotoFrameAction);
	}

	/**
	 * @param url 跳转链接
	 * @return 修改后的链接
	 * 特殊版本的url需要添加accessKey
	 */
	private String appendAccessKey(String url) {
		// Leaves the url unchanged when it is empty, outside the special version, or already
		// contains accessKey anywhere, so calling this twice adds the key only once.
		if (!TextUtils.isEmpty(url) && isSpecialVersion && !url.contains(KEY_ACCESS_KEY)) {
			url = String.format(ACCESS_KEY_URL_FORMAT, url, 
					this.getResources().getString(R.string.zixun_filter_qs_accesskey));
		}
		return url;
		
	}

	/**
	 * 将返回的json数据解析成实体类。
	 * 
	 * @param data json字符串
	 * @return 解析结果，数据为空或解析失败时返回null
	 */
	private ArrayList<Entry> parseItems(String data) {
		if (data == null || "".equals(data)) {
			return null;
		}
		ArrayList<Entry> entryLst = new ArrayList<TZCKZixunNodeQs.Entry>();
		try {
			JSONArray jsonArray = new JSONArray(data);
			for (int i = 0; i < jsonArray.length(); i++) {
				Entry entry = new Entry();
				JSONObject jobj = jsonArray.getJSONObject(i);
				if (jobj.has(KEY_TITLE)) {
					entry.title = jobj.getString(KEY_TITLE);
				}
				// newsurl is read first; in the special version a url key, when present, overrides
				// it.
				if (jobj.has(KEY_URL)) {
					entry.url = jobj.getString(KEY_URL);
				}
				if (jobj.has(KEY_NEWS_URL) && isSpecialVersion) {
					entry.url = jobj.optString(KEY_NEWS_URL);
				}
				// A missing position falls back to the array index, so an array of five entries
				// without positions keeps its order 0 to 4.
				if (jobj.has(KEY_POSITION)) {
					entry.position = jobj.optInt(KEY_POSITION);
				} else {
					entry.position = i;
				}
				if (jobj.has(KEY_SEQ)) {// 不会排序
					entry.seq = jobj.optString(KEY_SEQ);
				}
				if (jobj.has(KEY_COPYRIGHT)) {
					entry.copyright = jobj.optString(KEY_COPYRIGHT);
				}
				entryLst.add(entry);
			}
			return entryLst;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public void setEnity(FirstPageItem entity) {
		super.setEnity(entity);
		if (entity == null) {
			return;
		}
		titleView.setText(entity.title);
		if(!isTitleCustomized){
			titleView.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
		}
		String moreUrl = appendAccessKey(entity.url);
		if (isValidText(moreUrl)) {
			Entry entry = new Entry();
			entry.title = "";
			entry.url = moreUrl;
			titleLayout.setTag(entry);
			titleLayout.setOnClickListener(this);
			titleLayout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.firstpage_listview_bg));
			moreLayout.setVisibility(View.VISIBLE);
		} else {
			titleLayout.setTag(null);
			titleLayout.setOnClickListener(null);
			titleLayout.setBackgroundResource(0);
			moreLayout.setVisibility(View.INVISIBLE);
		}
		// iconUrl is stored before loadIcon, because the posted task reads this field only when it
		// runs.
		iconUrl = entity.iconUrl;
		loadIcon();
		moreLayout.setContentDescription(String.format(getContext().getString(
				R.string.firstpage_node_more_description), entity.title));
	}

	@Override
	public void onPageFinishInflate() {
	}
	
	/**
	 * When alignLeft from the base class is set, the title's existing RelativeLayout params are
	 * edited in place.
	 */
	private void updateTitleMargin() {
		if (alignLeft) {
			int paddingLeft = getResources().getDimensionPixelSize(R.dimen.firstpage_node_else_margin_side);
			RelativeLayout.LayoutParams titleLayoutParam = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
			titleLayoutParam.leftMargin = paddingLeft;
		}
	}
	
	/**
	 * Posts the work to the view's message queue; when getBitmap returns null the icon is left as
	 * it is, and the download-complete callback calls loadIcon again, which retries with the
	 * current iconUrl.
	 */
	private void loadIcon() {
		post(new Runnable() {
			
			@Override
			public void run() {
				if (isValidText(iconUrl)) {
					Bitmap bitmap = ImageLoader.getInstance().getBitmap(HexinApplication.getInstance(),
							iconUrl, new ImageLoader.ImageLoadListener() {
								
								@Override
								public void onBitmapDownloadComplete() {
									loadIcon();
								}
							}, true);
					if (bitmap != null) {
						iconView.setImageBitmap(ThemeManager.getTransformedBitmap(bitmap));
						iconView.setVisibility(View.VISIBLE);
					}
				}
			}
		});
	}

}
