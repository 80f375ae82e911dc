package com.evtanix.android.weituo.dzjy.bjs;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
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
import unnamed.CtrlStruct;
import unnamed.ComponentContainer2;
import unnamed.DataReceiver2;
import unnamed.FrameComponent;
import unnamed.PageComponent;
import unnamed.SearchLogAdapter;
import unnamed.StockItem;
import unnamed.UiThreadHelper;

/**
 * Trading page for block trades. It takes control packets through setCtrlStruct and fills the
 * limit, interest, full-price, max-volume, price and type views from them. It also decides which
 * action names and declaration types are offered for the buy or sell side.
 */
public class BlockTradingTransaction extends RelativeLayout implements PageComponent, DataReceiver2, View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener, StockWDMMView.StockWDMMViewListener, WeiTuoChicangStockListZxgz.OnStockSelectListener, FrameComponent, ComponentContainer2, HexinSpinnerExpandViewWeiTuo.OnSpinnerItemClickListener, TitleBar.OnBackActionOnTopListener, StockWDMMView.DataChangeListener {
    private static final String TAG = BlockTradingTransaction.class.getSimpleName();
    private static final int VALID_STATUS = 3;
    private static final Pattern INTEGER_PATTERN = Pattern.compile("[0-9]*");

    private int currentItemIndex;
    private int accountIndex;
    private ActionHandler handler;
    private StockItem listener;
    private double priceStep;
    private String interestText;
    private HexinSpinnerExpandViewWeiTuo spinnerView;
    private String fullPriceText;
    private int presetCode;
    private boolean isPanelHidden;
    private List<AccountItem> accountList;
    private String maxVolumeText;
    private String lastUpLimit;
    private String lastDownLimit;
    private String statusText;
    private String stockCode;
    private String lastCode;
    private String lastName;
    private String marketInfo;
    private int volumeBuyUnit;
    private int displayMode;
    private final String accountType;
    private String[] quantityOptions;

    private SearchLogAdapter searchLogAdapter;
    private boolean isBuy;
    private boolean isInterestMode;
    private boolean isFundMode;
    private boolean isSearchActive;
    private boolean hasReceivedData;
    private boolean skipSbUpdate;
    private String[] actionNames;
    private boolean ignoreModeSwitch;

    private boolean inBackground;
    private boolean dataReceived;
    private int minBuyVolume;
    private boolean pendingSbUpdate;

    private PriceLimitView priceLimitView;
    private PriceLimitView lowerLimitView;
    private TextView downLimitPrice;
    private TextView accountView;
    private TextView declarationTypeSelector;
    private TextView emptyHintView;
    private TextView amountUnitView;
    private TextView limitTipView;
    private TextView label2;
    private TextView label4;
    private TextView downLabel;
    private Button addButton;
    private Button branchButton;
    private EditText accountEdit;
    private EditText conditionPriceEdit;
    private EditText appointmentEditText;
    private EditText accountEditText;
    private EditText priceInput;
    private EditText volumeInput;
    private AutoCompleteTextView stockCodeInput;
    private StockWDMMView wdmmView;
    private LinearLayout deleteHistoryLayout;
    private LinearLayout advancedLayout;
    private LinearLayout accountRowLayout;
    private View headerView;
    private ZxgzStockScrollView scrollMain;

    /**
     * These static accessors let other classes read and write private state; each setter returns
     * the value it stored.
     */
    public static EditText accessConditionPriceEdit(BlockTradingTransaction transaction) {
        return transaction.conditionPriceEdit;
    }

    public static StockItem accessSetListener(BlockTradingTransaction transaction, StockItem listener) {
        transaction.listener = listener;
        return listener;
    }

    public static PriceLimitView accessLowerLimitView(BlockTradingTransaction transaction) {
        return transaction.lowerLimitView;
    }

    public static String accessMaxVolumeText(BlockTradingTransaction transaction) {
        return transaction.maxVolumeText;
    }

    public static void accessUpdateAddSubButtons(BlockTradingTransaction transaction, boolean enabled) {
        transaction.updateAddSubButtons(enabled);
    }

    public static String accessSetMaxVolumeText(BlockTradingTransaction transaction, String text) {
        transaction.maxVolumeText = text;
        return text;
    }

    public static View accessHeaderView(BlockTradingTransaction transaction) {
        return transaction.headerView;
    }

    public static int accessDisplayMode(BlockTradingTransaction transaction) {
        return transaction.displayMode;
    }

    public static HexinSpinnerExpandViewWeiTuo accessSpinnerView(BlockTradingTransaction transaction) {
        return transaction.spinnerView;
    }

    public static ActionHandler accessHandler(BlockTradingTransaction transaction) {
        return transaction.handler;
    }

    public static HexinSpinnerExpandViewWeiTuo accessSetSpinnerView(BlockTradingTransaction transaction, HexinSpinnerExpandViewWeiTuo spinnerView) {
        transaction.spinnerView = spinnerView;
        return spinnerView;
    }

    public static boolean accessIsSearchActive(BlockTradingTransaction transaction) {
        return transaction.isSearchActive;
    }

    public static EditText accessAccountEditText(BlockTradingTransaction transaction) {
        return transaction.accountEditText;
    }

    public static boolean accessSetSearchActive(BlockTradingTransaction transaction, boolean active) {
        transaction.isSearchActive = active;
        return active;
    }

    public static EditText accessAccountEdit(BlockTradingTransaction transaction) {
        return transaction.accountEdit;
    }

    public static boolean accessIsShijiaSelected(BlockTradingTransaction transaction) {
        return transaction.isShijiaSelected();
    }

    public static EditText accessAppointmentEditText(BlockTradingTransaction transaction) {
        return transaction.appointmentEditText;
    }

    public static String[] accessQuantityOptions(BlockTradingTransaction transaction) {
        return transaction.quantityOptions;
    }

    public static Button accessBranchButton(BlockTradingTransaction transaction) {
        return transaction.branchButton;
    }

    public static List accessAccountList(BlockTradingTransaction transaction) {
        return transaction.accountList;
    }

    public static ZxgzStockScrollView accessScrollMain(BlockTradingTransaction transaction) {
        return transaction.scrollMain;
    }

    public static int accessAccountIndex(BlockTradingTransaction transaction) {
        return transaction.accountIndex;
    }

    public static void accessRefreshViews(BlockTradingTransaction transaction) {
        transaction.refreshViews();
    }

    public static int accessSetAccountIndex(BlockTradingTransaction transaction, int index) {
        transaction.accountIndex = index;
        return index;
    }

    public static boolean accessIsPanelHidden(BlockTradingTransaction transaction) {
        return transaction.isPanelHidden;
    }

    public static Button accessAddButton(BlockTradingTransaction transaction) {
        return transaction.addButton;
    }

    public static void accessClearViews(BlockTradingTransaction transaction) {
        transaction.clearViews();
    }

    @SuppressLint("SetTextI18n")
    private void setCtrlStruct(CtrlStruct ctrl) {
        // After the page returns from the background with data already received, this one packet
        // is dropped and the flag is cleared, so the next packet is applied in full.
        if (this.inBackground && this.dataReceived) {
            this.inBackground = false;
            return;
        }
        if (ctrl == null) {
            return;
        }
        this.statusText = ctrl.getCtrlContent(2103);
        if (this.statusText != null) {
            // Control contents are newline-separated and the value sits on the second line; a
            // single-line content is kept whole. The same rule is used for the other fields below.
            String[] titles = this.statusText.split("\n");
            if (titles.length > 1) {
                this.statusText = titles[1];
            }
            if (this.emptyHintView != null) {
                this.emptyHintView.setVisibility(0);
                this.emptyHintView.setText(this.statusText);
                String hintStatusText = ctrl.getCtrlContent(45337);
                if (!TextUtils.isEmpty(hintStatusText)) {
                    String[] hintStatusTexts = hintStatusText.split("\n");
                    if (hintStatusTexts.length > 1) {
                        hintStatusText = hintStatusTexts[1];
                    }
                    if (!TextUtils.isEmpty(this.statusText) && !TextUtils.isEmpty(hintStatusText) && !hintStatusText.contains("\n")) {
                        this.limitTipView.setText(hintStatusText);
                    }
                }
            }
        }

        int positions;
        if (this.stockCodeInput != null) {
            String stockCode = this.stockCodeInput.getText().toString();
            // Price decimals follow the entered code; with no code input view, three decimals are
            // used.
            positions = this.getPriceScale(stockCode);
        } else {
            positions = 3;
        }

        // The four blocks below run in a fixed order: down limit, interest, up limit, full price.
        // Each present field sets isInterestMode, so the last present one decides it. With only
        // down limit and interest present, interest wins: the label shows 利息 in red and
        // isInterestMode ends true.
        this.lastDownLimit = ctrl.getCtrlContent(36617);
        if (this.lastDownLimit != null) {
            String[] lastDownLimits = this.lastDownLimit.split("\n");
            if (lastDownLimits.length > 1) {
                this.lastDownLimit = this.formatPrice(lastDownLimits[1], positions);
            }
            if (this.downLimitPrice != null) {
                this.isInterestMode = false;
                int value5 = ThemeManager.getColor(getContext(), R.color.new_green);
                this.downLabel.setText("跌停");
                this.downLabel.setVisibility(0);
                this.downLimitPrice.setText(this.lastDownLimit);
                this.downLimitPrice.setTextColor(value5);
            }
        }

        // Interest writes to the same label and price views as the down limit, so it replaces the
        // down-limit text whenever both arrive.
        this.interestText = ctrl.getCtrlContent(36657);
        if (this.interestText != null) {
            String[] interestTexts = this.interestText.split("\n");
            if (interestTexts.length > 1) {
                this.interestText = interestTexts[1];
            }
            if (this.downLimitPrice != null) {
                this.isInterestMode = true;
                int value6 = ThemeManager.getColor(this.getContext(), R.color.new_red);
                this.downLimitPrice.setTextColor(value6);
                this.downLabel.setText("利息");
                this.downLabel.setVisibility(0);
                this.downLimitPrice.setText(this.interestText);
            }
        }

        // The getCtrlContent result is assigned even when absent, so a packet without a limit
        // resets the stored value to null before it is passed to the limit views.
        this.lastUpLimit = ctrl.getCtrlContent(36616);
        if (this.lastUpLimit != null) {
            String[] values = this.lastUpLimit.split("\n");
            if (values.length > 1) {
                this.lastUpLimit = this.formatPrice(values[1], positions);
            }
            if (this.label2 != null) {
                int value = ThemeManager.getColor(this.getContext(), R.color.new_red);
                this.isInterestMode = false;
                this.label4.setText("涨停");
                this.label4.setVisibility(0);
                this.label2.setText(this.lastUpLimit);
                this.label2.setTextColor(value);
            }
        }

        if (this.priceLimitView != null) {
            this.priceLimitView.setLimit(this.lastUpLimit, this.lastDownLimit);
        }

        if (this.lowerLimitView != null) {
            this.lowerLimitView.setLimit(this.lastUpLimit, this.lastDownLimit);
        }
        // Full price shares label2 and label4 with the up limit and overrides it, setting interest
        // mode on.
        this.fullPriceText = ctrl.getCtrlContent(36656);
        if (this.fullPriceText != null) {
            String[] values = this.fullPriceText.split("\n");
            if (values.length > 1) {
                this.fullPriceText = values[1];
            }
            if (this.label2 != null) {
                int value2 = ThemeManager.getColor(this.getContext(), R.color.new_red);
                this.isInterestMode = true;
                this.label4.setText("全价");
                this.label4.setVisibility(0);
                this.label2.setText(this.fullPriceText);
                this.label2.setTextColor(value2);
            }
        }

        String direction;
        if (!this.isBuy) {
            this.maxVolumeText = ctrl.getCtrlContent(36620);
            if (this.maxVolumeText != null) {
                String[] values = this.maxVolumeText.split("\n");
                if (values.length > 1) {
                    if (values.length > 2) {
                        // Sell side max volume. With three or more lines and the first two empty,
                        // the volume is on the third line and the unit is 股; otherwise the volume
                        // is on line two and the unit on line three. "\n500\n份" gives 500 and 份.
                        // Two lines take line two with unit 股, and one line gives "0".
                        if (TextUtils.isEmpty(values[0]) && TextUtils.isEmpty(values[1])) {
                            this.maxVolumeText = values[2];
                            this.stockCode = "股";
                        } else {
                            this.maxVolumeText = values[1];
                            this.stockCode = values[2];
                        }
                    } else {
                        this.maxVolumeText = values[1];
                        this.stockCode = "股";
                    }
                } else {
                    this.maxVolumeText = "0";
                    this.stockCode = "股";
                }
                // With the unit view present and displayMode 0, the unit is forced to 份 whatever
                // was parsed.
                if (this.amountUnitView != null && this.displayMode == 0)
                    this.stockCode = "份";
                // Message 12 carries the max volume; the sell side leaves arg1 at 0 and the buy
                // side sets it to 1, so the handler can tell the direction.
                if (this.handler != null) {
                    Message msg = this.handler.obtainMessage(12, this.maxVolumeText);
                    this.handler.sendMessage(msg);
                }
            }
        } else {
            this.maxVolumeText = ctrl.getCtrlContent(36614);
            if (this.maxVolumeText != null) {
                String[] values = this.maxVolumeText.split("\n");
                if (values.length > 2) {
                    if (TextUtils.isEmpty(values[0]) && TextUtils.isEmpty(values[1])) {
                        this.maxVolumeText = values[2];
                        this.stockCode = "股";
                    } else {
                        this.maxVolumeText = values[1];
                        this.stockCode = values[2];
                    }
                } else {
                    // Unlike the sell side, a single-line content keeps the whole text as the
                    // volume instead of "0".
                    if (values.length > 1) {
                        this.maxVolumeText = values[1];
                    }
                    this.stockCode = "股";
                }
                if (this.handler != null) {
                    Message msg = this.handler.obtainMessage(12, this.maxVolumeText);
                    msg.arg1 = 1;
                    this.handler.sendMessage(msg);
                }
            }
        }
        direction = ctrl.getCtrlContent(35335);
        // Fund mode is on for any non-empty value other than "fyxg"; an absent or empty value
        // turns it off.
        if (!TextUtils.isEmpty(direction) && !"fyxg".equals(direction)) {
            this.isFundMode = true;
        } else {
            this.isFundMode = false;
        }

        this.marketInfo = ctrl.getCtrlContent(35541);
        if (this.marketInfo != null) {
            this.marketInfo = this.marketInfo.replace("\n", "");
            // The five-level view listeners are re-notified for market info only while
            // ignoreModeSwitch is set.
            if (this.wdmmView != null && ignoreModeSwitch) {
                this.wdmmView.reNotifyStockWDMMDataChangeListenerList();
            }
        }

        // Type-related fields are only applied from the second data packet on
        if (this.hasReceivedData) {
            String code;
            this.lastCode = ctrl.getCtrlContent(35329);
            if (this.lastCode != null) {
                code = this.lastCode.replace("\n", "");
                this.lastCode = code;
            }

            this.lastName = ctrl.getCtrlContent(35540);
            if (this.lastName != null) {
                this.lastName = this.lastName.replace("\n", "");
            }

            if (getResources().getBoolean(R.bool.zxqygz_support_guzhuanxingui)) {
                // When the feature flag is on and no name arrives but the code equals the
                // configured resource string, the name becomes "C". That is one of the values
                // accepted by setSbValueNew and isCodeTradable.
                if (this.lastName == null && getResources().getString(R.string.gz_gpjj_jhjjzr).equals(this.lastCode)) {
                    this.lastName = "C";
                }
                if (this.lastName != null) {
                    if (this.wdmmView != null) {
                        this.wdmmView.reNotifyStockWDMMDataChangeListenerList();
                    }
                    // The flag branch updates the type view through UiThreadHelper, and the other
                    // branch uses post. Both re-check the view for null when they run, not when
                    // they are scheduled.
                    UiThreadHelper.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (accessTypeView(BlockTradingTransaction.this) != null) {
                                accessTypeView(BlockTradingTransaction.this).setText(accessTypeText(BlockTradingTransaction.this));
                            }
                        }
                    });
                }
            } else if (this.lastCode != null) {
                if (this.wdmmView != null) {
                    this.wdmmView.reNotifyStockWDMMDataChangeListenerList();
                }
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (accessTypeView(BlockTradingTransaction.this) != null) {
                            accessTypeView(BlockTradingTransaction.this).setText(accessTypeText(BlockTradingTransaction.this));
                        }
                    }
                });
            }

            String typeName = ctrl.getCtrlContent(35537);
            AmLog.logDebug(TAG, "sjcl: " + typeName);
            if (!TextUtils.isEmpty(typeName)) {
                typeName = typeName.replace("\n", "");
                this.parseTypeLists(typeName);
                // A non-null account list after parsing resets the selection to the first
                // declaration type. Otherwise the selector is hidden, which also makes
                // isLxjjVisible false.
                if (this.accountList != null) {
                    this.accountIndex = 0;
                    this.selectLxjjItem(0);
                } else {
                    this.declarationTypeSelector.setVisibility(8);
                }
            } else {
                this.declarationTypeSelector.setVisibility(8);
            }
        }

        // This is set only after the type block, so the very first packet never applies the type
        // fields.
        this.hasReceivedData = true;

        String hasInterset = ctrl.getCtrlContent(35336);
        if (hasInterset != null) {
            "".equals(hasInterset);
        }

        // This is a one-shot update: it is cleared after a single packet uses it.
        if (this.pendingSbUpdate) {
            this.updateSbType(ctrl.getCtrlContent(35337));
            this.pendingSbUpdate = false;
        }

        String priceText = ctrl.getCtrlContent(2127);
        if (priceText != null) {
            String[] temp = priceText.split("\n");
            if (temp.length > 1) {
                priceText = this.formatPrice(temp[1], positions);
                if (this.displayMode == 0) {
                    // In displayMode 0 the price is cut to two decimals, for example "12.345"
                    // becomes "12.34". This relies on formatPrice returning text with a dot.
                    priceText = priceText.substring(0, priceText.indexOf(".") + 3);
                }
                if (this.priceInput != null) {
                    // The flag is set before setText, so it is already true for anything triggered
                    // by the text change.
                    this.isSearchActive = true;
                    this.priceInput.setText(priceText);
                }
            }

            // The price step is recomputed from the packet price, or from the current input when
            // no price is sent.
            this.setAddAndSubButtonText(priceText);
        } else {
            this.setAddAndSubButtonText(this.priceInput.getText().toString());
        }

        String accountViewText = ctrl.getCtrlContent(45338);
        if (!TextUtils.isEmpty(accountViewText)) {
            accountViewText = accountViewText.replace("\n", "");
            if (accountViewText.length() > 0) {
                this.accountView.setText(accountViewText);
                // An empty text after newline removal hides the account view; non-empty text shows
                // it.
                if (this.accountView.getVisibility() == View.GONE) {
                    this.accountView.setVisibility(View.VISIBLE);
                }
            } else if (this.accountView.getVisibility() == View.VISIBLE) {
                this.accountView.setVisibility(View.GONE);
            }
        }

        String minStockBuyVolume = ctrl.getCtrlContent(35538);
        AmLog.logDebug(TAG, "minStockBuyVolume: " + minStockBuyVolume);
        if (!TextUtils.isEmpty(minStockBuyVolume)) {
            minStockBuyVolume = minStockBuyVolume.replace("\n", "");
            try {
                // An empty or non-integer value leaves the minimum at 0. The buy unit below
                // follows the same rule.
                this.minBuyVolume = Integer.parseInt(minStockBuyVolume);
            } catch (NumberFormatException e) {
                this.minBuyVolume = 0;
            }
        } else {
            this.minBuyVolume = 0;
        }

        String stockVolumeBuyUnit = ctrl.getCtrlContent(35539);
        AmLog.logDebug(TAG, "stockVolumeBuyUnit: " + stockVolumeBuyUnit);
        if (!TextUtils.isEmpty(stockVolumeBuyUnit)) {
            stockVolumeBuyUnit = stockVolumeBuyUnit.replace("\n", "");
            try {
                this.volumeBuyUnit = Integer.parseInt(stockVolumeBuyUnit);
            } catch (NumberFormatException e) {
                this.volumeBuyUnit = 0;
            }
        } else {
            this.volumeBuyUnit = 0;
        }
    }

    private void setSbValue(String selected) {
        // With ignoreModeSwitch, the block-trading names for the side are shown and the first is
        // selected. Otherwise the position of selected in the zrfs_value array picks the names:
        // index 0 gives the xyzr set, and any other match gives the zszr set, chosen by fund mode.
        if (this.ignoreModeSwitch) {
            if (this.isBuy) {
                this.actionNames = this.getResources().getStringArray(R.array.zxqygz_buy_block_trading);
            } else {
                this.actionNames = this.getResources().getStringArray(R.array.zxqygz_sale_block_trading);
            }
            this.applyPopupSelection(this.actionNames, 0);
        } else {
            String[] comparenames = this.getResources().getStringArray(R.array.zxqygz_zrfs_value);
            for (int i = 0; i < comparenames.length; i++) {
                if (comparenames[i].equals(selected)) {
                    if (this.isBuy) {
                        if (i == 0) {
                            this.actionNames = this.getResources().getStringArray(R.array.zxqygz_buy_xyzr);
                        } else {
                            if (this.isFundMode) {
                                this.actionNames = this.getResources().getStringArray(R.array.zxqygz_buy_zszr);
                            } else {
                                this.actionNames = this.getResources().getStringArray(R.array.zxqygz_buy_zszr_not_yxg);
                            }
                        }
                    } else {
                        if (i == 0) {
                            this.actionNames = this.getResources().getStringArray(R.array.zxqygz_sale_xyzr);
                        } else {
                            if (this.isFundMode) {
                                this.actionNames = this.getResources().getStringArray(R.array.zxqygz_sale_zszr);
                            } else {
                                this.actionNames = this.getResources().getStringArray(R.array.zxqygz_sale_zszr_not_yxg);
                            }
                        }
                    }
                    // skipSbUpdate suppresses exactly one popup apply and is cleared after each
                    // match.
                    if (!this.skipSbUpdate) {
                        this.applyPopupSelection(this.actionNames, 0);
                    }
                    this.skipSbUpdate = false;
                }
            }

        }

    }

    private void setSbValueNew(String selected) {
        // The single-space default stays when selected is none of T, M or C; in that case nothing
        // is applied and skipSbUpdate keeps its value.
        this.actionNames = new String[]{" "};
        if (this.ignoreModeSwitch) {
            if (this.isBuy) {
                this.actionNames = this.getResources().getStringArray(R.array.zxqygz_buy_block_trading);
            } else {
                this.actionNames = this.getResources().getStringArray(R.array.zxqygz_sale_block_trading);
            }
            this.applyPopupSelection(this.actionNames, 0);
        } else {
            boolean flag = false;
            if (this.isBuy) {
                // "T" maps to the xyzr names; "M" and "C" map to the zszr names, with the set
                // chosen by fund mode.
                if ("T".equals(selected)) {
                    this.actionNames = this.getResources().getStringArray(R.array.zxqygz_buy_xyzr);
                    flag = true;
                } else if ("M".equals(selected) || "C".equals(selected)) {
                    if (this.isFundMode) {
                        this.actionNames = this.getResources().getStringArray(R.array.zxqygz_buy_zszr);
                    } else {
                        this.actionNames = this.getResources().getStringArray(R.array.zxqygz_buy_zszr_not_yxg);
                    }
                    flag = true;
                }
            } else if ("T".equals(selected)) {
                this.actionNames = this.getResources().getStringArray(R.array.zxqygz_sale_xyzr);
                flag = true;
            } else if ("M".equals(selected) || "C".equals(selected)) {
                if (this.isFundMode) {
                    this.actionNames = this.getResources().getStringArray(R.array.zxqygz_sale_zszr);
                } else {
                    this.actionNames = this.getResources().getStringArray(R.array.zxqygz_sale_zszr_not_yxg);
                }
                flag = true;
            }
            if (flag) {
                if (!this.skipSbUpdate) {
                    this.applyPopupSelection(this.actionNames, 0);
                }
                this.skipSbUpdate = false;
            }

        }

    }

    private void setSelection(EditText editText) {
        if (editText != null) {
            Editable etext = editText.getText();
            if (etext != null) {
                int position = etext.toString().length();
                Selection.setSelection(etext,
                        position);
            }
        }
    }

    private boolean isCodeTradable(String parentnodename, String code) {
        if (TextUtils.isEmpty(parentnodename)) {
            return false;
        }

        // Only parent nodes "C" or "B" with a code not starting with 400 or 420 count as tradable.
        // An empty node or code gives false.
        return ("C".equals(parentnodename) || "B".equals(parentnodename)) && isNonSpecialCode(code);
    }

    @Deprecated
    private boolean isFundTransferable(String parentnodename, String code) {
        if (TextUtils.isEmpty(parentnodename)) {
            return false;
        }

        return (parentnodename.contains(this.getResources().getString(R.string.gz_gpjj_jjzr)) || parentnodename.contains(this.getResources().getString(R.string.gz_gpjj_jhjj)))
                && isNonSpecialCode(code);
    }

    private boolean isEmptyString(String str) {
        // "".equals(null) is false, so the null check after it still covers null.
        return "".equals(str) || str == null;
    }

    private boolean isNonSpecialCode(String code) {
        if (TextUtils.isEmpty(code)) {
            return false;
        }

        return !code.startsWith("400") && !code.startsWith("420");
    }

    private boolean isSixDigitCode(String code) {
        return code != null && code.length() == 6;
    }

    // The price step follows the number of decimals in the given price
    private void setAddAndSubButtonText(String str) {
        if (this.presetCode == 10000) {
            int n = str.substring(str.indexOf(".") + 1).length();
            double step = 1.0;
            for (int i = 0; i < n; i++) {
                step /= 10;
            }
            priceStep = step;
            applyPriceStep();
        }
    }


    private void updateSearchLog() {
        Cursor cursor = getSearchLogCursor();
        if (this.searchLogAdapter != null) {
            this.searchLogAdapter.updateCursor(cursor);
        } else {
            this.searchLogAdapter = new SearchLogAdapter(this.getContext(), cursor);
            this.searchLogAdapter.notifyDataSetChanged();
        }
        // A non-empty log shows the search panel and the delete row. An empty log hides only the
        // delete row and leaves the panel as it was.
        if (this.searchLogAdapter.getCount() > 0) {
            ((LinearLayout) this.findViewById(R.id.ll_stock_search)).setVisibility(View.VISIBLE);

            this.deleteHistoryLayout.setVisibility(View.VISIBLE);
        } else {
            this.deleteHistoryLayout.setVisibility(View.GONE);
        }
    }


    private boolean isShijiaSelected() {
        if (this.isLxjjVisible()) {
            // currentItemIndex must be a valid index into the model list whenever the selector is
            // visible.
            LxjjSblxModel item = this.getLxjjSblxModelList().get(currentItemIndex);
            String xianjiaStr = this.getResources().getString(R.string.zr_show_shijia);
            if (this.isBuy) {
                // The buy side matches on buyValue and the sell side on name; isXianjiaSelected
                // uses the same rule with a different string.
                if (item.buyValue.contains(xianjiaStr)) {
                    return true;
                }
            } else {
                if (item.name.contains(xianjiaStr)) {
                    return true;
                }
            }
        }
        return false;

    }

    private boolean isXianjiaSelected() {
        if (this.isLxjjVisible()) {
            LxjjSblxModel item = this.getLxjjSblxModelList().get(currentItemIndex);
            String xianjiaStr = this.getResources().getString(R.string.zr_show_xianjia);

            if (this.isBuy) {
                if (item.buyValue.contains(xianjiaStr)) {
                    return true;
                }
            } else {
                if (item.name.contains(xianjiaStr)) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean isLxjjVisible() {
        return this.declarationTypeSelector.getVisibility() == View.VISIBLE;
    }

    private void selectLxjjItem(int index) {
        this.currentItemIndex = index;
        List<LxjjSblxModel> models = this.getLxjjSblxModelList();
        // The selector shows the code part, and the applied type is buyValue for buy or name for
        // sell.
        this.declarationTypeSelector.setText(models.get(index).code);
        if (this.isBuy) {
            this.applyLxjjType(models.get(index).buyValue);
        } else {
            this.applyLxjjType(models.get(index).name);
        }
    }

    /**
     * Results: 0 for null, empty, or non-numeric text in interest mode; 2 for non-numeric text
     * outside interest mode; 1 for a value equal to zero; 3 (VALID_STATUS) otherwise. Interest
     * mode accepts zero. Only digits with an optional ".digits" part pass, so "1." and "-1" are
     * non-numeric.
     */
    private int checkPriceInput(String str) {
        if (str != null && str.length() > 0) {
            Pattern p = Pattern.compile("[0-9]\\d*\\.\\d+");
            Pattern p1 = INTEGER_PATTERN;
            Matcher m = p1.matcher(str);
            Matcher n = p.matcher(str);
            if (!this.isInterestMode) {
                if (!m.matches() && !n.matches()) {
                    return 2;
                } else {
                    try {
                        double value = Double.parseDouble(str);
                        if (value == 0) {
                            return 1;
                        }
                    } catch (Exception e) {

                    }

                    return VALID_STATUS;
                }
            } else {
                if (m.matches() || n.matches()) {
                    return VALID_STATUS;
                }
            }

        }
        return 0;
    }

    /**
     * A price is valid only when the check for its side returns 3; null is never valid.
     */
    private boolean isPriceValid(String price) {
        if (price == null) {
            return false;
        }
        if (this.isBuy) {
            if (this.checkBuyPrice(price) == 3) {
                return true;
            }
        } else {
            if (this.checkSellPrice(price) == 3) {
                return true;
            }
        }
        return false;
    }

    private boolean isInputIncomplete() {
        // Code, price and volume are always required. With the advanced layout visible, the two
        // account-style fields and the appointment field are also required, and accountEdit only
        // when its row is visible.
        if (TextUtils.isEmpty(this.stockCodeInput.getText().toString()) || TextUtils.isEmpty(this.priceInput.getText().toString()) || TextUtils.isEmpty(this.volumeInput.getText().toString())
                || this.advancedLayout.getVisibility() == View.VISIBLE && TextUtils.isEmpty(this.accountEditText.getText().toString()) || this.advancedLayout.getVisibility() == View.VISIBLE && this.accountRowLayout.getVisibility() == View.VISIBLE && TextUtils.isEmpty(this.accountEdit.getText().toString())
                || this.advancedLayout.getVisibility() == View.VISIBLE && TextUtils.isEmpty(this.appointmentEditText.getText().toString())) {
            return true;
        }

        return false;
    }

    public class LxjjSblxModel {
        public String code;
        public String buyValue;
        public String name;

        public LxjjSblxModel(String code) {
            // The text must hold at least three "_"-separated parts, as in "A_B_C" giving code A,
            // buyValue B and name C. With fewer parts, indexing throws
            // ArrayIndexOutOfBoundsException.
            String[] codes = code.split("_");
            this.code = codes[0];
            this.buyValue = codes[1];
            this.name = codes[2];
        }
    }

}
