/*
 * Shows a precious-metal quote list in a column-draggable table and also acts as a page container
 * with a customer-service footer. getBaseDataCollect reads the current page to set frameId and
 * pageType, seeds a default sort state for ctrlId, and returns the columns and sort params. The
 * title's right button reads open-account or trade depending on the account id. On foreground, the
 * footer comes either from a KefuInfo cached in RuntimeDataManager or from JSON fetched on a pool
 * thread; results are applied on the UI thread. The footer view must first be created by
 * getFooterView.
 */
package com.evtanix.android.component.hangqing;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.evtanix.android.component.ColumnDragableTable;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import org.json.JSONObject;

import unnamed.ComponentContainer;
import unnamed.BaseComponentContainer;
import unnamed.AbstractUIManager;
import unnamed.EventMessage;
import unnamed.JumpHelper;
import unnamed.Logger;
import unnamed.RuntimeDataManager;
import unnamed.SortStateData;
import unnamed.StatisticsUtil;
import unnamed.StockItem;
import unnamed.ThreadPool;
import unnamed.TitleStruct;
import unnamed.UserInfo;
import unnamed.ViewFactory;
import unnamed.YunyingDataListener;

/**
 * 行情 贵金属列表
 */
public class HangQingTJGJSTable extends ColumnDragableTable implements ComponentContainer,
		BaseComponentContainer, YunyingDataListener {
	/**
	 * Static and shared by every table instance. false means a KefuInfo was saved to
	 * RuntimeDataManager and the next foreground may reuse it instead of requesting again.
	 */
	private static boolean sShowKefu = true;
	/**
	 * Newline-separated key=value pairs; sortid -1 and marketId 30 match NO_SORT_ID and
	 * SORT_MARKET_ID.
	 */
	private static final String DEFAULT_SORT_PARAMS = "sortorder=0\nsortid=-1\nmarketId=30";
	public static final String CBS_FLAG = "hangqing";
	private static final int SORT_MARKET_ID = 30;
	private static final int NO_SORT_ID = -1;
	public static final String GCX_NO_OPEN = "0";
	private static final String LOG_TAG = "hangqingtjgjstable";
	/**
	 * Sent to the base table together with columnNames in getBaseDataCollect.
	 */
	private final int[] columnIds = new int[] { 55, 21, 20, 34818, 34821, 200, 66, 4, 34338 };
	private String[] columnNames = null;
	private int ctrlId = 4097;
	/**
	 * frameId and pageType are defaults until updateFrameState sees a current page; pageType stays
	 * 0 until a 2350 or 2356 frame is seen.
	 */
	private int frameId = 2350;
	private int pageId = 1401;
	private int pageType;
	private View kefuFooterView = null;
	private static final String KEY_TITLE = "title";
	private static final String KEY_JUMP_URL = "jumpurl";
	private static final String KEY_IS_SHOW = "isshow";
	private static final String VALUE_SHOW = "1";

	public HangQingTJGJSTable(Context context) {
		super(context);
	}

	public HangQingTJGJSTable(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The two-argument constructor is the one used when inflating from XML, and it is where
		// column names are loaded.
		init();
	}

	private void init() {
		columnNames = getContext().getResources().getStringArray(R.array.tjgjs);
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		this.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
	}

	/**
	 * Sort state is kept in ColumnDragableTable under ctrlId; it is created only when absent, so a
	 * sort chosen later is not overwritten by the default.
	 */
	private void initSortData() {
		SortStateData sortStateData = ColumnDragableTable.getSortStateData(ctrlId);
		if (sortStateData == null) {
			sortStateData = new SortStateData(0,
					NO_SORT_ID, null, DEFAULT_SORT_PARAMS, SORT_MARKET_ID);
			ColumnDragableTable.addFrameSortData(ctrlId, sortStateData);
		}
	}

	@Override
	public BaseDataCollect getBaseDataCollect() {
		// updateFrameState runs first so the collected frameId and pageType match the page now
		// showing.
		updateFrameState();
		initSortData();
		Logger.logInfo(LOG_TAG, "mCtrlId:" + ctrlId + "mPageId:" + pageId
				+ "mFrameId:" + frameId + "mPageType" + pageType);
		return new BaseDataCollect(ctrlId, pageId,
				frameId, pageType, columnIds, columnNames, DEFAULT_SORT_PARAMS);
	}

	/**
	 * Frame 2356 gives pageType 7 and frame 2350 gives 6. Any other frame updates frameId but
	 * keeps the previous pageType. With no UI manager or current page, both values stay as they
	 * were.
	 */
	private void updateFrameState() {
		AbstractUIManager uiManager = MiddlewareProxy.getUiManager();
		if (uiManager != null && uiManager.getCurrentPage() != null) {
			int currentFrameid = uiManager.getCurrentPage().getFrameId();
			switch (currentFrameid) {
			case 2356:
				pageType = 7;
				break;
			case 2350:
				pageType = 6;
				break;
			default:
				break;
			}
			frameId = currentFrameid;
		}

	}

	@Override
	public boolean getBottomVisiable() {
		return true;
	}

	@Override
	public TitleStruct getTitleStruct() {
		String entryText;
		String tag;
		// Missing user info counts as account "0", the same as GCX_NO_OPEN, so the button shows
		// the kaihu text and tag "hexintj_kaihu"; any other id gives "hexintj_jiaoyi".
		UserInfo userInfo = MiddlewareProxy.getUserInfo();
		String accountId = null;
		if (userInfo != null) {
			accountId = userInfo.getAccountId();
		} else {
			accountId = "0";
		}
		entryText = getContext().getResources().getString(
				R.string.gcxurl_entrytext_kaihu);
		tag = "kaihu";
		if (!GCX_NO_OPEN.equals(accountId)) {
			entryText = getContext().getResources().getString(
					R.string.gcxurl_entrytext_jiaoyi);
			tag = "jiaoyi";
		}

		final TitleStruct titleStruct = new TitleStruct();
		View rightView = ViewFactory.createTitleTextButton(getContext(), entryText,
				1, new OnClickListener() {
					@Override
					public void onClick(View v) {
						HexinUtils
								.gcxJump(HangQingTJGJSTable.this.getContext(), CBS_FLAG);
					}
				});
		rightView.setTag("hexintj_" + tag);
		titleStruct.setRightView(rightView);
		return titleStruct;
	}
	
	public static void hideKefuFooterOf(HangQingTJGJSTable table){
		table.hideKefuFooter();
	}

	
	public static void applyKefuInfoOf(HangQingTJGJSTable table, KefuInfo kefuInfo) {
		table.applyKefuInfo(kefuInfo);
	}
	
	/**
	 * applyKefuInfo always hides the footer first, so the footer is removed before it is added
	 * again. Footer dividers are turned off while it is shown.
	 */
	private void showKefuFooter(Button kefuButton, KefuInfo kefuInfo){
		final ListView listView = getListView();
		if(null == listView){
			return;
		}
		bindKefuButton(kefuButton, kefuInfo);
		kefuFooterView.setVisibility(VISIBLE);
		listView.addFooterView(kefuFooterView);
		listView.setFooterDividersEnabled(false);
		applyKefuTheme(kefuButton);
		
	}
	
	/**
	 * Needs kefuFooterView from getFooterView. A null kefuInfo changes nothing. An isShow of "1"
	 * shows the footer, and any other value leaves it hidden.
	 */
	private void applyKefuInfo(KefuInfo kefuInfo) {
		Button kefuButton = (Button) kefuFooterView.findViewById(R.id.kefu_button);
		if(null != kefuInfo){
			hideKefuFooter();
			if(VALUE_SHOW.equals(kefuInfo.isShow)){
				showKefuFooter(kefuButton, kefuInfo);
			}
		}
	}
	
	public static boolean setShowKefu(boolean showKefu) {
		sShowKefu = showKefu;
		return showKefu;
	}
	
	private void applyKefuTheme(Button kefuButton) {
		if(null == kefuButton){
			return;
		}
		View kefuDivide = kefuFooterView.findViewById(R.id.kefu_divide);
		kefuDivide.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
		kefuButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.stocksearch_background));
		kefuButton.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));

	}
	
	/**
	 * Mirrors showKefuFooter: removes the footer and turns dividers back on.
	 */
	private void hideKefuFooter(){
		ListView listView = getListView();
		if(null == listView){
			return;
		}
		kefuFooterView.setVisibility(GONE);
		listView.removeFooterView(kefuFooterView);
		listView.setFooterDividersEnabled(true);

	}
	
	
	/**
	 * 实现接口方法
	 */
	@Override
	public void savePageState() {
		//空实现
	}

	/**
	 * With sort order 0 and row index 2, the action reads "<sort name>.desc.3", logged under 2351
	 * when frameId is 2350 and under 2354 otherwise.
	 */
	@Override
	public void onItemClickExt(StockItem stockInfo,
			int rowIndexInCurrentTabOfListView) {
		String sortType = header.getSortByName();
		String ordertType = header.getSortOrder() == 0 ? "desc" : "asc";
		StatisticsUtil.logAction(sortType + "." + ordertType + "."
				+ (rowIndexInCurrentTabOfListView + 1), frameId == 2350 ? 2351
				: 2354, null, true, stockInfo.code);
	}

	@Override
	public String getExtrRequestStr(boolean istick) {
		return null;
	}

	/**
	 * Each call inflates a new footer and replaces kefuFooterView, which the show, hide and theme
	 * helpers all use.
	 */
	@Override
	public View getFooterView() {
		ListView listView = getListView();
		kefuFooterView = LinearLayout.inflate(getContext(), R.layout.guijinshu_kefuzhongxin_view, null);
		listView.setFooterDividersEnabled(false);

		return kefuFooterView;
	}

	/**
	 * requestKefuInfo calls this from a pool thread, so the work is posted to the UI thread. The
	 * info is cached and sShowKefu cleared only when RuntimeDataManager exists.
	 */
	@Override
	public void notifyYunyingDataArrive(final KefuInfo kefuInfo) {
		post(new Runnable() {
			
			@Override
			public void run() {
				if(null != kefuInfo){
					HangQingTJGJSTable.applyKefuInfoOf(HangQingTJGJSTable.this, kefuInfo);
					RuntimeDataManager rtdm =MiddlewareProxy.getmRuntimeDataManager();
					if(null != rtdm){
						rtdm.saveKefuInfo(kefuInfo);
						HangQingTJGJSTable.setShowKefu(false);
					}
				}
			}
		});
	}

	/**
	 * Holds the parsed title, jumpurl and isshow values; as an inner class, each instance belongs
	 * to a table.
	 */
	public class KefuInfo{
		public  String title;
		public 	String jumpUrl;
		public 	String isShow;
	}

	/**
	 * Runs the HTTP fetch on the shared executor and reports back through dataListener, which is
	 * this table. optString returns "" for a missing key, so a response without isshow leaves the
	 * footer hidden.
	 */
	private void requestKefuInfo(final YunyingDataListener dataListener){
		ThreadPool.getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				String baseUrl = HexinApplication.getInstance().getResources().getString(R.string.gjskefu);
				String url = baseUrl;
				String responseStr = HexinUtils.requestJsonString(url);
				// An empty response returns without touching the footer. Only a parse or dispatch
				// exception hides it, and that hide call is posted to the UI thread.
				if(TextUtils.isEmpty(responseStr)){
					return;
				}
				KefuInfo kefuInfo  = null;
				JSONObject jsonObj = null;
				try {
					kefuInfo = new KefuInfo();
					jsonObj = new JSONObject(responseStr);
					String title = jsonObj.optString(KEY_TITLE);
					String jumpUrl = jsonObj.optString(KEY_JUMP_URL);
					String isShow = jsonObj.optString(KEY_IS_SHOW);
					kefuInfo.title = title;
					kefuInfo.jumpUrl = jumpUrl;
					kefuInfo.isShow = isShow;
					dataListener.notifyYunyingDataArrive(kefuInfo);
				} catch (Exception e) {
					post(new Runnable() {
						@Override
						public void run() {
							hideKefuFooterOf(HangQingTJGJSTable.this);
						}
					});
					e.printStackTrace();
				}
			}
		});

	}
	/**
	 * Clicking logs event 2804, opens jumpUrl with the title under 2369, and saves a behavior
	 * string.
	 */
	private void bindKefuButton(Button kefuButton, KefuInfo kefuInfo){
		if(null == kefuButton){
			return;
		}
		if(null != kefuInfo){
			final String jumpUrl = kefuInfo.jumpUrl;
			final String title = kefuInfo.title;
			kefuButton.setText(title);
			kefuButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					StatisticsUtil.logEvent("yunying", new EventMessage(String.valueOf(2804),null, ""),true);
					JumpHelper.jumpToUrl(jumpUrl, title, 2369);
					MiddlewareProxy.saveBehaviorStr("shouye_guijinshu.kefu");
				}
			});
		}
	}
	
	/**
	 * Three cases. If sShowKefu is false and a cached KefuInfo exists, it is applied with no
	 * request. If sShowKefu is false but no cache or manager exists, the flag resets to true and a
	 * request is made. If sShowKefu is true, a request is made.
	 */
	private void refreshKefuOnForeground() {
		if(!sShowKefu){
			RuntimeDataManager rtdm =MiddlewareProxy.getmRuntimeDataManager();
			if(null != rtdm){
				KefuInfo kefuInfo =  rtdm.getKefuInfo();
				if(null != kefuInfo){
					applyKefuInfo(kefuInfo);
					return;
				}
			}
			setShowKefu(true);
		}
		requestKefuInfo(this);
	}

	@Override
	public void onComponentContainerForeground() {
		refreshKefuOnForeground();
	}

	@Override
	public void onComponentContainerBackground() {
		//空实现
	}

	@Override
	public void onComponentContainerRemove() {
		//空实现
	}

	@Override
	public boolean onMenuItemSelected(MenuItem menuItem) {
		return false;
	}


}
