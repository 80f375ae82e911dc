package com.evtanix.android.weituo.bjs;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evtanix.android.component.StockWDMMView;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.TitleBar;
import com.evtanix.android.weituo.component.HexinSpinnerExpandViewWeiTuo;
import com.evtanix.android.weituo.view.PriceLimitView;
import com.evtanix.android.weituo.zxqygz.WeiTuoChicangStockListZxgz;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;
import unnamed.AmLog;
import unnamed.ComponentContainer2;
import unnamed.ConfigReader;
import unnamed.CtrlStruct;
import unnamed.DataReceiver2;
import unnamed.FrameComponent;
import unnamed.GotoFrameAction;
import unnamed.PageComponent;
import unnamed.RequestBuilder2;
import unnamed.RequestManager2;
import unnamed.RequestParams2;
import unnamed.ResultMessage;
import unnamed.SessionManager3;
import unnamed.SharedPrefsUtil;
import unnamed.StockItem;
import unnamed.StockListAdapter2;
import unnamed.WeituoAccountManager;

public class TransactionPreferredStock extends RelativeLayout implements PageComponent, DataReceiver2, View.OnClickListener,
        View.OnTouchListener, AdapterView.OnItemClickListener, StockWDMMView.DataChangeListener,
        WeiTuoChicangStockListZxgz.HoldingItemClickListener, FrameComponent, ComponentContainer2,
        HexinSpinnerExpandViewWeiTuo.OnItemSelectListener, TitleBar.TitleBarListener, StockWDMMView.PriceClickListener {
    private static final String[] AVAILABLE_PREFIXES = {"可买", "可卖"};
    private static StockItem currentStockInfo = null;
    private static final String TAG = TransactionPreferredStock.class.getSimpleName();
    private boolean isBuy;
    private TextView priceSubView;
    private TextView priceAddView;
    private TextView volumeSubView;
    private TextView volumeAddView;
    private boolean confirmHidden;
    private RelativeLayout contentLayout;
    private boolean isBlockTrading;
    private TextView availableLabel;
    private TextView availableHint;
    private TextView availableTransactionUnit;
    private LinearLayout bottomLayout;
    private EditText appointmentEdit;
    private EditText stockAccountEdit;
    private View dividerView;
    private EditText seatEdit;
    private EditText doubleTypeInput;
    private LinearLayout accountLayout;
    private TextView textViewSellPrice;
    private LinearLayout extraLayoutTwo;
    private TextView textView;
    private LinearLayout appointmentLayout;
    private boolean hasStockSelected;
    private List<EntrustMode> entrustModeList;
    private TextView stockTypeView;
    private List<LxjjSblxModel> lxjjSblxModels;
    private RelativeLayout headerLayout;
    private MessageHandler handler;
    private View divider;
    private StockWDMMView wdmmView;
    private PriceLimitView priceLimitView;
    private PriceLimitView lowerLimitView;
    private AutoCompleteTextView stockCodeView;  //证券代码
    private EditText priceEdit;
    private EditText volumeEdit;
    private TextView typeValueView;
    private TextView accountView;
    private RelativeLayout layoutTip;
    private Button btnSell;
    private RelativeLayout buttonLayout;
    private ImageView iconView;
    private TextView dealLabel;
    private ImageView arrowView;
    private FrameLayout stockListContainer;
    private StockListAdapter2 stockListAdapter;
    private TextView searchHintText;
    private final String pageName;
    private HexinSpinnerExpandViewWeiTuo spinnerView;
    private PopupWindow popupWindow;
    private boolean isDirty;
    private int entrustModeIndex;

    public class LxjjSblxModel {
        public String code;
        public String altValue;
        public String name;

        /**
         * The item must have at least three "_"-separated parts, otherwise indexing split throws
         * ArrayIndexOutOfBoundsException. Parts beyond the third are ignored.
         */
        public LxjjSblxModel(String item) {
            String[] split = item.split("_");
            code = split[0];
            altValue = split[1];
            name = split[2];
        }

    }

    public static class OrderResult {
        private int mCode;
        private String mMessage;

        public static int getCode(OrderResult result) {
            return result.mCode;
        }

        public static int setCode(OrderResult result, int code) {
            result.mCode = code;
            return code;
        }

        public static String getMessage(OrderResult result) {
            return result.mMessage;
        }

        public static String setMessage(OrderResult result, String message) {
            result.mMessage = message;
            return message;
        }
    }

    public class EntrustMode {
        public String code;
        public String code2;

        private EntrustMode() {}
    }

    /**
     * Gives defaultValue for a null array, a negative or out-of-range index, or an empty element,
     * so callers never receive an empty string.
     */
    private String getArrayItemOrDefault(String[] array, int index, String defaultValue) {
        if (array == null || index < 0) {
            return defaultValue;
        }
        if (array.length <= index) {
            return defaultValue;
        }
        if (TextUtils.isEmpty(array[index])) {
            return defaultValue;
        }
        return array[index];
    }

    private void updateVisibilityForShowType(String showType) {
        String dazong = getResources().getString(R.string.zr_show_dazong);
        String three = getResources().getString(R.string.zr_show_three);
        String two = getResources().getString(R.string.zr_show_two);
        // hasStockSelected is true only for the two exact block-trade buy/sell strings, not for
        // any show type that merely contains them.
        if (TextUtils.equals(showType, getResources().getString(R.string.zr_show_dazong_mairu))
                || TextUtils.equals(showType, getResources().getString(R.string.zr_show_dazong_maichu))) {
            hasStockSelected = true;
        } else {
            hasStockSelected = false;
        }

        if (wdmmView != null) {
            wdmmView.reNotifyStockWDMMDataChangeListenerList();
        }

        // These are substring tests against resource strings, so a show type can match more than
        // one of them. isBlockTrading forces the full layout whatever the show type is.
        if (showType.contains(three) || showType.contains(dazong) || isBlockTrading) {
            showLayouts();
            findViewById(R.id.divider_appointment_and_account).setVisibility(VISIBLE);
        } else {
            if (showType.contains(two)) {
                ConfigReader mConfigReader = new ConfigReader(SessionManager3.getInstance().getUserSession().getConfigData());
                String qsid = mConfigReader.getValue("qsid");
                // For this qsid the method returns early, so the market-price section below never
                // runs and the content layout stays visible.
                if ("23".equals(qsid)) {
                    contentLayout.setVisibility(View.VISIBLE);
                    layoutTip.setVisibility(View.GONE);
                    dividerView.setVisibility(View.GONE);
                    bottomLayout.setVisibility(GONE);
                    return;
                }
                bottomLayout.setVisibility(VISIBLE);
                accountLayout.setVisibility(GONE);
                findViewById(R.id.divider_appointment_and_account).setVisibility(GONE);
                if (confirmHidden) {
                    extraLayoutTwo.setVisibility(GONE);
                }
            } else {
                bottomLayout.setVisibility(View.GONE);
            }
        }

        // Entering the market-price layout resets entrustModeIndex to 0 and puts the first mode's
        // code on the button, so the button text and the index in the request stay in step.
        if (showType.contains(getResources().getString(R.string.zr_show_shijia))) {
            // 市价界面
            contentLayout.setVisibility(GONE);
            layoutTip.setVisibility(VISIBLE);
            entrustModeIndex = 0;
            if (entrustModeList != null && !entrustModeList.isEmpty()) {
                btnSell.setText(entrustModeList.get(0).code);
            }
            dividerView.setVisibility(VISIBLE);
        } else {
            dividerView.setVisibility(GONE);
            layoutTip.setVisibility(GONE);
            contentLayout.setVisibility(View.VISIBLE);
        }

    }

    public static boolean isBuy(TransactionPreferredStock stockBase) {
        return stockBase.isBuy;
    }

    public static TextView getTypeValueView(TransactionPreferredStock stockBase) {
        return stockBase.typeValueView;
    }

    private String buildOrderRequest(boolean isBuy) {
        String stockCode = stockCodeView.getText().toString();
        // In the market-price layout the price is read from doubleTypeInput instead of priceEdit.
        String price = getCurrentPriceEditText().getText().toString();
        String volume = volumeEdit.getText().toString();
        String seat = seatEdit.getText().toString();
        String account = accountView.getText().toString();
        String stockAccount = stockAccountEdit.getText().toString();
        String appointmentDate = appointmentEdit.getText().toString();
        OrderResult orderResult = new OrderResult();
        Message msg = Message.obtain();
        msg.what = 4;
        // The checks run in a fixed order: code, price, volume, then the bottom-layout fields.
        // Only the first failure is reported. Each failure posts a what=4 message whose
        // OrderResult code (0 to 3) tells which check failed, and returns null so no request is
        // built.
        if (!isStockCodeValid(stockCode)) {
            OrderResult.setCode(orderResult, 0);
            OrderResult.setMessage(orderResult, getResources().getString(R.string.stock_not_exist));
            msg.obj = orderResult;
            this.handler.sendMessage(msg);
            return null;
        }

        int stockCodeType = getCodeCategory(stockCode);
        // Only 3 means the price passed. Codes 0, 1 and 2 choose the message, and for code 2 the
        // message also depends on whether the code category is 3.
        int priceCheck = validatePriceInput(price);
        if (priceCheck != 3) {
            OrderResult.setCode(orderResult, 1);
            if (priceCheck == 0) {
                if (isBuy) {
                    OrderResult.setMessage(orderResult, getResources().getString(R.string.buy_price_notice));
                } else {
                    OrderResult.setMessage(orderResult, getResources().getString(R.string.sale_price_notice));
                }
            } else if (priceCheck == 1) {
                OrderResult.setMessage(orderResult, getResources().getString(R.string.transaction_price_notice1));
            } else if (priceCheck == 2) {
                if (stockCodeType == 3) {
                    OrderResult.setMessage(orderResult, getResources().getString(R.string.transaction_price_notice2));
                } else {
                    OrderResult.setMessage(orderResult, getResources().getString(R.string.transaction_price_notice3));
                }
            }
            msg.obj = orderResult;
            this.handler.sendMessage(msg);
            return null;
        }

        if (!isVolumeValid(volume)) {
            OrderResult.setCode(orderResult, 2);
            if (isBuy) {
                // checkBuyVolume is called again for each branch, so it must give the same result
                // for the same input. A code outside 0, 1, 2 and 4 leaves the message null.
                if (checkBuyVolume(volume) == 1) {
                    OrderResult.setMessage(orderResult, getResources().getString(R.string.transaction_volume_notice));
                } else if (checkBuyVolume(volume) == 2) {
                    OrderResult.setMessage(orderResult, getResources().getString(R.string.buy_volume_notice1));
                } else if (checkBuyVolume(volume) == 0) {
                    OrderResult.setMessage(orderResult, getResources().getString(R.string.buy_volume_notice));
                } else if (checkBuyVolume(volume) == 4) {
                    OrderResult.setMessage(orderResult, getResources().getString(R.string.zxqygz_xyzr_buy_volume_notice));
                }
            } else if (checkSaleVolume(volume) == 1) {
                OrderResult.setMessage(orderResult, getResources().getString(R.string.transaction_volume_notice));
            } else if (checkSaleVolume(volume) == 0) {
                OrderResult.setMessage(orderResult, getResources().getString(R.string.sale_volume_notice));
            } else if (checkSaleVolume(volume) == 4) {
                OrderResult.setMessage(orderResult, getResources().getString(R.string.zxqygz_xyzr_buy_volume_notice));
            }
            msg.obj = orderResult;
            this.handler.sendMessage(msg);
            return null;
        }

        // The extra fields are checked only while their layouts are visible, so hidden fields
        // never block or enter an order. The same visibility tests decide which extra keys are put
        // into the request below.
        if (bottomLayout.getVisibility() == View.VISIBLE) {
            OrderResult.setCode(orderResult, 3);
            if (appointmentLayout.getVisibility() == View.VISIBLE && isEmptyText(appointmentDate)) {
                OrderResult.setMessage(orderResult, getResources().getString(R.string.zxqygz_appointment_hint));
                msg.obj = orderResult;
                this.handler.sendMessage(msg);
                clearFocus();
                return null;
            }
            if (extraLayoutTwo.getVisibility() == View.VISIBLE && isEmptyText(seat)) {
                OrderResult.setMessage(orderResult, getResources().getString(R.string.zxqygz_seat_hint));
                msg.obj = orderResult;
                this.handler.sendMessage(msg);
                clearFocus();
                return null;
            }
            if (accountLayout.getVisibility() == View.VISIBLE && isEmptyText(stockAccount)) {
                OrderResult.setMessage(orderResult, getResources().getString(R.string.zxqygz_account_hint));
                msg.obj = orderResult;
                this.handler.sendMessage(msg);
                clearFocus();
                return null;
            }
        }

        String accountTypeText = dealLabel.getText().toString();
        RequestParams2 pb = RequestBuilder2.create();
        pb.putString(36714, stockCode);
        pb.putString(36716, price);
        pb.putString(36719, volume);
        pb.putString(35330, stockTypeView.getText().toString());
        pb.putString(35331, accountTypeText);
        pb.putString(45338, account);
        pb.putInt(2021, 3);
        if (bottomLayout.getVisibility() == View.VISIBLE) {
            if (extraLayoutTwo.getVisibility() == View.VISIBLE) {
                pb.putString(35332, seat);
            }
            if (appointmentLayout.getVisibility() == View.VISIBLE) {
                pb.putString(35333, appointmentDate);
            }
            if (accountLayout.getVisibility() == View.VISIBLE) {
                pb.putString(35334, stockAccount);
            }
        }

        if (isLxjkEntrust()) {
            boolean isNotPrompt;
            if (this.isBuy) {
                isNotPrompt = SharedPrefsUtil.getBoolean(getContext(), "sp_zxqygz_lxjk_buy_hint_not_prompt_is_checked",
                        "" + WeituoAccountManager.getInstance().getLatestAccount(), false);
            } else {
                isNotPrompt = SharedPrefsUtil.getBoolean(getContext(), "sp_zxqygz_lxjk_sale_hint_not_prompt_is_checked",
                        "" + WeituoAccountManager.getInstance().getLatestAccount(), false);
            }
            if (isNotPrompt) {
                pb.putString(2020, "1");
            }
            AmLog.d(TAG, "isNotPrompt: " + isNotPrompt);
        }

        // A non-empty doubleTypeInput overwrites the price already put under key 36716. The
        // entrust mode is added only when entrustModeIndex is within the list.
        if (isShijiaOptionShown()) {
            if (entrustModeList != null && entrustModeIndex < entrustModeList.size()) {
                pb.putString(2213, entrustModeList.get(entrustModeIndex).code2);
            }
            String doubileType = doubleTypeInput.getText().toString();
            if (!TextUtils.isEmpty(doubileType)) {
                pb.putString(36716, doubileType);
            }
        }

        String request = pb.build();
        // Once a request has been built, the submit button is made unclickable. It becomes
        // clickable again only through setSubmitButtonStyle.
        this.buttonLayout.setClickable(false);
        return request;
    }

    /**
     * Nothing is shown for a null or empty titles array. The popup is 2*margin wider than the
     * anchor and is shifted left by one margin, so it overhangs both sides equally; for a 300px
     * anchor and a 20px margin it is 340px wide and starts at -20.
     */
    private void showPopWindow(View view, final String[] titles, int initiIndex, String title) {
        if (titles != null && titles.length > 0) {
            spinnerView = (HexinSpinnerExpandViewWeiTuo) LayoutInflater.from(getContext())
                    .inflate(R.layout.component_weituo_spinner_expand_list, null);
            spinnerView.setAdapter(getContext(), titles, initiIndex, this);
            popupWindow = new PopupWindow(view);
            float easternLeftMarginDp = getResources().getDimension(R.dimen.weituo_login_popwindow_margin_left);
            float easternTopMarginDP = getResources().getDimension(R.dimen.weituo_login_popwindow_margin_top);
            popupWindow.setWidth(view.getWidth() + (int) (2 * easternLeftMarginDp));
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // A non-null background drawable lets setOutsideTouchable dismiss the popup on an
            // outside tap on older Android versions.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setContentView(spinnerView);
            popupWindow.showAsDropDown(view, -(int) easternLeftMarginDp, -(int) easternTopMarginDP);

            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    // On dismiss the spinner is cleared and dropped and the arrow is reset to the
                    // down icon. The null check keeps a second dismiss from doing anything.
                    if (TransactionPreferredStock.getSpinnerView(TransactionPreferredStock.this) != null) {
                        TransactionPreferredStock.getSpinnerView(TransactionPreferredStock.this).clearData();
                        TransactionPreferredStock.setSpinnerView(TransactionPreferredStock.this, null);
                        TransactionPreferredStock.getArrowView(TransactionPreferredStock.this)
                                .setImageResource(ThemeManager.getDrawableRes(TransactionPreferredStock.this.getContext(),
                                        R.drawable.selector_down_arrow));
                    }
                }
            });
        }
    }

    public static void refreshSubmitState(TransactionPreferredStock stockBase, boolean isEnabled) {
        stockBase.updateSubmitEnabled(isEnabled);
    }

    public static void setCtrlStructFor(TransactionPreferredStock stockBase, CtrlStruct ctrlStruct) {
        stockBase.setCtrlStruct(ctrlStruct);
    }

    private String formatString(int resId, String value) {
        return String.format(getResources().getString(resId), value);
    }

    private void showInputViews() {
        isDirty = false;
        this.stockListAdapter.setToastEnabled(false);
        wdmmView.setVisibility(VISIBLE);
        stockListContainer.setVisibility(VISIBLE);
        divider.setVisibility(View.VISIBLE);
        buttonLayout.setVisibility(VISIBLE);
        headerLayout.setVisibility(VISIBLE);
        searchHintText.setVisibility(VISIBLE);

        if (priceLimitView != null) {
            priceLimitView.notifyPirce(priceEdit.getText().toString());
        }
        if (lowerLimitView != null) {
            lowerLimitView.notifyPirce(doubleTypeInput.getText().toString());
        }
    }

    public static TextView getAvailableLabel(TransactionPreferredStock stockBase) {
        return stockBase.availableLabel;
    }

    public static void applyQuote(TransactionPreferredStock stockBase, ResultMessage value) {
        stockBase.handleResultMessage(value);
    }

    /**
     * The limit-price template from resources is kept as is unless a value is given. For a buy the
     * value replaces altValue, for a sale it replaces name.
     */
    private LxjjSblxModel createLimitPriceModel(String value) {
        LxjjSblxModel model = new LxjjSblxModel(getResources().getString(R.string.zxqygz_lxjj_sblx_xianjia));
        if (!TextUtils.isEmpty(value)) {
            if (isBuy) {
                model.altValue = value;
            } else {
                model.name = value;
            }
        }
        return model;
    }

    /**
     * isDirty marks the page as being in search mode. showInputViews clears it and refreshes the
     * price limit views with the current inputs.
     */
    private void hideInputViews() {
        isDirty = true;
        wdmmView.setVisibility(GONE);
        stockListContainer.setVisibility(GONE);
        searchHintText.setVisibility(GONE);
        headerLayout.setVisibility(GONE);
        buttonLayout.setVisibility(GONE);
        this.stockListAdapter.setToastEnabled(true);

        if (priceLimitView != null) {
            priceLimitView.setVisibility(GONE);
        }
        if (lowerLimitView != null) {
            lowerLimitView.setVisibility(GONE);
        }
    }

    public static TextView getAvailableHint(TransactionPreferredStock stockBase) {
        return stockBase.availableHint;
    }

    public static void applyOrderResult(TransactionPreferredStock stockBase, OrderResult value) {
        stockBase.handleOrderResult(value);
    }

    /**
     * Posts a what=5 message first, then runs frame action 2602 off the UI thread.
     */
    private void requestRefresh() {
        Message msg = Message.obtain();
        msg.what = 5;
        this.handler.sendMessage(msg);
        GotoFrameAction action = new GotoFrameAction(0, 2602);
        action.setRunningInUiThread(false);
        MiddlewareProxy.executorAction(action);
    }

    /**
     * In the market-price layout, submitting is enabled only when code, volume and the second
     * price input are all filled. Otherwise the general isInputIncomplete rule applies.
     */
    private void updateSubmitEnabled(boolean isBuy) {
        if (isShijiaOptionShown()) {
            boolean findError = TextUtils.isEmpty(stockCodeView.getText().toString())
                    || TextUtils.isEmpty(volumeEdit.getText().toString())
                    || TextUtils.isEmpty(doubleTypeInput.getText().toString());
            boolean isInputIncomplete = findError;
            if (!isInputIncomplete) {
                setSubmitButtonStyle(isBuy, true);
            } else {
                setSubmitButtonStyle(isBuy, false);
            }
            return;
        }
        setSubmitButtonStyle(isBuy, !isInputIncomplete());
    }

    public static TextView getAvailableTransactionUnit(TransactionPreferredStock stockBase) {
        return stockBase.availableTransactionUnit;
    }

    public static boolean updateCheckState(TransactionPreferredStock stockBase, boolean showAlert) {
        return stockBase.validateInput(showAlert);
    }

    /**
     * 刷新股票
     *
     * @param code
     * @param name
     */
    private void loadStock(String code, String name, int operator) {
        hideSoftKeyboard();
        // currentStockInfo is static, so every instance of this page shares the last loaded stock.
        currentStockInfo = new StockItem(null, code, name);
        if (wdmmView != null) {
            wdmmView.clearData();
            wdmmView.setStockInfo(currentStockInfo);
            wdmmView.request();
        }

        // The handler message uses operator as what and carries the code. It is skipped for a null
        // code, even though the quote view above has already been reset.
        if (code != null && handler != null) {
            Message msg = Message.obtain();
            msg.what = operator;
            msg.obj = code;
            handler.sendMessage(msg);
        }
    }

    private void setSubmitButtonStyle(boolean isBuy, boolean enable) {
        if (!enable) {
            buttonLayout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_zxqygz_unclickable));
            buttonLayout.setClickable(false);
        } else {
            if (isBuy) {
                buttonLayout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_zxqygz_buy_red_new));
            } else {
                buttonLayout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_zxqygz_sale_blue_new));
            }
            buttonLayout.setClickable(true);
        }
    }

    public static PriceLimitView getBuyPriceLimitView(TransactionPreferredStock stockBase) {
        return stockBase.priceLimitView;
    }

    public static void applyStuffTable(TransactionPreferredStock stockBase, StuffTableStruct value) {
        stockBase.fillHoldingFromTable(value);
    }

    /**
     * 解析委托方式配置，条目以"|"分隔，类型与取值成对出现
     */
    private void parseEntrustModes(String config) {
        // An empty config leaves both lists null. getLxjjSblxModelList then falls back to the
        // resource array, and the market-price branches treat the entrust mode list as absent.
        if (TextUtils.isEmpty(config)) {
            entrustModeList = null;
            lxjjSblxModels = null;
            return;
        }
        String[] items = config.split("\\|");
        List<LxjjSblxModel> models = new ArrayList<>();
        List<EntrustMode> modes = new ArrayList<>();
        boolean marketModelAdded = false;
        for (int i = 0; i < items.length; i++) {
            String item = items[i];
            // Items are read in type/value pairs, and assigning valueIndex to i makes the loop's
            // i++ skip past the value. For "0|5.00|1|X", items 0 and 1 give a limit-price model
            // with value "5.00", and items 2 and 3 give the market model plus an EntrustMode with
            // code2 "1" and code "X". An empty item is skipped on its own without consuming a
            // partner, which shifts the pairing for everything after it.
            if (!TextUtils.isEmpty(item)) {
                int valueIndex;
                // This is a substring test, not equality, so a type such as "10" or "40" also
                // lands in this branch. Because "0" is tested first, an item containing both
                // digits counts as a limit-price type.
                if (item.contains("0")) {
                    valueIndex = i + 1;
                    // A type with no value after it, at the end of the config, is dropped, so an
                    // odd item count silently loses the last entry.
                    if (valueIndex >= items.length) {
                        continue;
                    }
                    models.add(createLimitPriceModel(items[valueIndex]));
                } else if (item.contains("4")) {
                    valueIndex = i + 1;
                    if (valueIndex >= items.length) {
                        continue;
                    }
                    models.add(createPriceModel(items[valueIndex]));
                } else {
                    valueIndex = i + 1;
                    if (valueIndex >= items.length) {
                        continue;
                    }
                    // However many market-type pairs appear, only one market entry is added to the
                    // models. Each pair still gets its own EntrustMode.
                    if (!marketModelAdded) {
                        models.add(new LxjjSblxModel(getResources().getString(R.string.zxqygz_lxjj_sblx_shijia)));
                        marketModelAdded = true;
                    }
                    EntrustMode mode = new EntrustMode();
                    mode.code2 = items[i];
                    mode.code = items[valueIndex];
                    modes.add(mode);
                }
                i = valueIndex;
            }
        }
        entrustModeList = modes;
        lxjjSblxModels = models;
    }

    /**
     * The update is posted so it runs on the UI thread after pending layout work. index is not
     * range-checked, only the array length is checked to be greater than zero.
     */
    private void showSelectedType(final String[] items, final int index) {
        if (items != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    String[] values = items;
                    if (values != null && values.length > 0) {
                        TransactionPreferredStock.getTypeLabelView(TransactionPreferredStock.this).setText(items[index]);
                        TransactionPreferredStock.getTypeLabelView(TransactionPreferredStock.this)
                                .setTextColor(ThemeManager.getColor(TransactionPreferredStock.this.getContext(),
                                        R.color.text_dark_color));
                        TransactionPreferredStock.applySelectedType(TransactionPreferredStock.this, items[index]);
                        TransactionPreferredStock.getTypeValueView(TransactionPreferredStock.this).setText(items[index]);
                    }
                }
            });
        }
    }

    public static EditText getVolumeEdit(TransactionPreferredStock stockBase) {
        return stockBase.volumeEdit;
    }

    public static void resetPageState(TransactionPreferredStock stockBase) {
        stockBase.resetState();
    }

    /**
     * When the code box gains focus, the cursor moves to the end of the text and the order inputs
     * are hidden, so the stock search list can take the space.
     */
    private void handleFocusChange(View v, boolean hasFocus) {
        if (hasFocus && v instanceof EditText) {
            if (v == stockCodeView) {
                Editable editable = stockCodeView.getText();
                if (editable != null) {
                    String content = editable.toString();
                    if (content != null) {
                        Selection.setSelection(editable, content.length());
                    }
                }
                hideInputViews();
                resetStockView();
            }
        }
    }

    /**
     * With no stock code, all four adjust buttons turn gray and the icon and arrow stop
     * responding. textView and textViewSellPrice keep their previous background.
     */
    private void updateAdjustButtons(boolean isBuy) {
        String stockCode = this.stockCodeView.getText().toString();
        String price = priceEdit.getText().toString();
        String volume = volumeEdit.getText().toString();
        int normalBuyId = ThemeManager.getDrawableRes(getContext(), R.drawable.selector_weituo_zxqygz_buy_add);
        int normalSaleId = ThemeManager.getDrawableRes(getContext(), R.drawable.selector_weituo_zxqygz_buy_sub);
        int invalidBuyId = ThemeManager.getDrawableRes(getContext(), R.drawable.selector_weituo_zxqygz_sale_add);
        int invalidSaleId = ThemeManager.getDrawableRes(getContext(), R.drawable.selector_weituo_zxqygz_sale_sub);
        int normalBuyId2 = ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_zxqygz_add_gray);
        int normalSaleId2 = ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_zxqygz_sub_gray);
        if (!TextUtils.isEmpty(stockCode)) {
            if (isBuy) {
                priceAddView.setBackgroundResource(normalBuyId);
                priceSubView.setBackgroundResource(normalSaleId);
                volumeAddView.setBackgroundResource(normalBuyId);
                volumeSubView.setBackgroundResource(normalSaleId);
                textView.setBackgroundResource(normalBuyId);
                textViewSellPrice.setBackgroundResource(normalSaleId);
            } else {
                priceAddView.setBackgroundResource(invalidBuyId);
                priceSubView.setBackgroundResource(invalidSaleId);
                volumeAddView.setBackgroundResource(invalidBuyId);
                volumeSubView.setBackgroundResource(invalidSaleId);
                textView.setBackgroundResource(invalidBuyId);
                textViewSellPrice.setBackgroundResource(invalidSaleId);
            }
            iconView.setClickable(true);
            arrowView.setClickable(true);
        } else {
            priceAddView.setBackgroundResource(normalBuyId2);
            priceSubView.setBackgroundResource(normalSaleId2);
            volumeAddView.setBackgroundResource(normalBuyId2);
            volumeSubView.setBackgroundResource(normalSaleId2);
            iconView.setClickable(false);
            arrowView.setClickable(false);
        }
    }

    private String getBuyOrSalePrefix() {
        if (isBuy) {
            return AVAILABLE_PREFIXES[0];
        } else {
            return AVAILABLE_PREFIXES[1];
        }
    }

    private String getCbasPrefix() {
        return this.isBuy ? "jiaoyi_mairu." : "jiaoyi_maichu.";
    }

    /**
     * A positive result is how far the keyboard, taken as four key heights tall, would overlap the
     * stock list. For example, with a 1920px screen, the list top at 1500 and 120px keys: 480 -
     * 420 = 60.
     */
    private int getContainerMoveY() {
        LinearLayout container = (LinearLayout) findViewById(R.id.ll_stock_list);
        Rect rect = new Rect();
        container.getGlobalVisibleRect(rect);
        int y = rect.top;
        int screenY = getResources().getDisplayMetrics().heightPixels;
        int result = screenY - y;

        int kbHeight = getResources().getDimensionPixelSize(R.dimen.key_height) * 4;
        return kbHeight - result;
    }

    private EditText getCurrentPriceEditText() {
        if (isShijiaOptionShown()) {
            return doubleTypeInput;
        } else {
            return priceEdit;
        }
    }

    private String getHoldingRequestText() {
        RequestParams2 pb = RequestBuilder2.create();
        pb.putInt(2021, 3);
        pb.putString(2022, "bjs_yxg");
        return pb.build();
    }

    /**
     * Gives -1 when the request queue is full. Callers must treat -1 as having no instance.
     */
    private int getInstanceId() {
        int instanceId = -1;
        try {
            instanceId = RequestManager2.obtainInstanceId(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return instanceId;
    }

    /**
     * Built lazily from the resource array only when parsing left the list null. A list set by
     * parseEntrustModes is returned as is, even when it is empty.
     */
    @NonNull
    private List<LxjjSblxModel> getLxjjSblxModelList() {
        if (lxjjSblxModels == null) {
            lxjjSblxModels = new ArrayList<>();
            String[] stringArray = getResources().getStringArray(R.array.zxqygz_lxjj_sblx);
            for (int i = 0; i < stringArray.length; i++) {
                LxjjSblxModel lxjjSblxModel = new LxjjSblxModel(stringArray[i]);
                lxjjSblxModels.add(lxjjSblxModel);
            }
        }
        return lxjjSblxModels;
    }
}
