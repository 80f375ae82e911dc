package unnamed;

import android.app.Activity;
import android.os.Handler;

/**
 * The UI manager of the splash activity: it shows no page stack of its own, only stands for the
 * one page id it was made for while the session starts. Requests go to the activity's handler.
 */
public class PageManagerImpl extends AbstractUIManager {
	private static final String TAG = "PageManagerImpl";
	private final int pageId;
	private final String pageName;
	private PageObserver pageObserver;

	public PageManagerImpl(Activity activity, Handler handler, int pageId, String pageName) {
		super(activity, handler);
		this.pageId = pageId;
		this.pageName = pageName;
		init();
	}

	@Override
	public void init() {
		AmLog.logDebug(TAG, "init page " + pageId + " " + pageName);
	}

	@Override
	public boolean canHandle(int pageId) {
		return this.pageId == pageId;
	}

	/**
	 * No page is shown yet, so the data has nobody to go to.
	 */
	@Override
	public void onDataReceived(StockSlot slot) {
		AmLog.logDebug(TAG, "data for slot " + (slot == null ? -1 : slot.getIndex()) + " dropped before the main screen");
	}

	@Override
	public Page getCurrentPage() {
		return null;
	}

	@Override
	public PageController getController() {
		return null;
	}

	/**
	 * The jump goes to the activity's handler as message 8.
	 */
	@Override
	public void dispatchRequest(GotoFrameAction action) {
		sendActionMessage(action);
	}

	/**
	 * Action 4 is the back key: the splash closes.
	 */
	@Override
	public void onAction(int action) {
		if (action == 4 && activity != null) {
			activity.finish();
		}
	}

	@Override
	public void onResume() {
		notifyRefresh();
	}

	@Override
	public void onPause() {
		hideSoftInput();
	}

	@Override
	public void release() {
		clearDataListener();
		pageObserver = null;
	}

	@Override
	public void setPageObserver(PageObserver observer) {
		this.pageObserver = observer;
	}

	@Override
	public void handleAction(int actionId, StockItem stockItem) {
		showText(stockItem);
	}

	@Override
	public void handleRequest(int requestId, StockItem stockItem) {
		showText(stockItem);
	}

	/**
	 * A dialog the session asks for is shown as a toast of its text.
	 */
	private void showText(StockItem stockItem) {
		if (stockItem != null) {
			showToast(stockItem.name, true, false);
		}
	}

	@Override
	public void onLoad() {
		notifyUpdate();
	}
}
