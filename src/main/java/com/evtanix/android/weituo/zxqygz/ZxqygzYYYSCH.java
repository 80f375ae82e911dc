/*
 * Runs a form inside a draggable trading table: the user enters a six-character code and a volume,
 * picks an entry from a spinner filled by a server list, and sends requests through
 * MiddlewareProxy under one function id, told apart by request id. On its first onForeground the
 * screen asks StockListHandler for the list. The reply fills stockNames, stockCodeMap,
 * allowedPrefixes and pendingNotice, which the code watcher, spinner and title tip then read.
 * Typing a full code picks the first entry and asks for its details, which arrive in
 * handleNoticeMessage. The OK button validates and submits, and a 3016 tips reply opens a confirm
 * dialog that sends the confirm request. init must run, through onPageFinishInflate, before any
 * other callback, because it assigns every view field.
 */
package com.evtanix.android.weituo.zxqygz;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.base.WeiTuoColumnDragableTable;
import com.evtanix.android.weituo.component.HexinSpinnerExpandView;
import com.evtanix.android.weituo.component.HexinSpinnerView;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.HashMap;

import unnamed.AmLog;
import unnamed.ConfirmDialogUtil;
import unnamed.CtrlStruct;
import unnamed.ServerDataClient;
import unnamed.DialogFactory;
import unnamed.HexinKeyboard;
import unnamed.ReceiverInstanceRegistry;
import unnamed.TradeRequestParams;
import unnamed.ResponseData;
import unnamed.ResultMessage;
import unnamed.TitleStruct;
import unnamed.ViewFactory;

public class ZxqygzYYYSCH extends WeiTuoColumnDragableTable implements View.OnClickListener, HexinSpinnerExpandView.SpinnerSelectListener {
    /**
     * Sent under key 2930 in the stock-info, submit and confirm requests; requestYYStockList does
     * not send it.
     */
    private static final String BUSINESS_TYPE = "EB";
    /**
     * Every MiddlewareProxy.request here uses this function id, so the request ids below are what
     * distinguish the calls.
     */
    private static final int TRADE_FUNCTION_ID = 3314;
    private static final String QUERY_TYPE_VALUE = "6";
    private static final String QUERY_FLAG_VALUE = "1";
    /**
     * The list request passes the id registered for StockListHandler, while the other requests
     * pass getInstanceId().
     */
    private static final int STOCK_LIST_REQUEST_ID = 23460;
    private static final int STOCK_INFO_REQUEST_ID = 23461;
    private static final int SUBMIT_ORDER_REQUEST_ID = 23462;
    private static final int CONFIRM_ORDER_REQUEST_ID = 23463;
    private static final int YY_STOCK_LIST_REQUEST_ID = 22392;

    /**
     * Stays null until a list reply carries key 2620. While it is null or empty,
     * isAllowedStockCode accepts every code.
     */
    private String[] allowedPrefixes;
    private Button okButton;
    /**
     * Holds the names in reply order and indexes the spinner positions. stockCodeMap maps each
     * name to its code, is only ever added to, and a repeated name keeps the last code.
     */
    private String[] stockNames;
    private TextView availableView;
    private HashMap<String, String> stockCodeMap = new HashMap();
    private HexinSpinnerView stockSpinner;
    private TextView stockNameView;
    /**
     * Set together with selectedStockName and reset to "" by clearInputs; both are sent under keys
     * 2619 and 2620.
     */
    private String selectedStockCode;
    private String selectedStockName;
    private EditText stockCodeEdit;
    private EditText volumeEdit;
    /**
     * Makes the first onForeground the only one that fetches the list.
     */
    private boolean hasRequestedList = false;
    /**
     * Holds the notice with its "$n$" markers already turned into line breaks. Once it is set, the
     * title tip shows it without another request.
     */
    private String pendingNotice;
    private StockListHandler stockListHandler;
    /**
     * Set when the title tip is tapped before any notice is known, so that the next list reply
     * shows the notice.
     */
    private boolean waitingForNotice = false;
    /**
     * Kept so onBackground can dismiss it; dialogs from showMsgDialog and showConfirmDialog are
     * not stored.
     */
    private Dialog noticeDialog;
    private HexinKeyboard popupHelper;

    public ZxqygzYYYSCH(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The first matching prefix accepts the code. For example, with prefixes {"60","00"}, "600000"
     * passes and "300001" fails. Callers pass the text of the code field, which is never null.
     */
    private boolean isAllowedStockCode(String stockCode) {
        if (allowedPrefixes == null || allowedPrefixes.length < 1) {
            return true;
        }
        String[] prefixes = allowedPrefixes;
        int count = prefixes.length;
        for (int index = 0; index < count; index++) {
            String prefix = prefixes[index];
            if (stockCode.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Changing volumeEdit fires its watcher, which re-checks the OK button. Setting the code field
     * to null fires the code watcher with empty text, and that path calls request() and reloads
     * the list with an empty code.
     */
    private void clearInputs(boolean clearCode) {
        stockNameView.setText("");
        volumeEdit.setText("");
        availableView.setText("--");
        stockSpinner.updateSpinnerText("");
        selectedStockCode = "";
        selectedStockName = "";
        if (clearCode) {
            stockCodeEdit.setText(null);
            clearFocus();
            popupHelper.hide();
        }
    }

    /**
     * Does nothing before the list has loaded, so the selection stays empty and the OK button
     * stays disabled.
     */
    private void selectFirstStock() {
        if (stockNames != null && stockNames.length > 0) {
            stockSpinner.updateSpinnerText(stockNames[0]);
            selectedStockCode = stockCodeMap.get(stockNames[0]);
            selectedStockName = stockNames[0];
        }
    }

    /**
     * Shows nothing unless the message has both a caption and a content.
     */
    private void showConfirmDialog(ResultMessage message) {
        if (message != null) {
            String title = message.getCaption();
            String content = message.getContent();
            if (title != null && content != null) {
                String okText = getResources().getString(R.string.button_ok);
                String cancelText = getResources().getString(R.string.button_cancel);
                Dialog dialog = DialogFactory.createTwoButtonDialog(getContext(), title, content, cancelText, okText);
                ((Button) dialog.findViewById(R.id.ok_btn)).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        // The inputs are cleared after the request is sent. selectedStockCode
                        // and selectedStockName therefore still hold the chosen stock when they
                        // are put into the confirm request.
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        /* Request server */
                        TradeRequestParams params = new TradeRequestParams();
                        params.put(2930, BUSINESS_TYPE);
                        params.put(2619, selectedStockCode);
                        params.put(2620, selectedStockName);
                        // The confirm request carries only the business type and the selection,
                        // not the code or the volume.
                        MiddlewareProxy.request(TRADE_FUNCTION_ID, CONFIRM_ORDER_REQUEST_ID,
                                getInstanceId(), params.build());
                        clearInputs(true);
                    }
                });
                ((Button) dialog.findViewById(R.id.cancel_btn)).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
                dialog.show();
            }
        }
    }

    /**
     * Ignores both arguments: any IME action from the keyboard just hides it.
     */
    private void hideKeyboardIfShowing(int keyCode, View view) {
        if (popupHelper != null && popupHelper.isShowing()) {
            popupHelper.hide();
        }
    }

    /**
     * Each call replaces noticeDialog with a new dialog, and a null text is shown as empty.
     */
    private void showDismissableDialog(String title) {
        String noticeTitle = getResources().getString(R.string.revise_notice);
        String content = title;
        if (content == null) {
            content = "";
        }
        String okText = getResources().getString(R.string.button_ok);
        noticeDialog = DialogFactory.createOneButtonDialog(getContext(), noticeTitle, content, okText);
        ((Button) noticeDialog.findViewById(R.id.ok_btn)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                noticeDialog.dismiss();
            }
        });
        noticeDialog.show();
    }

    /**
     * Checks only that the four values are non-empty. onClick checks whether the volume is a valid
     * number.
     */
    private void updateOkButtonState() {
        String codeStr = stockCodeEdit.getText().toString();
        String numberStr = volumeEdit.getText().toString();
        if (TextUtils.isEmpty(codeStr) || TextUtils.isEmpty(numberStr) || TextUtils.isEmpty(selectedStockCode) || TextUtils.isEmpty(selectedStockName)) {
            okButton.setEnabled(false);
        } else {
            okButton.setEnabled(true);
        }
    }

    /**
     * Any method that touches these fields before this runs would hit null, which is why
     * onPageFinishInflate calls it first.
     */
    private void init() {
        okButton = (Button) findViewById(R.id.btn_ok);
        okButton.setOnClickListener(this);
        volumeEdit = (EditText) findViewById(R.id.yysg_volume_et);
        stockNameView = ((TextView) findViewById(R.id.yysg_stock_name_tv));
        availableView = ((TextView) findViewById(R.id.yysg_ky_tv));
        stockCodeEdit = ((EditText) findViewById(R.id.yysg_stock_code_et));
        stockSpinner = ((HexinSpinnerView) findViewById(R.id.stock_info_spinner));
        stockSpinner.setOnClickListener(this);
        stockSpinner.updateSpinnerText("");
        stockCodeEdit.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable editable) {
                if (editable != null) {
                    String str = editable.toString();
                    // Only exactly six characters start a lookup. For an allowed "600000", the
                    // watcher selects the first list entry, sends the info request with the typed
                    // code and that selection, and then reloads the list for the code. A code that
                    // is not allowed opens a message whose dismissal clears everything, including
                    // the code.
                    if (str.length() == 6) {
                        if (isAllowedStockCode(str)) {
                            selectFirstStock();
                            /* Request server */
                            TradeRequestParams params = new TradeRequestParams();
                            params.put(2102, stockCodeEdit.getText().toString());
                            params.put(2930, BUSINESS_TYPE);
                            params.put(2619, selectedStockCode);
                            params.put(2620, selectedStockName);
                            MiddlewareProxy.request(TRADE_FUNCTION_ID, STOCK_INFO_REQUEST_ID, getInstanceId(), params.build());
                            requestYYStockList(str);
                        } else {
                            String notice = getResources().getString(R.string.gz_yyys_stockcode_tips);
                            showMsgDialog(notice);
                        }
                    } else {
                        // Any other non-empty length clears the fields but keeps the typed code.
                        // An empty field reloads the list through request().
                        if (!TextUtils.isEmpty(str)) {
                            clearInputs(false);
                        } else {
                            request();
                        }
                    }
                    // Runs after every branch, so the button follows each edit of the code.
                    updateOkButtonState();
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        volumeEdit.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable editable) {
                updateOkButtonState();
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        popupHelper = new HexinKeyboard(getContext());
        HexinKeyboard.FocusWatcher focusWatcher = new HexinKeyboard.FocusWatcher(stockCodeEdit, 0);
        popupHelper.registerWatcher(focusWatcher);
        HexinKeyboard.FocusWatcher volumeWatcher = new HexinKeyboard.FocusWatcher(volumeEdit, 3);
        popupHelper.registerWatcher(volumeWatcher);
        popupHelper.setClickCallback(new HexinKeyboard.ClickCallback() {
            public void onImeAction(int keyCode, View view) {
                hideKeyboardIfShowing(keyCode, view);
            }
        });
        stockListHandler = new StockListHandler();
        LinearLayout kysl_layout = (LinearLayout) findViewById(R.id.yysg_content_ky);
        // A resource flag decides whether the row holding availableView is shown;
        // handleNoticeMessage fills that view either way.
        boolean showAvailable = getResources().getBoolean(R.bool.gzyych_kysl_is_show);
        if (showAvailable) {
            kysl_layout.setVisibility(View.VISIBLE);
        } else {
            kysl_layout.setVisibility(View.GONE);
        }
    }

    /**
     * On dismissal this clears the inputs, and clears the code only if it has text. An already
     * empty code field is therefore not reset, and the watcher's empty branch, which calls
     * request(), does not run again from here.
     */
    private void showMsgDialog(String content) {
        String noticeTitle = getResources().getString(R.string.revise_notice);
        String message = content;
        if (message == null) {
            message = "";
        }
        String okText = getResources().getString(R.string.button_ok);
        Dialog dialog = DialogFactory.createOneButtonDialog(getContext(), noticeTitle, message, okText);
        ((Button) dialog.findViewById(R.id.ok_btn)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                clearInputs(stockCodeEdit.getText().length() != 0);
            }
        });
        dialog.show();
    }

    /**
     * The right-hand tip shows pendingNotice if one is known. Otherwise it requests the list and
     * sets waitingForNotice, so parseStockList shows the notice when the reply comes.
     */
    @Override
    public TitleStruct getTitleStruct() {
        String title = getResources().getString(R.string.gz_yysg_jiaoyi_tips_text);
        TitleStruct titleStruct = new TitleStruct();
        View tipsView = ViewFactory.createRightTextView(getContext(), null, title, null);
        if (tipsView != null) {
            tipsView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (!TextUtils.isEmpty(pendingNotice)) {
                        showDismissableDialog(pendingNotice);
                    } else {
                        stockListHandler.request();
                        waitingForNotice = true;
                    }
                }
            });
            titleStruct.setRightView(tipsView);
        }
        View titleView = ViewFactory.createTitleView(getContext(), getResources().getString(R.string.zxqygz_yych_title));
        titleStruct.setMiddleView(titleView);
        return titleStruct;
    }

    /**
     * Colours the fields assigned in init, so it must run after init, as onPageFinishInflate does.
     */
    @Override
    public void initTheme() {
        super.initTheme();
        int textDarkColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int textLightColor = ThemeManager.getColor(getContext(), R.color.text_light_color);
        int bgColor = ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_firstpage_menu_bg_color);
        int dividerColor = ThemeManager.getColor(getContext(), R.color.list_divide_color);
        volumeEdit.setTextColor(textDarkColor);
        volumeEdit.setHintTextColor(textLightColor);
        this.stockCodeEdit.setTextColor(textDarkColor);
        this.stockCodeEdit.setHintTextColor(textLightColor);
        this.stockNameView.setTextColor(textDarkColor);
        this.stockSpinner.findViewById(R.id.text_view).setBackgroundResource(bgColor);
        LinearLayout stockLayout = (LinearLayout) findViewById(R.id.yysg_content_stock);
        LinearLayout codeLayout = (LinearLayout) findViewById(R.id.yysg_content_sg_code);
        LinearLayout volumeLayout = (LinearLayout) findViewById(R.id.yysg_volume_content);
        codeLayout.setBackgroundResource(bgColor);
        volumeLayout.setBackgroundResource(bgColor);
        stockLayout.setBackgroundResource(bgColor);
        View line = findViewById(R.id.vline);
        View line1 = findViewById(R.id.vline1);
        View line2 = findViewById(R.id.vline2);
        View line3 = findViewById(R.id.vline3);
        line.setBackgroundColor(dividerColor);
        line1.setBackgroundColor(dividerColor);
        line2.setBackgroundColor(dividerColor);
        line3.setBackgroundColor(dividerColor);
        TextView codeTitleView = (TextView) findViewById(R.id.yysg_stock_code_tv);
        TextView sgCodeTitleView = (TextView) findViewById(R.id.yysg_sg_code_tv_title);
        TextView volumeTitleView = (TextView) findViewById(R.id.yysg_volume_tv_title);
        codeTitleView.setTextColor(textDarkColor);
        sgCodeTitleView.setTextColor(textDarkColor);
        volumeTitleView.setTextColor(textDarkColor);
        ((TextView) findViewById(R.id.yysg_ky_tv_title)).setTextColor(textDarkColor);
        ((TextView) findViewById(R.id.yysg_ky_tv_unit)).setTextColor(textDarkColor);
        availableView.setTextColor(ThemeManager.getColor(getContext(), R.color.orange_FF801A));
    }

    /**
     * Hides the keyboard and closes only the stored notice dialog. Clearing the reference lets a
     * later tip tap create a new dialog.
     */
    @Override
    public void onBackground() {
        this.popupHelper.hide();
        if (this.noticeDialog != null) {
            this.noticeDialog.dismiss();
            this.noticeDialog = null;
        }
    }

    /**
     * Every click hides the keyboard first. OK checks, in order, the selection, the code and the
     * volume. The first failure shows a tip, focuses the matching field and returns without
     * sending anything.
     */
    @Override
    public void onClick(View view) {
        this.popupHelper.hide();
        if (view == this.okButton) {
            this.clearFocus();
            if (TextUtils.isEmpty(this.selectedStockName)) {
                ConfirmDialogUtil.showTips(this.getContext(), this.getResources().getString(R.string.gz_yysg_stock_quality_tips));
                this.stockCodeEdit.requestFocus();
                return;
            }
            String codeStr = this.stockCodeEdit.getText().toString();
            if (TextUtils.isEmpty(codeStr)) {
                ConfirmDialogUtil.showTips(this.getContext(), this.getResources().getString(R.string.gz_yysg_stock_code_emoty_tips));
                this.stockCodeEdit.requestFocus();
                return;
            }
            String numberStr = this.volumeEdit.getText().toString();
            if (TextUtils.isEmpty(numberStr)) {
                ConfirmDialogUtil.showTips(this.getContext(), this.getResources().getString(R.string.gz_yysg_stock_num_empty_tips));
                this.volumeEdit.requestFocus();
                return;
            }
            // Long.parseLong runs only when the text passes the decimal check. Text that fails
            // that check is rejected.
            boolean isDecimal = HexinUtils.isNumberDecimal(numberStr);
            // For example, "0" parses to 0 and is rejected, while "100" passes and goes on to the
            // submit.
            if (isDecimal) {
                try {
                    long value = Long.parseLong(numberStr);
                    if (value <= 0) {
                        ConfirmDialogUtil.showTips(this.getContext(), this.getResources().getString(R.string.gz_yych_stock_num_valid_tips));
                        this.volumeEdit.requestFocus();
                        return;
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    ConfirmDialogUtil.showTips(this.getContext(), this.getResources().getString(R.string.gz_yych_stock_num_valid_tips));
                    this.volumeEdit.requestFocus();
                    return;
                }
            } else {
                ConfirmDialogUtil.showTips(this.getContext(), this.getResources().getString(R.string.gz_yych_stock_num_valid_tips));
                this.volumeEdit.requestFocus();
                return;
            }
            /* Request server */
            TradeRequestParams params = new TradeRequestParams();
            // The submit carries the code, the volume under 36615, the business type and the
            // current selection.
            params.put(2102, codeStr);
            params.put(36615, numberStr);
            params.put(2930, BUSINESS_TYPE);
            params.put(2619, selectedStockCode);
            params.put(2620, selectedStockName);
            MiddlewareProxy.request(TRADE_FUNCTION_ID, SUBMIT_ORDER_REQUEST_ID,
                    getInstanceId(), params.build());
            return;
        }
        // The spinner opens only once the code field holds at least six characters. Its picks come
        // back through the five-argument onItemClick.
        if (view == this.stockSpinner) {
            String str = this.stockCodeEdit.getText().toString();
            if (!((str == null) || (str.length() < 6))) {
                this.stockSpinner.updateSpinner(this.stockNames, 1, this);
            }
        }
    }

    /**
     * The OK button is re-checked on every return to the screen, but the list is fetched only the
     * first time.
     */
    @Override
    public void onForeground() {
        this.updateOkButtonState();
        if (!this.hasRequestedList) {
            this.stockListHandler.request();
            this.hasRequestedList = true;
        }
    }

    /**
     * The position indexes stockNames, and the matching code comes from stockCodeMap. The info
     * request is sent again only for a full, allowed six-character code, so the name and available
     * quantity follow the new pick.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id, int spinnerId) {
        this.stockSpinner.updateSpinnerText(this.stockNames[position]);
        this.selectedStockName = this.stockNames[position];
        this.selectedStockCode = this.stockCodeMap.get(this.stockNames[position]);
        this.stockSpinner.dismissPop();
        this.updateOkButtonState();
        String codeStr = this.stockCodeEdit.getText().toString();
        if (!(TextUtils.isEmpty(codeStr) || codeStr.length() != 6 || !this.isAllowedStockCode(codeStr))) {
            /* Request server */
            TradeRequestParams params = new TradeRequestParams();
            params.put(2102, stockCodeEdit.getText().toString());
            params.put(2930, BUSINESS_TYPE);
            params.put(2619, selectedStockCode);
            params.put(2620, selectedStockName);
            MiddlewareProxy.request(TRADE_FUNCTION_ID, STOCK_INFO_REQUEST_ID, getInstanceId(), params.build());
        }
    }

    /**
     * Views are bound before the theme is applied, and initTheme depends on that order.
     */
    @Override
    public void onPageFinishInflate() {
        this.init();
        this.initTheme();
    }

    /**
     * receive also unregisters after each reply; this covers a list request that is still pending
     * when the view is removed.
     */
    @Override
    public void onRemove() {
        super.onRemove();
        ReceiverInstanceRegistry.unregister(this.stockListHandler);
    }

    /**
     * Reloads the list for whatever the code field holds, including empty text.
     */
    @Override
    public void request() {
        this.requestYYStockList(this.stockCodeEdit.getText().toString());
    }

    /**
     * Unlike the other requests, this one is built with "reqctrl" and "2026" and carries only the
     * code and two fixed values, with no business type or selection.
     */
    public void requestYYStockList(String code) {
        /* Request server */
        TradeRequestParams params = new TradeRequestParams("reqctrl", "2026");
        params.put(2102, code);
        params.put(2167, QUERY_TYPE_VALUE);
        params.put(2017, QUERY_FLAG_VALUE);
        MiddlewareProxy.request(TRADE_FUNCTION_ID, YY_STOCK_LIST_REQUEST_ID,
                getInstanceId(), params.build());
    }

    /**
     * The name is overwritten only when the reply has one. A missing available value resets the
     * view to "--".
     */
    @Override
    public void handleNoticeMessage(CtrlStruct ctrlStruct) {
        String value = ctrlStruct.getValue(2103);
        if (!TextUtils.isEmpty(value)) {
            this.stockNameView.setText(value);
        }

        String availableText = ctrlStruct.getValue(36614);
        if (!TextUtils.isEmpty(availableText)) {
            this.availableView.setText(availableText);
        } else {
            this.availableView.setText("--");
        }
    }

    /**
     * Code 3004 and every unlisted code both show the one-button message, which clears the inputs
     * when dismissed. Only 3016 gets the two-button confirm.
     */
    @Override
    public void handleTipsMessage(ResultMessage message) {
        switch (message.getCode()) {
            default:
                showMsgDialog(message.getContent());
                return;
            case 3004:
                showMsgDialog(message.getContent());
                return;
            case 3016:
                showConfirmDialog(message);
                return;
        }
    }

    /**
     * Only positions inside the loaded window count. For example, with startIndex 20 and rowCount
     * 10, positions 20 to 29 are used. If getStartRow() is 20, position 25 reads row 5.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (this.model != null) {
            int firstIndex = this.model.startIndex;
            int totalRows = firstIndex + this.model.rowCount;
            if (position < firstIndex || position >= totalRows) {
                return;
            }
            int count = this.model.getStartRow();
            int row = count > 0 ? position - count : position;
            String value = this.model.getCellValue(row, 2194);
            // The first list entry is preselected before the code is filled in. Setting the code
            // then runs the code watcher, which starts the lookup when the value has six
            // characters.
            if (stockNames != null && stockNames.length > 0) {
                selectedStockCode = stockCodeMap.get(stockNames[0]);
                selectedStockName = stockNames[0];
            }
            stockCodeEdit.setText(value);
            volumeEdit.setText("");
        }
    }

    /**
     * Registers itself with ReceiverInstanceRegistry to get an id for each request, handles one
     * reply in receive and then unregisters.
     */
    public class StockListHandler implements ServerDataClient {
        private StockListHandler() {
        }

        /**
         * Returns -1 when registration fails with QueueFullException, and request() still sends
         * that value.
         */
        private int nextRequestId() {
            int requestId = -1;
            try {
                requestId = ReceiverInstanceRegistry.register(this);
            } catch (QueueFullException e) {
                AmLog.logException(e);
            }
            return requestId;
        }

        /**
         * Key 2619 has the form "head#code1|name1|code2|name2". Only the part after the first '#'
         * is read. For example, "x#600000|A|600001|B" gives stockNames {"A","B"} and maps A to
         * 600000.
         */
        private void parseStockList(CtrlStruct ctrlStruct) {
            /* EXTRACT STOCK LIST */
            String value = ctrlStruct.getValue(2619);
            if (!TextUtils.isEmpty(value)) {
                String[] parts = value.split("#");
                if (parts.length > 1) {
                    // after '#': code|name pairs
                    String[] items = parts[1].split("\\|");
                    // An odd item count drops the last item, because the array size and the loop
                    // both stop at whole pairs.
                    stockNames = new String[items.length / 2];
                    int i = 0;
                    for (int j = 0; j < items.length - 1; j += 2) {
                        stockCodeMap.put(items[(j + 1)], items[j]);
                        stockNames[i] = items[(j + 1)];
                        i++;
                    }
                    // The spinner text and the selection are reset through post, which runs them
                    // on the view's UI thread. A new list never keeps an earlier pick.
                    post(new Runnable() {
                        public void run() {
                            stockSpinner.updateSpinnerText("");
                            selectedStockCode = "";
                            selectedStockName = "";
                        }
                    });
                }
            }

            /* STOCK PREFIXES */
            String prefixesText = ctrlStruct.getValue(2620);
            if (!TextUtils.isEmpty(prefixesText)) {
                // Prefixes are split on "*;" and a trailing "*" is dropped, so "60*;00*" gives
                // "60" and "00", and isAllowedStockCode compares them literally.
                allowedPrefixes = prefixesText.split("\\*;|\\*$");
            }

            /* NOTICE TEXT */
            String noticeText = ctrlStruct.getValue(2621);
            if (!TextUtils.isEmpty(noticeText)) {
                // For example, "a$n$b" becomes two lines. A reply without key 2621 keeps the
                // previous notice.
                pendingNotice = noticeText.replaceAll("\\$n\\$", "\n");
            }
            // The flag is cleared even when no notice arrived, so the next tap on the tip requests
            // the list again.
            if (waitingForNotice) {
                post(new Runnable() {
                    public void run() {
                        if (!TextUtils.isEmpty(pendingNotice)) {
                            showDismissableDialog(pendingNotice);
                        }
                    }
                });
                waitingForNotice = false;
            }
        }

        /**
         * Unregisters after every reply, whatever its type, so each request() registers again and
         * gets a fresh id.
         */
        @Override
        public void receive(ResponseData response) {
            if (response instanceof CtrlStruct) {
                this.parseStockList((CtrlStruct) response);
            }
            ReceiverInstanceRegistry.unregister(this);
        }

        /**
         * Sends an empty payload; the reply comes back to receive.
         */
        @Override
        public void request() {
            MiddlewareProxy.request(TRADE_FUNCTION_ID, STOCK_LIST_REQUEST_ID, nextRequestId(), "");
        }
    }
}
