/*
 * Shows an optional update prompt that the user can dismiss. Inflation binds the views and logs
 * UPDATE_OPEN with forceupdate=0. parseRuntimeParam fills in the text and, for a type 35 message,
 * also stores a URL. On confirm, if the is_qs_web_upgrade function value equals 10000 and that URL
 * is set, the URL is opened with a VIEW intent. Otherwise the update downloads after an SD card
 * check, UPDATE_DO is logged and the dialog closes through the DialogHolder given via
 * setDialogReference. Cancel only closes it.
 */
package com.evtanix.android.component;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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
import com.evtanix.util.HexinUtils;

import unnamed.BridgeMessage;
import unnamed.DialogHolder;
import unnamed.PageComponent;
import unnamed.ReceiverInstanceRegistry;
import unnamed.ResponseData;
import unnamed.AutoUpdateManager;
import unnamed.MessageReceiver;

/**
 * 提示用户更新，dialog
 */
public class UpdateFriendly extends LinearLayout implements PageComponent,
        View.OnClickListener, MessageReceiver, DialogHolder.DialogReferenceHolder {

    private TextView contentView;
    private Button okButton;
    private Button cancelButton;
    /**
     * Set by the owner through setDialogReference; closeDialog dismisses through it once and then
     * clears it, so a second close does nothing.
     */
    private DialogHolder dialogReference;
    private Handler handler;
    private String message = "";
    /**
     * Null until a type 35 message supplies one; whether it is set decides which confirm path
     * runs.
     */
    private String url;

    public UpdateFriendly(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
    }

    public UpdateFriendly(Context context, AttributeSet attrs) {
        super(context, attrs);
        handler = new Handler();
    }

    public UpdateFriendly(Context context) {
        super(context);
    }

    @Override
    public void setDialogReference(DialogHolder reference) {
        this.dialogReference = reference;
    }

    private void closeDialog() {
        if (this.dialogReference != null) {
            this.dialogReference.dismissDialog();
            this.dialogReference = null;
        }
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
        int btnBgResId = ThemeManager.getDrawableRes(getContext(),
                R.drawable.jiaoyi_dialog_btn_bg);
        setBackgroundColor(bgColor);
        findViewById(R.id.bottom_bar).setBackgroundColor(bgColor);
        int textColor = ThemeManager.getColor(getContext(),
                R.color.text_dark_color);
        int btnColor = ThemeManager.getColor(getContext(),
                R.color.text_light_color);
        int frameColor = ThemeManager.getColor(getContext(), R.color.new_blue);
        contentView.setTextColor(textColor);
        cancelButton.setTextColor(btnColor);
        cancelButton.setBackgroundResource(btnBgResId);
        okButton.setTextColor(ThemeManager
                .getColor(getContext(), R.color.new_blue));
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
     * Sends an UPDATE_DO line, e.g. "log=UPDATE_DO:updateid=42". A full queue drops it, and the
     * request struct is removed either way.
     */
    private void logUpdateDo() {
        String parMess = "log=UPDATE_DO:updateid="
                + AutoUpdateManager.getInstance().getFileListManager()
                        .getUpdateId();
        try {
            MiddlewareProxy.request(2019, 1005, ReceiverInstanceRegistry.getInstanceId(this),
                    parMess, true, true, false);
        } catch (QueueFullException e) {
            
        }

        ReceiverInstanceRegistry.removeRequestStruct(this);
    }

    /**
     * With update id 42 the payload is "log=UPDATE_OPEN:updateid=42,forceupdate=0".
     */
    private void logUpdateOpen() {
        String parMess = "log=UPDATE_OPEN:updateid="
                + AutoUpdateManager.getInstance().getFileListManager()
                        .getUpdateId() + ",forceupdate=" + 0;//非强制升级
        try {
            MiddlewareProxy.request(2019, 1005, ReceiverInstanceRegistry.getInstanceId(this),
                    parMess, true, true, false);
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
                // The web path needs both this exact function value and a URL; if either is
                // missing, the download path below runs instead.
                boolean isQSWebUpgradeEnable = MiddlewareProxy
                        .getFunctionManager().getValue("is_qs_web_upgrade", 0) == 10000;
                if (isQSWebUpgradeEnable && url != null) {// 券商升级通知
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    // In this mode url has come from a type 35 message. This branch does not
                    // close the dialog or log UPDATE_DO.
                    intent.setData(Uri.parse(url));
                    MiddlewareProxy.getUiManager().getActivity().startActivity(intent);
                } else {
                    // Without a usable SD card an alert is shown and the method returns, leaving
                    // the dialog open and nothing logged.
                    if (!HexinUtils.isCanUseSdcard()) {
                        showSdcardAlert();
                        return;
                    }
                    // A boolean resource chooses between downloading only the first file-list item
                    // and downloading all items when storage is mounted.
                    boolean isForeground = getResources().getBoolean(
                            R.bool.update_firendly_foreground_download);
                    if (isForeground) {
                        AutoUpdateManager.getInstance().getFileListManager()
                                .downloadFirstItem();
                    } else {
                        AutoUpdateManager.getInstance().getFileListManager()
                                .downloadAllIfMounted();

                    }
                    // Logging and closing come only after a download call has returned.
                    logUpdateDo();
                    closeDialog();
                }
                break;
            case R.id.btn_cancel:
                // Cancel just dismisses the dialog; it neither logs nor exits.
                closeDialog();
                break;

            default:
                break;
        }

    }

    /**
     * The alert's single button has no listener, so tapping it only dismisses the alert.
     */
    private void showSdcardAlert() {
        new AlertDialog.Builder(getContext())
                .setMessage(
                        getContext().getResources()
                                .getString(R.string.needSdcard))
                .setTitle(
                        getContext().getResources()
                                .getString(R.string.notice))
                .setNeutralButton(R.string.label_ok_key, null).create().show();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        contentView = (TextView) findViewById(com.evtanix.ums.R.id.content);
        okButton = (Button) findViewById(R.id.btn_ok);
        cancelButton = (Button) findViewById(R.id.btn_cancel);
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // UPDATE_OPEN is logged once per inflation, before any message text or URL has arrived.
        logUpdateOpen();
    }

    @Override
    public void parseRuntimeParam(BridgeMessage param) {
        if (param != null) {
            if (param.getType() == 26) {
                message = (String) param.getData();
                if (message != null && !message.equals("")) {
                    handler.post(new Runnable() {
                        public void run() {
                            contentView.setText(message);
                        }
                    });
                }
            } else if (param.getType() == 35) {
                // A type 35 payload must be a String array of at least two elements: index 0 is
                // the text, index 1 the URL. A shorter array throws. The URL is stored even when
                // the text is empty. Types other than 26 and 35 are ignored.
                String[] mess = (String[]) param.getData();
                message = mess[0];
                url = mess[1];
                if (message != null && !message.equals("")) {
                    handler.post(new Runnable() {
                        public void run() {
                            contentView.setText(message);
                        }
                    });
                }

            }
        }
    }
}
