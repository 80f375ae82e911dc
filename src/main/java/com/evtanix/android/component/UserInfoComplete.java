/*
 * Collects a mobile number from a user whose stored profile has none and submits it to the auth
 * service. The constructor checks MiddlewareProxy.getUserInfo; only when no number is bound does
 * it create a UserInfoRequest, which registers with ReceiverInstanceRegistry straight away. Submit
 * validates the input, executes the function request and sends the verify message. The reply
 * arrives in UserInfoRequest.receive, which packs it into a DialogInfo and hands it to
 * MessageHandler; that shows either the bind-confirm dialog or a plain result dialog. Both receive
 * and onRemove release the registry id and reset it to -1.
 */
package com.evtanix.android.component;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.view.BindMobileConfirm;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Pattern;

import unnamed.ResponseData;
import unnamed.BridgeMessage;
import unnamed.BinaryResponse;
import unnamed.ResponseReader;
import unnamed.PageComponent;
import unnamed.UserInfoListener;
import unnamed.PreferenceUtil;
import unnamed.StatisticsUtil;
import unnamed.UserInfo;
import unnamed.XmlParser;
import unnamed.ReceiverInstanceRegistry;
import unnamed.StockFunctionRequest;
import unnamed.ServerDataClient;
import unnamed.AmLog;

public class UserInfoComplete extends RelativeLayout implements PageComponent, View.OnClickListener, UserInfoListener {
    private static final int MODE_NONE = 0;
    private static final int MODE_ONE = 1;
    private static final int MODE_TWO = 2;

    /**
     * Localized strings are read once in initData and reused by every dialog this view builds.
     */
    private String systemInfoTitle;
    private String okLabel;
    private String mobileNullNotice;
    private String mobileErrorNotice;
    /**
     * Holds the number from the last submit that passed validation; it is passed to
     * BindMobileConfirm.setDialog when the server reply opens the confirm dialog.
     */
    private String pendingMobile;
    private EditText phoneInput;
    /**
     * Set in initData only when the stored profile already has a non-empty mobile. When true, the
     * phone fields are hidden, submit does nothing and requester stays null.
     */
    private boolean mobileBound;
    private MessageHandler handler;
    /**
     * Stays null whenever mobileBound is true, so each use checks it first.
     */
    private UserInfoRequest requester;

    private TextView loginNotice;
    private TextView phoneTitle;
    private CheckBox rememberCheckBox;
    private TextView phoneNotice;
    private Button cancelButton;
    private Button submitButton;
    /**
     * The title of every server-result dialog, and the text shown instead of the server message
     * when the reply code is 0.
     */
    private String bindContent;
    private String bindTitle;

    /**
     * initData runs here, before inflation, so mobileBound and requester are already set when
     * initViews reads them.
     */
    public UserInfoComplete(Context context) {
        super(context);
        initData(context, null);
    }

    /**
     * The dialog is created before setDialog so the view receives the live instance. If the
     * inflated root is not a BindMobileConfirm, the dialog still shows, but without the number or
     * message.
     */
    private void showBindConfirmDialog(String title, String message) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.page_bind_mobile_confirm, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(title);
        builder.setView(view);
        AlertDialog dialog = builder.create();
        if (view instanceof BindMobileConfirm) {
            ((BindMobileConfirm) view).setDialog(dialog, this.pendingMobile, message);
        }
        // Each dialog records StatisticsUtil event 2016 on dismiss, with its own second argument:
        // 0 for local input errors, 1 for server results and 2 for this confirm dialog.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                StatisticsUtil.record(2016, 2);
            }
        });
        dialog.show();
    }

    /**
     * Used only for local validation errors. The OK button has no listener, so tapping it only
     * dismisses the dialog.
     */
    private void showMessageDialog(String title, String message) {
        Dialog dialog = new AlertDialog.Builder(getContext()).setTitle(title).setMessage(message)
                .setPositiveButton(this.okLabel, null).create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                StatisticsUtil.record(2016, 0);
            }
        });
        dialog.show();
    }

    /**
     * Builds two lines: a host line ending in CRLF, then a url line. Account, password, mobile and
     * source are URL-encoded; mode, the fixed ismobile=1 and type are appended as they are. For
     * example, account "a b" goes out as account=a+b, because URLEncoder turns a space into a
     * plus. requestBindMobile passes mode 2 and type 1.
     */
    private String buildVerifyRequest(String account, String password, int mode, String mobile, String source,
            int type) {
        StringBuffer str = new StringBuffer();
        str.append("host=auth\r\n");
        str.append("url=verify?reqtype=pa_modify_active_info");
        str.append("&").append("account=").append(encodeParam(account));
        str.append("&").append("passwd=").append(encodeParam(password));
        str.append("&").append("mode=").append(mode);
        str.append("&").append("mobile=").append(encodeParam(mobile));
        str.append("&").append("source=").append(encodeParam(source));
        str.append("&").append("ismobile=").append("1");
        str.append("&").append("type=").append(type);
        return str.toString();
    }

    /**
     * Every Java platform must support UTF-8, so the catch only turns a checked exception into an
     * unchecked one. A null value returns null without calling the encoder.
     */
    private static String encodeParam(String value) {
        if (value == null) {
            return null;
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Called from onFinishInflate, when the children exist. The inflated layout must contain every
     * one of these ids, or setting the listeners throws NullPointerException.
     */
    private void initViews() {
        loginNotice = (TextView) findViewById(R.id.login_notice);
        phoneTitle = (TextView) findViewById(R.id.phone_1);
        phoneInput = (EditText) findViewById(R.id.phone);
        phoneNotice = (TextView) findViewById(R.id.phone_notice);
        cancelButton = (Button) findViewById(R.id.cancel);
        cancelButton.setOnClickListener(this);
        submitButton = (Button) findViewById(R.id.submit);
        submitButton.setOnClickListener(this);

        rememberCheckBox = (CheckBox) findViewById(R.id.checkBox);
        // Saves the checked state as a boolean in the simple_database preferences, keyed by the
        // current account name. Nothing is saved when getUserInfo returns null.
        rememberCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                UserInfo userInfo = MiddlewareProxy.getUserInfo();
                if (userInfo != null) {
                    if (isChecked) {
                        PreferenceUtil.putBoolean(getContext(), "simple_database", userInfo.getAccount(), true);
                    } else {
                        PreferenceUtil.putBoolean(getContext(), "simple_database", userInfo.getAccount(), false);
                    }
                }
            }
        });

        // View.post queues this on the UI thread, so it runs after the current work, and after
        // attachment if the view is not attached yet. mobileBound was settled in the constructor.
        post(new Runnable() {
            public void run() {
                if (mobileBound) {
                    phoneTitle.setVisibility(GONE);
                    phoneInput.setVisibility(GONE);
                    phoneNotice.setVisibility(GONE);
                }
            }
        });
    }

    /**
     * 初始化组件数据
     */
    private void initData(Context context, AttributeSet attrs) {
        //初始化用户信息，判断手机是否为空
        UserInfo userInfo = MiddlewareProxy.getUserInfo();
        // A null user, a null mobile and an empty mobile all count as unbound. Only in that case
        // is a UserInfoRequest created, and it takes a registry id at once.
        if (userInfo == null || userInfo.getMobile() == null || userInfo.getMobile().length() == 0) {
            requester = new UserInfoRequest();
        } else {
            this.mobileBound = true;
        }
        //初始化message handler
        handler = new MessageHandler();
        // All strings come from the resources of the context passed to the constructor.
        bindContent = context.getResources().getString(R.string.mobile_bind_content);
        bindTitle = context.getResources().getString(R.string.mobile_bind_title);
        systemInfoTitle = context.getResources().getString(R.string.system_info);
        okLabel = context.getResources().getString(R.string.label_ok_key);
        mobileNullNotice = context.getResources().getString(R.string.mobile_null_notice);
        mobileErrorNotice = context.getResources().getString(R.string.mobile_error_notice);
    }

    /**
     * The function request is executed before the message is built. As the comment in sendRequest
     * notes, the page is left and onRemove releases the id, so sendRequest may have to register
     * again. Nothing is sent if getUserInfo returns null, the number is already bound or mobile is
     * empty.
     */
    private void requestBindMobile(String mobile, String source) {
        MiddlewareProxy.executorAction(new StockFunctionRequest(1));
        UserInfo userInfo = MiddlewareProxy.getUserInfo();
        if (userInfo == null) {
            return;
        }
        String account = userInfo.getAccount();
        String password = userInfo.getPassword();
        if (!this.mobileBound && mobile != null && mobile.length() != 0) {
            // Mode, source and type are fixed values here, not taken from the caller.
            String message = buildVerifyRequest(account, password, 2, mobile, "001007", 1);
            if (this.requester != null) {
                this.requester.sendRequest(message);
            }
        }
    }

    /**
     * Cancel only executes the function request. Submit is ignored once a number is bound.
     * Otherwise an empty field shows the empty-number notice, a number matching the pattern is
     * sent, and anything else shows the format-error notice.
     */
    public void onClick(View v) {
        if (v == cancelButton) {
            MiddlewareProxy.executorAction(new StockFunctionRequest(1));
        } else if (v == submitButton) {
            String mobile = phoneInput.getText().toString();
            if (!this.mobileBound) {
                if (mobile == null || mobile.length() == 0) {
                    showMessageDialog(this.systemInfoTitle, this.mobileNullNotice);
                } else if (Pattern.compile("^[1][0-9]{10}$").matcher(mobile).find()) {
                    // Saved before the request goes out, so the confirm dialog can show this
                    // number when the reply arrives.
                    this.pendingMobile = mobile;
                    requestBindMobile(mobile, null);
                } else {
                    showMessageDialog(this.systemInfoTitle, this.mobileErrorNotice);
                }
            }
        }
    }

    @Override
    public void onPageFinishInflate() {
        ;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    @Override
    public void lock() {
        ;
    }

    @Override
    public void unlock() {
        ;
    }

    @Override
    public void onForeground() {
        ;
    }

    @Override
    public void onBackground() {
        ;
    }

    /**
     * The -1 check stops an id from being released twice, because receive also releases the id and
     * resets it.
     */
    @Override
    public void onRemove() {
        if (requester != null && requester.requestId != -1) {
            ReceiverInstanceRegistry.release(requester.requestId);
            requester.requestId = -1;
        }
    }

    /**
     * Only message type 25 is acted on; it hides the remember checkbox and the login notice. A
     * null message and any other type are ignored. The change is posted to run on the UI thread.
     */
    @Override
    public void parseRuntimeParam(BridgeMessage message) {
        if (message != null) {
            int messageType = message.getType();
            if (messageType == 25) {
                post(new Runnable() {
                    public void run() {
                        rememberCheckBox.setVisibility(View.GONE);
                        if (loginNotice != null) {
                            loginNotice.setVisibility(View.GONE);
                        }
                    }
                });
            }
        }
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public int OnNotifyProcess(String state) {
        return 0;
    }

    @Override
    public void onActivity() {
    }

    public UserInfoComplete(Context context, AttributeSet attr) {
        super(context, attr);
        initData(context, attr);
    }

    /**
     * Carries one server reply from receive to MessageHandler through Message.obj. success starts
     * false, and receive sets it true.
     */
    public class DialogInfo {
        public String title;
        public String message;
        public String code;
        public boolean success;

        private DialogInfo() {
            this.success = false;
        }
    }

    /**
     * Built in initData with the no-argument Handler constructor, so it is bound to the Looper of
     * the thread that constructed the view, and handleMessage runs on that thread.
     */
    public class MessageHandler extends Handler {
        private MessageHandler() {
        }

        public void handleMessage(Message msg) {
            // Only what == 0 is handled. Reply code 3 with success set opens the confirm dialog
            // under bindTitle. Any other case shows a plain dialog with the info's title and
            // message, and for code 0 that message is bindContent.
            if (msg.what == 0) {
                DialogInfo info = (DialogInfo) msg.obj;
                if (info.success && info.code.equals("3")) {
                    showBindConfirm(UserInfoComplete.this, bindTitle, info.message);
                } else {
                    Dialog dialog = new AlertDialog.Builder(getContext()).setTitle(info.title)
                            .setMessage(info.message).setPositiveButton(okLabel, null
                            ).create();
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            StatisticsUtil.record(2016, 1);
                        }
                    });
                    dialog.show();
                }
            }
        }
    }

    /**
     * Registers with ReceiverInstanceRegistry on construction; if the queue is full the id stays -1 and
     * requests still go out with that id.
     */
    public class UserInfoRequest implements ServerDataClient {
        /**
         * -1 means no id is held. The constructor, sendRequest, receive and the outer onRemove all
         * write this field.
         */
        private int requestId;

        public UserInfoRequest() {
            int reqId = -1;
            try {
                reqId = ReceiverInstanceRegistry.register(this);
            } catch (QueueFullException e) {
                e.printStackTrace();
            } finally {
                this.requestId = reqId;
            }
        }

        public void sendRequest(String request) {
            // Submit leaves the page, whose onRemove released the id, before the request goes out.
            if (this.requestId == -1) {
                try {
                    this.requestId = ReceiverInstanceRegistry.register(this);
                } catch (QueueFullException e) {
                    e.printStackTrace();
                }
            }
            // The id is sent along with the request text; it is -1 if both registration attempts
            // failed.
            MiddlewareProxy.request(4209, 1101, this.requestId, request);
        }

        /**
         * Only a BinaryResponse is parsed: its bytes are read as XML, and the first code and msg
         * values are used. Views are not touched here; the result goes through the handler
         * instead. Whatever the response type, the id is then released and set to -1, so the next
         * sendRequest registers again.
         */
        public void receive(ResponseData response) {
            if (response instanceof BinaryResponse) {
                ResponseReader reader = (ResponseReader) XmlParser.parse(null, new ByteArrayInputStream(
                        ((BinaryResponse) response).getBytes()));
                String code = reader.getValues("code")[0];
                String msg = reader.getValues("msg")[0];
                Message message = new Message();
                DialogInfo info = new DialogInfo();
                info.title = getBindTitle(UserInfoComplete.this);
                String msgPrintStr = code.equals("0") ? getBindContent(UserInfoComplete.this) : msg;
                info.message = msgPrintStr;
                info.code = code;
                info.success = true;
                message.what = 0;
                message.obj = info;
                // sendMessage queues the info, and handleMessage receives it on the handler's
                // thread.
                getHandler(UserInfoComplete.this).sendMessage(message);
                AmLog.logSpeed(2016, 1002, response.getInstanceId(), 10, "COMPONENT_SHOW_ENTILY");
            }
            ReceiverInstanceRegistry.release(this.requestId);
            this.requestId = -1;
        }

        public void request() {
        }
    }

    /**
     * These static accessors reach private state from outside an instance. The nested classes use
     * getHandler, getBindTitle, getBindContent and showBindConfirm.
     */
    public static boolean isMobileBound(UserInfoComplete complete) {
        return complete.mobileBound;
    }

    public static MessageHandler getHandler(UserInfoComplete complete) {
        return complete.handler;
    }

    public static void showBindConfirm(UserInfoComplete complete, String title, String message) {
        complete.showBindConfirmDialog(title, message);
    }

    public static String getOkLabel(UserInfoComplete complete) {
        return complete.okLabel;
    }

    public static TextView getPhoneTitle(UserInfoComplete complete) {
        return complete.phoneTitle;
    }

    public static EditText getPhoneInput(UserInfoComplete complete) {
        return complete.phoneInput;
    }

    public static TextView getPhoneNotice(UserInfoComplete complete) {
        return complete.phoneNotice;
    }

    public static CheckBox getRememberCheckBox(UserInfoComplete complete) {
        return complete.rememberCheckBox;
    }

    public static TextView getLoginNotice(UserInfoComplete complete) {
        return complete.loginNotice;
    }

    public static String getBindTitle(UserInfoComplete complete) {
        return complete.bindTitle;
    }

    public static String getBindContent(UserInfoComplete complete) {
        return complete.bindContent;
    }
}
