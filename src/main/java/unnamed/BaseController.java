/*
 * Abstract base for a page controller. It holds public references to a set of helper and manager
 * objects and declares the lifecycle, dialog and request hooks that each concrete page must
 * implement. Only two methods have behavior here: reloadCurrentPage hands off to the
 * frame-controller field's startTask, and notifyFrame forwards a GotoFrameAction to the
 * data-provider field. Nothing in this class assigns the fields, so subclasses or callers must set
 * them before either concrete method is used.
 */
package unnamed;

import android.content.DialogInterface;

public abstract class BaseController {

    public ViewManager protocolHelper;
    public ViewHelper viewHelper;
    public OrientationJumpHandler dialogHelper;
    public GroupManager queryController;
    public GotoHelper gotoHelper;
    public ProtocolCache tradeService;
    public EntrustHandler pageController;
    public FileListManager frameController;



    public StockDatabaseService uiHelper;
    public RuntimeDataManager navigator;
    public FrameGroupBitTable entrustController;

    /**
     * The getter returns the field unchanged and there is no null test here, so frameController
     * must already be assigned when this runs.
     */
    public void reloadCurrentPage() {
        getFrameController().startTask();
    }

    public abstract void initViews();

    public abstract void bindData();

    public abstract void showDialog(int type, String title, String message);

    public abstract void showOptionDialog(int type, String title, String message);

    public abstract void showTipDialog(int type, String dontTipText, String okText, String cancelText);

    public abstract void showCancelableDialog(DialogInterface.OnCancelListener onCancelListener, String dontTipText, String okText);

    public abstract void showErrorCode(int errorCode);

    public abstract void showAlert(String title, String message);

    public abstract void clearView();

    public abstract void onRefresh();

    public abstract void pushFrame(GotoFrameAction gotoFrameAction);

    public abstract void onShow();

    public abstract void onHide();

    public abstract void recycle();

    public abstract void handleRequest(StockSlot request);

    public abstract void onLoad();

    /**
     * This is the target of notifyFrame; while it is null, navigation requests sent through
     * notifyFrame are dropped without any error.
     */
    public AbstractUIManager dataProvider;

    public ConfigFileManager manager;
    public CacheManager cache;
    public TechDataManager frameHandler;

    public StockNameCache settings;

    public ConfigFileManager getManager() {
        return manager;
    }

    public StockDatabaseService getUiHelper() {
        return uiHelper;
    }

    public EntrustHandler getPageController() {
        return pageController;
    }

    public FileListManager getFrameController() {
        return frameController;
    }

    public FrameGroupBitTable getEntrustController() {
        return entrustController;
    }

    public ViewManager getProtocolHelper() {
        return protocolHelper;
    }

    public ProtocolCache getTradeService() {
        return tradeService;
    }

    public GotoHelper getGotoHelper() {
        return gotoHelper;
    }

    public RuntimeDataManager getNavigator() {
        return navigator;
    }

    public OrientationJumpHandler getDialogHelper() {
        return dialogHelper;
    }

    public GroupManager getQueryController() {
        return queryController;
    }

    public AbstractUIManager getDataProvider() {
        return dataProvider;
    }

    /**
     * 页面可以发送跳转消息出去
     */
    public void notifyFrame(GotoFrameAction gotoFrameAction) {
        // A null dataProvider turns the call into a no-op rather than an exception, so a page can
        // call notifyFrame before the provider is attached.
        if (dataProvider != null) {
            dataProvider.sendActionMessage(gotoFrameAction);
        }
    }
}
