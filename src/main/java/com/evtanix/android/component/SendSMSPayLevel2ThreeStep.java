/*
 * Shows a mobile number and three send buttons; tapping a button sends one SMS command to one
 * number through HexinUtils.sendMessageForResult. A type-0 runtime parameter carries a HashMap
 * whose Integer keys 4, 7 and 8 hold the mobile number, the command list and the number list. The
 * list index matches the button, so the first button uses entry 0 and the third uses entry 2. Each
 * button sends at most once per instance, and onForeground then shows a bought-state text in gray
 * for each button already used.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.HashMap;
import java.util.Vector;

import unnamed.BridgeMessage;
import unnamed.PageComponent;

public class SendSMSPayLevel2ThreeStep extends LinearLayout implements PageComponent,
        View.OnClickListener {

    public SendSMSPayLevel2ThreeStep(Context context) {
        super(context);
    }

    public SendSMSPayLevel2ThreeStep(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private String mobileNumber;

    private TextView mobileButton;

    /** 发送短信 */
    private RelativeLayout firstSendLayout, secondSendLayout, thirdSendLayout;

    /** 显示button */
    private TextView firstText, secondText, thirdText;

    /** 短信指令列表 */
    private Vector<String> smsCommands = new Vector<String>();

    /** 短信号码列表 */
    private Vector<String> smsNumbers = new Vector<String>();

    private boolean firstSent = true;

    private boolean secondSent = true;

    /**
     * Like firstSent and secondSent, this flag is only ever cleared, on the first valid tap of the
     * third button.
     */
    private boolean thirdSent = true;

    @Override
    public void onFinishInflate() {
        // Views are looked up and listeners attached before super.onFinishInflate runs.
        bindViews();
        super.onFinishInflate();
    }

    private void bindViews() {
        mobileButton = (TextView) findViewById(R.id.btn_mobile);
        firstText = (TextView) findViewById(R.id.firstText);
        secondText = (TextView) findViewById(R.id.secondText);
        thirdText = (TextView) findViewById(R.id.thirdText);

        firstSendLayout = (RelativeLayout) findViewById(R.id.first_sendSMS);
        secondSendLayout = (RelativeLayout) findViewById(R.id.second_sendSMS);
        thirdSendLayout = (RelativeLayout) findViewById(R.id.third_sendSMS);

        firstSendLayout.setOnClickListener(this);
        secondSendLayout.setOnClickListener(this);
        thirdSendLayout.setOnClickListener(this);
    }

    /**
     * Each entry equals its own index, so dataIDS[7] autoboxes to the map key Integer 7.
     */
    public static int[] dataIDS = new int[] { 0, 1, 2, 3, 4, 5, 6, 7, 8 };

    @SuppressWarnings("unchecked")
    @Override
    public void parseRuntimeParam(BridgeMessage t) {
        if (t != null && t.getType() == 0) {
            // The data must be a HashMap, or this cast throws ClassCastException; a missing key
            // yields null for that field.
            HashMap<?, ?> autoSearchMap = (HashMap<?, ?>) t.getData();

            mobileNumber = (String) autoSearchMap.get(dataIDS[4]);
            // The unchecked casts accept null or lists of any size; onClick validates them before
            // any send.
            smsCommands = (Vector<String>) autoSearchMap.get(dataIDS[7]);
            smsNumbers = (Vector<String>) autoSearchMap.get(dataIDS[8]);

            // post queues the text update on the view's message queue, so it runs on the UI
            // thread.
            post(new Runnable() {
                @Override
                public void run() {
                    mobileButton.setText(mobileNumber);
                }
            });
        }

    }

    @Override
    public void onForeground() {
        // The gray state is applied only when the page comes to the foreground, not at the moment
        // of the tap.
        if (firstSent == false) {
            firstText.setText(getContext().getResources().getString(
                    R.string.permission_has_buy_first));
            firstText.setTextColor(0xFF808080);
        }
        if (secondSent == false) {
            secondText.setText(getContext().getResources().getString(
                    R.string.permission_has_buy_second));
            secondText.setTextColor(0xFF808080);
        }
        if (thirdSent == false) {
            thirdText.setText(getContext().getResources().getString(
                    R.string.permission_has_buy_third));
            thirdText.setTextColor(0xFF808080);
        }

    }

    @Override
    public void onActivity() {

    }

    @Override
    public void onBackground() {

    }

    @Override
    public void onRemove() {

    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    @Override
    public void onPageFinishInflate() {

    }

    @Override
    public int OnNotifyProcess(String notifyString) {

        return 0;
    }

    @Override
    public void onClick(View v) {
        // Requires both lists to be present and to hold exactly three entries each; for example,
        // two commands with three numbers fail the size check, and every tap is then ignored.
        if (smsCommands != null && smsNumbers != null
                && smsCommands.size() == smsNumbers.size() && smsCommands.size() == 3) {
            switch (v.getId()) {
                case R.id.first_sendSMS: {
                    if (firstSent) {
                        // Cleared before sending, so a second tap on this button never sends
                        // again, even if this send fails.
                        firstSent = false;
                        HexinUtils.sendMessageForResult(getContext(), smsNumbers.get(0),
                                HexinUtils.formatSMSCMD(smsCommands.get(0)), 0);
                    }
                    break;
                }
                case R.id.second_sendSMS: {
                    if (secondSent) {
                        secondSent = false;
                        HexinUtils.sendMessageForResult(getContext(), smsNumbers.get(1),
                                HexinUtils.formatSMSCMD(smsCommands.get(1)), 0);
                    }
                    break;
                }
                // Uses entry 2 of both lists, which the size check above guarantees exists.
                case R.id.third_sendSMS: {
                    if (thirdSent) {
                        thirdSent = false;
                        HexinUtils.sendMessageForResult(getContext(), smsNumbers.get(2),
                                HexinUtils.formatSMSCMD(smsCommands.get(2)), 0);
                    }
                    break;
                }
            }
        }

    }

}
