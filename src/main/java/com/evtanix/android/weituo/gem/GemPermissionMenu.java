/*
 * Menu list that gates one entry, the item whose frameId is 3281, behind permission data fetched
 * from the server. request sends a query tagged with this view's registry id, and receive wraps
 * each reply in a Message and passes it straight to MenuMessageHandler.handleMessage on the
 * calling thread. That handler sends control-struct replies to handleDetail and result messages to
 * handleError. handleDetail fills the flags, texts and permissionList and sets dataLoaded, which
 * onItemClick checks before letting any item through. Dialogs go through post so they open on the
 * view's UI thread.
 */
package com.evtanix.android.weituo.gem;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import com.evtanix.android.view.base.MenuListViewWeituo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;
import java.util.List;

import unnamed.CtrlStruct;
import unnamed.ServerDataClient;
import unnamed.DialogFactory;
import unnamed.TradeRequestBuilder;
import unnamed.ReceiverInstanceRegistry;
import unnamed.TradeRequestParams;
import unnamed.ResponseData;
import unnamed.ResultMessage;

/**
 * 权限菜单：点击开通项前先检查权限状态
 */
public class GemPermissionMenu extends MenuListViewWeituo implements ServerDataClient {

    /**
     * Function id and request type that request sends to ask for the permission data.
     */
    private final static int MENU_FUNC_ID = 3280;

    private final static int MENU_REQUEST_TYPE = 21661;

    private final static int MSG_TABLE = 1;

    private final static int MSG_DETAIL = 2;

    private final static int MSG_ERROR = 3;

    private final static int FIELD_PERMISSION_LIST = 36011;//字段:权限列表,字符串,格式如text*1|text*0

    private final static int FIELD_LOGIN_REQUIRED = 36012;

    private final static int FIELD_TRADE_REQUIRED = 36013;

    private final static int FIELD_HINT_MESSAGE = 36014;//字段:提示信息
    private final static int FIELD_DIALOG_MESSAGE = 36015;//字段:弹窗信息
    private final static int FIELD_NO_PERMISSION_MESSAGE = 36016;//字段:无权限提示信息

    private final static int FIELD_AUTH_MODE = 36017;

    private final static int FIELD_HELP_URL = 36018;

    /**
     * Values compared against authMode and each permission item's status; checkPermission also
     * takes them as its mode argument.
     */
    private final static int AUTH_REQUIRED = 1;

    private final static int AUTH_NONE = 0;

    private MenuMessageHandler messageHandler;

    /**
     * When handleDetail sets both this and tradeRequired to 1, onItemClick shows hintMessage
     * instead of opening the gated item.
     */
    private int loginRequired;

    private int tradeRequired;

    private String hintMessage;

    private String dialogMessage;

    private String noPermissionMessage;

    /**
     * Defaults to AUTH_REQUIRED through the parser's default argument; AUTH_NONE together with a
     * non-empty helpUrl makes the gated item only show helpUrl in a dialog.
     */
    private int authMode;

    private String helpUrl;

    /**
     * True only after handleDetail completes; handleError resets it, and while it is false
     * onItemClick swallows every click.
     */
    private boolean dataLoaded;

    public GemPermissionMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 判断是否符合权限
     */
    private boolean checkPermission(int i) {
        // With AUTH_REQUIRED the check passes as soon as any item has status 0, with AUTH_NONE as
        // soon as any has status 1; e.g. list a*1|b*0 passes AUTH_REQUIRED at b. If no item
        // matches, the mode picks dialogMessage or noPermissionMessage to show before returning
        // false, while an empty list returns false with no dialog.
        if (permissionList == null || permissionList.size() == 0) {
            return false;
        }
        for (int j = 0; j < permissionList.size(); j++) {
            MenuPermissionItem item = permissionList.get(j);
            if (i == AUTH_REQUIRED && item.status == AUTH_NONE) {
                return true;
            }
            if (i == AUTH_NONE && item.status == AUTH_REQUIRED) {
                return true;
            }
        }
        showDialog(i == AUTH_REQUIRED ? dialogMessage : noPermissionMessage);
        return false;
    }

    /**
     * Dispatches by msg.what and ignores any message whose obj is not of the expected type.
     */
    public class MenuMessageHandler extends Handler {

        private MenuMessageHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_TABLE:
                    if (msg.obj instanceof StuffTableStruct) {
                        handleTableData((StuffTableStruct) msg.obj);
                    }
                    break;
                case MSG_DETAIL:
                    if (msg.obj instanceof CtrlStruct) {
                        handleDetail((CtrlStruct) msg.obj);
                    }
                    break;
                case MSG_ERROR:
                    if (msg.obj instanceof ResultMessage) {
                        handleError((ResultMessage) msg.obj);
                    }
                    break;
            }
        }
    }

    /**
     * One parsed key*status pair from the permission list field.
     */
    public class MenuPermissionItem {

        public String key;

        public int status;

    }

    /**
     * Cleared and refilled by parsePermissionList on each detail reply; read by checkPermission.
     */
    public List<MenuPermissionItem> permissionList = new ArrayList<MenuPermissionItem>();

    private void handleTableData(StuffTableStruct stuffTableStruct) {

    }

    private void handleDetail(CtrlStruct ctrlStruct) {
        if (ctrlStruct == null) {
            return;
        }
        // Numeric fields fall back to the default passed to parseIntegerDefault; text fields are
        // stored as returned and may be null, and showAlertDialog skips empty ones.
        loginRequired = HexinUtils.parseIntegerDefault(ctrlStruct.getCtrlContent(FIELD_LOGIN_REQUIRED), 0);
        tradeRequired = HexinUtils.parseIntegerDefault(ctrlStruct.getCtrlContent(FIELD_TRADE_REQUIRED), 0);
        hintMessage = ctrlStruct.getCtrlContent(FIELD_HINT_MESSAGE);
        dialogMessage = ctrlStruct.getCtrlContent(FIELD_DIALOG_MESSAGE);
        noPermissionMessage = ctrlStruct.getCtrlContent(FIELD_NO_PERMISSION_MESSAGE);
        authMode = HexinUtils.parseIntegerDefault(ctrlStruct.getCtrlContent(FIELD_AUTH_MODE), AUTH_REQUIRED);
        helpUrl = ctrlStruct.getCtrlContent(FIELD_HELP_URL);
        parsePermissionList(ctrlStruct.getCtrlContent(FIELD_PERMISSION_LIST));
        // Set last, after every field and the list are in place.
        dataLoaded = true;
    }

    private void handleError(ResultMessage resultMessage) {
        if (resultMessage == null) {
            return;
        }
        // Shows the server's error text and blocks clicks again until a later detail reply
        // arrives.
        showDialog(resultMessage.getContent());
        dataLoaded = false;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Created here; receive dispatches through it, so it must exist before any reply is
        // delivered.
        messageHandler = new MenuMessageHandler();
    }

    @Override
    public void request() {
        TradeRequestParams params = TradeRequestBuilder.create();
        params.put(36020, "1");
        MiddlewareProxy.request(MENU_FUNC_ID, MENU_REQUEST_TYPE, ReceiverInstanceRegistry.getInstanceId(this), params.build());
    }

    @Override
    public void receive(ResponseData data) {
        Message message;
        if (data instanceof StuffTableStruct) {
            message = Message.obtain();
            message.obj = data;
            message.what = MSG_TABLE;
            // handleMessage is called directly rather than sent, so the reply is processed
            // synchronously on whatever thread calls receive; the dialog paths therefore go
            // through post.
            messageHandler.handleMessage(message);
        } else if (data instanceof CtrlStruct) {
            message = Message.obtain();
            message.obj = data;
            message.what = MSG_DETAIL;
            messageHandler.handleMessage(message);
        } else if (data instanceof ResultMessage) {
            message = Message.obtain();
            message.obj = data;
            message.what = MSG_ERROR;
            messageHandler.handleMessage(message);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Gate order for frame 3281: helpUrl when authMode is AUTH_NONE, then hintMessage when
        // both login and trade flags are 1, then checkPermission; each failing step returns
        // without opening the item.
        MenuItemData itemData = (MenuItemData) parent.getItemAtPosition(position);
        if (itemData.frameId == 3281) {
            if (authMode == AUTH_NONE && !TextUtils.isEmpty(helpUrl)) {
                showDialog(helpUrl);
                return;
            }
            if (loginRequired == 1 && tradeRequired == 1) {
                showDialog(hintMessage);
                return;
            }
            if (!checkPermission(AUTH_REQUIRED)) {
                return;
            }
        }
        // Applies to every item, including 3281 after it has passed its own checks.
        if (!dataLoaded) {
            return;
        }
        super.onItemClick(parent, view, position, id);
    }

    @Override
    public void onRemove() {
        ReceiverInstanceRegistry.unregister(this);
        messageHandler.removeCallbacks(null);
    }

    /**
     * 解析权限列表，格式如 key*status|key*status
     *
     * @param pString
     */
    private List<MenuPermissionItem> parsePermissionList(String pString) {
        // The list is cleared first, so a null field leaves it empty, and checkPermission then
        // fails without a dialog.
        permissionList.clear();
        if (pString == null) {
            return null;
        } else {
            // Example: a*1|b*0|c gives items (a,1) and (b,0); c has no '*' and is dropped, and any
            // parts after a second '*' are ignored.
            String[] items = pString.split("\\|");
            for (int i = 0; i < items.length; i++) {
                String[] keyAndValue = items[i].split("\\*");
                if (keyAndValue.length > 1) {
                    MenuPermissionItem item = new MenuPermissionItem();
                    item.key = keyAndValue[0].toString();
                    item.status = HexinUtils.parseIntegerDefault(keyAndValue[1], 0);
                    permissionList.add(item);
                }
            }
            return permissionList;
        }
    }

    /**
     * Posting to the view's queue lets callers on any thread ask for a dialog; empty content is
     * dropped later in showAlertDialog.
     */
    public void showDialog(final String content) {
        post(new Runnable() {
            @Override
            public void run() {
                showAlertDialog(content);
            }
        });
    }

    private void showAlertDialog(String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        // Only the OK button is wired, and it just dismisses the dialog.
        Dialog dialog = DialogFactory.createOneButtonDialog(getContext(), getResources().getString(R.string.dialog_alert_title),
                content, getResources().getString(R.string.label_ok_key));
        View button = dialog.findViewById(R.id.ok_btn);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
