/*
 * Runs a buy-or-sell order form for a bond: the user picks an instrument from a holdings list or a
 * search popup, and the page requests its price. It then shows price × volume as the amount,
 * checks the inputs, and sends request 2027. Buy or sell mode comes from a styled attribute read
 * in the constructor, before onFinishInflate binds views, callbacks, theme and button text.
 * onForeground must refresh pageId first, because every outgoing request picks its 2021 value from
 * it. A text reply with id 3016 or 3020 opens a two-button dialog whose OK sends request 2028 and
 * clears the form; any other reply shows a single-button dialog whose dismissal reloads the
 * holdings list.
 */
package com.evtanix.android.weituo.bjs.kzz;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.TitleBar;
import com.evtanix.android.view.base.MRelativeLayout;
import com.evtanix.android.weituo.zxqygz.ZxgzStockScrollView;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.param.ParamEnum;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.BaseComponentContainer;
import unnamed.ConfirmDialogUtil;
import unnamed.DialogFactory;
import unnamed.CtrlStruct;
import unnamed.ResultMessage;
import unnamed.HexinKeyboard;
import unnamed.KeyboardEvents;
import unnamed.Logger;
import unnamed.TradeRequestBuilder;
import unnamed.TradeRequestParams;
import unnamed.SearchStockController;
import unnamed.SettingsUtils;
import unnamed.StockFunctionRequest;
import unnamed.StockItem;
import unnamed.TitleStruct;
import unnamed.FrameComponent;
import unnamed.UiThreadDispatcher;

/**
 * 北交所_可转债_成交确认申报
 */

public class TransactionBjsKzzCjqrsb extends MRelativeLayout implements BaseComponentContainer, View.OnClickListener, BJsKzzWeiTuoChiCangBondList.StockSelectListener, FrameComponent, BJsKzzWeiTuoChiCangBondList.ChiCangUpdateListener {

    /**
     * 读取持仓时所用的字段号
     */
    private static final int[] chiCangFieldIds = new int[]{
            2103, 2102, 2108
    };

    /**
     * Used only through matches(), so the whole string must fit: "10" and "1000" pass, while "0",
     * "010" and "" fail; isDigital applies it to the volume.
     */
    private static final Pattern positiveIntPattern = Pattern.compile("[1-9]\\d*");
    /**
     * Also matches the empty string and all-zero text such as "000". checkPriceFormat therefore
     * checks for non-empty text first and relies on the float <= 0 test to turn "0" into code 1.
     */
    private static final Pattern digitsPattern = Pattern.compile("[0-9]*"); //数字
    /**
     * 小数
     */
    private static Pattern decimalPattern = Pattern.compile("[0-9]\\d*\\.\\d+");

    /**
     * 买入/卖出界面
     */
    private boolean isBuy;

    /**
     * currentPageId 页面id
     */
    private int pageId;

    /***
     *
     *  选中股票弹窗
     */
    private SearchStockController stockPickerPopup;
    /**
     * Created lazily in initKeyboard and reused while it reports itself registered;
     * hideSoftKeyboard and onBackground tolerate it being null.
     */
    public HexinKeyboard keyboardManager;
    /**
     * Holds only the two-button dialog built in handleTextDataReply, so that onBackground can
     * dismiss it; single-button dialogs are not kept here.
     */
    private Dialog confirmDialog;

    /**
     * grid 持仓股票列表
     */
    private BJsKzzWeiTuoChiCangBondList chiCangList;
    /**
     * Set by applyStock and notifySelectStock and cleared by resetInputs. buildQueryParam and
     * submitOrder read its code directly, so they need a stock to have been chosen first.
     */
    private StockItem selectedStock;
    /**
     * Shows "code name". Its text, not selectedStock, is what the enabling watcher, the stepper
     * buttons and onClick check to decide whether a stock is present.
     */
    private TextView stockCodeView;
    private RelativeLayout bondPriceLayout;
    private EditText bondPriceEdit;
    private TextView bondPriceSubView;
    private TextView bondPriceAddView;

    private RelativeLayout bondVolumeLayout;
    private EditText bondVolumeEdit;
    private TextView bondVolumeSubView;
    private TextView bondVolumeAddView;

    private EditText shareholderCodeEdit;
    private EditText seatCodeEdit;
    private EditText transferCodeEdit;

    /**
     * Shows the price × volume amount and is set to INVISIBLE whenever either input is missing.
     */
    private TextView needMoneyView;
    private ZxgzStockScrollView mainScrollView;
    private Button transactionButton;

    /**
     * 价格最大长度
     */
    private static int maxPriceLength = 9;

    /**
     * Assigned in initPopupCallbacks, installed on the title bar in onComponentContainerForeground
     * and removed in onComponentContainerBackground.
     */
    public TitleBar.OnBackActionOnTopListener mOnBackActionOnTopListener;

    /**
     * initPageParam has to run here, because onFinishInflate uses isBuy for listener registration,
     * the popup mode, the theme and the button text.
     */
    public TransactionBjsKzzCjqrsb(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPageParam(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        // Binds all views and attaches the watchers. initPopupCallbacks, initTheme and
        // updateSubmitButtonText dereference those views, so init must come first.
        init();
        super.onFinishInflate();
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.white));
        initPopupCallbacks();
        initTheme();
        updateSubmitButtonText();
        // Stores 0 under this settings key for the page's lifetime; onRemove deletes the same key.
        SettingsUtils.putInt("_sp_selfcode_tip", "sp_key_search_soft_key_board_type2", 0);
    }

    @Override
    public void onForeground() {
        super.onForeground();
        // Re-read on every foreground. isSpecialPage depends on it, so it must be set before
        // requestChiCangList builds its parameters.
        pageId = MiddlewareProxy.getCurrentPageId();
        requestChiCangList();
        // Returns at once if a registered keyboard already exists, so foregrounding again does not
        // rebuild it.
        initKeyboard();
        // Re-requests the price only when a stock is both displayed and selected, for example when
        // the page returns from the background with a filled form.
        if (stockCodeView != null && stockCodeView.getText().length() > 0 && selectedStock != null) {
            requestBondPrice();
        }
    }

    /**
     * True only for page ids 4967 and 4968. In that case buildQueryParam, submitOrder and
     * requestChiCangList put 1 into field 2021 instead of 3.
     */
    private boolean isSpecialPage() {
        return pageId == 4967 || pageId == 4968;
    }

    @Override
    public void onBackground() {
        // Closes a pending two-button confirm dialog when the page leaves the foreground. Setting
        // the field to null stops a second dismiss on the next background.
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
            confirmDialog = null;
        }
        if (keyboardManager != null) {
            keyboardManager.dismiss();
        }
    }

    @Override
    public void onRemove() {
        super.onRemove();
        SettingsUtils.remove("_sp_selfcode_tip", "sp_key_search_soft_key_board_type2");
        // Only sell mode registered the update listener in init, so only sell mode clears it.
        if (!isBuy) {
            chiCangList.SetChiCangUpdateListener(null);
        }
        // Detaches this page as the row-selection listener and drops the list reference.
        if (null != chiCangList) {
            chiCangList.onRemove();
            chiCangList.removeItemClickStockSelectListner(this);
            chiCangList = null;
        }
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public void initRequest() {
    }

    /**
     * 初始化搜索控件的回调
     */
    private void initPopupCallbacks() {
        // Passes 1 for buy mode and 2 for sell mode. isBuy has already been read by the
        // constructor at this point.
        stockPickerPopup = new SearchStockController(getContext(), isBuy ? 1 : 2);
        mOnBackActionOnTopListener = () -> handleBackPressed();
        // The item-click flag arrives in onSelectResult as isExternalSearch and decides whether
        // applyStock records the search. Quick-search and finish events go to onSelectStockObject
        // and onStockCodeCleared.
        stockPickerPopup.setItemClickListener((code, isLocal) -> onSelectResult(code, isLocal));
        stockPickerPopup.setQuickSearchListener(code -> onSelectStockObject(code));
        stockPickerPopup.setFinishListener(() -> onStockCodeCleared());
    }

    /**
     * 初始化键盘
     */
    private void initKeyboard() {
        // Avoids adding the edit fields and listeners a second time when onForeground runs again.
        if (keyboardManager != null && keyboardManager.isRegistered()) {
            return;
        }
        //初始化键盘
        keyboardManager = new HexinKeyboard(getContext());

        // Each field is registered with the keyboard type given as the second argument: 2 for
        // price, 3 for volume, and 14 for each of the three code fields.
        HexinKeyboard.KeyboardEditField price = new HexinKeyboard.KeyboardEditField(bondPriceEdit, 2);
        keyboardManager.addEditField(price);
        HexinKeyboard.KeyboardEditField number = new HexinKeyboard.KeyboardEditField(bondVolumeEdit, 3);
        keyboardManager.addEditField(number);
        HexinKeyboard.KeyboardEditField gdzh = new HexinKeyboard.KeyboardEditField(shareholderCodeEdit, 14);
        keyboardManager.addEditField(gdzh);
        HexinKeyboard.KeyboardEditField xwh = new HexinKeyboard.KeyboardEditField(seatCodeEdit, 14);
        keyboardManager.addEditField(xwh);
        HexinKeyboard.KeyboardEditField ydh = new HexinKeyboard.KeyboardEditField(transferCodeEdit, 14);
        keyboardManager.addEditField(ydh);
        KeyboardEvents.KeyboardListener keyboardListener = new KeyboardEvents.KeyboardListener() {
            @Override
            public void onKeyboardShow(int keytype, View childView) {
                // When the keyboard opens for one of the three lower code fields, the scroll view
                // moves by the pixel offset HexinUtils computes from that field and the submit
                // button.
                if (childView == shareholderCodeEdit || childView == seatCodeEdit || childView == transferCodeEdit) {
                    int height = HexinUtils.getTransferEditLayoutTopPixel(getContext(), childView, transactionButton, true);
                    mainScrollView.smoothScrollBy(0, height);
                }

            }

            @Override
            public void onKeyboardHide(int keytype, View childView) {
            }
        };
        keyboardManager.setKeyboardListener(keyboardListener);
        HexinKeyboard.HexinKeyboardListener hexinKeyboardListener = new HexinKeyboard.HexinKeyboardListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // Returns false so that key events are not consumed here.
                return false;
            }

            @Override
            public void onImeAction(int keyType, View currentView) {
                // The IME action key moves focus from shareholder to seat to transfer code, then
                // hides the keyboard; see handleOnImeActionEvent.
                handleOnImeActionEvent(currentView);
            }

            @Override
            public void onKeyboardDismiss(View currentView) {

            }

            @Override
            public void onQuickKeyClick(int keyType, View currentView, int[] point) {

            }

            @Override
            public void onFocusChange(View currentView, boolean buttonKeyBoardStuts) {

            }
        };
        keyboardManager.setHexinKeyboardListener(hexinKeyboardListener);
        MiddlewareProxy.registeHexinKeyboardToCurrentPage(keyboardManager);
    }

    /**
     * 初始化控件
     */
    private void init() {
        mainScrollView = (ZxgzStockScrollView) findViewById(R.id.scroll_main);
        chiCangList = (BJsKzzWeiTuoChiCangBondList) findViewById(R.id.chicang_stock_list);
        chiCangList.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.weituo_zxqygz_background));
        // Sets the list's in-transaction flag to true before it receives any request.
        chiCangList.setInTransaction(true);
        chiCangList.addItemClickStockSelectListner(this);

        // In sell mode, holdings updates reach onChiCangUpdate, which fills the search popup with
        // the held bonds.
        if (!isBuy) {
            chiCangList.SetChiCangUpdateListener(this);
        }
        chiCangList.initTheme();
        needMoneyView = (TextView) findViewById(R.id.tv_need_money);
        stockCodeView = (TextView) findViewById(R.id.auto_stockcode);
        stockCodeView.setOnClickListener(this);

        bondPriceLayout = findViewById(R.id.rl_bond_price);
        bondPriceEdit = (EditText) findViewById(R.id.et_bond_price);

        bondPriceSubView = (TextView) findViewById(R.id.tv_bond_price_sub);
        bondPriceAddView = (TextView) findViewById(R.id.tv_bond_price_add);
        bondPriceSubView.setOnClickListener(this);
        bondPriceAddView.setOnClickListener(this);

        bondVolumeLayout = findViewById(R.id.rl_bond_volume);
        bondVolumeEdit = (EditText) findViewById(R.id.et_bond_volume);

        bondVolumeSubView = (TextView) findViewById(R.id.tv_bond_volume_sub);
        bondVolumeAddView = (TextView) findViewById(R.id.tv_bond_volume_add);
        bondVolumeSubView.setOnClickListener(this);
        bondVolumeAddView.setOnClickListener(this);

        transactionButton = (Button) findViewById(R.id.btn_transaction);
        // Starts disabled. The shared watcher below enables it once all six fields are non-empty.
        transactionButton.setEnabled(false);
        transactionButton.setOnClickListener(this);

        shareholderCodeEdit = (EditText) findViewById(R.id.et_gdzh);
        seatCodeEdit = (EditText) findViewById(R.id.et_xwh);
        transferCodeEdit = (EditText) findViewById(R.id.et_ydh);

        // Attached to all six fields, so any edit recomputes the submit state. For example,
        // clearing only the seat code disables the button even if the other five fields are
        // filled.
        TextWatcher watcher = new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(stockCodeView.getText().toString())
                        && !TextUtils.isEmpty(bondPriceEdit.getText().toString())
                        && !TextUtils.isEmpty(bondVolumeEdit.getText().toString())
                        && !TextUtils.isEmpty(shareholderCodeEdit.getText().toString())
                        && !TextUtils.isEmpty(seatCodeEdit.getText().toString())
                        && !TextUtils.isEmpty(transferCodeEdit.getText().toString())) {
                    updateButtonState(true);
                } else {
                    updateButtonState(false);
                }
            }
        };

        stockCodeView.addTextChangedListener(watcher);
        bondPriceEdit.addTextChangedListener(watcher);
        bondVolumeEdit.addTextChangedListener(watcher);
        shareholderCodeEdit.addTextChangedListener(watcher);
        seatCodeEdit.addTextChangedListener(watcher);
        transferCodeEdit.addTextChangedListener(watcher);

        // The stepper buttons are enabled or disabled depending on whether a stock is shown, so
        // both pairs refresh whenever the code text changes.
        stockCodeView.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateVolumeButtons();
                updatePriceButtons();
            }
        });
        bondPriceEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updatePriceButtons();

                // The price comes from the edited text s, and the volume is read from the other
                // field.
                String nbMoney = bondVolumeEdit.getText().toString().trim();
                double mPrice;
                try {
                    mPrice = Double.parseDouble(s.toString().trim());
                } catch (Exception e) {
                    Logger.logStackTrace(e);
                    // The value -1 makes the mPrice > 0 test fail, so unparsable or empty price
                    // text hides the amount. For example, "" throws, sets -1, and hides the view.
                    mPrice = -1;
                }


                if (mPrice > 0 && (!TextUtils.isEmpty(nbMoney))) {
                    long mCount;
                    try {
                        mCount = Long.parseLong(nbMoney);
                        double dealCount = mCount;
                        // Example: a price of 100.5 and a volume of 1000 give 100500.0, shown as
                        // "￥100500.000" with the fullwidth sign U+FFE5. If the volume does not
                        // parse as a long, the exception is logged and the amount view keeps its
                        // previous text and visibility.
                        double needMoney = mPrice * dealCount;
                        try {
                            needMoneyView.setText(String.format("\uffe5%.3f", needMoney));
                            if (needMoneyView.getVisibility() == View.INVISIBLE) {
                                needMoneyView.setVisibility(View.VISIBLE);
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                } else {
                    needMoneyView.setVisibility(View.INVISIBLE);
                }
            }
        });
        // Mirrors the price watcher, but there is no price > 0 test here. A price of "0" with a
        // volume of "1000" therefore shows "￥0.000", and unparsable price text is logged without
        // changing the view.
        bondVolumeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateVolumeButtons();
                String nbCount = s.toString().trim();
                String price = bondPriceEdit.getText().toString().trim();

                if (!TextUtils.isEmpty(nbCount) && !TextUtils.isEmpty(price)) {
                    long mCount;
                    try {
                        double mPriceD = Double.parseDouble(price);
                        mCount = Long.parseLong(nbCount);
                        double dealCount = mCount;
                        double needMoney = mPriceD * dealCount;
                        try {
                            needMoneyView.setText(String.format("\uffe5%.3f", needMoney));
                            if (needMoneyView.getVisibility() == View.INVISIBLE) {
                                needMoneyView.setVisibility(View.VISIBLE);
                            }
                        } catch (NumberFormatException e) {
                            Logger.logStackTrace(e);
                        }
                    } catch (NumberFormatException e) {
                        Logger.logStackTrace(e);
                    }
                } else {
                    needMoneyView.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * 初始化主题
     */
    private void initTheme() {
        // Both input rows get the buy background in buy mode and the sale background otherwise.
        int buyBg = ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_buy_bg);
        int saleBg = ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_sale_bg);
        if (isBuy) {
            bondPriceLayout.setBackgroundResource(buyBg);
            bondVolumeLayout.setBackgroundResource(buyBg);
        } else {
            bondPriceLayout.setBackgroundResource(saleBg);
            bondVolumeLayout.setBackgroundResource(saleBg);
        }
    }


    /**
     * 根据输入确定提交按钮是否可用
     */
    private void updateButtonState(boolean enabled) {
        // When disabled, the button gets the gray background. When enabled, it gets the red buy or
        // blue sale background according to isBuy.
        if (!enabled) {
            transactionButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_zxqygz_unclickable));
            transactionButton.setEnabled(false);
        } else {
            if (isBuy)
                transactionButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_zxqygz_buy_red_new));
            else
                transactionButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_zxqygz_sale_blue_new));
            transactionButton.setEnabled(true);
        }
    }


    /**
     * Without a stock, both price steppers are gray and disabled. With a stock, plus is always
     * enabled, and minus is enabled when the text is numeric and greater than 0, or non-empty but
     * not numeric. For example, "0" disables minus and "1.5" enables it.
     */
    private void updatePriceButtons() {
        int add = ThemeManager.getDrawableRes(getContext(), R.drawable.bjs_kzz_add_gray);
        int sub = ThemeManager.getDrawableRes(getContext(), R.drawable.bjs_kzz_sub_gray);
        int buyAdd = ThemeManager.getDrawableRes(getContext(), R.drawable.bjs_kzz_buy_add);
        int buySub = ThemeManager.getDrawableRes(getContext(), R.drawable.bjs_kzz_buy_sub);
        int saleAdd = ThemeManager.getDrawableRes(getContext(), R.drawable.bjs_kzz_sale_add);
        int saleSub = ThemeManager.getDrawableRes(getContext(), R.drawable.bjs_kzz_sale_sub);

        final String code = stockCodeView.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            bondPriceAddView.setBackgroundResource(add);
            bondPriceAddView.setEnabled(false);
            bondPriceSubView.setBackgroundResource(sub);
            bondPriceSubView.setEnabled(false);
        } else {
            if (isBuy) {
                bondPriceAddView.setBackgroundResource(buyAdd);
            } else {
                bondPriceAddView.setBackgroundResource(saleAdd);
            }
            bondPriceAddView.setEnabled(true);
            final String content = bondPriceEdit.getText().toString().trim();
            if (HexinUtils.isNumerical(content)) {
                final double dobContent = Double.parseDouble(content);
                if (dobContent > 0) {
                    if (isBuy) {
                        bondPriceSubView.setBackgroundResource(buySub);
                    } else {
                        bondPriceSubView.setBackgroundResource(saleSub);
                    }
                    bondPriceSubView.setEnabled(true);
                } else {
                    bondPriceSubView.setBackgroundResource(sub);
                    bondPriceSubView.setEnabled(false);
                }
            } else {
                // Text that HexinUtils.isNumerical rejects but that is not empty still enables
                // minus. stepBondPrice leaves such text unchanged when pressed.
                if (TextUtils.isEmpty(content)) {
                    bondPriceSubView.setBackgroundResource(sub);
                    bondPriceSubView.setEnabled(false);
                } else {
                    if (isBuy) {
                        bondPriceSubView.setBackgroundResource(buySub);
                    } else {
                        bondPriceSubView.setBackgroundResource(saleSub);
                    }
                    bondPriceSubView.setEnabled(true);
                }
            }
        }
    }

    /**
     * Steps the price by 0.001. Minus at or below 0.001 clamps to 0. For example, 1.234 becomes
     * 1.235 with plus, and 0.001 becomes 0 with minus.
     */
    private void stepBondPrice(boolean isAdd) {
        String content = bondPriceEdit.getText().toString().trim();
        // 获取焦点, 指定选中区域
        bondPriceEdit.requestFocus();
        if (HexinUtils.isNumerical(content)) {
            double dobContent = Double.parseDouble(content);
            if (isAdd) {
                dobContent += 0.001;
            } else if (dobContent > 0.001) {
                dobContent -= 0.001;
            } else {
                dobContent = 0;
            }
            // Formats the value with the decimal format HexinUtils builds from the step text. A
            // result longer than maxPriceLength (9) is discarded and the field is left as it was;
            // for example, "123456.789" has 10 characters and is ignored.
            final String format = HexinUtils.getDecimalFormat(0.001 + "").format(dobContent);
            if (format.length() > maxPriceLength) {
                return;
            }
            bondPriceEdit.setText(format);
            Editable editable = bondPriceEdit.getText();
            if (editable != null) {
                String customCode = editable.toString();
                if (customCode != null) {
                    // Moves the cursor to the end of the new text so that further typing appends.
                    Selection.setSelection(editable, customCode.length());
                }
            }
        } else if (TextUtils.isEmpty(content) && isAdd) {
            bondPriceEdit.setText(String.valueOf(0.001));
            Editable editable = bondPriceEdit.getText();
            if (editable != null) {
                String customCode = editable.toString();
                if (customCode != null) {
                    Selection.setSelection(editable, customCode.length());
                }
            }
        }
    }

    /**
     * Uses the same rule as the price steppers, except that volume minus is enabled only when the
     * text parses as an int greater than 0; unparsable text counts as 0 and disables it.
     */
    private void updateVolumeButtons() {
        int add = ThemeManager.getDrawableRes(getContext(), R.drawable.bjs_kzz_add_gray);
        int sub = ThemeManager.getDrawableRes(getContext(), R.drawable.bjs_kzz_sub_gray);
        int buyAdd = ThemeManager.getDrawableRes(getContext(), R.drawable.bjs_kzz_buy_add);
        int buySub = ThemeManager.getDrawableRes(getContext(), R.drawable.bjs_kzz_buy_sub);
        int saleAdd = ThemeManager.getDrawableRes(getContext(), R.drawable.bjs_kzz_sale_add);
        int saleSub = ThemeManager.getDrawableRes(getContext(), R.drawable.bjs_kzz_sale_sub);

        final String code = stockCodeView.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            bondVolumeAddView.setBackgroundResource(add);
            bondVolumeAddView.setEnabled(false);
            bondVolumeSubView.setBackgroundResource(sub);
            bondVolumeSubView.setEnabled(false);
        } else {
            if (isBuy) {
                bondVolumeAddView.setBackgroundResource(buyAdd);
            } else {
                bondVolumeAddView.setBackgroundResource(saleAdd);
            }
            bondVolumeAddView.setEnabled(true);

            final String vol = bondVolumeEdit.getText().toString().trim();
            final int volInt = HexinUtils.parseIntegerDefault(vol, 0);
            if (volInt > 0) {
                if (isBuy) {
                    bondVolumeSubView.setBackgroundResource(buySub);
                } else {
                    bondVolumeSubView.setBackgroundResource(saleSub);
                }
                bondVolumeSubView.setEnabled(true);
            } else {
                bondVolumeSubView.setBackgroundResource(sub);
                bondVolumeSubView.setEnabled(false);
            }
        }
    }

    /**
     * Plus below 1000 jumps to 1000 and otherwise adds 10. Minus above 1000 subtracts 10 and
     * otherwise sets 0. For example: 0 to 1000 to 1010 with plus, then 1010 to 1000 to 0 with
     * minus; 500 with minus gives 0. Unparsable text is treated as 0.
     */
    private void stepBondVolume(boolean isAdd) {
        String content = bondVolumeEdit.getText().toString();
        int dobContent = HexinUtils.parseIntegerDefault(content, 0);
        bondVolumeEdit.requestFocus();

        if (isAdd) {
            if (dobContent < 1000) {
                dobContent = 1000;
            } else {
                dobContent += 10;
            }
        } else {
            if (dobContent > 1000) {
                dobContent -= 10;
            } else {
                dobContent = 0;
            }
        }

        bondVolumeEdit.setText(String.valueOf(dobContent));
        Editable editable = bondVolumeEdit.getText();
        if (editable != null) {
            String customCode = editable.toString();
            if (customCode != null) {
                Selection.setSelection(editable, customCode.length());
            }
        }
    }

    /**
     * 重置界面
     */
    private void resetInputs() {
        // 清除控件
        selectedStock = null;
        // Emptying the code text fires the watchers, which disable the submit button and the
        // steppers. The explicit gray backgrounds below then set the same look directly.
        stockCodeView.setText("");
        bondPriceEdit.setText("");
        bondVolumeEdit.setText("");
        shareholderCodeEdit.setText("");
        seatCodeEdit.setText("");
        transferCodeEdit.setText("");

        needMoneyView.setVisibility(View.INVISIBLE);

        bondPriceAddView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.bjs_kzz_add_gray));
        bondPriceSubView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.bjs_kzz_sub_gray));
        bondVolumeAddView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.bjs_kzz_add_gray));
        bondVolumeSubView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.bjs_kzz_sub_gray));
    }

    /**
     * Builds the price query: request control 2026, field 2102 holds the selected code, 2219 the
     * operation string, and 2021 the value chosen by isSpecialPage. selectedStock must be set.
     */
    private String buildQueryParam(String type) {
        final TradeRequestParams queryParams = TradeRequestBuilder.create(ParamEnum.Reqctrl, "2026");
        queryParams.putString(2102, selectedStock.code);
        // 操作类型
        queryParams.putString(2219, type);
        if (isSpecialPage()) {
            queryParams.putInt(2021, 1);
        } else {
            queryParams.putInt(2021, 3);
        }
        return queryParams.build();
    }

    /**
     * 请求所选债券的数据
     */
    private void requestBondPrice() {
        // Buy mode uses frame 3301 with "cjqrmr", and sell mode uses frame 3302 with "cjqrmc".
        // handleCtrlDataReply copies field 2127 of a control reply into the price box.
        if (isBuy) {
            MiddlewareProxy.request(3301, 22700, getInstanceId(), buildQueryParam("cjqrmr"));
        } else {
            MiddlewareProxy.request(3302, 22700, getInstanceId(), buildQueryParam("cjqrmc"));
        }
    }

    /**
     * 查询到股票信息之后调用该方法填充界面
     *
     * @param isReset 是否记录搜索
     */
    private void applyStock(StockItem stock, boolean isReset) {
        // The price request goes out before the code text is set. The text change then triggers
        // the watchers that refresh the submit button and the steppers.
        selectedStock = stock;
        requestBondPrice();
        stockCodeView.setText(selectedStock.code + " " + selectedStock.name);
        // 隐藏 PopupWindow
        stockPickerPopup.close();
        // The flag named isReset controls only whether the search is logged. onSelectResult passes
        // through its isExternalSearch flag, and quick search always passes true.
        if (isReset) {
            recordStockSearch(stock);
        }
    }

    /**
     * 申报
     */
    private void submitOrder() {
        // Ignores a click that HexinUtils reports as a double click.
        if (HexinUtils.isDoubleClick()) {
            return;
        }

        final String count = bondVolumeEdit.getText().toString();
        // The volume must be a positive integer with no leading zero. "1000" passes, while "0",
        // "010" or "" show the alert and stop the submission.
        if (!isDigital(count)) {
            String alert = "数量不能为0，请确认后重新输入";
            showMessage(alert);
            return;
        }

        final String priceText = bondPriceEdit.getText().toString();

        // checkPriceFormat returns 0 for empty, 1 for zero or negative, 2 for bad format and 3 for
        // valid. Only 3 continues; each other code shows its own message and returns.
        int legal = checkPriceFormat(priceText);
        if (legal != 3) {
            if (legal == 0) {
                String alert = "价格不能为空，请确认后重新输入";
                showMessage(alert);
            } else if (legal == 1) {
                String alert = "价格不能为0，请确认后重新输入";
                showMessage(alert);
            } else if (legal == 2) {
                String alert = "价格格式有误，请确认后重新输入";
                showMessage(alert);
            }
            return;
        }

        // Request control 2027 carries the operation string, code, price, volume, seat, transfer
        // and shareholder codes, and the 2021 value. The user confirms later in the two-button
        // dialog that handleTextDataReply shows for reply ids 3016 and 3020.
        TradeRequestParams queryParams = TradeRequestBuilder.create(ParamEnum.Reqctrl, 2027);
        if (isBuy) {
            queryParams.putString(2219, "cjqrmr");
        } else {
            queryParams.putString(2219, "cjqrmc");
        }

        queryParams.putString(2102, selectedStock.code);
        queryParams.putString(2127, bondPriceEdit.getText().toString());
        queryParams.putString(2126, bondVolumeEdit.getText().toString());
        queryParams.putString(3812, seatCodeEdit.getText().toString());
        queryParams.putString(3813, transferCodeEdit.getText().toString());
        queryParams.putString(35334, shareholderCodeEdit.getText().toString());
        if (isSpecialPage()) {
            queryParams.putInt(2021, 1);
        } else {
            queryParams.putInt(2021, 3);
        }
        // Sent with frame id 2682 and page id 22700, the same page id the price query uses.
        MiddlewareProxy.request(2682, 22700, getInstanceId(), queryParams.build());

    }

    /**
     * 根据买入卖出修改提交按钮文本
     */
    private void updateSubmitButtonText() {
        final String text;
        if (isBuy) {
            text = "成交确认买入";
        } else {
            text = "成交确认卖出";
        }
        transactionButton.setText(text);
    }


    /**
     * Builds plain parameters (2021 per page, 2109 set to "kzz_cjqr") for the holdings list. It
     * then has the list refresh itself with frame 3301 in buy mode or 3302 in sell mode.
     */
    private void requestChiCangList() {
        final TradeRequestParams queryParams = new TradeRequestParams();
        if (isSpecialPage()) {
            queryParams.putInt(2021, 1);
        } else {
            queryParams.putInt(2021, 3);
        }
        queryParams.putString(2109, "kzz_cjqr");
        chiCangList.setRequestParam(queryParams.build());

        if (isBuy) {
            chiCangList.requestByRefreshByFrameid(3301);
        } else {
            chiCangList.requestByRefreshByFrameid(3302);
        }
    }

    private void recordStockSearch(StockItem stockInfo) {
        // Only a stock that HexinUtils accepts as valid is added to the search log and the stock
        // database.
        if (HexinUtils.isStockInfoValidate(stockInfo)) {
            MiddlewareProxy.recordSearchLog(stockInfo);
            MiddlewareProxy.updateStockInfoToDb(stockInfo);
        }
    }

    /**
     * 提示弹框关闭之后的回调
     */
    private void onConfirmDismissed(DialogInterface dialog) {

        // Registered as the dismiss listener of the single-button dialog, so the holdings list
        // reloads however that dialog closes, whether by the button or by back.
        if (isBuy) {
            chiCangList.requestByRefreshByFrameid(3301);
        } else {
            chiCangList.requestByRefreshByFrameid(3302);
        }
    }

    /**
     * 确认弹框点击确定的回调
     */
    private void submitConfirm(Dialog dialog, View v) {
        // Carries only request control 2028 and resends no form fields. The form is then cleared
        // and the dialog dismissed. This dialog has no dismiss listener, so the holdings list is
        // not reloaded here.
        TradeRequestParams queryParams = TradeRequestBuilder.create(ParamEnum.Reqctrl, 2028);
        MiddlewareProxy.request(2618, 22700, getInstanceId(), queryParams.build());
        resetInputs();
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * 返回刷新
     */
    private void onBackRefresh() {
        // Runs 200 ms after the back press handled in handleBackPressed. It closes the popup and
        // executes a StockFunctionRequest with argument 1.
        stockPickerPopup.dismissPopup();
        MiddlewareProxy.executorAction(new StockFunctionRequest(1));
    }

    /**
     * 点击返回时的回调
     */

    private boolean handleBackPressed() {
        // Consumes the back press only while the search popup is showing. It hides the keyboard at
        // once and schedules onBackRefresh after 200 ms. Otherwise it returns false so that the
        // title bar handles back as usual.
        if (stockPickerPopup.isPopupShowing()) {
            // 隐藏键盘
            stockPickerPopup.hideKeyboard();
            // 延迟刷新
            UiThreadDispatcher.postDelayed(this, () -> onBackRefresh(), 200L);
            // 消耗返回事件
            return true;
        }
        return false;
    }

    /**
     * 股票控件选择回调
     */
    private void onSelectResult(Object data, boolean isExternalSearch) {
        // The form is cleared before the type check. An empty-string result clears the form and
        // closes the popup without selecting anything.
        resetInputs();
        if (data instanceof StockItem) {
            applyStock((StockItem) data, isExternalSearch);
        }else if ("".equals(data)) {
            stockPickerPopup.close();
        }
    }

    /**
     * 快速选择股票变化回调
     */
    private void onSelectStockObject(Object data) {
        // Unlike onSelectResult, the form is cleared only when a StockItem arrives; any other
        // value leaves the form as it is.
        if (data instanceof StockItem) {
            resetInputs();
            applyStock((StockItem) data, true);
        }
    }

    /**
     * 股票选择结束时的回调
     */
    private void onStockCodeCleared() {
        // Clears the form only if the code text is already empty when the search finishes; a shown
        // stock is kept.
        if (TextUtils.isEmpty(stockCodeView.getText())) {
            resetInputs();
        }
    }

    /**
     * 显示提示弹窗
     */
    private void showMessage(String msg) {
        // Shows an alert with an empty title and empty button text and no click listener.
        ConfirmDialogUtil.showAlert(getContext(), "", msg, "", null);
    }

    public void initPageParam(Context context, AttributeSet attrs) {
        // Reads attribute index 0 of the Transaction styleable. The default is true, so a layout
        // without the attribute gives buy mode.
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.Transaction);
        isBuy = arr.getBoolean(0, true);
        arr.recycle();
    }

    /**
     * Returns whether the whole string matches positiveIntPattern; for example, "100" is true and
     * "0" is false.
     */
    public boolean isDigital(String str) {
        if (positiveIntPattern.matcher(str).matches()) {
            return true;
        }
        return false;
    }

    @Override
    public TitleStruct getTitleStruct() {
        return null;
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void onComponentContainerForeground() {
        // Both the UI manager and the title bar are checked before the page's back listener is
        // installed on the title bar.
        if (MiddlewareProxy.getUiManager() != null && MiddlewareProxy.getUiManager().getTitleBar() != null) {
            MiddlewareProxy.getUiManager().getTitleBar().setOnBackActionOnTopListener(mOnBackActionOnTopListener);
        }
    }

    @Override
    public void onComponentContainerBackground() {
        if (MiddlewareProxy.getUiManager() != null && MiddlewareProxy.getUiManager().getTitleBar() != null) {
            MiddlewareProxy.getUiManager().getTitleBar().removeOnBackActionOnTopListener();
        }
    }

    @Override
    public void onComponentContainerRemove() {

    }

    /**
     * 底层回传数据的回调
     */
    @Override
    public void handleCtrlDataReply(CtrlStruct dataMessage) {
        // Only a non-empty field 2127 replaces the price, so a reply without it keeps what the
        // user typed. Setting the text fires the price watcher, which recomputes the amount and
        // the steppers.
        if (dataMessage == null) {
            return;
        }

        String strBuyPrice = dataMessage.getValue(2127);
        if (!TextUtils.isEmpty(strBuyPrice)) {
            bondPriceEdit.setText(strBuyPrice);
        }
    }


    @Override
    public boolean handleTextDataReply(ResultMessage textMessage) {
        final int id = textMessage.getId();
        String title = textMessage.getCaption();
        String content = textMessage.getContent() == null ? null : textMessage.getContent().trim();

        // Ids 3016 and 3020 open a two-button dialog that is kept in confirmDialog. OK runs
        // submitConfirm, and cancel only dismisses, keeping the form filled for editing.
        if (id == 3016 || id == 3020) {
            final Resources resources = getResources();
            final String ok = resources.getString(R.string.confirm_button);
            final String cancle = resources.getString(R.string.button_cancel);
            Dialog dialog = DialogFactory.createTwoButtonDialog(getContext(), title, content, cancle, ok, false, isBuy, true);
            confirmDialog = dialog;
            Button button1 = (Button) dialog.findViewById(R.id.ok_btn);
            Button button2 = (Button) dialog.findViewById(R.id.cancel_btn);
            button1.setOnClickListener(view -> submitConfirm(dialog, view));
            button2.setOnClickListener(v -> {
                if (dialog != null) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } else {
            // Any other id shows a single-button dialog with the reply caption and content, which
            // is not stored. Closing it reloads the holdings through onConfirmDismissed.
            final Resources resources = getResources();
            final String ok = resources.getString(R.string.button_ok);
            Dialog dialog = DialogFactory.createSingleButtonDialog(getContext(), title, content, ok);
            Button confirm = (Button) dialog.findViewById(R.id.ok_btn);
            confirm.setOnClickListener(v -> {
                if (dialog != null) {
                    dialog.dismiss();
                }
            });
            dialog.setOnDismissListener(dialog1 -> onConfirmDismissed(dialog1));
            dialog.show();
        }

        // Reports every text reply as handled, whichever dialog was shown.
        return true;
    }

    @Override
    public boolean hideSoftKeyboard() {
        if (keyboardManager != null) {
            return keyboardManager.hideKeyboard();
        }
        return false;
    }

    @Override
    public void request() {
    }

    @Override
    public void onClick(View v) {
        // Every click hides the custom keyboard before the target view is checked.
        hideSoftKeyboard();
        if (v == stockCodeView) {
            // 弹窗选择股票
            String code = "";
            // Opens the picker with the current code when a stock is selected, or with ""
            // otherwise.
            if (selectedStock != null && !TextUtils.isEmpty(selectedStock.code)) {
                code = selectedStock.code;
            }
            stockPickerPopup.show(code);
        } else if (v == transactionButton) {
            // 根据当前价格和数量完成申报
            submitOrder();
        } else if (!TextUtils.isEmpty(stockCodeView.getText().toString().trim())) {
            // Only reached when the code text is non-empty, so the steppers change nothing without
            // a stock, which matches their disabled state.
            if (v == bondPriceAddView || v == bondPriceSubView) {
                stepBondPrice(v == bondPriceAddView);
            } else if (v == bondVolumeAddView || v == bondVolumeSubView) {
                stepBondVolume(v == bondVolumeAddView);
            }
        }
    }

    @Override
    public void notifySelectStock(StockItem sinfo) {
        // Called when a holdings row is chosen. It clears focus and the form, selects the stock,
        // requests its price and scrolls to the top. Unlike applyStock, it neither closes the
        // popup nor records the search.
        clearFocus();
        resetInputs();
        selectedStock = sinfo;
        requestBondPrice();
        stockCodeView.setText(selectedStock.code + " " + selectedStock.name);
        mainScrollView.smoothScrollTo(0, 0);
    }

    public void handleOnImeActionEvent(View childView) {
        // Does nothing if the views have not been bound yet.
        if (stockCodeView == null) {
            return;
        }
        // Any field other than these three leaves focus where it is.
        if (childView == shareholderCodeEdit) {
            seatCodeEdit.requestFocus();
        } else if (childView == seatCodeEdit) {
            transferCodeEdit.requestFocus();
        } else if (childView == transferCodeEdit) {
            hideSoftKeyboard();
        }
    }

    @Override
    public void onChiCangUpdate(StuffTableStruct content) {
        // Only sell mode fills the popup from holdings; in buy mode the update is ignored.
        if (isBuy) {
            return;
        }
        // A row count of zero or less returns early and leaves the popup's current list unchanged.
        final int row = content.getRow();
        if (row <= 0) {
            return;
        }
        final ArrayList<StockItem> list = new ArrayList<>();
        for (int i = 0; i < row; i++) {

            final StockItem stockInfo = new StockItem();
            // Each row reads the three fields in chiCangFieldIds. A column missing from the table
            // is skipped, and a null cell is stored as "".
            for (int id : chiCangFieldIds) {
                final String[] datas = content.getData(id);
                if (datas != null) {
                    String content2 = datas[i] == null ? "" : datas[i];
                    stockInfo.setFieldByCode(id, content2);
                }
            }
            // A row is kept only if it has both a name and a code after the fields are set; for
            // example, a row with a code but an empty name is dropped.
            if (!TextUtils.isEmpty(stockInfo.name) && !TextUtils.isEmpty(stockInfo.code)) {
                list.add(stockInfo);
            }
        }
        // Replaces the popup's stock list with the rows collected from this update.
        stockPickerPopup.setStocks(list);
    }

    /**
     * 检查价格格式
     *
     * @return price 为空 返回 0
     * price <= 0 返回 1
     * price 格式有误 返回 2
     * price 合法 返回 3
     */
    private int checkPriceFormat(String price) {
        // Examples: "12.5" matches the decimal pattern and returns 3. "0.00" matches but parses to
        // 0 and returns 1. ".5", "12." and "abc" match neither pattern and return 2. null or ""
        // returns 0.
        if (price != null && price.length() > 0) {
            Matcher notAllZeroIntegerMatcher = digitsPattern.matcher(price);
            Matcher precisionMatcher = decimalPattern.matcher(price);
            if (notAllZeroIntegerMatcher.matches() || precisionMatcher.matches()) {
                float priceF = 0;
                try {
                    // Text that passed either pattern is parsed as a float; a value at or below 0
                    // returns 1.
                    priceF = Float.parseFloat(price);
                    if (priceF <= 0) {
                        return 1;
                    }
                } catch (Exception e) {
                    Logger.logStackTrace(e);
                }
                // Reached for a positive price, and also after a parse exception has been logged.
                return 3;
            } else {
                return 2;
            }
        }
        return 0;
    }
}
