/*
 * Runs a trading form: the user types a six-character code, picks an option from a spinner filled
 * from a server list, enters a positive whole volume and submits. YysgDataHandler fetches that
 * option list, the allowed code prefixes and a notice text the first time the page comes to the
 * foreground. The page itself sends the code lookup, the list query, the submit and the confirm
 * request through MiddlewareProxy. The code field's watcher drives most of the flow: a full
 * allowed code selects the first option and sends a lookup, other lengths clear the form, and an
 * empty field sends the list query with no code. selectedCode and selectedName are shared by the
 * spinner, the watchers and every request, and both must be non-empty before OK enables. A tips
 * message with id 3016 opens the confirmation dialog, and that dialog sends the confirm request.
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
import unnamed.AmLog;

/**
 * Serves as the click listener for the OK button and the spinner, and as the spinner's selection
 * listener, so both onClick and the five-argument onItemClick are reached from those views.
 */
public class ZxqygzYYYS extends WeiTuoColumnDragableTable implements View.OnClickListener,
        HexinSpinnerExpandView.SpinnerSelectListener {

    private Button okButton;
    private EditText volumeEdit;
    private TextView stockNameView;
    private EditText stockCodeEdit;
    private HexinSpinnerView stockSpinner;
    private TextView availableView;
    private HexinKeyboard inputKeyboard;
    /**
     * Maps each option name to its code. handleStockData adds entries and nothing shown removes
     * them, so names from an earlier list still resolve. If a list repeats a name, the later code
     * wins: "A|N|B|N" maps N to B for both spinner entries.
     */
    private HashMap<String, String> nameToCodeMap = new HashMap<String, String>();

    /**
     * Only the notice dialog is kept here, so onBackground can dismiss it. Message and
     * confirmation dialogs are locals and stay open.
     */
    private Dialog currentDialog;
    /**
     * Set on the first onForeground so the handler's list request is sent once per page instance.
     * Later reloads come from the title button.
     */
    private boolean requested = false;
    private YysgDataHandler dataHandler;
    /**
     * Code and name of the chosen option. Both are sent in fields 2619 and 2620, and both must be
     * non-empty for OK to enable.
     */
    private String selectedCode;
    private String selectedName;
    /**
     * Option names in list order, null until the first list arrives. Index 0 is the default that
     * selectFirstOption applies.
     */
    private String[] optionNames;
    /**
     * Allowed code prefixes. While this is null or empty, isCodeAllowed accepts every code.
     */
    private String[] codePrefixes;
    private String noticeText;
    /**
     * Set when the title button found no notice yet, so the next handled list reply opens the
     * notice dialog.
     */
    private boolean pendingNotice = false;

    /**
     * Every MiddlewareProxy.request here passes functionId5 first and one of these ids second.
     * Only the handler's list request uses sendRequestId() instead of getInstanceId() as the
     * instance id.
     */
    private final static int stockListRequestId = 23460;
    private final static int stockInfoRequestId = 23461;
    private final static int submitRequestId = 23462;
    private final static int confirmRequestId = 23463;
    private final static int yysStockListRequestId = 22392;
    private final static int functionId5 = 0xcf2;
    /**
     * Sent in field 2930 with every lookup, submit and confirm request. queryType and queryMode go
     * in fields 2167 and 2017 of the list query.
     */
    private final static String marketCode = "ES";
    private final static String queryType = "6";
    private final static String queryMode = "1";

    public ZxqygzYYYS(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Must run before initTheme, which styles the views looked up here. onPageFinishInflate keeps
     * that order.
     */
    private void init() {
        okButton = (Button) findViewById(R.id.btn_ok);
        okButton.setOnClickListener(this);
        volumeEdit = (EditText) findViewById(R.id.yysg_volume_et);
        stockNameView = (TextView) findViewById(R.id.yysg_stock_name_tv);
        availableView = (TextView) findViewById(R.id.yysg_ky_tv);

        stockCodeEdit = (EditText) findViewById(R.id.yysg_stock_code_et);

        stockSpinner = (HexinSpinnerView) findViewById(R.id.stock_info_spinner);
        stockSpinner.setOnClickListener(this);
        // Starts blank so no option appears chosen before the list arrives.
        stockSpinner.updateSpinnerText("");
        stockCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (s != null) {
                    String str = s.toString();
                    // Exactly six characters triggers the lookup. For example, with prefixes
                    // ["60"], typing the sixth digit of "600000" selects the first option, sends
                    // the lookup with it, and sends the list query for that code.
                    if (str.length() == 6) {
                        // 判断字头规则
                        if (isCodeAllowed(str)) {
                            // Runs before the lookup is built, so fields 2619 and 2620 carry the
                            // default option rather than a stale or empty one.
                            selectFirstOption();
                            TradeRequestParams stokcCodeRequest = new TradeRequestParams();
                            stokcCodeRequest
                                    .put(2102, stockCodeEdit.getText().toString())
                                    .put(2930, marketCode)
                                    .put(2619, selectedCode)
                                    .put(2620, selectedName);
                            MiddlewareProxy.request(functionId5, stockInfoRequestId,
                                    getInstanceId(), stokcCodeRequest.build());
                            requestYYStockList(str);
                        }
                        else {
                            // The message dialog's dismiss listener clears the whole form, code
                            // included, because the code field is non-empty here.
                            String tips = getResources().getString(R.string.gz_yyys_stockcode_tips);
                            showMsgDialog(tips);
                        }
                    }
                    else if (!TextUtils.isEmpty(str)) {
                        // Any length from one to five, or above six, drops the option, name,
                        // volume and available count but keeps the typed text.
                        clearInputs(false);
                    }
                    else {
                        // Reached whenever the field becomes empty, including after
                        // clearInputs(true) empties it, so the list query goes out with an empty
                        // code.
                        request();
                    }
                    // Runs on every branch because each branch can change the code text or the
                    // selection.
                    updateButtonState();
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        volumeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updateButtonState();

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        // One keyboard serves both fields. It is hidden on an IME action, on any click, on
        // background, and when the form is fully cleared.
        inputKeyboard = new HexinKeyboard(getContext());
        HexinKeyboard.FocusWatcher codeWatcher = new HexinKeyboard.FocusWatcher(stockCodeEdit, 0);
        inputKeyboard.addFocusWatcher(codeWatcher);
        HexinKeyboard.FocusWatcher amountWatcher = new HexinKeyboard.FocusWatcher(volumeEdit, 3);
        inputKeyboard.addFocusWatcher(amountWatcher);

        inputKeyboard.setClickCallback(new HexinKeyboard.ClickCallback() {
            @Override
            public void onImeAction(int tag, View view) {
                // Hides the keyboard for whichever field was active. The tag and view are not
                // used.
                hideKeyboard(tag, view);
            }
        });
        // Created last. onForeground and the title button both depend on it being non-null.
        dataHandler = new YysgDataHandler();
    }

    private void hideKeyboard(int viewId, View view) {
        if (inputKeyboard != null && inputKeyboard.isShowing()) {
            inputKeyboard.hide();
        }
    }

    /**
     * Leaves the selection unchanged when no list has arrived yet, so a lookup can then carry an
     * empty code and name.
     */
    private void selectFirstOption() {
        if (optionNames != null && optionNames.length > 0) {
            stockSpinner.updateSpinnerText(optionNames[0]);
            selectedCode = nameToCodeMap.get(optionNames[0]);
            selectedName = optionNames[0];
        }
    }

    @Override
    public void onPageFinishInflate() {
        init();
        initTheme();
    }

    @Override
    public void onForeground() {
        // Re-evaluated on each return because the fields may have changed while the page was in
        // the background.
        updateButtonState();
        if (!requested) {
            dataHandler.request();
            requested = true;
        }

    }

    @Override
    public void onRemove() {
        super.onRemove();
        // Unregisters the handler that sendRequestId registered.
        ReceiverInstanceRegistry.unregister(dataHandler);
    }

    @Override
    public void onBackground() {
        // Closes only the notice dialog. currentDialog is nulled so a later background call does
        // not dismiss it again.
        inputKeyboard.hide();
        if (currentDialog != null) {
            currentDialog.dismiss();
            currentDialog = null;
        }
    }

    @Override
    public void onClick(View view) {
        inputKeyboard.hide();
        if (view == okButton) {
            clearFocus();
            // Checks run in this order and stop at the first failure. Each failure shows one tip
            // and focuses the field to fix: option chosen, code present, volume present, then
            // volume a positive whole number.
            if (TextUtils.isEmpty(selectedName)) {
                String tip = getResources().getString(R.string.gz_yysg_stock_quality_tips);
                ConfirmDialogUtil.show(getContext(), tip);
                stockCodeEdit.requestFocus();
                return;
            }
            String stockCode = stockCodeEdit.getText().toString();
            if (TextUtils.isEmpty(stockCode)) {
                String tip = getResources().getString(R.string.gz_yysg_stock_code_emoty_tips);
                ConfirmDialogUtil.show(getContext(), tip);
                stockCodeEdit.requestFocus();
                return;
            }
            String stockNum = volumeEdit.getText().toString();
            if (TextUtils.isEmpty(stockNum)) {
                String tip = getResources().getString(R.string.gz_yysg_stock_num_empty_tips);
                ConfirmDialogUtil.show(getContext(), tip);
                volumeEdit.requestFocus();
                return;
            }
            // Only decimal-looking input is range-checked. The check rejects zero and negatives,
            // and a value too large for long also fails parsing. Any other text is rejected.
            if (HexinUtils.isNumberDecimal(stockNum)) {
                try {
                    long num = Long.parseLong(stockNum);
                    if (num <= 0) {
                        String tip = getResources().getString(
                                R.string.gz_yysg_stock_num_valid_tips);
                        ConfirmDialogUtil.show(getContext(), tip);
                        volumeEdit.requestFocus();
                        return;
                    }
                }
                catch (NumberFormatException e) {
                    e.printStackTrace();
                    String tip = getResources().getString(R.string.gz_yysg_stock_num_valid_tips);
                    ConfirmDialogUtil.show(getContext(), tip);
                    volumeEdit.requestFocus();
                    return;
                }
            }
            else {
                String tip = getResources().getString(R.string.gz_yysg_stock_num_valid_tips);
                ConfirmDialogUtil.show(getContext(), tip);
                volumeEdit.requestFocus();
                return;
            }
            // The submit carries the code in 2102, the volume in 36615, the market in 2930 and the
            // chosen option in 2619 and 2620. The form is kept after sending. It is cleared later
            // by a message dialog's dismissal or after confirmation.
            TradeRequestParams params = new TradeRequestParams();
            params.put(2102, stockCode);
            params.put(36615, stockNum);
            params.put(2930, marketCode);
            params.put(2619, selectedCode);
            params.put(2620, selectedName);
            MiddlewareProxy.request(functionId5, submitRequestId, getInstanceId(), params.build());

        }
        else if (view == stockSpinner) {
            // The option list opens only once a full-length code is typed and a list has arrived.
            // Otherwise the click only hides the keyboard.
            if (stockCodeEdit.getText().length() >= 6) {
                if (optionNames != null && optionNames.length > 0) {
                    stockSpinner.updateSpinner(optionNames, 1, this);
                }
            }
        }

    }

    @Override
    public void request() {
        requestYYStockList(stockCodeEdit.getText().toString());
    }

    public void requestYYStockList(String text) {
        // Unlike the other requests, this one is built with a request-control pair and carries no
        // market or option fields.
        TradeRequestParams yysgRequestParam = new TradeRequestParams("reqctrl", "2026");
        yysgRequestParam.put(2102, text);
        yysgRequestParam.put(2167, queryType);
        yysgRequestParam.put(2017, queryMode);
        MiddlewareProxy.request(functionId5, yysStockListRequestId, getInstanceId(),
                yysgRequestParam.build());
    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct title = new TitleStruct();
        View titleView = ViewFactory.createTextButton(getContext(), getResources().getString(
                R.string.gz_yysg_jiaoyi_tips_text));
        if (titleView != null) {
            titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Shows the cached notice when there is one. Otherwise it asks the handler for
                    // the list again and sets pendingNotice, so handleStockData opens the notice
                    // once that reply is handled.
                    if (!TextUtils.isEmpty(noticeText)) {
                        showReviseDialog(noticeText);
                    }
                    else {
                        dataHandler.request();
                        pendingNotice = true;
                    }

                }
            });
            title.setCustomView(titleView);
        }
        return title;

    }

    @Override
    public void initTheme() {
        super.initTheme();
        // The same drawable backs the spinner text and the three input rows, and the same divider
        // color goes to all four divider views.
        int color = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int hintColor = ThemeManager.getColor(getContext(), R.color.text_light_color);
        int spinnerDrawable = ThemeManager
                .getDrawableRes(getContext(), R.drawable.weituo_firstpage_menu_bg_color);
        int vlineColor = ThemeManager.getColor(getContext(), R.color.list_divide_color);
        volumeEdit.setTextColor(color);
        volumeEdit.setHintTextColor(hintColor);
        stockCodeEdit.setTextColor(color);
        stockCodeEdit.setHintTextColor(hintColor);
        stockNameView.setTextColor(color);
        stockSpinner.findViewById(R.id.text_view).setBackgroundResource(spinnerDrawable);
        LinearLayout stockContent = (LinearLayout) findViewById(R.id.yysg_content_stock);
        LinearLayout stockCodeContent = (LinearLayout) findViewById(R.id.yysg_content_sg_code);
        LinearLayout volumeContent = (LinearLayout) findViewById(R.id.yysg_volume_content);
        stockCodeContent.setBackgroundResource(spinnerDrawable);
        volumeContent.setBackgroundResource(spinnerDrawable);
        stockContent.setBackgroundResource(spinnerDrawable);
        View vline = findViewById(R.id.vline);
        View vline1 = findViewById(R.id.vline1);
        View vline2 = findViewById(R.id.vline2);
        View vline3 = findViewById(R.id.vline3);
        vline.setBackgroundColor(vlineColor);
        vline1.setBackgroundColor(vlineColor);
        vline2.setBackgroundColor(vlineColor);
        vline3.setBackgroundColor(vlineColor);

        TextView stockCodeTv = (TextView) findViewById(R.id.yysg_stock_code_tv);
        TextView stockCodeTvTitle = (TextView) findViewById(R.id.yysg_sg_code_tv_title);

        TextView volumeTvTitle = (TextView) findViewById(R.id.yysg_volume_tv_title);
        stockCodeTv.setTextColor(color);
        stockCodeTvTitle.setTextColor(color);
        volumeTvTitle.setTextColor(color);

        TextView ycTvTitle = (TextView) findViewById(R.id.yysg_ky_tv_title);

        TextView kyTv = (TextView) findViewById(R.id.yysg_ky_tv_unit);

        ycTvTitle.setTextColor(color);
        kyTv.setTextColor(color);
        // The available count gets its own color, separate from the dark text color used above.
        availableView.setTextColor(ThemeManager.getColor(getContext(), R.color.orange_FF801A));
    }

    private void updateButtonState() {
        String stockCode = stockCodeEdit.getText().toString();
        String stockNum = volumeEdit.getText().toString();
        // Enables only when all four values are non-empty. It does not check the volume's value;
        // onClick does that.
        if ((!TextUtils.isEmpty(stockCode)) && !TextUtils.isEmpty(stockNum)
                && !TextUtils.isEmpty(selectedCode) && !TextUtils.isEmpty(selectedName)) {
            okButton.setEnabled(true);
        }
        else {
            okButton.setEnabled(false);
        }
    }

    /**
     * Plain prefix match: with prefixes ["60", "00"], "600519" and "000001" pass and "300001"
     * fails.
     */
    private boolean isCodeAllowed(String code) {
        if (codePrefixes == null || codePrefixes.length < 1) {
            return true;
        }
        for (String prefix : codePrefixes) {
            if (code.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    /**
     * With clearAll false the typed code stays. With true the code text is emptied too, which
     * re-enters the code watcher and sends a fresh list query. Emptying the volume runs the volume
     * watcher, which disables OK because the selection is now empty.
     */
    private void clearInputs(boolean clearAll) {
        stockNameView.setText("");
        volumeEdit.setText("");
        availableView.setText("--");
        stockSpinner.updateSpinnerText("");
        selectedCode = "";
        selectedName = "";
        if (clearAll) {
            stockCodeEdit.setText(null);
            clearFocus();
            inputKeyboard.hide();
        }
    }

    private void showConfirmDialog(final ResultMessage message) {
        // If the message, caption or content is missing, no dialog is shown, so no confirm request
        // can be sent.
        if (message == null) {
            return;
        }
        String captrolStr = message.getCaption();
        String contentText = message.getContent();
        if (captrolStr == null || contentText == null) {
            return;
        }

        String okText = getResources().getString(R.string.button_ok);
        String cacelText = getResources().getString(R.string.button_cancel);
        final Dialog dialog = DialogFactory.createTwoButtonDialog(getContext(), captrolStr,
                contentText, cacelText, okText);
        Button ok = (Button) dialog.findViewById(R.id.ok_btn);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This clears the form after the request is sent, so selectedCode and selectedName
                // still hold the chosen option in 2619 and 2620.
                if (dialog != null) {
                    dialog.dismiss();
                }
                // The confirm request carries only the market and the chosen option, not the code
                // or the volume.
                TradeRequestParams params = new TradeRequestParams();
                params.put(2930, marketCode);
                params.put(2619, selectedCode);
                params.put(2620, selectedName);
                MiddlewareProxy.request(functionId5, confirmRequestId, getInstanceId(),
                        params.build());
                clearInputs(true);
            }
        });
        Button cancel = (Button) dialog.findViewById(R.id.cancel_btn);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();

    }

    @Override
    public void handleNoticeMessage(CtrlStruct struct) {
        // The name is updated only when one is supplied, so an empty value keeps the previous
        // name. An empty available count is shown as "--".
        String stockName = struct.getValue(2103);
        if (!TextUtils.isEmpty(stockName)) {
            stockNameView.setText(stockName);
        }
        String available = struct.getValue(36614);
        if (!TextUtils.isEmpty(available)) {
            availableView.setText(available);
        }
        else {
            availableView.setText("--");
        }
    }

    @Override
    public void handleTipsMessage(ResultMessage message) {
        // Id 3016 opens the confirmation dialog. Id 3004 and every other id show the content in a
        // one-button dialog whose dismissal clears the form.
        switch (message.getId()) {
            case 3004:
                showMsgDialog(message.getContent());
                break;
            case 3016:
                showConfirmDialog(message);
                break;
            default:
                showMsgDialog(message.getContent());
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3, int dialogId) {
        // Applies the picked option, then resends the lookup for a full allowed code so the shown
        // details follow the new option. The list query is not repeated.
        stockSpinner.updateSpinnerText(optionNames[position]);
        selectedName = optionNames[position];
        selectedCode = nameToCodeMap.get(optionNames[position]);
        stockSpinner.dismissPop();
        updateButtonState();
        String stockCode = stockCodeEdit.getText().toString();
        if (!TextUtils.isEmpty(stockCode) && stockCode.length() == 6) {
            if (isCodeAllowed(stockCode)) {
                TradeRequestParams stokcCodeRequest = new TradeRequestParams();
                stokcCodeRequest.put(2102, stockCodeEdit.getText().toString()).put(2930, marketCode)
                .put(2619, selectedCode).put(2620, selectedName);
                MiddlewareProxy.request(functionId5, stockInfoRequestId, getInstanceId(),
                        stokcCodeRequest.build());
            }
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Acts only on rows inside the model's loaded window, startIndex up to but not including
        // startIndex + rowCount. The position is shifted by getStartRow when that is positive:
        // with startRow 20, position 23 reads row 3.
        if (model != null && position >= model.startIndex && position < (model.startIndex + model.rowCount)) {
            int delY = model.getStartRow();
            int truePosition = position;
            if (delY > 0) {
                truePosition -= delY;
            }
            // Column 2194 of that row becomes the code text, which runs the code watcher. For a
            // six-character allowed value, the watcher selects the first option again and sends
            // the lookup and the list query.
            String bankCode = model.getValueById(truePosition, 2194);
            if (optionNames != null && optionNames.length > 0) {
                selectedCode = nameToCodeMap.get(optionNames[0]);
                selectedName = optionNames[0];
            }
            stockCodeEdit.setText(bankCode);
            // Emptying the volume disables OK until a new volume is typed.
            volumeEdit.setText("");
        }

    }

    /**
     * Stored in currentDialog so onBackground can close it. A null notice shows as empty text.
     */
    private void showReviseDialog(String noticeText) {
        currentDialog = DialogFactory.createOneButtonDialog(getContext(), getResources().getString(
                R.string.revise_notice), noticeText == null ? "" : noticeText,
                getResources().getString(R.string.button_ok));
        Button okButton = (Button) currentDialog.findViewById(R.id.ok_btn);
        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                currentDialog.dismiss();
            }
        });
        currentDialog.show();
    }

    private void showMsgDialog(String msg) {
        final Dialog dialog = DialogFactory.createOneButtonDialog(getContext(), getResources().getString(
                R.string.revise_notice),
                msg == null ? "" : msg, getResources().getString(R.string.button_ok));
        Button okButton = (Button) dialog.findViewById(R.id.ok_btn);
        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface arg0) {
                // Any dismissal, by the button or otherwise, clears the selection and volume, and
                // also the code when one is typed.
                clearInputs(stockCodeEdit.getText().length() != 0);

            }

        });
        dialog.show();
    }

    /**
     * Registers itself with ReceiverInstanceRegistry on each request and handles the list reply
     * that fills optionNames, codePrefixes and noticeText.
     */
    public class YysgDataHandler implements ServerDataClient {

        private int sendRequestId() {
            // Returns -1 when registration fails with a full queue. The failure is only logged,
            // and the request still goes out with that id.
            int rid = -1;
            try {
                rid = ReceiverInstanceRegistry.register(this);
            }
            catch (QueueFullException e) {
                AmLog.logException(e);
            }
            return rid;
        }

        @Override
        public void receive(ResponseData data) {
            // Replies other than CtrlStruct are ignored.
            if (data instanceof CtrlStruct) {
                handleStockData((CtrlStruct) data);
            }
        }

        private void handleStockData(CtrlStruct data) {
            String stockCodes = data.getValue(2619);
            if (!TextUtils.isEmpty(stockCodes)) {
                // Only the text between the first and second '#' is read. For "A|N1|B|N2" there,
                // codes has four entries, optionNames gets two, and the map gets N1 to A and N2 to
                // B. An odd trailing entry is skipped because the loop needs a full pair.
                String[] spinners = stockCodes.split("#");
                if (spinners.length > 1) {
                    // after '#' the entries alternate code|name
                    String[] codes = spinners[1].split("\\|");
                    optionNames = new String[codes.length / 2];
                    for (int i = 0, j = 0; i < codes.length - 1; j++) {
                        nameToCodeMap.put(codes[i + 1], codes[i]);
                        optionNames[j] = codes[i + 1];
                        i += 2;
                    }
                    // The list is replaced outside this post, but the spinner text and selection
                    // reset is posted to the view. Any earlier choice is dropped and must be made
                    // again.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            stockSpinner.updateSpinnerText("");
                            selectedName = "";
                            selectedCode = "";
                        }
                    });

                }
            }
            String prefixes = data.getValue(2620);
            if (!TextUtils.isEmpty(prefixes)) {
                // The prefixes are split on the literal "*;" and a trailing "*" is dropped. An empty
                // or missing field leaves the earlier prefixes in force. When no prefixes have been
                // loaded, isCodeAllowed accepts every code.
                codePrefixes = prefixes.split("\\*;|\\*$");
            }
            String noticeTmp = data.getValue(2621);
            if (!TextUtils.isEmpty(noticeTmp)) {
                // Each "$n$" marker becomes a line break, so "a$n$b" shows on two lines.
                noticeText = noticeTmp.replaceAll("\\$n\\$", "\n");
            }
            // The flag is cleared even when no notice text exists, in which case no dialog
            // appears.
            if (pendingNotice) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (!TextUtils.isEmpty(noticeText)) {
                            showReviseDialog(noticeText);
                        }
                    }
                });
                pendingNotice = false;

            }
        }

        @Override
        public void request() {
            // Every call registers the handler again. onRemove unregisters it through
            // ReceiverInstanceRegistry.
            MiddlewareProxy.request(functionId5, stockListRequestId, sendRequestId(), "");
        }
    }
}
