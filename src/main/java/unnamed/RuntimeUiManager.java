package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;

import com.evtanix.middleware.MiddlewareProxy;

/**
 * The UI manager of the landscape activity: one page stack without tabs, and the runtime params
 * (stock, market) that the landscape curve pages hand over per frame id.
 */
public class RuntimeUiManager extends AbstractUIManager {
	private PageStackController pageStack;
	private final SparseArray<BridgeMessage> frameParams = new SparseArray<>();
	private PageObserver pageObserver;

	public RuntimeUiManager(Activity activity, Handler handler) {
		super(activity, handler);
		init();
	}

	/**
	 * A fresh, empty page stack.
	 */
	@Override
	public void init() {
		pageStack = new PageStackController(0);
	}

	public PageStackController getPageStackController() {
		return pageStack;
	}

	/**
	 * True when the page is on this manager's stack.
	 */
	@Override
	public boolean canHandle(int pageId) {
		for (int id : pageStack.getPageIds()) {
			if (id == pageId) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onDataReceived(StockSlot slot) {
		pageStack.onNotification(slot);
	}

	@Override
	public Page getCurrentPage() {
		return pageStack.getCurrentPageView();
	}

	@Override
	public PageController getController() {
		return pageStack.getTopController();
	}

	@Override
	public void dispatchRequest(GotoFrameAction action) {
		pageStack.handleNavigation(action);
	}

	/**
	 * Opens the page with the message as its body; the first page opened is the stack's root.
	 */
	public void gotoPage(SubStateMessage info, int pageId) {
		PageController root = pageStack.getTopController() == null ? MiddlewareProxy.createController(pageId, -1) : null;
		if (root != null) {
			root.handleRuntimeParam(info);
			pageStack.setRootController(root);
			pageStack.refreshPage(true, -1);
			return;
		}
		GotoFrameAction action = new GotoFrameAction(1, pageId);
		action.setBody(info);
		dispatchRequest(action);
	}

	/**
	 * The page callbacks (page attached, shown) go to the landscape activity.
	 */
	public void onStatusChanged(ActivityCallbacks callback) {
		pageStack.setUiCallback(callback);
	}

	public void back() {
		pageStack.backFromLandscape();
	}

	/**
	 * Action 4 is the back key.
	 */
	@Override
	public void onAction(int action) {
		if (action == 4) {
			StatisticsUtil.logEvent(2);
			back();
		}
	}

	@Override
	public void release() {
		back();
	}

	@Override
	public void onResume() {
		pageStack.resumeController(pageStack.getTopController());
	}

	@Override
	public void onPause() {
		pageStack.onPause();
	}

	@Override
	public void onLoad() {
		pageStack.markFinished();
	}

	/**
	 * The activity is gone: the pages on the stack are destroyed and the params dropped.
	 */
	public void destroy() {
		pageStack.destroyStack();
		frameParams.clear();
	}

	@Override
	public void setPageObserver(PageObserver observer) {
		this.pageObserver = observer;
	}

	public void setLandFrameParam(int frameId, BridgeMessage param) {
		frameParams.put(frameId, param);
	}

	public BridgeMessage getFrameRuntimeParam(int frameId) {
		return frameParams.get(frameId);
	}

	/**
	 * A dialog the session asks for is shown as a toast of its text (message 2 of the landscape
	 * activity's handler).
	 */
	@Override
	public void handleAction(int actionId, StockItem stockItem) {
		showText(stockItem);
	}

	@Override
	public void handleRequest(int requestId, StockItem stockItem) {
		showText(stockItem);
	}

	private void showText(StockItem stockItem) {
		if (handler == null || stockItem == null) {
			return;
		}
		Bundle bundle = new Bundle();
		bundle.putString("toastBody", stockItem.name);
		Message message = new Message();
		message.what = 2;
		message.obj = bundle;
		handler.sendMessage(message);
	}

    /** While frozen, the landscape page keeps the stock list it holds instead of the newest one. */
    private boolean titleLabelFrozen;

    public boolean isTitleLabelFrozen() {
        return titleLabelFrozen;
    }

    public void setTitleLabelFrozen(boolean frozen) {
        this.titleLabelFrozen = frozen;
    }
}
