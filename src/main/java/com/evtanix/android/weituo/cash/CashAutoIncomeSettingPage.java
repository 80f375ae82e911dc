/*
 * Lets the user view and change an automatic-income reserve quota for the cash manager, then
 * submit it. A control reply or an accepted dialog entry stores the value in quotaValue and
 * redraws productDetailView with a clickable link. Tapping that link opens the modify dialog,
 * which validates the input before storing it. The go-in button sends the stored quota. The text
 * reply to that send shows a notice whose OK button queries the quota again, which leads back
 * through handleCtrlDataReply.
 */
package com.evtanix.android.weituo.cash;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.base.MLinearLayout;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.CtrlStruct;
import unnamed.DecimalTextWatcher;
import unnamed.DialogFactory;
import unnamed.HexinKeyboard;
import unnamed.TradeRequestBuilder;
import unnamed.TradeRequestParams;
import unnamed.ResultMessage;

/**
 * @Description: 现金管家—自动收益
 */

public class CashAutoIncomeSettingPage extends MLinearLayout {

    /**
     * Shared by the control reply, the modify dialog and the submit button. It holds the "--"
     * placeholder until a reply or an accepted entry replaces it.
     */
    private String quotaValue = "--";

    private TextView productDetailView;
    private HexinKeyboard keyboardManager;
    /**
     * Reassigned each time showModifyDialog inflates a new dialog, so it refers only to the latest
     * dialog's input. It stays null before the first dialog opens.
     */
    private EditText quotaEditText;

    public CashAutoIncomeSettingPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initRequest() {
        FRAME_ID = 3735;
        PAGE_ID = 21271;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    private void initViews() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.new_while));
        Button button = findViewById(R.id.btn_cash_income_setting_go_in);
        // Submits only when isNumerical accepts the stored value, so the initial placeholder is
        // not sent. The value goes under key 36654 in a request to page 21265.
        button.setOnClickListener(v -> {
            if (HexinUtils.isNumerical(quotaValue)) {
                TradeRequestParams params = TradeRequestBuilder.obtain();
                params.put(36654, quotaValue);
                request0(21265, params.build());
            }
        });

        productDetailView = findViewById(R.id.tv_product_detail);
        // Created once here and reused by every modify dialog, and each dialog installs its own
        // focus watcher and click callback on it.
        keyboardManager = new HexinKeyboard(getContext());
    }

    /**
     * 处理控件数据返回
     */
    @Override
    public void handleCtrlDataReply(CtrlStruct ctrlStruct) {
        if (ctrlStruct == null) {
            return;
        }
        // Field 2322 carries newline-separated lines, and only the second line is used. For
        // example, "title\n5000.00" stores 5000.00 and shows it as the link. A single-line or
        // empty reply changes nothing.
        String content = ctrlStruct.getCtrlContent(2322);

        if (!TextUtils.isEmpty(content)) {
            String[] datas = content.split("\n");
            if (datas.length > 1) {
                quotaValue = datas[1];
                setColorfulTextView(datas[1]);
            }
        }
    }

    @Override
    public boolean handleTextDataReply(ResultMessage textMsg2) {
        // Returns true for every message, including an empty one that shows no dialog.
        if (!TextUtils.isEmpty(textMsg2.getContent())) {
            showNoticeDialog(textMsg2.getContent());
        }
        return true;
    }

    private void showNoticeDialog(String msg) {
        Dialog dialog = DialogFactory.createAlertDialog(getContext(), getResources().getString(R.string.revise_notice), msg, "确定");
        // The handler set below replaces the click behaviour the factory gave ok_btn, so this
        // button both re-queries and dismisses.
        Button okBtn = dialog.findViewById(R.id.ok_btn);
        okBtn.setOnClickListener(view -> {
            // 查询一次保留额度
            request0("");
            dialog.dismiss();
        });
        dialog.show();
    }

    /**
     * Reads quotaEditText, so it must run after showModifyDialog has assigned the new dialog's
     * input field.
     */
    private void applyDialogTheme(View view) {
        view.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        TextView quotaView = view.findViewById(R.id.quota_tv);
        int mainColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int tipsColor = ThemeManager.getColor(getContext(), R.color.text_input_light_color);
        quotaView.setTextColor(mainColor);
        quotaEditText.setHintTextColor(tipsColor);
        quotaEditText.setTextColor(mainColor);
    }

    /**
     * 异常信息提示框
     */
    private void showMessageDialog(String title, String content) {
        Dialog dialog = DialogFactory.createAlertDialog(getContext(), title, content, "确认");
        View view = dialog.findViewById(R.id.ok_btn);
        view.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    /**
     * Opens the quota entry dialog with the custom keyboard bound to its input. On OK the dialog
     * closes first and the text is checked afterwards. Each rejection shows a message dialog and
     * keeps the old quota; only an accepted value updates the link text and quotaValue.
     */
    private void showModifyDialog() {
        View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.cash_auto_income_quota_modify_dialog, null);
        quotaEditText = dialogView.findViewById(R.id.quota_et);
        quotaEditText.addTextChangedListener(new DecimalTextWatcher(quotaEditText, 14, 2));
        // Binds the keyboard to this dialog's input through a new focus watcher. The watcher and
        // the IME-action callback below are replaced every time the dialog opens.
        HexinKeyboard.FocusWatcher focusWatcher = new HexinKeyboard.FocusWatcher(quotaEditText, 2);
        keyboardManager.setFocusWatcher(focusWatcher);
        HexinKeyboard.ClickCallback callback = new HexinKeyboard.ClickCallback() {
            @Override
            public void onImeAction(int integer, View view) {
                keyboardManager.hide();
            }
        };
        keyboardManager.setClickCallback(callback);
        MiddlewareProxy.registeHexinKeyboardToCurrentPage(keyboardManager);
        applyDialogTheme(dialogView);
        Dialog dialog = DialogFactory.createViewDialog(getContext(), "输入保留额度", dialogView,
                getResources().getString(R.string.button_ok), (view, dialog1) -> {
                    // Dismissing first fires the dismiss listener set below, which hides the
                    // custom keyboard before any message dialog appears.
                    dialog1.dismiss();
                    String quotaValue = quotaEditText.getText().toString();
                    if (TextUtils.isEmpty(quotaValue)) {
                        dialog1.dismiss();
                        showMessageDialog("系统提示", getResources().getString(R.string.tv_cash_auto_income_setting_dialog_higher_than_onr_hundred_tip));
                        return;
                    }

                    // 是否为数字
                    if (!(HexinUtils.isNumerical(quotaValue))) {
                        showMessageDialog("系统提示", getResources().getString(R.string.tv_cash_auto_income_setting_dialog_wrong_amount_tip));
                        return;
                    }
                    // 整数金额
                    if (HexinUtils.isInteger(quotaValue)) {
                        if (quotaValue.startsWith("0")) {
                            showMessageDialog("系统提示", getResources().getString(R.string.tv_cash_auto_income_setting_dialog_wrong_amount_tip));
                            return;
                        } else if (quotaValue.length() > 16) {
                            showMessageDialog("系统提示", getResources().getString(R.string.tv_cash_auto_income_setting_dialog_wrong_integer_amount_tip));
                            return;
                        }
                    }
                    // 小数金额
                    if (HexinUtils.isDecimal(quotaValue)) {
                        // Counts the digits after the dot. For "123.45" the dot is at index 3 and
                        // the length is 6, so (6 - 1) - 3 = 2. Only one or two fraction digits
                        // pass this test.
                        int doubleIndex = quotaValue.trim().indexOf(".");
                        int doubleLength = (quotaValue.trim().length() - 1) - doubleIndex;
                        if (doubleLength != 1 && doubleLength != 2) {
                            // With three or more fraction digits, the message depends on the last
                            // character. For example, "100.120" gets the trailing-zero message and
                            // "100.123" gets the wrong-decimal one.
                            if (quotaValue.endsWith("0")) {// 小数点后最后一位为0
                                showMessageDialog("系统提示", getResources().getString(R.string.tv_cash_auto_income_setting_dialog_decimal_amount_end_equals_zero_tip));
                                return;
                            } else {
                                showMessageDialog("系统提示", getResources().getString(R.string.tv_cash_auto_income_setting_dialog_wrong_decimal_amount_tip));
                                return;
                            }
                        } else {
                            // A decimal with one or two fraction digits must be at least 100, so
                            // "99.99" is rejected and "100.5" is stored. This branch returns
                            // without reaching the shared store at the end.
                            if (Float.parseFloat(quotaValue) < 100) {
                                showMessageDialog("系统提示", getResources().getString(R.string.tv_cash_auto_income_setting_dialog_higher_than_onr_hundred_tip));
                                return;
                            } else {
                                setColorfulTextView(quotaValue);
                                this.quotaValue = quotaEditText.getText().toString();
                                return;
                            }
                        }
                    } else {// 其他情况
                        if (Float.parseFloat(quotaValue) < 100) {
                            showMessageDialog("系统提示", getResources().getString(R.string.tv_cash_auto_income_setting_dialog_higher_than_onr_hundred_tip));
                            return;
                        }
                    }
                    // Only values that pass every check above reach this point. The link is
                    // redrawn before the field is updated.
                    setColorfulTextView(quotaValue);
                    // 保存输入的保留额度，供提交时使用
                    this.quotaValue = quotaEditText.getText().toString();
                });
        // If the factory returns null, no dialog is shown and the keyboard setup above stays
        // registered.
        if (dialog != null) {
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    keyboardManager.hide();
                }
            });
            HexinUtils.adjustHXKeyBoard(dialog);
            dialog.show();
        }
    }

    /**
     * 设置颜色
     */
    private void setColorfulTextView(String value) {
        // Builds "<prefix> <value> " and turns the text from offset 8 to the end into an
        // underlined link that reopens the modify dialog. Because the offset is fixed, the length
        // of the prefix resource decides which characters fall inside the link.
        StringBuilder sb = new StringBuilder();
        sb.append(getResources().getString(R.string.tv_cash_auto_income_quota_part_three));
        sb.append(" ");
        sb.append(value);
        sb.append(" ");
        SpannableString ss = new SpannableString(sb.toString());
        ss.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.circle_line));
                ds.setUnderlineText(true);
            }

            @Override
            public void onClick(@NonNull View widget) {
                showModifyDialog();
            }
        }, 8, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // LinkMovementMethod lets the ClickableSpan receive taps, and the transparent highlight
        // suppresses the tap highlight colour.
        productDetailView.setHighlightColor(Color.TRANSPARENT);
        productDetailView.setText(ss);
        productDetailView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
