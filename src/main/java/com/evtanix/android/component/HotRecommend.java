/*
 * Shows a paged list of news items loaded through a DataManager, with a progress row as the list
 * footer. initView runs from onFinishInflate and wires the data callback, the click and scroll
 * listeners, the footer and the adapter. onComponentContainerForeground requests page pageIndex
 * while the adapter is empty. DataListener turns each DataManager callback into a post or message
 * for MessageHandler, so list and footer changes run on the handler's thread. The size of each
 * loaded list is kept in itemCount, which onScrollStateChanged compares with the last visible
 * position to ask for the next page.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.service.update.EQSiteInfoBean;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseComponentContainer;
import unnamed.DataManager;
import unnamed.NewsItem;
import unnamed.StatisticsUtil;
import unnamed.TitleStruct;
import unnamed.ToastUtil;

public class HotRecommend extends ListView implements BaseComponentContainer, AdapterView.OnItemClickListener, AbsListView.OnScrollListener{
	/**
	 * Page number passed to loadPage; initView sets it to 1 and only onScrollStateChanged
	 * increases it.
	 */
	private int pageIndex;
	/**
	 * Size of the last list delivered to onDataLoaded; used for the footer decision and the
	 * load-more check.
	 */
	private int itemCount;
	/**
	 * A delivered list of exactly this size keeps or re-adds the footer; any other size removes
	 * it, which also stops further paging.
	 */
	private static final int PAGE_SIZE = 20;
	/**
	 * What codes handled by MessageHandler; DataListener.onStatusChanged and onDataUpdated choose
	 * among them.
	 */
	private static final int MSG_NOTIFY_DATA_CHANGED = 1;
	private static final int MSG_REQUEST_FAILED = 2;
	private static final int MSG_CHECK_EMPTY = 3;
	private static final int MSG_REMOVE_FOOTER = 4;
	private static final int FIRST_PAGE =1;
	private DataManager dataManager;
	private DataListener dataListener;
	private RecommendAdapter adapter;
	/**
	 * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
	 * that constructs this view.
	 */
	private Handler handler = new MessageHandler();

	public View footerView;

	public HotRecommend(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The listener is set before any load can start. The footer is added before setAdapter, as
	 * older ListView versions require.
	 */
	private void initView() {
		pageIndex = 1;
		dataManager = new DataManager(getContext());
		dataListener = new DataListener();
		dataManager.setListener(dataListener);
		adapter = new RecommendAdapter();
		this.setOnItemClickListener(this);
		this.setOnScrollListener(this);
		footerView = HotRecommend.inflate(getContext(), R.layout.view_progressbar, null);
		this.addFooterView(footerView);
		this.setAdapter(adapter);
	}

	/**
	 * Loads only while the adapter is empty, so returning to the foreground does not refetch data
	 * that is already shown.
	 */
	@Override
	public void onComponentContainerForeground() {
		this.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
		if(adapter.getCount() <= 0){
			if (dataManager == null) {
				dataManager = new DataManager(getContext());
			}
			dataManager.loadPage(pageIndex);
		}
	}

	@Override
	public boolean getBottomVisiable() {
		return false;
	}

	@Override
	public TitleStruct getTitleStruct() {
		return null;
	}

	@Override
	public void onComponentContainerBackground() {

	}

	/**
	 * Stops the DataManager before releasing it; it must not be used after this call.
	 */
	@Override
	public void onComponentContainerRemove() {
		dataManager.stop();
		dataManager.release();
	}

	@Override
	public boolean onMenuItemSelected(MenuItem item) {
		return false;
	}
	
	
	/**
	 * All setup happens here, so adapter and dataManager are null until the layout has been
	 * inflated.
	 */
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		initView();
	}

	/**
	 * The count check skips the footer row, whose position equals the item count. A statistic is
	 * recorded for every item click, even when the item has no URL.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if(adapter!= null && adapter.getCount() > position){
			NewsItem item = adapter.getItem(position);
			StatisticsUtil.recordCount("HotRecommend.Id_"+item.getId(), 1);
			String url = item.getUrl();
			String title = item.getTitle();
			String desc = item.getDesc();
			if(url == null){
				return;
			}
			try {
				// The current time in milliseconds names the file, so a time of 123456 gives
				// "123456.apk". Exceptions from building the bean or showing the dialog are
				// printed and dropped.
				long time = System.currentTimeMillis();
				EQSiteInfoBean bean = HexinUtils.buildEQSiteInfoBean(url,
						time+".apk", title, desc);
				HexinUtils.showLoadingDialog(getContext(), bean);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
	
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	    // While the footer is attached and no item has loaded, the list is pulled back to the first
	    // row on every measure pass.
	    if (getFooterViewsCount() == 1 && adapter != null && adapter.getCount() == 0) {
	    	this.setSelection(0);
	    }
	}

	/**
	 * Backs the list with a list that the constructor creates, so the null checks below never
	 * match; getItem throws for a position outside the list.
	 */
	public class RecommendAdapter extends BaseAdapter {
		private int layoutId = R.layout.view_hot_recommend_item;
		private List<NewsItem> items;
		public RecommendAdapter(){
			items = new ArrayList<NewsItem>();
		}
		public void clear(){
			if(items != null){
				items.clear();
			}
			this.notifyDataSetChanged();
		}
		@Override
		public NewsItem getItem(int position){
			if(items == null){
				return null;
			}
			return items.get(position);
		}
		
		/**
		 * Replaces the whole contents instead of appending, so each loaded page takes the place of
		 * the one shown before.
		 */
		public void setItems(List< NewsItem> newsItems){
			items.clear();
			items.addAll(newsItems);
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			if(items == null){
				return 0;
			}
			return items.size();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * A recycled view is reused only if it contains R.id.title; any other view, such as the
		 * progress footer, is replaced by a freshly inflated row.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			NewsItem item = items.get(position);
			RelativeLayout baseView = null;
			if(convertView == null){
				baseView = (RelativeLayout)HotRecommend.inflate(getContext(), layoutId,
						null);
				convertView = baseView;
			}else{
				baseView = (RelativeLayout)convertView;
				if(baseView.findViewById(R.id.title) == null){
					baseView = (RelativeLayout)HotRecommend.inflate(getContext(), layoutId,
							null);
					convertView = baseView;
				}
				
			}
				
			ImageView image = (ImageView)baseView.findViewById(R.id.image);
			
			Bitmap bm = null;
			if(item != null){
				bm = getDataManager(HotRecommend.this).loadImage(item);
			}
			// An image the DataManager cannot supply yet falls back to the default news drawable;
			// both paths go through the theme transform.
			if (bm != null) {
				bm = ThemeManager.getTransformedBitmap(bm);
			}else{
				bm = ThemeManager.getTransformedBitmap(getContext(),
						R.drawable.newsgroup_default);
			}
			image.setBackgroundDrawable(new BitmapDrawable(getResources(),
					bm));	
			TextView title = (TextView)baseView.findViewById(R.id.title);
			title.setText(item.getTitle());	
			title.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
			TextView introduction = (TextView)baseView.findViewById(R.id.introduction);
			// The introduction is set only when present; otherwise a recycled row is cleared.
			if(item.getIntroduction() != null && !"".equals(item.getIntroduction())){
				introduction.setText(item.getIntroduction());	
				introduction.setTextColor(ThemeManager.getColor(getContext(), R.color.text_light_color));
			}else{
				introduction.setText("");
			}
			return convertView;
		}
	}
	
	/**
	 * Static accessors used by the inner classes to reach this view's fields.
	 */
	public static DataManager getDataManager(HotRecommend instance) {
		return instance.dataManager;
	}

	public static RecommendAdapter getAdapter(HotRecommend instance) {
		return instance.adapter;
	}


	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
	}

	/**
	 * When the list comes to rest, the next page loads if nothing is loading and the last visible
	 * position reaches itemCount. With 20 items, the footer sits at position 20, so scrolling it
	 * into view calls loadPage(2). Only the fling branch also requires itemCount above zero.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE){
			if (!dataManager.isLoading() && getLastVisiblePosition() >= (itemCount)) {
				dataManager.loadPage(++pageIndex);
			}
		}else if (scrollState == OnScrollListener.SCROLL_STATE_FLING) {
			if (!dataManager.isLoading() && itemCount > 0 && getLastVisiblePosition() >= (itemCount)) {
				dataManager.loadPage(++pageIndex);
			}
		}
		
	}
	public static int getItemCount(HotRecommend recommend) {
		return recommend.itemCount;
	}
	public static Handler getHandler(HotRecommend recommend) {
		return recommend.handler;
	}	

	public static int setItemCount(HotRecommend recommend,int count) {
		recommend.itemCount = count;
		return count;
	}
	
	public class DataListener implements DataManager.DataCallback{

		private DataListener() {
		}

		/**
		 * The list is applied inside a runnable posted to the handler; a null list is ignored.
		 * With 12 items, the footer is removed, positions stop at 11, and the scroll check can no
		 * longer reach 12, so no more pages are requested.
		 */
		@Override
		public void onDataLoaded(List<NewsItem> items) {
			getHandler(HotRecommend.this).post(new Runnable() {
				
				@Override
				public void run() {
					if(items != null){
						setItemCount(HotRecommend.this,items.size());
						if (getItemCount(HotRecommend.this) == PAGE_SIZE) {
							if (getFooterViewsCount() == 0) {
								HotRecommend.this.addFooterView(footerView);
							}
						}else{
							HotRecommend.this.removeFooterView(footerView);
						}
						getAdapter(HotRecommend.this).setItems(items);
					}
				}
			});
		}
		/**
		 * The list argument is not used; only a refresh of the current adapter contents is queued.
		 */
		@Override		
		public void onDataUpdated(List<NewsItem> items) {
			Message message = new Message();
			message.what = HotRecommend.MSG_NOTIFY_DATA_CHANGED;
			getHandler(HotRecommend.this).sendMessage(message);
		}
		/**
		 * A new message is built for each call. Statuses 2 and 6 send MSG_CHECK_EMPTY, 3 sends
		 * MSG_REMOVE_FOOTER, and 4, 5 and 7 send MSG_REQUEST_FAILED; any other status sends
		 * nothing.
		 */
		@Override
		public void onStatusChanged(int status) {
			Message message = new Message();
			switch (status) {
			case 2:
			case 6:
				message.what = HotRecommend.MSG_CHECK_EMPTY;
				getHandler(HotRecommend.this).sendMessage(message);
				break;

			case 3:
				message.what = HotRecommend.MSG_REMOVE_FOOTER;
				getHandler(HotRecommend.this).sendMessage(message);
				break;

			case 4:
			case 5:
			case 7:
				message.what = HotRecommend.MSG_REQUEST_FAILED;
				getHandler(HotRecommend.this).sendMessage(message);
				break;
			default:
				break;
			}
		}

	}
	/**
	 * Runs on the handler's looper and applies what the DataListener messages ask for to the
	 * adapter and the footer.
	 */
	public class MessageHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HotRecommend.MSG_NOTIFY_DATA_CHANGED:
				if (getAdapter(HotRecommend.this) != null) {
					getAdapter(HotRecommend.this).notifyDataSetChanged();
				}
				break;
			case HotRecommend.MSG_REQUEST_FAILED:
				// The toast is shown only when SDK_INT is above 14; on every version the footer is
				// removed if it is attached.
				if (Build.VERSION.SDK_INT > 14) {
					ToastUtil.makeText(HotRecommend.this.getContext(),"未请求到数据，请检查网络！", 2000, 3).show();
				}
				if (getFooterViewsCount() > 0) {
					removeFooterView(footerView);
				}
				break;
			case HotRecommend.MSG_CHECK_EMPTY:
				// The footer is dropped only when the last delivered list was empty.
				if (getItemCount(HotRecommend.this) == 0 && getFooterViewsCount() > 0) {
					removeFooterView(footerView);
				}
				break;
			case HotRecommend.MSG_REMOVE_FOOTER:
				if (getFooterViewsCount() > 0) {
					removeFooterView(footerView);
				}
				break;
			default:
				break;
			}
		}
	}
	
}
