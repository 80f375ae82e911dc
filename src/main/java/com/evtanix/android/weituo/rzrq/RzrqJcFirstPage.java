/*
 * Serves as a menu page that can require a query result before letting any menu item open.
 * onPageFinishInflate reads a boolean resource and registers the page as the menu's click
 * interceptor. request() sends the query once per visit when the resource flag is on.
 * handleTextDataReply marks success on code 3044. onItemClick blocks items with a retry dialog
 * until then.
 */
package com.evtanix.android.weituo.rzrq;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Message;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import com.evtanix.android.view.base.MLinearLayout;
import com.evtanix.android.view.base.MenuListViewWeituo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.ConfirmDialogUtil;
import unnamed.GotoFrameAction;
import unnamed.TradeRequestParams;
import unnamed.ResultMessage;
import unnamed.SessionController;

public class RzrqJcFirstPage extends MLinearLayout implements MenuListViewWeituo.ItemClickInterceptor {

    private boolean accountInfoLoaded = false;// 是否查询过账号信息
    private boolean needRequestOnStart = false;// 是否在进入页面的时候请求账号信息
    private MenuListViewWeituo menuListView;

    public RzrqJcFirstPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 重新请求账号信息并关闭对话框
     */
    private void onConfirmClicked(DialogInterface dialog, int which) {
        request();
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Posts message 4 to this view's handler and then goes to frame 2602 with the check turned
     * off.
     */
    public void requestLoginStatus() {
        Message message = Message.obtain();
        message.what = 4;
        getHandler().sendMessage(message);
        GotoFrameAction gotoFrameAction = new GotoFrameAction(0, 2602);
        gotoFrameAction.setNeedCheck(false);
        MiddlewareProxy.executorAction(gotoFrameAction);
    }

    @Override
    public boolean handleTextDataReply(@NonNull ResultMessage resultMessage) {
        // Only code 3044 counts as loaded and consumes the reply; any other code clears the flag,
        // so menu items stay blocked.
        if (resultMessage.getCode() == 3044) {
            accountInfoLoaded = true;
            return true;
        }
        accountInfoLoaded = false;
        return false;
    }

    @Override
    public void initRequest() {
        // FRAME_ID and PAGE_ID must not be -1 for request() to send.
        FRAME_ID = 3060;
        PAGE_ID = 3020;
    }

    @Override
    public boolean onItemClick(MenuListViewWeituo.MenuItemData itemData) {
        // Returning true swallows the click; confirming the dialog calls request() again.
        if (needRequestOnStart && !accountInfoLoaded) {
            ConfirmDialogUtil.showConfirmDialog(getContext(), "提示", "查询转融通账号信息失败，请重新查询！", "确认", this::onConfirmClicked);
            return true;
        }
        return false;
    }

    @Override
    public void onPageFinishInflate() {
        super.onPageFinishInflate();
        needRequestOnStart = getResources().getBoolean(R.bool.is_need_request_in_rzrq_jc_firstpage);
        menuListView = (MenuListViewWeituo) findViewById(R.id.ls_menu_list_view);
        // Registers this page so that onItemClick runs before each menu item opens.
        menuListView.setIMenuOnItemClick(this);
    }

    @Override
    public void onRemove() {
        // Cleared so the next visit queries again.
        accountInfoLoaded = false;
        super.onRemove();
    }

    @Override
    public void request() {
        // When logged out, the page asks for login and sends nothing.
        if (!SessionController.getInstance().getCurrentAccount().isLoggedIn()) {
            requestLoginStatus();
            return;
        }
        TradeRequestParams requestParams = new TradeRequestParams();
        requestParams.put(2020, 1);
        // Sends at most until a 3044 reply arrives; once accountInfoLoaded is true, later calls do
        // nothing.
        if (needRequestOnStart && FRAME_ID != -1 && PAGE_ID != -1 && !accountInfoLoaded) {
            request0(requestParams.toString());
        }
    }

}
