/*
 * A LinearLayout page that lists fund companies in one of two modes, read from its XML attribute:
 * mode 1 shows checkboxes, a select-all button and a submit button, mode 2 a plain list. request()
 * queues a one-control query, and receive() dispatches on the response type. A table fills the
 * static accountInfo and the rows, a ResultMessage posts an OpenDialogTask, and a CtrlStruct or
 * binary JSON body yields HTML that ResultHandler forwards to frame 3067. Submitting runs through
 * onClick, which may first do a risk check or open the account info dialog, and then through
 * submitRequest. submitRequest either sends a control-string request or opens frame 3048 and waits
 * for parseRuntimeParam to receive "agree". accountType, certTypeOptions and accountInfo are
 * static and shared by every instance, and the static accessors at the end give the package's
 * dialog helpers access to private state.
 */
package com.evtanix.android.weituo.kfsjj;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.component.HexinSpinnerExpandView;
import com.evtanix.android.weituo.component.HexinSpinnerExpandViewWeiTuo;
import com.evtanix.android.weituo.component.HexinSpinnerView;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;

import org.json.JSONObject;

import unnamed.ActionRequest2;
import unnamed.AmLog;
import unnamed.Base64Codec;
import unnamed.Base64Utils;
import unnamed.BinaryResponse;
import unnamed.BridgeMessage;
import unnamed.ConfigReader;
import unnamed.CtrlStruct;
import unnamed.ServerDataClient;
import unnamed.DialogFactory;
import unnamed.GotoFrameAction;
import unnamed.PageComponent;
import unnamed.ReceiverInstanceRegistry;
import unnamed.ResponseData;
import unnamed.ResultMessage;
import unnamed.RiskCheckManager;
import unnamed.RuntimeDataManager;
import unnamed.SessionController;
import unnamed.SharedPrefsUtil;
import unnamed.SubStateMessage;
import unnamed.ToastUtil;
import unnamed.UserInfoManager;

/**
 * 开放式基金开户：根据传入属性分为未开户与已开户基金公司两种界面，进行不同请求
 */
public class KFSJJkh extends LinearLayout implements View.OnClickListener, ServerDataClient, PageComponent,
        AdapterView.OnItemClickListener, AbsListView.OnScrollListener,
        HexinSpinnerExpandViewWeiTuo.OnSpinnerItemClickListener,
        HexinSpinnerExpandView.SpinnerSelectListener  {
    private static final String LOG_TAG = "KFSJJkh";


    /**
     * Values of mode. readAttributes defaults to MODE_UNOPENED, which builds checkbox rows plus
     * submit and select-all buttons. MODE_OPENED builds rows from the other layout with no
     * buttons.
     */
    private static final int MODE_UNOPENED = 1;
    private static final int MODE_OPENED = 2;

    /**
     * DEFAULT is the id passed to zjlxSpinner.updateSpinner. The five-argument onItemClick only
     * acts when its id argument is 0.
     */
    public interface DefaultSpinnerId {
        int DEFAULT = 0;
    }

    /**
     * Ids passed to showSpinnerPopup and its popup adapter, then compared in
     * onHexinSpinnerItemClick to pick which layout text and which working index to update.
     */
    public interface SpinnerIds {
        int CERT_TYPE = 1;
        int BILL_SORT = 2;
        int SEX = 3;
        int OPEN_FLAG = 4;
    }

    /**
     * Extra-data keys read with getExtData in receive. Each value is applied only when it is a
     * String; the sex code also accepts an Integer.
     */
    private static final int EXT_ACCOUNT_TYPE = 3096;
    private static final int EXT_CERT_TYPES = 3097;
    private static final int EXT_CERT_NUMBER = 3098;
    private static final int EXT_BILL_SORTS = 3099;
    private static final int EXT_EMAIL = 3100;
    private static final int EXT_ADDRESS = 3101;
    private static final int EXT_MOBILE = 3102;
    private static final int EXT_POSTCODE = 3103;
    private static final int EXT_TELEPHONE = 3104;
    private static final int EXT_WORK_PHONE = 3105;
    private static final int EXT_HOME_PHONE = 3106;
    private static final int EXT_NAME = 3107;
    private static final int EXT_ZJ_ACCOUNT = 3108;
    private static final int EXT_SEX_CODE = 3109;
    private static final int EXT_CERT_DEFAULT_KEY = 3110;

    /**
     * Same control id as the first control of REQ_PREFIX_SUBMIT_FULL and REQ_PREFIX_SEVEN, which
     * carries the joined column-0 values of the selected rows.
     */
    private static final int CTRL_SELECTED_ITEMS = 36734;

    /**
     * Control values appended by buildRequestBody. request() picks STATE_UNOPENED in mode 1 and
     * STATE_OPENED otherwise, and onForeground always uses STATE_OPENED.
     */
    private static final int STATE_UNOPENED = 1;
    private static final int STATE_OPENED = 2;

    /**
     * Charset used when Base64-encoding the joined column-1 values that fill control 36735 of the
     * fourteen-control request.
     */
    private static final String CHARSET_UTF8 = "UTF-8";
    private static final int CTRL_FUND_NAMES = 36735;

    // 是否已跳转到协议页面，等待同意
    private boolean agreePending = false;

    /**
     * Last string received by parseRuntimeParam. "agree" stops the next request() from queuing a
     * query and is then cleared by request() or onForeground; onForeground also clears
     * "userclass".
     */
    private String lastRuntimeParam = null;

    /**
     * First argument of every MiddlewareProxy.request and addRequestToBuffer call this page makes.
     */
    private static final int FUNC_KFSJJ = 2651;

    /**
     * Static, so it outlives a single page instance. It is set from EXT_ACCOUNT_TYPE and reset to
     * 0 if reading the extras throws. Value 1 combined with khWebFlag or openInfoMode selects the
     * seven-control request and the dialog with the frxm/jbr fields.
     */
    private static int accountType;

    private int[] tableHeadIds;

    /**
     * Rows by columns as received. Column 0 of each selected row goes into control 0 of the submit
     * requests, and column 1 into the Base64 names list. Both are shown in each row, so every row
     * needs at least two columns.
     */
    private String[][] tableRows;

    /**
     * One entry per row in mode 1: 1 when checked, 0 otherwise. It is allocated all zero when a
     * table arrives, changed by the checkbox listener and setAllSelected, and read by every submit
     * path.
     */
    private int[] selectedFlags;

    private ListView listView = null;

    /**
     * Position chosen in the zjlxSpinner popup. The first dialog's OK button uses it to index
     * certTypeOptions.codes when storing jbrzjlx.
     */
    private int selectedCertIndex;

    private Button submitButton = null;
    
    /**
     * Set by request() after queuing a query, so repeated request() calls do not queue again.
     * While it is set, onForeground in mode 2 resends the query. The needrequest parameter and
     * DismissListener clear it.
     */
    private boolean requestPending = false;

    private final int requestIdOpen = 2044;

    /**
     * Second argument for submit requests, while requestIdQuery below is used for every list
     * query.
     */
    private final int requestIdSubmit = 2045;

    private final int requestIdQuery = 2046;

    /**
     * Static option list parsed from EXT_CERT_TYPES and also copied into accountInfo. If reading
     * the extras throws, this is set to null while accountInfo keeps its earlier copy.
     */
    private static CertTypeOptions certTypeOptions;

    private int mode;

    /**
     * Static form values shared by every instance and kept between dialogs. receive fills them
     * from table extras, the dialog OK buttons overwrite them from the edit fields, and both
     * request builders read them.
     */
    private static AccountInfo accountInfo = new AccountInfo();

    private RelativeLayout certTypeLayout;

    private EditText zjAccountEdit;

    private EditText nameEdit;

    private EditText certNumberEdit;

    private RelativeLayout billSortLayout;

    private RelativeLayout sexLayout;

    private RelativeLayout openFlagLayout;

    private EditText jjAccountEdit;

    private EditText emailEdit;

    private EditText addressEdit;

    private EditText postCodeEdit;

    private EditText mobileEdit;

    private EditText telephoneEdit;

    private EditText workPhoneEdit;

    private EditText homePhoneEdit;

    /**
     * Created in initViews without an explicit Looper, so it delivers on the thread that inflated
     * the view. receive sends it what=1 messages carrying ResultData.
     */
    private ResultHandler resultHandler;

    private LayoutInflater inflater;

    /**
     * The frxm/jbr edit fields exist only after the first dialog variant is built. Its OK listener
     * reads them back through the static getters.
     */
    private EditText frxmDialogEdit = null;

    private EditText jbrxmDialogEdit = null;

    private EditText jbrsjDialogEdit = null;

    private EditText jbrzjhmDialogEdit = null;

    /**
     * Certificate type picker of the first dialog variant. Its clicks reach onClick, which fills
     * it with certTypeOptions.names.
     */
    private HexinSpinnerView zjlxSpinner = null;

    /**
     * User id appended to every preference key in getJGInfo and saveJgInfoToPrefs, so each user id
     * has its own saved frxm/jbr values.
     */
    private String accountId;

    private Button selectAllButton = null;

    private AccountListAdapter listAdapter;

    /**
     * Value of function setting is_kfsjj_kaihu_web, default 10000. A value of 0 makes
     * submitRequest open frame 3048 instead of sending. KH_VALUE together with accountType 1 makes
     * it send the seven-control request.
     */
    private int khWebFlag;

    private String caption = null;

    private String message = null;

    /**
     * True while the select-all button shows its select text, so the next press checks every row.
     * False while it shows the cancel text.
     */
    private boolean selectAllState = true;

    /**
     * Working indexes changed by the spinner popups. The second dialog's OK copies them into
     * accountInfo, and its Cancel resets them from accountInfo.
     */
    private int certTypeIndex = 0;

    private int billSortIndex = 0;

    private int sexIndex = 0;

    private int openFlagIndex = 0;

    /**
     * Text of the last submit request, stored only in mode 1. It is copied into ResultData for
     * frame 3067 and set to null by onForeground. A CtrlStruct response arriving while it is null
     * shows the retry dialog.
     */
    private String requestBody = null;

    /**
     * True when is_kfsjj_wkh_select_all is 0: boxes toggle independently and the select-all button
     * shows. False hides that button and makes checking a row uncheck all the others.
     */
    private boolean selectAllMode = true;

    /**
     * Request texts are newline-separated key=value lines: ctrlcount, then ctrlid_n and
     * ctrlvalue_n per control. This prefix ends at the value of its only control, which
     * buildRequestBody appends.
     */
    private static final String REQ_PREFIX_QUERY_ONE = "ctrlcount=1\nctrlid_0=36733\nctrlvalue_0=";

    /**
     * Fourteen-control submit form. Control 0 takes the joined column-0 values, controls 1 to 11
     * take accountInfo fields, control 12 (36721) stays empty, and control 13 takes the Base64
     * names.
     */
    private static final String REQ_PREFIX_SUBMIT_FULL = "ctrlcount=14\nctrlid_0=36734\nctrlvalue_0=";

    private static final String REQ_SEG_36833 = "\nctrlid_1=36833\nctrlvalue_1=";

    private static final String REQ_SEG_36834 = "\nctrlid_2=36834\nctrlvalue_2=";

    private static final String REQ_SEG_36835 = "\nctrlid_3=36835\nctrlvalue_3=";

    private static final String REQ_SEG_36836 = "\nctrlid_4=36836\nctrlvalue_4=";

    private static final String REQ_SEG_36837 = "\nctrlid_5=36837\nctrlvalue_5=";

    private static final String REQ_SEG_36838 = "\nctrlid_6=36838\nctrlvalue_6=";

    private static final String REQ_SEG_36839 = "\nctrlid_7=36839\nctrlvalue_7=";

    private static final String REQ_SEG_36840 = "\nctrlid_8=36840\nctrlvalue_8=";

    private static final String REQ_SEG_36841 = "\nctrlid_9=36841\nctrlvalue_9=";

    private static final String REQ_SEG_36842 = "\nctrlid_10=36842\nctrlvalue_10=";

    private static final String REQ_SEG_36843 = "\nctrlid_11=36843\nctrlvalue_11=";

    private static final String REQ_SEG_36721 = "\nctrlid_12=36721\nctrlvalue_12=";

    private static final String REQ_SEG_36735 = "\nctrlid_13=36735\nctrlvalue_13=";

    /**
     * Seven-control submit form. Control 0 takes the joined column-0 values, controls 1 to 5 take
     * frxm, jbrxm, jbrsj, jbrzjlx and jbrzjhm, and control 6 (36721) stays empty.
     */
    private static final String REQ_PREFIX_SEVEN = "ctrlcount=7\nctrlid_0=36734\nctrlvalue_0=";

    private static final String REQ_SEG_36774 = "\nctrlid_1=36774\nctrlvalue_1=";

    private static final String REQ_SEG_36775 = "\nctrlid_2=36775\nctrlvalue_2=";

    private static final String REQ_SEG_36776 = "\nctrlid_3=36776\nctrlvalue_3=";

    private static final String REQ_SEG_36777 = "\nctrlid_4=36777\nctrlvalue_4=";

    private static final String REQ_SEG_36778 = "\nctrlid_5=36778\nctrlvalue_5=";

    private static final String REQ_SEG_36721_SHORT = "\nctrlid_6=36721\nctrlvalue_6=";
    
    /**
     * Content of the open spinner popup. The popup's dismiss listener clears its data and sets
     * this back to null.
     */
    public HexinSpinnerExpandViewWeiTuo popupSpinnerView = null;

    /**
     * Most recent popup from showSpinnerPopup. onHexinSpinnerItemClick dismisses it before
     * applying the choice.
     */
    public PopupWindow popupWindow = null;
    
    /**
     * Without attributes mode stays 0, which matches neither mode, so initViews sets no adapter
     * and getView would inflate the mode-2 layout.
     */
    public KFSJJkh(Context context) {
        super(context);
    }

    public KFSJJkh(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Runs before inflation finishes, so mode is known when onFinishInflate calls initViews.
        readAttributes(context, attrs);
    }

    @Override
    public int OnNotifyProcess(String arg0) {

        return 0;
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

    @Override
    public void onBackground() {
    }

    @Override
    public void onForeground() {
        // In mode 2, a query still pending when the page returns is sent again directly rather
        // than buffered.
        if (requestPending && mode == MODE_OPENED) {
            MiddlewareProxy.request(FUNC_KFSJJ, requestIdQuery, getInstanceId(),
                    buildRequestBody(STATE_OPENED));
        }
        // Drops the stored submit text, so a later CtrlStruct response shows the retry dialog
        // instead of forwarding stale data.
        requestBody = null;
        // Clears agree and userclass so the next request() is not blocked by a parameter handled
        // earlier.
        if("agree".equals(lastRuntimeParam) || "userclass".equals(lastRuntimeParam)){
        	lastRuntimeParam=null;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only mode 1 rows have a checkbox. Toggling it fires the listener set in getView, which
        // updates selectedFlags and the buttons.
        if (mode == MODE_UNOPENED) {
            CheckBox cbSelectBox = (CheckBox) view.findViewById(R.id.select);
            cbSelectBox.toggle();
        }
    }

    @Override
    public void onPageFinishInflate() {
    }

    @Override
    public void onRemove() {
        // After this, the adapter reports zero rows until a new table arrives.
        tableHeadIds = null;
        tableRows = null;
        selectedFlags = null;
    }

    /**
     * Reacts to three string parameters: "agree" after the agreement page sends the submit request
     * built from the current selection, "userclass" opens the info dialog, and "needrequest"
     * empties the list data and allows a new query.
     */
    @Override
    public void parseRuntimeParam(BridgeMessage message) {
        if (message.getData() == null) {
            return;
        }

        String tempParam = message.getData().toString();
        // Stored before branching so request() and onForeground can see it later.
        lastRuntimeParam = tempParam;
        // Acts only when submitRequest opened frame 3048 and set agreePending.
        if (agreePending && "agree".equals(tempParam)) {
            StringBuilder tableIds = new StringBuilder();

            // accountType 1 with khWebFlag other than KH_VALUE builds the seven-control form;
            // every other case builds the fourteen-control form.
            if (accountType == 1 && khWebFlag != KH_VALUE) {
                StringBuilder valueBuilder = new StringBuilder();
                // Joins the column-0 values of the selected rows with "|" and removes the last
                // "|". For example, rows A and C selected give "A|C".
                for (int i = 0; i < selectedFlags.length; i++) {
                    if (selectedFlags[i] == 1) {
                        valueBuilder.append(tableRows[i][0]);
                        valueBuilder.append("|");
                    }
                }
                valueBuilder.deleteCharAt(valueBuilder.length() - 1);

                tableIds.append(REQ_PREFIX_SEVEN);
                tableIds.append(valueBuilder);
                tableIds.append(REQ_SEG_36774);
                tableIds.append(accountInfo.frxm);
                tableIds.append(REQ_SEG_36775);
                tableIds.append(accountInfo.jbrxm);
                tableIds.append(REQ_SEG_36776);
                tableIds.append(accountInfo.jbrsj);
                tableIds.append(REQ_SEG_36777);
                tableIds.append(accountInfo.jbrzjlx);
                tableIds.append(REQ_SEG_36778);
                tableIds.append(accountInfo.jbrzjhm);
                tableIds.append(REQ_SEG_36721_SHORT);
            } else {
                // In the full form, values are appended straight into the request and names go
                // into namesBuilder. The deleteCharAt below removes the "|" that follows the last
                // value.
                tableIds.append(REQ_PREFIX_SUBMIT_FULL);
                StringBuilder namesBuilder = new StringBuilder();
                for (int index = 0; index < selectedFlags.length; index++) {
                    if (selectedFlags[index] == 1) {
                        tableIds.append(tableRows[index][0]);
                        tableIds.append("|");
                        namesBuilder.append(tableRows[index][1]);
                        namesBuilder.append("|");
                    }
                }

                tableIds.deleteCharAt(tableIds.length() - 1);
                tableIds.append(REQ_SEG_36833);
                tableIds.append(accountInfo.zjAccount);
                tableIds.append(REQ_SEG_36834);
                tableIds.append(accountInfo.mobile);
                tableIds.append(REQ_SEG_36835);
                tableIds.append(accountInfo.address);
                tableIds.append(REQ_SEG_36836);
                // Cert type, bill sort and sex go out as list indexes, not as the option codes.
                tableIds.append(accountInfo.certTypeIndex);
                tableIds.append(REQ_SEG_36837);
                tableIds.append(accountInfo.billSortIndex);
                tableIds.append(REQ_SEG_36838);
                tableIds.append(accountInfo.name);
                tableIds.append(REQ_SEG_36839);
                tableIds.append(accountInfo.certNumber);
                tableIds.append(REQ_SEG_36840);
                tableIds.append(accountInfo.email);
                tableIds.append(REQ_SEG_36841);
                tableIds.append(accountInfo.telephone);
                tableIds.append(REQ_SEG_36842);
                tableIds.append(accountInfo.postCode);
                tableIds.append(REQ_SEG_36843);
                tableIds.append(accountInfo.sexIndex);
                // 36721 gets an empty value and is followed straight away by the 36735 header.
                tableIds.append(REQ_SEG_36721);
                tableIds.append(REQ_SEG_36735);
                namesBuilder.deleteCharAt(namesBuilder.length() - 1);
                // Names joined with "|" are encoded as UTF-8 Base64. CR and LF are stripped
                // because a newline would end the control value line.
                tableIds.append(Base64Utils.encodeUrlSafeBase64(namesBuilder.toString(), CHARSET_UTF8)
                        .replaceAll("\n", "").replaceAll("\r", ""));
            }
            // The request is sent only in mode 1. agreePending is cleared either way, so a second
            // "agree" does nothing.
            if (mode == MODE_UNOPENED) {
                MiddlewareProxy.request(FUNC_KFSJJ, requestIdSubmit, getInstanceId(), tableIds.toString());
            }
            agreePending = false;
        } else if ("userclass".equals(tempParam)) {
            // Opens the account info dialog, then sets the bridge message data to null.
            showOpenAccountDialog();
            message.setData(null);
        }else if("needrequest".equals(tempParam)){
            // Resets the data to empty arrays, not null, and clears requestPending so the next
            // request() queues a fresh query. In this block, message is the BridgeMessage
            // parameter, which hides the field of the same name.
            tableHeadIds  = new int[0];
    		tableRows    = new String[0][];
    		selectedFlags = new int[0];
    		if(message!=null){
    			message.setData("");
    		}
    		requestPending = false;
        }

    }

    /**
     * Entry point for middleware responses. It branches on the concrete type, and a null response
     * is ignored.
     */
    @Override
    public void receive(ResponseData response) {
        if (response == null) {
            return;
        }
        if (response instanceof StuffTableStruct) {
            StuffTableStruct tableStruct = (StuffTableStruct) response;
            if (accountInfo == null) {
                accountInfo = new AccountInfo();
            }
            String[] names = null;
            Object valueObj = null;
            // Any exception while reading the extras logs, sets accountType to 0 and
            // certTypeOptions to null, and skips every extra after the one that failed. The table
            // parsing below still runs.
            try {
                valueObj = tableStruct.getExtData(EXT_ACCOUNT_TYPE);
                if (valueObj instanceof String) {
                    // A non-numeric string throws NumberFormatException into the outer catch.
                    accountType = Integer.valueOf((String) valueObj);
                }

                valueObj = tableStruct.getExtData(EXT_CERT_TYPES);
                if (valueObj instanceof String) {
                    certTypeOptions = parseCertTypes((String) valueObj);
                    accountInfo.certTypeOptions = certTypeOptions;
                }

                valueObj = tableStruct.getExtData(EXT_CERT_NUMBER);
                if (valueObj instanceof String) {
                    accountInfo.certNumber = (String) valueObj;
                }

                valueObj = tableStruct.getExtData(EXT_BILL_SORTS);

                // An empty bill sort string keeps whatever options accountInfo already holds.
                if (valueObj instanceof String && !TextUtils.isEmpty((String) valueObj)) {
                    BillSortOptions billSortOptions = parseKvList((String) valueObj);
                    accountInfo.billSortOptions = billSortOptions;
                }

                valueObj = tableStruct.getExtData(EXT_EMAIL);
                if (valueObj instanceof String) {
                    accountInfo.email = ((String) valueObj).trim();
                }

                valueObj = tableStruct.getExtData(EXT_ADDRESS);
                if (valueObj instanceof String) {
                    accountInfo.address = ((String) valueObj).trim();
                }

                valueObj = tableStruct.getExtData(EXT_POSTCODE);
                if (valueObj instanceof String) {
                    accountInfo.postCode = ((String) valueObj).trim();
                }

                valueObj = tableStruct.getExtData(EXT_MOBILE);
                if (valueObj instanceof String) {
                    accountInfo.mobile = ((String) valueObj).trim();
                }

                valueObj = tableStruct.getExtData(EXT_TELEPHONE);
                if (valueObj instanceof String) {
                    accountInfo.telephone = ((String) valueObj).trim();
                }

                valueObj = tableStruct.getExtData(EXT_WORK_PHONE);
                if (valueObj instanceof String) {
                    accountInfo.workPhone = ((String) valueObj).trim();
                }

                valueObj = tableStruct.getExtData(EXT_HOME_PHONE);
                if (valueObj instanceof String) {
                    accountInfo.homePhone = ((String) valueObj).trim();
                }

                valueObj = tableStruct.getExtData(EXT_NAME);
                if (valueObj instanceof String) {
                    accountInfo.name = ((String) valueObj).trim();
                }

                valueObj = tableStruct.getExtData(EXT_ZJ_ACCOUNT);
                if (valueObj instanceof String) {
                    accountInfo.zjAccount = ((String) valueObj).trim();
                }

                valueObj = tableStruct.getExtData(EXT_SEX_CODE);
                if (valueObj instanceof String) {
                    // Matches the code against sexOptions.codes {0, 1}. For example, "1" sets
                    // sexIndex and accountInfo.sexIndex to 1. A non-numeric string is caught
                    // inside the loop, and an unmatched code leaves both indexes as they were.
                    for (int i = 0; i < accountInfo.sexOptions.codes.length; i++) {
                        try {
                            if (accountInfo.sexOptions.codes[i] == Integer
                                    .valueOf((String) valueObj)) {
                                sexIndex = i;
                                accountInfo.sexIndex = i;
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Same match when EXT_SEX_CODE arrives as an Integer; valueObj still holds that
                // value here.
                if (valueObj instanceof Integer) {
                    for (int i = 0; i < accountInfo.sexOptions.codes.length; i++) {
                        if (accountInfo.sexOptions.codes[i] == ((Integer) valueObj).intValue()) {
                            sexIndex = i;
                            accountInfo.sexIndex = i;
                        }
                    }
                }

                // The default certificate value is compared with option names, not codes. The
                // first equal name sets both certTypeIndex and accountInfo.certTypeIndex. This is
                // skipped when no options were parsed.
                valueObj = tableStruct.getExtData(EXT_CERT_DEFAULT_KEY);
                if (valueObj instanceof String && accountInfo.certTypeOptions != null) {
                    String type = (String) valueObj;
                    for (int i = 0; i < accountInfo.certTypeOptions.names.length; i++) {
                        if (accountInfo.certTypeOptions.names[i].equals(type)) {
                            certTypeIndex = i;
                            accountInfo.certTypeIndex = i;
                            break;
                        }
                    }
                }

            } catch (Exception e) {
                accountType = 0;
                certTypeOptions = null;
                AmLog.logError(LOG_TAG, "账户类型查询失败或者证件类型获取失败");
            }

            int row = tableStruct.getRow();
            int[] headIds = tableStruct.getTableHeadId();
            // Without head ids the method returns before the list or selection is touched.
            if (headIds == null) {
                return;
            }

            // 将表头id置为-1
            tableHeadIds = new int[headIds.length];
            for (int i = 0; i < tableHeadIds.length; i++) {
                tableHeadIds[i] = -1;
            }
            int cols = headIds.length;
            // A new row-by-column array replaces the old one on every table response.
            tableRows = new String[row][cols];
            int col = 0;
            // 取数据
            for (col = 0; col < cols; col++) {
                // Each column is fetched by its head id. A null column leaves its cells null, and
                // empty-string values are not copied, so those cells stay null as well.
                names = tableStruct.getData(headIds[col]);
                if (names != null) {
                    for (int i = 0; i < row; i++) {
                        if (!"".equals(names[i])) {
                            tableRows[i][col] = "--";
                            tableRows[i][col] = names[i];
                        }
                    }
                }
            }

            if (tableRows == null) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getContext(), "没有查询到符合条件的基金公司", Toast.LENGTH_LONG).show();
                    }
                });
            } else {
                // Only mode 1 needs selection state. The new array is all zero and matches the new
                // row count.
                if (mode == MODE_UNOPENED) {
                    selectedFlags = new int[tableRows.length];
                }
                refreshAdapter();
            }

        } else if (response instanceof ResultMessage) {

            ResultMessage resultMessage = (ResultMessage) response;
            // The result id becomes the dialog type, which decides the buttons in OpenDialogTask
            // and whether DismissListener resets the page.
            int dialogType = resultMessage.getId();
            // Caption and content are kept on the instance because OpenDialogTask reads them
            // through the static getters when it runs later on the UI thread.
            caption = resultMessage.getCaption();
            message = resultMessage.getContent();
            post(new OpenDialogTask(this, dialogType));

        } else if (response instanceof CtrlStruct) {
            CtrlStruct ctrlStruct = (CtrlStruct) response;

            ResultData data = new ResultData();

            // 下一节点标示
            String flag = ctrlStruct.getCtrlContent(36721);
            // Content is split on newlines and the value is read from the second line. A
            // single-line value is ignored.
            if (flag != null) {
                String[] strs = flag.split("\n");
                if (strs.length > 1 && strs[1] != null) {
                    data.nextFlag = strs[1];
                }
            }

            // 协议
            flag = ctrlStruct.getCtrlContent(36713);
            if (flag != null) {
                String[] strs = flag.split("\n");
                if (strs.length > 1 && strs[1] != null) {
                    String html = strs[1].replace("%3D", "=");
                    try {
                        byte[] bytes = Base64Codec.decode(html, 0);
                        html = new String(bytes, getContext().getString(R.string.kfsjj_kh_xy_charset));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    data.html = html;
                }
            }

            data.requestBody = requestBody;
            // Forwarding needs both an agreement text and a stored submit request; otherwise the
            // user is asked to request again.
            if (data.html == null || data.requestBody == null) {
                showRequestAgain();
            } else {
                // what=1 is the only code ResultHandler acts on. It opens frame 3067 with this
                // data.
                Message msg = new Message();
                msg.what = 1;
                msg.obj = data;
                resultHandler.sendMessage(msg);
            }

        } else if (response instanceof BinaryResponse) {

            // The body is read as GBK JSON. extend_return.retmsg holds URL-escaped Base64 of the
            // HTML, and next_flag holds the next flag. When extend_return is missing,
            // optJSONObject gives null, the next call throws, and the catch shows the retry
            // dialog.
            byte[] buffer = ((BinaryResponse) response).getData();

            try {
                ResultData data = new ResultData();

                String result = new String(buffer, "gbk");
                JSONObject rs = (new JSONObject(result)).optJSONObject("extend_return");
                String html = rs.optString("retmsg");
                data.nextFlag = rs.optString("next_flag");

                // html解码
                html = html.replace("%3D", "=").replace("%3d", "=");
                html = html.replace("%2F", "/").replace("%2f", "/");
                html = html.replace("%2B", "+").replace("%2b", "+");
                byte[] dBytes = Base64Codec.decode(html, 0);
                html = new String(dBytes, "utf-8");

                // Text after the last "</html>" is cut off, because 7 is the length of that tag.
                // For "<html>a</html>zz" the result is "<html>a</html>". Without the tag,
                // lastIndexOf gives -1 and only the first 6 characters remain.
                int htmlLength = html.lastIndexOf("</html>") + 7;
                html = html.substring(0, htmlLength);
                data.html = html;
                data.requestBody = requestBody;

                Message msg = new Message();
                msg.what = 1;
                msg.obj = data;
                resultHandler.sendMessage(msg);

            } catch (Exception e) {
                e.printStackTrace();
                showRequestAgain();
            }
        }
    }

    /**
     * Asks the user to request again, on the UI thread.
     */
    private void showRequestAgain() {
        post(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle("提示");
                builder.setMessage("请重新请求");
                builder.create().show();
            }
        });
    }

    /**
     * Sets every row's flag to the same value; nothing happens with no rows. Callers redraw the
     * list and update the buttons afterwards.
     */
    private void setAllSelected(int flag) {
        if (selectedFlags == null || selectedFlags.length <= 0) {
            return;
        }
        for (int i = 0; i < selectedFlags.length; i++) {
            selectedFlags[i] = flag;
        }
    }

    /**
     * Only mode 1 finds a submit button, so in mode 2 this does nothing.
     */
    private void setEnable(Boolean flag) {
        if (submitButton == null) {
            return;
        }
        submitButton.setEnabled(flag);
    }

    @Override
    public void request() {
        // Without a login it shows the login toast and jumps to frame 2602; no query is queued.
        if (!SessionController.getInstance().getRuntimeDataManager().isLoggedIn()) {
            showLoginRequired();
        } else {
            // Queues at most one query until requestPending is cleared. A preceding "agree"
            // parameter blocks one query, and the check below clears it.
            if (!requestPending && !"agree".equals(lastRuntimeParam)) {
                if (mode == MODE_UNOPENED) {
                    MiddlewareProxy.addRequestToBuffer(FUNC_KFSJJ, requestIdQuery, getInstanceId(),
                            buildRequestBody(STATE_UNOPENED));
                } else {
                    MiddlewareProxy.addRequestToBuffer(FUNC_KFSJJ, requestIdQuery, getInstanceId(),
                            buildRequestBody(STATE_OPENED));
                }
                requestPending = true;
            }
            if("agree".equals(lastRuntimeParam)){
            	lastRuntimeParam = null;
            }
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // initViews must run before applyTheme, which reads listView and the buttons that
        // initViews looks up.
        initViews();
        applyTheme();

    }

    /**
     * Enables submit when at least one flag is 1. For example, {0,1,0} counts 1 and enables it,
     * while null or all-zero flags disable it.
     */
    private void refreshSubmitState() {
        int selectedCount = 0;
        if (selectedFlags != null) {
            for (int i = 0; i < selectedFlags.length; i++) {
                if (selectedFlags[i] == 1) {
                    selectedCount++;
                }
            }
        }
        boolean enable = selectedCount > 0;
        setEnable(enable);
    }

    /**
     * Changes the button text only on a transition. All rows checked while it offers select-all
     * switches it to cancel, and any row unchecked while it offers cancel switches it back. With
     * zero rows the count equals the length, so it shows cancel.
     */
    private void refreshSelectButton() {
        int selectedCount = 0;
        for (int i = 0; i < selectedFlags.length; i++) {
            if (selectedFlags[i] == 1) {
                selectedCount++;
            }
        }

        if (selectedCount == selectedFlags.length && selectAllState) {
            selectAllButton.setText(R.string.kfsjj_button_cancle);
            selectAllState = false;
        } else if (selectedCount != selectedFlags.length && !selectAllState) {
            selectAllButton.setText(R.string.kfsjj_button_select);
            selectAllState = true;
        }
    }

    /**
     * 生成查询基金公司列表的请求
     * 
     * @param value
     *            取值：1或2
     */
    private String buildRequestBody(int value) {
        // For example, value 2 gives "ctrlcount=1\nctrlid_0=36733\nctrlvalue_0=2".
        StringBuilder buffer = new StringBuilder();
        buffer.append(REQ_PREFIX_QUERY_ONE);
        buffer.append(value);
        return buffer.toString();
    }

    private void showLoginRequired() {

        // The toast is posted to run on the UI thread. The jump to frame 2602 below is issued with
        // setRunningInUiThread(false).
        post(new Runnable() {
            @Override
            public void run() {
                Resources res = getContext().getResources();
                String msg = res.getString(R.string.login_first);
                ToastUtil.makeText(getContext(), msg, 4000, 1).show();
            }
        });
        GotoFrameAction gotoFrameAction = new GotoFrameAction(0, 2602);
        gotoFrameAction.setRunningInUiThread(false);
        MiddlewareProxy.executorAction(gotoFrameAction);
    }

    /**
     * Looks up the list and reads the function settings. It relies on mode already having been set
     * by the attribute constructor.
     */
    private void initViews() {
        if (inflater == null) {
            inflater = LayoutInflater.from(getContext());
        }
        listView = (ListView) findViewById(R.id.lv_wkhlist);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(this);
        khWebFlag = MiddlewareProxy.getFunctionManager().getInt("is_kfsjj_kaihu_web", 10000);
        if (mode == MODE_UNOPENED) {
            submitButton = (Button) findViewById(R.id.cxBtn);
            submitButton.setOnClickListener(this);
            // Submit starts disabled and is enabled by refreshSubmitState once a row is checked.
            submitButton.setEnabled(false);
            selectAllButton = (Button) findViewById(R.id.btn_select);
            selectAllButton.setOnClickListener(this);
            selectAllMode = MiddlewareProxy.getFunctionManager().getInt("is_kfsjj_wkh_select_all", 0) == 0 ? true : false;
            if (selectAllMode) {
                selectAllButton.setVisibility(View.VISIBLE);
            } else {
                selectAllButton.setVisibility(View.GONE);
            }
            AccountListAdapter adapter = listListAdapterInit();
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(this);

        } else if (mode == MODE_OPENED) {
            AccountListAdapter adapter = listListAdapterInit();
            listView.setAdapter(adapter);
        }
        // Read here because onClick and showOpenAccountDialog compare it with KH_VALUE and 0.
        openInfoMode = MiddlewareProxy.getFunctionManager().getInt("is_kfsjj_kaihu_info", 0);

        accountId = UserInfoManager.getInstance(getContext()).getUserId();
        resultHandler = new ResultHandler();

    }

    /**
     * Keeps the adapter in listAdapter so the select-all handler and the static getListAdapter can
     * refresh it later.
     */
    private AccountListAdapter listListAdapterInit() {
        listAdapter = new AccountListAdapter();
        return listAdapter;
    }

    /**
     * Reads tableRows and selectedFlags of the enclosing view directly, so notifyDataSetChanged
     * after either array is replaced is enough to redraw.
     */
    public class AccountListAdapter extends BaseAdapter {

        /**
         * Theme colors are read once, when the adapter is created.
         */
        private int textColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);

        private int itemBgColor = ThemeManager.getColor(getContext(), R.color.list_item_bg);

        @Override
        public int getCount() {
            if (tableRows == null) {
                return 0;
            }
            return tableRows.length;
        }

        @Override
        public Object getItem(int position) {
            if (tableRows == null) {
                return null;
            }
            return tableRows[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses convertView through the ViewHolder tag. The layout depends on mode, and only mode
         * 1 rows get a checkbox.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View view = null;

            if (convertView == null) {
                holder = new ViewHolder();
                if (mode == MODE_UNOPENED) {
                    view = inflater.inflate(R.layout.view_list_kfsjj_wkh, null);
                    holder.checkBox = (CheckBox) view.findViewById(R.id.select);
                } else {
                    view = inflater.inflate(R.layout.view_list_kfsjj_ykh, null);
                }
                holder.codeText = (TextView) view.findViewById(R.id.tv_jjgsdm);
                holder.nameText = (TextView) view.findViewById(R.id.tv_jjgsmc);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }
            if (tableRows != null) {
                if (mode == MODE_UNOPENED) {
                    // A fresh listener is attached on every bind, before setChecked below. When a
                    // recycled checkbox changes state, this listener runs for this position with
                    // the value already stored in selectedFlags.
                    holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            // Multi-select: stores the new state, then updates submit and the
                            // select-all text.
                            if (selectAllMode) {
                                if (isChecked) {
                                    selectedFlags[position] = 1;
                                } else {
                                    selectedFlags[position] = 0;
                                }
                                refreshSubmitState();
                                refreshSelectButton();
                            } else {
                                // Single-select: checking clears every other flag. For example,
                                // {1,0,0} and checking row 2 give {0,0,1}, and refreshData redraws
                                // so the old box appears unchecked.
                                if (isChecked) {
                                    for (int i = 0; i < selectedFlags.length; i++) {
                                        selectedFlags[i] = 0;
                                    }
                                    selectedFlags[position] = 1;
                                } else {
                                    selectedFlags[position] = 0;
                                }
                                refreshSubmitState();
                                refreshData();
                            }

                        }
                    });

                    if (selectedFlags[position] == 0) {
                        holder.checkBox.setChecked(false);
                    } else {
                        holder.checkBox.setChecked(true);
                    }
                }
                // Column 0 goes to tv_jjgsdm and column 1 to tv_jjgsmc, both in the theme's dark
                // text color.
                holder.codeText.setText(tableRows[position][0]);
                holder.codeText.setTextColor(textColor);
                holder.nameText.setText(tableRows[position][1]);
                holder.nameText.setTextColor(textColor);
            }
            return view;
        }

        public void refreshData() {
            notifyDataSetChanged();
        }
    }

    /**
     * Row view cache stored as the row's tag. checkBox stays null for mode 2 rows.
     */
    public static class ViewHolder {
        public CheckBox checkBox;

        public TextView codeText;

        public TextView nameText;

        public TextView extraText;

    }

    /**
     * 设置主题
     */
    private void applyTheme() {
        this.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        if (selectAllButton != null) {
            selectAllButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                    R.drawable.jiaoyi_btn_sale_bg));
        }
        if (submitButton != null) {
            submitButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                    R.drawable.jiaoyi_btn_buy_bg2));
        }

        // listView is used without a null check, so the layout must contain lv_wkhlist.
        listView.setDivider(new ColorDrawable(ThemeManager.getColor(getContext(),
                R.color.list_divide_color)));
        listView.setDividerHeight(1);

        int txtColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        ((TextView) findViewById(R.id.fund_company_code)).setTextColor(txtColor);
        ((TextView) findViewById(R.id.fund_company_name)).setTextColor(txtColor);
    }

    /**
     * Value of is_kfsjj_kaihu_info, default 0. Non-zero with accountType 1 selects the dialog with
     * the frxm/jbr fields. KH_VALUE with accountType 1 makes submit open that dialog while
     * accountInfo is incomplete.
     */
    private int openInfoMode;

    /**
     * Message what=1 opens frame 3067, passing its ResultData wrapped in SubStateMessage(5, data);
     * other codes are ignored.
     */
    public class ResultHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {

            if (msg.what == 1) {
                GotoFrameAction mGotoAction = new GotoFrameAction(0, 3067);
                ActionRequest2 actionRequest = mGotoAction;
                actionRequest.setParam(new SubStateMessage(5, msg.obj));
                MiddlewareProxy.executorAction(actionRequest);

            }

        }

    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.KFSJJTransaction);
        // Index 0 of the KFSJJTransaction styleable holds the mode, and a missing value means
        // MODE_UNOPENED. recycle returns the TypedArray for reuse.
        mode = typedArray.getInt(0, MODE_UNOPENED);
        typedArray.recycle();
    }

    private void refreshAdapter() {
        // Posted so the adapter and buttons are touched on the UI thread. In mode 1 every flag is
        // zeroed for the new rows, so submit ends up disabled until the user checks a row.
        post(new Runnable() {

            @Override
            public void run() {
                if (getListAdapter(KFSJJkh.this) != null) {
                    getListAdapter(KFSJJkh.this).notifyDataSetChanged();
                    if (getMode(KFSJJkh.this) == MODE_UNOPENED) {
                        enableSubmit(KFSJJkh.this, getTableRows(KFSJJkh.this).length > 0);
                        applySelection(KFSJJkh.this, 0);
                        refreshSubmitEnabled(KFSJJkh.this);

                    }

                }
            }
        });
    }

    @Override
    public void onClick(View v) {

        // Submit runs up to three steps in order. If pass_judge_risk_level is 10000 and the
        // session has no risk level, only a risk check runs. Next, if accountType is 1,
        // openInfoMode is KH_VALUE and accountInfo is incomplete, the info dialog opens. Otherwise
        // submitRequest runs.
        if (v == submitButton) {
            int riskPassValue = MiddlewareProxy.getFunctionManager().getInt("pass_judge_risk_level", 0);
            RuntimeDataManager dataManager = SessionController.getInstance().getRuntimeDataManager();

            if (riskPassValue == 10000 && !dataManager.hasRiskLevel()) {

                // Kept in a field so the risk check task stays referenced after this method
                // returns.
                riskRequest = new RiskCheckManager.RiskCheckTask();
                riskRequest.request();
                return;
            }

            if (accountType == 1 && openInfoMode == KH_VALUE
                    && accountInfo.isIncomplete()) {
                showOpenAccountDialog();
                return;
            }

            submitRequest();

        } else if (v.getId() == R.id.btn_select) {
            // Select-all flips every flag and the button text, then redraws the list and the
            // submit state.
            if (selectAllState) {
                setAllSelected(1);
                selectAllButton.setText(R.string.kfsjj_button_cancle);
                selectAllState = false;
            } else {
                setAllSelected(0);
                selectAllButton.setText(R.string.kfsjj_button_select);
                selectAllState = true;
            }
            listAdapter.refreshData();
            refreshSubmitState();
        }

        // Spinner rows of the second dialog open a popup of option names. The SpinnerIds value
        // tells onHexinSpinnerItemClick which field to update.
        if (v == certTypeLayout) {
        	if (accountInfo.certTypeOptions != null) {
                   showSpinnerPopup(certTypeLayout, accountInfo.certTypeOptions.names, SpinnerIds.CERT_TYPE);
            }        	
        }
        if (v == billSortLayout) {
        	if (accountInfo.billSortOptions != null) {
                   showSpinnerPopup(billSortLayout, accountInfo.billSortOptions.names, SpinnerIds.BILL_SORT);
            }
        	
        }
        if (v == sexLayout) {
        	if (accountInfo.sexOptions != null) {
                   showSpinnerPopup(sexLayout, accountInfo.sexOptions.names, SpinnerIds.SEX);
            }
        	
        }
        if (v == openFlagLayout) {
        	if (accountInfo.openFlagOptions != null) {
                   showSpinnerPopup(openFlagLayout, accountInfo.openFlagOptions.names, SpinnerIds.OPEN_FLAG);
            }

        } else if (v == zjlxSpinner && certTypeOptions != null) {
        	zjlxSpinner.updateSpinner(certTypeOptions.names, DefaultSpinnerId.DEFAULT, this);
        }

    }

    /**
     * Splits on "|" into alternating code and name pairs: "0|A|1|B" gives codes {0,1} and names
     * {A,B}. An odd last item is dropped, and String.split already drops trailing empty items.
     */
    private BillSortOptions parseKvList(String jbrxm) {
        String[] values = jbrxm.split("\\|");
        BillSortOptions options = new BillSortOptions();
        options.codes = new String[values.length / 2];
        options.names = new String[values.length / 2];
        for (int i = 0, j = 0; i < values.length / 2; i++, j += 2) {
            options.codes[i] = values[j];
            options.names[i] = values[j + 1];

        }
        return options;
    }

    // 解析证件类型列表：有 # 时取其后部分，再按 | 依次分为代码与名称
    private CertTypeOptions parseCertTypes(String valueStr) {
        // With no "#" the whole string is used; otherwise only the part between the first and
        // second "#" is. For example, "x#1|A|2|B" gives codes {1,2} and names {A,B}.
        String[] chunks = valueStr.split("#");
        String tempStr = (chunks.length == 1) ? chunks[0] : chunks[1];
        String[] values = tempStr.split("\\|");
        CertTypeOptions options = new CertTypeOptions();
        options.codes = new String[values.length / 2];
        options.names = new String[values.length / 2];
        for (int i = 0, j = 0; i < values.length / 2; i++, j += 2) {
            options.codes[i] = values[j];
            options.names[i] = values[j + 1];
        }
        return options;
    }

    /**
     * Builds one of two dialogs. With accountType 1 and a non-zero openInfoMode it shows the
     * frxm/jbr form, whose OK validates, saves and submits. Otherwise it shows the personal form,
     * whose OK copies every field into accountInfo and saves preferences without submitting.
     */
    private void showOpenAccountDialog() {
        String titleName = getResources().getString(R.string.kfsjj_text_kh_kfxx);
        String cancelName = getResources().getString(R.string.button_cancel);
        String conformName = getResources().getString(R.string.button_ok);

        View view = null;

        if (accountType == 1 && openInfoMode != 0) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.view_kfsjj_khxx_dialog, null);
        } else {
            view = LayoutInflater.from(getContext()).inflate(R.layout.view_kfsjj_khxx_dialog_new,
                    null);
        }

        int itxtColor1 = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int itxtColor2 = ThemeManager.getColor(getContext(), R.color.text_light_color);
        int searchBoxIcon = ThemeManager.getDrawableRes(getContext(),
                R.drawable.jiaoyi_login_round_rectangle_bg);

        // The OK and Cancel buttons are found on the dialog by ok_btn and cancel_btn, and their
        // listeners are set below.
        final Dialog dialog = DialogFactory.createCustomDialog(getContext(), titleName, view, cancelName,
                conformName, true);

        if (accountType == 1 && openInfoMode != 0) {
            // Loads saved preference values into accountInfo before the edit fields are filled
            // from it.
            getJGInfo();

            frxmDialogEdit = (EditText) view.findViewById(R.id.found_kh_frxm);
            frxmDialogEdit.setText(accountInfo.frxm);
            frxmDialogEdit.setTextColor(itxtColor1);
            frxmDialogEdit.setHintTextColor(itxtColor2);
            frxmDialogEdit.setBackgroundResource(searchBoxIcon);

            jbrxmDialogEdit = (EditText) view.findViewById(R.id.found_kh_jbrxm);
            jbrxmDialogEdit.setText(accountInfo.jbrxm);
            jbrxmDialogEdit.setTextColor(itxtColor1);
            jbrxmDialogEdit.setHintTextColor(itxtColor2);
            jbrxmDialogEdit.setBackgroundResource(searchBoxIcon);

            jbrsjDialogEdit = (EditText) view.findViewById(R.id.found_kh_jbrsj);
            jbrsjDialogEdit.setText(accountInfo.jbrsj);
            jbrsjDialogEdit.setTextColor(itxtColor1);
            jbrsjDialogEdit.setHintTextColor(itxtColor2);
            jbrsjDialogEdit.setBackgroundResource(searchBoxIcon);

            jbrzjhmDialogEdit = (EditText) view.findViewById(R.id.found_kh_jbrzjhm);
            jbrzjhmDialogEdit.setText(accountInfo.jbrzjhm);
            jbrzjhmDialogEdit.setTextColor(itxtColor1);
            jbrzjhmDialogEdit.setHintTextColor(itxtColor2);
            jbrzjhmDialogEdit.setBackgroundResource(searchBoxIcon);

            ((TextView) view.findViewById(R.id.frxm_text)).setTextColor(itxtColor1);
            ((TextView) view.findViewById(R.id.jbrxm_text)).setTextColor(itxtColor1);
            ((TextView) view.findViewById(R.id.jbrsj_text)).setTextColor(itxtColor1);
            ((TextView) view.findViewById(R.id.jbrzjlx_text)).setTextColor(itxtColor1);
            ((TextView) view.findViewById(R.id.jbrzjhm_text)).setTextColor(itxtColor1);

            zjlxSpinner = (HexinSpinnerView) view.findViewById(R.id.found_kh_jbrzjlx);
            zjlxSpinner.setOnClickListener(this);
            // Calls the five-argument onItemClick with id 0, so the spinner shows the name at the
            // code matching jbrzjlx (or position 0) and selectedCertIndex is set.
            onItemClick(null,null, getSelectedPosition(), 0L, 0 );

            // 确定按钮回调
            dialog.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 信息重新保存新edittext中的数据
                    accountInfo.frxm = getFrxmDialogEdit(KFSJJkh.this).getText().toString();
                    accountInfo.jbrxm = getJbrxmDialogEdit(KFSJJkh.this).getText().toString();
                    accountInfo.jbrsj = getJbrsjDialogEdit(KFSJJkh.this).getText().toString();
                    accountInfo.jbrzjhm = getJbrzjhmDialogEdit(KFSJJkh.this).getText().toString();
                    if (getCertTypeOptions() != null) {
                        // jbrzjlx takes the code at the selected spinner position. Without options
                        // it keeps its previous value.
                        accountInfo.jbrzjlx = getCertTypeOptions().codes[getSelectedCertIndex(KFSJJkh.this)];
                    }

                    // 合法性判断
                    if (dialog != null) {
                        // Saving and submitting need all five values non-empty. Otherwise the
                        // toasts check the four text fields in order and report only the first
                        // empty one.
                        if (!"".equals(accountInfo.frxm) && !"".equals(accountInfo.jbrxm)
                                && !"".equals(accountInfo.jbrsj)
                                && !"".equals(accountInfo.jbrzjlx)
                                && !"".equals(accountInfo.jbrzjhm)) {
                            // Preferences are written before the submit, so the values are kept
                            // even if the request then opens the agreement page.
                            saveJgInfo(KFSJJkh.this);
                            submitRequest();
                            dialog.dismiss();
                        } else {
                            if ("".equals(accountInfo.frxm)) {
                                ToastUtil.makeText(
                                        getContext(),
                                        KFSJJkh.this.getResources().getString(
                                                R.string.jhlc_text_frxmnote), 2000, 0)
                                        .show();
                            } else if ("".equals(accountInfo.jbrxm)) {
                                ToastUtil.makeText(
                                        getContext(),
                                        KFSJJkh.this.getResources().getString(
                                                R.string.jhlc_text_jbrxmnote), 2000, 0)
                                        .show();
                            } else if ("".equals(accountInfo.jbrsj)) {
                                ToastUtil.makeText(
                                        getContext(),
                                        KFSJJkh.this.getResources().getString(
                                                R.string.jhlc_text_jbrsjnote), 2000, 0)
                                        .show();
                            } else if ("".equals(accountInfo.jbrzjhm)) {
                                ToastUtil.makeText(
                                        getContext(),
                                        KFSJJkh.this.getResources().getString(
                                                R.string.jhlc_text_jbrzjhmnote),
                                        2000, 0).show();
                            }
                        }

                    }
                }
            });
            // 取消按钮回调
            dialog.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        } else {
            // 开户信息弹出框
            int spinnerIcon = ThemeManager.getDrawableRes(getContext(),
                    R.drawable.jiaoyi_login_arrow_down);
            int spinnerIcon2 = ThemeManager.getDrawableRes(getContext(),
                    R.drawable.jiaoyi_login_round_rectangle_normal);

            nameEdit = (EditText) view.findViewById(R.id.form_name_et);
            nameEdit.setTextColor(itxtColor1);
            nameEdit.setHintTextColor(itxtColor2);
            nameEdit.setBackgroundResource(searchBoxIcon);

            zjAccountEdit = (EditText) view.findViewById(R.id.form_zj_account_et);
            zjAccountEdit.setTextColor(itxtColor1);
            zjAccountEdit.setHintTextColor(itxtColor2);
            zjAccountEdit.setBackgroundResource(searchBoxIcon);

            certTypeLayout = (RelativeLayout) view.findViewById(R.id.form_cert_type_sp);

            certNumberEdit = (EditText) view.findViewById(R.id.form_cert_number_et);
            certNumberEdit.setTextColor(itxtColor1);
            certNumberEdit.setHintTextColor(itxtColor2);
            certNumberEdit.setBackgroundResource(searchBoxIcon);

            TextView billSort = (TextView) view.findViewById(R.id.from_bill_sort_tv);
            billSortLayout = (RelativeLayout) view.findViewById(R.id.form_bill_sort_sp);
            billSortLayout.setBackgroundResource(spinnerIcon2);
            certTypeLayout.setBackgroundResource(spinnerIcon2);
            sexLayout = (RelativeLayout) view.findViewById(R.id.form_sex_sp);
            sexLayout.setBackgroundResource(spinnerIcon2);
            TextView openFlag = (TextView) view.findViewById(R.id.form_open_flag_tv);
            openFlagLayout = (RelativeLayout) view.findViewById(R.id.form_open_flag_sp);
            openFlagLayout.setBackgroundResource(spinnerIcon2);
            TextView jjAccount = (TextView) view.findViewById(R.id.form_jj_account_tv);

            jjAccountEdit = (EditText) view.findViewById(R.id.form_jj_account_et);
            jjAccountEdit.setTextColor(itxtColor1);
            jjAccountEdit.setHintTextColor(itxtColor2);
            jjAccountEdit.setBackgroundResource(searchBoxIcon);

            emailEdit = (EditText) view.findViewById(R.id.form_emal_et);
            emailEdit.setTextColor(itxtColor1);
            emailEdit.setHintTextColor(itxtColor2);
            emailEdit.setBackgroundResource(searchBoxIcon);

            addressEdit = (EditText) view.findViewById(R.id.form_address_et);
            addressEdit.setTextColor(itxtColor1);
            addressEdit.setHintTextColor(itxtColor2);
            addressEdit.setBackgroundResource(searchBoxIcon);

            postCodeEdit = (EditText) view.findViewById(R.id.form_post_code_et);
            postCodeEdit.setTextColor(itxtColor1);
            postCodeEdit.setHintTextColor(itxtColor2);
            postCodeEdit.setBackgroundResource(searchBoxIcon);

            mobileEdit = (EditText) view.findViewById(R.id.form_mobile_phone_et);
            mobileEdit.setTextColor(itxtColor1);
            mobileEdit.setHintTextColor(itxtColor2);
            mobileEdit.setBackgroundResource(searchBoxIcon);

            telephoneEdit = (EditText) view.findViewById(R.id.form_telephone_et);
            telephoneEdit.setTextColor(itxtColor1);
            telephoneEdit.setHintTextColor(itxtColor2);
            telephoneEdit.setBackgroundResource(searchBoxIcon);

            workPhoneEdit = (EditText) view.findViewById(R.id.form_work_phone_et);
            workPhoneEdit.setTextColor(itxtColor1);
            workPhoneEdit.setHintTextColor(itxtColor2);
            workPhoneEdit.setBackgroundResource(searchBoxIcon);

            homePhoneEdit = (EditText) view.findViewById(R.id.form_home_phone_et);
            homePhoneEdit.setTextColor(itxtColor1);
            homePhoneEdit.setHintTextColor(itxtColor2);
            homePhoneEdit.setBackgroundResource(searchBoxIcon);

            billSort.setTextColor(itxtColor1);
            openFlag.setTextColor(itxtColor1);
            jjAccount.setTextColor(itxtColor1);

            ((TextView) view.findViewById(R.id.form_name_text)).setTextColor(itxtColor1);
            ((TextView) view.findViewById(R.id.zj_account_text)).setTextColor(itxtColor1);
            ((TextView) view.findViewById(R.id.cert_type_text)).setTextColor(itxtColor1);
            ((TextView) view.findViewById(R.id.cert_number_text)).setTextColor(itxtColor1);
            ((TextView) view.findViewById(R.id.sex_text)).setTextColor(itxtColor1);
            ((TextView) view.findViewById(R.id.email_text)).setTextColor(itxtColor1);
            ((TextView) view.findViewById(R.id.address_text)).setTextColor(itxtColor1);
            ((TextView) view.findViewById(R.id.post_code_text)).setTextColor(itxtColor1);
            ((TextView) view.findViewById(R.id.mobile_phone_text)).setTextColor(itxtColor1);
            ((TextView) view.findViewById(R.id.telphone_text)).setTextColor(itxtColor1);
            ((TextView) view.findViewById(R.id.work_phone_text)).setTextColor(itxtColor1);
            ((TextView) view.findViewById(R.id.home_phone_text)).setTextColor(itxtColor1);

            // When the config value qsid is "55", the bill sort, open flag and jjAccount rows are
            // hidden.
            if ("55".equals(new ConfigReader(getContext()).getValue("qsid"))) {
                billSort.setVisibility(View.GONE);
                billSortLayout.setVisibility(View.GONE);
                openFlag.setVisibility(View.GONE);
                openFlagLayout.setVisibility(View.GONE);
                jjAccount.setVisibility(View.GONE);
                jjAccountEdit.setVisibility(View.GONE);
            }

            if (accountInfo != null) {
                nameEdit.setText(accountInfo.name);
                zjAccountEdit.setText(accountInfo.zjAccount);
                // Cert type is the only popup row always wired here; the others are wired only
                // when their option lists exist.
                certTypeLayout.setOnClickListener(this);

                TextView certTypeTextview = (TextView) certTypeLayout
                        .findViewById(R.id.spinner_view);
                certTypeTextview.setTextColor(itxtColor1);
                ((ImageView) certTypeLayout.findViewById(R.id.spinner_arrow_image))
                        .setBackgroundResource(spinnerIcon);
                if (accountInfo.certTypeOptions != null) {
                    // Shows the option at the stored index, which must lie inside the parsed list.
                    certTypeTextview.setText(accountInfo.certTypeOptions.names[accountInfo.certTypeIndex]);
                }

                certNumberEdit.setText(accountInfo.certNumber);

                if (accountInfo.billSortOptions != null) {
                    billSortLayout.setOnClickListener(this);
                    TextView billsSortTextview = (TextView) billSortLayout
                            .findViewById(R.id.spinner_view);
                    billsSortTextview.setTextColor(itxtColor1);
                    billsSortTextview.setText(accountInfo.billSortOptions.names[accountInfo.billSortIndex]);
                    ((ImageView) billSortLayout.findViewById(R.id.spinner_arrow_image))
                            .setBackgroundResource(spinnerIcon);
                }

                if (accountInfo.sexOptions != null) {
                    sexLayout.setOnClickListener(this);
                    TextView sexsTextview = (TextView) sexLayout.findViewById(R.id.spinner_view);
                    sexsTextview.setTextColor(itxtColor1);
                    sexsTextview.setText(accountInfo.sexOptions.names[accountInfo.sexIndex]);
                    ((ImageView) sexLayout.findViewById(R.id.spinner_arrow_image))
                            .setBackgroundResource(spinnerIcon);

                }

                if (accountInfo.openFlagOptions != null) {
                    openFlagLayout.setOnClickListener(this);
                    TextView openFlagTextview = (TextView) openFlagLayout
                            .findViewById(R.id.spinner_view);
                    openFlagTextview.setTextColor(itxtColor1);
                    openFlagTextview.setText(accountInfo.openFlagOptions.names[accountInfo.openFlagIndex]);
                    ((ImageView) openFlagLayout.findViewById(R.id.spinner_arrow_image))
                            .setBackgroundResource(spinnerIcon);
                }

                jjAccountEdit.setText(accountInfo.jjAccount);
                emailEdit.setText(accountInfo.email);
                addressEdit.setText(accountInfo.address);
                postCodeEdit.setText(accountInfo.postCode);
                mobileEdit.setText(accountInfo.mobile);
                telephoneEdit.setText(accountInfo.telephone);
                workPhoneEdit.setText(accountInfo.workPhone);
                homePhoneEdit.setText(accountInfo.homePhone);
            }

            // 确定按钮回调
            dialog.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 信息重新保存新edittext中的数据
                    accountInfo.zjAccount = getZjAccountEdit(KFSJJkh.this).getText().toString();
                    accountInfo.name = getNameEdit(KFSJJkh.this).getText().toString();
                    accountInfo.certNumber = getCertNumberEdit(KFSJJkh.this).getText().toString();
                    accountInfo.jjAccount = getJjAccountEdit(KFSJJkh.this).getText().toString();
                    accountInfo.homePhone = getHomePhoneEdit(KFSJJkh.this).getText().toString();
                    accountInfo.email = getEmailEdit(KFSJJkh.this).getText().toString();
                    accountInfo.postCode = getPostCodeEdit(KFSJJkh.this).getText().toString();
                    accountInfo.mobile = getMobileEdit(KFSJJkh.this).getText().toString();
                    accountInfo.telephone = getTelephoneEdit(KFSJJkh.this).getText().toString();
                    accountInfo.workPhone = getWorkPhoneEdit(KFSJJkh.this).getText().toString();
                    accountInfo.address = getAddressEdit(KFSJJkh.this).getText().toString();
                    accountInfo.certTypeIndex = getCertTypeIndex(KFSJJkh.this);
                    accountInfo.billSortIndex = getBillSortIndex(KFSJJkh.this);
                    accountInfo.sexIndex = getSexIndex(KFSJJkh.this);
                    accountInfo.openFlagIndex = getOpenFlagIndex(KFSJJkh.this);
                    if (dialog != null) {
                        // Also writes the frxm/jbr preferences, from the values accountInfo
                        // already holds.
                        saveJgInfo(KFSJJkh.this);
                    }
                    dialog.dismiss();
                }
            });
            // 取消按钮回调
            dialog.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Restores the working indexes from accountInfo, discarding popup choices made
                    // in this dialog.
                    setCertTypeIndex(KFSJJkh.this, accountInfo.certTypeIndex);
                    setBillSortIndex(KFSJJkh.this, accountInfo.billSortIndex);
                    setSexIndex(KFSJJkh.this, accountInfo.sexIndex);
                    setOpenFlagIndex(KFSJJkh.this, accountInfo.openFlagIndex);
                    dialog.dismiss();
                }
            });
        }
        dialog.show();
    }

    /**
     * Reads the five saved values for the current accountId. A null result keeps the value already
     * in accountInfo.
     */
    private void getJGInfo() {
        String frxm = SharedPrefsUtil.getString(getContext(), "sb_xd_jgkh_frxm",
                "sb_key_xd_jgkh_frxm" + accountId);
        String jbrxm = SharedPrefsUtil.getString(getContext(), "sb_xd_jgkh_jbrxm",
                "sb_key_xd_jgkh_jbrxm" + accountId);
        String jbrsj = SharedPrefsUtil.getString(getContext(), "sb_xd_jgkh_jbrsj",
                "sb_key_xd_jgkh_jbrsj" + accountId);
        String jbrzjhm = SharedPrefsUtil.getString(getContext(), "sb_xd_jgkh_jbrzjhm",
                "sb_key_xd_jgkh_jbrzjhm" + accountId);
        String jbrzjlx = SharedPrefsUtil.getString(getContext(), "sb_xd_jgkh_jbrzjlx",
                "sb_key_xd_jgkh_jbrzjlx" + accountId);
        if (frxm != null) {
            accountInfo.frxm = frxm;
        }
        if (jbrxm != null) {
            accountInfo.jbrxm = jbrxm;
        }
        if (jbrsj != null) {
            accountInfo.jbrsj = jbrsj;
        }
        if (jbrzjhm != null) {
            accountInfo.jbrzjhm = jbrzjhm;
        }
        if (jbrzjlx != null) {
            accountInfo.jbrzjlx = jbrzjlx;
        }
    }

    /**
     * Position of the code equal to accountInfo.jbrzjlx, or 0 when nothing matches or no options
     * exist. For example, codes {"0","1"} with jbrzjlx "1" give 1.
     */
    private int getSelectedPosition() {
        for (int i = 0; certTypeOptions != null && i < certTypeOptions.codes.length; i++) {
            if (certTypeOptions.codes[i].equals(accountInfo.jbrzjlx)) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public void onItemClick(AdapterView<?> arg0,View v, int position, long id,
            int resId) {
        // Only id 0 is handled. It shows the chosen name, stores the position for the OK listener
        // and closes the dropdown.
        if (resId == 0 && certTypeOptions != null) {
            zjlxSpinner.updateSpinnerText(certTypeOptions.names[position]);
            selectedCertIndex = position;
            zjlxSpinner.dismissPop();
        }
	}

    /**
     * Holder for every form value. The five frxm/jbr fields start as "", the other strings start
     * as null, and sex and open flag start with their fixed option lists.
     */
    public static class AccountInfo {

        public String frxm = "";

        public String jbrxm = "";

        public String jbrsj = "";

        public String jbrzjhm = "";

        public String jbrzjlx = "";

        public String name;

        public String zjAccount;

        public CertTypeOptions certTypeOptions;

        public int certTypeIndex = 0;

        public String certNumber;

        public BillSortOptions billSortOptions;

        public int billSortIndex = 0;

        public SexOptions sexOptions = new SexOptions();

        public int sexIndex = 0;

        public OpenFlagOptions openFlagOptions = new OpenFlagOptions();

        public int openFlagIndex = 0;

        public String jjAccount;

        public String email;

        public String address;

        public String postCode;

        public String mobile;

        public String telephone;

        public String workPhone;

        public String homePhone;

        /**
         * Resets only the five fields that isIncomplete checks.
         */
        public void clearAll() {
            frxm = "";
            jbrxm = "";
            jbrsj = "";
            jbrzjhm = "";
            jbrzjlx = "";
        }

        /**
         * True when any of the five is exactly "". A null value counts as filled because only the
         * empty string is tested.
         */
        public boolean isIncomplete() {
            return ("".equals(frxm) || "".equals(jbrxm) || "".equals(jbrsj)
                    || "".equals(jbrzjhm) || "".equals(jbrzjlx));

        }

    };

    /**
     * Fixed list where index 0 has code 0 and index 1 has code 1. receive maps the code from the
     * server to the index.
     */
    public static class SexOptions {
        private SexOptions() {
        }

        public String[] names = {
                "男", "女"
        };

        public int[] codes = {
                0, 1
        };
    }

    /**
     * Parallel arrays filled by parseCertTypes, with codes[i] paired with names[i].
     */
    public class CertTypeOptions {
        private CertTypeOptions() {
        }

        public String[] codes;

        public String[] names;
    }

    /**
     * Parallel arrays filled by parseKvList from EXT_BILL_SORTS.
     */
    public class BillSortOptions {
        private BillSortOptions() {
        }

        public String[] codes;

        public String[] names;
    }

    /**
     * Fixed two-entry list. Choosing index 0 in the popup disables the jjAccount edit, and index 1
     * enables it.
     */
    public static class OpenFlagOptions {

        private OpenFlagOptions() {
        }

        public String[] codes = {
                "0", "1"
        };

        public String[] names = {
                "首次开设基金账号", "已有基金账户"
        };
    }

    /**
     * Carried to frame 3067 through ResultHandler, together with the submit text that produced it.
     */
    public static class ResultData {
        public String nextFlag;

        public String html;

        public String requestBody;
    }

    /**
     * Writes the five values under keys suffixed with accountId, the same keys getJGInfo reads.
     */
    private void saveJgInfoToPrefs() {

        SharedPrefsUtil.putString(
                getContext(),
                "sb_xd_jgkh_frxm",
                "sb_key_xd_jgkh_frxm" + accountId,
                accountInfo.frxm);
        SharedPrefsUtil.putString(
                getContext(),
                "sb_xd_jgkh_jbrxm",
                "sb_key_xd_jgkh_jbrxm" + accountId,
                accountInfo.jbrxm);
        SharedPrefsUtil.putString(
                getContext(),
                "sb_xd_jgkh_jbrsj",
                "sb_key_xd_jgkh_jbrsj" + accountId,
                accountInfo.jbrsj);
        SharedPrefsUtil.putString(
                getContext(),
                "sb_xd_jgkh_jbrzjhm",
                "sb_key_xd_jgkh_jbrzjhm" + accountId,
                accountInfo.jbrzjhm);
        SharedPrefsUtil.putString(
                getContext(),
                "sb_xd_jgkh_jbrzjlx",
                "sb_key_xd_jgkh_jbrzjlx" + accountId,
                accountInfo.jbrzjlx);
    }

    private RiskCheckManager.RiskCheckTask riskRequest;

    /**
     * 基金开户提交数据
     * 
     */
    private void submitRequest() {


        // Nothing happens unless at least one row is selected.
        int selectedCount = 0;
        for (int i = 0; i < selectedFlags.length; i++) {
            if (selectedFlags[i] == 1) {

                selectedCount++;
            }

        }
        if (selectedCount > 0) {

            // A khWebFlag of 0 skips sending and opens the agreement frame 3048 instead.
            // parseRuntimeParam builds and sends the request when "agree" comes back.
            if (khWebFlag != 0) {
                StringBuilder request = new StringBuilder();

                // accountType 1 with khWebFlag equal to KH_VALUE sends the seven-control form; all
                // other cases send the fourteen-control form.
                if (accountType == 1 && khWebFlag == KH_VALUE) {
                    StringBuilder valueBuilder = new StringBuilder();
                    for (int i = 0; i < selectedFlags.length; i++) {
                        if (selectedFlags[i] == 1) {
                            valueBuilder.append(tableRows[i][0]);
                            valueBuilder.append("|");
                        }
                    }
                    valueBuilder.deleteCharAt(valueBuilder.length() - 1);

                    request.append(REQ_PREFIX_SEVEN);
                    request.append(valueBuilder);
                    request.append(REQ_SEG_36774);
                    request.append(accountInfo.frxm);
                    request.append(REQ_SEG_36775);
                    request.append(accountInfo.jbrxm);
                    request.append(REQ_SEG_36776);
                    request.append(accountInfo.jbrsj);
                    request.append(REQ_SEG_36777);
                    request.append(accountInfo.jbrzjlx);
                    request.append(REQ_SEG_36778);
                    request.append(accountInfo.jbrzjhm);
                    request.append(REQ_SEG_36721_SHORT);
                } else {
                    request.append(REQ_PREFIX_SUBMIT_FULL);
                    StringBuilder codeBuilder = new StringBuilder();
                    for (int i = 0; i < selectedFlags.length; i++) {
                        if (selectedFlags[i] == 1) {
                            request.append(tableRows[i][0]);
                            request.append("|");
                            codeBuilder.append(tableRows[i][1]);
                            codeBuilder.append("|");
                        }
                    }

                    request.deleteCharAt(request.length() - 1);
                    request.append(REQ_SEG_36833);
                    request.append(accountInfo.zjAccount);
                    request.append(REQ_SEG_36834);
                    request.append(accountInfo.mobile);
                    request.append(REQ_SEG_36835);
                    request.append(accountInfo.address);
                    request.append(REQ_SEG_36836);
                    request.append(accountInfo.certTypeIndex);
                    request.append(REQ_SEG_36837);
                    request.append(accountInfo.billSortIndex);
                    request.append(REQ_SEG_36838);
                    request.append(accountInfo.name);
                    request.append(REQ_SEG_36839);
                    request.append(accountInfo.certNumber);
                    request.append(REQ_SEG_36840);
                    request.append(accountInfo.email);
                    request.append(REQ_SEG_36841);
                    request.append(accountInfo.telephone);
                    request.append(REQ_SEG_36842);
                    request.append(accountInfo.postCode);
                    request.append(REQ_SEG_36843);
                    request.append(accountInfo.sexIndex);
                    request.append(REQ_SEG_36721);

                    request.append(REQ_SEG_36735);
                    { // 所选基金公司名称编码后传送，去掉换行
                        codeBuilder.deleteCharAt(codeBuilder.length() - 1);
                        String encodedCodes = Base64Utils.encodeUrlSafeBase64(
                                codeBuilder.toString(), CHARSET_UTF8);
                        request.append(encodedCodes.replaceAll("\n", "").replaceAll("\r", ""));
                    }
                }
                // The request is sent and kept in requestBody only in mode 1. requestBody later
                // travels in ResultData.
                if (mode == MODE_UNOPENED) {
                    requestBody = request.toString();
                    MiddlewareProxy.request(FUNC_KFSJJ, requestIdSubmit, getInstanceId(),
                            requestBody);
                }
            } else {// 跳转到协议页面
                GotoFrameAction mGotoAction = new GotoFrameAction(0, 3048);
                ActionRequest2 actionRequest = mGotoAction;
                actionRequest.setParam(new SubStateMessage(5, 3048));
                mGotoAction.setGotoFrameId(3048);

                MiddlewareProxy.executorAction(actionRequest);
                // Lets the later "agree" parameter send the request.
                agreePending = true;
            }
        }

    }

    /**
     * Same value as the default of is_kfsjj_kaihu_web. It is compared with khWebFlag and
     * openInfoMode.
     */
    private final static int KH_VALUE = 10000;

    /**
     * These static accessors let the anonymous listeners and the package's dialog helper classes
     * read and change private fields of a given instance.
     */
    public static EditText getFrxmDialogEdit(KFSJJkh kfsjj) {
        return kfsjj.frxmDialogEdit;
    }

    public static EditText getJbrxmDialogEdit(KFSJJkh kfsjj) {
        return kfsjj.jbrxmDialogEdit;
    }

    public static EditText getJbrsjDialogEdit(KFSJJkh kfsjj) {
        return kfsjj.jbrsjDialogEdit;
    }

    public static EditText getJbrzjhmDialogEdit(KFSJJkh kfsjj) {
        return kfsjj.jbrzjhmDialogEdit;
    }

    public static CertTypeOptions getCertTypeOptions() {
        return certTypeOptions;
    }

    public static int getSelectedCertIndex(KFSJJkh kfsjj) {
        return kfsjj.selectedCertIndex;
    }

    public static void saveJgInfo(KFSJJkh kfs) {
        kfs.saveJgInfoToPrefs();
    }

    public static EditText getNameEdit(KFSJJkh kfsjj) {
        return kfsjj.nameEdit;
    }

    public static EditText getJjAccountEdit(KFSJJkh kfsjj) {
        return kfsjj.jjAccountEdit;
    }

    public static EditText getPostCodeEdit(KFSJJkh kfsjj) {
        return kfsjj.postCodeEdit;
    }

    public static EditText getMobileEdit(KFSJJkh kfsjj) {
        return kfsjj.mobileEdit;
    }

    public static EditText getTelephoneEdit(KFSJJkh kfsjj) {
        return kfsjj.telephoneEdit;
    }

    public static EditText getWorkPhoneEdit(KFSJJkh kfsjj) {
        return kfsjj.workPhoneEdit;
    }

    public static EditText getAddressEdit(KFSJJkh kfsjj) {
        return kfsjj.addressEdit;
    }

    public static EditText getEmailEdit(KFSJJkh kfsjj) {
        return kfsjj.emailEdit;
    }

    public static EditText getHomePhoneEdit(KFSJJkh kfsjj) {
        return kfsjj.homePhoneEdit;
    }

    public static EditText getCertNumberEdit(KFSJJkh kfsjj) {
        return kfsjj.certNumberEdit;
    }

    public static EditText getZjAccountEdit(KFSJJkh kfsjj) {
        return kfsjj.zjAccountEdit;
    }

    public static int getCertTypeIndex(KFSJJkh kfsjj) {
        return kfsjj.certTypeIndex;
    }

    /**
     * The setters return the value they assign.
     */
    public static int setCertTypeIndex(KFSJJkh kfsjj, int value) {
        return kfsjj.certTypeIndex = value;
    }

    public static int getBillSortIndex(KFSJJkh kfsjj) {
        return kfsjj.billSortIndex;
    }

    public static int setBillSortIndex(KFSJJkh kfsjj, int value) {
        return kfsjj.billSortIndex = value;
    }

    public static int getSexIndex(KFSJJkh kfsjj) {
        return kfsjj.sexIndex;
    }

    public static int setSexIndex(KFSJJkh kfsjj, int value) {
        return kfsjj.sexIndex = value;
    }

    public static int getOpenFlagIndex(KFSJJkh kfsjj) {
        return kfsjj.openFlagIndex;
    }

    public static int setOpenFlagIndex(KFSJJkh kfsjj, int value) {
        return kfsjj.openFlagIndex = value;
    }

    private void showSpinnerPopup(final View anchorView, String[] options, final int id) {

        // Null or empty options show no popup.
        if (options != null && options.length > 0) {

            LayoutInflater mInflater = LayoutInflater.from(getContext());
            popupSpinnerView = (HexinSpinnerExpandViewWeiTuo) mInflater.inflate(
                    R.layout.component_weituo_spinner_expand_list, null);
            popupSpinnerView.setAdapter(getContext(), options, id, KFSJJkh.this);
            popupWindow = new PopupWindow(anchorView);
            float popMarginLeft = getResources().getDimension(
                    R.dimen.weituo_login_popwindow_margin_left);
            float popMarginTop = getResources().getDimension(
                    R.dimen.weituo_login_popwindow_margin_top);
            // The popup is the anchor width plus twice the left margin and is shifted left and up
            // by the margins. For example, a 300 px anchor with a 10 px margin gives a 320 px
            // popup starting 10 px left of the anchor.
            popupWindow.setWidth(anchorView.getWidth() + (int) (2.0F * popMarginLeft));
            popupWindow.setHeight(android.view.WindowManager.LayoutParams.WRAP_CONTENT);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setContentView(popupSpinnerView);
            popupWindow.showAsDropDown(anchorView, -(int) popMarginLeft, -(int) popMarginTop);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {

                    if (popupSpinnerView != null) {
                        popupSpinnerView.clearData();
                        popupSpinnerView = null;
                    }
                }
            });

        }
    }

    /**
     * Dismisses the popup, copies the row's yyb_text into the matching layout and stores the
     * position in the working index. Only OPEN_FLAG also changes the jjAccount edit.
     */
    @Override
    public void onHexinSpinnerItemClick(AdapterView<?> parent, LinearLayout view, int position, long rowId,
            int id) {
        popupWindow.dismiss();
        if (id == SpinnerIds.CERT_TYPE) {
            ((TextView) certTypeLayout.findViewById(R.id.spinner_view)).setText(((TextView) view
                    .findViewById(R.id.yyb_text)).getText());
            certTypeIndex = position;
        }
        if (id == SpinnerIds.BILL_SORT) {
            ((TextView) billSortLayout.findViewById(R.id.spinner_view)).setText(((TextView) view
                    .findViewById(R.id.yyb_text)).getText());
            billSortIndex = position;
        }
        if (id == SpinnerIds.SEX) {
            ((TextView) sexLayout.findViewById(R.id.spinner_view)).setText(((TextView) view
                    .findViewById(R.id.yyb_text)).getText());
            sexIndex = position;
        }
        if (id == SpinnerIds.OPEN_FLAG) {
            ((TextView) openFlagLayout.findViewById(R.id.spinner_view)).setText(((TextView) view
                    .findViewById(R.id.yyb_text)).getText());
            openFlagIndex = position;
            if (openFlagIndex == 0) {
                jjAccountEdit.setEnabled(false);
                jjAccountEdit.setFocusable(false);
            } else {
                jjAccountEdit.setEnabled(true);
                jjAccountEdit.setFocusable(true);
            }
        }

    }

	@Override
	public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {		
	}

	@Override
	public void onScrollStateChanged(AbsListView arg0, int arg1) {
	}

	public static String[][] getTableRows(KFSJJkh mKFSJJkh) {
		return mKFSJJkh.tableRows;
	}

	public static int getMode(KFSJJkh mKFSJJkh) {
		return mKFSJJkh.mode;
	}

	public static LayoutInflater getInflater(KFSJJkh mKFSJJkh) {
		return mKFSJJkh.inflater;
	}

	/**
	 * Returns -1 when the registry throws QueueFullException, and requests then go out with id -1.
	 */
	public int getInstanceId() {
		int id = -1;
		try {
			id = ReceiverInstanceRegistry.getInstanceId(this);
		} catch (QueueFullException e) {
			e.printStackTrace();
		}
		return id;
	}

	public static boolean isSelectAllMode(KFSJJkh mKFSJJkh) {
		return mKFSJJkh.selectAllMode;
	}

	public static int[] getSelectedFlags(KFSJJkh mKFSJJkh) {
		return mKFSJJkh.selectedFlags;
	}

	public static void refreshSubmitEnabled(KFSJJkh mKFSJJkh) {
		mKFSJJkh.refreshSubmitState();		
	}

	public static void refreshSelectButtonText(KFSJJkh mKFSJJkh) {
		mKFSJJkh.refreshSelectButton();		
	}

	public static String getCaption(KFSJJkh mKFSJJkh) {
		return mKFSJJkh.caption;
	}

	public static String setCaption(KFSJJkh mKFSJJkh, String caption) {
		mKFSJJkh.caption = caption;
		return caption;
	}

	public static String getMessage(KFSJJkh mKFSJJkh) {
		return mKFSJJkh.message;
	}

	/**
	 * Called with 0 by DismissListener and refreshAdapter to clear every selection.
	 */
	public static void applySelection(KFSJJkh mKFSJJkh, int zero) {
		mKFSJJkh.setAllSelected(zero);		
	}

	public static AccountListAdapter getListAdapter(KFSJJkh mKFSJJkh) {
		return mKFSJJkh.listAdapter;
	}

	public static Button getSelectAllButton(KFSJJkh mKFSJJkh) {
		return mKFSJJkh.selectAllButton;
	}

	/**
	 * Lets DismissListener build the same one-control query that request() uses.
	 */
	public static String buildCtrlRequest(KFSJJkh mKFSJJkh, int one) {
		return mKFSJJkh.buildRequestBody(one);
	}

	public static boolean setRequestPending(KFSJJkh mKFSJJkh, boolean b) {
		return mKFSJJkh.requestPending = b;
	}

	public static void enableSubmit(KFSJJkh mKFSJJkh, boolean b) {
		mKFSJJkh.setEnable(b);		
	}

}
