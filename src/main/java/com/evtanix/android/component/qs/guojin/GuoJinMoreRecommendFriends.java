/*
 * Lets the user enter a phone number and send a fixed recommendation text to it by SMS, or issue a
 * middleware action from the contacts button. A number can be preset through parseRuntimeParam,
 * and it fills the input whether it arrives before or after inflation. Sending shows a progress
 * dialog through messages to handler. SmsSentReceiver is registered in initViews and unregistered
 * in onRemove. On each sent broadcast it hides the dialog and toasts the result.
 */
package com.evtanix.android.component.qs.guojin;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsManager;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.util.ArrayList;

import unnamed.ActionRequest;
import unnamed.AppUtils;
import unnamed.BridgeMessage;
import unnamed.ComponentContainer;
import unnamed.PageComponent;
import unnamed.TitleStruct;

/**
 * 推荐好友
 *
 */
public class GuoJinMoreRecommendFriends extends LinearLayout implements PageComponent, ComponentContainer, View.OnClickListener {

    /**
     * Action of the broadcast fired for each sent SMS part; the receiver registered in initViews
     * listens for it.
     */
    private static final String SMS_SENT_ACTION = "com.evtanix.component.SMS_SENT_ACTION";

    private NewsMoreNaviBar naviBar = null;
    private EditText phoneInput;
    private Button sendButton;
    private Button contactsButton;

    /**
     * Number received through parseRuntimeParam, kept so initViews can fill the input when the
     * number arrives before inflation.
     */
    private String presetPhone = null;
    /**
     * Constructor context, used by handler to show the progress dialog.
     */
    private Context context=null;
    private SmsSentReceiver smsReceiver = null;
    /**
     * Owns the progress dialog. Message 13 shows it unless one is already showing, 14 dismisses
     * it, and 15 cancels it only while it is showing.
     */
    public Handler handler = new Handler() {
        private ProgressDialog progressDialog = null;

        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 13:
                    if (progressDialog != null && progressDialog.isShowing()) {
                        return;
                    }
                    Bundle bundle = message.getData();
                    // showProgressDialog sets only the body key, so title is null here.
                    String body = bundle.getString("progressDialigBody");
                    String title = bundle.getString("progressDialigTitle");
                    if (context != null) {
                        // Indeterminate and cancelable, so the user can back out before the sent
                        // broadcast arrives.
                        progressDialog = ProgressDialog.show(context, title, body, true, true);
                    }
                    break;
                case 14:
                    if (context != null && progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    break;
                case 15: {
                    if (context != null && progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.cancel();
                    }
                    break;
                }
                default:// 不识别的MSG
                    break;
            }
        }
    };

    public GuoJinMoreRecommendFriends(Context context) {
        super(context);
        this.context=context;
    }

    public GuoJinMoreRecommendFriends(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    /**
     * Registers the sent-SMS receiver on the context; onRemove is where it is unregistered.
     */
    private void initViews() {
        naviBar = (NewsMoreNaviBar) findViewById(R.id.newsMoreNaviBar);
        naviBar.setNewsTitle(getContext().getString(R.string.text_title_recommend_friends));

        phoneInput = (EditText) findViewById(R.id.phone_num);
        if (presetPhone != null) {
            phoneInput.setText(presetPhone);
        }
        sendButton = (Button) findViewById(R.id.send_button);
        sendButton.setOnClickListener(this);
        contactsButton = (Button) findViewById(R.id.access_contacts_button);
        contactsButton.setOnClickListener(this);

        IntentFilter filter = new IntentFilter();
        filter.addAction(SMS_SENT_ACTION);
        smsReceiver = new SmsSentReceiver();
        getContext().registerReceiver(smsReceiver, filter);
    }

    private void hideProgressDialog() {
        Message message = new Message();
        message.what = 15;
        handler.sendMessage(message);
    }

    private void showProgressDialog() {
        Message msg = new Message();
        Bundle data = new Bundle();
        String waitingDialigBody = getContext().getResources().getString(R.string.waiting_dialog_notice);
        data.putString("progressDialigBody", waitingDialigBody);
        msg.setData(data);
        msg.what = 13;
        handler.sendMessage(msg);
    }

    /**
     * Only a number that AppUtils.isPhoneNumber accepts is sent, with the fixed message text from
     * resources; otherwise a toast asks for a phone number. The contacts button only issues a
     * middleware action request.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.send_button) {
            String number = phoneInput.getText().toString();
            if (AppUtils.isPhoneNumber(number)) {
                showProgressDialog();
                sendSms(number, getContext().getString(R.string.text_message_contents));
            } else {
                Toast.makeText(getContext(), getContext().getString(R.string.text_toast_input_phonenumber), Toast.LENGTH_LONG).show();
            }
        } else if (id == R.id.access_contacts_button) {
            ActionRequest request = new ActionRequest(1, 2069);
            MiddlewareProxy.executorAction(request);
        }
    }

    /**
     * divideMessage splits the text into parts that each fit one SMS. Every part is sent with a
     * PendingIntent for SMS_SENT_ACTION, and identical request code and intent yield the same
     * PendingIntent. The intent fires once per part, so a three-part text gives three broadcasts
     * and three toasts.
     */
    private void sendSms(String number, String text) {
        try {
            SmsManager sm = SmsManager.getDefault();
            ArrayList<String> list = sm.divideMessage(text);
            for (String str : list) {
                PendingIntent pendingIntent = PendingIntent.getBroadcast(getContext(), 0, new Intent(SMS_SENT_ACTION), 0);
                sm.sendTextMessage(number, null, str, pendingIntent, null);
            }
        } catch (IllegalArgumentException e) {
        }
    }

    private void showToast(String text) {
        Toast.makeText(getContext(), text, Toast.LENGTH_LONG).show();
    }

    /**
     * The result code comes from the SMS system: RESULT_OK gives the sent text and the four listed
     * failure codes give the error text. Any other code leaves tipText null when the toast is
     * shown.
     */
    class SmsSentReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String tipText = null;
            hideProgressDialog();
            switch (getResultCode()) {
                case Activity.RESULT_OK:
                    tipText = context.getString(R.string.text_message_sent);
                    break;
                case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                case SmsManager.RESULT_ERROR_NO_SERVICE:
                case SmsManager.RESULT_ERROR_NULL_PDU:
                case SmsManager.RESULT_ERROR_RADIO_OFF:
                    tipText = context.getString(R.string.text_message_send_error);
                    break;
            }
            showToast(tipText);
        }

    }

    /**
     * PageComponent hooks other than onRemove and parseRuntimeParam need no work here.
     */
    @Override
    public void onPageFinishInflate() {
    }

    @Override
    public int OnNotifyProcess(String process) {
        return 0;
    }

    @Override
    public void onBackground() {
    }

    @Override
    public void onForeground() {
    }

    /**
     * Clearing the field makes a second call skip, because unregistering the same receiver twice
     * throws IllegalArgumentException.
     */
    @Override
    public void onRemove() {
        if (smsReceiver != null) {
            getContext().unregisterReceiver(smsReceiver);
            smsReceiver = null;
        }
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }

    /**
     * Type 26 data is taken as the number to preset. If the input already exists it is filled now,
     * otherwise initViews fills it later. A param of another type re-applies any earlier number.
     */
    @Override
    public void parseRuntimeParam(BridgeMessage param) {
        if (param != null) {
            if (param.getType() == 26) {
                presetPhone = (String)param.getData();
            }
        }
        if (presetPhone != null && phoneInput != null) {
            phoneInput.setText(presetPhone);
        }
    }

    /**
     * Container hooks: no title struct, the bottom area stays visible, and menu items and
     * container lifecycle changes are not handled.
     */
    @Override
    public TitleStruct getTitleStruct() {
        return null;
    }

    @Override
    public boolean getBottomVisiable() {
        return true;
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void onComponentContainerForeground() {
    }

    @Override
    public void onComponentContainerBackground() {
    }

    @Override
    public void onComponentContainerRemove() {
    }
}
