package com.evtanix.android.weituo.zxqygz;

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
import com.evtanix.plat.android.R;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import unnamed.AmLog;
import unnamed.ComponentContainer2;
import unnamed.CtrlStruct;
import unnamed.FrameComponent;
import unnamed.MessageReceiver;
import unnamed.PageComponent;
import unnamed.StockItem;
import unnamed.UiThreadHelper;

/**
 * Trading page for a single security: combines the code, price and volume inputs with the quote
 * panel, and fills its limits, amounts and transfer modes from the CtrlStruct replies it receives.
 */
public class TransactionZxgzStock extends RelativeLayout implements PageComponent, MessageReceiver,
        View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener, StockWDMMView.SelectListener,
        WeiTuoChicangStockListZxgz.OnStockItemSelectListener, FrameComponent, ComponentContainer2,
        HexinSpinnerExpandViewWeiTuo.OnSpinnerItemClickListener, TitleBar.OnBackActionOnTopListener,
        StockWDMMView.DataChangeListener {

    private static final int PRICE_SCALE = 2;

    private static final Pattern DIGITS_PATTERN = Pattern.compile("[0-9]*");

    private static final String TAG = TransactionZxgzStock.class.getSimpleName();

    private boolean blockTrading;
    private boolean ctrlStructReceived;
    private boolean priceSetByServer;
    private TextView unitLabelView;
    private boolean skipNextCtrlStruct;
    private boolean skipCtrlStructEnabled;
    private String stockName;
    private LinearLayout extraInputLayout;
    private String downLimitPrice; // 跌停价
    private int minStockBuyVolume;
    private String interest; // 利息
    private int stockVolumeBuyUnit;
    private String fullPrice; // 全价
    private String upLimitPrice; // 涨停价
    private EditText firstExtraInput;
    private String availableAmount;
    private EditText secondExtraInput;
    private String availableUnit; // 股/份
    private EditText thirdExtraInput;
    private LinearLayout secondExtraInputLayout;
    private String stockCategory;
    private List<ChicangStockItem> shijiaStockItems;
    public int mDecimalMode;
    private int currentLxjjSblxIndex;
    private StockItem stockItem;
    private TextView stockInfoView;
    private String transferMethod;
    private String transferMethodCode;
    private PriceLimitView priceLimitView;
    private PriceLimitView secondPriceLimitView;
    private MessageHandler messageHandler;
    private View overlayView;
    private StockWDMMView stockWDMMView;
    private AutoCompleteTextView stockCodeInput;
    private EditText priceInput;
    private TextView tipsView;
    private EditText volumeInput;
    private TextView lxjjSblxView;
    private TextView leftPriceView;
    private TextView rightPriceView;
    private TextView leftPriceLabel;
    private TextView rightPriceLabel;
    private Button confirmButton;
    private ImageView arrowImage;
    private TextView stockNameView;
    private ZxgzStockScrollView scrollView;
    private boolean isBuyPage;
    private final int[] extendIds = getResources().getIntArray(R.array.stock_transfer_extend_ids);
    private String[] spinnerItems = {" "};
    private String[] zrfsItems = {" "};
    private double priceStep = 0.01;  //加减按钮增减幅度
    private int marketType = -1;
    private HexinSpinnerExpandViewWeiTuo spinnerExpandView = null;
    private boolean showingBondPrice = false;
    private boolean showSystemInfoPending = false;
    private boolean isOrderPending = false;
    private boolean isYxg = false;
    private boolean lockInput = false;
    private int lxjjSblxSelection = 0;

    /**
     * One selectable quote type, built from a "code_buyText_saleText" string. Fewer than three
     * underscore-separated parts throws ArrayIndexOutOfBoundsException, so every entry must carry
     * all three.
     */
    public class LxjjSblxModel {
        public String code;
        public String buyText;
        public String saleText;

        public LxjjSblxModel(String text) {
            String[] parts = text.split("_");
            code = parts[0];
            buyText = parts[1];
            saleText = parts[2];
        }
    }

    /**
     * Static accessors like this one let the anonymous Runnables and helper classes reach private
     * state without widening its visibility.
     */
    public static View getOverlayView(TransactionZxgzStock stock) {
        return stock.overlayView;
    }

    public static StockItem setStockItem(TransactionZxgzStock stock, StockItem item) {
        stock.stockItem = item;
        return item;
    }

    /**
     * && binds tighter than ||, so each extra input only counts as missing while extraInputLayout
     * is visible. The second one also needs its own row to be visible.
     */
    private boolean hasEmptyInput() {
        return TextUtils.isEmpty(stockCodeInput.getText().toString()) || TextUtils.isEmpty(priceInput.getText().toString())
                || TextUtils.isEmpty(volumeInput.getText().toString())
                || extraInputLayout.getVisibility() == View.VISIBLE && TextUtils.isEmpty(firstExtraInput.getText().toString())
                || extraInputLayout.getVisibility() == View.VISIBLE && secondExtraInputLayout.getVisibility() == View.VISIBLE
                        && TextUtils.isEmpty(secondExtraInput.getText().toString())
                || extraInputLayout.getVisibility() == View.VISIBLE && TextUtils.isEmpty(thirdExtraInput.getText().toString());
    }

    public static HexinSpinnerExpandViewWeiTuo getSpinnerExpandView(TransactionZxgzStock stock) {
        return stock.spinnerExpandView;
    }

    public static String getAvailableAmount(TransactionZxgzStock stock) {
        return stock.availableAmount;
    }

    /**
     * Only meaningful while the quote-type row is shown. currentLxjjSblxIndex must then be a valid
     * index into getLxjjSblxModelList(). The buy or sale text is checked, depending on the page
     * side.
     */
    private boolean isShijiaSelected() {
        if (isLxjjSblxVisible()) {
            LxjjSblxModel model = getLxjjSblxModelList().get(currentLxjjSblxIndex);
            String shijia = getResources().getString(R.string.zr_show_shijia);
            if (isBuyPage) {
                return model.buyText.contains(shijia);
            }
            return model.saleText.contains(shijia);
        }
        return false;
    }

    public static HexinSpinnerExpandViewWeiTuo setSpinnerExpandView(TransactionZxgzStock stock,
            HexinSpinnerExpandViewWeiTuo view) {
        stock.spinnerExpandView = view;
        return view;
    }

    public static String setAvailableAmount(TransactionZxgzStock stock, String amount) {
        stock.availableAmount = amount;
        return amount;
    }

    private boolean isLxjjSblxVisible() {
        return lxjjSblxView.getVisibility() == View.VISIBLE;
    }

    public static EditText getFirstExtraInput(TransactionZxgzStock stock) {
        return stock.firstExtraInput;
    }

    public static int getDecimalMode(TransactionZxgzStock stock) {
        return stock.mDecimalMode;
    }

    /**
     * Same rule as isShijiaSelected, matched against the limit-price label instead.
     */
    private boolean isXianjiaSelected() {
        if (isLxjjSblxVisible()) {
            LxjjSblxModel model = getLxjjSblxModelList().get(currentLxjjSblxIndex);
            String xianjia = getResources().getString(R.string.zr_show_xianjia);
            if (isBuyPage) {
                return model.buyText.contains(xianjia);
            }
            return model.saleText.contains(xianjia);
        }
        return false;
    }

    /**
     * Only market type 10000 derives the step from the quote. The step is one unit in the last
     * decimal place of the quote, so "1.234" gives 0.001. With no dot, indexOf returns -1 and the
     * whole string is counted, so "12" gives 0.01.
     */
    private void setAddAndSubButtonText(String initialBuyPrice) {
        if (marketType == 10000) {
            int decimals = initialBuyPrice.substring(initialBuyPrice.indexOf(".") + 1).length();
            double step = 1.0;
            for (int i = 0; i < decimals; i++) {
                step = step / 10;
            }
            priceStep = step;    //修改加减幅度
            updateAddSubButtons();
        }
    }

    /**
     * Each CtrlStruct field is read as "x\ny", and the part after the first newline is the shown
     * value. A field without a newline is kept as received.
     */
    @SuppressLint("SetTextI18n")
    private void setCtrlStruct(CtrlStruct struct) {
        // One-shot skip: the flag is cleared here, so only the next struct is ignored, and only
        // while skipping is enabled.
        if (skipNextCtrlStruct && skipCtrlStructEnabled) {
            skipNextCtrlStruct = false;
            return;
        }

        if (struct == null)
            return;

        String nameValue = struct.getCtrlContent(2103);
        stockName = nameValue;
        if (nameValue != null) {
            String[] parts = nameValue.split("\n");
            if (parts.length > 1) {
                stockName = parts[1];
            }
            if (stockNameView != null) {
                stockNameView.setVisibility(View.VISIBLE);
                stockNameView.setText(stockName);
                String stockInfo = struct.getCtrlContent(45337);
                if (!TextUtils.isEmpty(stockInfo)) {
                    String[] infoParts = stockInfo.split("\n");
                    if (infoParts.length > 1) {
                        stockInfo = infoParts[1];
                    }

                    if (!TextUtils.isEmpty(stockName) && !TextUtils.isEmpty(stockInfo) && !stockInfo.contains("\n")) {
                        stockInfoView.setText(stockInfo);
                    }
                }
            }
        }

        // 3 is the prefix type used for price formatting when the code input does not exist yet.
        int prefixType = 3;
        if (stockCodeInput != null) {
            prefixType = getPrefixType(stockCodeInput.getText().toString());
        }

        String downLimitValue = struct.getCtrlContent(36617);//跌停价
        downLimitPrice = downLimitValue;
        if (downLimitValue != null) {
            String[] parts = downLimitValue.split("\n");
            if (parts.length > 1) {
                downLimitPrice = formatPrice(parts[1], prefixType);
            }
            if (leftPriceView != null) {
                showingBondPrice = false;
                int color = ThemeManager.getColor(getContext(), R.color.new_green);
                leftPriceLabel.setText("跌停");
                leftPriceLabel.setVisibility(View.VISIBLE);
                leftPriceView.setText(downLimitPrice);
                leftPriceView.setTextColor(color);
            }
        }

        // Runs after the limit-down block, so when interest is present it overwrites the left slot
        // and leaves showingBondPrice true. checkPriceInput reads that flag.
        String interestValue = struct.getCtrlContent(36657);//利息
        interest = interestValue;
        if (interestValue != null) {
            String[] parts = interestValue.split("\n");
            if (parts.length > 1) {
                interest = parts[1];
            }
            if (leftPriceView != null) {
                showingBondPrice = true;
                int color = ThemeManager.getColor(getContext(), R.color.new_red);
                leftPriceView.setTextColor(color);
                leftPriceLabel.setText("利息");
                leftPriceLabel.setVisibility(View.VISIBLE);
                leftPriceView.setText(interest);
            }
        }

        String upLimitValue = struct.getCtrlContent(36616);//涨停价
        upLimitPrice = upLimitValue;
        if (upLimitValue != null) {
            String[] parts = upLimitValue.split("\n");
            if (parts.length > 1) {
                upLimitPrice = formatPrice(parts[1], prefixType);
            }
            if (rightPriceView != null) {
                int color = ThemeManager.getColor(getContext(), R.color.new_red);
                showingBondPrice = false;
                rightPriceLabel.setText("涨停");
                rightPriceLabel.setVisibility(View.VISIBLE);
                rightPriceView.setText(upLimitPrice);
                rightPriceView.setTextColor(color);
            }
        }

        // The limits stored here are the formatted second parts, or the raw value when it has no
        // newline, or null when the field is absent.
        if (priceLimitView != null) {
            priceLimitView.setLimit(upLimitPrice, downLimitPrice);
        }
        if (secondPriceLimitView != null) {
            secondPriceLimitView.setLimit(upLimitPrice, downLimitPrice);
        }

        // Like interest on the left, full price runs after the limit-up block, so it wins the
        // right slot and sets showingBondPrice.
        String fullPriceValue = struct.getCtrlContent(36656);//全价
        fullPrice = fullPriceValue;
        if (fullPriceValue != null) {
            String[] parts = fullPriceValue.split("\n");
            if (parts.length > 1) {
                fullPrice = parts[1];
            }
            if (rightPriceView != null) {
                int color = ThemeManager.getColor(getContext(), R.color.new_red);
                showingBondPrice = true;
                rightPriceLabel.setText("全价");
                rightPriceLabel.setVisibility(View.VISIBLE);
                rightPriceView.setText(fullPrice);
                rightPriceView.setTextColor(color);
            }
        }

        //根据买卖类型设置可用或可卖/可买数量
        if (!isBuyPage) {
            // Sale side: one part gives 0 in shares. Two parts give the second part in shares.
            // Three or more give part 1 with its unit in part 2, unless parts 0 and 1 are both
            // empty, then part 2 in shares.
            String amountValue = struct.getCtrlContent(36620);
            availableAmount = amountValue;
            if (amountValue != null) {
                String[] parts = amountValue.split("\n");
                if (parts.length > 1) {
                    if (parts.length > 2) {
                        if (!TextUtils.isEmpty(parts[0]) || !TextUtils.isEmpty(parts[1])) {
                            availableAmount = parts[1];
                            availableUnit = parts[2];
                        } else {
                            availableAmount = parts[2];
                            availableUnit = "股";
                        }
                    } else {
                        availableAmount = parts[1];
                        availableUnit = "股";
                    }
                } else {
                    availableAmount = "0";
                    availableUnit = "股";
                }
                // With decimal mode 0 and a unit label shown, the unit is always shown as units
                // (份), whatever the reply said.
                if (unitLabelView != null && mDecimalMode == 0) {
                    availableUnit = "份";
                }
                if (messageHandler != null) {
                    Message message = messageHandler.obtainMessage(12, availableAmount);
                    messageHandler.sendMessage(message);
                }
            }
        } else {
            // Buy side parses the same layout as the sale side, except a value without a newline
            // is kept as the amount. Here arg1 = 1 marks the message as a buy-side amount.
            String amountValue = struct.getCtrlContent(36614);
            availableAmount = amountValue;
            if (amountValue != null) {
                String[] parts = amountValue.split("\n");
                if (parts.length > 2) {
                    if (!TextUtils.isEmpty(parts[0]) || !TextUtils.isEmpty(parts[1])) {
                        availableAmount = parts[1];
                        availableUnit = parts[2];
                    } else {
                        availableAmount = parts[2];
                        availableUnit = "股";
                    }
                } else if (parts.length > 1) {
                    availableAmount = parts[1];
                    availableUnit = "股";
                } else {
                    availableUnit = "股";
                }
                if (messageHandler != null) {
                    Message message = messageHandler.obtainMessage(12, availableAmount);
                    message.arg1 = 1;
                    messageHandler.sendMessage(message);
                }
            }
        }

        // Any non-empty flag other than "fyxg" counts as yxg. That choice picks which
        // transfer-mode arrays setSbValue and setSbValueNew load.
        String yxgFlag = struct.getCtrlContent(35335);
        if (!TextUtils.isEmpty(yxgFlag) && !"fyxg".equals(yxgFlag)) {
            isYxg = true;
        } else {
            isYxg = false;
        }

        String categoryValue = struct.getCtrlContent(35541);
        stockCategory = categoryValue;
        if (categoryValue != null) {
            stockCategory = categoryValue.replace("\n", "");
            if (stockWDMMView != null && blockTrading) {
                stockWDMMView.reNotifyStockWDMMDataChangeListenerList();
            }
        }
        // Transfer method, quote types and the mode list are only applied from the second struct
        // onward. The flag is set after this block.
        if (ctrlStructReceived) {
            String methodValue = struct.getCtrlContent(35329);
            transferMethod = methodValue;
            if (methodValue != null) {
                transferMethod = methodValue.replace("\n", "");
            }
            String methodCodeValue = struct.getCtrlContent(35540);
            transferMethodCode = methodCodeValue;
            if (methodCodeValue != null) {
                transferMethodCode = methodCodeValue.replace("\n", "");
            }

            // When no method code came back but the method text equals the auction-transfer name,
            // it is treated as code "C". That lets setSbValueNew pick the
            // market-making/competitive lists.
            if (getResources().getBoolean(R.bool.zxqygz_support_guzhuanxingui)) {
                if (transferMethodCode == null
                        && getResources().getString(R.string.gz_gpjj_jhjjzr).equals(transferMethod)) {
                    transferMethodCode = "C";
                }
                if (transferMethodCode != null) {
                    if (stockWDMMView != null)
                        stockWDMMView.reNotifyStockWDMMDataChangeListenerList();
                    // The view update is queued so the text and the mode list change together on
                    // the UI thread, after the quote panel has been re-notified.
                    UiThreadHelper.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            if (TransactionZxgzStock.getAvailableTextView(TransactionZxgzStock.this) != null) {
                                TransactionZxgzStock.getAvailableTextView(TransactionZxgzStock.this)
                                        .setText(TransactionZxgzStock.getMarketCode(TransactionZxgzStock.this));
                                TransactionZxgzStock stock = TransactionZxgzStock.this;
                                TransactionZxgzStock.forwardSetSbValueNew(stock,
                                        TransactionZxgzStock.getSecurityType(stock));
                            }
                        }
                    });
                }
            } else {
                if (transferMethod != null) {
                    if (stockWDMMView != null)
                        stockWDMMView.reNotifyStockWDMMDataChangeListenerList();
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (TransactionZxgzStock.getAvailableTextView(TransactionZxgzStock.this) != null) {
                                TransactionZxgzStock.getAvailableTextView(TransactionZxgzStock.this)
                                        .setText(TransactionZxgzStock.getMarketCode(TransactionZxgzStock.this));
                                TransactionZxgzStock stock = TransactionZxgzStock.this;
                                TransactionZxgzStock.forwardSetSbValue(stock,
                                        TransactionZxgzStock.getMarketCode(stock));
                            }
                        }
                    });
                }
            }

            String shijiaValue = struct.getCtrlContent(35537);
            AmLog.d(TAG, "sjcl: " + shijiaValue);
            // A non-empty quote-type list replaces the dropdown arrow with the quote-type row and
            // always resets the selection to the first entry.
            if (!TextUtils.isEmpty(shijiaValue)) {
                parseShijiaList(shijiaValue.replace("\n", ""));
                if (shijiaStockItems != null) {
                    arrowImage.setVisibility(View.GONE);
                    lxjjSblxView.setVisibility(View.VISIBLE);
                    lxjjSblxSelection = 0;
                    selectLxjjSblx(0);
                } else {
                    arrowImage.setVisibility(View.VISIBLE);
                    lxjjSblxView.setVisibility(View.GONE);
                }
            } else {
                arrowImage.setVisibility(View.VISIBLE);
                lxjjSblxView.setVisibility(View.GONE);
            }
        }

        ctrlStructReceived = true;

        String voteValue = struct.getCtrlContent(35336);
        if (voteValue != null) {
            "".equals(voteValue);
        }

        // The pending request is consumed by this struct whether or not field 35337 is present.
        if (showSystemInfoPending) {
            showSystemInfoDialog(struct.getCtrlContent(35337));
            showSystemInfoPending = false;
        }

        //报价
        String quote = struct.getCtrlContent(2127);
        if (quote != null) {
            String[] parts = quote.split("\n");
            if (parts.length > 1) {
                String formatted = formatPrice(parts[1], prefixType);
                // Decimal mode 0 cuts the formatted quote to two decimals, for example "12.3456"
                // becomes "12.34". This needs a dot and at least two digits after it.
                quote = mDecimalMode == 0 ? formatted.substring(0, formatted.indexOf(".") + 3) : formatted;
                if (priceInput != null) {
                    // Marks the price as server-filled, so listeners can tell this text from a
                    // user edit.
                    priceSetByServer = true;
                    priceInput.setText(quote);
                }
            }
            setAddAndSubButtonText(quote);
        } else {
            setAddAndSubButtonText(priceInput.getText().toString());
        }

        String tipsValue = struct.getCtrlContent(45338);
        // A value made only of newlines hides the tips. An absent or empty field leaves them as
        // they are.
        if (!TextUtils.isEmpty(tipsValue)) {
            String tips = tipsValue.replace("\n", "");
            if (tips.length() > 0) {
                tipsView.setText(tips);
                if (tipsView.getVisibility() == View.GONE) {
                    tipsView.setVisibility(View.VISIBLE);
                }
            } else if (tipsView.getVisibility() == View.VISIBLE) {
                tipsView.setVisibility(View.GONE);
            }
        }

        // A missing or non-numeric minimum volume, or buy unit below, becomes 0.
        String minVolumeValue = struct.getCtrlContent(35538);
        AmLog.d(TAG, "minStockBuyVolume: " + minVolumeValue);
        if (!TextUtils.isEmpty(minVolumeValue)) {
            String minVolume = minVolumeValue.replace("\n", "");
            try {
                minStockBuyVolume = Integer.parseInt(minVolume);
            } catch (NumberFormatException e) {
                minStockBuyVolume = 0;
            }
        } else {
            minStockBuyVolume = 0;
        }

        String buyUnitValue = struct.getCtrlContent(35539);
        AmLog.d(TAG, "stockVolumeBuyUnit: " + buyUnitValue);
        if (!TextUtils.isEmpty(buyUnitValue)) {
            String buyUnit = buyUnitValue.replace("\n", "");
            try {
                stockVolumeBuyUnit = Integer.parseInt(buyUnit);
            } catch (NumberFormatException e) {
                stockVolumeBuyUnit = 0;
            }
        } else {
            stockVolumeBuyUnit = 0;
        }
    }

    /**
     * The position of securityType in zxqygz_zrfs_value decides the mode list. Index 0 selects the
     * negotiated-transfer arrays; any other match selects the market-making arrays, with or
     * without yxg. A value that matches nothing leaves zrfsItems unchanged.
     */
    private void setSbValue(String securityType) {
        if (blockTrading) {
            if (isBuyPage) {
                zrfsItems = getResources().getStringArray(R.array.zxqygz_buy_block_trading);
            } else {
                zrfsItems = getResources().getStringArray(R.array.zxqygz_sale_block_trading);
            }
            selectTransactionItem(zrfsItems, 0);
        } else {
            String[] zrfsValue = getResources().getStringArray(R.array.zxqygz_zrfs_value);
            for (int i = 0; i < zrfsValue.length; i++) {
                if (zrfsValue[i].equals(securityType)) {
                    if (isBuyPage) {
                        if (i == 0) {
                            zrfsItems = getResources().getStringArray(R.array.zxqygz_buy_xyzr);
                        } else if (isYxg) {
                            zrfsItems = getResources().getStringArray(R.array.zxqygz_buy_zszr);
                        } else {
                            zrfsItems = getResources().getStringArray(R.array.zxqygz_buy_zszr_not_yxg);
                        }
                    } else {
                        if (i == 0) {
                            zrfsItems = getResources().getStringArray(R.array.zxqygz_sale_xyzr);
                        } else if (isYxg) {
                            zrfsItems = getResources().getStringArray(R.array.zxqygz_sale_zszr);
                        } else {
                            zrfsItems = getResources().getStringArray(R.array.zxqygz_sale_zszr_not_yxg);
                        }
                    }
                    // isOrderPending suppresses the default selection once and is cleared only
                    // when securityType matched an entry.
                    if (!isOrderPending) {
                        selectTransactionItem(zrfsItems, 0);
                    }
                    isOrderPending = false;
                }
            }
        }
    }

    /**
     * Code-based variant: "T" selects the negotiated lists, "M" or "C" the market-making lists.
     * Any other code leaves the placeholder " " and selects nothing.
     */
    private void setSbValueNew(String securityType) {
        zrfsItems = new String[]{" "};

        //如果是大宗交易
        if (blockTrading) {
            if (isBuyPage) {
                zrfsItems = getResources().getStringArray(R.array.zxqygz_buy_block_trading);
            } else {
                zrfsItems = getResources().getStringArray(R.array.zxqygz_sale_block_trading);
            }
            selectTransactionItem(zrfsItems, 0);
        }
        //不是大宗交易的情况
        else {
            boolean isSelected = false;
            if (isBuyPage) {
                if ("T".equals(securityType)) {
                    zrfsItems = getResources().getStringArray(R.array.zxqygz_buy_xyzr);
                    isSelected = true;
                } else if (TextUtils.equals("M", securityType) || TextUtils.equals("C", securityType)) {
                    if (isYxg) {
                        zrfsItems = getResources().getStringArray(R.array.zxqygz_buy_zszr);
                    } else {
                        zrfsItems = getResources().getStringArray(R.array.zxqygz_buy_zszr_not_yxg);
                    }
                    isSelected = true;
                }
            } else {
                if ("T".equals(securityType)) {
                    zrfsItems = getResources().getStringArray(R.array.zxqygz_sale_xyzr);
                    isSelected = true;
                } else if (TextUtils.equals("M", securityType) || TextUtils.equals("C", securityType)) {
                    if (isYxg) {
                        zrfsItems = getResources().getStringArray(R.array.zxqygz_sale_zszr);
                    } else {
                        zrfsItems = getResources().getStringArray(R.array.zxqygz_sale_zszr_not_yxg);
                    }
                    isSelected = true;
                }
            }
            if (isSelected) {
                if (!isOrderPending) {
                    selectTransactionItem(zrfsItems, 0);
                }
                isOrderPending = false;
            }
        }
    }

    /**
     * Moves the caret to the end of the current text.
     */
    private void setSelection(EditText editText) {
        if (editText == null) {
            return;
        }
        Editable editable = editText.getText();
        if (editable != null) {
            String text = editable.toString();
            if (text != null) {
                Selection.setSelection(editable, text.length());
            }
        }
    }

    public static EditText getSecondExtraInput(TransactionZxgzStock stock) {
        return stock.secondExtraInput;
    }

    public static boolean isShijiaSelected(TransactionZxgzStock stock) {
        return stock.isShijiaSelected();
    }

    /**
     * null and "" both count as empty.
     */
    private boolean isEmptyText(String text) {
        return "".equals(text) || text == null;
    }

    public static EditText getThirdExtraInput(TransactionZxgzStock stock) {
        return stock.thirdExtraInput;
    }

    public static MessageHandler getMessageHandler(TransactionZxgzStock stock) {
        return stock.messageHandler;
    }

    // 3: accepted number, 2: not a number, 1: zero, 0: empty (or not a number while a bond price is shown)
    private int checkPriceInput(String text) {
        if (text != null && text.length() > 0) {
            Pattern decimalPattern = Pattern.compile("[0-9]\\d*\\.\\d+");
            Matcher digitsMatcher = DIGITS_PATTERN.matcher(text);
            Matcher decimalMatcher = decimalPattern.matcher(text);
            if (!showingBondPrice) {
                if (!digitsMatcher.matches() && !decimalMatcher.matches()) {
                    return 2;
                }
                try {
                    // The patterns only allow plain digits and dots, so the parse is expected to
                    // succeed; a failure falls through to accepted.
                    if (Double.parseDouble(text) == 0.0) {
                        return 1;
                    }
                } catch (Exception e) {}
                return 3;
            }
            if (digitsMatcher.matches() || decimalMatcher.matches()) {
                return 3;
            }
        }
        return 0;
    }

    public static Button getConfirmButton(TransactionZxgzStock stock) {
        return stock.confirmButton;
    }

    public static boolean isPriceSetByServer(TransactionZxgzStock stock) {
        return stock.priceSetByServer;
    }

    @Deprecated
    private boolean isBiddingTransfer(String method, String code) {
        boolean empty = TextUtils.isEmpty(method);
        boolean result = false;
        if (empty) {
            return false;
        }
        return (method.contains(getResources().getString(R.string.gz_gpjj_jjzr))
                || method.contains(getResources().getString(R.string.gz_gpjj_jhjj))) && isNormalStockCode(code)
                        ? true : result;
    }

    public static ZxgzStockScrollView getScrollView(TransactionZxgzStock stock) {
        return stock.scrollView;
    }

    public static boolean setPriceSetByServer(TransactionZxgzStock stock, boolean value) {
        stock.priceSetByServer = value;
        return value;
    }

    /**
     * Only codes "C" and "B" count as bidding transfer, and only for codes isNormalStockCode
     * accepts.
     */
    private boolean isBiddingTransferCode(String methodCode, String code) {
        boolean empty = TextUtils.isEmpty(methodCode);
        boolean result = false;
        if (empty) {
            return false;
        }
        return ("C".equals(methodCode) || "B".equals(methodCode)) && isNormalStockCode(code) ? true : result;
    }

    public static void invokeHideInputViews(TransactionZxgzStock stock) {
        stock.hideInputViews();
    }

    public static String[] getSpinnerItems(TransactionZxgzStock stock) {
        return stock.spinnerItems;
    }

    /**
     * Only a six-character code counts as complete; no digit check is made.
     */
    private boolean isValidStockCode(String code) {
        return code != null && code.length() == 6;
    }

    public static boolean isLockInput(TransactionZxgzStock stock) {
        return stock.lockInput;
    }

    public static List getShijiaStockItems(TransactionZxgzStock stock) {
        return stock.shijiaStockItems;
    }

    /**
     * Buy side checks the quantity text, sale side the price text. Only the helper's result 3 is
     * accepted.
     */
    private boolean isInputAccepted(String text) {
        if (text != null) {
            if (isBuyPage) {
                if (getQuantityDecimals(text) == 3) {
                    return true;
                }
            } else if (getPriceDecimals(text) == 3) {
                return true;
            }
        }
        return false;
    }

    public static void invokeResetStockView(TransactionZxgzStock stock) {
        stock.resetStockView();
    }

    public static int getLxjjSblxSelection(TransactionZxgzStock stock) {
        return stock.lxjjSblxSelection;
    }

    // codes starting with 400 or 420 are excluded
    private boolean isNormalStockCode(String code) {
        if (TextUtils.isEmpty(code)) {
            return false;
        }
        return !code.startsWith("400") && !code.startsWith("420");
    }
}
