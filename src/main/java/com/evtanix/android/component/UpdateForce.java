/*
 * Shows a forced-update prompt. Confirm logs UPDATE_DO and downloads the first item of the update
 * file list. Cancel exits the application rather than dismissing the prompt. onFinishInflate binds
 * the views and logs UPDATE_OPEN with forceupdate=1. Message text arrives later through
 * parseRuntimeParam and is posted onto the handler, and onForeground re-applies theme colours;
 * both use views that onFinishInflate must already have found.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.BridgeMessage;
import unnamed.PageComponent;
import unnamed.ReceiverInstanceRegistry;
import unnamed.ResponseData;
import unnamed.AutoUpdateManager;
import unnamed.SessionController;
import unnamed.MessageReceiver;

/**
 * 强制更新dialog
 */
public class UpdateForce extends LinearLayout implements PageComponent, View.OnClickListener, MessageReceiver {

    public static final int DIALOGID = 2050;

    private TextView contentView;
    private Button okButton;
    private Button cancelButton;
    /**
     * Created only by the two-argument constructor; parseRuntimeParam posts its text updates
     * through it.
     */
    private Handler handler;
    private String message = "";

    public UpdateForce(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
    }

    public UpdateForce(Context context, AttributeSet attrs) {
        super(context, attrs);
        handler = new Handler();
    }

    public UpdateForce(Context context) {
        super(context);
    }

    @Override
    public void onActivity() {
    }


    @Override
    public void onBackground() {

    }

    @Override
    public int OnNotifyProcess(String strMsg) {
        return 0;
    }


    @Override
    public void onForeground() {
        applyTheme();
    }

    /**
     * 刷新皮肤
     */
    private void applyTheme() {
        int bgColor = ThemeManager.getColor(getContext(), R.color.global_bg);
        int btnBgResId = ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_dialog_btn_bg);
        setBackgroundColor(bgColor);
        findViewById(R.id.bottom_bar).setBackgroundColor(bgColor);
        int textColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int btnColor = ThemeManager.getColor(getContext(), R.color.text_light_color);
        int frameColor = ThemeManager.getColor(getContext(), R.color.new_blue);
        contentView.setTextColor(textColor);
        cancelButton.setTextColor(btnColor);
        cancelButton.setBackgroundResource(btnBgResId);
        okButton.setTextColor(ThemeManager.getColor(getContext(), R.color.new_blue));
        okButton.setBackgroundResource(btnBgResId);
        TextView title = (TextView) findViewById(R.id.dialog_title);
        if (title != null) {
            title.setTextColor(textColor);
        }
        findViewById(R.id.top_line).setBackgroundColor(frameColor);
        findViewById(R.id.vline1).setBackgroundColor(frameColor);
        findViewById(R.id.bottom_line).setBackgroundColor(frameColor);
    }
    
    /**
     * Queues an UPDATE_DO log request under this receiver's instance id; if the queue is full the
     * entry is dropped. The registered request struct is removed afterwards either way.
     */
    private void logUpdateDo(){
        // With update id 42 this yields "log=UPDATE_DO:updateid=42".
        String parMess = "log=UPDATE_DO:updateid="+AutoUpdateManager.getInstance().getFileListManager().getUpdateId();
        try {
            MiddlewareProxy.request(2019, 1005, ReceiverInstanceRegistry.getInstanceId(this),parMess, true, true,false);
        } catch (QueueFullException e) {
        }
        ReceiverInstanceRegistry.removeRequestStruct(this);
    }
    
    /**
     * Same steps as logUpdateDo with the UPDATE_OPEN tag, e.g.
     * "log=UPDATE_OPEN:updateid=42,forceupdate=1".
     */
    private void logUpdateOpenForce(){
        String parMess = "log=UPDATE_OPEN:updateid="+AutoUpdateManager.getInstance().getFileListManager().getUpdateId()+",forceupdate=1";
        try {
            MiddlewareProxy.request(2019, 1005, ReceiverInstanceRegistry.getInstanceId(this),parMess, true, true,false);
        } catch (QueueFullException e) {
        }
        ReceiverInstanceRegistry.removeRequestStruct(this);
    }
    
    @Override
    public void lock() {
        
    }

    @Override
    public void onRemove() {
        
    }

    @Override
    public void unlock() {
        
    }

    @Override
    public void request() {
        
    }

    @Override
    public void receive(ResponseData generalQuery) {
        
    }

    @Override
    public void onPageFinishInflate() {
        
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                // The dialog is not closed here; it stays up while the first file-list item
                // downloads.
                logUpdateDo();
                AutoUpdateManager.getInstance().getFileListManager().downloadFirstItem();
                break;
            case R.id.btn_cancel:
                SessionController.getInstance().exitApp();
                break;

            default:
                break;
        }

    }

    
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        contentView = (TextView) findViewById(com.evtanix.ums.R.id.content);
        okButton = (Button) findViewById(R.id.btn_ok);
        cancelButton = (Button) findViewById(R.id.btn_cancel);
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        logUpdateOpenForce();
    }
    
    @Override
    public void parseRuntimeParam(BridgeMessage param) {
        // Only type 26 is handled, and its data is cast to String; null or empty text leaves the
        // content view unchanged.
        if (param != null && param.getType() == 26) {
            message = (String) param.getData();
            if (message != null && !message.equals("")) {
                // The Runnable runs on the thread that built this view. It reads the message field
                // when it runs, so a newer message overrides one still pending.
                handler.post(new Runnable() {
                    public void run() {
                        contentView.setText(message);
                    }
                });
            }
        }
    }
}
