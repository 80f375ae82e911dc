/*
 * A one-key phone registration view. Clicking the button validates the number, sends a fixed SMS
 * and starts a once-a-second countdown on the button. On every fifth tick the countdown asks the
 * server, through MiddlewareProxy.request, whether the number is activated. Replies reach receive
 * as GBK-encoded XML, and the code attribute of the ret tag becomes resultCode. A code of 1 opens
 * the main activity and stores the number and the activated flag; any other code shows a failure
 * notice. SmsResultReceiver reports the send outcome as a toast. The receiver is registered in
 * onFinishInflate and released in onRemove.
 */
package com.evtanix.android.component;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Handler;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.util.TimeFormatException;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.LoginAndRegisterActivity;
import com.evtanix.plat.android.R;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import unnamed.AppUtils;
import unnamed.BinaryResponse;
import unnamed.PageComponent;
import unnamed.PreferenceUtil;
import unnamed.ServerDataClient;
import unnamed.BridgeMessage;
import unnamed.ReceiverInstanceRegistry;
import unnamed.ResponseData;
import unnamed.Logger;

public class SYWGLogin extends LinearLayout implements PageComponent, ServerDataClient, View.OnClickListener {

    private static final String TAG = "SYWGLogin";

    /**
     * Serves both as the registry key in requestVerificationCode and as the request type sent to
     * the server.
     */
    private static final int REQUEST_TYPE_COUNTDOWN = 1000;

    /** 手机号注册 **/
    private static final int REQUEST_FUNCTION_ID = 2001;
    private static final int REQUEST_ACTION_ID = 1002;

    private static final String XML_RET_TAG = "ret";
    private static final String XML_CODE_ATTR = "code";

    /**
     * Broadcast by the sent PendingIntent in sendSms and matched by the filter set up in
     * initViews.
     */
    private static final String SEND_SMS_ACTION = "HEXIN_SENDSMS_ACTION";

    private Context context;

    /**
     * Cast from the view's context in initViews, so the view must sit inside a
     * LoginAndRegisterActivity or inflation throws ClassCastException.
     */
    private LoginAndRegisterActivity loginActivity;
    private EditText phoneNumberInput;
    private Button activateButton;

    /** 发短信返回 **/
    private SmsResultReceiver smsResultReceiver;
    /** 用户返回码 1：成功 **/
    private int resultCode;
    /** 需要注册的手机号 **/
    private String phoneNumber = null;
    /** 倒计时 **/
    private int count;
    /** 倒计时总数(s) **/
    private int countDownNum = 20;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the view.
     */
    private Handler handler = new Handler();
    /**
     * Once a server reply sets this, the next tick stops the countdown without re-enabling the
     * button; the value is also saved to preferences.
     */
    private boolean isActivated = false;

    private String buttonString; // 激活按钮的文字

    /**
     * With countDownNum 20 the first run shows "(20)" and queries the server, since 20 % 5 == 0.
     * Further queries follow at 15, 10 and 5, so there are four in all. At 0 the plain text, white
     * colour and enabled state come back, with no query.
     */
    private Runnable countdownRunnable = new Runnable() {

        public void run() {
            if (isActivated) {
                return;
            }
            if (count == 0) {
                activateButton.setText(buttonString);
                activateButton.setEnabled(true);
                activateButton.setTextColor(Color.WHITE);
            } else {
                if (count % 5 == 0) {
                    requestVerificationCode();
                }
                activateButton.setText(buttonString + "(" + count + ")");
                count--;
                handler.postDelayed(this, 1000);
            }
        }
    };

    public SYWGLogin(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public SYWGLogin(Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        initViews();
    }

    private void initViews() {
        context = getContext();
        // Registers the receiver on the context, so onRemove must be called to unregister it.
        loginActivity = (LoginAndRegisterActivity) context;
        phoneNumberInput = (EditText) findViewById(R.id.edit_phonenumber);
        activateButton = (Button) findViewById(R.id.btn_activate_the_login);
        activateButton.setOnClickListener(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(SEND_SMS_ACTION);
        smsResultReceiver = new SmsResultReceiver();
        context.registerReceiver(smsResultReceiver, intentFilter);

        // Kept in a field so each countdown tick can append the remaining seconds to it.
        buttonString = getContext().getResources().getString(R.string.one_key_register);
        activateButton.setText(buttonString);
    }

    public void onPageFinishInflate() {

    }

    public int OnNotifyProcess(String uniname) {
        return 0;
    }

    public void onBackground() {

    }

    public void onForeground() {

    }

    public void onRemove() {
        // The receiver field is cleared after unregistering, so a second onRemove skips it.
        if (smsResultReceiver != null) {
            getContext().unregisterReceiver(smsResultReceiver);
            smsResultReceiver = null;
        }
        if (countdownRunnable != null) {
            // A runnable already posted to the handler is cancelled before the field is cleared.
            handler.removeCallbacks(countdownRunnable);
            countdownRunnable = null;
        }
        ReceiverInstanceRegistry.unregister(this);
    }

    public void onActivity() {

    }

    public void lock() {

    }

    public void unlock() {

    }

    public void parseRuntimeParam(BridgeMessage param) {

    }

    @Override
    public void onClick(View v) {
        if (v == activateButton) {
            // The number is stored before validation, because the request text and savePhoneNumber
            // read this field later.
            phoneNumber = phoneNumberInput.getText().toString();
            if (AppUtils.isPhoneNumber(phoneNumber)) {
                // Sends the fixed body to the fixed destination, disables the button and posts the
                // first countdown tick at once.
                sendSms("95523", "8");
                activateButton.setEnabled(false);
                activateButton.setTextColor(Color.GRAY);
                count = countDownNum;
                handler.post(countdownRunnable);
            } else {
                loginActivity.showNoticeDialog(R.string.revise_notice,
                        R.string.sp_account_error_info);
            }
        }

    }

    /** 发送短信 **/
    private void sendSms(String number, String body) {
        // Only the sent PendingIntent is supplied, so no delivery report arrives. An
        // IllegalArgumentException from SmsManager is dropped, and then no toast appears.
        try {
            SmsManager smsManager = SmsManager.getDefault();
            smsManager.sendTextMessage(number, null, body, PendingIntent
                    .getBroadcast(getContext(), 0, new Intent(SEND_SMS_ACTION),
                            0), null);
        } catch (IllegalArgumentException e) {
        }
    }

    /** 获得手机号注册的请求正文 **/
    private String getRequestText() {
        // For phone "12345" the text is "ctrlcount=1\nctrlid_0=34338\nctrlvalue_0=12345", with no
        // newline after the last value.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("ctrlcount=1\n"); // 参数个数
        stringBuilder.append("ctrlid_0=34338\n"); // 控件id
        stringBuilder.append("ctrlvalue_0=" + phoneNumber); // 手机号码
        return stringBuilder.toString();
    }

    /** 向服务器查询激活状态 **/
    private void requestVerificationCode() {
        // A failure to register is printed and the request is still sent.
        try {
            ReceiverInstanceRegistry.register(this, REQUEST_TYPE_COUNTDOWN);
        } catch (Exception e) {
            e.printStackTrace();
        }
        MiddlewareProxy.request(REQUEST_FUNCTION_ID, REQUEST_ACTION_ID,
                REQUEST_TYPE_COUNTDOWN, getRequestText());
    }

    public void request() {

    }

    public void receive(ResponseData message) {
        // Only binary replies of data type 4 are handled; anything else leaves the state
        // unchanged.
        if (message instanceof BinaryResponse) {
            BinaryResponse response = (BinaryResponse) message;
            if (response.getDataType() == 4) {
                byte[] data = response.getData();
                try {
                    // The bytes are decoded as GBK, then re-encoded and read back in the platform
                    // default charset for the parser.
                    String responsText = new String(data, "gbk");
                    Logger.d(TAG, responsText);
                    InputStream inputStream = new ByteArrayInputStream(responsText.getBytes());
                    InputStreamReader streamReader = new InputStreamReader(inputStream);
                    parseResponse(streamReader);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                // resultCode keeps its earlier value when parsing fails, so a broken reply after
                // no success counts as a failure.
                if (resultCode == 1) {
                    // The main activity is only started when the host activity is not finishing,
                    // but the number and flag are saved either way.
                    if (!loginActivity.isFinishing()) {
                        Intent intent = new Intent(context, Hexin.class);
                        loginActivity.startActivity(intent);
                        loginActivity.closePage();
                    }
                    isActivated = true;
                    savePhoneNumber(phoneNumber);
                } else {
                    loginActivity
                            .showNoticeText(context.getString(R.string.text_sywg_activate_failed));
                    isActivated = false;
                }
                // Saved after every handled reply, so a later failure overwrites an earlier
                // success.
                saveActivationState(isActivated);
            }

        }

    }

    private void saveActivationState(boolean isActivated) {
        // The preference file and key are fixed strings; savePhoneNumber uses its own pair.
        PreferenceUtil.putBoolean(context, "is_sywg_login_activated",
                "_key_sywg_activate", isActivated);
    }

    private void savePhoneNumber(String phoneNumber) {
        PreferenceUtil.putString(context,
                "_sp_sywg_login_phone_num", "_key_sywg_active_phone_num", phoneNumber);
    }

    /** 用户注册解析 **/
    private void parseResponse(Reader inputReader) {
        XmlPullParser xmlPullParser;
        try {
            xmlPullParser = XmlPullParserFactory.newInstance().newPullParser();

            xmlPullParser.setInput(inputReader);
            int eventType = xmlPullParser.getEventType();
            // Walks every event to the end of the document. Attribute names are lowercased, so
            // "CODE" also matches, and when several ret tags carry a code the last one wins.
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        String name = xmlPullParser.getName();

                        if (XML_RET_TAG.equals(name)) {
                            int aCount = xmlPullParser.getAttributeCount();
                            if (aCount > 0) {
                                for (int i = 0; i < aCount; ++i) {
                                    String attrName = xmlPullParser.getAttributeName(i).toLowerCase();
                                    if (XML_CODE_ATTR.equals(attrName)) {
                                        resultCode = Integer.parseInt(xmlPullParser.getAttributeValue(i));
                                    }
                                }
                            }
                        }
                        break;
                    default:
                        break;
                }
                eventType = xmlPullParser.next();
            }
        } catch (IOException e) {
            // 解析失败时保留原返回码
        } catch (XmlPullParserException e) {
            // 解析失败时保留原返回码
        } catch (TimeFormatException e) {
            // 解析失败时保留原返回码
        } finally {
            // The reader is closed whether parsing succeeds or fails.
            if (inputReader != null) {
                try {
                    inputReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Maps the sent result to a toast: RESULT_OK gives the sent text, while generic failure, radio
     * off and no service give the send error. A null PDU gives a literal text, and any other code
     * leads to the SIM check.
     */
    class SmsResultReceiver extends BroadcastReceiver {
        private SmsResultReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String resultString = null;
            switch (getResultCode()) {
                case Activity.RESULT_OK:
                    resultString = context.getString(R.string.text_message_sent);
                    break;
                case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                    resultString = context.getString(R.string.text_message_send_error);
                    break;
                case SmsManager.RESULT_ERROR_RADIO_OFF:
                    resultString = context.getString(R.string.text_message_send_error);
                    break;
                case SmsManager.RESULT_ERROR_NULL_PDU:
                    resultString = "RESULT_ERROR_NULL_PDU";
                    break;
                case SmsManager.RESULT_ERROR_NO_SERVICE:
                    resultString = context.getString(R.string.text_message_send_error);
                    break;
                default:
                    // Unknown result codes produce a SIM message when no SIM card is present;
                    // otherwise the generic send error is shown.
                    if (!hasSimCard()) {
                        resultString = "无SIM卡,请插入SIM卡后重试.";
                    } else {
                        resultString = context.getString(R.string.text_message_send_error);
                    }
                    break;
            }
            Toast.makeText(context, resultString, Toast.LENGTH_SHORT).show();
        }
    }

    // 判断手机是否有SIM卡。
    public boolean hasSimCard() {
        // Reads the SIM state through the UI manager's activity rather than the receiver's
        // context.
        TelephonyManager telephonyManager = (TelephonyManager) MiddlewareProxy.getUiManager().getActivity().
                getSystemService(Context.TELEPHONY_SERVICE);
        int simState = telephonyManager.getSimState();
        boolean result = true;
        // Only SIM_STATE_ABSENT counts as no card; every other state, unknown included, is treated
        // as present.
        if (simState == TelephonyManager.SIM_STATE_ABSENT) {
            result = false;
        }
        return result;
    }

}
