/*
 * Edits and stores automatic order-cancellation settings: an on/off flag, a mode index and six
 * whole numbers kept as one string in the "_sp_ggqq_weituo_auto" preferences. onFinishInflate runs
 * initViews, which loads the stored values into a checkbox, a mode spinner and six inputs, then
 * starts watching the inputs for edits. Back and confirm actions are posted to SettingHandler:
 * back runs confirmExit, which may prompt to save, and confirm runs checkInput, which validates
 * and then calls saveCdclValue. currentMode, originalMode, modified and savedOpen are the state
 * shared between these steps.
 */
package com.evtanix.android.weituo.ggqq;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.TitleBar;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.BridgeMessage;
import unnamed.BaseComponentContainer;
import unnamed.ServerDataClient;
import unnamed.DialogFactory;
import unnamed.PageComponent;
import unnamed.ReceiverInstanceRegistry;
import unnamed.ResponseData;
import unnamed.ResultMessage;
import unnamed.SharedPrefsUtil;
import unnamed.StockFunctionRequest;
import unnamed.TitleStruct;

/**
 * 自动撤单设置
 */
public class StockOptionWeituoSetting extends LinearLayout implements
        BaseComponentContainer, PageComponent, ServerDataClient,
        View.OnClickListener, AdapterView.OnItemSelectedListener, View.OnTouchListener,
        TitleBar.OnBackActionOnTopListener {
    /**
     * Spinner labels. The selected position is what gets stored as the mode: 0 keeps a per-order
     * lower limit, 1 reuses the lower field as a decrement amount, and 2 hides the lower fields.
     */
    private static final String[] SPINNER_MODES = {"区间随机", "数量递减", "固定数量"};
    /**
     * Code for messages that receive uses to pass a ResultMessage to the handler.
     */
    private static final int MSG_RESULT = 1;
    /**
     * 限价单基量最大值
     */
    private int limitBaseMax;
    /**
     * 市价单基量最大值
     */
    private int marketBaseMax;
    /**
     * Mode picker. Its position is copied into currentMode by onItemSelected.
     */
    private Spinner cdclSpinner;
    /**
     * Limit-order inputs for base, upper and lower. In mode 1 the lower field holds the decrement
     * amount.
     */
    private EditText limitBaseInput;
    private EditText limitUpperInput;
    private EditText limitLowerInput;
    /**
     * Market-order inputs, arranged the same way as the limit-order inputs.
     */
    private EditText marketBaseInput;
    private EditText marketUpperInput;
    private EditText marketLowerInput;
    /**
     * Labels for the lower fields. onItemSelected rewrites their text for modes 0 and 1.
     */
    private TextView limitLowerLabel;
    private TextView marketLowerLabel;
    private CheckBox enableCheckBox;
    private Button confirmButton;
    private TextView aboutText;
    /**
     * Back and confirm requests are posted here rather than run directly, so they run on the
     * handler's looper.
     */
    private SettingHandler handler;
    /**
     * Labels recoloured by applyTextViewTheme. A missing id is skipped.
     */
    private int[] textViewIds = new int[]{R.id.about0, R.id.cdcl,
            R.id.xiadan_text, R.id.xjd_text, R.id.xjd_jl_text,
            R.id.xjd_sx_text, R.id.xjd_xx_text, R.id.sjd_text,
            R.id.sjd_jl_text, R.id.sjd_sx_text, R.id.sjd_xx_text,
            R.id.about1};
    /**
     * The six inputs, looked up again by id for theming, enabling and edit watching.
     */
    private int[] editTextIds = new int[]{R.id.xjd_jl_value,
            R.id.xjd_sx_value, R.id.xjd_xx_value, R.id.sjd_jl_value,
            R.id.sjd_sx_value, R.id.sjd_xx_value};
    /**
     * Back and confirm share one handler switch with MSG_RESULT, so the three codes must stay
     * distinct.
     */
    private static final int MSG_BACK = 12;
    private static final int MSG_CONFIRM = 13;
    /**
     * Spinner position at the moment. checkInput and saveCdclValue read it.
     */
    private int currentMode = 0;
    /**
     * Mode as loaded from preferences. A selection that differs from it marks the page modified.
     */
    private int originalMode = 0;
    /**
     * Set by any text edit or mode change after loading. No shown code clears it, and confirmExit
     * reads it.
     */
    private boolean modified = false;
    /**
     * Stored enabled flag. confirmExit compares it with the checkbox.
     */
    private boolean savedOpen = false;

    /**
     * Does no setup here. The child views exist only after onFinishInflate.
     */
    public StockOptionWeituoSetting(Context context) {
        super(context);
    }

    /**
     * Constructor used by layout inflation. Setup waits for onFinishInflate.
     */
    public StockOptionWeituoSetting(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Checks run in a fixed order, and the first one that fails shows a dialog and stops. Only
     * input that passes every check reaches saveCdclValue. Example in mode 0: limit base 100 (with
     * a maximum of at least 100), upper 5 and lower 1 passes, but lower 5 fails because it is not
     * below upper.
     */
    public void checkInput() {
        if (limitBaseInput.getText().toString() == null
                || "".equals(limitBaseInput.getText().toString())) {
            showMessageDialog("提示", "请输入限价单基量");
            return;
        }
        if (marketBaseInput.getText().toString() == null
                || "".equals(marketBaseInput.getText().toString())) {
            showMessageDialog("提示", "请输入市价单基量");
            return;
        }
        if (limitUpperInput.getText().toString() == null
                || "".equals(limitUpperInput.getText().toString())) {
            showMessageDialog("提示", "请输入限价单单笔上限");
            return;
        }
        if (marketUpperInput.getText().toString() == null
                || "".equals(marketUpperInput.getText().toString())) {
            showMessageDialog("提示", "请输入市价单单笔上限");
            return;
        }
        if (limitLowerInput.getText().toString() == null
                || "".equals(limitLowerInput.getText().toString())) {
            // Mode 2 matches neither branch, so an empty lower field then returns without showing
            // any dialog.
            if (currentMode == 0) {
                showMessageDialog("提示", "请输入限价单单笔下限");
            } else if (currentMode == 1) {
                showMessageDialog("提示", "请输入限价单递减数量");
            }
            return;
        }
        if (marketLowerInput.getText().toString() == null
                || "".equals(marketLowerInput.getText().toString())) {
            if (currentMode == 0) {
                showMessageDialog("提示", "请输入市价单单笔下限");
            } else if (currentMode == 1) {
                showMessageDialog("提示", "请输入市价价单递减数量");
            }
            return;
        }

        // Emptiness is checked above; non-numeric or too-large text is reported as invalid input.
        int iLimitBase;
        int iMarketBase;
        int iLimitUpper;
        int iMarketUpper;
        int ilimitLower;
        int iMarketLower;
        try {
            iLimitBase = Integer.parseInt(limitBaseInput.getText().toString());
            iMarketBase = Integer.parseInt(marketBaseInput.getText().toString());

            iLimitUpper = Integer.parseInt(limitUpperInput.getText().toString());
            iMarketUpper = Integer.parseInt(marketUpperInput.getText()
                    .toString());

            ilimitLower = Integer.parseInt(limitLowerInput.getText().toString());
            iMarketLower = Integer.parseInt(marketLowerInput.getText()
                    .toString());
        } catch (NumberFormatException e) {
            showMessageDialog("提示", "请输入有效的数量");
            return;
        }

        // Base amounts are capped by the resource maximums read in loadSettings.
        if (iLimitBase > limitBaseMax) {
            showMessageDialog("提示", "限价单基量超过最大数值" + limitBaseMax);
            return;
        }

        if (iMarketBase > marketBaseMax) {
            showMessageDialog("提示", "市价单基量超过最大数值" + marketBaseMax);
            return;
        }

        // Upper may equal base. For example, base 100 with upper 100 passes, while upper 101
        // fails.
        if (iLimitUpper > iLimitBase) {
            showMessageDialog("提示", "单笔上限不能大于基量");
            return;
        }

        if (iMarketUpper > iMarketBase) {
            showMessageDialog("提示", "单笔上限不能大于基量");
            return;
        }

        // In modes 0 and 1 both lower values must be nonzero and strictly below their upper
        // values. Upper 5 with lower 4 passes; lower 5 or lower 0 fails.
        if (currentMode < 2
                && (ilimitLower == 0 || iMarketLower == 0
                || ilimitLower >= iLimitUpper || iMarketLower >= iMarketUpper)) {
            if (currentMode == 0) {
                showMessageDialog("提示", "单笔下限应小于单笔上限且不为0");
            } else if (currentMode == 1) {
                showMessageDialog("提示", "递减数量应小于单笔上限且不为0");
            }
            return;
        }

        // Fixed mode skips the lower comparison and only rejects a zero upper value.
        if (currentMode == 2) {
            if (iLimitUpper == 0 || iMarketUpper == 0) {
                showMessageDialog("提示", "单笔上限不能为0");
                return;
            }
        }

        // Reached only after every check has passed.
        saveCdclValue();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    /**
     * Hides the soft keyboard using the window token of each of the six inputs. onBackground calls
     * this.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(marketBaseInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        imm.hideSoftInputFromWindow(marketUpperInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        imm.hideSoftInputFromWindow(marketLowerInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        imm.hideSoftInputFromWindow(limitBaseInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        imm.hideSoftInputFromWindow(limitUpperInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        imm.hideSoftInputFromWindow(limitLowerInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Order matters here. The adapter is set before loadSettings calls setSelection, and the
     * handler exists before any click can post to it. loadSettings runs before addTextWatchers so
     * that filling in the stored values does not set modified.
     */
    private void initViews() {
        cdclSpinner = (Spinner) findViewById(R.id.cdcl_spinner);
        cdclSpinner.setOnItemSelectedListener(this);
        cdclSpinner.setOnTouchListener(this);
        setSpinnerItems(SPINNER_MODES);
        limitBaseInput = (EditText) findViewById(R.id.xjd_jl_value);
        limitUpperInput = (EditText) findViewById(R.id.xjd_sx_value);
        limitLowerInput = (EditText) findViewById(R.id.xjd_xx_value);
        marketBaseInput = (EditText) findViewById(R.id.sjd_jl_value);
        marketUpperInput = (EditText) findViewById(R.id.sjd_sx_value);
        marketLowerInput = (EditText) findViewById(R.id.sjd_xx_value);
        aboutText = (TextView) findViewById(R.id.about1);
        enableCheckBox = (CheckBox) findViewById(R.id.isOpen);
        // Enabling the feature unlocks the spinner and inputs, and disabling locks them again.
        enableCheckBox
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        cdclSpinner.setEnabled(isChecked);
                        setEditTextEnable(isChecked);
                    }
                });

        limitLowerLabel = (TextView) findViewById(R.id.xjd_xx_text);
        marketLowerLabel = (TextView) findViewById(R.id.sjd_xx_text);

        confirmButton = (Button) findViewById(R.id.confirm_button);
        confirmButton.setOnClickListener(this);
        handler = new SettingHandler();
        loadSettings();
        addTextWatchers();
    }

    /**
     * Called from onForeground, so theme colours are reapplied each time the page is shown.
     */
    private void applyTheme() {

        applyTextViewTheme();
        applyEditTextTheme();
        enableCheckBox.setTextColor(ThemeManager.getColor(getContext(),
                R.color.text_dark_color));
        this.setBackgroundColor(ThemeManager.getColor(getContext(),
                R.color.global_bg));
        cdclSpinner
                .setBackgroundResource(ThemeManager
                        .getDrawableRes(
                                getContext(),
                                R.drawable.jiaoyi_login_round_rectangle_bg));
        // Padding is in pixels and leaves 30 px free on the right edge of the spinner.
        cdclSpinner.setPadding(0, 0, 30, 0);
    }

    /**
     * Defaults when nothing is stored: disabled, mode 0, and an empty value that triggers the
     * default numbers below.
     */
    private void loadSettings() {
        savedOpen = SharedPrefsUtil
                .getBoolean(getContext(), "_sp_ggqq_weituo_auto",
                        "_ggqq_weituo_cdsz_isopen", false);
        int type = SharedPrefsUtil.getInt(getContext(), "_sp_ggqq_weituo_auto",
                "_ggqq_weituo_cdsz_type", 0);
        String value = SharedPrefsUtil.getString(getContext(),
                "_sp_ggqq_weituo_auto", "_ggqq_weituo_cdsz_value");

        // The inputs are locked explicitly because setChecked(false) on an unchecked box does not
        // fire the listener. When savedOpen is true, the listener unlocks them again.
        setEditTextEnable(false);
        cdclSpinner.setEnabled(false);

        enableCheckBox.setChecked(savedOpen);
        // The spinner's selection callback relabels the fields. Because originalMode is set to the
        // same type, that callback does not mark the page modified.
        cdclSpinner.setSelection(type);

        originalMode = type;
        currentMode = type;

        // The maximums come from integer resources. checkInput uses them, and the about text shows
        // them.
        limitBaseMax = getResources().getInteger(
                R.integer.ggqq_zdcd_zdsb_xj_num);
        marketBaseMax = getResources().getInteger(
                R.integer.ggqq_zdcd_zdsb_sj_num);

        String about1Value = getResources().getString(R.string.ggqq_zdcd_about1);

        // The about string is a format with two placeholders, filled with the limit maximum and
        // then the market maximum.
        aboutText.setText(String.format(about1Value, String.valueOf(limitBaseMax), String.valueOf(marketBaseMax)));

        // With no stored value, each base starts at its maximum, upper at 5 and lower at 1.
        if (value == null || "".equals(value)) {
            limitBaseInput.setText(String.valueOf(limitBaseMax));
            limitUpperInput.setText("5");
            limitLowerInput.setText("1");

            marketBaseInput.setText(String.valueOf(marketBaseMax));
            marketUpperInput.setText("5");
            marketLowerInput.setText("1");
        } else {
            // 格式：限价单基量,上限,下限/市价单基量,上限,下限
            String[] values = value.split("/");

            // This expects one "/" and three comma-separated parts on each side, as saveCdclValue
            // writes. For "100,5,1/50,5,1", the limit side gets 100, 5 and 1.
            String[] xjd_values = values[0].split(",");
            String[] sjd_values = values[1].split(",");

            limitBaseInput.setText(xjd_values[0]);
            limitUpperInput.setText(xjd_values[1]);
            limitLowerInput.setText(xjd_values[2]);

            marketBaseInput.setText(sjd_values[0]);
            marketUpperInput.setText(sjd_values[1]);
            marketLowerInput.setText(sjd_values[2]);
        }
    }

    /**
     * Every later text change on any of the six inputs sets modified. The value being typed is not
     * compared with the stored one.
     */
    private void addTextWatchers() {
        for (int i = 0; i < editTextIds.length; i++) {
            EditText editText = (EditText) findViewById(editTextIds[i]);
            if (editText != null) {
                editText.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start,
                                              int before, int count) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start,
                                                  int count, int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        modified = true;
                    }
                });
            }
        }
    }

    /**
     * The colour and background are resolved once, then applied to each input found by id.
     */
    private void applyEditTextTheme() {
        int textColor = ThemeManager.getColor(getContext(),
                R.color.text_dark_color);
        int bgRes = ThemeManager.getDrawableRes(getContext(),
                R.drawable.jiaoyi_login_round_rectangle_bg);
        for (int i = 0; i < editTextIds.length; i++) {
            EditText editText = (EditText) findViewById(editTextIds[i]);
            if (editText != null) {
                editText.setTextColor(textColor);
                editText.setBackgroundResource(bgRes);
            }
        }
    }

    private void applyTextViewTheme() {
        int textColor = ThemeManager.getColor(getContext(),
                R.color.text_dark_color);
        for (int i = 0; i < textViewIds.length; i++) {
            TextView textView = (TextView) findViewById(textViewIds[i]);
            if (textView != null) {
                textView.setTextColor(textColor);
            }
        }
    }

    /**
     * Shows a one-button dialog only when both title and message are non-null and non-empty;
     * otherwise it does nothing. The OK button only dismisses the dialog.
     */
    private void showMessageDialog(String title, String message) {
        if (message != null) {
            if (!"".equals(message) && title != null && !"".equals(title)) {
                String buttonTxt = getResources().getString(R.string.button_ok);
                final Dialog messageDialog = DialogFactory.createOneButtonDialog(
                        getContext(), title == null ? "" : title.toString(), message == null ? ""
                                : message.toString(), buttonTxt);
                Button clickButton = (Button) messageDialog
                        .findViewById(R.id.ok_btn);
                clickButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != messageDialog) {
                            messageDialog.dismiss();
                        }

                    }
                });
                messageDialog.show();
            }
        }
    }

    /**
     * Chooses a prompt: about0 if the feature was just switched on, about1 if it was just switched
     * off, or about2 if only values or mode changed. When nothing changed, it issues
     * StockFunctionRequest(1) at once with no dialog.
     */
    private void confirmExit() {
        String alertAbout = "";
        if (enableCheckBox.isChecked() != savedOpen) {
            if (enableCheckBox.isChecked()) {
                alertAbout = getResources().getString(
                        R.string.ggqq_zdcd_alert_about0);
            } else {
                alertAbout = getResources().getString(
                        R.string.ggqq_zdcd_alert_about1);
            }
        } else {
            if (modified) {
                alertAbout = getResources().getString(
                        R.string.ggqq_zdcd_alert_about2);
            } else {
                MiddlewareProxy
                        .executorAction(new StockFunctionRequest(1));
                return;
            }
        }
        // "保存" posts MSG_CONFIRM, so saving goes through the same validation as the confirm
        // button. A failed check keeps the user on the page.
        new AlertDialog.Builder(getContext()).setTitle("提示").setMessage(alertAbout)
                .setNegativeButton("保存", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        handler.sendEmptyMessage(MSG_CONFIRM);
                        dialog.dismiss();
                    }
                })

                .setPositiveButton(
                        getResources().getString(R.string.button_cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                MiddlewareProxy
                                        .executorAction(new StockFunctionRequest(1));
                                dialog.dismiss();
                            }
                        }).create().show();
    }

    /**
     * Like showMessageDialog, except that OK also issues StockFunctionRequest(1) after dismissing
     * the dialog.
     */
    private void showSaveSuccessDialog(String title, String message) {
        if (message != null) {
            if (!"".equals(message) && title != null && !"".equals(title)) {
                String buttonTxt = getResources().getString(R.string.button_ok);
                final Dialog messageDialog = DialogFactory.createOneButtonDialog(
                        getContext(), title == null ? "" : title.toString(), message == null ? ""
                                : message.toString(), buttonTxt);
                Button clickButton = (Button) messageDialog
                        .findViewById(R.id.ok_btn);
                clickButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != messageDialog) {
                            messageDialog.dismiss();
                            MiddlewareProxy
                                    .executorAction(new StockFunctionRequest(1));
                        }

                    }
                });
                messageDialog.show();
            }
        }
    }

    /**
     * Installs the themed adapter. Item positions match the mode numbers.
     */
    private void setSpinnerItems(String[] entries) {
        ModeSpinnerAdapter adapter = new ModeSpinnerAdapter(getContext(), entries);
        cdclSpinner.setAdapter(adapter);
    }

    /**
     * Enables or disables all six inputs together, skipping any id that is not found.
     */
    private void setEditTextEnable(boolean enable) {
        for (int i = 0; i < editTextIds.length; i++) {
            EditText editText = (EditText) findViewById(editTextIds[i]);
            if (editText != null) {
                editText.setEnabled(enable);
            }
        }
    }

    /**
     * The page sends no request of its own.
     */
    @Override
    public void request() {

    }

    @Override
    public boolean onBackAction() {
        handler.sendEmptyMessage(MSG_BACK);
        return true;
    }

    @Override
    public void onBackground() {
        hideKeyboard();
        if (MiddlewareProxy.getUiManager() != null
                && MiddlewareProxy.getUiManager().getTitleBar() != null) {
            MiddlewareProxy.getUiManager().getTitleBar()
                    .removeOnBackActionOnTopListener();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == findViewById(R.id.btnFh)) {
            handler.sendEmptyMessage(MSG_BACK);
        } else if (v == confirmButton) {
            handler.sendEmptyMessage(MSG_CONFIRM);
        }
    }

    @Override
    public int OnNotifyProcess(String notifyId) {
        return 0;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    @Override
    public void onForeground() {
        applyTheme();
        if (MiddlewareProxy.getUiManager() != null
                && MiddlewareProxy.getUiManager().getTitleBar() != null) {
            MiddlewareProxy.getUiManager().getTitleBar()
                    .setOnBackActionOnTopListener(this);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id) {
        if (parent == cdclSpinner) {
            if (originalMode != position) {
                modified = true;
            }
            currentMode = position;
            if (position == 0) {
                setXxVisible(View.VISIBLE);
                marketLowerLabel.setText("单笔下限");
                limitLowerLabel.setText("单笔下限");
            } else if (position == 1) {
                setXxVisible(View.VISIBLE);
                marketLowerLabel.setText("递减数量");
                limitLowerLabel.setText("递减数量");
            } else if (position == 2) {
                setXxVisible(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onRemove() {
        ReceiverInstanceRegistry.removeReceiver(this);
    }

    @Override
    public void parseRuntimeParam(BridgeMessage message) {
        if (message != null) {
            message.getType();
        }
    }

    @Override
    public void receive(ResponseData data) {
        if (data instanceof ResultMessage) {
            final ResultMessage resultMessage = (ResultMessage) data;
            resultMessage.getContent();
            Message msg = new Message();
            msg.what = MSG_RESULT;
            msg.obj = resultMessage;
            handler.sendMessage(msg);

        }
    }

    /**
     * Writes the flag, the mode and the six raw input texts, then shows a success dialog whose OK
     * issues StockFunctionRequest(1). For example, the inputs 100, 5, 1, 50, 5 and 1 are stored as
     * "100,5,1/50,5,1", which loadSettings splits back apart.
     */
    public void saveCdclValue() {

        SharedPrefsUtil.putBoolean(getContext(), "_sp_ggqq_weituo_auto",
                "_ggqq_weituo_cdsz_isopen", enableCheckBox.isChecked());
        SharedPrefsUtil.putInt(getContext(), "_sp_ggqq_weituo_auto",
                "_ggqq_weituo_cdsz_type", currentMode);
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer
                .append(limitBaseInput.getText().toString()
                        + ","
                        + limitUpperInput.getText().toString()
                        + ","
                        + limitLowerInput.getText().toString()
                        + "/"
                        + marketBaseInput.getText().toString()
                        + ","
                        + marketUpperInput.getText().toString()
                        + ","
                        + marketLowerInput.getText().toString());

        SharedPrefsUtil.putString(getContext(), "_sp_ggqq_weituo_auto",
                "_ggqq_weituo_cdsz_value", stringBuffer.toString());

        showSaveSuccessDialog(
                getResources().getString(R.string.dialog_title_tishi),
                getResources().getString(R.string.save_ok_title));
    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    @Override
    public TitleStruct getTitleStruct() {
        return null;
    }

    /**
     * Shows or hides both lower labels and both lower inputs together.
     */
    public void setXxVisible(int visiable) {
        marketLowerLabel.setVisibility(visiable);
        marketLowerInput.setVisibility(visiable);
        limitLowerLabel.setVisibility(visiable);
        limitLowerInput.setVisibility(visiable);
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void onActivity() {

    }

    @Override
    public void onComponentContainerBackground() {

    }

    @Override
    public void onComponentContainerForeground() {

    }

    @Override
    public void onComponentContainerRemove() {

    }

    @Override
    public void onPageFinishInflate() {

    }

    /**
     * 处理消息
     */
    public class SettingHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CONFIRM:
                    checkInput();
                    break;
                case MSG_BACK:
                    confirmExit();
                    break;
            }
        }
    }

    /**
     * Draws spinner rows in theme colours with the medium trading font size. Rows are inflated
     * from platform layouts rather than from the layout passed to super.
     */
    public class ModeSpinnerAdapter extends ArrayAdapter<String> {
        private Context context;
        private String[] items;

        public ModeSpinnerAdapter(Context context, String[] items) {
            super(context, R.layout.simple_spinner_item, items);
            this.context = context;
            this.items = items;
        }

        @Override
        public View getDropDownView(int position, View convertView,
                                    ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        android.R.layout.simple_spinner_dropdown_item, parent,
                        false);
            }
            // The dropdown rows get the global background colour, while the closed view keeps its
            // default background.
            int backColor = ThemeManager.getColor(getContext(),
                    R.color.global_bg);
            ThemeManager.getColor(getContext(),
                    R.color.text_light_color);
            int frontColor = ThemeManager.getColor(getContext(),
                    R.color.text_dark_color);
            CheckedTextView textView = (CheckedTextView) convertView
                    .findViewById(android.R.id.text1);
            textView.setText(items[position]);
            textView.setTextColor(frontColor);
            // getDimensionPixelSize returns pixels, so the size is applied with COMPLEX_UNIT_PX to
            // avoid scaling it a second time.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, StockOptionWeituoSetting.this
                    .getResources()
                    .getDimensionPixelSize(R.dimen.weituo_font_size_medium));
            convertView.setBackgroundColor(backColor);
            return convertView;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        android.R.layout.simple_spinner_item, parent, false);
            }
            ThemeManager.getColor(getContext(),
                    R.color.global_bg);
            ThemeManager.getColor(getContext(),
                    R.color.text_light_color);
            int frontColor = ThemeManager.getColor(getContext(),
                    R.color.text_dark_color);
            TextView textView = (TextView) convertView
                    .findViewById(android.R.id.text1);
            textView.setText(items[position]);
            textView.setTextColor(frontColor);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, StockOptionWeituoSetting.this
                    .getResources()
                    .getDimensionPixelSize(R.dimen.weituo_font_size_medium));

            return convertView;
        }

    }

}
