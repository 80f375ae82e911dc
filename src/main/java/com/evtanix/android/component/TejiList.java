/*
 * A list page whose rows carry an action id; tapping a row routes that id to a middleware action.
 * onItemClick first stops guests with a login dialog, then switches on the action: sharing builds
 * an '@'-joined string for action 2781, the switch rows set the application's data level before
 * their request, buy and sell go through mapActionToFunctionId, and other groups share fixed page
 * numbers. actionPermissionTable, findPermissionBit and isPermissionGranted map an action to a
 * position in the user's permission-flag string. onForeground loads CodeNameManager if needed, and
 * onRemove clears the adapter.
 */
package com.evtanix.android.component;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import com.evtanix.android.view.CustomShowTypeList;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import unnamed.ActionRequest;
import unnamed.ActionRequest2;
import unnamed.BridgeMessage;
import unnamed.CodeNameManager;
import unnamed.ConfigManager;
import unnamed.ListItemData;
import unnamed.LoginManager;
import unnamed.PageComponent;
import unnamed.SubStateMessage;
import unnamed.ToastUtil;
import unnamed.UserInfo;

public class TejiList extends CustomShowTypeList implements PageComponent {

    /**
     * Data levels passed to HexinApplication.setDataLevel by the switch rows in onItemClick.
     */
    private static final int MODE_SIMPLE = 1;
    private static final int MODE_FULL = 3;
    /**
     * Row action ids compared with ListItemData.getActionId(); ITEM_ACTION_QUERY and
     * ITEM_ACTION_QUERY_ALT share one value, so either name matches the same rows.
     */
    public static final int ITEM_ACTION_NONE = 0x0000FDFD;
    public static final int ITEM_ACTION_BUY = 0x0000FDFE;
    public static final int ITEM_ACTION_SELL = 0x0000FDFF;
    public static final int ITEM_ACTION_TRADE_A = 0x0000FE01;
    public static final int ITEM_ACTION_TRADE_B = 0x0000FE02;
    public static final int ITEM_ACTION_TRADE_C = 0x0000FE03;
    public static final int ITEM_ACTION_TRADE_D = 0x0000FE04;
    public static final int ITEM_ACTION_SWITCH_THREE = 0x0000FE05;
    public static final int ITEM_ACTION_SWITCH_ONE = 0x0000FE06;
    public static final int ITEM_ACTION_SHARE = 0x0000FE0B;
    public static final int ITEM_ACTION_QUERY = 0x0000FE20;
    public static final int ITEM_ACTION_DETAIL = 0x0000FE13;
    public static final int ITEM_ACTION_SKIP = 0x0000FE1F;
    public static final int ITEM_ACTION_QUERY_ALT = 0x0000FE20;

    /**
     * Each row pairs an action id (the values of ITEM_ACTION_BUY, SELL, SWITCH_THREE and
     * SWITCH_ONE) with the index of its flag in the permission string.
     */
    public static final int[][] actionPermissionTable = {
            { 0x0000FDFE, 13 }, // 买入权限为：13
            { 0x0000FDFF, 13 }, // 卖出权限为：13
            { 0x0000FE05, 12 }, // 切换为三档权限为：12
            { 0x0000FE06, 12 }, // 切换为一档权限为：12
    };
    public static int findPermissionBit(int action) {
        // Linear search returning the first match; an action not in the table gives 0, which
        // isPermissionGranted then checks as flag position 0.
        int len = actionPermissionTable.length;
        int result = 0;
        for (int i = 0; i < len; ++i) {
            if (actionPermissionTable[i][0] == action) {
                result = actionPermissionTable[i][1];
                break;
            }
        }
        return result;
    }

    public TejiList(Context context) {
        super(context);
        initialize();
    }

    public TejiList(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public TejiList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

    @Override
    public int OnNotifyProcess(String type) {
        return 0;
    }

    public void initialize() {
    }

    private boolean showLoginDialog() {
        UserInfo userInfo = MiddlewareProxy.getUserInfo();
        if (userInfo == null || userInfo.isTemporaryUser()) {
            // Guests and temporary users get a confirm dialog whose positive button starts login
            // and whose negative button only closes it; returning true tells the caller to stop.
            new AlertDialog.Builder(getContext()).setTitle(R.string.dialog_login_title).setMessage(R.string.dialog_login_message)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 登录
                            LoginManager.getInstance().gotoLogin();
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            }).create().show();
            return true;
        }
        return false;
    }

    /**
     * 检查该操作对应的权限位是否为1
     *
     * @return
     */
    public boolean isPermissionGranted(int action) {
        UserInfo userInfo = MiddlewareProxy.getUserInfo();
        // Example: ITEM_ACTION_BUY maps to 13, so the flags need at least 14 characters with '1'
        // at position 13; a missing user or empty flag string yields false.
        String text = (userInfo != null) ? userInfo.getPermissionFlags() : null;
        int len = (text != null) ? text.length() : 0;
        int index = findPermissionBit(action);
        boolean result = (len != 0 && index < len && text.charAt(index) == '1');
        return result;
    }
    public String getToastTip() {
        UserInfo userInfo = MiddlewareProxy.getUserInfo();
        boolean isGuest = (userInfo == null || userInfo.isTemporaryUser());
        // Only guests get a tip, read from config key "319"; a signed-in user gets null, which
        // onItemClick takes as leave to continue.
        if (isGuest || (userInfo == null || userInfo.isTemporaryUser())) {
            String content = ConfigManager.getInstance().getConfig().getString("319");
            return content;
        } else {
            return null;
        }
    }

    public int mapActionToFunctionId(int action) {
        int screenID = 0;
        // Only buy, sell and the query id have target functions; any other action returns 0.
        switch (action) {
            case ITEM_ACTION_BUY:
                screenID = 0x000008C7;
                break;
            case ITEM_ACTION_SELL:
                screenID = 0x000008C6;
                break;
            case ITEM_ACTION_QUERY_ALT:
                screenID = 0x00000AE1;
                break;
        }
        return screenID;
    }

    @Override
    public void onForeground() {
        // Loads the shared code-name table only when it is not loaded yet, so returning to the
        // page does not reload it.
        CodeNameManager manager = CodeNameManager.getInstance();
        if (!manager.isLoaded()) {
            manager.load();
        }
    }

    @Override public void parseRuntimeParam(BridgeMessage paramBridgeMessage) {}

    @Override public void onPageFinishInflate() {}

    @Override public void onActivity() {}

    @Override public void onBackground() {}

    @Override public void lock() {}

    @Override public void unlock() {}

    @Override
    public void onRemove() {
        // The inherited adapter is dropped and the list is given null, so it holds no rows after
        // removal.
        if (adapter != null) {
            adapter = null;
        }
        this.setAdapter(adapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The parent handles the click first; the row's action id then selects the branch.
        super.onItemClick(parent, view, position, id);
        ListItemData data = (ListItemData) adapter.getItem(position);
        int action = data.getActionId();
        // Title label state is cleared before the login check, so it is reset even when a guest is
        // stopped.
        MiddlewareProxy.saveTitleLabelListStruct(null);
       // Guests are stopped here for every action, including ones without a permission bit.
       if (showLoginDialog()) {
            return;
        }
        switch (action) {
            case ITEM_ACTION_SHARE:
                String code = data.getCode();
                String stockName = data.getName();
                String stockMarket = data.getMarket();
                // Example: code "A^B", name "N", market "M" give "A&B@N@M". Message type 19 is the
                // same type TejiJCALWebView.parseRuntimeParam reads as an '@'-separated string;
                // the title passed is null.
                String shareInfo = code.replace('^', '&') + "@" + stockName + "@" + stockMarket;
                ActionRequest2 tq = new ActionRequest(1, 2781);
                String title = null;
                BridgeMessage runtimeParam = new SubStateMessage(19, title);
                runtimeParam.setData(shareInfo);
                tq.setParam(runtimeParam);
                MiddlewareProxy.executorAction(tq);
                break;
            case ITEM_ACTION_DETAIL:
                // Detail, switch and trade rows build an ActionRequest with the row's action id,
                // call execute() on it and then pass it to executorAction; only the page number
                // differs (2785, 2205, 2216, 2225, 2210).
                ActionRequest task7 = new ActionRequest(1, 2785, (byte) 1, action);
                task7.execute();
                MiddlewareProxy.executorAction(task7);
                break;
            case ITEM_ACTION_SWITCH_THREE:
                // The three-level switch sets MODE_FULL and sends its own 2205 request; the
                // one-level switch sets MODE_SIMPLE and falls through to the 2205 request shared
                // with TRADE_C and SKIP.
                HexinApplication.getInstance().setDataLevel(MODE_FULL);
                ActionRequest task4 = new ActionRequest(1, 2205, (byte) 1, action);
                task4.execute();
                MiddlewareProxy.executorAction(task4);
                break;
            case ITEM_ACTION_SWITCH_ONE:
                HexinApplication.getInstance().setDataLevel(MODE_SIMPLE);
                // 继续执行下面的跳转
            case ITEM_ACTION_TRADE_C:
            case ITEM_ACTION_SKIP:
                ActionRequest task2 = new ActionRequest(1, 2205, (byte) 1, action);
                task2.execute();
                MiddlewareProxy.executorAction(task2);
                break;
            case ITEM_ACTION_NONE:
            case ITEM_ACTION_TRADE_D:
            // The raw ids beside the named ones take the same 2216 route.
            case 65057:
            case 65058:
            case 65059:
            case 65060:
                ActionRequest task5 = new ActionRequest(1, 2216, (byte) 1, action);
                task5.execute();
                MiddlewareProxy.executorAction(task5);
                break;
            case ITEM_ACTION_BUY:
            case ITEM_ACTION_SELL:
                // For buy and sell a non-null tip marks a guest: it is shown as a toast and login
                // starts instead of the trade.
                String f = getToastTip();
                if (f != null) {
                    ToastUtil.makeText(getContext(), f, 2000, 0).show();
                    // 登录
                    LoginManager.getInstance().gotoLogin();
                    break;
                }
                // Otherwise the target comes from mapActionToFunctionId and the action id travels
                // as the request's int parameter.
                ActionRequest2 tq1 = new ActionRequest(1, mapActionToFunctionId(action));
                tq1.setIntParam(action);
                MiddlewareProxy.executorAction(tq1);
                break;
            case ITEM_ACTION_TRADE_B:
            // QUERY_ALT rows open page 2225 here; mapActionToFunctionId is not used for them.
            case ITEM_ACTION_QUERY_ALT:
                ActionRequest task3 = new ActionRequest(1, 2225, (byte) 1, action);
                task3.execute();
                MiddlewareProxy.executorAction(task3);
                break;
            case ITEM_ACTION_TRADE_A:
                ActionRequest task8 = new ActionRequest(1, 2210, (byte) 1, action);
                task8.execute();
                MiddlewareProxy.executorAction(task8);
                break;
            default:
                break;
        }
    }

}
