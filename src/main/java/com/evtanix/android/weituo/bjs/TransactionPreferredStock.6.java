package com.evtanix.android.weituo.bjs;

import android.annotation.SuppressLint;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.StockWDMMView;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.TitleBar;
import com.evtanix.android.weituo.component.HexinSpinnerExpandViewWeiTuo;
import com.evtanix.android.weituo.view.PriceLimitView;
import com.evtanix.android.weituo.zxqygz.WeiTuoChicangStockListZxgz;
import com.evtanix.android.weituo.zxqygz.ZxgzStockScrollView;
import com.evtanix.plat.android.R;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import unnamed.AmLog;
import unnamed.ComponentContainer2;
import unnamed.CtrlStruct;
import unnamed.DataReceiver2;
import unnamed.FrameComponent;
import unnamed.PageComponent;
import unnamed.StockItem;
import unnamed.UiThreadHelper;

/**
 * 优先股买卖交易类
 */
public class TransactionPreferredStock extends RelativeLayout implements PageComponent, DataReceiver2, View.OnClickListener,
        View.OnTouchListener, AdapterView.OnItemClickListener, StockWDMMView.WDMMChangeInterface,
        WeiTuoChicangStockListZxgz.ChicangStockListener, FrameComponent, ComponentContainer2,
        HexinSpinnerExpandViewWeiTuo.OnSpinnerItemClickListener, TitleBar.OnBackActionOnTopListener,
        StockWDMMView.DataChangeListener {
    private static final int STATE_ELEVEN = 11;
    private static final Pattern NUMBER_PATTERN = Pattern.compile("[0-9]*");
    private static final String TAG = TransactionPreferredStock.class.getSimpleName();
    /**
     * 买卖类型 true：买入； false：卖出
     */
    private boolean buyMode;
    private boolean isBlockTrading;
    private boolean codeLocked;
    private boolean isDialogShowing;
    private TextView availableLabel;
    private boolean backgrounded;
    private boolean hasRealData;
    private LinearLayout bottomLayout;
    private String stockCode;
    private String limitPrice;
    private int maxValue;
    private EditText accountInput;
    private String buyType;
    private int scrollValue;
    private EditText accountEdit;
    private String fullPriceText;
    private EditText appointmentInput;
    private String lastSelectedPrice;
    private LinearLayout accountLayout;
    private String priceText;
    private String currentValue;
    private String extraTip;
    private List<EntrustMode> entrustModeList;
    private TextView dealCountLabel;
    private int nameState;
    private int lxjjIndex;
    private String fundTypeText;
    /**
     * 当前的证券信息
     */
    private StockItem currentStock;
    private String currentText;
    private MessageHandler handler;
    private StockWDMMView wdmmView;
    private PriceLimitView priceLimitView;
    private PriceLimitView lowerLimitView;
    private AutoCompleteTextView stockCodeInput;
    /**
     * 价格输入框
     */
    private EditText priceInput;
    private EditText volumeInput;
    private TextView downLimitPrice;
    private TextView tipLabelTwo;
    private TextView accountView;
    private TextView downLimitLabel;
    private TextView colorBarView;
    private TextView tipLabelFour;
    private Button submitButton;
    private ImageView expandIcon;
    private ImageView arrowIcon;
    private TextView searchHintText;
    private ZxgzStockScrollView scrollView;
    private final String title;
    private String[] columnNames;
    private String[] defaultHints;
    private double priceTick;
    private int requestType;
    private HexinSpinnerExpandViewWeiTuo spinnerView;
    // true 时显示利息或全价，false 时显示跌停或涨停价
    private boolean bondPriceMode;
    private boolean isInitialized;
    private boolean isConfirmed;
    private boolean hasZszrOption;
    private boolean statusFlag;
    private int entrustModeIndex;

    public class LxjjSblxModel {
        public String code;
        public String altValue;
        public String name;

        /**
         * The text must hold at least three parts separated by "_", or construction throws
         * ArrayIndexOutOfBoundsException. Any further parts are ignored.
         */
        public LxjjSblxModel(String info) {
            String[] split = info.split("_");
            code = split[0];
            altValue = split[1];
            name = split[2];
        }
    }

    /**
     * These static accessors give inner and anonymous classes access to private state. The setters
     * return the value they assigned.
     */
    public static HexinSpinnerExpandViewWeiTuo setSpinnerView(TransactionPreferredStock stock,
            HexinSpinnerExpandViewWeiTuo spinnerView) {
        stock.spinnerView = spinnerView;
        return spinnerView;
    }

    public static StockItem setCurrentStock(TransactionPreferredStock stock, StockItem currentStock) {
        stock.currentStock = currentStock;
        return currentStock;
    }

    /**
     * The extra fields only count as required while bottomLayout is visible, and accountEdit also
     * needs its own layout to be visible.
     */
    private boolean isInputIncomplete() {
        return TextUtils.isEmpty(stockCodeInput.getText().toString()) ||
                TextUtils.isEmpty(priceInput.getText().toString()) ||
                TextUtils.isEmpty(volumeInput.getText().toString()) ||
                (bottomLayout.getVisibility() == View.VISIBLE &&
                        TextUtils.isEmpty(accountInput.getText().toString())) ||
                (bottomLayout.getVisibility() == View.VISIBLE &&
                        accountLayout.getVisibility() == View.VISIBLE &&
                        TextUtils.isEmpty(accountEdit.getText().toString())) ||
                (bottomLayout.getVisibility() == View.VISIBLE &&
                TextUtils.isEmpty(appointmentInput.getText().toString()));
    }

    public static ImageView getArrowIcon(TransactionPreferredStock stock) {
        return stock.arrowIcon;
    }

    public static String getPriceText(TransactionPreferredStock stock) {
        return stock.priceText;
    }

    /**
     * Buy mode checks the model's altValue, sell mode checks its name. lxjjIndex must be a valid
     * index into the list while the label is visible.
     */
    private boolean isShijiaShown() {
        if (isLxjjLabelVisible()) {
            LxjjSblxModel model = getLxjjSblxModelList().get(lxjjIndex);
            String shijia = getResources().getString(R.string.zr_show_shijia);
            if (buyMode) {

                return model.altValue.contains(shijia);
            }
            return model.name.contains(shijia);
        }
        return false;
    }

    private void setAddAndSubButtonText(String price) {
        if (requestType == 10000) {
            // The step is 10 to the power of minus the number of decimals, for example "12.345"
            // gives 0.001. This only applies when requestType is 10000.
            String temp = price.substring(price.indexOf(".") + 1);
            int length = temp.length();
            double data = 1;
            for (int i = 0; i < length; i++) {
                data = data / 10;
            }

            priceTick = data;
            updateStepperBackgrounds();
        }
    }

    /**
     * 设置界面上的数据
     * 
     * @param ctrlStruct
     */
    @SuppressLint("SetTextI18n")
    private void setCtrlStruct(CtrlStruct ctrlStruct) {

        // Returning from the background with real data already shown skips this whole update once
        // and only clears the flag, so the data on screen is kept.
        if (backgrounded && hasRealData) {
            backgrounded = false;
        } else {

            if (null == ctrlStruct)
                return;
            stockCode = ctrlStruct.getCtrlContent(2103); // 股票代码

            if (stockCode != null) {
                // Server values come as "label\nvalue". Only the part after the first newline is
                // kept, and a value without a newline is used as it stands.
                String[] s = stockCode.split("\n");
                if (s.length > 1) {
                    stockCode = s[1];
                }

                if (searchHintText != null) {
                    searchHintText.setVisibility(View.VISIBLE);
                    searchHintText.setText(stockCode);
                    String stockName = ctrlStruct.getCtrlContent(45337);

                    if (!TextUtils.isEmpty(stockName)) {
                        String[] split = stockName.split("\n");
                        if (split.length > 1) {
                            stockName = split[1];
                        }
                        if (!TextUtils.isEmpty(stockCode) && !TextUtils.isEmpty(stockName) && !stockName.contains("\n")) {
                            dealCountLabel.setText(stockName);
                        }
                    }

                }

            }
            int curCodeType = 3;
            if (null != stockCodeInput) {
                String codeText = stockCodeInput.getText().toString();
                curCodeType = getCodeCategory(codeText);
            }
            limitPrice = ctrlStruct.getCtrlContent(36617); // 跌停价

            if (limitPrice != null) {
                String[] s = limitPrice.split("\n");
                if (s.length > 1) {
                    limitPrice = formatPrice(s[1], curCodeType);
                }
                if (downLimitPrice != null) {
                    // bondPriceMode is overwritten by every limit or price field that is present,
                    // so the last non-null one among 36617, 36657, 36616 and 36656 decides the
                    // final mode. Keep this order when adding fields.
                    bondPriceMode = false;
                    int color = ThemeManager.getColor(getContext(), R.color.new_green);
                    downLimitLabel.setText("\u8dcc\u505c");
                    downLimitLabel.setVisibility(View.VISIBLE);
                    downLimitPrice.setText(limitPrice);
                    downLimitPrice.setTextColor(color);
                }
            }
            // When present, this value takes over the same label and text view as the down-limit
            // price and switches bondPriceMode to true, replacing what 36617 set.
            buyType = ctrlStruct.getCtrlContent(36657);
            if (buyType != null) {

                String[] s = buyType.split("\n");
                if (s.length > 1) {
                    buyType = s[1];
                }
                if (downLimitPrice != null) {
                    bondPriceMode = true;
                    int color = ThemeManager.getColor(getContext(), R.color.new_red);
                    downLimitPrice.setTextColor(color);
                    downLimitLabel.setText("\u5229\u606f");
                    downLimitLabel.setVisibility(View.VISIBLE);
                    downLimitPrice.setText(buyType);
                }
            }
            lastSelectedPrice = ctrlStruct.getCtrlContent(36616); // 涨停价

            if (lastSelectedPrice != null) {
                String[] s = lastSelectedPrice.split("\n");
                if (s.length > 1) {
                    lastSelectedPrice = formatPrice(s[1], curCodeType);
                }
                if (tipLabelTwo != null) {
                    int color = ThemeManager.getColor(getContext(), R.color.new_red);
                    bondPriceMode = false;
                    tipLabelFour.setText("\u6da8\u505c");
                    tipLabelFour.setVisibility(View.VISIBLE);
                    tipLabelTwo.setText(lastSelectedPrice);
                    tipLabelTwo.setTextColor(color);
                }
            }

            // Both limit views get the up-limit and down-limit prices after both have been parsed.
            // A missing field passes null.
            if (priceLimitView != null) {
                priceLimitView.setLimit(lastSelectedPrice, limitPrice);
            }
            if (lowerLimitView != null) {
                lowerLimitView.setLimit(lastSelectedPrice, limitPrice);
            }

            // When present, this value takes over the view used by the up-limit price above and
            // leaves bondPriceMode true.
            fullPriceText = ctrlStruct.getCtrlContent(36656); // 全价


            if (fullPriceText != null) {

                String[] s = fullPriceText.split("\n");
                if (s.length > 1) {
                    fullPriceText = s[1];
                }

                if (tipLabelTwo != null) {
                    int color = ThemeManager.getColor(getContext(), R.color.new_red);
                    bondPriceMode = true;
                    tipLabelFour.setText("\u5168\u4ef7");
                    tipLabelFour.setVisibility(View.VISIBLE);
                    tipLabelTwo.setText(fullPriceText);
                    tipLabelTwo.setTextColor(color);
                }
            }
            if (!buyMode) {// 卖出

                priceText = ctrlStruct.getCtrlContent(36620); // 可卖数量
                if (priceText != null) {
                    // The available volume can come in three forms. Three or more parts with the
                    // first two empty puts the volume in the third part. Three or more parts
                    // otherwise hold the volume and then the unit. Two parts hold only the volume.
                    // One part falls back to "0".
                    String[] temp = priceText.split("\n");
                    if (temp.length > 1) {
                        if (temp.length > 2) {
                            if (TextUtils.isEmpty(temp[0]) && TextUtils.isEmpty(temp[1])) {
                                priceText = temp[2];
                                currentValue = "\u80a1";
                            } else {
                                priceText = temp[1];
                                currentValue = temp[2];
                            }
                        } else {
                            priceText = temp[1];
                            currentValue = "\u80a1";

                        }

                    } else {
                        priceText = "0";
                        currentValue = "\u80a1";

                    }
                    if (availableLabel != null) {
                        // When nameState is 0, the unit is always replaced here, whatever the
                        // server sent. This only applies while availableLabel exists.
                        if (nameState == 0) {
                            currentValue = "\u4efd";
                        }
                    }
                    if (handler != null) {

                        // Message 12 carries the volume text to the handler. A sell leaves arg1 at
                        // 0.
                        Message msg = handler.obtainMessage(12, priceText);
                        handler.sendMessage(msg);
                    }
                }

            } else {
                priceText = ctrlStruct.getCtrlContent(36614); // 可买数量
                if (priceText != null) {
                    // Unlike the sell branch, a single-part value keeps the raw text as the volume
                    // instead of resetting it to "0".
                    String[] temp = priceText.split("\n");
                    if (temp.length > 2) {
                        if (TextUtils.isEmpty(temp[0]) && TextUtils.isEmpty(temp[1])) {
                            priceText = temp[2];
                            currentValue = "\u80a1";
                        } else {
                            priceText = temp[1];
                            currentValue = temp[2];
                        }
                    } else {
                        if (temp.length > 1) {
                            priceText = temp[1];
                        }
                        currentValue = "\u80a1";
                    }
                    if (handler != null) {
                        Message msg = handler.obtainMessage(12, priceText);
                        // arg1 = 1 marks this message as the buy-side volume, as opposed to the
                        // sell message above.
                        msg.arg1 = 1;
                        handler.sendMessage(msg);
                    }
                }
            }

            String zszr = ctrlStruct.getCtrlContent(35335);
            // An empty value or "fyxg" turns the option off. Any other value turns it on. This
            // flag later picks which hint array setSbValue and setSbValueNew load.
            if (TextUtils.isEmpty(zszr) || "fyxg".equals(zszr)) {
                // 为空，或者为fyxg不支持此功能
                hasZszrOption = false;
            } else {
                // 支持
                hasZszrOption = true;
            }

            extraTip = ctrlStruct.getCtrlContent(35541);
            if (extraTip != null) {
                extraTip = extraTip.replace("\n", "");
                if (wdmmView != null) {
                    if (isBlockTrading) {
                        wdmmView.reNotifyStockWDMMDataChangeListenerList();
                    }
                }
            }

            // This block is skipped on the first update after construction, because codeLocked is
            // only set to true further down.
            if (codeLocked) {
                fundTypeText = ctrlStruct.getCtrlContent(35329);
                if (fundTypeText != null) {
                    fundTypeText = fundTypeText.replace("\n", "");
                }

                currentText = ctrlStruct.getCtrlContent(35540);
                if (currentText != null) {
                    currentText = currentText.replace("\n", "");
                }

                // With this feature on, a missing 35540 value falls back to "C" when the fund type
                // matches the configured text. The status view is then refreshed through the
                // new-style handler on the UI thread.
                if (getResources().getBoolean(R.bool.zxqygz_support_guzhuanxingui)) {
                    if (currentText == null) {
                        if (getResources().getString(R.string.gz_gpjj_jhjjzr).equals(fundTypeText)) {
                            currentText = "C";
                        }
                    }
                    if (currentText != null) {
                        if (wdmmView != null) {
                            wdmmView.reNotifyStockWDMMDataChangeListenerList();
                        }
                        UiThreadHelper.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                if (getStatusView(TransactionPreferredStock.this) != null) {
                                    getStatusView(TransactionPreferredStock.this).setText(getSbValue(TransactionPreferredStock.this));
                                    applySbValueNew(TransactionPreferredStock.this, getMarketType(TransactionPreferredStock.this));
                                }

                            }
                        });
                    }
                } else if (fundTypeText != null) {
                    if (wdmmView != null) {
                        wdmmView.reNotifyStockWDMMDataChangeListenerList();
                    }
                    post(new Runnable() {

                        @Override
                        public void run() {
                            if (getStatusView(TransactionPreferredStock.this) != null) {
                                getStatusView(TransactionPreferredStock.this).setText(getSbValue(TransactionPreferredStock.this));
                                applySbValue(TransactionPreferredStock.this, getSbValue(TransactionPreferredStock.this));
                            }

                        }
                    });
                }

                String sjcl = ctrlStruct.getCtrlContent(35537);
                AmLog.logDebug(TAG, "sjcl: " + sjcl);
                // A non-empty list switches the view to the coloured label and selects the first
                // entry. If parsing leaves entrustModeList null, the label is hidden.
                if (!TextUtils.isEmpty(sjcl)) {
                    parseSpecialList(sjcl.replace("\n", ""));
                    if (entrustModeList != null) {
                        expandIcon.setVisibility(View.GONE);
                        colorBarView.setVisibility(View.VISIBLE);
                        entrustModeIndex = 0;
                        selectLxjjItem(0);
                    } else {
                        colorBarView.setVisibility(View.GONE);
                    }
                } else {
                    colorBarView.setVisibility(View.GONE);
                }
            }

            // Set only after the block above has been skipped once, so later updates with the same
            // control data do parse it.
            codeLocked = true;

            String validGzcg = ctrlStruct.getCtrlContent(35336);
            if (validGzcg != null) {
                if ("".equals(validGzcg)) {

                } else {

                }

            }

            // The info dialog is shown at most once for each time isInitialized is set.
            if (isInitialized) {
                String info = ctrlStruct.getCtrlContent(35337);
                showInfoDialog(info);
                isInitialized = false;
            }

            String price = ctrlStruct.getCtrlContent(2127);
            if (price != null) {
                String[] tp = price.split("\n");
                if (tp.length > 1) {
                    price = formatPrice(tp[1], curCodeType);
                    // When nameState is 0, the price is cut to two decimals, for example "12.3456"
                    // becomes "12.34". This needs a dot followed by at least two digits.
                    if (nameState == 0) {
                        price = price.substring(0, price.indexOf(".") + 3);
                    }
                    if (priceInput != null) {
                        // The flag is set before setText so that code reacting to the text change
                        // can tell this change came from the server.
                        isDialogShowing = true;
                        priceInput.setText(price);
                    }
                }
                // The step size always follows the price text on screen, whether the server sent a
                // new price or the current input is reused.
                setAddAndSubButtonText(price);
            } else {
                setAddAndSubButtonText(priceInput.getText().toString());
            }

            String zqgl = ctrlStruct.getCtrlContent(45338);
            if (!TextUtils.isEmpty(zqgl)) {
                zqgl = zqgl.replace("\n", "");
                if (zqgl.length() > 0) {
                    accountView.setText(zqgl);
                    if (accountView.getVisibility() == View.GONE) {
                        accountView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (accountView.getVisibility() == View.VISIBLE) {
                        accountView.setVisibility(View.GONE);
                    }
                }
            }

            String minStockBuyVolume = ctrlStruct.getCtrlContent(35538);
            AmLog.logDebug(TAG, "minStockBuyVolume: " + minStockBuyVolume);
            if (!TextUtils.isEmpty(minStockBuyVolume)) {
                minStockBuyVolume = minStockBuyVolume.replace("\n", "");
                try {
                    // A value that is missing or not an integer resets to 0, so the previous
                    // stock's limit never carries over.
                    maxValue = Integer.parseInt(minStockBuyVolume);
                } catch (NumberFormatException e) {
                    maxValue = 0;
                }
            } else {
                maxValue = 0;
            }
            String stockVolumeBuyUnit = ctrlStruct.getCtrlContent(35539);
            AmLog.logDebug(TAG, "stockVolumeBuyUnit: " + stockVolumeBuyUnit);
            if (!TextUtils.isEmpty(stockVolumeBuyUnit)) {
                stockVolumeBuyUnit = stockVolumeBuyUnit.replace("\n", "");
                try {
                    // Parsed the same way as above. 0 means no unit was given.
                    scrollValue = Integer.parseInt(stockVolumeBuyUnit);
                } catch (NumberFormatException e) {
                    scrollValue = 0;
                }
            } else {
                scrollValue = 0;
            }
        }

    }

    /**
     * 申报类别
     * 
     * @param value
     */
    private void setSbValue(String value) {
        // Index 0 of the value array selects the hint arrays with xyzr in their names. Every other
        // matching index selects the zszr arrays, and hasZszrOption picks which zszr variant.
        String[] sbValueStrings = getResources().getStringArray(R.array.zxqygz_zrfs_value);
        for (int i = 0; i < sbValueStrings.length; i++) {
            if (sbValueStrings[i].equals(value)) {
                if (buyMode) {
                    if (i == 0) {
                        defaultHints = getResources().getStringArray(R.array.zxqygz_buy_xyzr);
                    } else {
                        if (hasZszrOption) {
                            defaultHints = getResources().getStringArray(R.array.zxqygz_buy_zszr);
                        } else {
                            defaultHints = getResources().getStringArray(R.array.zxqygz_buy_zszr_not_yxg);
                        }
                    }
                } else {
                    if (i == 0) {
                        defaultHints = getResources().getStringArray(R.array.zxqygz_sale_xyzr);
                    } else {
                        if (hasZszrOption) {
                            defaultHints = getResources().getStringArray(R.array.zxqygz_sale_zszr);
                        } else {
                            defaultHints = getResources().getStringArray(R.array.zxqygz_sale_zszr_not_yxg);
                        }
                    }
                }
                // isConfirmed suppresses the spinner reset only once. It is cleared after every
                // match.
                if (!isConfirmed) {
                    updateSpinnerText(defaultHints, 0);
                }
                isConfirmed = false;
            }
        }
    }

    /**
     * 申报类别
     * 
     * @param value
     */
    private void setSbValueNew(String value) {
        // The single-space default stays in defaultHints when the value is not T, M or C, and the
        // spinner is then left untouched.
        defaultHints = new String[] {
            " "
        };

        boolean validValue = false;

        // Block trading ignores the value and always resets the spinner, even when isConfirmed is
        // set.
        if (isBlockTrading) {
            if (buyMode) {
                defaultHints = getResources().getStringArray(R.array.zxqygz_buy_block_trading);
            } else {
                defaultHints = getResources().getStringArray(R.array.zxqygz_sale_block_trading);
            }

            updateSpinnerText(defaultHints, 0);
            return;
        }

        if (buyMode) {
            if ("T".equals(value)) {
                defaultHints = getResources().getStringArray(R.array.zxqygz_buy_xyzr);
                validValue = true;
            } else if ("M".equals(value) || "C".equals(value)) {
                if (hasZszrOption) {
                    defaultHints = getResources().getStringArray(R.array.zxqygz_buy_zszr);
                } else {
                    defaultHints = getResources().getStringArray(R.array.zxqygz_buy_zszr_not_yxg);
                }
                validValue = true;
            }
        } else {
            if ("T".equals(value)) {
                defaultHints = getResources().getStringArray(R.array.zxqygz_sale_xyzr);
                validValue = true;
            } else if ("M".equals(value) || "C".equals(value)) {
                if (hasZszrOption) {
                    defaultHints = getResources().getStringArray(R.array.zxqygz_sale_zszr);
                } else {
                    defaultHints = getResources().getStringArray(R.array.zxqygz_sale_zszr_not_yxg);
                }
                validValue = true;
            }
        }
        if (validValue) {
            if (!isConfirmed) {
                updateSpinnerText(defaultHints, 0);
            }
            isConfirmed = false;
        }

    }

    /**
     * Puts the cursor at the end of the text. A null view or text does nothing.
     */
    private void setSelection(EditText edit) {
        if (edit == null) {
            return;
        }
        Editable text = edit.getText();
        if (text == null) {
            return;
        }
        String textString = text.toString();
        if (textString == null) {
            return;
        }
        Selection.setSelection(text, textString.length());
    }

    public static EditText getAccountInput(TransactionPreferredStock stock) {
        return stock.accountInput;
    }

    public static String setPriceText(TransactionPreferredStock stock, String priceText) {
        stock.priceText = priceText;
        return priceText;
    }

    private boolean isLxjjLabelVisible() {
        return colorBarView.getVisibility() == View.VISIBLE;
    }

    public static EditText getAccountEdit(TransactionPreferredStock stock) {
        return stock.accountEdit;
    }

    public static boolean checkShijiaShown(TransactionPreferredStock stock) {
        return stock.isShijiaShown();
    }

    /**
     * Uses the same buy and sell field rule as isShijiaShown.
     */
    private boolean isXianjiaOptionShown() {
        if (isLxjjLabelVisible()) {
            LxjjSblxModel model = getLxjjSblxModelList().get(lxjjIndex);
            String xianjia = getResources().getString(R.string.zr_show_xianjia);
            if (buyMode) {

                return model.altValue.contains(xianjia);
            }
            return model.name.contains(xianjia);
        }
        return false;
    }

    public static EditText getAppointmentInput(TransactionPreferredStock stock) {
        return stock.appointmentInput;
    }

    public static int getNameState(TransactionPreferredStock stock) {
        return stock.nameState;
    }

    private boolean isEmptyText(String text) {
        // Treats null the same as an empty string.
        return "".equals(text) || text == null;
    }

    public static Button getSubmitButton(TransactionPreferredStock stock) {
        return stock.submitButton;
    }

    public static MessageHandler getMessageHandler(TransactionPreferredStock stock) {
        return stock.handler;
    }

    /**
     * Returns 0 for empty input, or in bond mode for text that is not a number. Returns 1 for a
     * zero price, 2 for a malformed price, and 3 for a valid one. In bond mode zero is accepted.
     */
    private int validatePriceInput(String price) {
        if (price != null && price.length() > 0) {
            // Accepts "12" or "12.5". Text like "12." or ".5" matches neither pattern.
            Pattern pattern = Pattern.compile("[0-9]\\d*\\.\\d+");
            Matcher matcher = NUMBER_PATTERN.matcher(price);
            Matcher matcherTwo = pattern.matcher(price);
            if (!bondPriceMode) {
                if (!matcher.matches() && !matcherTwo.matches()) {
                    return 2;
                }
                try {
                    if (Double.parseDouble(price) == 0.0) {
                        return 1;
                    }
                } catch (Exception e) {
                }
                return 3;
            }
            if (matcher.matches() || matcherTwo.matches()) {
                return 3;
            }
        }
        return 0;
    }

    public static ZxgzStockScrollView getScrollView(TransactionPreferredStock stock) {
        return stock.scrollView;
    }

    public static boolean getDialogShowing(TransactionPreferredStock stock) {
        return stock.isDialogShowing;
    }

    /**
     * 确认优先股一级市场买入新股的证券代码是否合法
     * 
     * @param fundType
     * @param stockCode
     * @return
     */
    @Deprecated
    private boolean isFundInterestType(String fundType, String stockCode) {
        if (TextUtils.isEmpty(fundType))
            return false;
        // Matches by substring against either configured text, so a longer type name that contains
        // one of them also qualifies.
        if (fundType.contains(getResources().getString(R.string.gz_gpjj_jjzr)) ||
                fundType.contains(getResources().getString(R.string.gz_gpjj_jhjj))) {
            if (isValidStockCode(stockCode)) {
                return true;
            }
        }
        return false;
    }

    public static boolean getStatusFlag(TransactionPreferredStock stock) {
        return stock.statusFlag;
    }

    public static boolean setDialogShowing(TransactionPreferredStock stock, boolean showing) {
        stock.isDialogShowing = showing;
        return showing;
    }

    /**
     * 确认优先股一级市场买入新股的证券代码是否合法
     * 
     * @param fundType
     * @param stockCode
     * @return
     */
    private boolean isBondTypeMatch(String fundType, String stockCode) {
        if (TextUtils.isEmpty(fundType))
            return false;
        // Only fund types "C" and "B" qualify, and the code must also pass isValidStockCode.
        if ("C".equals(fundType) || "B".equals(fundType)) {
            if (isValidStockCode(stockCode)) {
                return true;
            }
        }
        return false;
    }

    public static void doRefreshPage(TransactionPreferredStock stock) {
        stock.refreshPage();
    }

    public static String[] getColumnNames(TransactionPreferredStock stock) {
        return stock.columnNames;
    }

    private boolean isSixDigitCode(String code) {
        // Checks only the length, not whether the characters are digits.
        return code != null && code.length() == 6;
    }
}
