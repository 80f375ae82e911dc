/*
 * Lets the user withdraw money from a cash product by entering an amount and picking a date. The
 * page reply's control 36651 fills the available funds. On each foreground, AvailableFundsReceiver
 * requests 21274 and shows the second line of control 2322 as the money date. Submitting checks
 * the amount against the available funds and sends it under key 36654 in request 21268. A text
 * reply with id 3025 opens a confirm dialog whose OK sends request 21269, and any other non-empty
 * reply opens a result dialog whose OK clears the amount and requests page 21263 again. A custom
 * keyboard handles amount input; date input goes only through a DatePickerDialog.
 */
package com.evtanix.android.weituo.cash;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.base.MLinearLayout;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import unnamed.AppUtils;
import unnamed.CtrlStruct;
import unnamed.DialogFactory;
import unnamed.ServerDataClient;
import unnamed.DecimalTextWatcher;
import unnamed.HexinKeyboard;
import unnamed.TradeRequestBuilder;
import unnamed.ReceiverInstanceRegistry;
import unnamed.TradeRequestParams;
import unnamed.ResponseData;
import unnamed.ResultMessage;

/**
 * 现金类理财产品取出页
 *
 */
public class CashOutcomePage extends MLinearLayout implements View.OnClickListener, View.OnFocusChangeListener {

    /**
     * 取钱金额
     */
    private EditText productNameEdit;

    /**
     * 选择日期的EditText
     */
    private EditText productDateEdit;

    /**
     * 日期显示的TextView
     */
    private TextView moneyDateText;

    /**
     * 可用资金数
     */
    private float availableAmount = 0F;

    /**
     * 可用资金数(精确值)
     */
    private BigDecimal availableAmountValue = BigDecimal.ZERO;

    /**
     * 显示可用资金数量的TextView
     */

    private TextView capitalText;

    /**
     * Custom keyboard bound to the amount field. It is hidden on IME action, on submit, on
     * background, on remove and when the date field gains focus.
     */
    private HexinKeyboard keyboard;

    /**
     * Created in onFinishInflate, asked to request on every onForeground, and unregistered in
     * onRemove.
     */
    private AvailableFundsReceiver queryReceiver;

    /**
     * 监听选择的日期
     */
    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // Passes the picker's zero-based month straight to AppUtils.formatDate.
            productDateEdit.setText(AppUtils.formatDate(year, monthOfYear, dayOfMonth));
        }
    };

    public CashOutcomePage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * 提示对话框
     *
     * @param message 提示信息
     */
    private void showResultDialog(String message) {

        // Title and button text are fixed strings, not resources.
        final Dialog dialog = DialogFactory.createSingleButtonDialog(getContext(), "系统提示", message, "确认");

        View okButton = dialog.findViewById(R.id.ok_btn);
        okButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 重置数据接口
                productNameEdit.setText("");
                // Clears the amount and requests page 21263 again with empty parameters, so the
                // available funds are refreshed after a result.
                request0(21263, "");
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 确认对话框
     *
     * @param message 确认信息
     */
    private void showConfirmDialog(final int type, String title, String message) {

        String confirmText = getResources().getString(R.string.button_ok);
        String cancelText = getResources().getString(R.string.button_cancel);

        final Dialog dialog = DialogFactory.createTwoButtonDialog(getContext(), title, message, cancelText, confirmText);

        Button confirmButton = (Button) dialog.findViewById(R.id.ok_btn);
        confirmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();

                TradeRequestParams builder = TradeRequestBuilder.obtain();

                // Only a 3025 confirmation sends anything. The amount is read from the field again
                // at click time, not from the earlier submit.
                if (type == 3025) {

                    builder.put(36654, productNameEdit.getText().toString());

                    request0(21269, builder.build());
                }
            }
        });

        Button cancelButton = (Button) dialog.findViewById(R.id.cancel_btn);
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    private void initViews() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.new_while));

        //显示可用资金数字
        capitalText = (TextView) findViewById(R.id.capital_text);

        // 取钱金额
        productNameEdit = (EditText) findViewById(R.id.product_name_text);

        // 日期选择框
        productDateEdit = (EditText) findViewById(R.id.product_date_text);

        // 提钱日期
        moneyDateText = (TextView) findViewById(R.id.money_date_text);

        // 提交按钮
        Button submitBtn = (Button) findViewById(R.id.button_option);

        // 限制输入的整数位数和小数位数
        productNameEdit.addTextChangedListener(new DecimalTextWatcher(productNameEdit, 14, 2));

        // TYPE_NULL keeps the soft keyboard away, so a date can be entered only through the picker
        // opened by onClick or onFocusChange.
        productDateEdit.setInputType(InputType.TYPE_NULL);

        productDateEdit.setOnClickListener(this);
        productDateEdit.setOnFocusChangeListener(this);
        submitBtn.setOnClickListener(this);

        // 自定义键盘
        keyboard = new HexinKeyboard(getContext());

        // 设置焦点盯梢
        HexinKeyboard.FocusWatcher watcher = new HexinKeyboard.FocusWatcher(productNameEdit, 2);

        // The focus watcher attaches the custom keyboard to the amount field.
        keyboard.setFocusWatcher(watcher);

        // 设置点击动作
        HexinKeyboard.ClickCallback callback = new HexinKeyboard.ClickCallback() {
            @Override
            public void onImeAction(int buttonitem, View view) {
                // The keyboard's IME action only hides it, without submitting.
                keyboard.hide();
            }
        };

        keyboard.setClickCallback(callback);

        // Registers the keyboard with the current page through MiddlewareProxy.
        MiddlewareProxy.registeHexinKeyboardToCurrentPage(keyboard);
    }

    /**
     * 消息对话框
     *
     * @param title   标题
     * @param message 消息内容
     */
    private void showMessageDialog(String title, String message) {

        final Dialog dialog = DialogFactory.createSingleButtonDialog(getContext(), title, message, "确认");

        dialog.findViewById(R.id.ok_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
        dialog.show();
    }

    /**
     * 显示日期选择器
     */
    private void showDatePicker() {

        Calendar calendar = null;

        int year = 0;

        int month = 0;

        int day = 0;

        // Becomes true only after the date text, or tomorrow's default, is parsed. Otherwise the
        // fallback below picks the date.
        boolean isTimeSet = false;

        try {

            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

            Date date;

            // With an empty field the default is tomorrow: the day of month plus one goes through
            // AppUtils.formatDate and is then parsed back as yyyy-MM-dd.
            if (TextUtils.isEmpty(productDateEdit.getText().toString())) {
                calendar = Calendar.getInstance();
                date = simpleDateFormat.parse(AppUtils.formatDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DATE) + 1));
            } else {
                // A typed date such as "2020-03-05" gives year 2020, month 2 (zero-based) and day
                // 5.
                date = simpleDateFormat.parse(productDateEdit.getText().toString());
            }

            calendar = Calendar.getInstance();

            calendar.setTime(date);

            year = calendar.get(Calendar.YEAR);

            month = calendar.get(Calendar.MONTH);

            day = calendar.get(Calendar.DATE);

            isTimeSet = true;

        } catch (IllegalArgumentException e) {
        } catch (ParseException e) {
        }

        // 时间设置失败,使用系统时间设置日期
        if (!isTimeSet) {
            calendar = Calendar.getInstance();

            year = calendar.get(Calendar.YEAR);

            month = calendar.get(Calendar.MONTH);

            day = calendar.get(Calendar.DATE);

            day++;
        }

        DatePickerDialog dateDialog = new DatePickerDialog(getContext(), dateSetListener, year, month, day);
        dateDialog.show();
    }

    /**
     * 从服务器获取的数据
     */
    @Override
    public void handleCtrlDataReply(final CtrlStruct ctrlStruct) {

        // The UI update is posted to the view's thread only when control 36651 has content.
        if (!TextUtils.isEmpty(ctrlStruct.getCtrlContent(36651))) {

            post(new Runnable() {
                @Override
                public void run() {

                    String content = ctrlStruct.getCtrlContent(36651);

                    // The value is taken from the second line, so "header\n1000.50" shows
                    // "1000.50元". The stored amounts change only when that line is numeric, but
                    // the text is shown either way.
                    String[] lineContent = content.split("\n");

                    if (lineContent.length > 1) {
                        // 可用金额

                        if (HexinUtils.isNumerical(lineContent[1])) {
                            availableAmount = Float.parseFloat(lineContent[1]);
                            // Built from the trimmed text so that submit compares amounts exactly
                            // with BigDecimal.
                            availableAmountValue = new BigDecimal(lineContent[1].trim());
                        }

                        String moneyValueText = lineContent[1] + "元";

                        capitalText.setText(moneyValueText);
                    }
                }
            });
        }
    }

    @Override
    public boolean handleTextDataReply(ResultMessage resultMessage) {

        if (!TextUtils.isEmpty(resultMessage.getContent())) {

            // An empty content is ignored. Id 3025 asks for confirmation, and every other id shows
            // the result. The method returns true in all cases.
            if (resultMessage.getId() == 3025) {

                showConfirmDialog(resultMessage.getId(), resultMessage.getCaption(), resultMessage.getContent());

            } else {

                showResultDialog(resultMessage.getContent());
            }
        }
        return true;
    }

    @Override
    public void initRequest() {
        // PAGE_ID 21263 is the same page that the result dialog requests again.
        FRAME_ID = 3732;

        PAGE_ID = 21263;
    }

    /**
     * 切换到后台时隐藏键盘
     */
    @Override
    public void onBackground() {
        super.onBackground();
        if (keyboard != null) {
            keyboard.hide();
        }
    }

    @Override
    public void onClick(View v) {
        // Tapping the read-only date field opens the picker.
        if (v.getId() == R.id.product_date_text) {
            showDatePicker();
        } else if (v.getId() == R.id.button_option) {
            if (keyboard != null) {
                keyboard.hide();
            }
            // The checks run in order and the first failure wins. Empty, zero, non-numeric,
            // an integer with a leading zero, and more than available funds are rejected before
            // the length and decimal rules.
            if (TextUtils.isEmpty(productNameEdit.getText().toString())) {

                showMessageDialog("系统提示", getResources().getString(R.string.tv_cash_outcome_dialog_empty_amount_tip));

            } else if (productNameEdit.getText().toString().matches("0(\\.0{1,2})?")) {

                showMessageDialog("系统提示", getResources().getString(R.string.tv_cash_outcome_dialog_amount_equals_zero_tip));

            } else if (!HexinUtils.isNumerical(productNameEdit.getText().toString())) {
                showMessageDialog("系统提示", getResources().getString(R.string.tv_cash_outcome_dialog_wrong_amount_tip));
            } else if (HexinUtils.isInteger(productNameEdit.getText().toString())
                    && productNameEdit.getText().toString().startsWith("0")) {

                showMessageDialog("系统提示", getResources().getString(R.string.tv_cash_outcome_dialog_wrong_amount_tip));

            } else if (new BigDecimal(productNameEdit.getText().toString().trim()).compareTo(availableAmountValue) > 0) {
                showMessageDialog("金额超出", getResources().getString(R.string.tv_cash_outcome_dialog_empty_capital_tip));
            } else if (HexinUtils.isInteger(productNameEdit.getText().toString())
                    && productNameEdit.getText().toString().length() > 16) {
                showMessageDialog("系统提示",
                        getResources().getString(R.string.tv_cash_outcome_dialog_wrong_integer_amount_tip));
            } else if (HexinUtils.isDecimal(productNameEdit.getText().toString())) {
                String amount = productNameEdit.getText().toString().trim();

                int decimalIndex = amount.indexOf(".");

                // Counts the digits after the point: "12.5" has its point at index 2, so 4 - 1 - 2
                // = 1 and it is sent. "12.345" gives 3 and is refused.
                int decimalLength = amount.length() - 1 - decimalIndex;

                if (decimalLength == 1 || decimalLength == 2) {
                    TradeRequestParams builder = TradeRequestBuilder.obtain();

                    builder.put(36654, productNameEdit.getText().toString());

                    request0(21268, builder.build());
                } else {
                    // Too many decimals ending in zero, such as "12.340", get their own message;
                    // other cases, such as "12.345", get the general decimal message.
                    if (productNameEdit.getText().toString().endsWith("0")) {
                        showMessageDialog("系统提示", getResources().getString(
                                R.string.tv_cash_outcome_dialog_decimal_amount_end_equals_zero_tip));
                    } else {
                        showMessageDialog("系统提示",
                                getResources().getString(R.string.tv_cash_outcome_dialog_wrong_decimal_amount_tip));
                    }
                }
            } else {
                // Input that is neither a decimal nor refused above, such as "250", is sent as
                // typed.
                TradeRequestParams builder = TradeRequestBuilder.obtain();

                builder.put(36654, productNameEdit.getText().toString());

                request0(21268, builder.build());
            }
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initViews();
        // The receiver is created here so onForeground and onRemove can use it.
        queryReceiver = new AvailableFundsReceiver();
    }

    /**
     * 处理日期输入框获得焦点后需要显示日期选择器
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Focus arriving on the date field hides the keyboard and opens the picker, as a tap does.
        if (hasFocus && v.getId() == R.id.product_date_text) {
            keyboard.hide();
            showDatePicker();
        }
    }

    @Override
    public void onForeground() {
        super.onForeground();
        // Asks again for the money date each time the page comes to the front.
        queryReceiver.request();
    }

    @Override
    public void onRemove() {
        super.onRemove();
        if (keyboard != null) {
            keyboard.hide();
        }
        // Removes the receiver from ReceiverInstanceRegistry so later replies no longer reach it.
        queryReceiver.unregisterFromQueue();
    }

    public class AvailableFundsReceiver implements ServerDataClient {
        /**
         * A full queue leaves the id at 0, and that id is still passed to the request.
         */
        private int registerWithQueue() {
            int requestId = 0;
            try {
                requestId = ReceiverInstanceRegistry.register(this);
            } catch (QueueFullException e) {
                e.printStackTrace();
            }
            return requestId;
        }

        public void unregisterFromQueue() {
            ReceiverInstanceRegistry.unregister(this);
        }

        @Override
        public void receive(ResponseData responseData) {
            // Only CtrlStruct replies with non-empty control 2322 are used. Their second line
            // becomes the money date text on the view's thread.
            if (responseData instanceof CtrlStruct) {
                final CtrlStruct ctrl = (CtrlStruct) responseData;

                if (!TextUtils.isEmpty(ctrl.getCtrlContent(2322))) {

                    CashOutcomePage.this.post(new Runnable() {
                        @Override
                        public void run() {
                            String content = ctrl.getCtrlContent(2322);

                            String[] lineContent = content.split("\n");

                            if (lineContent.length > 1) {
                                moneyDateText.setText(lineContent[1]);
                            }
                        }
                    });
                }
            }
        }

        @Override
        public void request() {
            // Requests page 21274 in frame 3732 with empty parameters under the id from
            // registerWithQueue, so the reply is routed to receive.
            MiddlewareProxy.request(3732,
                    21274, registerWithQueue(), "");
        }
    }
}
