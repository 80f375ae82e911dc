/*
 * Runs a fund-conversion form in which the user picks a held fund to transfer out, a fund to
 * transfer in, a charge method and a share amount, then submits the conversion through
 * MiddlewareProxy. request() asks for the holdings table, which arrives in receive() and is handed
 * to UiHandler, where handleOutFundTable builds the out-fund list and enables the code fields.
 * Choosing an out fund, by typing a six-character code or through ChoiceClickListener, fires a
 * ConvertRequest whose table answer comes back through receiveData and fills the in-fund list.
 * Charge methods are parsed from a code|name string taken from the out fund or the in fund,
 * depending on the integer that getShowSfType reads. Server result messages and control structures
 * become dialogs, and some of those send follow-up requests or navigate.
 */
package com.evtanix.android.weituo.kfsjj;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.param.ParamEnum;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;
import java.util.List;

import unnamed.ToastUtil;
import unnamed.KeyboardEvents;
import unnamed.ResponseData;
import unnamed.TitleStruct;
import unnamed.DialogFactory;
import unnamed.ViewFactory;
import unnamed.CtrlStruct;
import unnamed.BridgeMessage;
import unnamed.DataReceiver;
import unnamed.BinaryResponse;
import unnamed.ResultMessage;
import unnamed.ConfirmDialog;
import unnamed.FundInfoPage;
import unnamed.AbstractDataHandler;
import unnamed.PageComponent;
import unnamed.UiThreadHelper;
import unnamed.FundInfoDialogManager;
import unnamed.BaseComponentContainer;
import unnamed.TradeRequestBuilder;
import unnamed.TradeRequestParams;
import unnamed.HexinKeyboard;
import unnamed.ReceiverInstanceRegistry;
import unnamed.ServerDataClient;
import unnamed.SessionController;
import unnamed.ConfigReader;
import unnamed.LoginListener;
import unnamed.GotoFrameAction;

/**
 * A LinearLayout that acts as the page component, data receiver and click and check listener for
 * its own child views. Several lifecycle hooks are left empty. The work is done in request,
 * receive, receiveData, onClick and the two code-field text watchers set up in bindViews.
 */
public class KFSJJjjzh extends LinearLayout implements View.OnClickListener,
        PageComponent, BaseComponentContainer, ServerDataClient,
        DataReceiver, CompoundButton.OnCheckedChangeListener, LoginListener, FundInfoPage {

    /**
     * The first argument of every MiddlewareProxy.request and addRequestToBuffer call here,
     * including the one in ConvertRequest. Its value equals the initial value of JJZH_FRAME_ID.
     */
    public static final int CHICANG_FRAME_ID = 2604;

    /**
     * The page id that ConvertRequest passes to TradeRequestBuilder.create. request() uses the
     * same value as a literal when JJZH_FRAME_ID is not 3662.
     */
    public static final int CHICANG_PAGE_ID = 2027;

    /**
     * This is static and not final, so the value that parseRuntimeParam writes is shared by every
     * instance and outlives this one. When it equals 3662, the code switches to the alternative
     * page ids 22271, 22258 and 22266, adds the sub-fund code to the submission and changes the
     * title.
     */
    public static int JJZH_FRAME_ID = 2604;

    /**
     * The page id used for the conversion submission in onClick and by ConvertRequest, unless
     * JJZH_FRAME_ID selects the alternative pages.
     */
    public static final int ZHUANHUAN_PAGE_ID = 2029;

    /**
     * The message.what codes that receive() and requestLoginFirst send to UiHandler.
     * UPDATE_TEXT_DATA reaches an empty case.
     */
    public static final int UPDATE_TABLE_DATA = 1; // 更新界面数据

    public static final int UPDATE_TEXT_DATA = 2;
    public static final int HANDLER_LOGIN_FIRST = 3;

    public static final int CLEAR_DATA = 4;

    /**
     * Carries a CtrlStruct to handleNoticeFor on the handler's thread.
     */
    public static final int UPDATE_CTRL_DATA = 5;

    /**
     * The dialog code that handleNoticeFor passes when the control data has content but no confirm
     * flag. It selects the yes/no branch of showRetMsgDialog, whose yes button sends a reqtype
     * request to page 2030.
     */
    public static final int SHOWSECONDCONFIRMDIALOG = 1000;

    /**
     * Cached by getInstanceId just before each request. It is -1 when the registry throws
     * QueueFullException.
     */
    private int instanceId;
    /**
     * The column ids read from the holdings table by handleOutFundTable. The position of an id in
     * this array is its column index in the data matrix, and each id is matched to one
     * TransferOutFund setter.
     */
    private final int[] outColumnIds = {2607, 2606, 2616, 2626, 2618, 2634, 2125, 2147, 2632, 2631};
    /**
     * The default in-fund column ids. receiveData replaces them with the table's own header ids
     * when the table supplies them, so the mapping loop walks whatever columns the server sent and
     * skips any id it has no setter for.
     */
    private int[] inColumnIds = {2607, 2615, 100, 2606, 2630, 2634, 2623, 2632};

    private TextView titleView = null;

    private EditText outCodeEdit;
    private EditText inCodeEdit;
    private EditText convertShareEdit;
    private Button outFundNameButton;
    private Button inFundNameButton;
    private Button feeMethodButton;
    private CheckBox largeRedeemCheck;
    private TextView outValueText;
    private TextView inValueText;
    private TextView availableValueText;
    private LinearLayout leastAmountLayout;
    private TextView leastAmountText;
    private Button convertButton;
    private TextView largeRedeemText;
    private LinearLayout riskLevelLayout;
    private TextView riskLevelValue;

    /**
     * Mirrors the checkbox: 0 (MODE_OFF) or 1 (MODE_ON). It is sent as a string under key 36687 in
     * the submission, so the checkbox itself is not read at submit time.
     */
    private int largeRedeemState = 0;
    private HexinKeyboard inputHelper;
    private UiHandler handler;
    /**
     * Rebuilt by receiveData on each ConvertRequest answer. CLEAR_DATA sets it to null, which
     * makes showZhuanRuDialog return early.
     */
    private List<TransferInFund> inFunds;
    /**
     * Rebuilt from each holdings table in handleOutFundTable. The out-code watcher and
     * ChoiceClickListener look funds up in it.
     */
    private List<TransferOutFund> outFunds;
    private ConvertRequest convertRequest;

    /**
     * outFundNames and outFundCodes run parallel to outFunds, and inFundNames and inFundCodes to
     * inFunds: entry i of each array comes from row i. The name arrays are the items of the choice
     * dialogs.
     */
    private String[] outFundNames;
    private String[] inFundNames;
    private String[] outFundCodes;
    private String[] inFundCodes;
    /**
     * Submission requires both selectedOutFund and selectedInFund to be non-null. Changing the out
     * fund resets selectedInFund to null.
     */
    private TransferOutFund selectedOutFund;
    private TransferInFund selectedInFund;
    /**
     * These indices preselect the item in the choice dialogs. ChoiceClickListener updates them on
     * a pick, and CLEAR_DATA and out-fund changes reset them to 0.
     */
    private int inFundIndex = 0;
    private int outFundIndex = 0;
    private ChoiceClickListener outFundChoice;
    private ChoiceClickListener inFundChoice;
    private ChoiceClickListener feeChoice;
    private TextView feeTitleText;
    /**
     * chargeMethodNames and chargeMethodCodes are parallel arrays filled by parseChargeMethods, so
     * the name at index i maps to the code at index i. getChargeMethodNum relies on this pairing.
     */
    private String[] chargeMethodNames;
    private String[] chargeMethodCodes;
    /**
     * The preselected row of the charge-method dialog. It is reset to 0 whenever the out fund
     * changes.
     */
    private int feeMethodIndex = 0;
    /**
     * These fields are copied from the latest ResultMessage in receive(). The posted runnable
     * reads the code and message fields when it runs, not when it is posted.
     */
    private String noticeMessage;
    private String noticeCaption;
    private int noticeCode;
    /**
     * Written by handleNoticeFor. The SHOWSECONDCONFIRMDIALOG and KFSJJKH branches of
     * showRetMsgDialog display this field rather than their message argument.
     */
    private String dialogMessage = null;
    /**
     * For dialog code 0 and for NO_DIALOG_CODE_1 to NO_DIALOG_CODE_3, the OK button of the generic
     * showRetMsgDialog branch does not call request() or flush.
     */
    private static final int NO_DIALOG_CODE_1 = 3050;
    /**
     * A control confirm flag equal to "2044" selects this dialog code. Its yes button navigates to
     * frame 3008.
     */
    public static final int KFSJJKH = 2044;
    private static final int NO_DIALOG_CODE_2 = 3073;
    private static final int NO_DIALOG_CODE_3 = 3100;
    // 是否隐藏收费方式
    private int sffsHideFlag = 0;

    /**
     * zhuanChuFundValue and leastCovertAmountValue are set in receiveData when an in-fund row has
     * the same code as the out-code field. The runnable that receiveData posts displays each one
     * and then nulls it, so a value is shown once.
     */
    public String zhuanChuFundValue = null;
    public String leastCovertAmountValue = null;
    private static final int MODE_OFF = 0;
    private static final int MODE_ON = 1;
    /**
     * The key of the table's extra data that receiveData reads a code|name charge-method string
     * from when getShowSfType() is 1.
     */
    private static final int EXT_FUND_DATA_KEY = 0x8CA1;

    /**
     * The layouts that bindViews hides for the configured qsid values or when the hide function
     * value is set.
     */
    private View sffsLayout;
    private View jeshCheckboxLayout;

    /**
     * The sub-fund code of the chosen out fund. ConvertRequest sends it under key 36677.
     */
    private String outFundExtra = "";
    /**
     * False while receiveData rebuilds inFunds and true afterwards, so showZhuanRuDialog refuses
     * to open on a half-built list. It is volatile so that a write from whichever thread runs
     * receiveData is seen by the click handler.
     */
    private volatile boolean inFundsLoaded = false;

    /**
     * The view fields stay null until onFinishInflate runs bindViews, so nothing that touches them
     * may run before inflation.
     */
    public KFSJJjjzh(Context context, AttributeSet set) {
        super(context, set);
    }

    public KFSJJjjzh(Context context) {
        super(context);
    }

    @Override
    public int OnNotifyProcess(String msg) {
        return 0;
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    /**
     * Finds the code for a displayed charge-method name by a linear search over chargeMethodNames.
     * It returns "0" when any input is null or no name matches. Example: after parsing
     * "1|Front|2|Back", the name "Back" is at index 1 and the method returns "2".
     */
    public String getChargeMethodNum(String method) {
        if (method == null || chargeMethodCodes == null || this.chargeMethodNames == null) {
            return "0";
        }
        for (int i = 0; i < this.chargeMethodNames.length; i++) {
            if (this.chargeMethodNames[i].equals(method)) {
                return this.chargeMethodCodes[i];
            }
        }
        return "0";
    }

    /**
     * Wraps the title view created in bindViews, whose text parseRuntimeParam may replace.
     */
    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct title = new TitleStruct();
        title.setTitleView(titleView);
        return title;
    }

    /**
     * The current fund-info dialog is dismissed even when the lifecycle is intercepted, and
     * onForeground shows it again in that case. Only the keyboard helper's background hook is
     * skipped when intercepted.
     */
    @Override
    public void onBackground() {
        ConfirmDialog dialog = FundInfoDialogManager.getInstance().getCurrentDialog();
        if (dialog != null) {
            dialog.dismiss();
        }
        if (this.lifecycleIntercepted) {
            return;
        }
        inputHelper.onBackground();
    }

    /**
     * Only the int state changes here. onClick reads largeRedeemState when it builds the
     * submission.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            largeRedeemState = MODE_ON;
        } else {
            largeRedeemState = MODE_OFF;
        }
    }

    /**
     * Handles the convert button, the large-redeem label and the three picker buttons.
     * HexinUtils.isDoubleClick drops a rapid repeated tap before any of them runs.
     */
    @Override
    public void onClick(View v) {
        if (HexinUtils.isDoubleClick()) {
            return;
        }
        int id = v.getId();
        // Each check below shows a toast and returns on failure, so a request is sent only after
        // both funds are selected, both name buttons show a real name, a share is entered and the
        // two codes differ.
        if (id == R.id.btn_zhuanhuan) {
            inputHelper.hideSoftKeyboard();
            if (selectedOutFund == null) {
                Toast.makeText(getContext(), "请选择转出基金", Toast.LENGTH_LONG).show();
                return;
            }
            if (selectedInFund == null) {
                Toast.makeText(getContext(), "请选择转入基金", Toast.LENGTH_LONG).show();
                return;
            }
            // The name button keeps the placeholder "基金名称" when no fund matched the typed code, so
            // this catches a code that does not belong to the selected fund list.
            if ("基金名称".equals(outFundNameButton.getText().toString())) {
                Toast.makeText(getContext(), "转出基金名称与代码不匹配", Toast.LENGTH_LONG).show();
                return;
            }
            if ("基金名称".equals(inFundNameButton.getText().toString())) {
                Toast.makeText(getContext(), "转入基金名称与代码不匹配", Toast.LENGTH_LONG).show();
                return;
            }
            // An empty share field stops submission here. The share text is sent as typed, without
            // a numeric check.
            if (convertShareEdit.getText().toString() == null
                    || "".equals(convertShareEdit.getText().toString())) {
                Toast.makeText(getContext(), "请输入转换份额", Toast.LENGTH_LONG).show();
                return;
            }
            // Rejects converting a fund into itself, comparing the raw text of the two code
            // fields.
            if (outCodeEdit.getText().toString() != null
                    && inCodeEdit.getText().toString() != null
                    && outCodeEdit.getText().toString().equals(inCodeEdit.getText().toString())) {
                Toast.makeText(getContext(), "请选择不同的转入和转出基金!", Toast.LENGTH_LONG).show();
                return;
            }
            // The fee button's text is mapped back to its code. When no charge methods are loaded,
            // or the button is blank, getChargeMethodNum yields "0".
            String methodName = feeMethodButton.getText().toString();
            String methodNum = getChargeMethodNum(methodName);
            // The request for page 2026 carries the out code and name, the in code and name, the
            // share text, the large-redeem state and the charge code. Each goes under its own
            // numeric key.
            TradeRequestParams params = TradeRequestBuilder.create(ParamEnum.Reqctrl, 2026);
            params.putString(36688, outCodeEdit.getText().toString());
            params.putString(36689, selectedOutFund.getFundName());
            params.putString(36690, inCodeEdit.getText().toString());
            params.putString(36691, selectedInFund.fundName);
            params.putString(36692, convertShareEdit.getText().toString());
            params.putString(36687, "" + largeRedeemState);
            params.putString(36684, methodNum);
            params.putInt(2200, 1);
            int frameId = ZHUANHUAN_PAGE_ID;
            // On the alternative frame, the submission targets page 22271 and also carries the out
            // fund's sub-fund code under 36677.
            if (JJZH_FRAME_ID == 3662) {
                frameId = 22271;
                params.putString(36677, selectedOutFund.getSubFundCode());
            }
            // Refreshes the instanceId field, which the next line passes to
            // MiddlewareProxy.request.
            getInstanceId();
            MiddlewareProxy.request(CHICANG_FRAME_ID, frameId, instanceId, params.build());
        } else if (id == R.id.ju_e_shuhui_tv) {
            if (largeRedeemState == MODE_OFF) {
                largeRedeemCheck.setChecked(true);
            } else if (largeRedeemState == MODE_ON) {
                largeRedeemCheck.setChecked(false);
            }
        } else if (id == R.id.zhuanchu_fund_name_tv) {
            showZhuanChuDialog();
        } else if (id == R.id.zhuanru_fund_name_tv) {
            showZhuanRuDialog();
        } else if (id == R.id.shoufei_fangshi_tv) {
            showShouFeiDialog();
        }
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
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void onPageFinishInflate() {

    }

    /**
     * bindViews must run before applyTheme, because applyTheme dereferences the view fields that
     * bindViews assigns.
     */
    @Override
    public void onFinishInflate() {
        bindViews();
        applyTheme();
        super.onFinishInflate();
    }

    /**
     * Re-shows the dialog that onBackground dismissed, but only when the lifecycle is intercepted.
     */
    @Override
    public void onForeground() {
        if (this.lifecycleIntercepted) {
            ConfirmDialog dialog = FundInfoDialogManager.getInstance().getCurrentDialog();
            dialog.show();
        }
    }

    /**
     * Unregisters this receiver, releases the keyboard helper and resets the shared dialog
     * manager. inputHelper is null afterwards.
     */
    @Override
    public void onRemove() {
        ReceiverInstanceRegistry.removeInstance(this);
        inputHelper.onRemove();
        inputHelper = null;
        FundInfoDialogManager.getInstance().reset();
    }

    /**
     * A type-5 message carrying an Integer replaces the static JJZH_FRAME_ID. A value of 3662 also
     * switches the title text. Because the field is static, later instances start from the value
     * set here.
     */
    @Override
    public void parseRuntimeParam(BridgeMessage param) {
        if (param != null) {
            int type = param.getType();
            if (type == 5) {
                Object value = param.getData();
                if (value instanceof Integer) {
                    JJZH_FRAME_ID = (Integer) value;
                    if (JJZH_FRAME_ID == 3662) {
                        titleView.setText(getContext().getString(R.string.otc_jjzh_title));
                    }
                }
            }
        }

    }

    /**
     * Routes server answers. Result messages become dialogs. Tables and control structures are
     * handed to UiHandler, so their UI work runs on the handler's looper. Binary responses go to
     * the fund-info dialog manager.
     */
    @Override
    public void receive(ResponseData msg) {
        if (msg instanceof ResultMessage) {
            ResultMessage tip = (ResultMessage) msg;
            noticeMessage = tip.getContent();
            noticeCaption = tip.getCaption();
            noticeCode = tip.getId();
            // A dialog appears only when both content and caption are non-null. The id 3004 check
            // further down runs either way.
            if (null != noticeMessage && null != noticeCaption) {
                // For id 3016, a boolean resource decides between the fund-info dialog manager,
                // which receives the current in-fund code, and the confirm dialog in showDialog.
                if (3016 == tip.getId()) {
                    boolean needShowAsDialog = getContext().getResources().getBoolean(R.bool.is_need_fund_info_show_in_dialog);
                    if (needShowAsDialog) {
                        FundInfoDialogManager.getInstance()
                                .showFundInfoByCaption(getContext(), tip, inCodeEdit.getText().toString(), this);
                    } else {
                        showDialog(noticeCaption, noticeMessage, getContext());
                    }
                } else {
                    // Other result ids are shown on the UI thread through showRetMsgDialog, using
                    // the stored code and message.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            showRetMsgDialog(noticeCode, noticeMessage);
                        }
                    });
                }

            }
            // Id 3004 also clears the whole form through CLEAR_DATA. Its dialog re-requests the
            // holdings on dismiss, in showRetMsgDialog.
            if (3004 == tip.getId()) {
                Message msgInner = new Message();
                msgInner.what = CLEAR_DATA;
                handler.sendMessage(msgInner);
            }

        } else if (msg instanceof StuffTableStruct) {
            StuffTableStruct tableStruct = (StuffTableStruct) msg;
            Message message = new Message();
            message.what = UPDATE_TABLE_DATA;
            message.obj = tableStruct;
            handler.sendMessage(message);
        } else if (msg instanceof CtrlStruct) {
            CtrlStruct ctrlStruct = (CtrlStruct) msg;
            Message message = new Message();
            message.what = UPDATE_CTRL_DATA;
            message.obj = ctrlStruct;
            handler.sendMessage(message);
        } else if (msg instanceof BinaryResponse) {
            FundInfoDialogManager dialogManager = FundInfoDialogManager.getInstance();
            BinaryResponse binaryResponse = (BinaryResponse) msg;
            if (dialogManager.hasFundInfo(binaryResponse)) {
                FundInfoDialogManager.getInstance().showFundInfo(getContext(), binaryResponse, this);
            }
        }
    }

    /**
     * Receives the ConvertRequest answer, whose listener is this view, and builds the in-fund
     * list. It follows the same column-to-matrix approach as handleOutFundTable, but uses the
     * table's own header ids when present.
     */
    @Override
    public void receiveData(ResponseData msg, AbstractDataHandler handler) {
        if (msg instanceof StuffTableStruct) {
            // Cleared first so that showZhuanRuDialog stays closed until the list below is
            // complete.
            inFundsLoaded = false;
            StuffTableStruct stuffTable = (StuffTableStruct) msg;
            // In mode 1 the charge methods come from the table's extra string rather than from a
            // fund row. The button update is posted to the UI thread only when parsing produced at
            // least one name.
            if (getShowSfType() == 1) {
                Object extObj = stuffTable.getExtData(EXT_FUND_DATA_KEY);
                if (extObj != null && extObj instanceof String) {
                    String extStr = (String) extObj;
                    if (!TextUtils.isEmpty(extStr)) {
                        parseChargeMethods(extStr);
                        if (chargeMethodNames != null && chargeMethodNames.length > 0) {
                            UiThreadHelper.runOnUiThread(() -> updateFeeButtonText());
                        }
                    }
                }
            }
            // When the table carries header ids, they replace inColumnIds for this and later
            // responses.
            int rowCount = stuffTable.getRow();
            if (null != stuffTable.getTableHeadId()) {
                inColumnIds = stuffTable.getTableHeadId();
            }
            // Builds a rows-by-columns matrix. Empty cells become "--", and a column the table
            // lacks (null data or colors) leaves nulls in that column. Example: a column ["",
            // "1000"] becomes ["--", "1000"].
            final int validColNum = inColumnIds.length;
            int[][] colors = new int[rowCount][validColNum];
            String[][] data = new String[rowCount][validColNum];

            String[] columnData;
            int[] columnDataColor;
            for (int col = 0; col < validColNum; col++) {
                columnData = stuffTable.getData(inColumnIds[col]);
                columnDataColor = stuffTable.getDataColor(inColumnIds[col]);
                if (columnData == null || columnDataColor == null) {
                    continue;
                }
                for (int row = 0; row < rowCount; row++) {
                    if ("".equals(columnData[row])) {
                        data[row][col] = "--";
                    } else {
                        data[row][col] = columnData[row];
                    }
                    colors[row][col] = columnDataColor[row];
                }
            }
            // The list object is reused, but the name and code arrays are reallocated for every
            // response to match its row count.
            if (inFunds == null) {
                inFunds = new ArrayList<TransferInFund>();
            }
            inFunds.clear();
            inFundNames = new String[rowCount];
            inFundCodes = new String[rowCount];
            // Maps each row into a TransferInFund and fills the parallel name and code arrays. Ids
            // 2645 and 2622 are not in the default column list, so the least amount and risk level
            // are set only when the table header provides them.
            for (int i = 0; i < rowCount; i++) {
                TransferInFund inFund = new TransferInFund();
                for (int j = 0; j < validColNum; j++) {
                    if (2607 == inColumnIds[j]) {
                        inFund.setFundName(data[i][j]);
                        inFundNames[i] = data[i][j];
                    } else if (2615 == inColumnIds[j]) {
                        inFund.setAvailableAmount(data[i][j]);
                    } else if (100 == inColumnIds[j]) {
                        inFund.setFeeAmount(data[i][j]);
                    } else if (2606 == inColumnIds[j]) {
                        inFund.setFundCode(data[i][j]);
                        inFundCodes[i] = data[i][j];
                    } else if (2630 == inColumnIds[j]) {
                        inFund.setFeeRate(data[i][j]);
                    } else if (2634 == inColumnIds[j]) {
                        inFund.setFundTitle(data[i][j]);
                    } else if (2623 == inColumnIds[j]) {
                        inFund.setFundNature(data[i][j]);
                    } else if (2632 == inColumnIds[j]) {
                        inFund.setChargeCode(data[i][j]);
                    } else if (2645 == inColumnIds[j]) {
                        inFund.setLeastCovertAmount(data[i][j]);
                    } else if (2622 == inColumnIds[j]) {
                        inFund.setRiskLevel(data[i][j]);
                    }
                }
                // When this row is the same fund as the out code, its available amount and least
                // amount are stashed for the posted runnable to display.
                if (outCodeEdit.getText().toString().trim().equals(inFund.getFundCode())) {
                    zhuanChuFundValue = inFund.getAvailableAmount().trim();
                    leastCovertAmountValue = inFund.leastCovertAmount;
                }

                inFunds.add(inFund);
                // In mode 0 the charge methods belong to the in fund, so the old names are cleared
                // until an in fund is chosen.
                if (getShowSfType() == 0) {
                    chargeMethodNames = null;
                }
                // The in-fund selection is dropped because the list it pointed into was just
                // rebuilt.
                selectedInFund = null;
                // A runnable is posted for each row. Each run shows any stashed values and then
                // nulls them, and clears the in-fund code, value and name so the user must pick
                // again.
                this.post(new Runnable() {

                    @Override
                    public void run() {
                        if (zhuanChuFundValue != null) {
                            outValueText.setText(zhuanChuFundValue);
                            zhuanChuFundValue = null;
                        }

                        if (leastCovertAmountValue != null) {
                            leastAmountText.setText(leastCovertAmountValue);
                            leastCovertAmountValue = null;
                        }
                        inCodeEdit.setText("");
                        inValueText.setText("");
                        inFundNameButton.setText("基金名称");
                    }
                });
            }
            // Set only after every row has been added.
            inFundsLoaded = true;
        } else if (msg instanceof ResultMessage) {
            ResultMessage dialog = (ResultMessage) msg;
            showTipDialog(dialog.getCaption(), dialog.getContent(), getContext());
        }
    }

    /**
     * Skipped while the lifecycle is intercepted. A logged-out user gets a toast and is sent to
     * the login frame. Otherwise a request for page 2027, or 22258 on the alternative frame, is
     * buffered rather than sent at once.
     */
    @Override
    public void request() {
        if (this.lifecycleIntercepted) {
            return;
        }
        if (!SessionController.getInstance().getUserInfo().isLogin()) {
            requestLoginFirst();
        } else {
            getInstanceId();
            MiddlewareProxy.addRequestToBuffer(CHICANG_FRAME_ID, JJZH_FRAME_ID == 3662
                    ? 22258 : 2027, instanceId, "");
        }
    }

    // 收费方式格式：代码|名称|代码|名称...
    private void parseChargeMethods(String methodStr) {
        // When charge methods are hidden, this returns before touching the arrays, so they keep
        // whatever they held before.
        if (sffsHideFlag != 0) {
            return;
        }
        if (methodStr == null || "".equals(methodStr)) {
            return;
        }
        // The pipe is escaped because String.split takes a regular expression. Java's split also
        // drops trailing empty strings, so "1|Front|" yields two items and one pair.
        String[] methods = methodStr.split("\\|");
        if (methods == null) {
            return;
        }
        // The pair count is length / 2, so an odd trailing item is ignored. Example:
        // "1|Front|2|Back|3" splits into 5 items, gives 2 pairs, and breaks at index 4. Even
        // indices become codes and odd indices become names.
        chargeMethodCodes = new String[methods.length / 2];
        chargeMethodNames = new String[methods.length / 2];
        for (int i = 0; i < methods.length; i++) {
            if (i >= chargeMethodCodes.length * 2) {
                break;
            }
            if (i % 2 == 0) {
                chargeMethodCodes[i / 2] = methods[i];
            } else {
                chargeMethodNames[i / 2] = methods[i];
            }
        }
    }

    /**
     * Any handler added this way reports to receiveData on this view.
     */
    @Override
    public void addNetWorkClientTask(AbstractDataHandler handler) {
        handler.setDataListener(this);
    }

    /**
     * Sends the same request as the OK button in showDialog: page 22271 with "reqctrl=5001" on the
     * alternative frame, otherwise page 2030 with no parameters.
     */
    @Override
    public void doOkButtonAction() {
        if (JJZH_FRAME_ID == 3662) {
            MiddlewareProxy.request(CHICANG_FRAME_ID, 22271,
                    getInstanceId(), "reqctrl=5001");
        } else {
            MiddlewareProxy.request(CHICANG_FRAME_ID, 2030,
                    getInstanceId(), "");
        }
    }


    /**
     * Finds the child views, wires the listeners and text watchers, reads the function and
     * configuration values that hide rows, creates the handler and choice listeners, and finally
     * sets up the keyboard helper.
     */
    private void bindViews() {
        titleView = (TextView) ViewFactory.createTitleView(getContext(),
                getContext().getString(R.string.kfsjj_jjzh_title));
        outFundNameButton = (Button) findViewById(R.id.zhuanchu_fund_name_tv);
        outFundNameButton.setOnClickListener(this);
        inFundNameButton = (Button) findViewById(R.id.zhuanru_fund_name_tv);
        inFundNameButton.setOnClickListener(this);
        feeMethodButton = (Button) findViewById(R.id.shoufei_fangshi_tv);
        feeMethodButton.setOnClickListener(this);
        feeTitleText = (TextView) findViewById(R.id.shoufei_fangshi_title_tv);
        // The fee title names the in fund in mode 0 and the out fund for any other mode value.
        if (getShowSfType() == 0) {
            feeTitleText.setText("转入基金收费方式");
        } else {
            feeTitleText.setText("转出基金收费方式");
        }
        sffsHideFlag = MiddlewareProxy.getFunctionManager().getFunctionValue("kfjj_sffs_hide", 0);
        largeRedeemText = (TextView) findViewById(R.id.ju_e_shuhui_tv);
        largeRedeemText.setOnClickListener(this);
        // Both code fields start disabled. handleOutFundTable enables them once a holdings table
        // with at least one row arrives.
        outCodeEdit = (EditText) findViewById(R.id.zhuanchu_code_et);
        outCodeEdit.setOnClickListener(this);
        outCodeEdit.setEnabled(false);
        // Reacts to each change of the out code. At exactly six characters it looks the code up
        // among the holdings. Any other length clears the form. Because ChoiceClickListener also
        // sets this field's text, picking from the dialog passes through here and sends a
        // ConvertRequest as well.
        outCodeEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (outCodeEdit.getText() != null) {
                    String code = outCodeEdit.getText().toString();
                    if (code.length() == 6) {
                        // When no holdings are loaded, a six-character code does nothing apart
                        // from the cursor move at the end.
                        if (outFunds != null && outFunds.size() != 0) {
                            boolean boo = false;
                            for (int i = 0; i < outFunds.size(); i++) {
                                TransferOutFund outFund = outFunds.get(i);
                                if (code.equals(outFund.getFundCode())) {
                                    outValueText.setText(outFund.getOutValue());
                                    availableValueText.setText(outFund.getAvailableValue());
                                    selectedOutFund = outFund;
                                    outFundIndex = i;
                                    outFundExtra = outFund.getSubFundCode();

                                    // In mode 1 the charge methods come from the matched out
                                    // fund's code|name text.
                                    if (getShowSfType() == 1) {
                                        parseChargeMethods(outFund.getChargeMethodsText());
                                    }
                                    boo = true;
                                    break;
                                }
                            }
                            if (boo == true) {

                                // The in-fund reset and the fee-button update are posted so that
                                // they run after the current text-change callback on the UI
                                // thread.
                                KFSJJjjzh.this.post(new Runnable() {

                                    @Override
                                    public void run() {
                                        outFundNameButton
                                                .setText(selectedOutFund.getFundName());
                                        inFundNameButton.setText("基金名称");
                                        inFundIndex = 0;
                                        selectedInFund = null;
                                        inCodeEdit.setText("");

                                        feeMethodIndex = 0;
                                        if (getShowSfType() == 1 && chargeMethodNames != null
                                                && chargeMethodNames.length > 0) {
                                            // Shows the first parsed name when parsing produced
                                            // at least one.
                                            feeMethodButton.setText(chargeMethodNames[0]);
                                        } else {
                                            // Outside mode 1, the names are cleared so that the
                                            // fee dialog stays closed until an in fund supplies
                                            // new ones.
                                            chargeMethodNames = null;
                                            feeMethodButton.setText("");
                                        }
                                    }
                                });
                                inputHelper.hideSoftKeyboard();
                                // A fresh ConvertRequest is created for each matched code and
                                // reports to receiveData, which rebuilds the in-fund list for this
                                // out fund.
                                convertRequest = new ConvertRequest();
                                convertRequest.setDataListener(KFSJJjjzh.this);
                                convertRequest.request();
                            } else {
                                Toast.makeText(getContext(), "持仓中没有该基金代码",
                                        Toast.LENGTH_LONG).show();
                            }
                        }
                    } else {
                        // A partial or overlong code clears the displayed values, the in-fund list
                        // and the fee text, so a stale fund cannot stay on screen.
                        outFundNameButton.setText("基金名称");
                        inFundNameButton.setText("基金名称");
                        inCodeEdit.setText("");
                        outValueText.setText("");
                        inValueText.setText("");
                        availableValueText.setText("");
                        if (inFunds != null) {
                            inFunds.clear();
                        }
                        feeMethodButton.setText("");
                    }
                    // Keeps the cursor at the end of the text after each change.
                    outCodeEdit.setSelection(s.length());
                }
            }


        });
        inCodeEdit = (EditText) findViewById(R.id.zhuanru_code_et);
        inCodeEdit.setOnClickListener(this);
        inCodeEdit.setEnabled(false);

        // Matches a six-character in code against the in-fund list loaded by receiveData. It
        // returns silently when the list is empty, and shows a toast when the code is not in it.
        inCodeEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (inCodeEdit.getText() != null) {
                    String code = inCodeEdit.getText().toString();
                    if (code.length() == 6) {
                        if (inFunds == null || inFunds.size() == 0) {
                            return;
                        }
                        boolean boo = false;
                        for (int i = 0; i < inFunds.size(); i++) {
                            TransferInFund inFund = inFunds.get(i);
                            if (code.equals(inFund.fundCode)) {
                                inValueText.setText(inFund.availableAmount);
                                inFundNameButton.setText(inFund.fundName);
                                inFundIndex = i;

                                // In mode 0 the charge methods come from the matched in fund's
                                // charge code string.
                                if (getShowSfType() == 0) {
                                    parseChargeMethods(inFund.chargeCode);
                                }

                                // The risk row is made visible only for a non-empty risk level.
                                // Nothing here hides it again.
                                if (!TextUtils.isEmpty(inFund.getRiskLevel())) {
                                    riskLevelLayout.setVisibility(View.VISIBLE);
                                    riskLevelValue.setText(inFund.getRiskLevel());
                                }
                                selectedInFund = inFund;
                                inputHelper.hideSoftKeyboard();
                                boo = true;
                                break;
                            }
                        }
                        if (boo == false) {
                            Toast.makeText(getContext(), "代码不存在",
                                    Toast.LENGTH_LONG).show();
                            return;
                        }

                        // Shows the first parsed name but leaves feeMethodIndex as it was.
                        if (sffsHideFlag == 0 && chargeMethodNames != null && chargeMethodNames.length > 0) {
                            feeMethodButton.setText(chargeMethodNames[0]);
                        }
                    } else {

                        // A code that is not six characters clears the in-side display. The fee
                        // text is cleared only in mode 0, where it belongs to the in fund.
                        inFundNameButton.setText("基金名称");
                        inValueText.setText("");
                        if (getShowSfType() == 0) {
                            feeMethodButton.setText("");
                        }
                    }
                }
            }

        });
        convertShareEdit = (EditText) findViewById(R.id.zhuanhuan_fene_et);
        convertShareEdit.setOnClickListener(this);
        outValueText = (TextView) findViewById(R.id.zhuanchu_value_content);
        inValueText = (TextView) findViewById(R.id.zhuanru_value_content);
        availableValueText = (TextView) findViewById(R.id.available_value_content);
        leastAmountLayout = (LinearLayout) findViewById(R.id.least_covert_amount);
        leastAmountText = (TextView) findViewById(R.id.least_covert_amount_content);
        largeRedeemCheck = (CheckBox) findViewById(R.id.ju_e_shuhui_cb);
        largeRedeemCheck.setOnCheckedChangeListener(this);
        convertButton = (Button) findViewById(R.id.btn_zhuanhuan);
        convertButton.setOnClickListener(this);
        riskLevelLayout = (LinearLayout) findViewById(R.id.risk_level_ll);
        riskLevelValue = (TextView) findViewById(R.id.risk_level_value);
        // The risk row is shown from the start only when the function value is exactly 10000.
        final boolean showRiskLevelData = 10000 == MiddlewareProxy.getFunctionManager().getFunctionValue(
                "fund_is_show_risk_level_data", 0);
        if (showRiskLevelData) {
            riskLevelLayout.setVisibility(View.VISIBLE);
        }

        // UiHandler uses the no-argument Handler constructor, so it runs on the looper of the
        // thread that calls bindViews.
        handler = new UiHandler();
        // Each listener starts at index 0 and is tied to one dialog type. The same instance serves
        // as both the item listener and the cancel listener of its dialog.
        outFundChoice = new ChoiceClickListener(0, ChoiceClickListener.TYPE_OUT_FUND);
        inFundChoice = new ChoiceClickListener(0, ChoiceClickListener.TYPE_IN_FUND);
        feeChoice = new ChoiceClickListener(0, ChoiceClickListener.TYPE_FEE);
        convertRequest = new ConvertRequest();

        sffsLayout = findViewById(R.id.sffs_layout);
        jeshCheckboxLayout = findViewById(R.id.jesh_checkbox_layout);

        // For either of the two listed qsid values, the charge-method row, the large-redeem
        // checkbox and the least-amount row are hidden.
        String currentQsid = new ConfigReader(getContext()).getValue("qsid");
        // 指定券商不显示收费方式、巨额赎回和最低转换金额
        if ("166".equals(currentQsid) || "55".equals(currentQsid)) {
            sffsLayout.setVisibility(View.GONE);
            jeshCheckboxLayout.setVisibility(View.GONE);
            leastAmountLayout.setVisibility(View.GONE);
        }
        // The same hide function value that sets sffsHideFlag also hides these three rows, so
        // hidden charge methods are neither shown nor parsed.
        if (MiddlewareProxy.getFunctionManager().getFunctionValue("kfjj_sffs_hide", 0) != 0) {
            sffsLayout.setVisibility(View.GONE);
            jeshCheckboxLayout.setVisibility(View.GONE);
            leastAmountLayout.setVisibility(View.GONE);
        }
        // Runs last because the keyboard helper needs the three edit fields assigned above.
        initInputHelper();
    }

    /**
     * Registers the two code fields with mode 0 and the share field with mode 2 on one keyboard
     * helper. onBackground and onRemove forward to this helper.
     */
    private void initInputHelper() {
        inputHelper = new HexinKeyboard(getContext());
        HexinKeyboard.KeyboardEditField outCodeInfo = new HexinKeyboard.KeyboardEditField(outCodeEdit, 0);
        inputHelper.addEditField(outCodeInfo);
        HexinKeyboard.KeyboardEditField inCodeInfo = new HexinKeyboard.KeyboardEditField(inCodeEdit, 0);
        inputHelper.addEditField(inCodeInfo);
        HexinKeyboard.KeyboardEditField shareNumInfo = new HexinKeyboard.KeyboardEditField(convertShareEdit, 2);
        inputHelper.addEditField(shareNumInfo);
    }


    /**
     * Applies theme colors and backgrounds. Entered values and field titles use the dark text
     * color, while the value-row titles, name buttons and hints use the light color.
     */
    private void applyTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        convertButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.jiaoyi_btn_buy_bg));
        int textColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int grayColor = ThemeManager.getColor(getContext(), R.color.text_light_color);
        int bgResId = ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_round_rectangle_bg);
        outFundNameButton.setBackgroundResource(bgResId);
        outFundNameButton.setTextColor(grayColor);
        inFundNameButton.setBackgroundResource(bgResId);
        inFundNameButton.setTextColor(grayColor);
        feeMethodButton.setBackgroundResource(bgResId);
        outCodeEdit.setTextColor(textColor);
        outCodeEdit.setHintTextColor(grayColor);
        outCodeEdit.setBackgroundResource(bgResId);
        inCodeEdit.setTextColor(textColor);
        inCodeEdit.setHintTextColor(grayColor);
        inCodeEdit.setBackgroundResource(bgResId);
        convertShareEdit.setTextColor(textColor);
        convertShareEdit.setHintTextColor(grayColor);
        convertShareEdit.setBackgroundResource(bgResId);
        outValueText.setTextColor(textColor);
        inValueText.setTextColor(textColor);
        availableValueText.setTextColor(textColor);
        leastAmountText.setTextColor(textColor);
        feeTitleText.setTextColor(textColor);
        riskLevelValue.setTextColor(textColor);
        largeRedeemText.setTextColor(grayColor);
        TextView zhuanchuNameTitle = (TextView) findViewById(R.id.zhuanchu_fund_name_title_tv);
        zhuanchuNameTitle.setTextColor(textColor);
        TextView zhuanruNameTitle = (TextView) findViewById(R.id.zhuanru_fund_name_title_tv);
        zhuanruNameTitle.setTextColor(textColor);
        TextView zhuanchuCodeTitle = (TextView) findViewById(R.id.zhuanchu_fund_code_title_tv);
        zhuanchuCodeTitle.setTextColor(textColor);
        TextView zhuanruCodeTitle = (TextView) findViewById(R.id.zhuanru_fund_code_title_tv);
        zhuanruCodeTitle.setTextColor(textColor);
        TextView fundNameTitle = (TextView) findViewById(R.id.fund_name_title_tv);
        fundNameTitle.setTextColor(textColor);
        TextView riskLevelTitle = (TextView) findViewById(R.id.risk_level_title);
        riskLevelTitle.setTextColor(textColor);
        TextView zhuanchuValueTitle = (TextView) findViewById(R.id.zhuanchu_value_title);
        zhuanchuValueTitle.setTextColor(grayColor);
        TextView zhuanruValueTitle = (TextView) findViewById(R.id.zhuanru_value_title);
        zhuanruValueTitle.setTextColor(grayColor);
        TextView availableTitle = (TextView) findViewById(R.id.available_value_title);
        availableTitle.setTextColor(grayColor);
        TextView leastAmountTitle = (TextView) findViewById(R.id.least_covert_amount_title);
        leastAmountTitle.setTextColor(grayColor);
    }

    /**
     * Callers check that chargeMethodNames is non-empty before posting this.
     */
    private void updateFeeButtonText() {
        feeMethodButton.setText(chargeMethodNames[0]);
    }

    /**
     * Runs the UI updates that receive() and requestLoginFirst hand off as messages.
     */
    public class UiHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_TABLE_DATA:
                    Object obj = msg.obj;
                    if (obj instanceof StuffTableStruct) {
                        handleOutFundTable((StuffTableStruct) obj);
                    }
                    break;
                case UPDATE_CTRL_DATA:
                    obj = msg.obj;
                    if (obj instanceof CtrlStruct) {
                        handleNoticeFor((CtrlStruct) obj);
                    }
                    break;
                // Resets every field, index and selection. Setting the out code to "" also drives
                // the out-code watcher through its clearing branch. inFunds becomes null, which
                // blocks the in-fund dialog until a new ConvertRequest answer arrives.
                case CLEAR_DATA:
                    outCodeEdit.setText("");
                    inCodeEdit.setText("");
                    convertShareEdit.setText("");
                    outValueText.setText("");
                    inValueText.setText("");
                    availableValueText.setText("");
                    largeRedeemCheck.setChecked(false);
                    outFundNameButton.setText("基金名称");
                    inFundNameButton.setText("基金名称");
                    feeMethodButton.setText("");
                    outFundIndex = 0;
                    inFundIndex = 0;
                    feeMethodIndex = 0;
                    selectedOutFund = null;
                    selectedInFund = null;
                    inFunds = null;
                    break;
                case UPDATE_TEXT_DATA:
                    break;
                // Shows the login prompt through ToastUtil with the arguments 4000 and 1.
                case HANDLER_LOGIN_FIRST:
                    ToastUtil.makeToast(getContext(),
                            getContext().getResources().getString(
                                    R.string.login_first), 4000,
                            1).show();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The toast goes through the handler. The jump to frame 2602 is run with its UI-thread flag
     * set to false.
     */
    private void requestLoginFirst() {
        Message msg = new Message();
        msg.what = HANDLER_LOGIN_FIRST;
        handler.sendMessage(msg);
        GotoFrameAction action = new GotoFrameAction(0, 2602);
        action.setRunningInUiThread(false);
        MiddlewareProxy.executorAction(action);

    }

    /**
     * Reads the confirm flag (36733), two further values (36711 and 36712) and the notice content
     * (36713), trimming each non-empty value. Content that is null or empty shows nothing. An
     * empty flag picks the second-confirm dialog, "2044" picks the KFSJJKH dialog, and any other
     * flag shows nothing.
     */
    private void handleNoticeFor(CtrlStruct ctrlStruct) {
        if (ctrlStruct == null) {
            return;
        }
        String needConfirmFlg = ctrlStruct.getCtrlValue(36733);
        if (needConfirmFlg != null && !needConfirmFlg.equals("")) {
            needConfirmFlg = needConfirmFlg.trim();
        }
        String secondNoticeFunId = ctrlStruct
                .getCtrlValue(36711);
        if (secondNoticeFunId != null && !secondNoticeFunId.equals("")) {
            secondNoticeFunId = secondNoticeFunId.trim();
        }

        String secondNoticeType = ctrlStruct
                .getCtrlValue(36712);
        if (secondNoticeType != null && !secondNoticeType.equals("")) {
            secondNoticeType = secondNoticeType.trim();
        }

        String noticeContent = ctrlStruct.getCtrlValue(36713);

        dialogMessage = noticeContent;
        if (dialogMessage != null && !dialogMessage.equals("")) {
            dialogMessage = dialogMessage.trim();
            if (needConfirmFlg == null || "".equals(needConfirmFlg)) {
                showRetMsgDialog(SHOWSECONDCONFIRMDIALOG, dialogMessage);
            } else if ("2044".equals(needConfirmFlg)) {
                showRetMsgDialog(KFSJJKH, dialogMessage);
            }
        }
    }

    /**
     * Posts a one-button tip dialog. Its OK button only dismisses it.
     */
    public void showTipDialog(String caption, String content, Context context) {
        final String contentTmp = content;
        final String captionTmp = caption;
        this.post(new Runnable() {
            @Override
            public void run() {
                final Dialog dialog = DialogFactory.createTipDialog(context, captionTmp, contentTmp, "确定");
                Button okBtn = (Button) dialog.findViewById(R.id.ok_btn);
                okBtn.setOnClickListener(new View.OnClickListener() {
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
     * Posts a two-button confirm dialog. OK sends the same request as doOkButtonAction and then
     * dismisses, and cancel only dismisses.
     */
    public void showDialog(String caption, String content, Context context) {
        final String contentTmp = content;
        final String captionTmp = caption;
        this.post(new Runnable() {

            @Override
            public void run() {
                String okBtnTxt = getResources().getString(R.string.button_ok);
                String closeBtnTxt = getResources().getString(R.string.button_cancel);
                final Dialog dialog = DialogFactory.createConfirmDialog(getContext(), captionTmp, contentTmp,
                        closeBtnTxt, okBtnTxt);
                Button okBtn = (Button) dialog.findViewById(R.id.ok_btn);
                okBtn.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View v) {
                        if (JJZH_FRAME_ID == 3662) {
                            MiddlewareProxy.request(CHICANG_FRAME_ID, 22271,
                                    getInstanceId(), "reqctrl=5001");
                        } else {
                            MiddlewareProxy.request(CHICANG_FRAME_ID, 2030,
                                    getInstanceId(), "");
                        }
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
                Button cancleBtn = (Button) dialog.findViewById(R.id.cancel_btn);
                cancleBtn.setOnClickListener(new View.OnClickListener() {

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
     * Builds one of three dialogs from the code. The first two display the dialogMessage field and
     * offer yes/no. The last displays the message argument with a single OK button. The caller
     * must be on the UI thread, which receive() ensures by posting and handleNoticeFor by running
     * on UiHandler.
     */
    public void showRetMsgDialog(final int dialogCode, String message) {
        AlertDialog dlg = null;
        if (dialogCode == SHOWSECONDCONFIRMDIALOG) {
            dlg = new AlertDialog.Builder(getContext())
                    .setTitle(getResources().getString(R.string.revise_notice))
                    .setMessage(dialogMessage)
                    .setPositiveButton("是", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Yes sends page 2030 with "reqtype=262144", whatever JJZH_FRAME_ID
                            // is.
                            MiddlewareProxy.request(CHICANG_FRAME_ID, 2030, getInstanceId(), "reqtype=262144");
                            dialog.dismiss();
                        }
                    }).setNegativeButton("否",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).create();
        } else if (dialogCode == KFSJJKH) {
            dlg = new AlertDialog.Builder(getContext())
                    .setTitle(getResources().getString(R.string.revise_notice))
                    .setMessage(dialogMessage)
                    .setPositiveButton("是", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            GotoFrameAction action = new GotoFrameAction(0, 3008);
                            MiddlewareProxy.executorAction(action);
                            dialog.dismiss();
                        }
                    }).setNegativeButton("否",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).create();
        } else {
            dlg = new AlertDialog.Builder(getContext())
                    .setTitle(getResources().getString(R.string.revise_notice))
                    .setMessage(message)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // OK refreshes and flushes the request buffer only for codes other
                            // than 0 and the three listed ones, so for those codes it leads to no
                            // further request.
                            if (dialogCode != 0 && dialogCode != NO_DIALOG_CODE_1
                                    && dialogCode != NO_DIALOG_CODE_2 && dialogCode != NO_DIALOG_CODE_3) {
                                request();
                                MiddlewareProxy.requestFlush(true);
                                dialog.dismiss();
                            }
                        }
                    }).create();
            // For code 3004, which also clears the form in receive(), dismissing the dialog by any
            // means requests the holdings again.
            if (dialogCode == 3004) {
                dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        request();
                    }
                });
            }
        }
        dlg.show();
    }

    /**
     * Builds the out-fund list from the holdings table using the fixed outColumnIds, with the same
     * empty-cell rule as receiveData: "" becomes "--".
     */
    private void handleOutFundTable(StuffTableStruct stuffTableStruct) {
        if (!(stuffTableStruct instanceof StuffTableStruct)) {
            return;
        }
        int rowCount = stuffTableStruct.getRow();
        final int validColNum = outColumnIds.length;
        int[][] colors = new int[rowCount][validColNum];
        String[][] data = new String[rowCount][validColNum];

        String[] columnData;
        int[] columnDataColor;
        for (int col = 0; col < validColNum; col++) {
            int fieldId = outColumnIds[col];
            columnData = stuffTableStruct.getData(fieldId);
            columnDataColor = stuffTableStruct.getDataColor(fieldId);
            if (columnData == null || columnDataColor == null) {
                continue;
            }
            for (int row = 0; row < rowCount; row++) {
                if ("".equals(columnData[row])) {
                    data[row][col] = "--";
                } else {
                    data[row][col] = columnData[row];
                }

                colors[row][col] = columnDataColor[row];
            }
        }

        // The list object is reused across responses and only cleared.
        if (outFunds == null) {
            outFunds = new ArrayList<TransferOutFund>();
        } else {
            outFunds.clear();
        }

        // The name and code arrays are reallocated whenever their length differs from the row
        // count of the table received.
        if (outFundNames == null || outFundNames.length != rowCount) {
            outFundNames = new String[rowCount];
        }

        if (outFundCodes == null || outFundCodes.length != rowCount) {
            outFundCodes = new String[rowCount];
        }

        for (int i = 0; i < rowCount; i++) {
            TransferOutFund outFund = new TransferOutFund();
            for (int j = 0; j < validColNum; j++) {
                if (2607 == outColumnIds[j]) {
                    outFund.setFundName(data[i][j]);
                    outFundNames[i] = data[i][j];
                } else if (2606 == outColumnIds[j]) {
                    outFund.setFundCode(data[i][j]);
                    outFundCodes[i] = data[i][j];
                } else if (2616 == outColumnIds[j]) {
                    outFund.setFundType(data[i][j]);
                } else if (2626 == outColumnIds[j]) {
                    outFund.setAvailableValue(data[i][j]);
                } else if (2618 == outColumnIds[j]) {
                    outFund.setOutValue(data[i][j]);
                } else if (2634 == outColumnIds[j]) {
                    outFund.setFeeRate(data[i][j]);
                } else if (2125 == outColumnIds[j]) {
                    outFund.setMinAmount(data[i][j]);
                } else if (2147 == outColumnIds[j]) {
                    outFund.setChargeCode(data[i][j]);
                } else if (2645 == outColumnIds[j]) {
                    outFund.setCurrencyCode(data[i][j]);
                } else if (2632 == outColumnIds[j]) {
                    outFund.setChargeMethodsText(data[i][j]);
                } else if (2631 == outColumnIds[j]) {
                    outFund.setSubFundCode(data[i][j]);
                }
            }
            outFunds.add(outFund);
        }

        // The code fields are enabled only when the table has at least one row. The name button
        // shows the previously selected fund object's name, which is not looked up in the new
        // list.
        if (outFunds != null) {
            int size = outFunds.size();
            if (size != 0) {
                outCodeEdit.setEnabled(true);
                outCodeEdit.setHint("转出代码");
                inCodeEdit.setEnabled(true);
                inCodeEdit.setHint("转入代码");
                if (selectedOutFund != null) {
                    outFundNameButton.setText(selectedOutFund.getFundName());
                } else {
                    outFundNameButton.setText("基金名称");
                }
            }
        }
    }

    /**
     * Shows a toast when there are no holdings. Otherwise it posts a single-choice dialog of
     * out-fund names with the current index preselected.
     */
    public void showZhuanChuDialog() {
        if (outFunds == null || outFunds.size() == 0) {
            Toast.makeText(getContext(), "无可转出基金", Toast.LENGTH_LONG)
                    .show();
            return;
        }


        this.post(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle("请选择转出基金");
                builder.setSingleChoiceItems(outFundNames, outFundIndex, outFundChoice);
                builder.setNegativeButton("取消", outFundChoice);
                builder.show();
            }
        });
    }

    /**
     * Returns without feedback when the in-fund list is missing or empty, or is still being
     * rebuilt by receiveData.
     */
    public void showZhuanRuDialog() {
        if (inFunds == null || inFunds.size() == 0 || inFundsLoaded == false) {
            return;
        }

        this.post(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle("请选择转入基金");
                builder.setSingleChoiceItems(inFundNames, inFundIndex, inFundChoice);
                builder.setNegativeButton("取消", inFundChoice);
                builder.show();
            }
        });
    }

    /**
     * Opens only when charge-method names have been parsed. It preselects feeMethodIndex.
     */
    public void showShouFeiDialog() {
        if (chargeMethodNames == null) {
            return;
        }

        this.post(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle("请选择收费方式");
                builder.setSingleChoiceItems(chargeMethodNames, feeMethodIndex, feeChoice);
                builder.setNegativeButton("取消", feeChoice);
                builder.show();
            }
        });
    }

    /**
     * Handles item picks and cancel for the three choice dialogs. An item position is 0 or more,
     * while DialogInterface.BUTTON_NEGATIVE is a negative constant, so the two cases split on the
     * sign of which.
     */
    public class ChoiceClickListener implements DialogInterface.OnClickListener {
        private int type;
        private int index;

        public static final int TYPE_OUT_FUND = 1;
        public static final int TYPE_IN_FUND = 2;
        public static final int TYPE_FEE = 3;

        public ChoiceClickListener(int index, int type) {
            this.index = index;
            this.type = type;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (which >= 0) {
                index = which;

                switch (type) {
                    case TYPE_OUT_FUND:
                        // The code array entry and the list entry at the picked index must agree
                        // before anything changes. Setting outCodeEdit fires the out-code watcher,
                        // which repeats the lookup and sends a ConvertRequest for the new fund.
                        if (outFundCodes != null && outFunds != null && outFunds.size() != 0) {
                            outFundIndex = index;
                            String fundCode = outFundCodes[outFundIndex];
                            TransferOutFund outFund = outFunds.get(outFundIndex);
                            if (fundCode != null && outFund != null && fundCode.equals(outFund.getFundCode())) {
                                outFundExtra = outFund.getSubFundCode();
                                outFundNameButton.setText(outFund.getFundName());
                                outCodeEdit.setText(fundCode);
                                outValueText.setText(outFund.getOutValue());
                                availableValueText.setText(outFund.getAvailableValue());
                                selectedOutFund = outFund;
                                inFundNameButton.setText("基金名称");
                                inFundIndex = 0;
                                selectedInFund = null;
                                inCodeEdit.setText("");

                                feeMethodIndex = 0;
                                // In mode 1 with charge methods shown, the out fund's methods are
                                // parsed and the first is displayed. Otherwise the names are
                                // cleared and the button is blanked.
                                if (getShowSfType() == 1 && sffsHideFlag == 0) {
                                    parseChargeMethods(outFund.getChargeMethodsText());
                                    if (chargeMethodNames != null && chargeMethodNames.length > 0) {
                                        feeMethodButton.setText(chargeMethodNames[0]);
                                    }
                                } else {
                                    chargeMethodNames = null;
                                    feeMethodButton.setText("");
                                }
                            }
                        }
                        break;
                    case TYPE_IN_FUND:
                        // Setting inCodeEdit fires the in-code watcher as well. The share field is
                        // cleared so that an amount typed for another fund is not submitted.
                        if (inFundCodes != null && inFunds != null && inFunds.size() != 0) {
                            inFundIndex = index;
                            String fundCode = inFundCodes[inFundIndex];
                            TransferInFund inFund = inFunds.get(inFundIndex);
                            if (fundCode != null && inFund != null && fundCode.equals(inFund.fundCode)) {
                                inFundNameButton.setText(inFund.fundName);
                                inCodeEdit.setText(fundCode);
                                inValueText.setText(inFund.availableAmount);
                                convertShareEdit.setText("");
                                if (getShowSfType() == 0 && sffsHideFlag == 0) {
                                    parseChargeMethods(inFund.chargeCode);
                                    if (chargeMethodNames != null && chargeMethodNames.length > 0) {
                                        feeMethodButton.setText(chargeMethodNames[0]);
                                    }
                                }
                                selectedInFund = inFund;
                            }
                        }
                        break;
                    // The picked index refers to the chargeMethodNames array that
                    // showShouFeiDialog passed to the dialog.
                    case TYPE_FEE:
                        int method = index;
                        feeMethodIndex = method;
                        feeMethodButton.setText(chargeMethodNames[feeMethodIndex]);
                        break;
                }
                // Single-choice item clicks do not close an AlertDialog on their own, so the
                // dialog is dismissed here.
                dialog.dismiss();
            } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                switch (type) {
                    case TYPE_OUT_FUND:
                        index = outFundIndex;
                        break;
                    case TYPE_IN_FUND:
                        index = inFundIndex;
                        break;
                    case TYPE_FEE:
                        index = feeMethodIndex;
                        break;
                }
            }
        }

    }

    /**
     * Requests the in-fund table for the out code and outFundExtra, using page 2029 or 22266 on
     * the alternative frame and this handler's requestId. The answer goes to whichever listener
     * was set, which is receiveData where this view creates it.
     */
    public class ConvertRequest extends AbstractDataHandler {
        @Override
        public void request() {
            TradeRequestParams params = TradeRequestBuilder.create(ParamEnum.Reqctrl, CHICANG_PAGE_ID);
            params.putString(36676, outCodeEdit.getText().toString());
            params.putString(36677, outFundExtra);
            int frameId = CHICANG_FRAME_ID;
            int pageId = ZHUANHUAN_PAGE_ID;
            if (JJZH_FRAME_ID == 3662) {
                pageId = 22266;
            }
            MiddlewareProxy.request(frameId, pageId, requestId, params.build());
        }
    }

    /**
     * One holdings row. handleOutFundTable fills it through the setters from the outColumnIds
     * columns, and an empty cell arrives as "--".
     */
    public class TransferOutFund {
        // 转出基金名称
        private String fundName;
        // 转出基金代码
        private String fundCode;
        private String fundType;
        /**
         * availableValue and outValue are shown in the available-value and transfer-out value
         * texts when the fund is chosen.
         */
        private String availableValue;
        private String outValue;
        private String feeRate;
        private String minAmount;
        private String chargeCode;
        private String currencyCode;
        /**
         * The code|name charge-method string that parseChargeMethods reads in mode 1.
         */
        private String chargeMethodsText;
        /**
         * Sent as outFundExtra by ConvertRequest, and with the submission on the alternative
         * frame.
         */
        private String subFundCode;

        public TransferOutFund(String fundName, String fundCode, String fundType,
                               String availableValue, String outValue, String feeRate,
                               String minAmount, String chargeCode, String chargeMethodsText,
                               String subFundCode) {
            super();
            this.fundName = fundName;
            this.fundCode = fundCode;
            this.fundType = fundType;
            this.availableValue = availableValue;
            this.outValue = outValue;
            this.feeRate = feeRate;
            this.minAmount = minAmount;
            this.chargeCode = chargeCode;
            this.chargeMethodsText = chargeMethodsText;
            this.subFundCode = subFundCode;
        }

        public TransferOutFund() {
            super();
        }

        public String getFundName() {
            return fundName;
        }

        public void setFundName(String fundName) {
            this.fundName = fundName;
        }

        public String getFundCode() {
            return fundCode;
        }

        public void setFundCode(String fundCode) {
            this.fundCode = fundCode;
        }

        public String getFundType() {
            return fundType;
        }

        public void setFundType(String fundType) {
            this.fundType = fundType;
        }

        public String getAvailableValue() {
            return availableValue;
        }

        public void setAvailableValue(String availableValue) {
            this.availableValue = availableValue;
        }

        public String getOutValue() {
            return outValue;
        }

        public void setOutValue(String outValue) {
            this.outValue = outValue;
        }

        public String getFeeRate() {
            return feeRate;
        }

        public void setFeeRate(String feeRate) {
            this.feeRate = feeRate;
        }

        public String getMinAmount() {
            return minAmount;
        }

        public void setMinAmount(String minAmount) {
            this.minAmount = minAmount;
        }

        public String getChargeCode() {
            return chargeCode;
        }

        public void setChargeCode(String chargeCode) {
            this.chargeCode = chargeCode;
        }

        public String getCurrencyCode() {
            return currencyCode;
        }

        public void setCurrencyCode(String currencyCode) {
            this.currencyCode = currencyCode;
        }

        public String getChargeMethodsText() {
            return chargeMethodsText;
        }

        public void setChargeMethodsText(String chargeMethodsText) {
            this.chargeMethodsText = chargeMethodsText;
        }

        public String getSubFundCode() {
            return subFundCode;
        }

        public void setSubFundCode(String subFundCode) {
            this.subFundCode = subFundCode;
        }

    }

    /**
     * One row of the in-fund table. Its fields are public and are read directly by the in-code
     * watcher and ChoiceClickListener. Cells that were empty hold "--".
     */
    public class TransferInFund {
        // 转入基金名称
        public String fundName;
        // 转入基金代码
        public String fundCode;
        public String availableAmount;
        public String feeAmount;
        public String feeRate;
        public String fundNature;
        public String fundTitle;
        /**
         * The code|name charge-method string that parseChargeMethods reads in mode 0.
         */
        public String chargeCode;
        /**
         * Copied to leastCovertAmountValue when this row's code equals the out code, then shown in
         * the least-amount text.
         */
        public String leastCovertAmount;
        /**
         * When non-empty, the in-code watcher shows it in the risk row.
         */
        public String riskLevel;

        public TransferInFund() {
            super();
        }

        public void setFundName(String fundName) {
            this.fundName = fundName;
        }

        public String getFundCode() {
            return fundCode;
        }

        public void setFundCode(String fundCode) {
            this.fundCode = fundCode;
        }

        public String getAvailableAmount() {
            return availableAmount;
        }

        public void setAvailableAmount(String availableAmount) {
            this.availableAmount = availableAmount;
        }

        public void setFeeAmount(String feeAmount) {
            this.feeAmount = feeAmount;
        }

        public void setFeeRate(String feeRate) {
            this.feeRate = feeRate;
        }

        public void setFundNature(String fundNature) {
            this.fundNature = fundNature;
        }

        public void setFundTitle(String fundTitle) {
            this.fundTitle = fundTitle;
        }

        public void setLeastCovertAmount(String leastCovertAmount) {
            this.leastCovertAmount = leastCovertAmount;
        }

        public void setRiskLevel(String riskLevel) {
            this.riskLevel = riskLevel;
        }

        public String getRiskLevel() {
            return riskLevel;
        }

        public void setChargeCode(String chargeCode) {
            this.chargeCode = chargeCode;
        }
    }

    /**
     * A holder for a view, its keyboard events and one of the three TYPE constants. The private
     * constructor limits creation to code inside the enclosing class.
     */
    public class ViewHolder {
        public static final int TYPE_NONE = 0;
        public static final int TYPE_FIRST = 1;
        public static final int TYPE_SECOND = 2;
        public View view;
        public KeyboardEvents keyboardEvents;
        public int type;

        private ViewHolder() {
        }
    }

    /**
     * Asks the registry for this receiver's id and stores it in the field. QueueFullException is
     * printed and turns into -1, which callers pass on to MiddlewareProxy unchanged.
     */
    private int getInstanceId() {
        int instanceId = -1;
        try {
            instanceId = ReceiverInstanceRegistry.getInstanceId(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        this.instanceId = instanceId;
        return instanceId;
    }

    @Override
    public void unlock() {

    }

    @Override
    public void lock() {

    }

    /**
     * Re-reads the integer resource on every call. In the code shown, 1 means charge methods come
     * from the out fund (its text and the table's extra data), and 0 means they come from the in
     * fund.
     */
    private int getShowSfType() {
        return getResources().getInteger(R.integer.kfsjj_jjzh_show_sf_type);
    }

    /**
     * When true, request() does nothing, onBackground skips the keyboard helper, and onForeground
     * re-shows the current fund-info dialog.
     */
    @Override
    public void setIsIntercptLifeCycle(boolean b) {
        lifecycleIntercepted = b;
    }

    /**
     * Starts as false, so the lifecycle runs normally until setIsIntercptLifeCycle is called with
     * true.
     */
    private boolean lifecycleIntercepted;

    @Override
    public void onActivity() {
    }

}
