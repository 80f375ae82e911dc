/*
 * Keeps one page stack per bottom tab of the main screen and routes navigation, back presses and
 * lifecycle calls to them. init looks up the current product's item list, builds a stack for each
 * entry of type 1019 and posts the tab models to the handler as message 4. dispatchRequest
 * resolves the target tab through that list, then either forwards the action to the visible stack
 * or parks it on the target stack and posts message 3 with toTabIndex and isGoBack. Back handling
 * combines lastIndex, goBack, the TabState set by recordNavigation and the PendingJump kept by
 * updatePendingJump. The request list is set only by loadRequest, so canHandle and dispatchRequest
 * need init to have loaded it.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import com.evtanix.android.component.AdView;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;
import java.util.List;

public class MainUiManager extends AbstractUIManager {
	/**
	 * Tabs in the order they were added. A position here is the tab index used by every other
	 * method.
	 */
	public List<PageStackController> tabs;
	/**
	 * Index of a tab handled specially by back and pending-jump logic. popToRoot reads
	 * tabs.get(5), so the list needs at least six entries there.
	 */
	private static final int MAIN_TAB = 5;
	/**
	 * Tab to return to on back. A back-triggered switch stores 0 here, and handleBack treats 0 as
	 * being on the first tab.
	 */
	private int lastIndex = 0;
	private int currentIndex = 0;
	private PendingJump pendingJump = null; // 待处理跳转状态
	private static MainUiManager.BackListener exitListener;
	private boolean pendingFlag = false; // 用于标记跳转后是否返回上一个Tab
	private TabState tabState = new MainUiManager.TabState(); // Tab状态管理
	private PageObserver pageObserver;
	private AdView adView;
	public ListStuffPage request;
	/**
	 * Copied from isPushNowPage. When true, a back that returns to the previous tab first pops the
	 * top page of the current stack.
	 */
	private boolean goBack = false;

	public MainUiManager(Activity activity, Handler handler) {
		super(activity, handler);
		tabs = new ArrayList<>(MAIN_TAB);
	}

	/**
	 * 设置退出回调监听器。
	 */
	public static void setExitListener(Activity exitListener) {
		// The activity must implement BackListener, or the cast throws ClassCastException. The
		// listener is static, so it is shared by every instance.
		MainUiManager.exitListener = (MainUiManager.BackListener) exitListener;
	}

	/**
	 * 判断给定的页面 ID 是否能在已配置的 tab 中找到。
	 */
	@Override
	public boolean canHandle(int pageId) {
		// Passing -1 as the source tab asks the list for any tab holding the page.
		return request.findPageIndex(pageId, -1) != -1;
	}

	/**
	 * 处理页面跳转动作。根据操作类型与当前 Tab 状态，更新 UI 并触发跳转逻辑。
	 */
	@Override
	public void dispatchRequest(GotoFrameAction action) {
		// The landscape switch (frame 2829) carries the landscape screen's intent as value type 92.
		BridgeMessage body = action.getMessage();
		if (body != null && body.getValueType() == 92) {
			activity.startActivity((Intent) body.getValue());
			return;
		}
		// 记录返回行为的标志位
		pendingFlag = action.isGoBackToLastTab();
		// Both flags are overwritten on every request, so back behaviour reflects only the last
		// navigation.
		goBack = action.isPushNowPage();
		// The trade pages are sent into the trade login frame, naming the page in it (ActionCommand's navi frame):
		// once logged in, that page opens instead of the login.
		if (action.getPageNaviFrameId() != 0 && action.getGotoFrameId() == TradePageIds.getTradePageId()
				&& MiddlewareProxy.getmRuntimeDataManager() != null && MiddlewareProxy.getmRuntimeDataManager().isWeituoLogin()) {
			// When the trade login is already done, the frame named inside the action replaces the
			// trade frame as the target.
			action.gotoFrameId = action.getPageNaviFrameId();
		}
		int targetPageId = action.getGotoFrameId();

		// 记录返回导航状态
		recordNavigation(action, targetPageId, MiddlewareProxy.getCurrentPageId());
		int sourceTabIndex = action.getTabIndex();

		// 如果手动指定目标 tab，则使用之；否则根据当前页面情况判断应跳转哪个 tab
		if (sourceTabIndex == -1) {
			// Without an explicit tab, the visible tab is the source. On MAIN_TAB the previous tab
			// is used if it is not 0. For example, currentIndex 5 and lastIndex 3 give 3, while
			// currentIndex 5 and lastIndex 0 give 5.
			sourceTabIndex = (currentIndex != MAIN_TAB) ? currentIndex : (lastIndex != 0 ? lastIndex : currentIndex);
		}

		// 查询目标页面是否在当前配置的 tab 中
		int targetIndex = request.findPageIndex(targetPageId, sourceTabIndex);

		// 如果未找到目标 tab，直接跳回当前 tab
		if (targetIndex == -1) {
			// A page that no tab owns opens in the visible tab.
			targetIndex = currentIndex;
		}

		PageStackController targetStack = null;

		// 通知运行时数据管理器本次跳转的目标 Tab 索引和动作
		if (action != null) {
			RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
			if (runtimeDataManager != null) {
				runtimeDataManager.notifyNavigation(action, targetIndex);
			}
		}

		// 取目标 tab 的页面栈
		if (targetIndex >= 0 && tabs != null && targetIndex < tabs.size()) {
			PageStackController candidate = tabs.get(targetIndex);
			if (candidate != null && candidate.getModel() != null) {
				targetStack = candidate;
			}
		}

		// 处理待跳转 tab 状态
		updatePendingJump(targetIndex, currentIndex, targetPageId);

		// 如果目标 tab 已是当前 tab，直接处理跳转动作
		if (targetStack != null && targetIndex == currentIndex) {
			targetStack.handleNavigation(action);
		} else if (targetStack != null) {
			// 当前 tab 离开
			if (currentIndex != -1) {
				// The stack being left is cleared before the request is parked, so it gives up its
				// page state.
				tabs.get(currentIndex).onPageCleared();
			}
			// 将请求交给目标 tab 待处理
			targetStack.setPendingRequest(action);
			// 发送切换 tab 消息
			sendTabMessage(targetIndex, false);
		}
	}

	/**
	 * 加载当前配置的 tab 页并显示 tab 栏。
	 */
	@Override
	public void init() {
		BaseController baseController = SessionController.getBaseController();
		ViewManager protocol = baseController.getProtocolHelper();
		ProtocolCache service = baseController.getTradeService();

		if (protocol != null && service != null) {
			ProductTypeInfo current = service.getCurrentInfo();
			if (current != null) {
				BaseItemList dataset = protocol.getItemList(current.getCode());
				// Only a ListStuffPage item list produces tabs, so request stays unset otherwise.
				if (dataset instanceof ListStuffPage) {
					loadRequest((ListStuffPage) dataset);
				}
			}
		}

		displayTabs();
	}

	/**
	 * 根据页面配置创建 tab 页容器，并加入到 tab 列表中。
	 */
	private void loadRequest(ListStuffPage dataset) {
		request = dataset;
		ViewManager protocol = SessionController.getBaseController().getProtocolHelper();
		// Tabs are built only for a list whose status is 3002.
		if (protocol != null && request != null
				&& request.getStatus() == 3002) {

			int total = request.getQuoteCount();
			for (int i = 0; i < total; ++i) {
				StockQuery obj = protocol.getItem(request, i);

				if (obj != null && obj.getType() == 1019) {
					TypedModel model = (TypedModel) obj;
					// The stack receives the item position i, not its tab index, so the two differ
					// whenever earlier items were skipped.
					PageStackController view = new PageStackController(i);
					view.setModel(model);
					addTab(view);
				}
			}
		}
	}

	/**
	 * 获取当前 Tab 的顶层 controller
	 */
	@Override
	public PageController getController() {
		PageStackController current = getCurrentTabView();
		return (current != null) ? current.getTopController() : null;
	}

	/**
	 * 处理返回请求；标志位开启时通知退出监听器，否则执行返回逻辑。
	 */
	@Override
	public void release() {
		// While SchemeRequest.active is set, back closes via the exit listener with true and
		// clears the flag. Otherwise normal back handling runs.
		if (SchemeRequest.active) {
			exitListener.onBackResult(true);
			SchemeRequest.active = false;
		} else {
			handleBack();
		}
	}

	/**
	 * 清理主 Tab 的页面栈，只保留根页面。
	 */
	private void popToRoot() {
		ArrayList<PageController> stack = tabs.get(MAIN_TAB).getPageStack();
		// Removes from the tail until only the root is left, destroying each removed page.
		while (stack.size() > 1) {
			PageController tail = stack.get(stack.size() - 1);
			stack.remove(tail);
			tail.destroy();
		}
	}

	/**
	 * 添加 tab 页
	 */
	public boolean addTab(PageStackController tab) {
		if (tab != null && tabs != null) {
			tabs.add(tab);
			return true;
		}
		return false;
	}

	/**
	 * 向当前 tab 发送页面数据
	 */
	public void sendRequest(int pageId, String jumpType, String jumpParam, String labelCode, BridgeMessage message) {
		PageStackController stack = getCurrentTabView();
		// Sends the page with its jump data to the stack of the visible tab.
		stack.showPageWithData(pageId, jumpType, jumpParam, labelCode, message);
	}

	/**
	 * 切换到指定 tab 页；flag 为 true（返回切换）时不记录上一个 tab。
	 */
	public void selectTab(int tabIndex, boolean flag) {
		// Switching to any tab except MAIN_TAB clears the back-navigation state, unless
		// recordNavigation armed it just before. That first switch only disarms it, so the pending
		// back target survives exactly one tab change.
		if (tabIndex != MAIN_TAB) {
			if (tabState.armed) {
				tabState.armed = false;
			} else {
				resetNavState();
			}
		}
		int lastTabIndex = currentIndex;
		if (lastTabIndex != tabIndex) {
			// The tab being left is cleared and paused before the index changes.
			if (lastTabIndex != -1) {
				PageStackController weakTabEntry = tabs.get(lastTabIndex);
				weakTabEntry.onPageCleared();
				weakTabEntry.onPause();
			}
			hideSoftInput();
			// A back switch (flag true) stores 0, so the next back does not bounce to the tab just
			// left.
			lastIndex = flag ? 0 : currentIndex;
			currentIndex = tabIndex;
			tabs.get(currentIndex).onNotification(null);
		}
	}

	/**
	 * 显示当前 tab 页对应的控制器视图内容。
	 */
	public void showCurrentTab() {
		tabs.get(this.currentIndex).onNotification(null);
	}

	/**
	 * 分发事件给当前显示的 Tab。
	 */
	@Override
	public void onDataReceived(StockSlot data) {
		PageStackController current = getCurrentTab();
		if (current != null) {
			current.onNotification(data);
		}
	}

	/**
	 * 通知页面切换事件，并在目标页面与 UI 配置关联时刷新 tab。
	 */
	@Override
	public void onPageChanged(int id) {
		if (tabs != null) {
			int index = indexOfTab(id);
			// Either id reloads its tab, and only when some tab carries that model id.
			if (id == 6629 && index != -1) {
				reloadTab(index);
			} else if (id == 6628 && index != -1) {
				reloadTab(index);
			}
		}
	}

	/**
	 * 为所有 tab 页设置 UI 回调接口。
	 */
	public void onStatusChanged(ActivityCallbacks callback) {
		if (tabs != null && tabs.size() > 0) {
			int len = tabs.size();
			for (int i = 0; i < len; ++i) {
				PageStackController v = tabs.get(i);
				if (v != null) {
					v.setUiCallback(callback);
				}
			}
		}
	}

	/**
	 * 重新加载指定位置的 tab 页。
	 */
	private void reloadTab(int index) {
		PageStackController controller = tabs.get(index);
		if (controller != null) {
			onTabSelected(index);
		}
	}

	/**
	 * 当指定 tab 被展示或激活时执行逻辑，并通知监听器数据变化。
	 * 同时处理登录状态的跳转判断逻辑。
	 */
	public void onTabSelected(int tabIndex) {
		// The tab whose model id is 6628 is reset to a trade page chosen by configuration and
		// login state. Any other tab notifies the data listener and is reset with page id -3.
		if (tabIndex == indexOfTab(6628)) {
			RuntimeDataManager mDataManager = MiddlewareProxy.getmRuntimeDataManager();
			if (TradeConfigs.isNonDefaultType()) {
				updateTab(tabIndex, TradePageIds.getTradePageId());
			} else if (mDataManager != null) {
				handleLoginRedirect(tabIndex);
			} else {
				updateTab(tabIndex, TradePageIds.getMainPageId());
			}
		} else {
			if (dataListener != null) {
				dataListener.onDataChanged();
			}
			updateTab(tabIndex, -3);
		}
	}

	/**
	 * 根据最近登录的账户类型处理 tab 跳转
	 */
	private void handleLoginRedirect(int index) {
		// Chooses a page from the type of the latest account. No account opens page 2602 unless it
		// is already showing. A locked or nature-5 GgtShiZhiSource account leaves the tab alone. A
		// MarginAccount only re-logs in from page 4037. A CreditAccount opens 2911. An HkAccount
		// runs a 3701/3705 action unless page 3705 is showing.
		AccountInfo account = WeituoAccountManager.getInstance().getLatestAccount();
		if (account == null) {
			if (2602 == MiddlewareProxy.getCurrentPageId()) {
				return;
			}
			updateTab(index, 2602);
		} else if (account instanceof GgtShiZhiSource) {
			if (account.getAccountNature() == 5
					|| WeituoAccountManager.getInstance().isCurrentAccountLocked()) {
				return;
			}
			if (MiddlewareProxy.getCurrentPageId() == 4010) {
				return;
			}
			// A successful re-login from page 4037 replaces the reset to the main trade page.
			if (MiddlewareProxy.getCurrentPageId() == 4037
					&& MiddlewareProxy.reLoginAccount(
					index,
					TradePageIds.getMainPageId())) {
				return;
			}

			updateTab(index, TradePageIds.getMainPageId());
		} else if (account instanceof MarginAccount) {
			RuntimeDataManager mDataManager = MiddlewareProxy.getmRuntimeDataManager();
			if (mDataManager != null && !mDataManager.isLoginReady()) {
				if (MiddlewareProxy.getCurrentPageId() == 4037) {
					MiddlewareProxy.reLoginAccount(index,
							TradePageIds.getMainPageId());
				}
			}
		} else if (account instanceof CreditAccount) {
			updateTab(index, 2911);
		} else if (account instanceof HkAccount) {
			if (MiddlewareProxy.getCurrentPageId() == 3705) {
				return;
			}
			ActionCommand command = new ActionCommand(
					1, 3701,
					3705);
			MiddlewareProxy.executorAction(command);
		}
	}

	/**
	 * 根据 pageId 查询对应的节点定义。
	 */
	private NodeInfo getPageNode(int pageId) {
		ProtocolCache service = SessionController.getBaseController().getTradeService();
		if (service != null) {
			ProductTypeInfo info = service.getInfo(pageId);
			// Non-node infos are treated as missing, so callers skip the priority update.
			return (info instanceof NodeInfo) ? (NodeInfo) info : null;
		}
		return null;
	}

	/**
	 * 重置指定 tab 的页面栈并显示指定页面。
	 */
	public void updateTab(int tabIndex, int pageId) {
		if (tabs != null) {
			PageStackController controller = this.tabs.get(tabIndex);
			if (controller != null) {
				// The flag tells the stack whether it is the visible tab while it resets to
				// pageId.
				controller.resetStack((currentIndex == tabIndex), pageId);
			}
		}
	}

	/**
	 * 重置所有 tab 页的栈结构。
	 */
	public void resetAllTabs() {
		if (tabs != null && tabs.size() > 0) {
			int len = tabs.size();
			for (int i = 0; i < len; ++i) {
				tabs.get(i).destroyStack();
			}
		}
	}

	/**
	 * 获取当前索引对应的 tab 页视图。
	 */
	public PageStackController getCurrentTabView() {
		if (tabs != null && currentIndex >= 0 && currentIndex < tabs.size()) {
			return tabs.get(currentIndex);
		}
		return null;
	}

	/**
	 * 获取当前选中 tab 的索引。
	 */
	public int getCurrentIndex() {
		return this.currentIndex;
	}

	/**
	 * 返回指定 pageId 所属的 tab 页索引。
	 */
	public int indexOfTab(int pageId) {
		if (tabs != null && tabs.size() > 0) {
			int len = tabs.size();
			for (int i = 0; i < len; ++i) {
				// Returns the first tab whose model id matches, or -1.
				if (tabs.get(i).getPageModelId() == pageId) {
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * 构建所有 tab 的 UI 数据模型，用于初始化或刷新底部 tab 栏。
	 */
	public List<PageModel> buildTabList() {
		if (tabs == null || tabs.size() == 0) {
			// An empty tab list yields null, not an empty list, and displayTabs posts that null as
			// is.
			return null;
		}
		int size = tabs.size();

		List<PageModel> items = new ArrayList<>(size);
		for (int i = 0; i < size; ++i) {
			PageStackController controller = tabs.get(i);
			items.add(controller.getPageModel());
		}

		return items;
	}

	/**
	 * 获取当前展示中的 Page 页面对象。
	 */
	@Override
	public Page getCurrentPage() {
		PageStackController view = getCurrentTabView();
		return view != null ? view.getCurrentPageView() : null;
	}

	/**
	 * 获取指定 tab 页视图当前展示的页面 ID。
	 */
	public int getTabPageId(int tabId) {
		if (tabs == null) {
			return -1;
		}

		int id = -1;
		if (tabId >= 0 && tabId < tabs.size()) {
			PageStackController v = tabs.get(tabId);
			if (v != null) {
				// Out-of-range indexes and missing stacks give -1.
				id = v.getLastViewPageId();
			}
		}

		return id;
	}

	/** The index of the tab whose frame id is given (-1 for none). */
	public int getFramePageId(int frameId) {
		return indexOfTab(frameId);
	}

	/** The page id that the tab of the index shows now. */
	public int getFrameState(int tabIndex) {
		return getTabPageId(tabIndex);
	}

	/** Brings the tab of the index to the front (visible) as a tap on it does. */
	public void setFrameVisible(int tabIndex, boolean visible) {
		if (visible) {
			// Selecting with flag true sets lastIndex to 0. Passing false has no effect.
			selectTab(tabIndex, true);
		}
	}

	/** Leaves the app as the back key does on the home page: the exit listener sends it to the back. */
	public void exitApp(int keyCode) {
		// Only the back key closes, and only when a listener is registered.
		if (keyCode == KeyEvent.KEYCODE_BACK && exitListener != null) {
			exitListener.onBackResult(true);
		}
	}

	@Override
	public void setPageObserver(PageObserver observer) {
		this.pageObserver = observer;
	}

	@Override
	public void handleAction(int action, StockItem extra) {
	}

	@Override
	public void handleRequest(int action, StockItem extra) {
	}

	public void onRemove() {
	}

	/**
	 * 显示所有 tab 页对应的 tab 选项卡栏。
	 */
	public void displayTabs() {
		AmLog.logError("sendlog", "TabUIManager display");
		Message msg = new Message();
		msg.obj = buildTabList();
		msg.what = 4;
		// Message 4 carries the tab models to the handler for building the tab bar.
		handler.sendMessage(msg);
	}

	/**
	 * 判断指定页面是否对当前主题可用。
	 */
	public boolean isPageAvailable(int pageId) {
		return request.containsAuth(pageId);
	}

	/**
	 * 判断指定页面是否属于当前 tab。
	 */
	public boolean isPageInCurrentTab(int pageId) {
		ListStuffPage request = this.request;
		if (request == null) {
			return false;
		}
		// True only when the list places the page in the visible tab when asked from that tab.
		return request.findPageIndex(pageId, currentIndex) == currentIndex;
	}

	/**
	 * 处理返回动作。
	 */
	@Override
	public void onAction(int actionType) {
		// Only action type 4 means back. It is logged as statistic event 2 before handling.
		if (actionType == 4) {
			StatisticsUtil.logEvent(2);
			handleBack();
		}
	}

	/**
	 * There are three cases. If the stack can pop to home, or its top page is the recorded back
	 * target, the manager optionally pops one page (goBack) and returns to lastIndex. If the top
	 * page matches the pending jump, it pops one page and returns to MAIN_TAB. Otherwise the stack
	 * handles back itself. With no valid current tab it returns to tab 0.
	 */
	private void handleBack() {
		PageStackController currentTab = getCurrentTabView();
		if (currentTab != null) {
			boolean onTab0 = (this.lastIndex == 0);
			if (currentTab.canPopToHome(onTab0) || isBackTarget(currentTab)) {
				AmLog.logError("sendlog", "goback changeTab mLastSelectedTabIndex=" + this.lastIndex);
				if (goBack) {
					ArrayList<PageController> controllerList = currentTab.getPageStack();
					if (controllerList != null && controllerList.size() > 1) {
						PageController controller = controllerList.remove(controllerList.size() - 1);
						controller.pause();
						controller.destroy();
					}
				}
				StatisticsUtil.recordStat();
				sendTabMessage(lastIndex, true);
			} else {
				PageController pageCtrl = currentTab.getTopController();
				if (pendingJump != null && matchesTab(pageCtrl, pendingJump.pageIndex)) {
					pendingJump = null;
					ArrayList<PageController> controllerList = currentTab.getPageStack();
					// Unlike the first case, this pops even when only the root page is left.
					if (controllerList != null && controllerList.size() > 0) {
						PageController controller = controllerList.remove(controllerList.size() - 1);
						controller.pause();
						controller.destroy();
					}
					StatisticsUtil.recordStat();
					sendTabMessage(MAIN_TAB, false);
				} else {
					boolean ovLatte = (this.lastIndex == 0) ? true : false;
					currentTab.backFromPortrait(this, ovLatte);
				}
			}
		} else {
			StatisticsUtil.recordStat();
			// No message is sent if tab 0 is already current, because sendTabMessage skips the
			// current index.
			sendTabMessage(0, true);
			//重置返回
			resetNavState();
		}
		pendingFlag = false;
	}

	/**
	 * 重置导航状态封装方法。
	 */
	public void resetNavState() {
		tabState.pending = false;
		tabState.tabIndex = 0;
	}

	/**
	 * 清除待处理跳转并清理主 Tab 的页面栈。
	 */
	public void clearPendingJump() {
		pendingJump = null;
		popToRoot();
	}

	/**
	 * 判断当前页面是否为返回目标页面。
	 */
	private boolean isBackTarget(PageStackController currentTab) {
		// Consumes the recorded back target once: a match clears it, so a second back no longer
		// returns to the previous tab.
		if (currentTab == null || tabState == null) {
			return false;
		}
		PageController pageModel = currentTab.getTopController();
		int lastPageIndex = currentTab.getLastViewPageId();
		// Containers and NaviBarPage report their own id. Any other top page falls back to the last
		// viewed page id.
		int currentPageId = (pageModel instanceof HexinPage || pageModel instanceof NaviBarPage) ? pageModel.getPageId() : lastPageIndex;
		if (currentPageId == tabState.tabIndex && tabState.pending) {
			tabState.tabIndex = 0;
			tabState.pending = false;
			return true;
		}
		return false;
	}

	@Override
	public void onPause() {
		PageStackController current = getCurrentTab();
		if (current != null) {
			current.onPause();
		}
	}

	/**
	 * UI 恢复显示后执行资源恢复或状态重新加载逻辑。
	 */
	public void onResume() {
		PageStackController current = getCurrentTab();
		if (current != null) {
			current.onResume();
		}
	}

	/**
	 * UI 解除绑定或销毁时，释放所有监听或缓存资源。
	 */
	@Override
	public void onLoad() {
		if (tabs != null) {
			// The current tab is finished first, then the loop skips it. This needs currentIndex
			// to be a valid index.
			tabs.get(currentIndex).markFinished();
			int count = tabs.size();
			for (int i = 0; i < count; ++i) {
				if (i == currentIndex) {
					continue;
				}
				tabs.get(i).markFinished();
			}
		}

		// 释放广告资源

		if (adView != null) {
			adView.destroyAd();
		}
	}

	/**
	 * 切换 Tab 时发送消息以触发对应动作或刷新
	 *
	 * @param pos    目标 tab 索引
	 * @param isOtop 是否为返回操作
	 */
	public void sendTabMessage(int pos, boolean isOtop) {
		// Only posts message 3. currentIndex changes later, when the tab is actually selected, so
		// repeated calls before then can each post a message.
		if (pos != this.currentIndex) {
			Message msg = new Message();
			msg.what = 3;
			Bundle bundle = new Bundle();
			bundle.putInt("toTabIndex", pos);
			bundle.putBoolean("isGoBack", isOtop);
			msg.setData(bundle);
			handler.sendMessage(msg);
		}
	}

	/**
	 * 获取当前索引对应的 Tab
	 */
	private PageStackController getCurrentTab() {
		// Same bounds check as getCurrentTabView.
		return isValidIndex(this.currentIndex) ? this.tabs.get(this.currentIndex) : null;
	}

	/**
	 * 判断 tab 索引是否合法
	 */
	private boolean isValidIndex(int index) {
		return tabs != null && index >= 0 && index < tabs.size();
	}

	/**
	 * 是否目标页面匹配当前 tab
	 */
	private boolean matchesTab(PageController controller, int pageId) {
		if (controller == null) return false;
		// Plain pages compare their own id. A HexinPage container matches when any of its child
		// pages has the id.
		if (controller instanceof Page || controller instanceof NaviBarPage) {
			return controller.getPageId() == pageId;
		} else if (controller instanceof HexinPage) {
			ArrayList<PageController> subList = ((HexinPage) controller).getPages();
			for (int i = 0; i < subList.size(); ++i) {
				if (subList.get(i).getPageId() == pageId) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 在需要返回上一个 tab 时记录目标页面 ID。
	 */
	private void recordNavigation(GotoFrameAction action, int targetPageId, int sourcePageId) {
		if (action == null) {
			return;
		}

		// Navigation from or to a blank page never arms a back target.
		if (HexinUtils.isBlankPage(targetPageId) || HexinUtils.isBlankPage(sourcePageId)) {
			return;
		}

		boolean saveNavState = action.isGoBackToLastTab();
		if (saveNavState) {
			tabState.pending = saveNavState;
			// Arming lets the next selectTab keep this state instead of resetting it.
			tabState.armed = true;
			if (MiddlewareProxy.getNodeManager() != null) {
				ProductTypeInfo info = MiddlewareProxy.getNodeManager().getInfo(action.getGotoFrameId());
				if (info instanceof NodeInfo) {
					NodeInfo node = (NodeInfo) info;
					// A node's navigation id is recorded when set, else its frame id. For non-node
					// infos the raw target frame is used. Without a node manager the previous id
					// stays.
					if (node.getNavigationId() == 0) {
						tabState.tabIndex = node.getFrameId();
					} else {
						tabState.tabIndex = node.getNavigationId();
					}
				} else {
					tabState.tabIndex = action.getGotoFrameId();
				}
			}
		}
	}

	/**
	 * 更新待处理的跳转记录。
	 */
	private void updatePendingJump(int targetTabIndex, int currentTabIndex, int targetPageModelId) {
		// Targeting MAIN_TAB or tab 0 drops the pending jump, and tab 0 also trims MAIN_TAB to its
		// root. Leaving MAIN_TAB for a page that needs no login records tab, page and node
		// priority. Further jumps within that tab keep the page with the lowest priority value;
		// for example a rank 3 jump is replaced by a later rank 1 page. Going to another tab
		// discards the jump and trims MAIN_TAB.
		if (targetTabIndex == MAIN_TAB || targetTabIndex == 0) {
			pendingJump = null;
			if (targetTabIndex == 0) {
				popToRoot();
			}
		} else if (currentTabIndex == MAIN_TAB) {
			if (!TradePageIds.isLoginRequired(MiddlewareProxy.getCurrentPageId())) {
				pendingJump = new MainUiManager.PendingJump();
				pendingJump.tabIndex = targetTabIndex;
				pendingJump.pageIndex = targetPageModelId;
				NodeInfo node = getPageNode(targetPageModelId);
				if (node != null) {
					pendingJump.rank = node.getPriority();
				}
			}
		} else if (pendingJump != null) {
			if (pendingJump.tabIndex == targetTabIndex) {
				NodeInfo info = getPageNode(targetPageModelId);
				if (info != null && pendingJump.rank > info.getPriority()) {
					pendingJump.rank = info.getPriority();
					pendingJump.pageIndex = targetPageModelId;
				}
			} else {
				pendingJump = null;
				popToRoot();
			}
		}
	}

	/**
	 * BackListener 接口，用于接退出回调事件。
	 */
	/** Told of a tab click before the tab changes; false keeps the old tab. */
	public interface TabItemClickListener {
		boolean onTabItemClick(int lastIndex, int currentIndex);
	}

	public interface BackListener {
		/**
		 * Called with true both for scheme-driven back and for the back key in exitApp.
		 */
		void onBackResult(boolean close);
	}

	/**
	 * PendingJump 结构体，用于记录跳转 tab 与权限级别。
	 */
	public class PendingJump {
		/**
		 * rank is the node priority, where smaller values win. pageIndex holds a page id compared
		 * against the top page on back.
		 */
		public int rank;
		public int tabIndex;
		public int pageIndex;
	}

	/**
	 * TabState 结构用于记录当前 tab 的状态。
	 */
	public class TabState {
		/**
		 * armed survives one selectTab. pending and tabIndex form the back target consumed by
		 * isBackTarget.
		 */
		public boolean armed = false;
		public boolean pending = false;
		public int tabIndex = 0;
	}
}
