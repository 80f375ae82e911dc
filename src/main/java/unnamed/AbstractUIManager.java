/*
 * Base class for a screen's UI manager. Subclasses supply the current page, the controller and
 * request dispatch. This class builds the options menu from the page's menu entries, routes menu
 * clicks into page messages or middleware actions, and turns dialog, toast, progress and cookie
 * requests into Message objects. Those messages go to the handler given at construction or, for
 * dialogs, to the Hexin activity's postUiMessage; with no handler or a non-Hexin activity they are
 * dropped or reported as false. prepareMenu builds the menu that onOptionsItemSelected later
 * receives clicks from, and that method acts only while the current page still has the clicked
 * page id.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.evtanix.android.component.ad.ChannelAd;
import com.evtanix.android.service.update.AppUpgradeService;
import com.evtanix.android.service.update.EQSiteInfoBean;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.TabWidget;
import com.evtanix.android.view.TitleBar;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.LandscapeActivity;
import com.evtanix.plat.android.ParentActivity;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.Iterator;

public abstract class AbstractUIManager {
    public static int defaultMode = 6;

    public Activity activity;
    public DataListener dataListener;
    /**
     * Told of every cookie update by onCookieUpdated, whether it succeeded or not.
     */
    public CookieListener cookieListener;
    /**
     * Created in the constructor; if setMenuHelper later sets it to null, prepareMenu returns -1.
     */
    public MenuHelper menuHelper;
    /**
     * Target of the toast, progress, cookie-url and notification messages; each sender checks it
     * for null and drops the message when it is missing.
     */
    public Handler handler;


    public AbstractUIManager(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
        menuHelper = new MenuHelper();
    }

    public abstract boolean canHandle(int pageId);

    /**
     * Returns the current page's id, or -1 when there is no page or no MenuHelper. For a Hexin
     * activity it first resets navigation and reports the page as shown. The menu is only touched
     * when the activity is a ParentActivity that has one.
     */
    public int prepareMenu(int pageId) {
        Menu menu;
        if (activity instanceof ParentActivity) {
            menu = ((ParentActivity) activity).getMenu();
        } else {
            menu = null;
        }
        Page page = this.getCurrentPage();
        if (page == null) {
            return -1;
        }
        int currentId = page.getId();
        if (activity instanceof Hexin) {
            ((Hexin) activity).resetNavigation();
            ((Hexin) activity).onPageShown(currentId);
        } else {
            boolean isLandscape = activity instanceof LandscapeActivity;
        }
        MenuHelper helper = this.menuHelper;
        if (helper == null) {
            return -1;
        }
        // The menu is cleared and rebuilt only when the helper reports it out of date for this
        // page id; the helper is then refreshed with that page and menu.
        if (menu != null && !helper.isUpToDate(currentId, menu)) {
            this.buildMenu(page, menu);
            this.menuHelper.refresh(page, menu);
        }
        return currentId;
    }

    /**
     * Refreshes the helper after a click changes state, such as adding or deleting a self code;
     * unlike prepareMenu, it passes a null menu when the activity is not a ParentActivity.
     */
    private void updateMenu() {
        Menu menu = activity instanceof ParentActivity ? ((ParentActivity) activity).getMenu() : null;
        Page page = this.getCurrentPage();
        menuHelper.refresh(page, menu);
    }

    public void clearDataListener() {
        this.dataListener = null;
    }

    public abstract void onDataReceived(StockSlot slot);

    /**
     * Clears the menu and adds the page's entries in order. A MenuItemData becomes a group-1 item;
     * any other entry is cast to GroupItem and becomes a submenu, whose children count their own
     * order from 0. Icons come from the entry's second string, parsed as an int with a default of
     * 0, and 0 means no icon.
     */
    private void buildMenu(Page page, Menu menu) {
        menu.clear();
        Iterator entries = page.getMenuItems();
        // A page without entries leaves the menu empty, because it was cleared first.
        if (entries == null) {
            return;
        }

        int order = 0;
        while (entries.hasNext()) {
            int iconId = 0;
            MenuItem item = null;
            StringPair entry = (StringPair) entries.next();
            iconId = ResourceUtil.parseInt(entry.getSecond(), 0);
            if (entry instanceof MenuItemData) {
                MenuItemData itemData = (MenuItemData) entry;
                item = menu.add(1, itemData.getId(), order, itemData.getTitle());
                // Only plain items advance order; submenus are added without an order value.
                ++order;

                if (iconId != 0) {
                    item.setIcon(iconId);
                    // Action-bar placement is set only when the item has an icon and the API level
                    // is 14 or above; otherwise the item keeps just its icon.
                    if (Build.VERSION.SDK_INT >= 14) {
                        // 按菜单项配置决定在ActionBar中的显示方式
                        byte showAsAction;
                        // The flags are checked in priority order, so an item marked both always
                        // and if-room gets 2. The values equal MenuItem's SHOW_AS_ACTION_ALWAYS
                        // (2), IF_ROOM (1), NEVER (0) and WITH_TEXT (4). An item with no flag
                        // falls back to if-room.
                        if (itemData.isShowAlways()) {
                            showAsAction = 2;
                        } else if (itemData.isShowIfRoom()) {
                            showAsAction = 1;
                        } else if (itemData.isShowNever()) {
                            showAsAction = 0;
                        } else if (itemData.isShowWithText()) {
                            showAsAction = 4;
                        } else {
                            showAsAction = 1;
                        }

                        item.setShowAsAction(showAsAction);
                    }
                }
            } else {
                GroupItem group = (GroupItem) entry;
                SubMenu subMenu = menu.addSubMenu(group.getTitle());
                if (iconId != 0) {
                    subMenu.setIcon(iconId);
                }

                Iterator children = group.getItems();
                int childOrder = 0;

                while (children.hasNext()) {
                    // Every child must be a MenuItemData, or the cast throws.
                    MenuItemData child = (MenuItemData) children.next();
                    MenuItem childItem = subMenu.add(1, child.getId(), childOrder, child.getTitle());
                    int childIconId = ResourceUtil.parseInt(child.getSecond(), 0);
                    // The child icon is set only when the child names its own icon id.
                    if (childIconId != 0) {
                        childItem.setIcon(childIconId);
                    }
                    ++childOrder;
                }
            }
        }

    }

    /**
     * Closes the menu when there is one. Typed items then go to handleActionByType and the rest to
     * dispatchSimpleAction. A NullPointerException anywhere on that path is printed and swallowed,
     * so it does not propagate out of the click.
     */
    private void dispatchMenuItemClick(final Page page, final MenuItemData itemData) {
        final boolean typedAction = itemData.isTypedAction();
        Menu menu = null;
        try {
            if (activity instanceof ParentActivity) {
                menu = ((ParentActivity) activity).getMenu();
            }
            if (menu != null) {
                menu.close();
            }

            if (typedAction) {
                this.handleActionByType(page, itemData);
            } else {
                this.dispatchSimpleAction(page, itemData);
            }

        } catch (NullPointerException e) {
            e.printStackTrace();
        }

    }

    /**
     * Hands the click to the page itself as a BridgeMessage of type 30 that carries the item id
     * and param, then refreshes the menu helper.
     */
    private void dispatchSimpleAction(Page page, MenuItemData itemData) {
        PageParams params = new PageParams(itemData.getId(), itemData.getParam());
        BridgeMessage message = new BridgeMessage(30, params);
        page.onMessage(message);
        this.updateMenu();
    }

    /**
     * Type 3 opens trading frames for the page's stock, type 5 jumps to the item's frame, and type
     * 6 edits self-code list 1254 or opens frame 2104; any other type does nothing.
     */
    private void handleActionByType(final Page page, final MenuItemData itemData) {
        int actionType = itemData.getActionType();

        switch (actionType) {
            case 3:
                String stockName = page.getStockName();
                String stockCode = page.getStockCode();
                // Items 6029 and 6030 take the same path and differ only in the target frame (2682
                // or 2604) and in the pending trade type (0 or 1) stored when no account is
                // present.
                if (itemData.getId() == 6029) {
                    RuntimeDataManager dataManager = MiddlewareProxy.getmRuntimeDataManager();
                    String account = MiddlewareProxy.getCurrentAccount();
                    // The trade frame opens directly only when both the runtime data manager and a
                    // current account exist.
                    if (dataManager != null && account != null) {
                        // Both branches attach the same SubStateMessage(21, order). They differ in
                        // the action: GotoFrameAction(0, frame), or an ActionCommand routed
                        // through TradePageIds.getTradePageId().
                        if (HexinUtils.isSdkUserForIceCream()) {
                            ActionRequest2 action = new GotoFrameAction(0, 2682);
                            StockOrderRequest order = new StockOrderRequest(stockName, stockCode);
                            action.setParam(new SubStateMessage(21, order));
                            MiddlewareProxy.executorAction(action);
                        } else {
                            ActionRequest2 action = new ActionCommand(1, TradePageIds.getTradePageId(), 2682);
                            StockOrderRequest order = new StockOrderRequest(stockName, stockCode);
                            action.setParam(new SubStateMessage(21, order));
                            MiddlewareProxy.executorAction(action);
                        }
                    } else {
                        // 未登录交易账户时先记下待交易的股票，再跳转登录
                        if (dataManager != null) {
                            dataManager.setPendingTradeType(0);
                            dataManager.setPendingStock(new StockItem(stockName, stockCode));
                        }

                        // Frame 2602 opens even when the data manager is null; in that case no
                        // pending stock is remembered.
                        MiddlewareProxy.executorAction(new GotoFrameAction(1, 2602));
                    }
                } else if (itemData.getId() == 6030) {
                    RuntimeDataManager dataManager = MiddlewareProxy.getmRuntimeDataManager();
                    String account = MiddlewareProxy.getCurrentAccount();
                    if (dataManager != null && account != null) {
                        if (HexinUtils.isSdkUserForIceCream()) {
                            ActionRequest2 action = new GotoFrameAction(0, 2604);
                            StockOrderRequest order = new StockOrderRequest(stockName, stockCode);
                            action.setParam(new SubStateMessage(21, order));
                            MiddlewareProxy.executorAction(action);
                        } else {
                            ActionRequest2 action = new ActionCommand(1, TradePageIds.getTradePageId(), 2604);
                            StockOrderRequest order = new StockOrderRequest(stockName, stockCode);
                            action.setParam(new SubStateMessage(21, order));
                            MiddlewareProxy.executorAction(action);
                        }
                    } else {
                        if (dataManager != null) {
                            dataManager.setPendingTradeType(1);
                            dataManager.setPendingStock(new StockItem(stockName, stockCode));
                        }

                        MiddlewareProxy.executorAction(new GotoFrameAction(1, 2602));
                    }
                } else if (itemData.getId() == 6015) {
                    ActionRequest2 action = new GotoFrameAction(1, 2214);
                    StockOrderRequest order = new StockOrderRequest(stockName, stockCode);
                    order.setFrameIds(2214, 2218);
                    action.setParam(new SubStateMessage(21, order));
                    MiddlewareProxy.executorAction(action);
                }
                break;
            // Stock info is attached only when the page has a stock code. The action goes through
            // the subclass's dispatchRequest rather than MiddlewareProxy.
            case 5:
                GotoFrameAction frameAction = new GotoFrameAction(1, itemData.getFrameId());
                if (page.getStockCode() != null) {
                    StockItem stock = new StockItem(page.getStockName(), page.getStockCode());
                    CommonMessage message = new SubStateMessage(1, stock);
                    message.prepare();
                    frameAction.setParam(message);
                }

                this.dispatchRequest(frameAction);
                break;
            case 6:
                String name = page.getStockName();
                String code = page.getStockCode();
                String marketId = page.getMarketId();
                // 6000 adds and 6019 deletes the page's stock, and each refreshes the menu helper
                // afterwards.
                if (itemData.getId() == 6000) {
                    MiddlewareProxy.addSelfcode(-1, 1254, code, name, marketId);
                    this.updateMenu();
                } else if (itemData.getId() == 6019) {
                    MiddlewareProxy.deleteSelfcode(-1, 1254, code, marketId);
                    this.updateMenu();
                } else if (itemData.getId() == 6097) {
                    // A missing or temporary user is sent to an activity with SubStateMessage(25).
                    // Any other user gets frame 2104, unless the market check blocks the stock.
                    if (MiddlewareProxy.getUserInfo() != null && !MiddlewareProxy.getUserInfo().isTemporaryUser()) {
                        String stockMarket = MiddlewareProxy.getStockMarket(code);
                        // The toast needs both name and code to be non-null; if either is null,
                        // frame 2104 opens without the market check.
                        if (name != null && code != null && !HexinUtils.isCanAddToStockWarning(stockMarket)) {
                            this.showToast(activity.getString(R.string.price_warning_notice17), false, false);
                        } else {
                            ActionRequest2 action = new GotoFrameAction(1, 2104);
                            StockItem stock = new StockItem(name, code);
                            CommonMessage message = new SubStateMessage(1, stock);
                            message.prepare();
                            action.setParam(message);
                            MiddlewareProxy.executorAction(action);
                        }
                    } else {
                        CommonMessage loginMessage = null;
                        loginMessage = new SubStateMessage(25, null);
                        ActionRequest2 action = new GotoActivityAction(1, 0, false);
                        action.setParam(new SubStateMessage(25, null));
                        MiddlewareProxy.executorAction(action);
                    }
                }

                return;
            default:
                break;
        }

    }

    /**
     * Called only after a successful cookie update. Non-temporary users trigger the channel ad
     * jump, and a pending self-code sync flag is cleared along with its data. The log line runs
     * before the flag is cleared, so it records true.
     */
    private void syncUserState() {
        if (!MiddlewareProxy.isUserInfoTemp()) {
            ChannelAd.getInstance().doJump();
        }

        RuntimeDataManager dataManager = MiddlewareProxy.getmRuntimeDataManager();
        if (dataManager != null && dataManager.needSyncSelfCode()) {
            if (MiddlewareProxy.isThirdUser() && MiddlewareProxy.isNewThirdUser()) {
                AmLog.logInfo("AM_LOGIN", "SelfListSyncManager syncSelfCode =" + dataManager.needSyncSelfCode());
            }

            dataManager.setNeedSyncSelfCode(false);
            dataManager.setSyncSelfCodeData((String) null);
        }
    }

    /**
     * Ignores the click unless the current page still has the given id. The page's component
     * container gets the first chance at the item, and this method acts only when the container
     * does not handle it or there is no container.
     */
    public void onOptionsItemSelected(int pageId, MenuItem menuItem) {
        Page page = this.getCurrentPage();
        if (page != null && page.getId() == pageId) {
            int itemId = menuItem.getItemId();
            boolean handled = false;
            BaseComponentContainer container = page.getComponentContainer();
            // 16908332 is android.R.id.home, the action-bar home button; it hides the keyboard and
            // executes a StockFunctionRequest(1).
            if (itemId == 16908332) {
                // handled is always false here, so the test reduces to: there is no container, or
                // the container returned false.
                if ((container != null) && !container.onMenuItemSelected(menuItem) || (container == null && !handled)) {
                    this.hideSoftInput();
                    StockFunctionRequest backRequest = new StockFunctionRequest(1);
                    MiddlewareProxy.executorAction(backRequest);
                }
            } else if ((container != null) && !container.onMenuItemSelected(menuItem) || (container == null && !handled)) {
                // Ids that the page does not know, where findMenuItem returns null, are ignored.
                MenuItemData itemData = page.findMenuItem(itemId);
                if (itemData != null) {
                    this.hideSoftInput();
                    this.dispatchMenuItemClick(page, itemData);
                }
            }

        }
    }

    public abstract Page getCurrentPage();

    public abstract PageController getController();

    public abstract void dispatchRequest(GotoFrameAction action);

    /**
     * True only for ids 3004 through 3009 inclusive; for example, 3006 gives true and 3010 gives
     * false.
     */
    public boolean isSpecialId(int id) {
        boolean special;
        switch (id) {
            case 3004:
            case 3005:
            case 3006:
            case 3007:
            case 3008:
            case 3009:
                special = true;
                break;

            default:
                special = false;
        }

        return special;
    }

    public void setCookieListener(CookieListener listener) {
        this.cookieListener = listener;
    }

    /**
     * The listener hears about both outcomes, but only a success leads to syncUserState.
     */
    public void onCookieUpdated(boolean success, String cookie) {
        if (this.cookieListener != null) {
            this.cookieListener.cookieUpdated(success, cookie);
        }

        if (success) {
            this.syncUserState();
        }

    }

    /**
     * Sends code 12 with the url under zixunCookieUrl in the message's data bundle, not in obj.
     */
    public void sendCookieUrl(String url) {
        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putString("zixunCookieUrl", url);
        message.setData(bundle);
        message.what = 12;
        if (this.handler != null) {
            this.handler.sendMessage(message);
        }

    }

    /**
     * Uses code 14, the same code that dismissProgressBar sends.
     */
    public void notifyChanged() {
        Message message = new Message();
        message.what = 14;
        if (this.handler != null) {
            this.handler.sendMessage(message);
        }

    }

    /**
     * Sends code 50 through Message.obtain, which takes a message from the pool, while the other
     * senders construct new ones.
     */
    public void notifyUpdate() {
        if (this.handler != null) {
            Message.obtain(this.handler, 50).sendToTarget();
        }

    }

    /**
     * Delivers synchronously to the current page without a null check, so a current page must
     * exist.
     */
    public void sendRequest(BridgeMessage message) {
        this.getCurrentPage().onMessage(message);
    }

    /**
     * Sends code 15 with no payload.
     */
    public void notifyRefresh() {
        Message message = new Message();
        message.what = 15;
        if (handler != null) {
            handler.sendMessage(message);
        }

    }


    /**
     * Builds a code-25 message whose obj is a bundle holding the push title string, the body, the
     * int database id and the type, then posts it through the Hexin activity with 2. Any other
     * activity gets false and nothing is posted. The enter log is written before that check, and
     * the show log only when posting.
     */
    public boolean showPushDialog(String body, int messageId, String pushType) {
        if (AmLog.isLoggingActive()) {
            AmLog.logToServer("push", -1, -1, -1, "AbstractUIManager_showPushDialog:null:info=messageId=" + messageId + ",message=" + body + "_enter");
        }

        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putString("pushDialogTitle", this.getActivity().getString(R.string.push_dialog_title));
        bundle.putString("pushDialogBody", body);
        bundle.putInt("push_db_id", messageId);
        bundle.putString("pushType", pushType);
        message.obj = bundle;
        message.what = 25;
        if (this.activity instanceof Hexin) {
            if (AmLog.isLoggingActive()) {
                AmLog.logToServer("push", -1, -1, -1, "AbstractUIManager_showPushDialog:null:info=messageId=" + messageId + ",message=" + body + "_show");
            }

            ((Hexin) this.activity).postUiMessage(message, 2);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Sends code 38, posted with 0; the bundle holds no title or id.
     */
    public boolean showPushDialogBody(String body, String pushType) {
        if (this.activity instanceof Hexin) {
            Message message = new Message();
            message.what = 38;
            Bundle bundle = new Bundle();
            bundle.putString("pushDialogBody", body);
            bundle.putString("pushType", pushType);
            message.obj = bundle;
            ((Hexin) this.activity).postUiMessage(message, 0);
            return true;
        } else {
            return false;
        }
    }

    /**
     * On devices that DeviceTypeUtil flags, the notice appears only when the runtime data manager
     * exists and allows it; otherwise the method returns false. Unlike showPushDialog, the title
     * is fixed and the id is stored as a string; the message uses code 34 and is posted with 4.
     */
    public boolean showWinNoticeDialog(String body, String messageId, String pushType) {
        if (AmLog.isLoggingActive()) {
            AmLog.logToServer("push", -1, -1, -1, "AbstractUIManager_showPushDialog:null:info=messageId=" + messageId + ",message=" + body + "_enter");
        }

        if (DeviceTypeUtil.isSpecialDevice(activity)) {
            RuntimeDataManager dataManager = MiddlewareProxy.getmRuntimeDataManager();
            if (dataManager == null || !dataManager.isWinNoticeAllowed()) {
                return false;
            }
        }

        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putString("pushDialogTitle", "中签提醒");
        bundle.putString("pushDialogBody", body);
        bundle.putString("push_db_id", messageId);
        bundle.putString("pushType", pushType);
        message.obj = bundle;
        message.what = 34;
        if (this.activity instanceof Hexin) {
            if (AmLog.isLoggingActive()) {
                AmLog.logToServer("push", -1, -1, -1, "AbstractUIManager_showPushDialog:null:info=messageId=" + messageId + ",message=" + body + "_show");
            }

            ((Hexin) this.activity).postUiMessage(message, 4);
            return true;
        } else {
            return false;
        }
    }

    /**
     * A null body or one starting with "@" is dropped, but an empty body is still sent, unlike in
     * showTipDialogWithType. The title key is left out when the title is null. Nothing happens for
     * a non-Hexin activity, and the caller is not told.
     */
    public void showTipDialog(String title, String body) {
        if (body != null && !body.startsWith("@")) {
            Message message = new Message();
            Bundle bundle = new Bundle();
            if (title != null) {
                bundle.putString("tipDialogTitle", title);
            }

            bundle.putString("tipDialogBody", body);
            message.obj = bundle;
            message.what = 10;
            if (this.activity instanceof Hexin) {
                ((Hexin) this.activity).postUiMessage(message, 0);
            }

        }
    }

    /**
     * Shows the new-stock reminder (NewStockReminderDialog, its own title, 稍后再说 and 一键打新) with the
     * stocks a line each; false when there is no main activity to show it in.
     */
    public boolean showIpoRemindDialog(String title, String body) {
        if (!(this.activity instanceof Hexin)) {
            return false;
        }
        final Activity hexin = this.activity;
        // Newlines become <br>; for example, "A\nB" turns into "A<br>B".
        final String content = body == null ? null : body.replace("\n", "<br>");
        // runOnUiThread runs the block at once when called on the UI thread and otherwise posts it
        // there.
        hexin.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new NewStockReminderDialog(content, hexin).show();
            }
        });
        return true;
    }

    /**
     * The type picks both the message code and the postUiMessage argument. Types 39 and 29 keep
     * their own code, and any other type uses code 10 but is still passed as the post argument;
     * for example, type 5 sends code 10 posted with 5.
     */
    public void showTipDialogWithType(String title, String body, int type) {
        if (body != null && !body.startsWith("@") && !"".equals(body)) {
            Message message = new Message();
            Bundle bundle = new Bundle();
            if (title != null) {
                bundle.putString("tipDialogTitle", title);
            }

            bundle.putString("tipDialogBody", body);
            message.obj = bundle;
            if (type == 39) {
                message.what = 39;
            } else if (type == 29) {
                message.what = 29;
            } else {
                message.what = 10;
            }

            if (this.activity instanceof Hexin) {
                ((Hexin) this.activity).postUiMessage(message, type);
            }

        }
    }

    /**
     * Does nothing without a cancel listener, which travels as obj. The body goes in the data
     * bundle under the key progressDialigBody, and the message uses code 13.
     */
    public void showProgressDialog(DialogInterface.OnCancelListener cancelListener, String title, String body) {
        if (cancelListener != null) {
            Message message = new Message();
            message.obj = cancelListener;
            Bundle bundle = new Bundle();
            bundle.putString("progressDialigBody", body);
            message.setData(bundle);
            message.what = 13;
            if (this.handler != null) {
                this.handler.sendMessage(message);
            }

        }
    }

    /** Closes the progress dialog that showProgressDialog opened. */
    public void dismissProgressBar() {
        if (this.handler != null) {
            this.handler.sendEmptyMessage(14);
        }
    }

    /**
     * Sends code 2; the length and center flags travel in the bundle in obj.
     */
    public void showToast(String body, boolean lengthShort, boolean inCenter) {
        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putString("toastBody", body);
        bundle.putBoolean("toastLengthShort", lengthShort);
        bundle.putBoolean("toastInCenter", inCenter);
        message.obj = bundle;
        message.what = 2;
        if (this.handler != null) {
            this.handler.sendMessage(message);
        }

    }

    /**
     * Uses the same bundle as showToast but code 9, so the handler tells the two apart by code
     * while the inCenter flag still travels along.
     */
    public void showCenterToast(String body, boolean lengthShort, boolean inCenter) {
        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putString("toastBody", body);
        bundle.putBoolean("toastLengthShort", lengthShort);
        bundle.putBoolean("toastInCenter", inCenter);
        message.obj = bundle;
        message.what = 9;
        if (this.handler != null) {
            this.handler.sendMessage(message);
        }

    }

    /**
     * Acts only when AmLog is enabled and the error is non-empty; for example, "x" becomes the
     * toast text "严重异常:\n[x]". It reuses toast code 2 without the length and center flags.
     */
    public void showSevereError(String error) {
        if (AmLog.isEnabled() && error != null && error.length() > 0) {
            Message message = new Message();
            Bundle bundle = new Bundle();
            bundle.putString("toastBody", "严重异常:\n[" + error + "]");
            message.obj = bundle;
            message.what = 2;
            if (this.handler != null) {
                this.handler.sendMessage(message);
            }

        }
    }

    /**
     * A null or empty title falls back to the push dialog title string. The message uses code 35
     * and is posted with 2, like showPushDialog; the method returns false for a non-Hexin
     * activity.
     */
    public boolean showXgtsDialog(String title, String body, String buttonName) {
        Message message = new Message();
        Bundle bundle = new Bundle();
        if (TextUtils.isEmpty(title)) {
            title = this.getActivity().getString(R.string.push_dialog_title);
        }

        bundle.putString("pushDialogTitle", title);
        bundle.putString("pushDialogBody", body);
        bundle.putString("xgts_btn_name", buttonName);
        message.obj = bundle;
        message.what = 35;
        if (this.activity instanceof Hexin) {
            ((Hexin) this.activity).postUiMessage(message, 2);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Defers the action to the handler's thread as obj with code 8 instead of dispatching it now.
     */
    public void sendActionMessage(GotoFrameAction action) {
        Message message = new Message();
        message.obj = action;
        message.what = 8;
        if (this.handler != null) {
            this.handler.sendMessage(message);
        }

    }

    /**
     * Opens the custom time set page (248), where a query's date range is chosen; a
     * TimeSetView's date asks for it.
     */
    public void r() {
        dispatchRequest(new GotoFrameAction(1, 248));
    }

    public Activity getActivity() {
        return this.activity;
    }

    /**
     * getActivity, getContext and getCurrentActivity all return the same activity field.
     */
    public Context getContext() {
        return this.activity;
    }

    public Activity getCurrentActivity() {
        return this.activity;
    }

    /**
     * The host the pages draw their bitmaps for: this manager, whose bitmap source is the current
     * theme.
     */
    public AbstractUIManager getUiHost() {
        return this;
    }

    public int getBitmapSource() {
        return ThemeManager.getCurrentTheme();
    }

    /** The title bar's setting: its back icon follows the current theme. */
    public AbstractUIManager getTitleBarSetting() {
        return this;
    }

    public int getBackIconParam() {
        return ThemeManager.getCurrentTheme();
    }

    public Handler getHandler() {
        return this.handler;
    }

    /**
     * getHandler, getMainHandler and getUiHandler all return the one handler given at
     * construction.
     */
    public Handler getMainHandler() {
        return this.handler;
    }

    public Handler getUiHandler() {
        return this.handler;
    }

    /**
     * Loads the url in the activity's hidden web view, as sendCookieUrl does; that view keeps no
     * cache of its own and loads the page afresh each time.
     */
    public void loadUrl(String url, boolean isSetCache, boolean isRefresh) {
        sendCookieUrl(url);
    }

    /**
     * Requires a non-null activity, because getSystemService is called on it first. It hides the
     * keyboard for the focused view and does nothing when no view has focus. HIDE_NOT_ALWAYS
     * leaves the keyboard up if the user forced it open.
     */
    public void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        Activity act = this.getActivity();
        if (imm != null && act != null) {
            View curView = act.getCurrentFocus();
            if (curView != null) {
                imm.hideSoftInputFromWindow(curView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }


    public abstract void init();

    public abstract void onAction(int action);

    /**
     * Empty hook that subclasses may override.
     */
    public void onPageChanged(int pageId) {
    }

    public abstract void onResume();

    public abstract void onPause();

    public abstract void release();

    public abstract void setPageObserver(PageObserver observer);

    public MenuHelper getMenuHelper() {
        return this.menuHelper;
    }

    /**
     * Null unless the activity is a Hexin; getTitleBar below follows the same rule.
     */
    public TabWidget getTabWidget() {
        return this.getActivity() instanceof Hexin ? ((Hexin) this.getActivity()).getTabWidget() : null;
    }

    /** What takes the back action for a page in front (a browser going back in its history): the title bar. */
    public TitleBar getBackActionHost() {
        return getTitleBar();
    }

    public TitleBar getTitleBar() {
        return this.getActivity() instanceof Hexin ? ((Hexin) this.getActivity()).getTitleBar() : null;
    }

    public void setMenuHelper(MenuHelper helper) {
        this.menuHelper = helper;
    }

    public void setDataListener(DataListener listener) {
        this.dataListener = listener;
    }

    /** Downloads the file of the site info (an app package) in the upgrade service. */
    public void startDownload(EQSiteInfoBean bean) {
        Activity activity = getActivity();
        // Does nothing when the activity or bean is null; the bean reaches the service as the
        // KEY_SITE_INFO extra.
        if (activity == null || bean == null) {
            return;
        }
        Intent intent = new Intent(activity, AppUpgradeService.class);
        intent.putExtra(AppUpgradeService.KEY_SITE_INFO, bean);
        activity.startService(intent);
    }

    /**
     * Sends code 27 with the bean under notifacation_id in the data bundle.
     */
    public void showSiteNotification(EQSiteInfoBean bean) {
        Message message = new Message();
        message.what = 27;
        Bundle bundle = new Bundle();
        bundle.putSerializable("notifacation_id", bean);
        message.setData(bundle);
        if (this.handler != null) {
            this.handler.sendMessage(message);
        }
    }


    /**
     * Empty hook that subclasses may override.
     */
    public void onCustomEvent(int pageId, String actionId, String extra, String data) {
    }

    public abstract void handleAction(int actionId, StockItem stockItem);

    public abstract void handleRequest(int requestId, StockItem stockItem);

    public abstract void onLoad();
}
