/*
 * Connects network session events to the UI and decodes incoming binary frames. Status and
 * request-timeout callbacks are turned into numbered messages for a Handler, which shows or hides
 * a loading dialog, a retry dialog, toasts and a timeout alert. decodeFrame and decodeData parse a
 * header of at least 24 bytes and handle handshake, user-behavior and push-flag frames as side
 * effects. They then check lengths, optionally Snappy-decompress the body (decodeData only), pass
 * the body to StructCodec and clear the pending timeout. Instances share state through lastStatus,
 * which drops repeated statuses, and pendingPackageId and delayMillis, which onPackageMessage sets
 * and the timeout and receive paths read.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.session.model.SessionHandleShakeModel;
import com.evtanix.plat.android.CommunicationService;
import com.evtanix.plat.android.R;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import org.xerial.snappy.Snappy;

/**
 * Every constructor overwrites the static instance, so getInstance returns the most recently built
 * object until release clears it.
 */
public class ConnectionManager implements StatusChangeListener, RequestTimeoutListener {
    public static final String TAG = "AMConnectionManager";

    public static final int NO_PACKAGE = -1;
    /**
     * Both decode methods compare parseEnabled against PARSE_ON; any other value, PARSE_OFF
     * included, makes them return null before the header is parsed.
     */
    public static final int PARSE_ON = 1;
    public static final int PARSE_OFF = 2;

    /**
     * sessionType is compared only against 1 and SESSION_PRESENTER; SESSION_SIMPLE and any other
     * value take the else branches, which use connectionCallback.
     */
    public static final int SESSION_SIMPLE = 3;
    public static final int SESSION_PRESENTER = 4;

    /**
     * Only STATUS_IDLE and STATUS_CONNECTING are referenced by name, in the repeat checks of the
     * two status handlers; the other switch cases use literal numbers, and case STATUS_IDLE in
     * MessageHandler equals message 9.
     */
    public static final int STATUS_CONNECTING = 1;
    public static final int STATUS_CONNECTED = 2;
    public static final int STATUS_FAILED = 3;
    public static final int STATUS_LOST = 4;
    public static final int STATUS_SWITCHING = 5;
    public static final int STATUS_TIMEOUT = 6;
    public static final int STATUS_AUTH = 7;
    public static final int STATUS_RETRY = 8;
    public static final int STATUS_IDLE = 9;

    /**
     * onPackageMessage copies this into delayMillis, so every armed timeout fires after 20000 ms
     * unless cancelled first.
     */
    public static final int DEFAULT_TIMEOUT_MILLIS = 20000;

    /**
     * 数据每帧的长度(单位字节,最大为60K)
     */
    private static final int MAX_FRAME_SIZE = 60 * 1024;

    /**
     * decodeData tests the type's 0xf000 bits against this mask. For example, type 0x1023 gives
     * 0x1000 and is decompressed, while 0x2023 gives 0x2000 and is decoded as is.
     */
    private static final int COMPRESS_FLAG_MASK = 0x1000;

    /**
     * For a header of this type, both decode methods read the header's signed message type as
     * either an acknowledged upload id or a completion marker.
     */
    public static final int MSG_TYPE_USER_BEHAVIOR = 0x09000000;

    /**
     * Compared with type & 0xf0; a type of 0x0095 matches, because 0x95 & 0xf0 is 0x90.
     */
    public static final int HEAD_TYPE_FLAG = 0x0090;

    /**
     * With session type 1, a header of this type is handled as a handshake and the decode methods
     * return null right after.
     */
    public static final int HEAD_TYPE_SHAKE = 0X0006;

    /**
     * Holds a byte array together with the offset and length of a slice inside it.
     */
    public class PacketBuffer {
        public byte[] data;
        public int offset;
        public int length;
    }

    /**
     * Built with the no-argument Handler constructor, so it is bound to the Looper of the
     * constructing thread, and messages posted from the Timer thread are handled there.
     */
    private Handler handler = new MessageHandler();

    /**
     * Each msg.what value selects one UI action. Messages 5 and 6 manage the retry dialog and the
     * timeout task, 7 and 8 open and close the timeout alert, 1 and 4 hide and show the message
     * dialog, 3 shows a failure toast, and 9 stores a push flag.
     */
    public class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    try {
                        // Any exception from hiding the dialog is ignored, so message 1 never
                        // fails the handler.
                        dismissMessageDialog();
                    } catch (Exception e) {
                    }
                    break;
                case 3://连接失败
                    // Message 3 uses the activity from setActivity; with none set it does nothing.
                    if (activity == null) {
                        break;
                    }
                    ToastUtil.makeToast(activity, "连接失败", 2000, 3).show();
                    break;
                case 4: {
                    try {
                        // The activity is taken from the UI manager rather than the activity
                        // field. If there is no UI manager or activity, the method returns after
                        // hiding the current dialog.
                        String content = (String) msg.obj;
                        Activity mActivity = null;
                        if (MiddlewareProxy.getUiManager() != null) {
                            mActivity = MiddlewareProxy.getUiManager().getActivity();
                        }
                        dismissMessageDialog();
                        if (mActivity == null) {
                            return;
                        }

                        // Cancelling the loading dialog disconnects all connections through
                        // connectionCallback.
                        LoadingDialog.Callback mCallback = new LoadingDialog.Callback() {
                            @Override
                            public void onCancel() {
                                connectionCallback.disconnect();// 断开全部链接
                            }
                        };
                        // The dialog is created once and reused, and its cancel callback is
                        // attached only at creation. If it is already showing, it is dismissed
                        // first and then shown again with the new text.
                        if (messageDialog == null) {
                            messageDialog = new LoadingDialog(mActivity);
                            messageDialog.setCallback(mCallback);
                        } else {
                            if (messageDialog.isShowing()) {
                                messageDialog.dismiss();
                            }
                        }
                        messageDialog.setMessage(content);
                        messageDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                case 5: {
                    // Message 5 runs when a reply arrives, when a status needs it, or first from
                    // TimeoutTask. It stops the armed task and drops a visible retry dialog, so
                    // the next message 6 builds a new one.
                    cancelTimeout();
                    try {
                        if (retryDialog != null && retryDialog.isShowing()) {
                            retryDialog.dismiss();
                            retryDialog = null;
                        }
                    } catch (Exception e) {
                    }
                    break;
                }
                case 6:// 显示等待回应的对话框
                    try {
                        cancelTimeout();
                        // The retry dialog is built on the activity field, so with no activity set
                        // nothing is shown and no timeout is armed.
                        if (activity == null)
                            break;
                        // An existing dialog that is hidden is shown again rather than rebuilt;
                        // cancelTimeout above ensures that timeoutTask refers to at most one armed
                        // task.
                        if (retryDialog == null) {
                            retryDialog = new LoadingDialog(activity,
                                    R.style.HXNoMessageDialogStyle);
                            retryDialog.show();
                        } else if (retryDialog != null && !retryDialog.isShowing()) {
                            retryDialog.show();
                        }
                        scheduleTimeout();
                    } catch (Exception e) {
                        // If showing or scheduling fails, the dialog is discarded so the next
                        // message 6 starts from scratch.
                        if (retryDialog != null)
                            retryDialog.dismissDialog();
                        retryDialog = null;
                        e.printStackTrace();
                    }
                    break;
                case 7: // 传输超时
                    try {
                        // TimeoutTask posts message 5 before this one, so a visible retry dialog
                        // has already been dismissed and nulled; the cancel below covers one that
                        // was created but not showing.
                        MiddlewareProxy.recordNetException(0, -1);
                        if (AmLog.isLoggingActive()) {
                            AmLog.logToServer("timeout", -1, -1, -1,
                                    "AMConnectionManager_WHAT_SHOW_SEND_TIMEOUT_DIALOG::info=showTimeoutDialog");
                        }
                        if (retryDialog != null) {
                            retryDialog.cancel();
                        }

                        // A previous alert is closed first, so the field refers to at most one
                        // timeout alert.
                        if (timeoutAlert != null) {
                            try {
                                timeoutAlert.cancel();
                            } catch (Exception ex) {
                            }
                            timeoutAlert = null;
                        }
                        // The alert is built on the activity field; any exception anywhere in this
                        // block is ignored and no alert is kept.
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setTitle("请求超时");
                        builder.setMessage(activity.getResources().getString(R.string.network_time_out_retry_message));
                        builder.setPositiveButton("重新联网", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Setting lastStatus to 0 lets the next status report pass the
                                // repeat check in both status handlers, even if it equals the
                                // status seen before the timeout.
                                lastStatus = 0;
                                connectionCallback.reconnectAllServers(7);
                            }
                        });
                        builder.setNegativeButton("取消", null);
                        timeoutAlert = builder.show();
                        // Clearing the field on dismiss keeps message 8 and the next message 7
                        // from cancelling a dialog that is already gone.
                        timeoutAlert.setOnDismissListener(new DialogInterface.OnDismissListener() {

                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                timeoutAlert = null;
                            }
                        });
                    } catch (Exception e) {
                    }
                    break;
                case 8:
                    try {
                        // Message 8 closes the timeout alert; it follows message 5 whenever a
                        // reply or a lost connection clears the pending request.
                        if (timeoutAlert != null) {
                            try {
                                timeoutAlert.cancel();
                            } catch (Exception e) {
                            }
                            timeoutAlert = null;
                        }
                    } catch (Exception e) {
                    }
                    break;
                case STATUS_IDLE:
                    // Message 9 writes true into the push_setting.dat preferences, under the
                    // user's key or under is_new_push when there is no user info. It is skipped
                    // for temporary users or when no activity is set.
                    if (!MiddlewareProxy.isUserInfoTemp() && activity != null) {
                        SharedPreferences sp = activity.getSharedPreferences(
                                "push_setting.dat", Context.MODE_PRIVATE);
                        if (sp != null) {
                            SharedPreferences.Editor editor = sp.edit();
                            UserInfo userInfo = MiddlewareProxy.getUserInfo();
                            if (userInfo != null) {
                                editor.putBoolean(userInfo.getUserKey(), true);
                            } else {
                                editor.putBoolean("is_new_push", true);
                            }
                            // commit writes synchronously on the handler's thread.
                            editor.commit();
                        }
                    }
                    break;
            }
        }
    }

    /**
     * A value of -1 means no status has been seen yet. onDestroy resets it to -1 and the retry
     * button sets it to 0, so the next status is never treated as a repeat.
     */
    private int lastStatus = -1;

    private MainCommunicationManager connectionCallback;

    /**
     * 超时重连的dialog
     */
    private LoadingDialog retryDialog = null;
    /**
     * Only the four-argument constructor sets this. The two-argument constructor leaves it 0,
     * which takes the else branches of the lifecycle methods and of release.
     */
    private int sessionType;
    /**
     * Null after the two-argument constructor. It is used unchecked only on the SESSION_PRESENTER
     * branches; release's else branch and decodeFrame's handshake branch check it first.
     */
    private CommunicationManager sessionPresenter;
    private AlertDialog timeoutAlert = null;
    private static ConnectionManager instance = null;
    private Activity activity;

    private LoadingDialog messageDialog;
    /**
     * Each instance has its own Timer thread; release cancels it and nulls the field.
     */
    private Timer timer;
    private TimeoutTask timeoutTask;

    /**
     * Set by onPackageMessage. onPackageReceived compares incoming package ids against it, and
     * scheduleTimeout reads delayMillis as the delay.
     */
    private int pendingPackageId;
    private int delayMillis;

    private CustomToast toast;
    public int connectState = 0;
    /**
     * Read by both decode methods; parsing continues only while it equals PARSE_ON, which is its
     * initial value.
     */
    public int parseEnabled = 1;
    public byte flag;

    /**
     * Runs on the Timer thread and only posts messages. Because both go to the same handler,
     * message 5 clears the task reference and the retry dialog before message 7 raises the timeout
     * alert.
     */
    public class TimeoutTask extends TimerTask {
        @Override
        public void run() {
            handler.obtainMessage(5).sendToTarget();
            handler.obtainMessage(7).sendToTarget();
        }
    }

    /**
     * Leaves sessionType at 0 and sessionPresenter null, and gives the timer thread a name; the
     * Context is not stored.
     */
    public ConnectionManager(Context context, MainCommunicationManager connectionCallback) {
        instance = this;
        this.connectionCallback = connectionCallback;
        timer = new Timer("timer_AMConnectionManager");
    }

    /**
     * The simple argument becomes sessionType, which decides whether the lifecycle methods talk to
     * connectionCallback or to manager.
     */
    public ConnectionManager(Context context, MainCommunicationManager connectionCallback,
                             CommunicationManager manager, int simple) {
        instance = this;
        this.sessionType = simple;
        this.connectionCallback = connectionCallback;
        this.sessionPresenter = manager;
        timer = new Timer();
    }

    /**
     * Only a BinaryResponse of type 0x01 carrying no data calls onReconnectNeeded; null and other
     * response kinds are ignored.
     */
    private void handleResult(ResponseData response) {
        if (!(response instanceof BinaryResponse)) {
            return;
        }
        BinaryResponse binaryResponse = (BinaryResponse) response;
        if (binaryResponse.getType() == 0x01 && binaryResponse.getData() == null) {
            connectionCallback.onReconnectNeeded();
        }
    }

    /**
     * Posts 5 and then 8: this cancels the timeout task and retry dialog, then closes any timeout
     * alert.
     */
    private void resetMessages() {
        handler.obtainMessage(5).sendToTarget();
        handler.obtainMessage(8).sendToTarget();
    }

    /**
     * Posted as message 4 so the dialog is shown on the handler's thread; handleHangqingStatus
     * removes queued 4s before posting new ones.
     */
    private void sendStatusMessage(String msg) {
        handler.obtainMessage(4, msg)
                .sendToTarget();
    }

    /**
     * The toast is kept so the next accepted status in handleHangqingStatus can cancel it; every
     * caller checks activity before calling.
     */
    private void showToast(String msg, int time, int type) {
        toast = ToastUtil.makeToast(activity, msg, time, type);
        toast.show();
    }

    /**
     * Does nothing once release has nulled the timer. A TimerTask can be scheduled only once, so a
     * new one is built for each call.
     */
    private void scheduleTimeout() {
        if (timer != null) {
            timeoutTask = new TimeoutTask();
            timer.schedule(timeoutTask, delayMillis);
        }
    }

    /**
     * Cancelling stops only a task that has not run yet; messages 5 and 7 already posted by a task
     * that has run stay queued.
     */
    private void cancelTimeout() {
        if (timer != null && timeoutTask != null) {
            timeoutTask.cancel();
            timeoutTask = null;
        }
    }

    /**
     * Hides the dialog but keeps the reference, so message 4 can reuse it; setActivity is what
     * drops it.
     */
    private void dismissMessageDialog() {
        Dialog dialog = messageDialog;

        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * shouldAcceptPacket accepts this message type whatever its package id.
     */
    private boolean isSpecialPackage(int _msgType) {
        return _msgType == 2054;
    }

    /**
     * 校验服务器返回的是不是当前等待的包，特殊请求单独处理
     */
    private boolean shouldAcceptPacket(int packageId, int msgType) {

        // Checks run in order and stop at the first success. First, a package id equal to
        // connectionCallback's current id, or one of -1, Integer.MAX_VALUE and -4; second, the
        // special message type; last, containsFrame. For example, package 57 while 56 is current,
        // with type 100, passes only if containsFrame(57) is true.
        boolean result = (connectionCallback.getPackageId() == packageId)
                || packageId == -1
                || packageId == Integer.MAX_VALUE
                || packageId == -4;// 不需要检查包ID的情况
        // 特殊处理
        if (!result && isSpecialPackage(msgType)) {
            result = true;
        }
        // 其余包号交由连接回调判断
        if (!result) {
            return connectionCallback.containsFrame(packageId);
        }
        return result;
    }

    /**
     * Returns null before any construction and after release.
     */
    public static ConnectionManager getInstance() {
        return instance;
    }

    /**
     * 如果是当前请求，重置间接使用到的UI
     */
    private void refreshIfCurrent(int packageId) {
        // Compares with connectionCallback's current id, not with pendingPackageId, which
        // onPackageReceived uses.
        boolean shouldRefresh = (connectionCallback.getPackageId() == packageId);
        if (shouldRefresh) {
            resetMessages();
        }
    }

    /**
     * Dialogs built on the previous activity are dropped, so later messages build new ones on this
     * activity. They are dismissed only while the old activity exists and is not finishing, and
     * the references are cleared either way.
     */
    public void setActivity(Activity activity) {
        if (retryDialog != null) {
            try {
                if (retryDialog.isShowing()
                        && this.activity != null && !this.activity.isFinishing()) {
                    retryDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            retryDialog = null;
        }

        if (messageDialog != null) {
            try {
                if (messageDialog.isShowing() && this.activity != null
                        && !this.activity.isFinishing()) {
                    messageDialog.dismiss();
                }
            } catch (Exception e) {
            }
            messageDialog = null;
        }

        this.activity = activity;
    }

    /**
     * Ids Integer.MAX_VALUE and -1 never clear the timeout. For the id recorded by
     * onPackageMessage it posts 5 and 8; for example, with 42 pending, header 42 cancels the
     * timeout and header 43 does nothing.
     */
    public synchronized void onPackageReceived(PacketHeader _head) {
        if (_head.getPackageId() != Integer.MAX_VALUE
                && _head.getPackageId() != -1) {
            if (pendingPackageId == _head.getPackageId()) {
                handler.obtainMessage(5).sendToTarget();
                handler.obtainMessage(8).sendToTarget();
            }
        }
    }

    /**
     * Registers this as the request-timeout listener on the manager chosen by sessionType; type 1
     * and the default branch both use connectionCallback.
     */
    public void onResume() {
        if (sessionType == 1) {
            connectionCallback.setRequestCallback(this);
        } else if (sessionType == ConnectionManager.SESSION_PRESENTER) {
            sessionPresenter.setRequestTimeoutListener(this);
        } else {
            connectionCallback.setRequestCallback(this);
        }
    }

    /**
     * Registers this as a status listener; onDestroy removes it from the same manager.
     */
    public void onPause() {
        if (sessionType == 1) {
            connectionCallback.registerStatusListener(this);
        } else if (sessionType == ConnectionManager.SESSION_PRESENTER) {
            sessionPresenter.registerStatusChangeListener(this);
        } else {
            connectionCallback.registerStatusListener(this);
        }
    }

    /**
     * Shows the toast only while PushService has a callback context.
     */
    public void showMessage(String msg) {
        if (PushService.getInstance().getCallbackContext() != null) {
            ToastUtil.makeToast(activity, msg, 2000,
                    0).show();
        }

    }

    /**
     * Removes the request listener registered in onResume, then cancels any armed timeout task and
     * closes both the retry dialog and the timeout alert.
     */
    public void onConnectionLost() {
        if (sessionType == 1) {
            connectionCallback.clearRequestCallback();
        } else if (sessionType == ConnectionManager.SESSION_PRESENTER) {
            sessionPresenter.removeRequestTimeoutListener();
        } else {
            connectionCallback.clearRequestCallback();
        }
        cancelTimeout();
        handler.obtainMessage(5).sendToTarget();
        handler.obtainMessage(8).sendToTarget();
    }

    /**
     * Clearing activity stops message 3, message 6 and the status toasts from using the old
     * window; resetting lastStatus to -1 lets the next status through.
     */
    public void onDestroy() {
        if (sessionType == 1) {
            connectionCallback.removeStatusListener(this);
        } else if (sessionType == ConnectionManager.SESSION_PRESENTER) {
            sessionPresenter.unregisterStatusChangeListener(this);
        } else {
            connectionCallback.removeStatusListener(this);
        }
        activity = null;
        dismissMessageDialog();
        lastStatus = -1;
    }

    /**
     * Session type 0 goes to handleHangqingStatus and 1 to handleNetStatus; other types are only
     * logged. The parameter hides the sessionType field.
     */
    @Override
    public void onSessionStatus(int sessionType, int status, int error) {
        AmLog.logError(TAG, "sessionType = " + sessionType + "____ status = " + status);
        if (sessionType == 0) {
            handleHangqingStatus(status, error);
        } else if (sessionType == 1) {
            handleNetStatus(status);
        }
    }

    /**
     * Only ping > 0 arms a timeout. A newer request replaces pendingPackageId, so a late reply to
     * the previous request no longer cancels the timer.
     */
    @Override
    public void onPackageMessage(int packageId, int ping) {
        if (ping > 0) {
            pendingPackageId = packageId;// 记录当前等待回应的包号
            delayMillis = DEFAULT_TIMEOUT_MILLIS;// 延迟20秒检查是否超时
            handler.obtainMessage(6).sendToTarget();
        }
    }

    /**
     * An error of -1 marks a status that has no error code.
     */
    @Override
    public void onStatusChanged(int sessionType, int status) {
        onSessionStatus(sessionType, status, -1);
    }

    public String getName() {
        return TAG;
    }

    /**
     * 传进的是一个完整的数据包
     */
    public ResponseData decodeFrame(byte[] data, int offset, int length, int sessionType, PushReceiver receiver) {
        // Every rejected frame returns null. Unlike decodeData, this method never decompresses,
        // and it drops frames that fail shouldAcceptPacket unless the function id is 8888.
        ResponseData responseData = null;
        if (data == null) {
            return responseData;
        }
        int dataLength = data.length - offset;
        // OR keeps the sign bit, so the test is true when either value is negative; offset 0 with
        // length -5 is rejected. The length must also fit after offset: for a 100-byte array at
        // offset 10, at most 90.
        boolean isParamInValid = (offset | length) < 0;
        if (isParamInValid || length > dataLength || parseEnabled != PARSE_ON) {
            return responseData;
        }
        // A null header means the bytes could not be parsed, and the frame is dropped.
        PacketHeader header = PacketHeader.parse(data, offset, length);
        if (header == null) {
            return responseData;
        }

        if (AmLog.isLoggingActive()) {
            String publishInfo = "准备解析的packageid =" + header.getPackageId();
            AmLog.logToServer("info", -1,
                    -1, -1, publishInfo);
        }
        //判断是否是 查询数据数据
        if (sessionType == 1 && header.getType() == HEAD_TYPE_SHAKE) {
            // A non-zero page id sets the presenter's auth state to true. Zero sets it to false
            // and flushes PushConnectionKeeper, and both steps are skipped when there is no
            // presenter.
            if (header.getPageId() != 0) {
                if (sessionPresenter != null) {
                    sessionPresenter.setCbasAuthState(true);
                }
            } else {
                if (sessionPresenter != null) {
                    sessionPresenter.setCbasAuthState(false);
                    PushConnectionKeeper.getInstance().flush();
                }
            }
            return responseData;
        }
        //收到用户行为返回
        if (header.getType() == MSG_TYPE_USER_BEHAVIOR) {
            //注意后台返回值包含正负
            if (header.getMessageType() >= 0) {
                // A non-negative message type is the id of an acknowledged upload; a negative one
                // marks the whole upload finished.
                int id = header.getMessageType();//全局id
                MiddlewareProxy.getUserBehaviorInstance().onUploadResponse(id);
            } else {
                //请求完成 标志行为统计成功 且标志位置为true
                MiddlewareProxy.getUserBehaviorInstance().setUploadFinished(
                        true);
            }
        }
        // 判断是否包含推送
        if ((header.getType() & 0xf0) == HEAD_TYPE_FLAG) {
            // A push-flag frame frees its request buffer and posts message 9 to store the new-push
            // flag, then still goes through the checks below.
            RequestBufferManager.getInstance().removeBuffer(header.getPackageId());
            handler.obtainMessage(9).sendToTarget();
        }

        AmLog.logInfo("headType", String.valueOf(header.getType()));
        // 判断实际数据长度是否合法
        boolean isDataLegal = header.getHeadLength()
                + header.getDataLength() + header.getTextLength() <= length;
        // The header, data and text lengths together must fit in the frame; for example, head 24,
        // data 100 and text 0 need a length of at least 124. Heads shorter than 24 are rejected
        // because the body always starts at offset + 24.
        if (header.getHeadLength() >= 24 && isDataLegal) {
            AmLog.logSpeed(SocketManager.getInstance().getSocketType(
                    header.getPackageId()), header.getPageId(), header.getFunctionId(),
                    8, "FRAME_MINIHEAD_PARSE_FINISH");
            // From here on, the socket timer and buffer for this package are cleared even if
            // shouldAcceptPacket then rejects the frame.
            SocketManager.getInstance().clearSocket(header.getPackageId());// 收到包去掉定时
            RequestBufferManager.getInstance().markParsed(header.getPackageId());
        } else {
            return responseData;
        }
        // 校验包号
        boolean acceptable = shouldAcceptPacket(
                header.getPackageId(), header.getMessageType());
        // Function id 8888 ORs 0xa into the type, for example 0x0090 becomes 0x009a, and such
        // frames skip the package-id check below.
        if (header.getFunctionId() == 8888) {
            int pushType = header.getType();
            header.setType(pushType
                    | 0xa);
        }

        if (!acceptable && header.getFunctionId() != 8888) {
            // 返回过的包号不处理.
            return responseData;
        }
        // The slice is everything after the 24-byte header, length - 24 bytes starting at offset +
        // 24, not a slice sized by the header's length fields.
        responseData = StructCodec.decode(data, offset + 24,
                (length - 24), header, receiver);
        if (responseData != null) {
            // The response gets the request id registered for its package id.
            responseData.setPackageId(header.getPackageId());
            responseData.setRequestId(RequestIdManager.getInstance().getRequestId(header.getPackageId()));
        }
        // 返回了就把超时机制去掉
        onPackageReceived(header);
        // onPackageReceived above runs even when StructCodec returned null, so an accepted frame
        // stops the timeout either way; handleResult ignores a null response.
        handleResult(responseData);
        return responseData;
    }

    /**
     * Releases the manager or managers chosen by sessionType, with the else branch releasing both.
     * It then clears the static instance and stops the Timer thread, after which scheduleTimeout
     * does nothing.
     */
    public void release() {
        if (sessionType == 1) {
            connectionCallback.release();
        } else if (sessionType == ConnectionManager.SESSION_PRESENTER) {
            sessionPresenter.release();
        } else {
            connectionCallback.release();
            if (sessionPresenter != null) {
                sessionPresenter.release();
            }
        }
        instance = null;
        timer.cancel();
        timer = null;
    }

    /**
     * Applies the same checks as decodeFrame, and adds stats reporting, the heartbeat and login
     * reply at type 1048576, and Snappy decompression. It never calls shouldAcceptPacket, so any
     * frame that passes the length checks is decoded.
     */
    public ResponseData decodeData(byte[] data, int offset, int length,
                                   int sessionType, PushReceiver receiver) {
        if (data == null) {
            return null;
        }
        int dataLength = data.length - offset;
        boolean isParamInValid = (offset | length) < 0;
        if (isParamInValid || length > dataLength || parseEnabled != PARSE_ON) {
            return null;
        }
        PacketHeader header = PacketHeader.parse(data, offset, length);
        if (header == null) {
            return null;
        }
        int pushId = header.getFunctionId();
        // Every parsed header is reported under its function id, together with the raw array,
        // before any filtering.
        StatsReporter.instance.report(String.valueOf(pushId),
                2001, null, data);
        AmLog.logInfo("AM_REALDATA", "AMConnectionManager_dataReceived():MiniDataHead head=" + header.toString());

        if (AmLog.isLoggingActive()) {
            String publishInfo = "准备解析的packageid =" + header.getPackageId();
            AmLog.logToServer("info", -1,
                    -1, -1, publishInfo);
        }

        //判断是否是 查询数据数据
        if (sessionType == 1 && header.getType() == HEAD_TYPE_SHAKE) {
            // A non-zero page id calls notifyConnectCallback(1). A zero page id sets
            // connectionCallback's auth state to true and flushes PushConnectionKeeper.
            if (header.getPageId() != 0) {

                if (connectionCallback != null) {
                    connectionCallback.notifyConnectCallback(1);
                }
            } else {

                if (connectionCallback != null) {

                    connectionCallback.setCbasAuthState(true);
                    PushConnectionKeeper.getInstance().flush();
                }
            }
            return null;
        }
        //心跳包或是登陆握手的返回
        if (header.getType() == 1048576) {
            // The reply is consumed only when cancelDelayedTask returns true for this session;
            // otherwise the frame falls through to the checks below. A non-empty body becomes the
            // session's handshake model by JSON parsing of new String(bytes), which uses the
            // platform default charset.
            if (connectionCallback != null && connectionCallback.cancelDelayedTask(sessionType)) {
                BaseConnection temp = connectionCallback.getSession(sessionType);
                if (temp != null) {
                    if (header.getDataLength() > 0) {
                        // len counts everything after the header, not the header's data length;
                        // for example, a length of 124 copies 100 bytes.
                        int len = length - 24;
                        byte[] temps = new byte[len];
                        System.arraycopy(data, offset + 24, temps, 0, len);
                        temp.setHandleShakeSeesionModel(JsonParser.fromString(new String(
                                temps), SessionHandleShakeModel.class));
                    }
                    temp.setSessionHandleShakeState(1);
                }
                connectionCallback.notifyConnectCallback(sessionType);
                return null;
            }
        }

        //判断是否是用户行为  流量统计包返回
        if (header.getType() == MSG_TYPE_USER_BEHAVIOR) {
            UserBehavior temp = MiddlewareProxy.getUserBehaviorInstance();
            if (temp != null) {
                //注意后台返回值包含正负
                if (header.getMessageType() >= 0) {
                    int id = header.getMessageType();//全局id
                    temp.onUploadResponse(id);
                } else {
                    //请求完成 标志行为统计成功 且标志位置为true
                    temp.setUploadFinished(true);
                }
            }
        }
        // 判断是否包含推送
        if ((header.getType() & 0xf0) == HEAD_TYPE_FLAG) {
            RequestBufferManager.getInstance().removeBuffer(header.getPackageId());
            handler.obtainMessage(9).sendToTarget();
        }

        AmLog.logInfo("headType", String.valueOf(header.getType()));
        // 判断实际数据长度是否合法
        boolean isDataLegal = header.getHeadLength()
                + header.getDataLength() + header.getTextLength() <= length;
        if (header.getHeadLength() >= 24 && isDataLegal) {
            AmLog.logSpeed(SocketManager.getInstance().getSocketType(
                    header.getPackageId()), header.getPageId(), header.getFunctionId(),
                    8, "FRAME_MINIHEAD_PARSE_FINISH");

            SocketManager.getInstance().clearSocket(header.getPackageId());// 收到包去掉定时
            RequestBufferManager.getInstance().markParsed(header.getPackageId());
        } else {
            return null;
        }

        if (header.getFunctionId() == 8888) {
            int pushType = header.getType();
            header.setType(pushType | 0xa);
        }

        int destOffset = offset + 24;
        int decodedLen = length - 24;

        // Needs both the 0x1000 bits and a non-empty body; for example, type 0x1090 with 200 body
        // bytes is decompressed.
        if ((header.getType() & 0xf000) == COMPRESS_FLAG_MASK && decodedLen > 0) {
            AmLog.logInfo(TAG, "解压前数据长度：" + decodedLen);

            byte[] head = new byte[24];
            byte[] dataByteUnpressed = null;
            int textLen = header.getTextLength();
            // textLen must fit in the body, because the first textLen body bytes are copied into
            // dataByteWord.
            if (textLen < 0 || textLen > decodedLen) {
                AmLog.logError(TAG, "textLen out of range");
                return null;
            }
            byte[] dataByteWord = new byte[textLen];

            byte[] dataByte = new byte[decodedLen];
            // destOffset - 24 equals offset, so the original header is copied unchanged to sit in
            // front of the decompressed body.
            System.arraycopy(data, destOffset - 24, head, 0, 24);
            System.arraycopy(data, destOffset, dataByte, 0, decodedLen);
            System.arraycopy(data, destOffset, dataByteWord, 0, header.getTextLength());
            try {
                // If the buffer is not valid Snappy data, dataByteUnpressed stays null and the
                // frame is dropped below. An UnsatisfiedLinkError from the native library sets
                // forceClose on the main session, when there is one, and drops the frame.
                if (Snappy.isValidCompressedBuffer(dataByte, 0, decodedLen)) {
                    dataByteUnpressed = new byte[Snappy.uncompressedLength(dataByte, 0, decodedLen)];
                    Snappy.uncompress(dataByte, 0, decodedLen, dataByteUnpressed, 0);
                }
            } catch (IOException e) {
                AmLog.logStackTrace(e);
            } catch (UnsatisfiedLinkError e) {
                if (CommunicationService.getInstance().getConnection().getMainSession() != null) {
                    CommunicationService.getInstance().getConnection().getMainSession().forceClose = true;
                }
                return null;
            }
            if (dataByteUnpressed == null) {
                AmLog.logError(TAG, "dataByteUnpressed == null");
                return null;
            }

            // Rebuilds a frame with the same 24-byte header and the uncompressed bytes after it,
            // so StructCodec sees the usual layout. For example, 200 bytes that inflate to 800
            // give an 824-byte array.
            byte[] dataUncompressed = new byte[dataByteUnpressed.length + 24];
            System.arraycopy(head, 0, dataUncompressed, 0, 24);
            System.arraycopy(dataByteUnpressed, 0, dataUncompressed, 24, dataByteUnpressed.length);

            // The text length becomes the uncompressed length stored in the Snappy preamble of the
            // text bytes; if reading it fails, the compressed length stays.
            if (textLen > 0) {
                AmLog.logInfo(TAG, "文本数据长度：" + textLen);
                try {
                    int textUnPressed = Snappy.uncompressedLength(dataByteWord, 0, textLen);
                    header.setTextLength(textUnPressed);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // The data length now counts the whole decompressed body, text included.
            header.setDataLength(dataByteUnpressed.length);

            // From here data is the new array, with body offset 24 and length data.length - 24;
            // the caller's array is not changed.
            data = dataUncompressed;
            // 解压后的数据从新缓冲区的包头之后开始
            destOffset = 24;
            decodedLen = data.length - 24;

            AmLog.logInfo(TAG, "解压hou数据长度：" + decodedLen);
        }

        // 最终解析
        ResponseData response = null;
        // As in decodeFrame, onPackageReceived and handleResult run after decoding whether or not
        // a response came back.
        response = StructCodec.decode(data, destOffset, decodedLen, header, receiver);
        // 返回了就把超时机制去掉
        onPackageReceived(header);
        handleResult(response);
        return response;
    }

    /**
     * Repeated statuses are ignored except STATUS_IDLE and STATUS_CONNECTING. Only statuses 5 and
     * 6 record a network exception, with codes 4 and 5.
     */
    public void handleNetStatus(int nStatus) {
        if (nStatus == lastStatus && nStatus != STATUS_IDLE && nStatus != STATUS_CONNECTING) {
            return;
        }
        lastStatus = nStatus;
        switch (nStatus) {
            case 5:
                MiddlewareProxy.recordNetException(
                        4,
                        -1);
                break;
            case 6:
                MiddlewareProxy.recordNetException(
                        5,
                        -1);
                break;
        }
    }

    /**
     * Repeats of 10 are also let through. Each accepted status cancels the last toast, drops
     * queued message-4 texts and posts 1 to hide the message dialog, so a message 4 posted below
     * runs after that hide.
     */
    public void handleHangqingStatus(int status, int error) {
        if (status == lastStatus && status != STATUS_IDLE && status != STATUS_CONNECTING && status != 10) {
            return;
        }
        lastStatus = status;
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
        handler.removeMessages(4);
        handler.obtainMessage(1).sendToTarget();
        switch (status) {
            case 1://手机网络不可用
                MiddlewareProxy.recordNetException(2,
                        -1);

                if (AmLog.isLoggingActive()) {
                    AmLog.logToServer("no_answer", -1,
                            -1, -1,
                            "AMConnectionManager_handleHangqingStatusChange:status=" + status
                                    + ":info=手机网络不可用");
                }

                // The toast needs both a PushService callback context and an activity; if either
                // is missing, only the logging and recording happen.
                if (PushService.getInstance().getCallbackContext() != null) {
                    if (activity != null)
                        showToast("连接失败,请检查您的网络",
                                2000,
                                3);
                }
                break;
            case 6://与服务器断开
                // Statuses 6 and 5 both post message 5, which cancels any armed timeout and the
                // retry dialog.
                handler.obtainMessage(5).sendToTarget();
                if (PushService.getInstance().getCallbackContext() != null) {
                    if (activity != null)
                        showToast("与服务器的连接断开,errorCode=" + error,
                                2000,
                                3);
                }
                break;
            case 5:
                handler.obtainMessage(5).sendToTarget();
                break;
            case 3://所有连接失败
                if (AmLog.isLoggingActive()) {
                    AmLog.logToServer("no_answer", -1,
                            -1, -1,
                            "AMConnectionManager_handleHangqingStatusChange:status=" + status
                                    + ":info=所有服务器都链接不上");
                }
                MiddlewareProxy.recordNetException(3,
                        -1);
                // Message 3 shows the failure toast on the handler thread; it checks only the
                // activity, not the PushService callback context.
                handler.obtainMessage(3).sendToTarget();
                break;
            case 9://连接失败
                if (AmLog.isLoggingActive()) {
                    AmLog.logToServer("no_answer", -1,
                            -1, -1,
                            "AMConnectionManager_handleHangqingStatusChange:status=" + status
                                    + ":info=连接失败，请检查你的网络！");
                }
                if (PushService.getInstance().getCallbackContext() != null) {
                    if (activity != null)
                        showToast("连接失败,请检查您的网络",
                                2000,
                                3);
                }
                break;
            case 10://切换服务器
                if (AmLog.isLoggingActive()) {
                    AmLog.logToServer("no_answer", -1,
                            -1, -1,
                            "AMConnectionManager_handleHangqingStatusChange:status=" + status
                                    + ":info=正在切换服务器！");
                }
                // Status 10 posts a loading message instead of a toast; since repeats of 10 are
                // allowed, the text is posted again each time.
                if (PushService.getInstance().getCallbackContext() != null) {
                    if (activity != null)
                        sendStatusMessage("正在切换服务器...");
                }
                break;
            case 11://已连接到VIP专线服务器
                if (PushService.getInstance().getCallbackContext() != null) {
                    if (activity != null)
                        showToast("您已连接到VIP专线服务器!",
                                2000,
                                5);
                }
                break;

            case 7:
                // Statuses 7 and 12 post the loading text with no callback-context or activity
                // check; message 4 finds its own activity through the UI manager.
                sendStatusMessage("正在连接服务器...");
                break;
            case 12:
                sendStatusMessage("正在准备网络连接......");
                break;
            case 4://连接成功
                if (PushService.getInstance().getCallbackContext() != null) {
                    if (activity != null) {
                        // When exitHangqing is set, the flag is cleared and this single success
                        // toast is skipped.
                        if (MiddlewareProxy.exitHangqing()) {
                            MiddlewareProxy.setExitHangqing(false);
                            break;
                        }
                        showToast("连接成功",
                                2000,
                                2);
                    }
                }
                break;
        }
    }

}
