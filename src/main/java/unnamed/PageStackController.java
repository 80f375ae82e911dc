/*
 * Keeps one tab's stack of page controllers and decides how pages are pushed, popped, brought
 * forward and shown. Navigation enters through handleNavigation, which is also reached from
 * showPageWithData, push data and pending requests. It either brings an existing entry to the top
 * with popToController or creates a controller and pushes it with pushController. Back presses go
 * from backFromPortrait or backFromLandscape into backToPage and popController. Each change ends
 * in refreshPage, which hands the new top to the ActivityCallbacks, resumes it and reports the
 * visible leaf page. setRootController or setModel must run before navigation, and markFinished
 * stops pause, resume and close handling.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.evtanix.android.component.hangqing.HangQingSelfcodeTableLandscape;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.CommunicationService;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.LandscapeActivity;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * This class is responsible for page stack behavior(include add remove and
 * refresh )
 * 
 */
public class PageStackController implements DismissCallback, PageChangeListener {

	/**
	 * Static, so every instance shares it. It maps the visible page id being left to the ids that
	 * count as its related pages; getRelationCode turns such a pair into PAGE_RELATION_TOP. The
	 * constructor fills it, so each new instance rewrites the same keys.
	 */
	public static Map<Integer, Integer[]> pageRelations = new HashMap<Integer, Integer[]>();

	/**
	 * Relation code passed on to popController as its page index when a pair is listed in
	 * pageRelations; unlisted pairs give -1.
	 */
	private static final int PAGE_RELATION_TOP = 3;

	/**
	 * Set only by setModel, and only for query type 1019; getModel hands it back as a StockQuery.
	 */
	public TypedModel model;

	/**
	 * Built by createPageModel. While it is null, getPageModelId gives -1; an id of 6629 makes a
	 * single-entry back show the exit dialog and makes canPopToHome false.
	 */
	public PageModel pageModel;

	/**
	 * Index 0 is the root and the last element is the page on screen. It stays null until
	 * setRootController runs, and getStackSize, getPageIds and the back handlers read it without a
	 * null check.
	 */
	public ArrayList<PageController> pageStack;

	/**
	 * Consumed by handlePendingRequest when onNotification arrives with no push data; it is
	 * cleared there whatever its action id.
	 */
	private ActionRequest2 pendingRequest;

	/**
	 * Must be set before any refreshPage, because notifyUiCallback calls it without a null check.
	 */
	private ActivityCallbacks uiCallback;

	private DialogFragment dialogFragment;

	/**
	 * Once markFinished sets this, onResume, onPause and onPageClosed return without touching the
	 * stack.
	 */
	public boolean finished = false;

	/**
	 * Holds the root's id from setRootController; resetStack may change it, and isOnHomePage
	 * compares the bottom entry with it.
	 */
	public int homePageId = 0;

	/**
	 * Ids of the stack from bottom to top, captured by onPause.
	 */
	public int[] savedPageIds;
	public int pageId;

	/**
	 * Read only to build debug log text.
	 */
	public int tabBarIndex;

	/**
	 * Checked by isLandscapePage: when the only page is one of these and back is pressed in
	 * landscape without changing to portrait, a notice is shown.
	 */
	public static int[] landscapePageIds = {
		2238, 2239,
		2240, 2241,
		2248, 2249,
		2215, 2217,
		2224, 2226,
		2356, 2780,
		2369, 2996, 2556
	};


	/**
	 * Checked by isTabSwitchPage: handleTradeRedirect reroutes back from these pages, and
	 * showPageWithData calls resetFields on stock data sent to them.
	 */
	public static int[] tabSwitchPageIds = { 2205, 2216,
		2210, 2225,
		2221 };

	/**
	 * Fills the shared relation table and stores the tab index; the stack stays null until a root
	 * is set.
	 */
	public PageStackController(int tabIndex) {
		pageRelations.put(2704, new Integer[] { 1564, 2713, 1566, 1565, 2707 });
		pageRelations.put(2058, new Integer[] { 2218 });
		pageRelations.put(2729, new Integer[] { 2721, 2722, 2723, 2723 });
		pageRelations.put(2209, new Integer[] { 2222, 2220, 2223 });

		tabBarIndex = tabIndex;
	}

	/**
	 * Returns false whatever key codes are passed.
	 */
	public boolean canHandleKey(int paramInt1, int paramInt2) {
		return false;
	}

	/**
	 * Returns the last element, or null when the stack is null or empty; several callers check for
	 * that null.
	 */
	public PageController getTopController() {
		if (pageStack != null && pageStack.size() > 0) {
			int topIndex = pageStack.size() - 1;
			return pageStack.get(topIndex);
		}
		return null;
	}

	private void pauseController(PageController oldContoller) {
		oldContoller.onBackground();
	}

	/**
	 * A null controller counts as priority 0.
	 */
	private int getControllerPriority(PageController pageController) {
		int result = 0;
		if (pageController != null) {
			result = pageController.getPriority();
		}
		return result;
	}

	/**
	 * Walks down from the top, removing and destroying every entry whose priority is at least the
	 * new controller's, and stops at the first lower one. Example: priorities [0, 1, 2] with a new
	 * controller of priority 1 removes 2, then 1, and stops at 0, so after the push the stack is
	 * [0, new]. With isAddToStackDirect the loop breaks after the first entry that passes the
	 * priority check, having only dismissed its dialog, so nothing is removed.
	 */
	private void removeControllersAbove(PageController pageController,
			GotoFrameAction gotoFrameAction) {
		int newControllerPriority = getControllerPriority(pageController);

		for (int i = pageStack.size() - 1; i >= 0; i--) {
			PageController curPage = pageStack.get(i);
			if (getControllerPriority(curPage) < newControllerPriority) {
				break;
			}
			if (curPage instanceof DialogHolder) {
				((DialogHolder) curPage).dismissDialog();
			}
			if (gotoFrameAction.isAddToStackDirect()) {
				break;
			}
			destroyController(pageStack.remove(i));
		}
	}

	private void destroyController(PageController toDestroy) {
		toDestroy.onRemove();
	}

	public StockQuery getModel() {
		return model;
	}

	public PageModel getPageModel() {
		return pageModel;
	}

	/**
	 * Gives -1 when no page model exists, so lookups keyed by it still get a value.
	 */
	public int getPageModelId() {
		if (pageModel != null) {
			return pageModel.getPageId();
		} else {
			return -1;
		}
	}

	/**
	 * Ids are listed bottom first; the method throws if the stack has not been created.
	 */
	public int[] getPageIds() {
		int stackSize = getStackSize();
		int[] pageIds = new int[stackSize];
		for (int i = 0; i < stackSize; i++) {
			PageController page = pageStack.get(i);
			pageIds[i] = page.getPageId();
		}
		return pageIds;
	}

	public ArrayList<PageController> getPageStack() {
		return pageStack;
	}

	/**
	 * Only plain Page entries count here; HexinPage and NaviBarPage entries are skipped. Returns 0
	 * if none is found.
	 */
	public int getLastViewPageId() {
		if (pageStack != null && pageStack.size() > 0) {
			for (int i = pageStack.size() - 1; i >= 0; i--) {
				PageController page = pageStack.get(i);
				if ((page instanceof Page)) {
					return page.getPageId();
				}
			}
		}

		return 0;
	}

	/**
	 * A HexinPage result replaces a Page result, so it takes priority. Returns -1 when the
	 * stack has fewer than two entries.
	 */
	public int getPreviousPageId() {
		int pageId = -1;
		if (pageStack != null) {
			int stackSize = pageStack.size();
			if (stackSize >= 2) {
				PageController previousPage = pageStack.get(stackSize - 2);
				if (previousPage instanceof Page) {
					pageId = ((Page) previousPage).getPageId();
				}

				if (previousPage instanceof HexinPage) {
					pageId = ((HexinPage) previousPage).getCurrentLeafPage()
							.getPageId();
				}
			}
		}
		return pageId;
	}

	public int getStackSize() {
		return pageStack.size();
	}

	/**
	 * Each side is reduced to the id actually shown: a Page gives its own id, a HexinPage gives
	 * its current leaf's id, and anything else gives -1. Only the old id is looked up as a key.
	 * Example: leaving leaf 2704 for 2713 gives 3, while leaving 2713 for 2704 gives -1.
	 */
	private int getRelationCode(PageController oldController,
			PageController newController) {
		if (oldController == null || newController == null) {
			return -1;
		}

		int oldPageCurrentId = -1;
		if (oldController instanceof Page) {
			oldPageCurrentId = oldController.getPageId();
		} else if (oldController instanceof HexinPage) {
			Page page = ((HexinPage) oldController).getCurrentLeafPage();
			oldPageCurrentId = page.getPageId();
		}

		int newPageCurrentId = -1;
		if (newController instanceof Page) {
			newPageCurrentId = newController.getPageId();
		} else if (newController instanceof HexinPage) {
			Page page = ((HexinPage) newController).getCurrentLeafPage();
			newPageCurrentId = page.getPageId();
		}

		Integer[] newPageIds = pageRelations.get(oldPageCurrentId);
		if (newPageIds != null) {
			for (Integer newPageIdObj : newPageIds) {
				if (newPageCurrentId == newPageIdObj.intValue()) {
					return PAGE_RELATION_TOP;
				}
			}
		}

		return -1;
	}

	/**
	 * A dialog holder is shown as a dialog, while any other controller goes to onControllerChanged
	 * with the index, which is a relation code or -1.
	 */
	public void notifyUiCallback(PageController newController, int index) {
		if (newController instanceof DialogHolder) {
			uiCallback.showPageDialog(newController);
		} else {
			uiCallback.onControllerChanged(newController, index);
		}
	}

	/**
	 * Reports the nearest page-like entry from the top and skips dialog holders above it; nothing
	 * is reported if none is found.
	 */
	private void notifyPageChanged() {
		PageController controller = findLastPageView();
		if (controller != null) {
			MiddlewareProxy.showPageChanged(controller.getPageId());
		}
	}

	/**
	 * Any exception from dismiss is caught and ignored, so this never throws.
	 */
	@SuppressLint("NewApi")
	public void dismissDialog() {
		if (dialogFragment != null) {
			try {
				dialogFragment.dismiss();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * The root is never popped: with one entry or none this returns. Otherwise the top is removed,
	 * backgrounded and then removed as a controller before the new top is refreshed, with
	 * pageIndex going to the UI callback.
	 */
	private void popController(final int pageIndex,
			final boolean forceBringForward) {
		if (this.pageStack.size() <= 1) {
			return;
		}

		int index = this.pageStack.size() - 1;
		PageController oldController = this.pageStack.remove(index);

		AmLog.logDebug(
				"sendlog",
				"popUIController mIndexOfTabBar="
						+ this.tabBarIndex
						+ ", when back or Dialog dismiss "
						+ oldController.getPageId());
		pauseController(oldController);
		destroyController(oldController);
		refreshPage(forceBringForward, pageIndex);
	}

	/**
	 * The target is found by identity, searching from the top; if it is absent, nothing changes
	 * and false comes back. Only the entry that was on top is paused. Dialog holders above the
	 * target are always removed, while other entries are removed only when their priority is at
	 * least the target's. Kept entries end up below the target once it is moved to the top.
	 */
	private boolean popToController(PageController newController,
			final int pageIndex, boolean forceBringForward) {
		boolean flag = false;
		if (newController == null || this.pageStack == null) {
			return flag;
		}

		AmLog.logDebug("sendlog", "popUIController mIndexOfTabBar="
				+ this.tabBarIndex + ", remove lower level page than page "
				+ newController.getPageId());
		int index = -1;

		int stackSize = this.pageStack.size() - 1;
		for (int count = stackSize; count >= 0; count--) {
			PageController curPage = this.pageStack.get(count);
			if (curPage == newController) {
				index = count;
				break;
			}
		}

		if (index >= 0) {
			int priority = newController.getPriority();
			int currentStatus = 1;

			// Example: [A0, B1, C2, Ddialog] with target B removes D and C and gives [A, B]; if C
			// had priority 0 the result would be [A, C, B]. Any non-dialog entry above the target
			// sets currentStatus to 0.
			for (int i = stackSize; i > index; i--) {
				PageController curPage = this.pageStack.get(i);
				if (i == stackSize) {
					pauseController(curPage);
				}

				if (curPage instanceof DialogHolder) {
					((DialogHolder) curPage).dismissDialog();
					this.pageStack.remove(curPage);
					destroyController(curPage);
				} else {
					if (curPage.getPriority() >= priority) {
						this.pageStack.remove(curPage);
						destroyController(curPage);
					}
					currentStatus = 0;
				}
			}
			// move the target page to the top of the stack
			this.pageStack.remove(newController);
			this.pageStack.add(newController);
			flag = true;

			boolean forceBringForwardFlag = forceBringForward || currentStatus == 0;
			refreshPage(forceBringForwardFlag, pageIndex);
		}
		return flag;
	}

	/**
	 * Returns false only for a null controller or a missing stack. The current top is paused
	 * before removeControllersAbove may destroy it, then the new controller is appended and
	 * refreshed with index -1.
	 */
	private boolean pushController(PageController newController,
			GotoFrameAction gotoFrameAction) {
		if ((newController == null) || (this.pageStack == null)) {
			return false;
		}

		int stackSize = this.pageStack.size();

		if (stackSize > 0) {
			PageController topPage = pageStack.get(stackSize - 1);
			pauseController(topPage);
		}

		// remove upper controllers here
		removeControllersAbove(newController, gotoFrameAction);

		this.pageStack.add(newController);

		AmLog.logVerbose("sendlog", "pushUIController mIndexOfTabBar="
				+ this.tabBarIndex + ", newController "
				+ newController.getPageId());
		boolean isSwitchRequest = true;
		refreshPage(isSwitchRequest, -1);
		return true;
	}

	/**
	 * Needs at least two entries, since handleTradeRedirect and the lookup below read the entry
	 * under the top. The checks run in order, and the first one that acts ends the back.
	 */
	private void backToPage(MainUiManager uiManager, final int stackSize) {
		if (handleTradeRedirect()) {
			return;
		}

		PageController oldTopPage = pageStack.get(stackSize - 1);
		// If a simulated account is using the first trade page, back logs out and leaves the stack
		// as it is.
		if (oldTopPage.getInfo().getFrameId() == TradePageIds.getFirstPageType()) {
			AccountInfo account = WeituoAccountManager.getInstance().getLatestAccount();
			if (account != null && account.getAccountTypeInfo() != null
					&& account.getAccountTypeInfo().isMoni) {
				TradeSessionManager.getInstance().logout();
				return;
			}
		}

		// The dialog holder is only dismissed here; onPageClosed pops a dialog holder on top whose
		// id matches.
		if (oldTopPage instanceof DialogHolder) {
			((DialogHolder) oldTopPage).dismissDialog();
			return;
		}

		PageController secondPage = pageStack.get(stackSize - 2);
		// Above frame 5999, the top is dropped without a refresh and tab 0 is selected. The
		// landscape path passes a null UI manager and so skips the tab selection.
		if (secondPage.getInfo().getFrameId() == 5999) {
			pageStack.remove(oldTopPage);
			pauseController(oldTopPage);
			destroyController(oldTopPage);
			MiddlewareProxy.executorAction(new StockFunctionRequest(1));
			if (uiManager != null) {
				uiManager.selectTab(0, true);
			}
			return;
		}
		StatisticsUtil.recordBack();
		MiddlewareProxy.special_fenshiTabIndexClear(secondPage.getPageId());
		// The relation code of the pair becomes the page index handed to the UI callback when
		// popping.
		int relation = getRelationCode(oldTopPage, secondPage);
		popController(relation, true);
	}

	/**
	 * Applies when the visible page on top is a tab switch page and the page under it is 2247 or
	 * 2204. In that case, if the application holds a session stock, it navigates to 2221 with a
	 * fresh message built from that stock and clears the session state. It returns true only in
	 * that case, so backToPage stops; otherwise the normal back runs.
	 */
	private boolean handleTradeRedirect() {
		int stackSize = pageStack.size();
		PageController oldTopPage = pageStack.get(stackSize - 1);
		PageController secondPage = pageStack.get(stackSize - 2);
		int oldTopPageId = -1;
		int secondPageId = -1;

		if (oldTopPage instanceof HexinPage) {
			oldTopPageId = ((HexinPage) oldTopPage).getCurrentLeafPage().getPageId();
		} else if ((oldTopPage instanceof Page)) {
			oldTopPageId = ((Page) oldTopPage).getPageId();
		}

		if (secondPage instanceof HexinPage) {
			secondPageId = ((HexinPage) secondPage).getCurrentLeafPage().getPageId();
		} else if ((secondPage instanceof Page)) {
			secondPageId = ((Page) secondPage).getPageId();
		}

		if (isTabSwitchPage(oldTopPageId)) {
			if (secondPageId == 2247
					|| secondPageId == 2204) {
				GotoFrameAction gotoFrameAction = new GotoFrameAction(
						1,
						2221);

				Activity activity = MiddlewareProxy.getUiManager().activity;
				StockItem stockItem = ((HexinApplication) activity
						.getApplicationContext()).getSessionState();
				if (stockItem != null) {
					SubStateMessage message = new SubStateMessage(
							1, stockItem);
					message.resetFields();
					gotoFrameAction.setParam(message);
					// clear session state after create a new page controller
					MiddlewareProxy.executorAction(gotoFrameAction);
					((HexinApplication) activity.getApplicationContext())
							.setSessionState(null);
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Unless the action's flag is set, it asks IpushManager for an existing controller for this
	 * page model and id. A controller found there is paused and cast to HexinPage, so the lookup
	 * must return one, and then it switches to the requested child. Otherwise a new controller
	 * comes from createController and gets the action's message. Both paths bind callbacks, and
	 * the result may be null.
	 */
	private PageController createOrGetController(GotoFrameAction action) {
		PageController newController = null;
		int gotoFrameId = action.getGotoFrameId();

		if (!action.getFlag()) {
			newController = findControllerById(gotoFrameId);
		}

		if (newController != null) {
			newController.onPause();

			HexinPage newPage = (HexinPage) newController;
			int pageIndex = newPage.findPageIndex(gotoFrameId);
			newPage.selectPage(pageIndex, action);
		} else {
			newController = MiddlewareProxy.createController(gotoFrameId,action.getPageNaviFrameId());
			BridgeMessage naviMsg = action.getMessage();
			if (newController != null && naviMsg != null) {
				newController.handleRuntimeParam(naviMsg);
			}
		}

		if (newController != null) {
			bindController(newController);
		}
		return newController;
	}

	/**
	 * Dialog holders get this as their dismiss callback, and HexinPage entries get it as a page
	 * change listener.
	 */
	private void bindController(PageController newController) {
		if (newController instanceof DialogHolder) {
			((DialogHolder) newController).setDismissCallback(this);
		} else if (newController instanceof HexinPage) {
			((HexinPage) newController).addPageChangeListener(this);
		}
	}

	/**
	 * Searches from the top for the page that already holds the target: either a HexinPage
	 * containing the id as a child, or a plain Page, dialog or NaviBarPage entry with that id.
	 * Returns false only when popToController finds nothing to pop to.
	 */
	public boolean handleNavigation(GotoFrameAction gotoFrameAction) {
		if (pageStack == null) {
			return false;
		}
		boolean refreshUi = true;
		boolean isTopPage = false;
		boolean inStack = false;
		int targetIndex = -1;
		int foundIndex = -1;
		int tempPageId = gotoFrameAction.getGotoFrameId();
		// The stored fenshi tab index for the target is cleared before any lookup, whichever
		// branch follows.
		MiddlewareProxy.special_fenshiTabIndexClear(tempPageId);
		int stackSize = this.pageStack.size();
		for (int i = stackSize - 1; i >= 0; i--) {
			PageController page = this.pageStack.get(i);
			if ((page instanceof HexinPage)) {
				targetIndex = ((HexinPage) page).findPageIndex(tempPageId);
				if (targetIndex >= 0) {
					inStack = true;
					foundIndex = i;
					break;
				}
			} else if (((page instanceof Page) || (page instanceof DialogHolder) || (page instanceof NaviBarPage))
					&& page.getPageId() == tempPageId) {
				targetIndex = -1;
				inStack = true;
				foundIndex = i;
				break;
			}
		}

		// replaceOld skips reuse, so a fresh controller is pushed even when the page is already in
		// the stack.
		if (inStack && !gotoFrameAction.isReplaceOld()) {
			PageController oldPage = this.pageStack.get(foundIndex);
			PageController topPage = getTopController();
			// Ids are compared, not instances, so another entry with the same id on top also
			// counts as the top.
			if (topPage.getPageId() == oldPage.getPageId()) {
				isTopPage = true;
			}
			if (targetIndex != -1) {
				oldPage.onPause();
				HexinPage hexinPage = (HexinPage) oldPage;
				hexinPage.selectPage(targetIndex, gotoFrameAction);
			} else {
				if (oldPage instanceof NaviBarPage) {
					((NaviBarPage) oldPage).setNaviFrameId(gotoFrameAction.getPageNaviFrameId());
				}
				BridgeMessage naviMsg = gotoFrameAction.getMessage();
				if (naviMsg != null) {
					oldPage.handleRuntimeParam(naviMsg);
				}
			}
			if (!isTopPage) {
				refreshUi = popToController(oldPage, -1, true);
			} else {
				boolean newTask = true;
				// The entry is already on top, so only a refresh is needed.
				refreshPage(newTask, -1);
			}
		} else {
			// If no controller can be made, nothing is pushed and the method still returns true.
			PageController newController = createOrGetController(gotoFrameAction);
			if (newController != null) {
				pushController(newController, gotoFrameAction);
			}
		}
		return refreshUi;
	}

	public boolean isOnHomePage() {
		return (this.pageStack != null) && (this.pageStack.size() > 0)
				&& this.pageStack.get(0).getPageId() == homePageId;
	}

	/**
	 * A null root is ignored. Otherwise the stack becomes a new list holding only this root; the
	 * previous entries are not passed to destroyController here.
	 */
	public void setRootController(PageController rootPage) {
		if (rootPage == null) {
			return;
		}
		this.homePageId = rootPage.getPageId();
		this.pageStack = new ArrayList<PageController>();
		this.pageStack.add(rootPage);
	}

	/**
	 * Push data goes to handlePushData, while null means resuming after a wait, which always ends
	 * in a navigation or a refresh.
	 */
	public void onNotification(StockSlot pushData) {
		if (pushData != null) {
			handlePushData(pushData);
		} else {
			handlePendingRequest();
		}
	}

	public void resumeController(PageController newController) {
		if (newController != null) {
			newController.onForeground();
		}
	}

	/** The app came back to the front: the tab's top page is told. */
	public void onForeground() {
		PageController top = getTopController();
		if (top != null) {
			top.onForeground();
		}
	}

	/** The tab shows again: its top page resumes. */
	public void onResume() {
		if (!finished) {
			resumeController(getTopController());
		}
	}

	/**
	 * The stack snapshot is taken after pausing so that savedPageIds matches the stack as it was
	 * left.
	 */
	public void onPause() {
		if (!finished) {
			PageController oldController = getTopController();
			if (oldController != null) {
				pauseController(oldController);
			}
			savedPageIds = getPageIds();
		}
	}

	/**
	 * True only with at most one entry, a page model other than 6629, no stack clearing, and a top
	 * view that allows a tab change. Example: one entry, no page model (-1), false and no guard
	 * view gives true.
	 */
	public boolean canPopToHome(boolean isClearStack) {
		return this.pageStack.size() <= 1 && getPageModelId() != 6629 && (!isClearStack) && isChangingTabAllowed();
	}

	/**
	 * Order: a single entry under deferred load goes back through the home activity; then a top
	 * view that consumes KEYCODE_BACK ends the back. With more than one entry backToPage runs. A
	 * single entry shows the exit dialog for model 6629, or switches to tab 0 when
	 * gobackToFirstPage is set.
	 */
	public void backFromPortrait(MainUiManager uiManager,
			boolean gobackToFirstPage) {
		int stackSize = pageStack.size();
		if (stackSize == 1 && HexinApplication.getInstance().isDeferredLoad()) {
			BaseHomeActivity homeActivity = ActivityHelper.getHomeActivity();
			if (homeActivity != null) {
				homeActivity.goBack();
				return;
			}
		}
		AmLog.logDebug("sendlog", "backOnPortrait stackSize=" + stackSize
				+ ",isGobackToFirstPage=" + gobackToFirstPage);
		if (stackSize >= 1) {
			PageController topPage = pageStack.get(stackSize - 1);
			View curView = topPage.getView();
			if (curView != null && curView instanceof KeyHandleable
					&& ((KeyHandleable) curView).onKeyDown(KeyEvent.KEYCODE_BACK)) {
				return;
			}
		}

		AmLog.logDebug("sendlog", "backOnPortrait stackSize=" + stackSize + ",isGobackToFirstPage=" + gobackToFirstPage);

		if (stackSize > 1) {
			backToPage(uiManager, stackSize);
		} else {
			if (getPageModelId() == 6629) {
				showExitDialog(stackSize);
			} else if (gobackToFirstPage) {
				StatisticsUtil.recordBack();
				int pageIndex = 0;
				boolean changeNaviTab = true;
				uiManager.sendTabMessage(pageIndex, changeNaviTab);
			}
		}
	}

	/**
	 * One entry leads to handleLandscapeBack, more than one to backToPage without a UI manager,
	 * and an empty stack does nothing.
	 */
	public void backFromLandscape() {
		int stackSize = pageStack.size();
		AmLog.logDebug("sendlog", "backOnLandscape stackSize=" + stackSize);
		if (stackSize == 1) {
			handleLandscapeBack(stackSize);
		} else if (stackSize > 1) {
			MainUiManager uiManager = null;
			backToPage(uiManager, stackSize);
		}
	}

	/**
	 * It acts only when the current activity is a LandscapeActivity with a current page. A
	 * landscape-only id or 2828 switches to portrait with argument 2; otherwise a stack top listed
	 * as landscape gets a two-second notice.
	 */
	private void handleLandscapeBack(int stackSize) {
		if (pageStack != null && stackSize < 1) {
			return;
		}

		PageController oldTopPage = pageStack.get(stackSize - 1);

		AbstractUIManager uiManager = MiddlewareProxy.getUiManager();
		if (uiManager == null) {
			return;
		}

		Activity curActivity = uiManager.activity;
		if (!(curActivity instanceof LandscapeActivity)) {
			return;
		}

		LandscapeActivity landActivity = (LandscapeActivity) curActivity;

		PageController topLandscapePage = uiManager.getCurrentPage();
		if (topLandscapePage == null) {
			return;
		}

		if (OrientationJumpHandler.isLandscapeOnlyId(topLandscapePage.getPageId())
				|| topLandscapePage.getPageId() == 2828) {
			landActivity.changeToPortrait(2);
		} else {
			if (oldTopPage != null && isLandscapePage(oldTopPage.getPageId())) {
				int duration = 2000;
				int style = 1;
				String msg = landActivity.getResources().getString(R.string.notice_back_to_portrait);
				ToastUtil.makeText(landActivity, msg, duration, style).show();
			}
		}
	}

	/**
	 * Tab changes are allowed unless the top page's view is a TabSwitchGuard that refuses.
	 */
	private boolean isChangingTabAllowed() {
		PageController currentPage = getTopController();
		if (currentPage == null) {
			return true;
		}
		View curPageView = currentPage.getView();
		if (curPageView != null && curPageView instanceof TabSwitchGuard) {
			return ((TabSwitchGuard) curPageView).isPageNeedToChageTab();
		}

		return true;
	}

	/**
	 * Linear scan of landscapePageIds; the loop breaks at the first match.
	 */
	private boolean isLandscapePage(int pageId) {
		int pageCount = landscapePageIds.length;
		boolean result = false;
		for (int i = 0; i < pageCount; i++) {
			if (pageId == landscapePageIds[i]) {
				result = true;
				break;
			}
		}

		return result;
	}

	/**
	 * Linear scan of tabSwitchPageIds, built the same way as isLandscapePage.
	 */
	private boolean isTabSwitchPage(int pageId) {
		int pageCount = tabSwitchPageIds.length;
		boolean result = false;
		for (int i = 0; i < pageCount; i++) {
			if (pageId == tabSwitchPageIds[i]) {
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * It needs a UI manager, its activity and the runtime data manager, or it returns silently. An
	 * empty stack gives only an error toast. Otherwise a confirm dialog is shown while the
	 * activity is alive: OK sets the service state to 4, dismisses and executes ActionMessage(1),
	 * and Cancel only dismisses.
	 */
	private void showExitDialog(int stackSize) {
		if (MiddlewareProxy.getUiManager() == null
				|| MiddlewareProxy.getUiManager().getActivity() == null
				|| MiddlewareProxy.getmRuntimeDataManager() == null) {
			return;
		}
		if (stackSize == 0) {
			try {
				AmLog.logError("PageStackController", "PageStackController  back error stackSize == 0");
				ToastUtil.makeText(MiddlewareProxy.getUiManager().getActivity(),
						MiddlewareProxy.getUiManager().getActivity().getResources()
						.getString(R.string.init_fail), 2000, 0).show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Context mContext = MiddlewareProxy.getUiManager().getActivity();
			String okStr = mContext.getResources().getString(R.string.button_ok);
			String cancelStr = mContext.getResources().getString(R.string.button_cancel);
			String dialogInfoStr = mContext.getResources().getString(R.string.dialog_exit_info);
			final ConfirmDialog dialog = DialogFactory.createConfirmDialog(mContext, "提示", dialogInfoStr, cancelStr, okStr);
			if (dialog == null) {
				return;
			}
			((Button) dialog.findViewById(R.id.ok_btn)).setOnClickListener(new android.view.View.OnClickListener() {

				@Override
				public void onClick(View view) {
					CommunicationService communicationService = CommunicationService.getInstance();
					if (communicationService != null) {
						communicationService.setServiceState(4);
					}
					if (dialog != null) {
						dialog.dismiss();
					}
					MiddlewareProxy.executorAction(new ActionMessage(1));
				}
			});
			((Button) dialog.findViewById(R.id.cancel_btn)).setOnClickListener(new android.view.View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (dialog != null) {
						dialog.dismiss();
					}
				}

			});
			if (!HexinUtils.isHexinActivityFinished()) {
				dialog.show();
			}
		}
	}

	/**
	 * Passing 0 keeps the current homePageId, so the root is rebuilt only if it no longer matches.
	 */
	public void clearStack(boolean refresh) {
		this.resetStack(refresh, 0);
	}

	/**
	 * Entries above the root are destroyed from the top down. Unless -3 is passed, 0 keeps
	 * homePageId and any other value replaces it, and a root with a different id is swapped for a
	 * newly created one. Example: [10, B, C] with (true, 0) and home 10 destroys C and B, keeps 10
	 * and refreshes. With (true, 20) homePageId becomes 20 even if creating page 20 fails. The
	 * refresh happens only if something changed.
	 */
	public void resetStack(boolean refreshScreen, int newHomePageId) {
		if (pageStack.size() <= 0) {
			return;
		}
		boolean changed = false;
		int currentSize = pageStack.size();
		if (currentSize > 1) {
			for (int i = pageStack.size() - 1; i > 0; i--) {
				PageController removed = pageStack.remove(i);
				changed = true;
				destroyController(removed);
			}
		}
		// -3 keeps the current home page
		if (newHomePageId != -3) {
			PageController onlyLeft = pageStack.get(0);
			homePageId = newHomePageId == 0 ? homePageId : newHomePageId;
			if (onlyLeft.getPageId() != homePageId) {
				changed = true;
				// A null result from createController keeps the old root in place.
				PageController newHome = MiddlewareProxy.createController(homePageId, -1);
				if (newHome != null) {
					PageController oldHome = pageStack.remove(0);
					destroyController(oldHome);
					bindController(newHome);
					pageStack.add(newHome);
					if (newHome instanceof HexinPage) {
						((HexinPage) newHome).addPageChangeListener(this);
					}
				}
			}
		}
		if (refreshScreen && changed) {
			refreshPage(true, -1);
		}
	}

	/**
	 * Two top-down passes: every entry is backgrounded before any is removed. The list itself
	 * keeps its entries.
	 */
	public void destroyStack() {
		for (int i = pageStack.size() - 1; i >= 0; i--) {
			PageController page = pageStack.get(i);
			page.onBackground();
		}
		for (int i = pageStack.size() - 1; i >= 0; i--) {
			PageController page = pageStack.get(i);
			page.onRemove();
		}
	}

	/**
	 * Only type 1019 is accepted. The model's page id becomes the new root, and bindController is
	 * safe with null because it only does instanceof checks. A page model is built only when both
	 * title and content exist.
	 */
	public void setModel(StockQuery tempModel) {
		if (tempModel == null || tempModel.getType() != 1019) {
			return;
		}
		model = (TypedModel) tempModel;
		PageController newPage = MiddlewareProxy.createController(model.getPageId(), -1);
		bindController(newPage);
		if (newPage != null) {
			setRootController(newPage);
		} else {
			System.out.println("CEQNavigationController setModel occor an error !!");
		}
		String title = model.getTitle();
		String url = model.getContent();
		if (url != null && title != null) {
			createPageModel(url, title, tempModel.getMarket());
		}
	}

	/**
	 * Replaces any earlier page model and always returns true.
	 */
	public boolean createPageModel(String title, String url, int tableId) {
		pageModel = new PageModel(title, url, tableId);
		return true;
	}

	/**
	 * Extra data depends on the top entry. On a HexinPage, onScreenChange runs first; a tab switch
	 * target with any stock field gets a reset message, and a known child gets one without the
	 * reset. On a Page, the rules below apply. Any message built here replaces msg on the action
	 * (id 23). If handleNavigation returns false, the current top is refreshed anyway.
	 */
	public void showPageWithData(int aimPageId, String itemId,
			String marketId, String controlType, BridgeMessage msg) {
		CommonMessage extraData = null;
		PageController currentPage = getTopController();
		boolean isTuning = (currentPage instanceof HexinPage);
		if (isTuning) {
			HexinPage hexinPage = (HexinPage) currentPage;
			int targetIndex = hexinPage.findPageIndex(aimPageId);
			hexinPage.onScreenChange(aimPageId);
			if (isTabSwitchPage(aimPageId)) {
				if (itemId != null || marketId != null) {
					extraData = new SubStateMessage(
							1,
							new StockItem(marketId, itemId, controlType));
					extraData.resetFields();
				}
			} else if (targetIndex != -1) {
				if (itemId != null || marketId != null) {
					extraData = new SubStateMessage(
							1, new StockItem(
									marketId, itemId, controlType));
				}
			}
		} else if ((currentPage instanceof Page)) {
			if (currentPage.getPageId() == aimPageId) {
				// On the same Page page, a parameter is built only when the code or the market
				// is empty.
				if (TextUtils.isEmpty(itemId) || TextUtils.isEmpty(marketId)) {
					extraData = new SubStateMessage(1, new StockItem(
							marketId, itemId, controlType));
				}
			} else {
				if (isTabSwitchPage(aimPageId)) {
					if (itemId != null || marketId != null) {
						extraData = new SubStateMessage(
								1, new StockItem(
										marketId, itemId, controlType));
						extraData.resetFields();
					}
				}
			}
		}

		GotoFrameAction newGotoFrameAction = new GotoFrameAction(23, aimPageId);
		if (extraData == null) {
			newGotoFrameAction.setParam(msg);
		} else {
			newGotoFrameAction.setParam(extraData);
		}

		if (!handleNavigation(newGotoFrameAction)) {
			boolean toMainPage = true;
			refreshPage(toMainPage, -1);
		}
	}

	/**
	 * False for 2309, for 2334, and when the pushed page is already showing. Example: a push for
	 * 2205 while 2201 is shown gives true.
	 */
	private boolean isRefreshable(int currentPage, int position) {
		boolean result = false;
		if (currentPage != 2309
				&& currentPage != 2334
				&& currentPage != position) {
			result = true;
		}
		return result;
	}

	/**
	 * The push index is the target page id, and the active page supplies the stock fields. With no
	 * active page the navigation goes ahead with null fields.
	 */
	private void handlePushData(StockSlot pushData) {
		if (pushData != null) {
			String stockName = null;
			String itemId = null;
			String marketId = null;
			Page page = getActivePageView();
			if (page != null) {
				itemId = page.getStockCode();
				// The page's stock goes on as code, name and market, the order showPageWithData takes.
				stockName = page.getStockName();
				marketId = page.getMarketId();
			}
			int pageId = pushData.getIndex();
			if (page == null || isRefreshable(pageId, page.getPageId())) {
				showPageWithData(pageId, itemId, stockName, marketId,
						null);
			}
		}
	}

	public void setUiCallback(ActivityCallbacks uiCallback) {
		this.uiCallback = uiCallback;
	}

	/**
	 * Looks only at the top entry, so a dialog holder on top gives null, unlike findLastPageView.
	 */
	private Page getActivePageView() {
		Page result = null;
		PageController topController = getTopController();
		if ((topController instanceof Page)) {
			result = (Page) topController;
		} else if ((topController instanceof HexinPage)) {
			result = ((HexinPage) topController).getCurrentLeafPage();
		} else if ((topController instanceof NaviBarPage)) {
			result = ((NaviBarPage) topController).getPageData();
		}

		return result;
	}

	/**
	 * Returns the first page-like entry searching from the top, skipping dialog holders above it.
	 */
	private Page findLastPageView() {
		int size = pageStack.size() - 1;
		for (int i = size; i >= 0; i--) {
			PageController page = pageStack.get(i);
			if ((page instanceof Page)) {
				return (Page) page;
			}
			if ((page instanceof HexinPage)) {
				return ((HexinPage) page).getCurrentLeafPage();
			}
			if ((page instanceof NaviBarPage)) {
				return ((NaviBarPage) page).getPageData();
			}
		}
		return null;
	}

	/**
	 * Looks only at the top entry; an empty stack or a dialog holder on top gives null.
	 */
	public Page getCurrentPageView() {
		Page result = null;
		PageController currentPage = getTopController();
		if ((currentPage instanceof HexinPage)) {
			return ((HexinPage) currentPage).getCurrentLeafPage();
		}
		if ((currentPage instanceof Page)) {
			return (Page) currentPage;
		}
		if ((currentPage instanceof NaviBarPage)) {
			result = ((NaviBarPage) currentPage).getPageData();
		}
		return result;
	}

	/**
	 * A dialog holder on top leaves the stack before it is dismissed, with no onRemove and no
	 * refresh; a Page 2201 on top instead flags the landscape table for restore.
	 */
	public void onPageCleared() {
		PageController currentPage = this.getTopController();

		if (currentPage instanceof DialogHolder) {
			DialogHolder dialogHolder = (DialogHolder) currentPage;
			this.pageStack.remove(pageStack.size() - 1);
			dialogHolder.dismissDialog();
		} else if (null != currentPage && currentPage instanceof Page
				&& currentPage.getPageId() == 2201) {
			HangQingSelfcodeTableLandscape.setNeedRestore(true);
		}
	}

	/**
	 * Pops only when the top entry is a dialog holder with the closed id, so closes of other pages
	 * or of a root-only stack are ignored.
	 */
	@Override
	public void onPageClosed(int closePageId) {
		if (finished || pageStack.size() <= 1) {
			return;
		}

		PageController topPage = pageStack.get(pageStack.size() - 1);

		if ((topPage instanceof DialogHolder)
				&& topPage.getPageId() == closePageId) {
			boolean forceRefresh = false;
			popController(-1, forceRefresh);
		}
	}

	/**
	 * Only focus changes in the HexinPage on top are reported; the same kind of change deeper in
	 * the stack is ignored.
	 */
	@Override
	public void pageQueueFocusPageChange(int pageQueueId, int pageId,
			int pageIndex) {
		PageController currentPage = getTopController();
		if (currentPage.getPageId() == pageQueueId) {
			notifyPageChanged();
		}
	}

	public void handleEvent(PageEvent event) {
		event.process();
	}

	public void markFinished() {
		finished = true;
	}

	/**
	 * Replaces any request not yet handled.
	 */
	public void setPendingRequest(ActionRequest2 pendingRequest) {
		this.pendingRequest = pendingRequest;
	}

	/**
	 * The lookup is scoped by the page model id, which is -1 when there is no model.
	 */
	private PageController findControllerById(int pageId) {
		return IpushManager.getInstance().findController(getPageModelId(), pageId);
	}

	/**
	 * The UI callback shows the top before it is resumed with onForeground, and the page-changed
	 * report comes last.
	 */
	public void refreshPage(boolean isSwitch, final int pageIndex) {
		PageController newController = getTopController();
		notifyUiCallback(newController, pageIndex);
		resumeController(newController);
		notifyPageChanged();
	}

	/**
	 * Only action ids 7501, 7510 and 7531 are treated as navigation, and those requests are cast
	 * to GotoFrameAction. Any other pending request is dropped and only a refresh happens. Returns
	 * true only when the request was navigated.
	 */
	private boolean handlePendingRequest() {
		boolean requestHandled = false;
		if (pendingRequest != null) {
			int actionId = pendingRequest.getActionId();
			if (actionId == 7501
					|| actionId == 7510
					|| actionId == 7531) {
				GotoFrameAction action = (GotoFrameAction) pendingRequest;
				if (!handleNavigation(action)) {
					boolean toMainPage = true;
					refreshPage(toMainPage, -1);
				}
				requestHandled = true;
			}
			pendingRequest = null;
		}

		if (!requestHandled) {
			boolean toMainPage = true;
			int pageIndex = -1;
			refreshPage(toMainPage, pageIndex);
		}

		return requestHandled;
	}

}
