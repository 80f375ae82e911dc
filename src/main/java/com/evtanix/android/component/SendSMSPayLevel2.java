/*
 * Shows a mobile number and two send buttons; tapping a button sends one SMS command to one number
 * through HexinUtils.sendMessageForResult. A type-0 runtime parameter carries a HashMap keyed by
 * Integer indexes, which holds the mobile number, the command list and the number list. Each
 * button sends at most once per instance. Its flag turns false on the first tap, and onForeground
 * then replaces the button text with a bought-state string in gray.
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

public class SendSMSPayLevel2 extends LinearLayout implements PageComponent, View.OnClickListener {

    public SendSMSPayLevel2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SendSMSPayLevel2(Context context) {
        super(context);
    }

    private String mobileNumber;

    private TextView mobileButton;

    /** 发送短信 */
    private RelativeLayout firstSendLayout, secondSendLayout;

    /** 显示button */
    private TextView firstText, secondText;

    /** 短信指令列表 */
    private Vector<String> smsCommands = new Vector<String>();

    /** 短信号码列表 */
    private Vector<String> smsNumbers = new Vector<String>();

    /**
     * Stays true until the first button is tapped with valid lists, and nothing in this class sets
     * it back to true.
     */
    private boolean firstSent = true;

    private boolean secondSent = true;

    @Override
    public void onFinishInflate() {
        bindViews();
        super.onFinishInflate();
    }

    private void bindViews() {
        mobileButton = (TextView) findViewById(R.id.btn_mobile);
        firstText = (TextView) findViewById(R.id.firstText);
        secondText = (TextView) findViewById(R.id.secondText);

        firstSendLayout = (RelativeLayout) findViewById(R.id.first_sendSMS);
        secondSendLayout = (RelativeLayout) findViewById(R.id.second_sendSMS);

        firstSendLayout.setOnClickListener(this);
        secondSendLayout.setOnClickListener(this);
    }

    /**
     * Each entry equals its own index, so dataIDS[4] autoboxes to the map key Integer 4; string
     * keys would not match.
     */
    public static int[] dataIDS = new int[] { 0, 1, 2, 3, 4, 5, 6, 7, 8 };

    @SuppressWarnings("unchecked")
    @Override
    public void parseRuntimeParam(BridgeMessage t) {
        if (t != null && t.getType() == 0) {
            // The data must be a HashMap, or this cast throws ClassCastException; a missing key
            // simply yields null.
            HashMap<?, ?> autoSearchMap = (HashMap<?, ?>) t.getData();

            mobileNumber = (String) autoSearchMap.get(dataIDS[4]);
            // These unchecked casts accept null or lists of any size; onClick checks both before
            // anything is sent.
            smsCommands = (Vector<String>) autoSearchMap.get(dataIDS[7]);
            smsNumbers = (Vector<String>) autoSearchMap.get(dataIDS[8]);

            // post queues the update on the view's message queue, so setText runs on the UI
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
        if (firstSent == false) {
            firstText.setText(getContext().getResources().getString(
                    R.string.permission_has_buy_first));
            // 0xFF808080 is opaque mid-gray, which marks the option as already used.
            firstText.setTextColor(0xFF808080);
        }
        if (secondSent == false) {
            secondText.setText(getContext().getResources().getString(
                    R.string.permission_has_buy_second));
            secondText.setTextColor(0xFF808080);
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
        // Sends only when both lists exist and each holds exactly two entries, so indexes 0 and 1
        // are in range; with any other sizes every tap is ignored and both flags stay true.
        if (smsCommands != null && smsNumbers != null
                && smsCommands.size() == smsNumbers.size() && smsCommands.size() == 2) {
            switch (v.getId()) {
                case R.id.first_sendSMS: {
                    if (firstSent) {
                        // The flag is cleared before the send, so a repeated tap does nothing
                        // whatever the send returns.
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

            }
        }

    }
}
