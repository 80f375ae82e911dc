/*
 * A page that shows one Hong Kong connect market, chosen by an XML attribute, as a title block
 * above a draggable table, with a login tip that can replace the table header. Child views are
 * looked up once inflation finishes. On foreground the page applies its theme, registers for theme
 * changes, refreshes the title and table for its market type and chooses between tip and header.
 * On background it closes any open popup and unregisters. getTitleStruct builds the title bar from
 * function-config flags, including an optional More popup whose fixed and manager-supplied items
 * open screens or URLs.
 */
package com.evtanix.android.component.hangqing;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.evtanix.android.component.CommonBrowserLayout;
import com.evtanix.android.component.DragableListViewItemExt;
import com.evtanix.android.component.TitleBarLeftPopMoreView;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.HxURLIntent;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.cache.BitmapCacheManager;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import unnamed.ActionCommand;
import unnamed.CloseListener;
import unnamed.BaseComponentContainer;
import unnamed.DeviceTypeUtil;
import unnamed.FunctionConfig;
import unnamed.GgtInfoManager;
import unnamed.GotoFrameAction;
import unnamed.PreferenceUtil;
import unnamed.SubStateMessage;
import unnamed.ThemeListener;
import unnamed.TitleBarMoreItem;
import unnamed.TitleStruct;
import unnamed.ViewFactory;

public class GGTPage extends LinearLayout implements BaseComponentContainer, ThemeListener {
	/**
	 * init reads one of these codes into type, and foreground passes it to the title and table;
	 * any page without the XML attribute falls back to GGT_SH.
	 */
	public static final int GGT_SH = 0; // 沪港通
	public static final int GGT_SZ = 1; // 深港通
	public static final int GGT_SH_ETF = 2; // 沪港通ETF
	public static final int GGT_SZ_ETF = 3; // 深港通ETF
	/**
	 * This is created only in initViews, so loadUrl depends on inflation having finished.
	 */
	private HxURLIntent urlIntent = null;

	public GGTPage(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	private int type;
	private HangQingGGTTitle title;
	private HangQingGGTTable table;
	private DragableListViewItemExt listViewItem;
	private HangQingGgtLoginTip loginTip;
	private TitleBarLeftPopMoreView titleBarMoreView;

	/**
	 * These static accessors let the anonymous close listener in updateLoginTip reach the header
	 * and the tip.
	 */
	public static DragableListViewItemExt getListViewItem(GGTPage p) {
		return p.listViewItem;
	}

	public static HangQingGgtLoginTip getLoginTip(GGTPage p) {
		return p.loginTip;
	}

	public void init(Context context, AttributeSet attrs) {
		// Index 0 is the first attribute of the GgtHangqing styleable, and the array is recycled
		// right after reading because TypedArray instances are pooled.
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.GgtHangqing);
		type = array.getInt(0, GGT_SH);
		array.recycle();
	}
	private void loadUrl(String url) {
		// A null URL is ignored, and the context cast means the page must live in an Activity.
		if (url == null)
			return;
		urlIntent.urlLoading(null, url, null, null, (Activity) getContext(), null, true, "");
	}
	/**
	 * 转换颜色值 ,并且把透明度变成1
	 */
	private int parseColor(String rgb) {
		int parseColor = -1;
			if (rgb != null && rgb.length() > 0) {
				try {
					parseColor =  Integer.parseInt(rgb, 16);
				} catch (Exception e) {
					parseColor = -1;
				}
				// OR-ing with 0xff000000 makes the alpha fully opaque: "ff0000" parses to 0xff0000
				// and becomes 0xffff0000. A parse failure leaves -1, which already has every bit
				// set, so it stays -1.
				return parseColor | 0xff000000;
			}
		return parseColor;
		}
	private void initViews() {
		urlIntent = new HxURLIntent();
		title = (HangQingGGTTitle) findViewById(R.id.ggt_head);
		table = (HangQingGGTTable) findViewById(R.id.ggt_table);
		table.setHeaderFixColumnVisisble(true);
		// Only the exact value 10000 hides the title; the default 0, or any other value, shows it.
		if (MiddlewareProxy.getFunctionManager().getFunctionValue("hangqing_ggt_hide_ggt_title", 0) == 10000) {
			title.setVisibility(View.GONE);
		} else {
			title.setVisibility(View.VISIBLE);
		}
		listViewItem = (DragableListViewItemExt) findViewById(R.id.dragable_listview_header);
		loginTip = (HangQingGgtLoginTip) findViewById(R.id.ggt_login_tip);
		
	}

	/**
	 * This runs on every foreground and every theme change, so the divider, header and table
	 * follow the current theme each time the page returns.
	 */
	private void applyTheme()
	{
		findViewById(R.id.ggt_title_divider).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
		if (listViewItem != null) {
			listViewItem.setBackgroundColorResId(R.color.hq_global_bg);
			listViewItem.initTheme();
		}
		table.setBackgroundColorId(R.color.hq_global_bg);
		table.initTheme();
	}
	// 获取更多按钮的view
	private TitleBarLeftPopMoreView getTitleBarLeftMoreView() {
		TitleBarLeftPopMoreView moreView = (TitleBarLeftPopMoreView) LayoutInflater.from(getContext()).inflate(R.layout.view_title_left_more_poup, null);
		moreView.setText(getResources().getString(R.string.more_txt));
		// The yellow dot stays until the is_more_showed preference is true, and nothing in this
		// page sets it.
		boolean isClickMore = PreferenceUtil.getBoolean(getContext(), "_sp_config_hangqing_more", "is_more_showed", false);
		moreView.showOrHideYellowPoint(!isClickMore);

		List<TitleBarMoreItem> itemModels = getTitleBarMoreItemModels();
		TitleBarLeftPopMoreView.OnItemClickListener listener = new TitleBarLeftPopMoreView.OnItemClickListener() {

			@Override
			public void onItemClick(int position, boolean locFlag, String content) {
				// Positions 0 and 1 are the two fixed entries that getTitleBarMoreItemModels
				// always puts first. Any higher position is a dynamic entry, which loads content
				// as a URL only when locFlag is set and content is non-empty.
				if (position == 0) {//看资金
                    ActionCommand actionCommand = new ActionCommand(1, 2309, 2246);
                    MiddlewareProxy.executorAction(actionCommand);
                } else if(position == 1){
                    GotoFrameAction gotoFrameAction = new GotoFrameAction(1, 2804);
                    gotoFrameAction.setReplaceOld(true);
                    SubStateMessage message = new SubStateMessage(
                            19, CommonBrowserLayout.createCommonBrowserEnity(getResources()
                            .getString(R.string.hangqing_more_wencai_select_stock_text),getResources().getString(R.string.hangqing_more_wencai_select_stock_url)));
                    gotoFrameAction.setParam(message);
                    MiddlewareProxy.executorAction(gotoFrameAction);
                } else {
					if (locFlag && content != null && content.length() > 0) {
						loadUrlFromPage(GGTPage.this, content);
					} 
				}
			}
		};

		// The list always holds at least the two fixed items, so this check always passes here.
		if (itemModels != null && itemModels.size() >0) {
			moreView.setListener(listener);
			moreView.setItemModels(itemModels);
		}
		return moreView;
	}
	public static void loadUrlFromPage(GGTPage p, String url) {
		p.loadUrl(url);
	}
	/**
	 * Builds the fixed capital and stock-picking entries, then appends one entry per
	 * GgtInfoManager item, but only when the manager is initialized and enabled. A missing icon
	 * falls back to the analysis drawable and is then theme-transformed.
	 */
	private List<TitleBarMoreItem> getTitleBarMoreItemModels() {
		List<TitleBarMoreItem> models = new ArrayList<TitleBarMoreItem>();
		Bitmap bitmap = BitmapCacheManager.getInstance().getBitmap(getContext(), R.drawable.capital);
		models.add(new TitleBarMoreItem(bitmap, getResources().getString(R.string.capitalname), getResources().getString(R.string.capitaldetail), false));
		Bitmap wencaiBitmap = BitmapCacheManager.getInstance().getBitmap(getContext(), R.drawable.hangqing_more_wencai_icon);
		models.add(new TitleBarMoreItem(wencaiBitmap, getResources().getString(R.string.hangqing_more_wencai_select_stock_text), getResources().getString(R.string.hangqing_more_wencai_select_stock_detailtext), false));
		// 动态添加的数据
		GgtInfoManager manager = GgtInfoManager.getInstance();

		if (!manager.isInitialized() || !manager.isEnabled()) {
			return models;
		}
		ArrayList<GgtInfoManager.GgtInfoItem> datas = manager.getItems();
		if (datas != null) {
			for (GgtInfoManager.GgtInfoItem item : datas) {
				String path = item.getIconName();
				Bitmap theBitmap = manager.getIconBitmap(path);

				if (theBitmap == null) {
					theBitmap = BitmapFactory.decodeResource(HexinApplication.getInstance().getResources(), R.drawable.analysis);
				}

				if (theBitmap != null) {
					theBitmap = ThemeManager.getTransformedBitmap(theBitmap);
				}
				TitleBarMoreItem theItem = new TitleBarMoreItem(theBitmap, item.getTitle(), item.getDescription(), true);
				theItem.setShareItem(true);
				theItem.setActionUrl(item.getUrl());
				// Color strings go through parseColor, so an absent or unparsable value yields -1.
				theItem.setTitleColor(parseColor(item.getTitleColor()));
				models.add(theItem);
			}
		}
		return models;
	}
	private void updateLoginTip() {
		if (loginTip != null) {
			// The tip and the header are shown one at a time. Closing the tip saves the current
			// time under show_ggt_login_tip and swaps back to the header.
			if (loginTip.isNeedShowTip() && !loginTip.isClickCloseToday()) {
				loginTip.setCloseListener(new CloseListener() {

					@Override
					public void onClose() {
						Context ctx = getContext();
						PreferenceUtil.putLong(ctx, "_sp_login_record_state", "show_ggt_login_tip", new Date().getTime());
						getListViewItem(GGTPage.this).setVisibility(View.VISIBLE);
						getLoginTip(GGTPage.this).setVisibility(View.GONE);
					}
				});
				listViewItem.setVisibility(View.GONE);
				loginTip.setVisibility(View.VISIBLE);
			} else {
				listViewItem.setVisibility(View.VISIBLE);
				loginTip.setVisibility(View.GONE);
			}

		}
	}
	@Override
	public TitleStruct getTitleStruct() {

		// The right view is inflated before the function-manager check, and a missing manager
		// returns null rather than this struct.
		TitleStruct titleStruct = new TitleStruct();
		titleStruct.setRightView(LayoutInflater.from(getContext()).inflate(R.layout.hq_titlebar_right_view, null, false));
		FunctionConfig mFunctionManager = MiddlewareProxy.getFunctionManager();
		if (mFunctionManager == null) {
			return null;
		}
		
		//国美股
		if(MiddlewareProxy.openGmgMarket()) {
			return titleStruct;
		}		

		// Value 10000 selects the More popup. Otherwise the single capital button appears only
		// while the second flag is 0, and a third flag equal to 10000 then hides the left side.
		if (mFunctionManager.getFunctionValue("hq_titlebar_is_show_more", 0) == 10000) {
			// This is kept in a field so onComponentContainerBackground can close its popup.
			titleBarMoreView = getTitleBarLeftMoreView();
			titleStruct.setLeftView(titleBarMoreView);
		} else {
			if (mFunctionManager.getFunctionValue("hq_titlebar_is_show_kanzijin_ggt", 0) == 0) {
				titleStruct.setLeftView(ViewFactory.createTitleTextButton(getContext(), "看资金",
						3,
						new OnClickListener() {
							@Override
							public void onClick(View v) {
								ActionCommand actionCommand = new ActionCommand(1, 2309, 2246);
								MiddlewareProxy.executorAction(actionCommand);
							}
						}));

				if (mFunctionManager.getFunctionValue("hq_titlebar_is_show_kanzijin", 0) == 10000) {
					titleStruct.setLeftVisible(false);
				}

			}
		}

		if (DeviceTypeUtil.isTablet(getContext())||
				DeviceTypeUtil.isLargeScreen(getContext())) {
			titleStruct.setExtraView(ViewFactory.createTitleView(getContext(), 2815));
		}

		return titleStruct;
	}

	@Override
	public void onComponentContainerForeground() {
		// The theme listener added here is paired with the removal in
		// onComponentContainerBackground, and the current type drives both data refreshes.
		this.applyTheme();
		ThemeManager.addThemeChangeListener(this);
		title.dataChanged(type);
		table.dataChanged(type);
		updateLoginTip();
	}

	@Override
	public void onComponentContainerBackground() {
		// Closing and clearing the popup view means the next getTitleStruct builds a fresh one.
		if (titleBarMoreView != null) {
			titleBarMoreView.closePoupWin();
			titleBarMoreView = null;
		}
		ThemeManager.removeThemeChangeListener(this);
	}

	@Override
	public void onComponentContainerRemove() {

	}

	@Override
	public boolean onMenuItemSelected(MenuItem item) {

		return false;
	}

	@Override
	public void onFinishInflate() {
		// initViews runs here because the child views can be looked up only once inflation is
		// finished.
		super.onFinishInflate();
		initViews();
	}

	@Override
	public boolean getBottomVisiable() {
		return true;
	}

	@Override
	public void notifyThemeChanged() {
		this.applyTheme();
	}
}
