/*
 * A permissions menu list that loads a control block of flags, messages and name*status entries
 * from the server, stores them in fields, and uses them to gate clicks on menu items. request
 * sends the query. receive wraps each response in a Message and hands it straight to
 * MenuMessageHandler, which dispatches to the static handle* methods and from there to applyInfo
 * or applyResult. applyInfo sets dataLoaded, which onItemClick requires before it passes any click
 * to the superclass, and applyResult clears it again. All alerts go through showDialog, which
 * posts its work to the view's queue.
 */
package com.evtanix.android.weituo.kcb;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;

import com.evtanix.android.view.base.MenuListViewWeituo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;
import java.util.List;

import unnamed.CtrlStruct;
import unnamed.DialogFactory;
import unnamed.ServerDataClient;
import unnamed.ReceiverInstanceRegistry;
import unnamed.ResponseData;
import unnamed.ResultMessage;

public class KcbPermissionMenu extends MenuListViewWeituo implements ServerDataClient {

    private static final int MSG_TABLE = 1;
    private static final int MSG_INFO = 2;
    private static final int MSG_RESULT = 3;

    private static final int KEY_PERMISSION_ITEMS = 36011;
    private static final int KEY_STATUS_FIRST = 36012;
    private static final int KEY_STATUS_SECOND = 36013;
    private static final int KEY_OPEN_TIP = 36014;
    private static final int KEY_ALERT_DENIED = 36015;
    private static final int KEY_ALERT_REQUIRED = 36016;
    private static final int KEY_CHECK_MODE = 36017;
    private static final int KEY_EXTRA_TIP = 36018;

    private static final int VALUE_ON = 1;
    private static final int VALUE_OFF = 0;

    public static final int REQUEST_ID_QUERY_KCB_OPEN_INFO = 21662;
    public static final int REQUEST_ID_ACCOUNT_LIST = 21661;

    public static final int REQUEST_ID_CONFIRM = 21663;

    /**
     * Created in onFinishInflate; receive and onRemove both use it, so they must only run after
     * inflation.
     */
    private MenuMessageHandler messageHandler;
    private int statusFirst;
    private int statusSecond;
    private String openTip;
    private String deniedMessage;
    private String requiredMessage;
    /**
     * Parsed with a default of 1 where the two status fields use 0; only a value equal to
     * VALUE_OFF makes onItemClick show extraTip.
     */
    private int checkMode;
    private String extraTip;
    /**
     * Set by applyInfo for a non-null control block and cleared by applyResult; onItemClick drops
     * every click while it is false.
     */
    private boolean dataLoaded;
    /**
     * Public, and refilled in place by parsePermissionItems on each control block, so any outside
     * reference to it sees the new entries.
     */
    public List<PermissionItem> permissionItems = new ArrayList<>();

    private void handleTableData(StuffTableStruct table) {

    }

    public class PermissionItem{
        public int status;
        public String name;
    }

    /**
     * With VALUE_ON, returns true as soon as any entry has status 0; with VALUE_OFF, as soon as
     * any entry has status 1. For entries A*1 and B*0 and status VALUE_ON, B ends the loop with
     * true. If no entry matches, or status is neither value, the matching alert is shown
     * (deniedMessage for VALUE_ON, otherwise requiredMessage) and false is returned.
     */
    private boolean checkPermission(int status){
        // A null or empty list returns false without any dialog, so the click is dropped silently
        // when no entries were parsed.
        if (permissionItems == null || permissionItems.size() ==0){
            return false;
        }
        //遍历检查状态；
        for (int i = 0; i < permissionItems.size(); i++) {
            PermissionItem item = permissionItems.get(i);
            if (status == VALUE_ON){
                if (item.status == 0){
                    return true;
                }
            }else if (status == VALUE_OFF){
                if (item.status == 1){
                    return true;
                }
            }
        }
        showDialog(status == VALUE_ON ? deniedMessage : requiredMessage);

        return false;
    }

    private void applyInfo(CtrlStruct info) {
        if (info == null) {
            return;
        }
        statusFirst = HexinUtils.parseIntegerDefault(info.getValue(KEY_STATUS_FIRST), 0);
        statusSecond = HexinUtils.parseIntegerDefault(info.getValue(KEY_STATUS_SECOND), 0);
        openTip = info.getValue(KEY_OPEN_TIP);
        deniedMessage = info.getValue(KEY_ALERT_DENIED);
        requiredMessage = info.getValue(KEY_ALERT_REQUIRED);
        checkMode = HexinUtils.parseIntegerDefault(info.getValue(KEY_CHECK_MODE), 1);
        extraTip = info.getValue(KEY_EXTRA_TIP);
        // Parsed last and before dataLoaded is set, so the list is complete by the time clicks are
        // let through.
        String itemsStr = info.getValue(KEY_PERMISSION_ITEMS);
        parsePermissionItems(itemsStr);
        dataLoaded = true;
    }

    private void applyResult(ResultMessage result) {
        if (result == null) {
            return;
        }
        showDialog(result.getMessage());
        // Clearing the flag blocks further menu clicks until a new control block is applied.
        dataLoaded = false;
    }

    /**
     * Parses entries of the form name*status, separated by '|'.
     */
    private List<PermissionItem> parsePermissionItems(String itemsStr) {
        // Clears first so that a null input also leaves the list empty; applyInfo does not use the
        // returned list. Entries without a '*' are skipped, and text after a second '*' is
        // ignored: "A*1|B|C*x" yields A with status 1, and C whose status is parsed from x with a
        // default of 0.
        permissionItems.clear();
        if (itemsStr == null){
            return null;
        }
        String[] items = itemsStr.split("\\|");
        for (int i = 0; i < items.length; i++) {
            String s = items[i];
            String[] itemArray = s.split("\\*");
            if(itemArray.length>1){
                PermissionItem item = new PermissionItem();
                item.name = itemArray[0];
                item.status = HexinUtils.parseIntegerDefault(itemArray[1], 0);
                permissionItems.add(item);
            }
        }
        return permissionItems;
    }
    public KcbPermissionMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Static entry points that the handler calls with the owning menu; each one forwards to the
     * matching private method.
     */
    public static void handleTable(KcbPermissionMenu menu, StuffTableStruct table) {
        menu.handleTableData(table);
    }

    public static void handleInfo(KcbPermissionMenu menu, CtrlStruct info) {
        menu.applyInfo(info);
    }

    public static void handleResult(KcbPermissionMenu menu, ResultMessage result) {
        menu.applyResult(result);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // A no-argument Handler binds to the looper of the inflating thread. receive calls
        // handleMessage on it directly, though, so the apply methods run on whichever thread
        // delivers the response.
        messageHandler = new MenuMessageHandler();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MenuItemData itemData = (MenuItemData) parent.getItemAtPosition(position);
        // Only item 3232 has extra checks, and they run in a fixed order: extraTip when checkMode
        // is VALUE_OFF, then openTip when both statuses are VALUE_ON, then checkPermission. Any
        // earlier check that shows a dialog ends the click, so an item with both statuses on shows
        // openTip without reaching checkPermission.
        if (itemData.functionId == 3232){
            if (checkMode == VALUE_OFF && !TextUtils.isEmpty(extraTip)){
                showDialog(extraTip);
                return;
            }else if(statusFirst == VALUE_ON && statusSecond == VALUE_ON){
                showDialog(openTip);
                return;
            }
            if (!checkPermission(VALUE_ON)){
                //检查状态
                return;
            }
        }
        // Applies to every item, including 3232 once it has passed its own checks.
        if (!dataLoaded){
            return;
        }
        super.onItemClick(parent, view, position, id);
    }

    @Override
    public void onRemove() {
        ReceiverInstanceRegistry.unregister(this);
        messageHandler.removeCallbacks(null);
    }

    @Override
    public void receive(ResponseData data) {
        // Any response type other than these three is ignored.
        if (data instanceof StuffTableStruct) {
            StuffTableStruct table = (StuffTableStruct) data;
            Message msg = Message.obtain();
            msg.obj = table;
            msg.what = MSG_TABLE;
            messageHandler.handleMessage(msg);
        } else if (data instanceof CtrlStruct) {
            CtrlStruct info = (CtrlStruct) data;
            Message msg = Message.obtain();
            msg.obj = info;
            msg.what = MSG_INFO;
            messageHandler.handleMessage(msg);
        } else if (data instanceof ResultMessage) {
            ResultMessage result = (ResultMessage) data;
            Message msg = Message.obtain();
            msg.obj = result;
            msg.what = MSG_RESULT;
            messageHandler.handleMessage(msg);
        }
    }

    @Override
    public void request() {
        MiddlewareProxy.request(3231, REQUEST_ID_ACCOUNT_LIST, ReceiverInstanceRegistry.getRequestHandle(this), "");
    }

    public class MenuMessageHandler extends Handler {
        private MenuMessageHandler() {}

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_TABLE:
                    if (msg.obj instanceof StuffTableStruct) {
                        handleTable(KcbPermissionMenu.this, (StuffTableStruct) msg.obj);
                    }
                    break;
                case MSG_INFO:
                    if (msg.obj instanceof CtrlStruct) {
                        handleInfo(KcbPermissionMenu.this, (CtrlStruct) msg.obj);
                    }
                    break;
                case MSG_RESULT:
                    if (msg.obj instanceof ResultMessage) {
                        handleResult(KcbPermissionMenu.this, (ResultMessage) msg.obj);
                    }
                    break;
            }
        }
    }

    /**
     * Posting moves dialog creation onto the view's UI queue, so callers from receive can use it.
     * Null or empty text shows nothing, which covers an alert message missing from the control
     * block.
     */
    public void showDialog(final String text) {
        post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(text)) {
                    return;
                }
                final Dialog dialog = DialogFactory.createDialog(getContext(),
                        getResources().getString(R.string.dialog_alert_title), text,
                        getResources().getString(R.string.label_ok_key));
                // The OK button only dismisses the dialog; no further action follows.
                dialog.findViewById(R.id.ok_btn).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
    }

}
