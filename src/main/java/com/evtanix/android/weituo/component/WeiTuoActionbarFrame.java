/*
 * Acts as a page container for trading screens and reacts to trading-session replies through
 * dataCallback. Notices push a fixed state update to TradeSessionManager. Result messages for a
 * type-6 request are parsed and shown in a single-button dialog on the UI thread. Errors on type-2
 * or type-6 requests jump to frame 2647 without a history entry. Most lifecycle, lock and notify
 * hooks are empty, so the container holds no per-page state besides its static fields.
 */
package com.evtanix.android.weituo.component;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.BridgeMessage;
import unnamed.ClientCallbackHost;
import unnamed.BaseComponentContainer;
import unnamed.DialogFactory;
import unnamed.GotoFrameAction;
import unnamed.PageComponent;
import unnamed.ResponseData;
import unnamed.TradeLoginForm;
import unnamed.ResultMessage;
import unnamed.TradeSessionManager;
import unnamed.TitleStruct;

public class WeiTuoActionbarFrame extends RelativeLayout implements
        BaseComponentContainer, PageComponent {


    public WeiTuoActionbarFrame(Context context) {
        super(context);
    }

    public WeiTuoActionbarFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WeiTuoActionbarFrame(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 消息回调类
     */
    public ClientCallbackHost.ClientCallback dataCallback = new ClientCallbackHost.ClientCallback() {

        @Override
        public void handleNotice(String action, String content, TradeLoginForm response) {
            onUpdateState(action, content, response);
        }

        @Override
        public void handleReceiveData(ResponseData data, TradeLoginForm response) {
            handleFrameData(data, response);
        }

        @Override
        public void handleError(final String action, final String content,
                final TradeLoginForm response) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {

                @Override
                public void run() {
                    handleCloseFlag(action, content, response);
                }
            });

        }
    };

    public static final int BACKTOMAIRU = 1 ;
    public static final int BACKTOMAICHU=2;
    public static final String TAG_MONI = "moni";
    public static final String TAG_SHIPAN = "shipan";
    /**
     * This field and curFrameid are static, so every instance of the frame shares one value; this
     * class only declares them.
     */
    public static int lastPosition = 0;

    public static int curFrameid = 0;
    
    /**
     * The container lifecycle callbacks below do nothing, since the frame holds nothing to start
     * or release.
     */
    @Override
    public void onComponentContainerForeground() {
    }

    @Override
    public void onComponentContainerBackground() {

    }

    @Override
    public void onComponentContainerRemove() {

    }

    @Override
    public void onPageFinishInflate() {
    }

    /**
     * setAddToHistory(false) keeps this jump to frame 2647 out of the navigation history.
     */
    private void sendCloseRequest() {
        GotoFrameAction action = new GotoFrameAction(0, 2647);
        action.setAddToHistory(false);
        MiddlewareProxy.executorAction(action);
    }

    
    @Override
    public TitleStruct getTitleStruct() {
        // Returns null, supplying no title configuration of its own.
        return null;
    }
    
    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        // Returning false reports the menu item as not handled here.
        return false;
    }

    /**
     * 返回底栏是否可见
     */
    @Override
    public boolean getBottomVisiable() {
        return getResources().getBoolean(R.bool.is_weituo_bottom_visible);
    }
    
    /**
     * Any state update goes to TradeSessionManager with the same fixed flags; the arguments are not
     * read.
     */
    public void onUpdateState(String action, String content,
            TradeLoginForm response) {
        TradeSessionManager.getInstance()
                .updateState(false,true);
    }

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }

    @Override
    public int OnNotifyProcess(String message) {
        return 0;
    }


    @Override
    public void parseRuntimeParam(BridgeMessage jsonObject) {

    }

    @Override
    public void onRemove() {
    }

    @Override
    public void onBackground() {
    }

    @Override
    public void onForeground() {
    }

    @Override
    public void onActivity() {
    }
    
    /**
     * Only ResultMessage data is used, and parse() runs before the caption and content are read. A
     * dialog is posted only when the originating request has type 6; for a null response or any
     * other type, the message is parsed and then dropped. Caption and content are captured as
     * finals so the posted runnable shows this reply's values.
     */
    public void handleFrameData(ResponseData data, TradeLoginForm response) {
        if (data instanceof ResultMessage) {
            ResultMessage result = (ResultMessage) data;
            result.parse();

            if (response != null && response.type == 6) {
                final String caption = result.getCaption();
                final String message = result.getContent();
                post(new Runnable() {
                    @Override
                    public void run() {
                        showDialogOnUi(WeiTuoActionbarFrame.this, caption, message);
                    }
                });
            }
        }
    }
    
    public static void showDialogOnUi(WeiTuoActionbarFrame weiTuoActionbarFrame, String caption, String message) {
        weiTuoActionbarFrame.showMessageDialog(caption, message);
    }

    private void showMessageDialog(String caption, String message) {

        // Both caption and message must be non-empty; if either is null or "", no dialog is built.
        if (!TextUtils.isEmpty(caption) && !TextUtils.isEmpty(message)) {
            final Dialog dialog = DialogFactory.createSingleButtonDialog(getContext(), caption, message, getResources().getString(R.string.button_ok));
            if (dialog != null) {
                dialog.findViewById(R.id.ok_btn).setOnClickListener(
                        new View.OnClickListener(){
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });

                // Any exception from show() is printed and swallowed, so a dialog that cannot be
                // shown does not propagate out of the posted runnable.
                try{
                    dialog.show();
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Sends the close request and returns true when the request type is 2 or 6. It returns false
     * for a null response or any other type. Through dataCallback, it runs on the main thread via
     * the posted Handler.
     */
    public boolean handleCloseFlag(String action, String content, TradeLoginForm response) {

        if (response != null && (response.type == 2 || response.type == 6)) {
            sendCloseRequest();
            return true;
        }
        return false;
    }

    public void hideTopView() {
    }

    public void showTopView() {
    }
}
