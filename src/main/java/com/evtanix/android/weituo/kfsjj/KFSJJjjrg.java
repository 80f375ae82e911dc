/*
 * Shows a form for subscribing to a fund: the user types a six-digit fund code and an amount,
 * picks a payment mode, and every request goes through MiddlewareProxy under FUNCTION_ID. Replies
 * come in through receive(), which passes them to MessageHandler, so field updates, dialogs and
 * risk-level parsing all run on the handler's looper. A complete code fires a query from the text
 * watcher, and the control reply fills the amount, payment modes, product name and dynamic table.
 * The reply can instead open a second-confirmation dialog, either plain or web-based, whose OK
 * sends REQ_CONFIRM. Codes can also be pushed in by parseRuntimeParam or restored in onForeground;
 * both set codeChanged so the watcher sends the query. initViews, run from onFinishInflate, must
 * come before anything touches the views or mHandler.
 */
package com.evtanix.android.weituo.kfsjj;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.base.BaseWebView;
import com.evtanix.android.weituo.component.HexinSpinnerExpandViewWeiTuo;
import com.evtanix.android.weituo.view.TableLayoutCtrlDataView;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.param.ParamEnum;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BridgeMessage;
import unnamed.ResponseData;
import unnamed.ActionParamQs;
import unnamed.ActionRequest;
import unnamed.Base64Codec;
import unnamed.BaseMessage;
import unnamed.BaseComponentContainer;
import unnamed.ConfigManager;
import unnamed.CustomDialog;
import unnamed.CtrlStruct;
import unnamed.DataResponse;
import unnamed.DialogFactory;
import unnamed.ReceiverInstanceRegistry;
import unnamed.ResultMessage;
import unnamed.FundInfoDialogManager;
import unnamed.FundInfoPage;
import unnamed.HexinKeyboard;
import unnamed.JsBridge;
import unnamed.MessageReceiver;
import unnamed.PageComponent;
import unnamed.TradeRequestBuilder;
import unnamed.TradeRequestParams;
import unnamed.ResourceStringResolver;
import unnamed.RiskCheckManager;
import unnamed.RuntimeDataManager;
import unnamed.RuntimeParam;
import unnamed.StockInfo;
import unnamed.TableAdapter;
import unnamed.TitleStruct;
import unnamed.ToastUtil;

/**
 * Implements several page and receiver callbacks; many are empty stubs, and the real work sits in
 * onClick, receive, the handler and parseRuntimeParam.
 */
public class KFSJJjjrg extends LinearLayout implements View.OnClickListener, AdapterView.OnItemSelectedListener, PageComponent, MessageReceiver, BaseComponentContainer, HexinSpinnerExpandViewWeiTuo.OnSpinnerItemClickListener, FundInfoPage {

    // message handler
    private MessageHandler mHandler;

    /**
     * Message "what" codes for MessageHandler; receive, dialogs and checkLogin send these so the
     * UI work runs on the handler's looper and not on the caller's thread.
     */
    public static final int UPDATE_CTRL_DATA = 1;
    public static final int HANDLER_LOGIN_FIRST = 2;
    public static final int CLEAR_DATA = 3;
    public static final int UPDATE_RESOURCE_DATA = 4;
    /**
     * Not a handler code: showRetMsgDialog uses it as a type flag that selects the yes/no
     * second-confirmation dialog.
     */
    public static final int SHOWSECONDCONFIRMDIALOG = 1000;

    // 基金代码输入框是否发生变化
    private boolean codeChanged = false;
    // 跳转继续认购标记
    private String pendingCode = "";

    /**
     * Holds the latest 36713 text from a control reply; the second-confirmation branch of
     * showRetMsgDialog shows this field instead of its content argument.
     */
    private String retMessage = null;
    /**
     * Rebuilt on each popup open and cleared to null by the popup's dismiss listener.
     */
    private HexinSpinnerExpandViewWeiTuo spinnerView = null;
    /**
     * Only assigned once showPaymentPopup has run with a non-empty item list;
     * onHexinSpinnerItemClick dismisses it.
     */
    private PopupWindow popupWindow = null;

    private EditText etFoundCode, etAmount;
    private TextView tvProductName;
    private Button btnQuery, btnSubscribe;
    private HexinKeyboard inputController;
    private View paymentLayout; // 收费方式布局
    private RelativeLayout rlPaymentMode;// 收费方式
    /**
     * Set from the 36684 value of a control reply, split on newlines; it is reset to null at the
     * start of each reply and stays null unless the code field holds exactly six characters.
     */
    private String[] paymentModes;

    private TableLayoutCtrlDataView dynamicTable;
    /**
     * Rebuilt by each control reply and handed to the web dialog, whose script reads it through
     * toCsvLine.
     */
    private DialogParams dialogParams;

    /**
     * The query, subscribe and clear requests are all sent under this page id; only the
     * confirmations use REQ_CONFIRM.
     */
    private static final int REQ_QUERY = 0x7E5;// 0x7E5(2021)查询

    private static final int REQ_CONFIRM = 0x7E6;// 0x7E6(2022)申请
    private static final int REQ_CLEAR = 0x7EC;// 0x7EC(2028)清空保存数据

    /**
     * Sent with an empty body from onForeground, and only when kfsjj_need_user_risklevel is true.
     */
    private static final int REQ_RISK_LEVEL = 20475;

    /**
     * Request bodies are newline-separated key=value lines; the six-digit code is appended
     * directly after ctrlvalue_0=.
     */
    private static final String QUERY_CODE_REQ_PREFIX =
            "reqtype=262144\n" + "ctrlcount=1\n" + "ctrlid_0=36676\n" + "ctrlvalue_0=";

    /**
     * ctrlcount=4 matches the four ctrl pairs that onClick concatenates: this prefix carries ctrl
     * 0, then the amount, payment-mode and channel suffixes add 1 to 3. For code 000001, amount
     * 1000 and mode M the body ends
     * "ctrlvalue_0=000001\nctrlid_1=36677\nctrlvalue_1=1000\nctrlid_2=36684\nctrlvalue_2=M\nctrlid_3=2200\nctrlvalue_3=1".
     */
    private static final String SUBSCRIBE_REQ_PREFIX =
            "reqctrl=2026\n" + "ctrlcount=4\n" + "ctrlid_0=36676\n"
                    + "ctrlvalue_0=";

    private static final String CTRL_AMOUNT_SUFFIX = "\n" + "ctrlid_1=36677\n" + "ctrlvalue_1=";

    private static final String CTRL_PAYMODE_SUFFIX = "\n" + "ctrlid_2=36684\n" + "ctrlvalue_2=";

    private static final String CTRL_CHANNEL_SUFFIX = "\n"
            + "ctrlid_3=2200\n" + "ctrlvalue_3=1";
    /**
     * Every MiddlewareProxy.request in this class uses this function id.
     */
    private static final int FUNCTION_ID = 2632;

    /**
     * A one-item array holding an empty string; setPaymentText with index 0 uses it to blank the
     * payment-mode label.
     */
    private static final String[] EMPTY_STRINGS = { "" };

    /**
     * A local RuntimeDataManager whose savedFoundCode carries the typed code across the
     * open-account jump until onForeground restores it. The risk check in onClick reads a
     * different instance, taken from ConfigManager.
     */
    private RuntimeDataManager userInfo;

    private RiskCheckManager.RiskCheckTask riskDialog;
    /**
     * context passed to the constructor
     */
    private Context context;
    /**
     * Set from outside through setIsIntercptLifeCycle; when true, onForeground re-shows the
     * current fund-info dialog, and request and most of onBackground are skipped.
     */
    private boolean interceptLifecycle = false;
    /**
     * Written by parseRiskLevel and copied into the table cell tagged 10000 whenever a control
     * reply fills the table.
     */
    private String riskLevel;

    /**
     * The no-argument Handler constructor binds to the looper of the thread that runs initViews,
     * so every branch below touches views on that thread.
     */
    public class MessageHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case UPDATE_CTRL_DATA:
                    // The type is checked so a stray object does not reach updateCtrlData;
                    // anything else is dropped silently.
                    if (msg.obj instanceof CtrlStruct) {
                        updateCtrlData((CtrlStruct) msg.obj);
                    }
                    break;
                case HANDLER_LOGIN_FIRST:
                    ToastUtil.makeText(
                            getContext(),
                            getContext().getResources().getString(R.string.login_first),
                            4000, 1).show();
                    break;
                case CLEAR_DATA:
                    // Clearing etFoundCode runs the text watcher: length 0 is under 6, so
                    // codeChanged becomes true, and the else branch also clears the product name,
                    // the listed table ids and the payment label.
                    etFoundCode.setText("");
                    etAmount.setText("");
                    tvProductName.setText("");
                    dynamicTable.clearData();

                    // The reset request (reqctrl=2028) goes out through post, after the field
                    // resets above, and travels under the REQ_QUERY page id.
                    post(new Runnable() {
                        public void run() {
                            StringBuilder sb = new StringBuilder();
                            sb.append("reqctrl=")
                                    .append(REQ_CLEAR);
                            MiddlewareProxy.request(FUNCTION_ID, REQ_QUERY,
                                    getInstanceId(), sb.toString());
                        }
                    });
                    break;
                case UPDATE_RESOURCE_DATA:
                    // If the fund-info manager recognises the response it shows a fund-info
                    // dialog; otherwise the bytes are decoded as GBK and read as the risk-level
                    // JSON.
                    if (FundInfoDialogManager.getInstance().hasFundInfo((DataResponse) msg.obj)) {
                        FundInfoDialogManager.getInstance().showFundInfo(getContext(), (DataResponse) msg.obj, KFSJJjjrg.this);
                    } else {
                        byte[] str = ((DataResponse) msg.obj).getBytes();
                        try {
                            String s = new String(str, "GBK");
                            parseRiskLevel(s);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        }

    }

    /**
     * Fields and listeners are set up in onFinishInflate, not here, so the view is expected to
     * come from layout inflation.
     */
    public KFSJJjjrg(Context context) {
        super(context);
        this.context = context;
    }

    public KFSJJjjrg(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Carries the four strings passed to the web dialog's script. The private constructor limits
     * creation to the enclosing class, and every field starts as "" so toCsvLine always has four
     * values.
     */
    public static class DialogParams {

        public String fundName, productName, buyStatus, fundType;

        private DialogParams() {
            this.fundName = "";
            this.productName = "";
            this.buyStatus = "";
            this.fundType = "";
        }

        public void setFundName(String fundName) {
            this.productName = fundName;
        }

        public void setProductName(String productName) {
            this.fundType = productName;
        }

        public void setBuyStatus(String buyStatus) {
            this.buyStatus = buyStatus;
        }

        public void setFundType(String fundType) {
            this.fundName = fundType;
        }

        /**
         * Builds the argument list for fnShowMsgBox: four JSON-quoted string literals joined by
         * commas, in the order fundName, productName, buyStatus, fundType, for example
         * "A","B","","C".
         */
        public String toCsvLine() {
            final StringBuilder stringBuilder = new StringBuilder();
            return stringBuilder
                    .append(toJsString(fundName)).append(",")
                    .append(toJsString(productName)).append(",")
                    .append(toJsString(buyStatus)).append(",")
                    .append(toJsString(fundType))
                    .toString();
        }

        private static String toJsString(String value) {
            return JSONObject.quote(value).replace("%", "\\u0025");
        }
    }

    /**
     * Finds the views and wires listeners, the keyboard, the payment layout and the table, then
     * queues CLEAR_DATA. The watcher is registered before dynamicTable and inputController are
     * assigned, so it relies on no text change happening until this method returns.
     */
    private void initViews() {
        userInfo = new RuntimeDataManager();
        mHandler = new MessageHandler();

        btnQuery = (Button) findViewById(R.id.btnCx);
        btnQuery.setOnClickListener(this);
        btnSubscribe = (Button) findViewById(R.id.btn_rengou);
        btnSubscribe.setOnClickListener(this);
        tvProductName = (TextView) findViewById(R.id.productName);
        etAmount = (EditText) findViewById(R.id.rengou_jine_et);

        // Clicks on either edit field reach onClick, which sets etAmount's input type to TYPE_NULL
        // so the platform soft keyboard stays away and the bound HexinKeyboard does the input.
        etAmount.setOnClickListener(this);
        etFoundCode = (EditText) findViewById(R.id.found_code_et);
        etFoundCode.setOnClickListener(this);
        etFoundCode.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: typing 00000 sets codeChanged; the sixth digit (000001) clears the flag
                // and sends one query. Setting the same six-digit code again without the flag goes
                // to the else branch and clears. A length of 7 or more also goes to the else
                // branch.
                if (etFoundCode.getText() != null) {
                    String fundCode = etFoundCode.getText().toString();
                    if (fundCode.length() < 6) {
                        codeChanged = true;
                    }
                    if (fundCode.length() == 6 && codeChanged) {
                        codeChanged = false;
                        String request = QUERY_CODE_REQ_PREFIX + fundCode;
                        // The watcher can fire before initInputControllers runs and after onRemove
                        // sets inputController to null, so the keyboard is shown only when it
                        // exists.
                        if (inputController != null) {
                            inputController.show();
                        }
                        MiddlewareProxy.request(FUNCTION_ID, REQ_QUERY,
                                getInstanceId(), request);
                    } else {
                        // Any length other than a complete flagged code wipes the results of the
                        // last query, so stale product data never sits next to a different code.
                        tvProductName.setText("");
                        int[] dataIds = getResources().getIntArray(
                                R.array.kfsjj_rg_ctrl_data_clear_dataid);
                        dynamicTable.clearData(dataIds);
                        // Passes no spinner; setPaymentText posts a change that sets the payment
                        // label to the single empty string.
                        setPaymentText(null, EMPTY_STRINGS, 0);
                    }
                }

            }
        });
        rlPaymentMode = (RelativeLayout) findViewById(R.id.shoufei_fangshi_sp);
        rlPaymentMode.setOnClickListener(this);

        initInputControllers();

        paymentLayout = findViewById(R.id.sffs_layout);
        // 该券商(qsid 166)不显示收费方式选项
        String name = "";
        ResourceStringResolver caFRS = new ResourceStringResolver(getContext());
        name = caFRS.resolve("qsid");
        if ("166".equals(name)) {
            paymentLayout.setVisibility(View.GONE);
        }
        // Apart from the qsid check, a nonzero kfjj_sffs_hide function flag also hides the
        // payment-mode row.
        if (MiddlewareProxy.getFunctionManager().getIntOrDefault("kfjj_sffs_hide", 0) != 0) {
            paymentLayout.setVisibility(View.GONE);
        }

        dynamicTable = (TableLayoutCtrlDataView) findViewById(R.id.dynamic_table_layout);
        // The table takes its data ids, the ids to move and the row names from resource arrays,
        // and lays the items out in 2 columns.
        dynamicTable.setAdapter(new TableAdapter() {

            @Override
            public int[] getItemDataIds() {
                return getResources().getIntArray(
                        R.array.kfsjj_rg_ctrl_data_item_dataid);
            }

            @Override
            public int[] getMovedDataIds() {
                return getResources().getIntArray(
                        R.array.kfsjj_rg_ctrl_data_moved_dataid);
            }

            @Override
            public String[] getItemNames() {
                return getResources().getStringArray(
                        R.array.kfsjj_rg_ctrl_data_item_name);
            }

            @Override
            public int getColumnCount() {
                return 2;
            }

        });

        // Sent last so the handler runs the reset after every view is wired; it empties the form
        // and sends the reset request once.
        mHandler.sendEmptyMessage(CLEAR_DATA);

    }

    /**
     * Binds both edit fields to one HexinKeyboard, the code field with type 0 and the amount field
     * with type 2. It must run after etFoundCode and etAmount are found.
     */
    private void initInputControllers() {
        inputController = new HexinKeyboard(getContext());
        HexinKeyboard.KeyboardEditField etFoundCodeField = new HexinKeyboard.KeyboardEditField(
                etFoundCode, 0);
        inputController.bindField(etFoundCodeField);
        HexinKeyboard.KeyboardEditField etAmountField = new HexinKeyboard.KeyboardEditField(
                etAmount, 2);
        inputController.bindField(etAmountField);
    }

    /**
     * Applies theme colours and backgrounds to views that initViews has already found, so
     * onFinishInflate calls it after initViews.
     */
    private void applyTheme() {
        Context context = getContext();
        int gloableBackground = ThemeManager.getColor(context, R.color.global_bg);
        setBackgroundColor(gloableBackground);

        rlPaymentMode.setBackgroundResource(ThemeManager.getDrawableRes(context,
                R.drawable.jiaoyi_login_round_rectangle_normal));

        int textColorDark = ThemeManager.getColor(context,
                R.color.text_dark_color);
        int textColorLight = ThemeManager.getColor(context,
                R.color.text_light_color);
        int etDrawable = ThemeManager.getDrawableRes(context,
                R.drawable.jiaoyi_login_round_rectangle_bg);

        int buttonDrawable = ThemeManager.getDrawableRes(context,
                R.drawable.titlebar_item_bg);

        etFoundCode.setTextColor(textColorDark);
        etFoundCode.setHintTextColor(textColorLight);
        etFoundCode.setBackgroundResource(etDrawable);
        etAmount.setTextColor(textColorDark);
        etAmount.setHintTextColor(textColorLight);
        etAmount.setBackgroundResource(etDrawable);
        btnQuery.setBackgroundResource(buttonDrawable);
        btnQuery.setTextColor(ThemeManager.getColor(context,
                R.color.titlebar_title_color));

        btnSubscribe.setBackgroundResource(ThemeManager.getDrawableRes(
                getContext(), R.drawable.jiaoyi_btn_buy_bg));

        tvProductName.setTextColor(textColorDark);

        TextView hintTextView = (TextView) findViewById(R.id.found_name_tv);
        hintTextView.setTextColor(textColorDark);

        hintTextView = (TextView) findViewById(R.id.found_code_tv);
        hintTextView.setTextColor(textColorDark);
        hintTextView = (TextView) findViewById(R.id.rengou_jine_tv);
        hintTextView.setTextColor(textColorDark);
        hintTextView = (TextView) findViewById(R.id.productName2);
        hintTextView.setTextColor(textColorDark);

        hintTextView = (TextView) findViewById(R.id.shoufei_fangshi_tv);
        hintTextView.setTextColor(textColorDark);

        hintTextView = (TextView) findViewById(R.id.spinner_view);
        hintTextView.setTextColor(textColorDark);

        ImageView drawImg = (ImageView) findViewById(R.id.spinner_arrow_image);
        drawImg.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.jiaoyi_login_arrow_down));
    }

    /**
     * Any dismissal, including the OK path, queues CLEAR_DATA. Because the message is only queued,
     * the OK handler still reads the typed code into userInfo.savedFoundCode before the clear
     * runs, then starts action 3008 pushed straight onto the stack.
     */
    private void showOpenAccountDialog(String caption, String content, Context context) {
        final Dialog dialog = DialogFactory.createConfirmDialog(context, caption, content, getResources().getString(R.string.button_cancel), "去开户");

        Button okBT = (Button) dialog.findViewById(R.id.ok_btn);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface arg0) {
                Message msg = new Message();
                msg.what = CLEAR_DATA;
                mHandler.sendMessage(msg);
            }
        });
        okBT.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 去开户
                dialog.dismiss();
                if (userInfo != null) {
                    userInfo.savedFoundCode = etFoundCode.getText().toString();
                }
                ActionRequest regRequest = new ActionRequest(0, 3008);
                ActionParamQs param = new ActionParamQs(5, 3008);

                regRequest.setAddToStackDirect(true);
                regRequest.setActionParam(param);
                MiddlewareProxy.executorAction(regRequest);
            }
        });
        Button cancelBT = (Button) dialog.findViewById(R.id.cancel_btn);
        cancelBT.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    /**
     * Does nothing for a null or empty list. Otherwise it inflates a fresh spinner list with the
     * given index and shows it as a drop-down under paymentLayout.
     */
    private void showPaymentPopup(View paymentLayout, String[] items, int index) {
        if (items != null && items.length > 0) {

            LayoutInflater inflater = LayoutInflater.from(this.getContext());
            spinnerView = (HexinSpinnerExpandViewWeiTuo) inflater.inflate(
                    R.layout.component_weituo_spinner_expand_list, null);
            spinnerView.setAdapter(getContext(), items, index, this);

            popupWindow = new PopupWindow(paymentLayout);
            float leftMargin = getResources().getDimension(
                    R.dimen.weituo_login_popwindow_margin_left);
            float topMargin = getResources().getDimension(
                    R.dimen.weituo_login_popwindow_margin_top);
            // The popup is widened by one left margin on each side and shifted left by one margin,
            // so it overhangs the row equally. Example: width 600, margin 10 gives 620 wide at x
            // offset -10.
            popupWindow.setWidth(paymentLayout.getWidth()
                    + (int) (2 * leftMargin));
            popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
            // A non-null background lets touches outside dismiss the popup on older platform
            // versions; together with focusable, the popup closes on an outside tap.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setContentView(spinnerView);
            popupWindow
                    .showAsDropDown(paymentLayout, -(int) leftMargin, -(int) topMargin);
            // Clears and drops the spinner view on dismiss so the next open inflates a new one.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    if (spinnerView != null) {
                        spinnerView.clearData();
                        spinnerView = null;
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The double-click guard comes before any branch, so a rapid repeat tap is dropped
        // whichever view was hit.
        if (HexinUtils.isDoubleClick()) {
            return;
        }
        if (id == R.id.btnCx) {// 基金认购查询
            // The query button does not query the code; it starts action 2644.
            MiddlewareProxy.executorAction(new ActionRequest(1, 2644));
        } else if (id == R.id.btn_rengou) {
            int iPassRiskLevel = MiddlewareProxy.getFunctionManager().getIntOrDefault("pass_judge_risk_level", 0);
            RuntimeDataManager rum = ConfigManager.getInstance().getRuntimeDataManager();
            // When the pass_judge_risk_level flag is 10000 and the runtime manager has not
            // recorded a risk check, a risk-check task starts and nothing is submitted; the user
            // has to tap subscribe again afterwards.
            if (iPassRiskLevel == 10000 && !rum.isRiskChecked()) {
                riskDialog = new RiskCheckManager.RiskCheckTask();
                riskDialog.request();
                return;
            }
            inputController.show();// 基金认购
            String foundCode = etFoundCode.getText().toString();
            String rgMoney = etAmount.getText().toString();
            TextView tv = (TextView) rlPaymentMode.findViewById(R.id.spinner_view);
            String paymentMode = tv.getText().toString();
            // 在组合多个请求进行询价之前需要做如下判断:
            if (foundCode != null && !foundCode.equals("")) {
                if (TextUtils.isEmpty(tvProductName.getText().toString())) {
                    Toast.makeText(
                            getContext(),
                            getResources().getString(
                                    R.string.kfsjj_text_input_right_code), 1)
                            .show();
                    return;
                }
                if (foundCode.length() < 6) {
                    Toast.makeText(
                            getContext(),
                            getResources().getString(
                                    R.string.kfsjj_text_input_right_code), 1)
                            .show();
                } else {
                    boolean rgMoneyBoolean = false;

                    // Only the exact strings "" and "0" are rejected here; values such as 0.0 or
                    // 00 pass on to the decimal check.
                    if (rgMoney != null && !rgMoney.equals("")
                            && !rgMoney.equals("0")) {
                    } else {
                        Toast.makeText(
                                getContext(),
                                getResources().getString(
                                        R.string.kfsjj_text_rengou_money), 1)
                                .show();
                        return;
                    }

                    StringBuffer sb = new StringBuffer();
                    int temp = 0;
                    // Traces: .5 stops at i=0 with notice1; 1.2.3 counts the second dot at i=3,
                    // temp becomes 2 and notice2 is shown; 12. and 3.5 pass.
                    for (int i = 0; i < rgMoney.length(); i++) {
                        if (rgMoney.charAt(i) == '.') {
                            if (i == 0) {
                                rgMoneyBoolean = true;
                                sb.append(getResources().getString(
                                        R.string.rengou_jine_notice1));
                                break;
                            }
                            temp++;
                        }
                        // 小数点数量大于1 的情况
                        if (temp > 1) {
                            rgMoneyBoolean = true;
                            sb.append(getResources().getString(
                                    R.string.rengou_jine_notice2));

                            break;
                        }
                    }

                    if (rgMoneyBoolean) {
                        Toast.makeText(getContext(), sb.toString(),
                                Toast.LENGTH_LONG).show();
                        return;
                    }

                    // 注意此处是否是 6个字符是关键
                    if (foundCode.length() >= 6) {
                        foundCode = foundCode.substring(0, 6);

                        String shenggou_request = "";
                        shenggou_request = SUBSCRIBE_REQ_PREFIX
                                + foundCode + CTRL_AMOUNT_SUFFIX + rgMoney + CTRL_PAYMODE_SUFFIX + paymentMode + CTRL_CHANNEL_SUFFIX;

                        // The subscription goes out as a query; the reply comes back through
                        // receive and may lead to a confirmation dialog.
                        MiddlewareProxy.request(FUNCTION_ID, REQ_QUERY,
                                getInstanceId(), shenggou_request);
                    }
                }
            } else {
                Toast.makeText(getContext(),
                        getResources().getString(R.string.kfsjj_text_input_code),
                        1).show();
            }
        } else if (id == R.id.rengou_jine_et || id == R.id.found_code_et) {
            etAmount.setInputType(InputType.TYPE_NULL);
        } else if (id == R.id.shoufei_fangshi_sp) {
            // Opens the payment-mode list with index 1 passed to the adapter; nothing opens until
            // a control reply has filled paymentModes.
            showPaymentPopup(rlPaymentMode, paymentModes, 1);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public int OnNotifyProcess(String content) {
        return 0;
    }

    /**
     * initViews runs first because applyTheme styles views it has found.
     */
    @Override
    public void onFinishInflate() {
        initViews();
        applyTheme();
        super.onFinishInflate();
    }

    /**
     * Returning with interception on re-shows the manager's current fund-info dialog. Otherwise it
     * may ask for the risk level, and restores a saved code once, with codeChanged set so a
     * six-digit code is queried again.
     */
    @Override
    public void onForeground() {
        if (interceptLifecycle) {
            CustomDialog dialog = FundInfoDialogManager.getInstance().getCurrentDialog();
            dialog.show();
        } else {
            if (getResources().getBoolean(R.bool.kfsjj_need_user_risklevel)) {
                MiddlewareProxy.request(FUNCTION_ID, REQ_RISK_LEVEL, getInstanceId(), "");
            }
            if (userInfo != null
                    && !TextUtils.isEmpty(userInfo.savedFoundCode)) {
                codeChanged = true;
                etFoundCode.setText(userInfo.savedFoundCode);
                // Cleared right after use, so a later foreground does not refill the field.
                userInfo.savedFoundCode = "";
            }
        }
    }

    /**
     * Sends the confirmation with an empty body, the same request as the OK button of showDialog.
     */
    @Override
    public void doOkButtonAction() {
        MiddlewareProxy.request(FUNCTION_ID, REQ_CONFIRM, getInstanceId(), null);
    }

    /**
     * Each reply type is forwarded to UI code through post or mHandler. ResultMessage fields are
     * copied into content, caption and msgType, which the posted runnables read when they run.
     */
    @Override
    public void receive(ResponseData message) {
        if (message instanceof ResultMessage) {
            ResultMessage msg = (ResultMessage) message;
            content = msg.getContent();
            caption = msg.getCaption();
            msgType = msg.getType();
            if (content != null && caption != null) {
                int jumpFlag = MiddlewareProxy.getFunctionManager().getIntOrDefault("jj_wkh_jump_to_kh_page", 0);

                // Type 3117 with the jj_wkh_jump_to_kh_page flag at 10000 opens the open-account
                // dialog and returns at once, so the 3004 check below is skipped.
                if (3117 == msg.getType()
                        && 10000 == jumpFlag) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            showOpenAccountDialog(caption, content, getContext());
                        }
                    });
                    return;
                } else if (3016 == msg.getType()) {
                    if (getContext().getResources().getBoolean(R.bool.is_need_fund_info_show_in_dialog)) {
                        FundInfoDialogManager.getInstance().showFundInfoByCaption(getContext(), msg, etFoundCode.getText().toString(), this);
                    } else {
                        showDialog(caption, content, getContext());
                    }
                } else {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            showRetMsgDialog(msgType, content);
                        }
                    });
                }
            }
            // Checked even when content or caption is null: type 3004 always resets the form
            // through CLEAR_DATA.
            if (3004 == msg.getType()) {
                Message m = new Message();
                m.what = CLEAR_DATA;
                mHandler.sendMessage(m);

            }
        } else if (message instanceof CtrlStruct) {// 基金认购查询返回 ；

            // A control reply to a query or subscription; updateCtrlData handles it on the
            // handler's looper.
            CtrlStruct msg = (CtrlStruct) message;

            Message m = new Message();
            m.what = UPDATE_CTRL_DATA;
            m.obj = msg;
            mHandler.sendMessage(m);
        } else if (message instanceof DataResponse) {
            // Fund info or the risk-level JSON; the handler decides which.
            DataResponse msg = (DataResponse) message;
            Message m = new Message();
            m.what = UPDATE_RESOURCE_DATA;
            m.obj = msg;
            mHandler.sendMessage(m);
        }
    }

    private String content;
    private String caption;
    private int msgType;

    /**
     * Skipped while interception is on; otherwise it only acts when the user is not logged in.
     */
    @Override
    public void request() {
        if (interceptLifecycle) {
            return;
        }
        if (!MiddlewareProxy.getmRuntimeDataManager().isLoggedIn()) {
            checkLogin();
        }
    }

    /**
     * Queues the login-first toast, then starts action 2602 off the UI thread.
     */
    private void checkLogin() {
        Message msg = new Message();
        msg.what = HANDLER_LOGIN_FIRST;
        mHandler.sendMessage(msg);
        ActionRequest request = new ActionRequest(0, 2602);
        request.setRunningInUiThread(false);
        MiddlewareProxy.executorAction(request);

    }

    /**
     * Registers this receiver again for each request. If the registry throws QueueFullException
     * the id stays -1 and that id is still passed to MiddlewareProxy.
     */
    private int getInstanceId() {
        int id = -1;
        try {
            id = ReceiverInstanceRegistry.register(KFSJJjjrg.this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return id;
    }

    /**
     * Applies one control reply. It sets the amount, payment modes and product name, rebuilds
     * dialogParams, re-applies pendingCode, and then either shows a confirmation dialog (when
     * 36713 has text) or fills the dynamic table.
     */
    private void updateCtrlData(CtrlStruct dataMessage) {
        if (dataMessage == null) {
            return;
        }
        String value = null;

        value = dataMessage.getValue(36676);// 申请基金代码
        if (value != null && (!value.equals(""))) {
            value = value.trim();
        }

        value = dataMessage.getValue(36677);// 申请金额
        if (value != null && !value.equals("")) {
            value = value.trim();
            // A literal "null" string from the server is shown as an empty amount.
            if ("null".equals(value)) {
                etAmount.setText("");
            } else {
                etAmount.setText(value);
            }
        }
        value = dataMessage.getValue(36684);// 收费方式
        paymentModes = null;
        if (value != null && !"".equals(value)
                && !TextUtils.isEmpty(etFoundCode.getText().toString())
                && etFoundCode.getText().toString().length() == 6) {
            value = value.trim();
            // Example: a value "A\nB" gives modes [A, B]; the label shows A and the popup offers
            // both.
            String[] modes = value.split("\n");
            setPaymentText(null, modes, 0);
            paymentModes = modes;
        }
        value = dataMessage.getValue(36686);// 产品名称
        if (value != null && !"".equals(value.trim())) {
            value = value.trim();
            tvProductName.setText(value);
        }

        // 详情在基金接口中配置
        value = dataMessage.getValue(36711);
        // Stays "" unless 36711 has text; only the exact value html leads to the web dialog below.
        String saveType = "";
        if (value != null && !value.equals("")) {
            saveType = value.trim();
        }
        value = dataMessage.getValue(36712);
        if (value != null && !value.equals("")) {
            value = value.trim();
        }

        // A new instance for each reply, so values from an earlier fund never carry over to this
        // one.
        dialogParams = new DialogParams();

        value = dataMessage.getValue(36833);// 基金类型
        if (!TextUtils.isEmpty(value)) {
            value = value.trim();
            dialogParams.setFundType(value);
        }
        value = dataMessage.getValue(36747);// 基金名称
        if (!TextUtils.isEmpty(value)) {
            value = value.trim();
            dialogParams.setFundName(value);
        }
        value = dataMessage.getValue(36797);// 申购状态
        if (!TextUtils.isEmpty(value)) {
            value = value.trim();
            dialogParams.setBuyStatus(value);
        }
        value = dataMessage.getValue(36686);// 产品名称
        if (!TextUtils.isEmpty(value)) {
            value = value.trim();
            dialogParams.setProductName(value);
        }

        // If the field was changed before the reply arrived, pendingCode is re-applied once and a
        // new query is forced; either way it is used up by this first reply.
        if (!TextUtils.isEmpty(pendingCode)) {
            if (!pendingCode.equals(etFoundCode.getText().toString())) {
                codeChanged = true;
                etFoundCode.setText(pendingCode);
            }
            pendingCode = "";
        }

        // 显示提示对话框
        retMessage = dataMessage.getValue(36713);
        if (retMessage != null && !retMessage.equals("")) {
            // When the kfjj_sgrg_tipweb_transfercode flag is nonzero, the text is first
            // Base64-decoded and read as gb2312; extractHtml then trims or decodes it again before
            // the web dialog shows it.
            if ("html".equals(saveType)) {
                int transfercode = MiddlewareProxy
                        .getFunctionManager()
                        .getIntOrDefault("kfjj_sgrg_tipweb_transfercode",
                                0);
                if (transfercode != 0) {
                    byte[] str = Base64Codec.decode(retMessage, 0);
                    try {
                        retMessage = new String(str, "gb2312");

                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                retMessage = retMessage.trim();
                String note = extractHtml(retMessage);
                showWebDialog(note, dialogParams);

            } else {
                retMessage = retMessage.trim();
                // Double bars mark line breaks in the plain message: a||b is shown as a and b on
                // two lines.
                if (retMessage.contains("||")) {
                    retMessage = retMessage.replaceAll("\\|\\|", "\n");
                }
                // This type shows the yes/no dialog, which reads retMessage from the field; Yes
                // sends the second confirmation.
                showRetMsgDialog(SHOWSECONDCONFIRMDIALOG, retMessage);
            }
        } else {
            // 添加动态表格

            dynamicTable.notifyDataReceived(dataMessage);
            // 风险等级
            if (riskLevel != null) {
                // findViewWithTag compares with equals, so the boxed Integer 10000 matches a cell
                // tagged with the same Integer value.
                TextView textView = (TextView) dynamicTable.findViewWithTag(10000);
                if (textView != null) {
                    textView.setText(riskLevel);
                }
            }
        }
    }

    // 取出html内容
    private String extractHtml(String content) {
        String resultString = "";
        if (content != null && content.length() > 0) {
            String c = new String(content);
            int end = c.indexOf("</html>");
            if (end > 0) {
                resultString = c.substring(0, end + 7);
            } else if (c.indexOf("htm") > 0) {
                resultString = c;
            } else {
                // base64转码
                byte[] buffer = new byte[0];
                // A decode failure leaves an empty buffer, so htmlString becomes "" and the
                // fallback returns the undecoded text.
                try {
                    buffer = Base64Codec.decode(c, -1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String htmlString = "";
                try {
                    htmlString = new String(buffer, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                int end2 = htmlString.indexOf("</html>");
                if (end2 > 0) {
                    resultString = htmlString.substring(0, end2 + 7);
                } else if (htmlString.indexOf("htm") > 0) {
                    resultString = htmlString;
                } else {
                    resultString = c;
                }
            }

        }
        return resultString;
    }

    /**
     * Builds and shows the dialog through post, so callers off the UI thread can use it. OK sends
     * REQ_CONFIRM with an empty body and then dismisses; Cancel only dismisses.
     */
    public void showDialog(final String title, final String content,
            final Context context) {
        post(new Runnable() {

            @Override
            public void run() {
                String okString = getResources().getString(R.string.ok_str);
                String cancelString = getResources().getString(R.string.button_cancel);
                final Dialog dialog = DialogFactory.createConfirmDialog(getContext(), title, content, cancelString, okString);

                Button okBT = (Button) dialog.findViewById(R.id.ok_btn);
                okBT.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        MiddlewareProxy.request(FUNCTION_ID, REQ_CONFIRM,
                                getInstanceId(), null);
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
                Button cancelBT = (Button) dialog.findViewById(R.id.cancel_btn);
                cancelBT.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
                dialog.show();
            }
        });
    }

    /**
     * Must run on a thread with a looper, as the AlertDialog is created and shown directly;
     * receive reaches it through post and updateCtrlData through the handler.
     */
    public void showRetMsgDialog(int type, String content) {
        AlertDialog aDialog = null;
        if (type == SHOWSECONDCONFIRMDIALOG) {
            aDialog = new AlertDialog.Builder(getContext())
                    .setTitle(getResources().getString(R.string.revise_notice))
                    .setMessage(retMessage)
                    .setPositiveButton("是",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                    // 执行第二次确认请求
                                    MiddlewareProxy.request(FUNCTION_ID,
                                            REQ_CONFIRM, getInstanceId(),
                                            "reqtype=" + 262144);
                                    dialog.dismiss();
                                }
                            })
                    .setNegativeButton("否",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                    dialog.dismiss();
                                }
                            }).create();
        } else {
            aDialog = new AlertDialog.Builder(getContext())
                    .setTitle(getResources().getString(R.string.revise_notice))
                    .setMessage(content)
                    .setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                        int which) {

                                    dialog.dismiss();
                                }
                            }).create();
        }

        aDialog.show();
    }

    /**
     * Shows the prompt HTML in a web dialog, built with the context stored by the constructor. OK
     * sends the reqtype 262144 confirmation; Cancel only dismisses.
     */
    private void showWebDialog(String content, final DialogParams params) {

        final Dialog dialog = DialogFactory.createWebDialog(context, getResources().getString(R.string.revise_notice), content, getContext().getString(R.string.kfsjj_text_cancel), getContext().getString(R.string.kfsjj_text_confirm));
        BaseWebView webview = (BaseWebView) dialog
                .findViewById(R.id.view_browser);
        // JavaScript is turned on because the page's fnShowMsgBox is called with the fund values.
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setSupportZoom(true);
        webview.getSettings().setBuiltInZoomControls(true);
        webview.getSettings().setSavePassword(false);
        webview.getSettings().setTextSize(WebSettings.TextSize.LARGER);

        // 禁止文件URL的跨域访问
        if (Build.VERSION.SDK_INT >= 16) {
            // These two settings appeared in API level 16, hence the version check.
            webview.getSettings().setAllowUniversalAccessFromFileURLs(false);
            webview.getSettings().setAllowFileAccessFromFileURLs(false);
        }

        webview.setOnWebViewLoadPageFinishedListner(new BaseWebView.b() {

            @Override
            public void onPageFinished() {

            }

            @Override
            public String a(BaseWebView webView) {
                // Builds a javascript: call such as fnShowMsgBox("A","B","","C"); toCsvLine has
                // already quoted and escaped each value.
                String str = "javascript:" + "fnShowMsgBox("
                        + params.toCsvLine() + ");";
                JsBridge.loadScript(webView, str);
                return null;
            }
        });
        View okButton = dialog.findViewById(R.id.ok_btn);
        okButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The body is built with TradeRequestBuilder but carries the same reqtype value as
                // the Yes button of the plain second-confirmation dialog.
                TradeRequestParams packet = TradeRequestBuilder.create(
                        ParamEnum.Reqtype, "262144");
                MiddlewareProxy.request(FUNCTION_ID, REQ_CONFIRM,
                        getInstanceId(), packet.toRequestString());
                dialog.dismiss();
            }
        });
        View cancelButton = dialog.findViewById(R.id.cancel_btn);
        cancelButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    /**
     * Posts the label change so it runs after any pending view work. A null or empty array leaves
     * the label unchanged, and position must be a valid index into items.
     */
    private void setPaymentText(final Spinner spinner, final String[] items,
            final int position) {

        if (items != null) {
            post(new Runnable() {

                @Override
                public void run() {
                    if (null != items && items.length > 0) {
                        ((TextView) rlPaymentMode.findViewById(R.id.spinner_view)).setText(items[position]);

                    }
                }
            });

        }
    }

    /**
     * Spinner selection callbacks are left empty; the payment choice arrives through
     * onHexinSpinnerItemClick.
     */
    @Override
    public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
            long arg3) {
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
    }

    @Override
    public void onComponentContainerForeground() {
    }

    @Override
    public void onComponentContainerBackground() {
    }

    @Override
    public void onComponentContainerRemove() {
    }

    /**
     * The current fund-info dialog is dismissed even while interception is on; only the keyboard
     * dismissal and the clearing of the saved code are skipped then.
     */
    @Override
    public void onBackground() {
        CustomDialog dialog = FundInfoDialogManager.getInstance().getCurrentDialog();
        if (dialog != null) {
            dialog.dismiss();
        }
        if (interceptLifecycle) {
            return;
        }
        inputController.dismiss();
        if (userInfo != null) {
            userInfo.savedFoundCode = "";
        }
    }

    /**
     * Unregisters the receiver, releases the keyboard and resets the fund-info manager; the
     * keyboard field becomes null, which the text watcher checks for.
     */
    @Override
    public void onRemove() {
        ReceiverInstanceRegistry.unregister(this);
        inputController.release();
        inputController = null;
        FundInfoDialogManager.getInstance().reset();
    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    @Override
    public void onActivity() {

    }

    /**
     * Fills the code field from a runtime parameter. Type 0 resets the form at once; types 6, 1
     * and 21 wait 1000 ms before setting the code. Each path sets codeChanged, so setting a
     * six-digit code, even the same one, runs the query.
     */
    @Override
    public void parseRuntimeParam(BridgeMessage param) {
        if (param != null && param.getType() == 0) {
            String code = (String) param.getData();
            if (code != null) {
                // Kept after the post runs so the first control reply can restore it if the field
                // changed in the meantime.
                pendingCode = code;
                post(new Runnable() {
                    @Override
                    public void run() {
                        codeChanged = true;// for query
                        etAmount.setText("");
                        tvProductName.setText("");
                        dynamicTable.clearData();
                        etFoundCode.setText(pendingCode);
                    }
                });
            }
        } else if (param != null && param.getType() == 6) {
            final String code = (String) param.getData();
            postDelayed(new Runnable() {
                public void run() {
                    if (code != null) {
                        codeChanged = true;// for query
                        pendingCode = code;
                        etFoundCode.setText(pendingCode);
                    }
                }
            }, 1000);
        } else if (param != null && (param.getType() == 1 || param.getType() == 21)) {
            Object value = param.getData();
            if (value instanceof StockInfo) {
                final StockInfo stockInfo = (StockInfo) value;
                postDelayed(new Runnable() {

                    @Override
                    public void run() {

                        if (stockInfo != null) {
                            codeChanged = true;// for query
                            // The code is turned into text with String.valueOf, and the product
                            // name comes from stockInfo before any reply arrives.
                            pendingCode = String.valueOf(stockInfo.code);
                            etFoundCode.setText(pendingCode);
                            tvProductName.setText(stockInfo.name);
                        }
                    }
                }, 1000);
            }
        }
    }

    /**
     * Resets riskLevel before parsing, so a failed parse leaves null and the table cell keeps its
     * own value. Example: {"extend_return":{"jj_fxjb_cur":"R3"}} gives R3; a missing jj_fxjb_cur
     * gives "", since optString returns "" by default.
     */
    public void parseRiskLevel(String strData) {
        if (strData == null || "".equals(strData)) {
            return;
        }
        JSONObject obj;
        riskLevel = null;
        try {
            obj = new JSONObject(strData);
            JSONObject root = obj.optJSONObject("extend_return");
            String json_json_fxjb_cur = root.optString("jj_fxjb_cur");
            riskLevel = json_json_fxjb_cur;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void onPageFinishInflate() {
    }

    /**
     * btnQuery is taken out of its layout parent first, because a view can have only one parent,
     * and is then shown as the title view.
     */
    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();
        if (btnQuery.getParent() != null) {
            ((ViewGroup) btnQuery.getParent()).removeView(btnQuery);
        }
        titleStruct.setTitleView(btnQuery);
        titleStruct.setBackVisible(true);
        titleStruct.setCloseVisible(true);
        return titleStruct;
    }

    /**
     * Any click closes the popup; only type 1 copies the row's yyb_text into the payment label
     * that the subscription request reads.
     */
    @Override
    public void onHexinSpinnerItemClick(AdapterView<?> adapterView,
            LinearLayout layout, int position, long id, int type) {
        popupWindow.dismiss();
        if (type == 1) {
            ((TextView) rlPaymentMode.findViewById(R.id.spinner_view)).setText(((TextView) layout
                    .findViewById(R.id.yyb_text)).getText());
        }
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    /**
     * Stores the flag read by onForeground, request and onBackground.
     */
    @Override
    public void setIsIntercptLifeCycle(boolean isInterceptLifeCycle) {
        interceptLifecycle = isInterceptLifeCycle;
    }

}
