/*
 * Loads the full text of one push message, shows it in a content component, and reports it as read
 * once. parseRuntimeParam decodes the message from a Bundle, requestDetail fetches its detail over
 * HTTP, and the success callback posts the result to the handler, which renders it on the
 * handler's thread. renderMessage chooses URL or inline display, appends attachment links, and the
 * first time a message id is missing from the per-user cache it sends a read receipt through
 * ThreadPool. A Timer-backed timeout tied to the loading dialog posts hide and timeout messages if
 * loading lasts 30 seconds.
 */
package com.evtanix.android.component.push.content;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtanix.android.component.mvp.Result;
import com.evtanix.android.component.push.PushMessageContentComponent;
import com.evtanix.android.component.push.base.MessageData;
import com.evtanix.android.view.base.MRelativeLayout;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.AmLog;
import unnamed.BadgeHelper;
import unnamed.BridgeMessage;
import unnamed.HttpCallback;
import unnamed.HttpRequestBuilder;
import unnamed.HttpResponse;
import unnamed.MessageRequest;
import unnamed.ThreadPool;
import unnamed.UserInfo;
import unnamed.CacheStore;

public class ContentDisplay extends MRelativeLayout {

    private static final String TAG = "PushMessageContentPageQueue";

    private static final int MSG_CONTENT_LOADED = 0;

    private static final int MSG_SHOW_LOADING = 1;

    private static final int MSG_HIDE_LOADING = 2;

    private static final int MSG_TIMEOUT = 3;

    /**
     * Both URLs are read from string resources in init; ReadReceiptTask compares its URL with
     * readUrl to choose its parameters.
     */
    private String readUrl;
    private String contentUrl;

    private PushMessageContentComponent contentComponent;

    private MessageData messageData;

    /**
     * A per-user store keyed by message id; a non-empty entry means a read receipt was already
     * sent for that message.
     */
    private CacheStore messageCache;

    private ProgressDialog progressDialog;

    /**
     * Created in onFinishInflate, cancelled and nulled in onRemove, and recreated by
     * scheduleTimeout when it is null.
     */
    private Timer timer;

    private TimerTask timeoutTask;

    /**
     * Sends one read receipt; if the receipt is null, run does nothing.
     */
    public class ReadReceiptTask implements Runnable {
        private String requestUrl = null;
        private MessageRequest receipt = null;

        public ReadReceiptTask(String url, MessageRequest r) {
            this.receipt = r;
            this.requestUrl = url;
        }

        @Override
        public void run() {
            if (null != receipt) {
                AmLog.logDebug(TAG, "requestURl=" + requestUrl);
                // The read URL gets the read parameters, and its reply is parsed as a Result and
                // logged when r is not 1; any other URL gets the plain parameters, and its reply
                // is only logged.
                if (requestUrl.equals(readUrl)) {
                    String result = HttpRequestBuilder.create(requestUrl)
                            .params(receipt.getReadParams())
                            .setFlag(true)
                            .requestString();

                    AmLog.logDebug(TAG, "已读通知发送返回数据result = " + result);
                    Result r = new Gson().fromJson(result, Result.class);
                    // A reply that parses to null is not reported.
                    if (r != null && r.r != 1) {
                        AmLog.logDebug(TAG, "已读回执提交失败 : " + r.msg);
                    }
                } else {
                    String result = HttpRequestBuilder.create(requestUrl)
                            .params(receipt.getParams())
                            .setFlag(true)
                            .requestString();
                    AmLog.logDebug(TAG, "已读通知发送返回数据result = " + result);
                }
            }
        }
    }

    public class TimeoutTask extends TimerTask {
        @Override
        public void run() {
            // Runs on the Timer thread, so both steps are posted to the handler instead of
            // touching the dialog here; hide is posted first, so the dialog closes before the
            // timeout toast appears.
            handler.obtainMessage(MSG_HIDE_LOADING).sendToTarget();
            handler.obtainMessage(MSG_TIMEOUT).sendToTarget();
        }
    }

    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * constructs this view; all dialog and rendering work runs there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CONTENT_LOADED:
                    // Arriving content cancels the pending timeout first, so no timeout toast
                    // follows a successful load.
                    cancelTimeout();
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.cancel();
                    }

                    MessageData messageData = (MessageData) msg.obj;
                    renderMessage(messageData);
                    break;
                case MSG_SHOW_LOADING:
                    // Any earlier timeout is cancelled and a visible dialog is closed before
                    // showing again, so at most one 30-second timeout is tracked at a time.
                    cancelTimeout();
                    if (progressDialog == null) {
                        progressDialog = new ProgressDialog(getContext());
                    } else if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.cancel();
                    }

                    progressDialog.setMessage(ContentDisplay.this.getResources().getString(R.string.waiting_dialog_notice));
                    if (progressDialog.isShowing()) {
                        progressDialog.cancel();
                    }

                    progressDialog.show();
                    scheduleTimeout();
                    break;
                case MSG_HIDE_LOADING:
                    cancelTimeout();
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.cancel();
                    }

                    break;
                case MSG_TIMEOUT:
                    // Only shows a short toast; nothing here stops the request itself.
                    Toast.makeText(getContext(), "请求超时", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    public ContentDisplay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The timer is created before init; it backs the loading timeout.
        timer = new Timer();
        init();
    }

    @Override
    public void initRequest() {

    }

    @Override
    public void onRemove() {
        // On removal the badge state is cleared and the timeout task and timer are cancelled; the
        // timer is nulled so that scheduleTimeout knows to make a new one.
        BadgeHelper.getInstance().clear();
        cancelTimeout();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void parseRuntimeParam(BridgeMessage paramEQParam) {
        // Only bridge messages of type 12 are handled; their data must be a Bundle holding a JSON
        // string under the key message.
        if (paramEQParam != null && paramEQParam.getType() == 12) {
            Bundle bundle = (Bundle) paramEQParam.getData();
            String message = bundle.getString("message");

            messageData = new Gson().fromJson(message, MessageData.class);
            // Gson returns null for a missing or empty string, which stops the method here before
            // any request is made.
            if (messageData == null) {
                return;
            }

            requestDetail(messageData);
        }
    }

    private void init() {
        readUrl = getContext().getResources().getString(R.string.push_read_url);
        contentUrl = getContext().getResources().getString(R.string.push_message_content_url);
        contentComponent = (PushMessageContentComponent) findViewById(R.id.content_push_message);

        // The store name includes the phone number, so read marks are kept per user; a null number
        // makes the name end in "null".
        messageCache = CacheStore.create("message_content" + getPhoneNum());
    }

    /**
     * For a regular user, returns the trimmed phone number. For a temporary user, returns the
     * untrimmed number only when the is_check_hq_login function value is 10000. Otherwise,
     * including when there is no user info, returns null.
     */
    private String getPhoneNum() {
        UserInfo info = MiddlewareProxy.getUserInfo();
        String phoneNum = null;
        if (info != null) {
            if (!info.isTemporaryUser()) {
                phoneNum = info.getPhoneNumber();
                if (phoneNum != null && !"".equals(phoneNum)) {
                    phoneNum = phoneNum.trim();
                }
            } else {
                int mobilePhoneFlag = MiddlewareProxy.getFunctionManager().getValue(
                        "is_check_hq_login", 0);
                if (10000 == mobilePhoneFlag) {
                    phoneNum = info.getPhoneNumber();
                }
            }
        }
        return phoneNum;
    }

    private void requestDetail(MessageData message) {
        if (message != null) {
            // Sends the phone, fixed station and message type values and the message id; only
            // success is handled, so a failed request leaves the view unchanged.
            HttpRequestBuilder.create(contentUrl)
                    .addParam("phone", getPhoneNum())
                    .addParam("stationtype", "SJ")
                    .addParam("msgtype", "I")
                    .addParam("msgid", message.msgid)
                    .setFlag(true)
                    .enqueue(new HttpCallback<String>() {
                        @Override
                        public void onSuccess(int code, HttpResponse<String> response) {
                            Result<MessageData> result = new Gson().fromJson(response.get(),
                                    new TypeToken<Result<MessageData>>() {
                                    }.getType());

                            // A reply with no Result or no data is dropped silently.
                            MessageData messageData = result != null ? result.data : null;
                            if (messageData != null) {
                                // The callback's thread may differ from the handler's, so
                                // rendering is posted to the handler instead of run here.
                                sendContentMessage(messageData);
                            }
                        }
                    });
        }
    }

    private void sendContentMessage(MessageData data) {
        Message message = handler.obtainMessage();
        message.what = MSG_CONTENT_LOADED;
        message.obj = data;
        handler.sendMessage(message);
    }

    private void scheduleTimeout() {
        if (timer == null) {
            timer = new Timer();
        }
        if (timer != null) {
            timeoutTask = new TimeoutTask();
            // Fires after 30000 ms, that is 30 seconds, unless cancelTimeout runs first.
            timer.schedule(timeoutTask, 30000);
        }
    }

    private void cancelTimeout() {
        if (timer != null && timeoutTask != null) {
            timeoutTask.cancel();
            timeoutTask = null;
        }
    }

    private void renderMessage(MessageData message) {
        String cv = message.cv;
        String title = message.title;
        // The creation time is read as epoch milliseconds and always formatted in the
        // Asia/Shanghai zone, whatever the device zone is.
        SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        formater.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        String source = getContext().getString(R.string.message_source_details_text, message.source, formater.format(new Date(message.createtime)));
        String sound = message.ext;
        String content = message.content;
        if (content == null) {
            content = "";
        }
        String annex = message.annex;
        String appendix = "";
        // Example: an annex of "a;b;" splits into two paths because split drops trailing empty
        // strings, so after one break the loop appends link 1 for a and link 2 for b. An annex
        // without a semicolon gets a single unnumbered link.
        if (!(annex == null || "".equals(annex))) {
            annex = message.annex;
            if (annex != null) {
                appendix += "&lt;br /&gt;";
                if (annex.contains(";")) {
                    String[] annexs = annex.split(";");
                    int j = 1;
                    int length = annexs.length;
                    while (j <= length) {
                        appendix += "&lt;a href='" + annexs[j - 1] + "'&gt;附件" + j + "，点击下载&lt;/a&gt;&lt;br /&gt;";
                        j++;
                    }
                } else {
                    appendix += "&lt;a href='" + annex + "'&gt;附件，点击下载&lt;/a&gt;";
                }
                content += appendix;
            }
        }

        // A cv of hl loads the content as a URL, and pt shows it inline with ext as the sound; any
        // other value renders nothing, but the read receipt below is still sent.
        if ("hl".equals(cv)) {
            contentComponent.loadURL(title, source, content);
        } else if ("pt".equals(cv)) {
            contentComponent.loadContent(title, source, content, sound);
        }
        // The receipt is sent only once per message id and store, because the id is written to the
        // cache right afterwards, so reopening the message skips this block.
        if (TextUtils.isEmpty(messageCache.getString(message.msgid, ""))) {
            MessageRequest receipt = new MessageRequest(getPhoneNum(), message.msgid);
            String ifcode = MiddlewareProxy.getCurrentAccount();
            receipt.account = ifcode;
            //msg has been render, send read status
            sendReadReceipt(readUrl, receipt);
            // Marks the message object parsed in parseRuntimeParam as read.
            messageData.read = 1;
            messageCache.putString(message.msgid, message.msgid);
        }
    }

    private void sendReadReceipt(String url, MessageRequest receipt) {
        // The receipt is handed to ThreadPool, so rendering does not wait for the request to
        // finish.
        ThreadPool.getInstance().execute(new ReadReceiptTask(url, receipt));
    }
}
