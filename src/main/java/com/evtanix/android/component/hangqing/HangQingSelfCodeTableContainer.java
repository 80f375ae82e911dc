/*
 * Hosts the self-selected stock screen: a message tip, a stock tab, an optional add-stock row and
 * a sliding drawer that holds an overlay container with its own title bar. onFinishInflate finds
 * these children, binds the tip's click handlers and registers for theme changes. Foreground and
 * background attach and detach the drawer listeners, and remove releases the child references and
 * unregisters the theme listener. Opening the drawer links the overlay to the tab and feeds it the
 * tab's current stock code. Closing the drawer undoes those links and refreshes the current page,
 * and the back key closes an open drawer before doing anything else.
 */
package com.evtanix.android.component.hangqing;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.SelfStockTab;
import com.evtanix.android.component.TitleBarTextView;
import com.evtanix.android.component.hangqing.selfcode.SelfCodeDpOverLayContainer;
import com.evtanix.android.component.hangqing.selfcode.SelfcodeDpOverLayTitleBar;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.MultiDirectionSlidingDrawer;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.R;

import unnamed.ActionRequest;
import unnamed.AccountNavigator;
import unnamed.BaseComponentContainer;
import unnamed.DeviceTypeUtil;
import unnamed.GotoFrameAction;
import unnamed.MessageCenter;
import unnamed.Page;
import unnamed.RuntimeParam;
import unnamed.StatisticsUtil;
import unnamed.StockItem;
import unnamed.TitleStruct;
import unnamed.ThemeListener;
import unnamed.ViewFactory;

/**
 * 行情 自选股容器
 */

public class HangQingSelfCodeTableContainer extends RelativeLayout implements
		BaseComponentContainer, MultiDirectionSlidingDrawer.OnDrawerCloseListener,
		MultiDirectionSlidingDrawer.OnDrawerOpenListener, ThemeListener {

	private TextView msgText;
	private ImageView deleteImage;
	private RelativeLayout msgTip;
	private static final String CLICK_MSG_TAG = "zixuangu.clickmsg";
	private static final String CLICK_CANCEL_TAG = "zixuangu.clickcancel";
	private SelfStockTab selfStockTab;
	/**
	 * Null when the layout has no R.id.sliding_container, and set to null again by
	 * onComponentContainerRemove, so callers check it first.
	 */
	private MultiDirectionSlidingDrawer slidingDrawer;
	/**
	 * Found inside the drawer rather than in this view, so it stays null whenever there is no
	 * drawer.
	 */
	private SelfCodeDpOverLayContainer dpOverLayContainer;
	private SelfcodeDpOverLayTitleBar dpOverLayTitleBar;
	private LinearLayout addStockLayout;
	private TextView addStockText;
	private ImageView addStockIcon;

	public HangQingSelfCodeTableContainer(Context context) {
		super(context);
	}

	public HangQingSelfCodeTableContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean getBottomVisiable() {
		return true;
	}

	/**
	 * Builds new title views on every call; the middle title view is added only on pads.
	 */
	@Override
	public TitleStruct getTitleStruct() {
		TitleStruct titleStruct = new TitleStruct();
		View leftView = getTitleBarLeftEditView();
		titleStruct.setLeftView(leftView);
		View rightEntryView = getTitleBarRightView();
		titleStruct.setRightView(rightEntryView);
		if (DeviceTypeUtil.isPad(getContext())) {
			titleStruct.setMiddleView(ViewFactory.createTitleView(
					getContext(), 2201));
		}
		return titleStruct;
	}

	/**
	 * Called only when the is_show_add_stock flag is true; returning early leaves addStockLayout
	 * null, and setAddStockLayoutVisible relies on that check.
	 */
	private void initAddStockView() {
		addStockLayout = (LinearLayout) findViewById(R.id.ll_add_stock);
		addStockIcon = (ImageView) findViewById(R.id.iv_add_stock);
		addStockText = (TextView) findViewById(R.id.tv_add_stock);
		if (addStockLayout == null) {
			return;
		}
		addStockText.setTextColor(ThemeManager.getColor(getContext(),
				R.color.zixuan_tv_add_text_color));
		addStockIcon
				.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
						R.drawable.stockgroup_add_stock));
		// Only the icon takes the click, not the whole row.
		addStockIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MiddlewareProxy.executorAction(new ActionRequest(
						1, 2289));
			}
		});
	}

	/**
	 * 打开左标题栏的自选页面
	 */
	public View getTitleBarLeftEditView() {
		TitleBarTextView textView = (TitleBarTextView) LayoutInflater.from(
				getContext()).inflate(R.layout.view_title_left, null);
		textView.setText(getResources().getString(
				R.string.titlebar_leftview_text));
		textView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Posting runs the action on a later pass of the UI message queue instead of
				// inside the click callback.
				post(new Runnable() {

					@Override
					public void run() {
						MiddlewareProxy.executorAction(new ActionRequest(
								1, 2228));
					}
					
				});
			}
		});
		return textView;
	}

	public View getTitleBarRightView() {
		// Inflated with no parent, so the view stays unattached until the title bar adds it.
		View rightView = LayoutInflater.from(getContext()).inflate(
				R.layout.view_selfcode_title_right, null);
		// The multi-chart button opens frame 2940 where the resource flag shows it.
		if (getResources().getBoolean(R.bool.is_multi_fenshi_button_display)) {
			View multiFenshi = rightView.findViewById(R.id.mutil_fenshi);
			multiFenshi.setVisibility(VISIBLE);
			multiFenshi.setOnClickListener(v -> MiddlewareProxy.executorAction(new GotoFrameAction(1, 2940)));
		}
		return rightView;
	}

	/**
	 * Detaching the drawer listeners keeps drawer events from reaching this container while it is
	 * backgrounded. Passing true to onBackground distinguishes this case from a drawer close,
	 * which passes false.
	 */
	@Override
	public void onComponentContainerBackground() {
		if (slidingDrawer != null) {
			slidingDrawer.setOnDrawerCloseListener(null);
			slidingDrawer.setOnDrawerOpenListener(null);
		}

		if (selfStockTab != null) {
			selfStockTab.setSelfcodeDpOverLayTitleBar(null);
		}

		if (dpOverLayContainer != null) {
			dpOverLayContainer.onBackground(true);
		}
	}

	/**
	 * Re-attaches the drawer listeners that onComponentContainerBackground removed.
	 */
	@Override
	public void onComponentContainerForeground() {
		if (slidingDrawer != null) {
			slidingDrawer.setOnDrawerCloseListener(this);
			slidingDrawer.setOnDrawerOpenListener(this);
			// 回到前台时收起已展开的抽屉
			postDelayed(new Runnable() {

				@Override
				public void run() {
					if(slidingDrawer != null && slidingDrawer.isOpened()){
						slidingDrawer.animateClose();
					}
				}
			}, 200);
		}
		// A count of 0 hides the tip; a count of 3 shows it with the text "你有3条新消息".
		int count = MessageCenter.getInstance().getUnreadCount();
		if (count == 0) {
			msgTip.setVisibility(GONE);
		} else {
			msgTip.setVisibility(VISIBLE);
			msgText.setText("你有" + count + "条新消息");
		}
		AccountNavigator.refresh();

		// Taking focus lets key events, including the back key handled in onKeyDown, reach this
		// view.
		setFocusableInTouchMode(true);
		setFocusable(true);
		requestFocus();

		
		
	}

	/**
	 * The overlay's onRemove runs before the fields are cleared; after that, closeDrawerIfOpened
	 * and the drawer callbacks find null references and do nothing.
	 */
	@Override
	public void onComponentContainerRemove() {
		if (dpOverLayContainer != null) {
			dpOverLayContainer.onRemove();
		}
		selfStockTab = null;
		slidingDrawer = null;
		dpOverLayContainer = null;
		dpOverLayTitleBar = null;
		ThemeManager.removeThemeChangeListener(this);

	}

	@Override
	public boolean onMenuItemSelected(MenuItem menuItem) {
		return false;
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();

		this.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.hq_global_bg));

		// msgTip and deleteImage must be found before bindClickListeners, which sets listeners on
		// both.
		msgTip = (RelativeLayout) findViewById(R.id.msg_tip);
		msgText = (TextView) findViewById(R.id.msg_text);
		deleteImage = (ImageView) findViewById(R.id.delete_image);
		bindClickListeners();

		selfStockTab = (SelfStockTab) findViewById(R.id.selfStockTab);

		slidingDrawer = (MultiDirectionSlidingDrawer) findViewById(R.id.sliding_container);
		if (slidingDrawer != null) {
			dpOverLayContainer = (SelfCodeDpOverLayContainer) slidingDrawer
					.findViewById(R.id.content);
			dpOverLayTitleBar = (SelfcodeDpOverLayTitleBar) slidingDrawer
					.findViewById(R.id.title);
		}
		// Paired with removeThemeChangeListener in onComponentContainerRemove.
		ThemeManager.addThemeChangeListener(this);
		boolean isShowAddStock = getContext().getResources().getBoolean(R.bool.is_show_add_stock);
		if(isShowAddStock){
			initAddStockView();
		}
	}

	/**
	 * Requires onFinishInflate to have assigned msgTip and deleteImage. Tapping the tip logs the
	 * click, runs action 2722 and hides the tip. Tapping delete logs, hides the tip and clears the
	 * MessageCenter messages.
	 */
	public void bindClickListeners() {
		msgTip.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				StatisticsUtil.logClick(CLICK_MSG_TAG);
				MiddlewareProxy.executorAction(new ActionRequest(
						1, 2722));
				getMsgTip(HangQingSelfCodeTableContainer.this).setVisibility(
						GONE);
			}
		});
		deleteImage.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				StatisticsUtil.logClick(CLICK_CANCEL_TAG);
				getMsgTip(HangQingSelfCodeTableContainer.this).setVisibility(
						GONE);
				MessageCenter.getInstance().clearMessages();
			}
		});
	}

	/**
	 * Does nothing unless the context is Hexin and reports idle; otherwise it shows and then
	 * refreshes the middleware's current page.
	 */
	private void refreshCurrentPage() {
		Context context = getContext();
		if (context instanceof Hexin) {
			if (!((Hexin) context).isIdle()) {
				return;
			}
			Page currentPage = MiddlewareProxy.getCurrentPage();
			if (currentPage != null) {
				currentPage.pageShow();
				currentPage.pageRefresh();
			}
		}
	}

	/**
	 * Reverses the links made in onDrawerOpened: the overlay drops the tab and the tab drops the
	 * overlay title bar before the overlay goes to background.
	 */
	@Override
	public void onDrawerClosed() {
		if (dpOverLayContainer != null) {
			dpOverLayContainer.setSelfStockTab(null);
			selfStockTab.setSelfcodeDpOverLayTitleBar(null);
			dpOverLayContainer.onBackground(false);

			dpOverLayContainer.onDrawerClosed();
		}
		refreshCurrentPage();
	}

	/**
	 * Order matters: the overlay is linked to the tab and given a runtime param with the tab's
	 * current stock code before onForeground. The title bar is then updated from the tab's data
	 * holder.
	 */
	@Override
	public void onDrawerOpened() {
		if (dpOverLayContainer != null) {
			dpOverLayContainer.setSelfStockTab(selfStockTab);
			selfStockTab.setSelfcodeDpOverLayTitleBar(dpOverLayTitleBar);
			String stockCode = selfStockTab.getCurrentStockCode();
			RuntimeParam runtimeParam = new RuntimeParam(
					1, new StockItem(null, stockCode));
			dpOverLayContainer.parseRuntimeParam(runtimeParam);
			dpOverLayContainer.onForeground();

			dpOverLayContainer.onDrawerOpened();

			dpOverLayTitleBar.updateUI(selfStockTab.getDataHolder());
		}
	}

	/**
	 * Returns true only when it began closing an open drawer, which lets onKeyDown consume the
	 * back key.
	 */
	public boolean closeDrawerIfOpened() {
		if (slidingDrawer != null && slidingDrawer.isOpened()) {
			slidingDrawer.animateClose();
			return true;
		}
		return false;
	}

	public static MultiDirectionSlidingDrawer getSlidingDrawer(
			HangQingSelfCodeTableContainer container) {
		return container.slidingDrawer;
	}

	public static RelativeLayout getMsgTip(
			HangQingSelfCodeTableContainer container) {
		return container.msgTip;
	}

	/**
	 * Only the background and the overlay are re-themed here; the add-stock colors are re-read in
	 * setAddStockLayoutVisible.
	 */
	@Override
	public void notifyThemeChanged() {
		this.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.hq_global_bg));
		if (dpOverLayContainer != null) {
			dpOverLayContainer.initTheme();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// If the drawer was open, the short-circuit skips super and the back press is consumed
			// by closing the drawer.
			return closeDrawerIfOpened() || super.onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * No-op when the add-stock row was never set up; otherwise it also re-applies the current
	 * theme's icon and text color.
	 */
	public void setAddStockLayoutVisible(boolean visible) {
		if(addStockLayout == null){
			return;
		}
		addStockLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
		addStockIcon
				.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
						R.drawable.stockgroup_add_stock));
		addStockText.setTextColor(ThemeManager.getColor(getContext(),
				R.color.zixuan_tv_add_text_color));
	}

}
