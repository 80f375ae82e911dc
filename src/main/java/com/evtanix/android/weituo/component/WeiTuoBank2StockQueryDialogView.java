/*
 * Builds the password panel of a bank-to-securities transfer query dialog, with one row for the
 * bank password and one for the deal password. showView hides rows to match the requested mode and
 * returns the matching tip text. onForeground then creates an on-screen keyboard, attaches it to
 * both fields and opens it on a visible one. The keyboard's action key either moves focus from the
 * deal field to the bank field or tells the ImeActionListener to proceed. dialogDismiss releases
 * the keyboard. Views are bound in onFinishInflate, so every other method needs inflation done
 * first.
 */
package com.evtanix.android.weituo.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.HexinKeyboard;
import unnamed.KeyboardEvents;

/**
 * 银行-证券转帐的查询弹出框
 *
 */
public class WeiTuoBank2StockQueryDialogView extends LinearLayout {

    /**
     * 输入回车的回调
     *
     */
    public interface ImeActionListener{
        void onImeAction();
    }

    private EditText bankPasswordQuery;
    private EditText dealPasswordQuery;
    private RelativeLayout bankPasswordRow;
    private RelativeLayout dealPasswordRow;
    private View split1;

    private HexinKeyboard keyboard;

    private KeyboardEvents.KeyboardListener keyboardListener;
    private ImeActionListener imeActionListener;
    
    public WeiTuoBank2StockQueryDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WeiTuoBank2StockQueryDialogView(Context context) {
        super(context);
    }

    /**
     * Returns the field's text whether or not its row is visible.
     */
    public String getBankPassword(){
        return this.bankPasswordQuery.getText().toString();
    }

    public String getDealPassword(){
        return this.dealPasswordQuery.getText().toString();
    }

    /**
     * (true,false) hides the deal row and split line and returns the bank-only tip. (false,true)
     * hides the bank row and split line and returns the generic tip. (true,true) and (false,false)
     * keep both rows and return the generic tip. It only hides rows and never shows them again, so
     * later calls cannot restore a row.
     */
    public String showView(boolean showBankOnly,boolean showDealPwd){
        String tips=getResources().getString(R.string.please_enter_pwd);
        if(showBankOnly&&!showDealPwd){
            tips=getResources().getString(R.string.bank2stock_bankpwd_tip);
            split1.setVisibility(GONE);
            dealPasswordRow.setVisibility(GONE);
        }
        else if(showDealPwd&&!showBankOnly){
            split1.setVisibility(GONE);
            bankPasswordRow.setVisibility(GONE);
        }
        return tips;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Binding must come first, because applyTheme colors the fields and split line that it
        // looks up.
        bindViews();
        applyTheme();
    }

    private void bindViews(){
        bankPasswordQuery = (EditText) findViewById(R.id.bank_password_query);
        dealPasswordQuery = (EditText) findViewById(R.id.deal_password_query);
        bankPasswordRow = (RelativeLayout) findViewById(R.id.bank_password_row);
        dealPasswordRow = (RelativeLayout) findViewById(R.id.deal_password_row);
        split1 = findViewById(R.id.split1);
        // Both password fields go through disableSoftKeyBoradByView right after lookup; their
        // input comes through the keyboard built in registerKeyboard.
        HexinUtils.disableSoftKeyBoradByView(bankPasswordQuery);
        HexinUtils.disableSoftKeyBoradByView(dealPasswordQuery);
    }

    private void applyTheme(){

        setBackgroundColor(ThemeManager.getColor(getContext(),R.color.global_bg));

        int textColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int divideColor = ThemeManager.getColor(getContext(), R.color.list_divide_color);
        int hintColor = ThemeManager.getColor(getContext(), R.color.text_input_light_color);

        bankPasswordQuery.setHintTextColor(hintColor);
        bankPasswordQuery.setTextColor(textColor);

        dealPasswordQuery.setHintTextColor(hintColor);
        dealPasswordQuery.setTextColor(textColor);

        ((TextView)findViewById(R.id.deal_password_tip)).setTextColor(textColor);
        ((TextView)findViewById(R.id.bank_password_tip)).setTextColor(textColor);

        split1.setBackgroundColor(divideColor);

    }

    /**
     * Builds a new keyboard on every call. The deal row is checked first, so when both rows are
     * visible the keyboard opens on the deal password; if neither is visible, it stays closed.
     * Call it after showView, since row visibility picks the field.
     */
    public void onForeground() {
        registerKeyboard();
        if(keyboard != null){
            if (dealPasswordRow.getVisibility() == View.VISIBLE) {
                keyboard.showKeyboard(dealPasswordQuery);
            } else if (bankPasswordRow.getVisibility() == View.VISIBLE) {
                keyboard.showKeyboard(bankPasswordQuery);
            }
        }
    }

    private void registerKeyboard() {
        keyboard = new HexinKeyboard(getContext());
        // Both fields are watched with the same input type value 7.
        HexinKeyboard.FocusWatcher watcher1=new HexinKeyboard.FocusWatcher(bankPasswordQuery, 7);
        keyboard.addFocusWatcher(watcher1);

        HexinKeyboard.FocusWatcher watcher2=new HexinKeyboard.FocusWatcher(dealPasswordQuery, 7);
        HexinKeyboard.ClickCallback callBack = new HexinKeyboard.ClickCallback() {
            @Override
            public void onImeAction(int action, View v) {
                handleKeyAction(action, v);
            }
        };
        this.keyboard.setClickCallback(callBack);
        keyboard.addFocusWatcher(watcher2);
        // Forwards show and hide events to whatever listener setOnKeyboardListener has stored. The
        // field is read when each event fires, so the listener may be set before or after this
        // runs; a null listener drops the events.
        keyboard.setKeyboardListener(new KeyboardEvents.KeyboardListener() {
            @Override
            public void onKeyboardShow(int keycode, View view) {
                if (null != keyboardListener) {
                    keyboardListener.onKeyboardShow(keycode, view);
                }
            }

            @Override
            public void onKeyboardHide(int keycode, View view) {
                if (null != keyboardListener) {
                    keyboardListener.onKeyboardHide(keycode, view);
                }
            }
        });
        MiddlewareProxy.registeHexinKeyboardToCurrentPage(keyboard);
    }

    /**
     * Only action -101 is handled; any other code is ignored. With both rows shown, the action on
     * the deal field moves focus to the bank field, and the action there calls imeActionListener.
     * With the bank row GONE and a listener set, the deal field's action calls the listener
     * directly.
     */
    private void handleKeyAction(int action, View v){
        switch(action) {
            // IME action key
            case -101:
                if (v == dealPasswordQuery) {
                    if (bankPasswordRow.getVisibility() == View.GONE) {
                        if (null != imeActionListener) {
                            imeActionListener.onImeAction();
                            return;
                        }
                    }
                    bankPasswordQuery.requestFocus();
                } else if (v == bankPasswordQuery) {
                    if (null != imeActionListener) {
                        imeActionListener.onImeAction();
                    }
                }
                break;
        }
    }

    public void setDialogOnImeActionEventCallBack(ImeActionListener imeActionListener){
        this.imeActionListener = imeActionListener;
    }

    public void setOnKeyboardListener(KeyboardEvents.KeyboardListener l) {
        keyboardListener = l;
    }

    /**
     * Releases the keyboard and drops the action listener, so later action-key presses reach no
     * listener. The keyboard listener stored by setOnKeyboardListener is kept. If onForeground
     * never ran, keyboard is null and the release is skipped.
     */
    public void dialogDismiss() {
        if (keyboard != null) {
            keyboard.release();
        }
        imeActionListener = null;
        keyboard = null;
    }
}
