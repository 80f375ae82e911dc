package com.evtanix.android.weituo.bjs;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.StockWDMMView;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.TitleBar;
import com.evtanix.android.weituo.component.HexinSpinnerExpandViewWeiTuo;
import com.evtanix.android.weituo.zxqygz.WeiTuoChicangStockListZxgz;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;
import unnamed.DialogFactory;
import unnamed.FunctionConfig;
import unnamed.ResultMessage;
import unnamed.PageComponent;
import unnamed.ComponentContainer2;
import unnamed.RuntimeDataManager;
import unnamed.StatisticsUtil;
import unnamed.SearchLogAdapter;
import unnamed.StockListAdapter2;
import unnamed.WeituoAccountManager;
import unnamed.DataReceiver2;
import unnamed.AmLog;
import unnamed.SharedPrefsUtil;
import unnamed.FrameComponent;

public class TransactionPreferredStock extends RelativeLayout implements PageComponent, DataReceiver2, View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener, StockWDMMView.PriceSelectListener, WeiTuoChicangStockListZxgz.HoldingItemListener, FrameComponent, ComponentContainer2, HexinSpinnerExpandViewWeiTuo.SpinnerItemListener, TitleBar.TitleBarListener, StockWDMMView.DataListener {

    private final String title;
    private StockListAdapter2 stockListAdapter;// 股票代码自动填充适配器
    private SearchLogAdapter searchLogAdapter;
    private MessageHandler handler;// 消息处理器
    private AutoCompleteTextView stockCodeInput;// 股票输入文本框
    private String[] codePrefixes;
    private long lastRequestTime;
    private WeiTuoChicangStockListZxgz holdingListView;// 持仓股票列表
    private RelativeLayout rl_stock_information;
    private View divider;
    private TextView priceSubView;
    private TextView priceAddView;
    private TextView quantitySubView;
    private TextView quantityAddView;
    private LinearLayout bottomLayout;
    private LinearLayout bottomLayout2;
    private TextView colorBarView;// 颜色条
    private TextView accountTypeLabel;
    /** 五档买卖盘 */
    private StockWDMMView wdmmView;
    private RelativeLayout layoutStockSearch;
    private LinearLayout contentLayout2;
    private RelativeLayout contentLayout;
    private Button btnSell;
    private View dividerView;
    private RelativeLayout confirmLayout;
    private View backgroundView;
    private LinearLayout accountLayout;
    private HexinSpinnerExpandViewWeiTuo spinnerView;
    private PopupWindow popupWindow;
    private boolean isConfirmed;
    private boolean buyMode;
    private Dialog currentDialog;
    private LinearLayout extraLayoutTwo;
    private LinearLayout appointmentLayout;
    private int codeType;

    public static LinearLayout getBottomLayout(TransactionPreferredStock s) {
        return s.bottomLayout2;
    }

    public static View getBackgroundView(TransactionPreferredStock s) {
        return s.backgroundView;
    }

    public static int fetchContainerMoveY(TransactionPreferredStock s) {
        return s.getContainerMoveY();
    }

    public static long getLastRequestTime(TransactionPreferredStock s) {
        return s.lastRequestTime;
    }

    public static long setLastRequestTime(TransactionPreferredStock s, long time) {
        s.lastRequestTime = time;
        return time;
    }

    public static WeiTuoChicangStockListZxgz getHoldingListView(TransactionPreferredStock s) {
        return s.holdingListView;
    }

    public static void dispatchStockCode(TransactionPreferredStock s, String code) {
        s.handleStockCode(code);
    }

    public static TextView getAccountTypeLabel(TransactionPreferredStock s) {
        return s.accountTypeLabel;
    }

    public static void postTextUpdate(TransactionPreferredStock s, String text) {
        s.handleTextUpdate(text);
    }

    /**
     * Both adapters are released only when reset is true; the stock list cursor is closed before
     * the input's adapter is detached.
     */
    private void resetAdapters(boolean reset) {
        if (reset) {
            if (stockListAdapter != null) {
                stockListAdapter.closeCursor();
                stockListAdapter.notifyDataSetChanged();
                stockListAdapter = null;
                stockCodeInput.setAdapter(null);
            }
        }

        if (reset) {
            if (searchLogAdapter != null) {
                searchLogAdapter.clearData();
                searchLogAdapter.notifyDataSetChanged();
                searchLogAdapter = null;
            }
        }
    }

    /**
     * The event id is the prefix, then the page if given, then "." and the element if given; with
     * an empty page this gives prefix + "." + element.
     */
    private void trackClick(String page, String element) {
        String cbasId = getCbasPrefix();
        if (!TextUtils.isEmpty(page)) {
            cbasId += page;
        }
        if (!TextUtils.isEmpty(element)) {
            cbasId = cbasId + "." + element;
        }
        StatisticsUtil.reportEvent(1, cbasId, null, false);
    }

    private void showResultDialog(ResultMessage result) {
        if (result == null) {
            return;
        }
        int code = result.getId();
        String caption = result.getCaption();
        // The content is trimmed before the null check below, so a null content throws here rather
        // than returning quietly.
        String message = result.getContent().trim();
        // With code type 0 the missing-code text from the server is reworded to refer to a share
        // code.
        if (codeType == 0) {
            if (message.equals("股票代码不存在！")) {
                message = "份额代码不存在!";
            }
        }
        if (caption == null || message == null) {
            return;
        }
        // 3016、3020 弹出下单确认对话框，其余仅作提示
        final Dialog dialog;
        // Only results 3016 and 3020 open the order confirmation; every other result is shown as
        // information only and stops the real-time quote.
        if (code == 3016 || code == 3020) {
            String okStr = buyMode ? "确认买入" : "确认卖出";
            String cancelStr = getResources().getString(R.string.button_cancel);
            getResources().getString(R.string.wt_yxgzr_buy_title);
            String captionStr = buyMode ? getResources().getString(R.string.wt_yxgzr_buy_title) : getResources().getString(R.string.wt_yxgzr_sale_title);
            boolean isHintNotPromptCheck;
            if (buyMode) {
                isHintNotPromptCheck = SharedPrefsUtil.getBoolean(getContext(), "sp_zxqygz_lxjk_buy_hint_not_prompt_is_checked", ""
                        + WeituoAccountManager.getInstance().getLatestAccount(), false);
            } else {
                isHintNotPromptCheck = SharedPrefsUtil.getBoolean(getContext(), "sp_zxqygz_lxjk_sale_hint_not_prompt_is_checked", ""
                        + WeituoAccountManager.getInstance().getLatestAccount(), false);
            }

            // The "do not prompt again" box appears only when the price option is shown and the
            // user has not ticked it before. The flag is stored per latest account and separately
            // for buy and sell.
            if (isXianjiaOptionShown() && !isHintNotPromptCheck) { // 显示不再提示选项
                dialog = DialogFactory.createConfirmDialogWithCheckBox(getContext(), captionStr, message, cancelStr,
                        okStr, false, buyMode, true, true, new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                                // The buy or sell flag is read again when the box changes, not
                                // taken from the value captured when the dialog was built, so it
                                // follows the mode at the time of the change.
                                if (isBuy(TransactionPreferredStock.this)) {
                                    SharedPrefsUtil.putBoolean(getContext(), "sp_zxqygz_lxjk_buy_hint_not_prompt_is_checked", ""
                                            + WeituoAccountManager.getInstance().getLatestAccount(), isChecked);
                                } else {
                                    SharedPrefsUtil.putBoolean(getContext(), "sp_zxqygz_lxjk_sale_hint_not_prompt_is_checked", ""
                                            + WeituoAccountManager.getInstance().getLatestAccount(), isChecked);
                                }
                            }
                        });
            } else { // 不显示不再提示选项
                dialog = DialogFactory.createConfirmDialog(getContext(), captionStr, message, cancelStr,
                        okStr, false, buyMode, true);
            }
            currentDialog = dialog;
            Button okBtn = (Button) dialog.findViewById(R.id.ok_btn);
            if (buyMode) {
                okBtn.setTextColor(ThemeManager.getColor(getContext(), R.color.new_red));
            } else {
                okBtn.setTextColor(ThemeManager.getColor(getContext(), R.color.new_blue));
            }
            okBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Buy and sell send different request ids; only the sell request carries the
                    // reqctrl parameter.
                    if (isBuy(TransactionPreferredStock.this)) {
                        MiddlewareProxy.request(2617,
                                21786,
                                fetchInstanceId(TransactionPreferredStock.this),
                                "");
                    } else {
                        MiddlewareProxy.request(2618,
                                21787,
                                fetchInstanceId(TransactionPreferredStock.this),
                                "reqctrl=4626");
                    }
                    // After the order is sent the quote, inputs and current stock are cleared and
                    // the price area is locked until a code is entered again.
                    getWdmmView(TransactionPreferredStock.this).clearData();
                    clear(true);
                    getPriceArea(TransactionPreferredStock.this).setClickable(false);
                    setCurrentStock(null);
                    if (dialog != null) {
                        dialog.dismiss();
                    }

                }
            });

            Button cancelBtn = (Button) dialog.findViewById(R.id.cancel_btn);
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Message m = Message.obtain();
                    OrderResult order = new OrderResult();
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    getPriceArea(TransactionPreferredStock.this).setClickable(true);
                }
            });

            // 对话框消失时，已输入代码则恢复可点击
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                public void onDismiss(DialogInterface dialog) {
                    if (getPriceArea(TransactionPreferredStock.this) != null) {
                        if (!TextUtils.isEmpty(getStockCodeInput(TransactionPreferredStock.this).getText().toString())) {
                            getPriceArea(TransactionPreferredStock.this).setClickable(true);
                        }
                    }
                }
            });

            dialog.show();
        } else {
            wdmmView.requestStopRealTimeData();
            String okStr = getResources().getString(R.string.button_ok);
            dialog = DialogFactory.createInfoDialog(getContext(), caption, message, okStr);
            currentDialog = dialog;
            Button okBtn = (Button) dialog.findViewById(R.id.ok_btn);
            okBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            });

            // Closing an information result reloads the holdings list so it matches the server
            // after the attempt.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                public void onDismiss(DialogInterface dialog) {
                    reloadHoldings(TransactionPreferredStock.this);
                }
            });
            dialog.show();
        }
    }

    private void showDangerDialog(ResultMessage result) {
        if (result == null) {
            return;
        }
        String message = result.getContent();
        if (message == null) {
            return;
        }
        String caption = getResources().getString(R.string.danger_prompt);
        String okStr = getResources().getString(R.string.continue_buy);
        String cancelStr = getResources().getString(R.string.button_cancel);
        // The danger prompt goes on to buy only through the OK button; cancel just closes the
        // dialog and sends nothing.
        Dialog dangerDialog = DialogFactory.createTwoButtonDialog(getContext(), caption, message, cancelStr, okStr);
        Button okBtn = (Button) dangerDialog.findViewById(R.id.ok_btn);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MiddlewareProxy.request(2617,
                        1835,
                        fetchInstanceId(TransactionPreferredStock.this),
                        "");
                if (dangerDialog != null) {
                    dangerDialog.dismiss();
                }
            }
        });
        Button cancelBtn = (Button) dangerDialog.findViewById(R.id.cancel_btn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dangerDialog != null) {
                    dangerDialog.dismiss();
                }
            }
        });
        dangerDialog.show();
    }

    public static EditText getPriceEditText(TransactionPreferredStock s) {
        return s.getCurrentPriceEditText();
    }

    private void saveStockCode(boolean isBuy, String inputStockCode) {
        RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
        // Buy keeps the code as the buy stock and sends the price query; sell keeps it as the sell
        // stock and sends the other query. The runtime store may be null, but the query is still
        // sent.
        if (isBuy) {
            if (runtimeDataManager != null) {
                runtimeDataManager.setBuyStockCode(inputStockCode);
            }
            requestPriceQuery();
        } else {
            if (runtimeDataManager != null) {
                runtimeDataManager.setSaleStockCode(inputStockCode);
            }
            requestBuyQuery();
        }
    }

    // 弹出提示，确认后按结果代码让价格或数量输入框获得焦点
    private void showOrderResult(OrderResult result) {
        if (result == null) {
            return;
        }
        // Code 1 moves focus to the price box and code 2 to the quantity box after OK; any other
        // code only closes the dialog.
        int code = OrderResult.getCode(result);
        String message = OrderResult.getMessage(result);
        String caption = getResources().getString(R.string.system_info);
        String okStr = getResources().getString(R.string.button_ok);
        final Dialog orderDialog = DialogFactory.createInfoDialog(getContext(), caption, message, okStr);
        Button okBtn = (Button) orderDialog.findViewById(R.id.ok_btn);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (code) {
                    case 1:
                        clearFocus();
                        getPriceEditText(TransactionPreferredStock.this).requestFocus();
                        break;
                    case 2:
                        clearFocus();
                        getVolumeEdit(TransactionPreferredStock.this).requestFocus();
                        break;
                    default:
                        break;
                }
                if (orderDialog != null) {
                    orderDialog.dismiss();
                }
            }
        });
        boolean isBuyMode = buyMode;
        orderDialog.show();
    }

    private boolean showStockListIfHidden(boolean isBuyMode) {
        boolean shown = false;
        // Input views are restored only when the quote view is hidden; the return value tells
        // whether anything changed.
        if (wdmmView.getVisibility() == GONE) {
            showInputViews();
            updateHeaderVisibility(isBuyMode);
            shown = true;
        }
        return shown;
    }

    private Dialog createChoiceDialog(String title, String[] items,
                                      int checkedItem, DialogInterface.OnClickListener listener) {
        Dialog dialog = null;
        FunctionConfig manager = MiddlewareProxy.getFunctionManager();
        // The newer single-choice dialog is used only when the function config holds exactly
        // 10000. Otherwise a platform AlertDialog is built, and its title comes from resources
        // rather than from the title argument.
        boolean isUsedNewSjwt = manager != null && manager.getInt("is_used_new_sjwt_dialog") == 10000;
        if (isUsedNewSjwt) {
            String strCancel = getResources().getString(R.string.cancel);
            dialog = DialogFactory.createSingleChoiceDialog(getContext(), title, items, strCancel, checkedItem, listener);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle(getResources().getString(R.string.title_zxqygz_sblx_dialog));
            builder.setSingleChoiceItems(items, checkedItem, listener);
            // The negative button uses the same listener as the items, so the listener has to tell
            // a cancel from a choice by the index it receives.
            builder.setNegativeButton(getResources().getString(R.string.cancel), listener);
            dialog = builder.create();
        }
        return dialog;
    }

    private void updateStepperBackgrounds() {

        int BUY_SUBDRAWABLE = ThemeManager.getDrawableRes(getContext(), R.drawable.selector_weituo_zxqygz_buy_sub);
        int BUY_ADDDRAWABLE = ThemeManager.getDrawableRes(getContext(), R.drawable.selector_weituo_zxqygz_buy_add);
        int SALE_SUBDRAWABLE = ThemeManager.getDrawableRes(getContext(), R.drawable.selector_weituo_zxqygz_sale_sub);
        int SALE_ADDDRAWABLE = ThemeManager.getDrawableRes(getContext(), R.drawable.selector_weituo_zxqygz_sale_add);

        if (buyMode) {
            priceSubView.setBackgroundResource(BUY_SUBDRAWABLE);
            quantitySubView.setBackgroundResource(BUY_SUBDRAWABLE);
            priceAddView.setBackgroundResource(BUY_ADDDRAWABLE);
            quantityAddView.setBackgroundResource(BUY_ADDDRAWABLE);

        } else {
            priceSubView.setBackgroundResource(SALE_SUBDRAWABLE);
            quantitySubView.setBackgroundResource(SALE_SUBDRAWABLE);
            priceAddView.setBackgroundResource(SALE_ADDDRAWABLE);
            quantityAddView.setBackgroundResource(SALE_ADDDRAWABLE);
        }
    }

    private void fillSuggestionLayout(ArrayList<String> sellRights) {
        // Old rows are removed before the null and empty checks, so an empty or null list still
        // clears the layout but leaves its visibility unchanged.
        if (contentLayout2 != null) {
            contentLayout2.removeAllViews();
        }

        if (sellRights == null || contentLayout2 == null) {
            return;
        }
        int maxChildNumPerRow = 2;
        if (sellRights.size() == 0) {
            return;
        }
        contentLayout2.setVisibility(VISIBLE);
        contentLayout2.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.weituo_zxqygz_background));
        LinearLayout.LayoutParams familyParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        familyParams.topMargin = getResources().getDimensionPixelSize(R.dimen.dp_5);
        familyParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.dp_5);
        LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(0,
                LayoutParams.WRAP_CONTENT);
        itemParams.weight = 1;
        int reservedTextColor = ThemeManager.getColor(getContext(), R.color.weituo_zxqygz_buy_text);
        int textSize = getResources().getDimensionPixelSize(R.dimen.dp_14);
        int i = 0;
        while (i < sellRights.size()) {
            LinearLayout textfamily = new LinearLayout(getContext());
            int j = 0;
            while (j < maxChildNumPerRow) {
                if (i < sellRights.size()) {
                    TextView gateText = new TextView(getContext());
                    gateText.setText(sellRights.get(i));
                    gateText.setTextColor(reservedTextColor);
                    gateText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                    textfamily.addView(gateText, itemParams);
                    j++;
                    // The first item takes both slots of the first row, so items are laid out as
                    // 1, then 2 per row. Three items give rows [a], [b, c].
                    if (i == 0) {
                        j++; //第一条两个位置
                    }
                    i++;
                } else if (j > 0) {
                    TextView gateText = new TextView(getContext());
                    textfamily.addView(gateText, itemParams);
                    j++;
                } else {
                    break;
                }
            }
            if (j > 0) {
                contentLayout2.addView(textfamily, familyParams);
            }
        }
    }

    private void updateInputBackgrounds() {
        int BUY_DRAWABLE = ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_buy_bg);
        int SALEDRAWABLE = ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_sale_bg);

        if (buyMode) {
            layoutStockSearch.setBackgroundResource(BUY_DRAWABLE);
            contentLayout.setBackgroundResource(BUY_DRAWABLE);
            stockCodeInput.setBackgroundResource(BUY_DRAWABLE);
            btnSell.setBackgroundResource(BUY_DRAWABLE);
            dividerView.setBackgroundResource(BUY_DRAWABLE);
            confirmLayout.setBackgroundResource(BUY_DRAWABLE);
            colorBarView.setBackgroundColor(getResources().getColor(com.evtanix.lib.hxui.R.color.hxui_common_color_transform_red));
        } else {
            layoutStockSearch.setBackgroundResource(SALEDRAWABLE);
            contentLayout.setBackgroundResource(SALEDRAWABLE);
            stockCodeInput.setBackgroundResource(SALEDRAWABLE);
            btnSell.setBackgroundResource(SALEDRAWABLE);
            dividerView.setBackgroundResource(SALEDRAWABLE);
            confirmLayout.setBackgroundResource(SALEDRAWABLE);
            colorBarView.setBackgroundColor(getResources().getColor(com.evtanix.lib.hxui.R.color.hxui_common_color_transform_blue));
        }
        // The price steppers always get the gray drawables here, whatever the buy or sell mode.
        priceSubView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_zxqygz_sub_gray));
        priceAddView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_zxqygz_add_gray));
    }

    // 代码以任一前缀开头返回 2，否则返回 3
    private int getCodeCategory(String inputStockCode) {
        // Null or empty input, or no prefixes, always gives 3. A code matching any prefix gives 2;
        // the first match ends the loop.
        if (inputStockCode == null || inputStockCode.length() == 0 || codePrefixes == null || codePrefixes.length == 0) {
            return 3;
        }
        int result = 3;
        for (String codePrefix : codePrefixes) {
            if (inputStockCode.startsWith(codePrefix)) {
                result = 2;
                break;
            }
        }
        return result;
    }

    private void showLayouts() {
        bottomLayout.setVisibility(VISIBLE);
        accountLayout.setVisibility(VISIBLE);
        extraLayoutTwo.setVisibility(VISIBLE);
        appointmentLayout.setVisibility(VISIBLE);
    }


    private void resetStockView() {
        RelativeLayout stockContent = (RelativeLayout) findViewById(R.id.tv_stock_content);
        stockContent.setVisibility(View.INVISIBLE);
        LinearLayout layout = (LinearLayout) findViewById(R.id.ll_stock_list);
        layout.setVisibility(View.INVISIBLE);
        divider.setVisibility(View.GONE);
        backgroundView.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        stockCodeInput.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        // Buy mode refreshes the search history; sell mode asks for the holdings list instead.
        if (buyMode) {
            refreshSearchLog();
        } else {
            MiddlewareProxy.request(2605,
                    21788,
                    getInstanceId(), getHoldingRequestText());
        }
    }

    private void showInfoFromResult(ResultMessage result) {
        if (result == null) {
            return;
        }
        String message = result.getContent();

        showInfoDialog(message);
    }

    private void showInfoDialog(String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        String caption = getResources().getString(R.string.system_info);
        String okStr = getResources().getString(R.string.button_ok);
        Dialog errorDialog = DialogFactory.createInfoDialog(getContext(), caption, message, okStr);
        Button okBtn = (Button) errorDialog.findViewById(R.id.ok_btn);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (errorDialog != null) {
                    errorDialog.dismiss();
                }
            }
        });
        errorDialog.show();
    }

    private LxjjSblxModel buildReportTypeInfo(String yhsm) {
        LxjjSblxModel sblxModel;
        // A remark containing the agreement text picks the agreement report type; anything else,
        // null included, picks the block type.
        if (yhsm != null && yhsm.contains(getResources().getString(R.string.zr_show_xieyi))) {
            sblxModel = new LxjjSblxModel(getResources().getString(R.string.zxqygz_lxjj_sblx_xieyi));
        } else {
            sblxModel = new LxjjSblxModel(getResources().getString(R.string.zxqygz_lxjj_sblx_dazong));
        }
        // A non-empty remark overrides altValue in buy mode and name in sell mode.
        if (!TextUtils.isEmpty(yhsm)) {
            if (buyMode) {
                sblxModel.altValue = yhsm;
            } else {
                sblxModel.name = yhsm;
            }
        }
        return sblxModel;
    }

    public static class OrderResult {
        private int code;
        private String message;

        public static int getCode(OrderResult order) {
            return order.code;
        }

        public static int setCode(OrderResult order, int c) {
            order.code = c;
            return c;
        }

        public static String getMessage(OrderResult order) {
            return order.message;
        }

        public static String setMessage(OrderResult order, String msg) {
            order.message = msg;
            return msg;
        }
    }

    public class LxjjSblxModel {
        public String code;
        public String altValue;
        public String name;

        /**
         * The text must hold at least three parts split by "_" (code, altValue, name). Fewer parts
         * throw an out-of-bounds error.
         */
        public LxjjSblxModel(String parseString) {
            String[] models = parseString.split("_");
            this.code = models[0];
            this.altValue = models[1];
            this.name = models[2];
        }
    }


    private void showSpinner(View anchor, String[] option, int selectSec, String listTitle) {
        // A null or empty option list shows no popup.
        if (option == null || option.length <= 0) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());
        spinnerView = (HexinSpinnerExpandViewWeiTuo) inflater.inflate(R.layout.component_weituo_spinner_expand_list, null);
        spinnerView.setAdapter(getContext(), option, selectSec, this);
        popupWindow = new PopupWindow(anchor);
        float margin = getResources().getDimension(R.dimen.weituo_login_popwindow_margin_left);
        float marginTop = getResources().getDimension(R.dimen.weituo_login_popwindow_margin_top);

        // The popup is the anchor width plus the left margin on both sides.
        popupWindow.setWidth(anchor.getWidth() + (int) (margin * 2));

        popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
        // A background drawable is set so that outside touches and the back key can close the
        // popup.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setContentView(spinnerView);
        popupWindow.showAtLocation(anchor, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // Closing the popup clears the spinner data and drops the reference, so the next
        // showSpinner inflates a new one.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (getSpinnerView(TransactionPreferredStock.this) != null) {
                    getSpinnerView(TransactionPreferredStock.this).clearData();
                    setSpinnerView(TransactionPreferredStock.this, null);
                }
            }
        });
    }


    public static boolean setConfirmed(TransactionPreferredStock s, boolean isConfirmed) {
        s.isConfirmed = isConfirmed;
        return isConfirmed;
    }

    private void queryStock() {
        OrderResult orderResult = new OrderResult();
        Message msg = Message.obtain();
        hideSoftKeyboard();
        String inputStockCode = stockCodeInput.getText().toString();
        // An empty code is not sent. Message 4 with code 0 goes to the handler to show the "enter
        // a code first" text.
        if (inputStockCode == null || "".equals(inputStockCode)) {
            OrderResult.setCode(orderResult, 0);
            OrderResult.setMessage(orderResult, getResources().getString(R.string.stock_input_first));
            msg.what = 4;
            msg.obj = orderResult;
            handler.sendMessage(msg);
            return;
        }
        saveStockCode(buyMode, inputStockCode);
    }

    // 按小数位数截断或补零，类型为 3 时原样返回
    private String formatPrice(String priceStr, int type) {
        String result = priceStr;
        // Type 3 and null input come back unchanged; any other type is taken as the number of
        // decimal places.
        if (priceStr == null || type == 3) {
            return result;
        }
        int index = priceStr.indexOf(".");
        StringBuilder buffer = new StringBuilder();
        StringBuilder subBuffer = new StringBuilder();
        if (index > 0) {
            subBuffer.append(priceStr.substring(0, index));
            String strdecimal = priceStr.substring(index);
            // The fraction part includes the dot, so type 2 keeps type + 1 = 3 characters:
            // "1.2345" becomes "1.23".
            if (strdecimal.length() >= type + 1) {
                strdecimal = HexinUtils.hxSubstring(strdecimal, 0, type + 1);
                if (strdecimal != null) {
                    subBuffer.append(strdecimal);
                } else {
                    // When the substring helper returns null only the integer part is kept, so
                    // "1.2345" would come out as "1".
                    AmLog.log("AM_TRADE", "Transaction_displayPrice: strdecimal is null", true);
                }
            } else if (type + 1 - strdecimal.length() > 0) {
                int loopsize = type + 1 - strdecimal.length();
                subBuffer.append(strdecimal);
                for (int i = 0; i < loopsize; i++) {
                    subBuffer.append("0");
                }
            }
            buffer.append(subBuffer);
        } else if (index < 0) {
            // No decimal point: append "." and type zeros, so "12" with type 3 would not reach
            // here, but "12" with type 2 gives "12.00".
            buffer.append(priceStr);
            buffer.append(".");
            for (int i = 0; i < type; i++) {
                buffer.append("0");
            }
        } else {
            buffer.append("0.");
            for (int i = 0; i < type; i++) {
                buffer.append("0");
            }
        }
        result = buffer.toString();
        return result;
    }
}
