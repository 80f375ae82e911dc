/*
 * Routes each dispatched action request, by its action id, either to the current session
 * controller or to the activity layer. dispatchAction first offers the request to
 * RiskCheckManager, and a request it handles goes no further. Otherwise the options menu is
 * closed, JumpSdkManager is notified, statistics are recorded in handleNavigationState, and only
 * then does the id switch run. Frame requests in mode 1 that carry a stock pass through
 * resolveFrameId, which applies the entrust controller's bit resolution, then the fixed frame
 * mapping, then the XinSanBan check. Depending on the calling thread, the controller either pushes
 * the frame or receives it through notifyFrame.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.Hexin;
import com.evtanix.util.HexinUtils;

/**
 * Executes a dispatched action by performing the appropriate UI update.
 */
public class ActionExecutor implements ProtocolCodes {
    /**
     * Dispatch an action to the appropriate handler.
     * Routes actions to the currently active controller.
     */
    public static void dispatchAction(ActionRequest2 action) {
        // Let risk check manager intercept first
        RiskCheckManager riskManager = RiskCheckManager.getInstance();
        // A true result ends dispatch here, so intercepted requests get no menu close, no SDK
        // notification and no statistics.
        if (riskManager.handlePage(action)) {
            return;
        }

        // Close menu if open and notify SDK manager.
        closeMenuAndDispatch(action);

        // Handle navigation state tracking for statistics.
        handleNavigationState(action);

        int actionId = action.getActionId();

        // Get the currently active controller.
        Activity activity = null;
        BaseController currentController;
        // The controller is fetched once and used by every case below; ids that no case lists
        // still get the menu close, SDK notice and statistics done above.
        currentController = SessionController.getCurrentController();

        switch (actionId) {
            case 7501: {
                GotoFrameAction frameAction = (GotoFrameAction) action;
                // The action reports its own thread here: true pushes the frame directly, false
                // hands it to notifyFrame, whereas case 7510 checks the Looper instead.
                if (frameAction.isRunningInUiThread()) {
                    currentController.pushFrame(frameAction);
                } else {
                    currentController.notifyFrame(frameAction);
                }
                break;
            }
            case 7509: {
                currentController.onRefresh();
                break;
            }
            case 7504: {
                currentController.initViews();
                break;
            }
            case 7529: {
                // Only this case turns the download manager on before the update check; cases 7526
                // and 7522 run the same check without it.
                DownloadManager.getInstance().setEnabled(true);
                FileListManager frameController = currentController.getFrameController();
                frameController.checkUpdate();
                break;
            }
            case 7526:
                currentController.getFrameController().checkUpdate();
                break;
            case 7522: {
                currentController.getFrameController().checkUpdate();
                break;
            }
            case 7510: {
                ActionRequest actionRequest = (ActionRequest) action;
                // Only mode 1 goes through market-based frame resolution; any other mode keeps the
                // request's own frame id.
                int isHSGTream = actionRequest.getMode();
                int baseFrameId = actionRequest.getFrameId();
                int targetFrameId = baseFrameId;
                if (isHSGTream == 1) {
                    String marketId = actionRequest.getMarketId();
                    AmLog.logInfo(
                            "AM_HQ_TABLE",
                            "executorAction():marketId="
                                    + marketId);
                    BridgeMessage bridgeMessage = actionRequest.getMessage();
                    StockItem stockItem = null;
                    // Message types 1 and 21 carry a StockItem as data; any other type, or a null
                    // message, leaves stockItem null, so no stock lookup or attachStock happens.
                    if (bridgeMessage != null && (bridgeMessage.getType() == 1 || bridgeMessage.getType() == 21)) {
                        stockItem = (StockItem) bridgeMessage.getData();
                    }
                    if (HexinUtils.isMarketIdAvailable(marketId)) {
                        if (stockItem != null
                                && (!stockItem.hasName())) {
                            // The name is looked up in the local database by code and market; an
                            // empty result leaves the existing name untouched.
                            String stockName = MiddlewareProxy
                                    .getStockNameFromDB(stockItem.code,stockItem.marketId);
                            if (!TextUtils.isEmpty(stockName)) {
                                stockItem.name = stockName;
                            }
                            // A nameless stock on a frame that StatisticsUtil accepts is looked up
                            // first (attachStock); the frame opens when its lookup comes back.
                            if (TextUtils.isEmpty(stockItem.name) && StatisticsUtil.isValidFrame(baseFrameId)) {
                                actionRequest.attachStock(stockItem);
                                return;
                            }
                        }
                        // HK markets resolve their frame on the request itself; all others go
                        // through resolveFrameId, which also writes marketId into the stock and
                        // runs the XinSanBan check.
                        if (MiddlewareProxy.isHKMarket(marketId)) {
                            //hk
                            targetFrameId = actionRequest.resolveHkFrameId(marketId);
                        } else {
                            targetFrameId = resolveFrameId(actionRequest, marketId);
                        }
                    } else {
                        // With an unusable market id, a stock's market is looked up first
                        // (attachStock); without a stock the request goes on with its original frame id.
                        if (stockItem != null) {
                            actionRequest.attachStock(stockItem);
                            return;
                        }
                    }
                }
                // The resolved id is written back into the request, because the controller
                // receives the request object rather than the id.
                actionRequest.setFrameId(targetFrameId);
                // Comparing the current Looper with the main Looper picks the path: on the main
                // thread the frame is pushed at once, on any other thread notifyFrame is used.
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    currentController.pushFrame((ActionRequest) action);
                } else {
                    currentController.notifyFrame((ActionRequest) action);
                }

                break;
            }
            case 7502: {
                GotoActivityAction gotoAction = (GotoActivityAction) action;
                // Without a UI manager and its activity this case does nothing at all.
                if (MiddlewareProxy.getUiManager() != null) {
                    activity = MiddlewareProxy.getUiManager().getActivity();
                }
                if (activity != null) {
                    // Real-time data is stopped before the intent is built, so it stays stopped
                    // even when createIntent returns null and nothing is launched.
                    MiddlewareProxy.requestStopRealTimeData();
                    Intent intent = gotoAction.createIntent();
                    if (intent != null) {
                        // Use startActivity() or startActivityForResult() based on request code.
                        int requestCode = gotoAction.getRequestCode();
                        // A request code of 0 launches without expecting a result; any other
                        // value, e.g. 5, goes to startActivityForResult and comes back in the
                        // calling activity's onActivityResult.
                        if (requestCode == 0) {
                            activity.startActivity(intent);
                        } else {
                            activity.startActivityForResult(intent, requestCode);
                        }
                        // The slide animations are applied right after starting the activity,
                        // which is when overridePendingTransition takes effect.
                        new Object() {
                            public void overrideTransition(Activity target, int enterAnim, int exitAnim) {
                                target.overridePendingTransition(enterAnim, exitAnim);
                            }
                        }.overrideTransition(activity, com.evtanix.plat.android.R.anim.slide_in_up,
                                com.evtanix.plat.android.R.anim.slide_in_stay);
                    }
                }
                break;
            }

            case 7527: {
                // The page is reloaded before onRefresh runs, so the refresh acts on the reloaded
                // page.
                currentController.reloadCurrentPage();
                currentController.onRefresh();
                break;
            }
            case 7531: {
                AbstractUIManager uiManager = MiddlewareProxy.getUiManager();
                ActionRequest techTask = (ActionRequest) action;
                // The task is executed even when no UI manager exists; only the hand-off to the UI
                // manager depends on one.
                techTask.execute();
                if (uiManager != null) {
                    uiManager.dispatchRequest(techTask);
                }
                break;
            }
        }
    }

    /**
     * Close the menu if it's open and notify the SDK manager.
     */
    public static void closeMenuAndDispatch(ActionRequest2 action) {
        // Close options menu if open.
        Hexin hexin = null;
        // A missing UI manager or an activity of another type skips the menu close, but the SDK
        // manager is still notified below.
        AbstractUIManager uiManager = MiddlewareProxy.getUiManager();
        Activity activity = null;
        if (uiManager != null) {
            activity = uiManager.getActivity();
        }
        if (activity instanceof Hexin) {
            hexin = (Hexin) activity;
            if (hexin.getOptionsMenu() != null) {
                hexin.closeOptionsMenu();
            }
        }

        // Notify SDK manager.
        JumpSdkManager.getInstance().handleRequest(action);
    }

    /**
     * Handle statistics tracking for navigation.
     * Records return button and other navigation-related actions.
     */
    private static void handleNavigationState(ActionRequest2 action) {
        // Runs before the main switch, so a 7510 request that is later parked with attachStock is
        // still recorded.
        int actionId = action.getActionId();

        switch (actionId) {
            case 7504: {
                // Handle return button state.
                EventMessage eventMessage = StatisticsUtil.getEventMessage();
                // With no pending event message only the global state is set to 1; with one,
                // status 0 becomes 1 and is saved under is_fanhui, while any other status is left
                // unchanged.
                if (eventMessage == null) {
                    final int DEFAULT_STATE = 1;
                    StatisticsUtil.setState(DEFAULT_STATE);
                } else {
                    if (eventMessage.status == 0) {
                        final int BACK_ACTION = 1;
                        eventMessage.status = BACK_ACTION;
                        StatisticsUtil.saveString("is_fanhui",
                                String.valueOf(BACK_ACTION));
                    }
                }
                break;
            }
            case 7501:
            case 7502:
            case 7510: {
                StatisticsUtil.recordRequest(action);
                break;
            }
        }
    }

    /**
     * Resolve the appropriate frame ID based on market type.
     * Determines which frame to display based on market and request mode.
     */
    static int resolveFrameId(ActionRequest actionRequest, String marketId) {
        // Mode and message are read again from the request, so this does not depend on the
        // caller's checks: a mode other than 1, a null message, or a message type other than 1 or
        // 21 returns the request's frame id unchanged.
        BaseController frameController = SessionController.getCurrentController();
        int frameId = actionRequest.getFrameId();
        int requestMode = actionRequest.getMode();

        if (requestMode != 1) {
            return frameId;
        }

        // Get stock item from request message.
        final int REQUEST_TYPE_ADD_STOCK = 1;
        final int REQUEST_TYPE_EDIT_STOCK = 21;

        BridgeMessage message = actionRequest.getMessage();
        if (message == null) {
            return frameId;
        }
        int messageType = message.getType();

        if (messageType == REQUEST_TYPE_ADD_STOCK || messageType == REQUEST_TYPE_EDIT_STOCK) {
            StockItem stockItem = (StockItem) message.getData();
            // The stock is changed in place, with its marketId overwritten by the given one before
            // any frame lookup.
            stockItem.marketId = marketId;

            // Resolve frame for non-HK markets.
            if (marketId != null && !"".equals(marketId.trim())) {
                FrameGroupBitTable entrustController = frameController.getEntrustController();
                if (entrustController != null) {
                    // The entrust controller maps the frame id for the market; a blank market id
                    // or a missing controller keeps the current id.
                    frameId = entrustController.resolveBit(frameId, marketId);
                }
            }

            // Handle special market codes.
            if (StockCodeChecker.isHkMarket(stockItem.marketId)
                    && FrameGroupBitTable.isValidCode(stockItem.code)) {
                // Only stocks whose market passes StockCodeChecker.isHkMarket and whose code
                // passes FrameGroupBitTable.isValidCode get the fixed remapping.
                frameId = applySpecialMarketFrameMapping(frameId);
            }

            // Handle XinSanBan jump validation.
            frameId = validateXinSanBanJump(stockItem, frameId);
        }

        return frameId;
    }

    /**
     * Apply special market frame ID mapping.
     */
    private static int applySpecialMarketFrameMapping(int frameId) {
        final int FRAME_2210 = 2210;
        final int FRAME_2340 = 2340;
        final int FRAME_2223 = 2223;
        final int FRAME_2348 = 2348;
        final int FRAME_2224 = 2224;
        final int FRAME_2341 = 2341;
        final int FRAME_2225 = 2225;
        final int FRAME_2344 = 2344;
        final int FRAME_2226 = 2226;
        final int FRAME_2345 = 2345;

        // There are five fixed pairs, e.g. 2210 becomes 2340 and 2226 becomes 2345; any other id,
        // including an already mapped one such as 2340, comes back unchanged.
        switch (frameId) {
            case FRAME_2210:
                return FRAME_2340;
            case FRAME_2223:
                return FRAME_2348;
            case FRAME_2224:
                return FRAME_2341;
            case FRAME_2225:
                return FRAME_2344;
            case FRAME_2226:
                return FRAME_2345;
            default:
                return frameId;
        }
    }

    /**
     * Validate and potentially adjust frame ID for XinSanBan jump.
     */
    private static int validateXinSanBanJump(StockItem stockItem, int frameId) {
        // A result of 0 keeps the incoming id, so 2210 with result 0 stays 2210; any non-zero
        // result replaces it.
        int jumpResult = MiddlewareProxy.judgeXinSanBanJumpFrameId(stockItem, frameId);
        if (jumpResult != 0) {
            frameId = jumpResult;
        }
        return frameId;
    }

    @Override
    public int getStatus() {
        // Returns the constant -1, independent of any dispatched action.
        return -1;
    }
}
