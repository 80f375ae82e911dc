/*
 * Shows a risk notice PDF and submits the user's agreement to it. request() asks the middleware
 * for an HTML reply. receive() passes the binary reply to handleHtmlResponse, which decodes it,
 * cuts out the PDF address and starts a DownloadThread. The HTTP callback writes the bytes to a
 * cache file and posts a message, and MessageHandler then closes the loading dialog and either
 * opens the file in pdfView or shows an error dialog. Ticking the checkbox enables the confirm
 * button, whose click sends the confirmation; the text reply becomes a dialog or a navigation. The
 * volatile released flag, set first in onRemove, stops later callbacks from posting messages or
 * drawing.
 */
package com.evtanix.android.weituo.rzrq;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import com.evtanix.android.weituo.cash.view.PdfView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BinaryResponse;
import unnamed.Base64Codec;
import unnamed.BaseComponentContainer;
import unnamed.ServerDataClient;
import unnamed.DialogFactory;
import unnamed.BridgeMessage;
import unnamed.HttpCallback;
import unnamed.HttpRequestBuilder;
import unnamed.HttpResponse;
import unnamed.LoadingDialog;
import unnamed.PageComponent;
import unnamed.ReceiverInstanceRegistry;
import unnamed.ResponseData;
import unnamed.ResultMessage;
import unnamed.TitleStruct;
import unnamed.ActionRequest2;
import unnamed.GotoFrameAction;
import unnamed.SubStateMessage;

/**
 * 风险提示页面：下载并展示pdf，勾选同意后提交确认
 */
public class RzrqHyzqApplyPLDeal extends LinearLayout implements View.OnClickListener,
        ServerDataClient, PageComponent, BaseComponentContainer, CompoundButton.OnCheckedChangeListener {

    /**
     * Frame id sent with both the HTML request and the confirmation request.
     */
    private static final int FRAME_ID_APPLY = 2695;
    /**
     * Frame opened directly, without a dialog, when a ResultMessage carries id 3004.
     */
    private static final int FRAME_ID_NAV = 2695;
    // 下面常量是跟PDF下载相关的
    private static final int MSG_PDF_READY = 6;
    /**
     * Posted when the HTTP call fails or when no address can be cut from the HTML; handled exactly
     * like MSG_RESPONSE_DONE.
     */
    private static final int MSG_LOAD_FAILED = 7;
    /**
     * Starting value of every successful HTTP callback message; it stays this value when the
     * Content-Type is not PDF, the body is null or writing fails, so the handler shows the
     * download error.
     */
    private static final int MSG_RESPONSE_DONE = 8;
    /**
     * Posted from the download thread so the loading dialog is built and shown on the handler's
     * thread, not on the download thread.
     */
    private static final int MSG_SHOW_LOADING = 9;
    /**
     * Together with TIP_PDF_FILE_NAME this gives one fixed path under the external cache
     * directory, so each download overwrites the previous file and onRemove deletes it.
     */
    private static final String PDF_DIR_NAME = "pdf";
    private static final String TIP_PDF_FILE_NAME = "rzrq_hyzq_tip.pdf";
    /**
     * Matched with contains, so a Content-Type that carries extra parameters after the type still
     * counts as PDF.
     */
    private static final String PDF_MIME_TYPE = "application/pdf";
    /**
     * Marks where the address ends in the decoded HTML; its length, 4, is added so the suffix
     * stays in the URL.
     */
    private static final String PDF_SUFFIX = ".pdf";

    /**
     * Message code for ResultMessage replies; its value 1 is distinct from the download codes 6 to
     * 9 because all of them share one switch in MessageHandler.
     */
    public static final int HANDLE_TEXT_DATA = 1;

    /**
     * 同意协议勾选框
     */
    private CheckBox agreeCheckBox;
    /**
     * 同意按钮
     */
    private Button confirmButton;
    /**
     * PDF阅读视图
     */
    private PdfView pdfView;
    /**
     * 加载进度条
     */
    private LoadingDialog loadingDialog;
    /**
     * 异步处理Handler
     */
    private MessageHandler handler = new MessageHandler();
    /**
     * 该页面是否被释放
     */
    private volatile boolean released;

    public RzrqHyzqApplyPLDeal(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RzrqHyzqApplyPLDeal(Context context) {
        super(context);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Views must be bound before applyTheme, which colours confirmButton and agreeCheckBox.
        bindViews();
        applyTheme();
    }

    @Override
    public void request() {
        // The value is sent as wt_url and names the HTML page whose reply carries the PDF address;
        // the reply comes back to receive as a BinaryResponse.
        String htmlPath="param*html/zqyhxy.html|cmd*ajax_html|";
        String params = "wt_url=" + htmlPath + "&cmd=cmd_generic_dt&";
        MiddlewareProxy.request(FRAME_ID_APPLY, 20514, getInstanceId(), 1245184, params);
    }

    @Override
    public void receive(ResponseData response) {
        if (response instanceof ResultMessage) {
            Message msg = new Message();
            msg.what = HANDLE_TEXT_DATA;
            msg.obj = response;
            handler.sendMessage(msg);
        } else if (response instanceof BinaryResponse) { // 包含pdf地址的html数据
            handleHtmlResponse((BinaryResponse) response);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The button can only be clicked while the checkbox is ticked, because onCheckedChanged
        // drives its enabled state.
        if (id == R.id.btn_confirm) {
            // Sends the fixed confirmation payload; the answer arrives in receive as a
            // ResultMessage. Each call allocates a new instance id.
            MiddlewareProxy.request(FRAME_ID_APPLY, 20037, getInstanceId(), "ctrlcount=1\r\nctrlid_0=1011\r\nctrlvalue_0=fxts");
        }
    }

    @Override
    public void onRemove() {
        // Set first so download callbacks and handler cases that check it stop posting or drawing;
        // queued messages are then dropped and the cached PDF is deleted.
        released = true;
        dismissLoadingDialog();
        pdfView.destroy();
        handler.removeCallbacksAndMessages(null);
        deletePdfFile();
    }

    private void bindViews() {
        confirmButton = (Button) findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(this);
        // Starts disabled until the agreement box is ticked.
        confirmButton.setEnabled(false);
        pdfView = (PdfView) findViewById(R.id.pdfview);

        agreeCheckBox = (CheckBox) findViewById(R.id.check_box);
        agreeCheckBox.setOnCheckedChangeListener(this);
    }

    private void applyTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        confirmButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_btn_blue_bg));
        confirmButton.setTextColor(ThemeManager.getColor(getContext(), R.color.btn_text_color));
        agreeCheckBox.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
    }

    /**
     * Expects JSON shaped like {"extend_return":{"data":"..."}} and returns the inner data string.
     * Empty input or malformed JSON gives null. A missing extend_return makes optJSONObject return
     * null, and the optString call then throws a NullPointerException that escapes to the catch in
     * handleHtmlResponse.
     */
    private String parseResponseData(String data) {
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject obj = new JSONObject(data);
                JSONObject extendObj = obj.optJSONObject("extend_return");
                return extendObj.optString("data");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    private void showLoadingDialog() {
        // Without a UI manager there is no activity to attach to, so nothing is shown.
        if (MiddlewareProxy.getUiManager() == null) {
            return;
        }
        
        // Rebuilt when there is none yet or when the stored dialog belongs to another activity, so
        // it always attaches to the current one.
        if (loadingDialog == null || loadingDialog.getContext() != MiddlewareProxy.getUiManager().getActivity()) {
            loadingDialog = new LoadingDialog(MiddlewareProxy.getUiManager().getActivity(), R.style.HXNoMessageDialogStyle);
        }
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog.show();
    }

    /**
     * Does nothing when no dialog exists. It destroys the dialog and clears the field, so the next
     * showLoadingDialog builds a new one.
     */
    private void dismissLoadingDialog() {
        if (loadingDialog == null) {
            return;
        }
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog.destroy();
        loadingDialog = null;
    }

    /**
     * Registers this view in ReceiverInstanceRegistry on every call and returns the new id, or -1
     * when the registry queue is full; callers send the request with that value either way.
     */
    private int getInstanceId() {
        try {
            return ReceiverInstanceRegistry.allocateInstanceId(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }

        return -1;
    }
    /**
     * 显示结果提示信息
     * @param msg
     */
    private void showResultDialog(final ResultMessage msg) {
        // The caption becomes the title, with a fixed literal used when it is empty. The OK button
        // closes the dialog, but for reply id 3116 it first navigates to frame 3052 carrying
        // SubStateMessage(5, 5040).
        final String message = msg.getContent();
        String remoteTitle = msg.getCaption();
        final String title = TextUtils.isEmpty(remoteTitle) ? "\u63d0\u793a" : remoteTitle;
        final Dialog dialog = DialogFactory.createOneButtonDialog(getContext(), title, message, "\u786e\u5b9a");
        View button = dialog.findViewById(R.id.ok_btn);
        button.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (msg.getId() == 3116) {
                    // 如果反馈回来的action id是3116，则跳转到对应页面
                    ActionRequest2 gotoFrameAction = new GotoFrameAction(0, 3052);
                    gotoFrameAction.setParam(new SubStateMessage(5, 5040));
                    MiddlewareProxy.executorAction(gotoFrameAction);
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 下载错误提示对话框
     */
    private void showDownloadErrorDialog() {
        // All texts come from string resources, and the single button only closes the dialog.
        String title = getResources().getString(R.string.dialog_title_tishi);
        String message = getResources().getString(R.string.interact_download_error_msg);
        String confirmText = getResources().getString(R.string.confirm_button);
        final Dialog dialog = DialogFactory.createOneButtonDialog(getContext(), title, message, confirmText);
        Button button = (Button) dialog.findViewById(R.id.ok_btn);
        button.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 下载结果线程
     *
     */
    public class DownloadThread extends Thread {

        private String url;

        private DownloadThread(String url) {
            this.url = url;
        }

        @Override
        public void run() {
            if (released) {
                return;
            }

            handler.sendEmptyMessage(MSG_SHOW_LOADING);
            // Whether hostname verification is relaxed comes from a boolean resource, not from
            // code.
            boolean allowAllHostnameVerifier = getResources().getBoolean(R.bool.allow_allhostnameverifier);
            HttpRequestBuilder.create(url).setAllowAllHostnameVerifier(allowAllHostnameVerifier)
                    .enqueue(new HttpCallback<byte[]>() {

                @Override
                public void onSuccess(int statuCode, HttpResponse<byte[]> httpResponse) {
                    // The message starts as MSG_RESPONSE_DONE and only becomes MSG_PDF_READY after
                    // the whole body has been written and the stream closed.
                    Message msg = Message.obtain();
                    msg.what = MSG_RESPONSE_DONE;
                    String contentType = httpResponse.getHeaders().getContentType();
                    if (contentType != null && contentType.contains(PDF_MIME_TYPE)) {
                        // 加载成功了，就保存pdf文件
                        byte[] data = httpResponse.get();
                        if (data != null) {
                            // 将bytes写到本地路径中
                            File file = new File(getPdfFilePath());
                            try {
                                // A file left by an earlier download is removed so the new bytes
                                // go into a freshly created empty file.
                                if (file.exists()) {
                                    file.delete();
                                }
                                file.createNewFile();
                                FileOutputStream fos = new FileOutputStream(file);
                                // The finally block closes the stream even when write fails; an
                                // IOException from write or close skips the line that sets
                                // MSG_PDF_READY.
                                try {
                                    fos.write(data, 0, data.length);
                                    fos.flush();
                                } finally {
                                    fos.close();
                                }
                                msg.what = MSG_PDF_READY;
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // onRemove has already cleared the queue, and this check keeps a late callback
                    // from adding a new message.
                    if (!released) {
                        handler.sendMessage(msg);
                    }
                }

                @Override
                public void onFailure(int statuCode, HttpResponse<byte[]> httpResponse) {
                    // Any failure status, whatever its code, becomes MSG_LOAD_FAILED, which shows
                    // the same error dialog.
                    if (!released) { // 加载失败了
                        Message newMsg = Message.obtain();
                        newMsg.what = MSG_LOAD_FAILED;
                        handler.sendMessage(newMsg);
                    }
                }
            });
        }

    }

    /**
     * 开启线程下载pdf
     */
    private void startDownload(String url) {
        // Each call starts its own thread; nothing stops two downloads from writing the same path.
        if (released) {
            return;
        }
        DownloadThread downloadThread = new DownloadThread(url);
        downloadThread.start();
    }

    /**
     * 获取本地pdf的存放地址
     */
    private String getPdfFilePath() {
        // Builds the path <external cache dir>/pdf/rzrq_hyzq_tip.pdf and creates the pdf directory
        // when it is missing. The HTTP callback, the handler and onRemove all use this same path.
        String directory = String.valueOf(getContext().getExternalCacheDir()) + File.separator + PDF_DIR_NAME;
        File pdfDir = new File(directory);
        if (!pdfDir.exists()) {
            pdfDir.mkdirs();
        }
        return directory + File.separator + TIP_PDF_FILE_NAME;
    }

    /**
     * 删除pdf文件
     */
    private void deletePdfFile() {
        // Going through getPdfFilePath can recreate the pdf directory even while only deleting the
        // file.
        File file = new File(getPdfFilePath());
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * 消息处理类
     *
     */
    public class MessageHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLE_TEXT_DATA:
                    ResultMessage resultMsg = (ResultMessage) msg.obj;
                    // Reply id 3004 skips the dialog and opens FRAME_ID_NAV; any other id shows
                    // its content via showResultDialog.
                    if (resultMsg.getId() == 3004) {
                        MiddlewareProxy.executorAction(new GotoFrameAction(0, FRAME_ID_NAV));
                    } else {
                        showResultDialog(resultMsg);
                    }
                    break;
                case MSG_PDF_READY: { // pdf加载成功了
                    // The dialog is closed before the released check, so it is dismissed even when
                    // the page is gone.
                    dismissLoadingDialog();
                    if (released) {
                        return;
                    }
                    pdfView.startPDF(getPdfFilePath());
                }
                    break;
                case MSG_LOAD_FAILED:
                case MSG_RESPONSE_DONE: { // 收到请求响应或者加载失败了
                    // A successful reply that was not a usable PDF ends here as well, so it looks
                    // the same to the user as a network failure.
                    dismissLoadingDialog();
                    if (released) {
                        return;
                    }
                    showDownloadErrorDialog();
                }
                    break;
                case MSG_SHOW_LOADING: { // 显示loading
                    showLoadingDialog();
                }
                    break;
                default:
                    break;
            }
        }

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The button's enabled state simply mirrors the checkbox.
        if (isChecked) {
            confirmButton.setEnabled(true);
        } else {
            confirmButton.setEnabled(false);
        }
    }

    private void handleHtmlResponse(BinaryResponse response) {
        // The reply is JSON text decoded as GBK, whose data field is Base64 of UTF-8 HTML. The
        // text is cut just after the first "</html>" (7 characters), so anything trailing is
        // ignored.
        byte[] data = response.getData();
        try {
            // 返回的数据经base64编码，解码成html后截取其中的pdf地址
            String contentString = new String(data, "GBK");
            String base64Text = parseResponseData(contentString);
            String decodeHtmlText = new String(Base64Codec.decode(base64Text, 0),
                    "utf-8");
            int endIndex = decodeHtmlText.indexOf("</html>");
            if (endIndex >= 0) {
                decodeHtmlText = decodeHtmlText.substring(0, endIndex + 7);
            }
            int startIndex = decodeHtmlText.indexOf("http://");
            endIndex = decodeHtmlText.indexOf(PDF_SUFFIX);
            final String realUrl = decodeHtmlText.substring(startIndex,
                    endIndex + PDF_SUFFIX.length());
            startDownload(realUrl);

        } catch (Exception e) {
            e.printStackTrace();
            if (!released) {
                handler.sendEmptyMessage(MSG_LOAD_FAILED);
            }
        }
    }

    @Override
    public int OnNotifyProcess(String arg0) {
        return 0;
    }

    /**
     * This and the callbacks below are interface stubs: no bottom bar, no title struct, menu items
     * not handled, and the lifecycle hooks do nothing.
     */
    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public TitleStruct getTitleStruct() {
        return null;
    }

    @Override
    public void lock() {
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void onBackground() {
    }

    @Override
    public void onComponentContainerBackground() {
    }

    @Override
    public void onComponentContainerForeground() {
    }

    @Override
    public void onComponentContainerRemove() {
    }

    @Override
    public void onForeground() {
    }

    @Override
    public boolean onMenuItemSelected(MenuItem arg0) {
        return false;
    }

    @Override
    public void onPageFinishInflate() {
    }

    @Override
    public void parseRuntimeParam(BridgeMessage arg0) {
    }

    @Override
    public void unlock() {
    }

}
