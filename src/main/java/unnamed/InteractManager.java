/*
 * Turns interaction responses from the server into dialogs or direct actions, and runs the
 * commands attached to their buttons. handleResponse accepts only data type 5, decodes the bytes
 * as GBK, and parseResponse fills a fresh DialogInfo from the JSON. jh_type then decides the path:
 * run the yes action at once, show a full-screen page, dispatch the DialogInfo, or build a button
 * dialog. The dialog, full-screen and dispatch paths are posted to a main-thread handler. The
 * singleton shares dialogInfo, currentRequest, page, context, instanceId and countdown across
 * these steps, so handleResponse must run before the dialog methods or handleAction read them.
 * Requests stored by registerRequest are matched by the response's requestid, and try_again
 * rebuilds the matched request's text through parseRequestParams and fillRequestParams and sends
 * it again.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.base.DialogWebView;
import com.evtanix.android.weituo.component.InteractDialogPageAllScreen;
import com.evtanix.android.weituo.component.ProtocolPage;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the full-screen page's callback so that page can ask, through onAction, for its
 * dialog to be closed.
 */
public class InteractManager implements InteractDialogPageAllScreen.DialogCallback {
    private static final String LOG_TAG = "InteractManager";
    /**
     * Compared against jh_return, show_modal, jh_type, show_yesno and check_status values.
     */
    public static final String FLAG_ONE = "1";
    public static final String FLAG_TWO = "2";

    // 对话框相关json字段
    private static final String KEY_JH_RETURN = "jh_return";
    /**
     * JSON keys read by parseResponse, each copied into the DialogInfo field of the same meaning.
     */
    private static final String KEY_JH_TYPE = "jh_type";
    private static final String KEY_SHOW_MODAL = "show_modal";
    private static final String KEY_CAPTION = "caption";
    private static final String KEY_RET_MSG = "retmsg";
    private static final String KEY_TIME_NUM = "time_num";
    private static final String KEY_SHOW_CHECK = "show_check";
    private static final String KEY_PROT_FLAG = "protflag";
    private static final String KEY_MSG_TYPE = "msg_type";
    private static final String KEY_BIG_MSG = "big_msg";
    private static final String KEY_CHECK_STATUS = "check_status";
    private static final String KEY_SHOW_YES_NO = "show_yesno";
    private static final String KEY_YES_TEXT = "yes_text";
    private static final String KEY_MID_TEXT = "mid_text";
    private static final String KEY_NO_TEXT = "no_text";
    private static final String KEY_ACTION_YES = "action_yes";
    private static final String KEY_ACTION_MID = "action_mid";
    private static final String KEY_ACTION_NO = "action_no";
    private static final String KEY_OTHER_BUTTONS = "other_buttons";
    private static final String KEY_TITLE = "title";
    private static final String KEY_TITLE_COLOR = "title_color";
    private static final String KEY_TITLE_ACTION = "title_action";
    private static final String KEY_RESULT = "result";

    /**
     * Digits under this key pick the registered request that the response answers.
     */
    private static final String KEY_REQUEST_ID = "requestid";
    private static final String KEY_SPCL_EXTEND = "spclextend";
    private static final String KEY_MUST_CLICK_PROTOCOL_TIPS = "must_click_protocol_tips";

    // 请求参数相关字段
    private static final String KEY_CTRL_COUNT = "ctrlcount";
    /**
     * Request-text lines named ctrlid_N and ctrlvalue_N carry control N's id and value, with N
     * counted from 0.
     */
    private static final String KEY_CTRL_ID_PREFIX = "ctrlid_";
    private static final String KEY_CTRL_VALUE_PREFIX = "ctrlvalue_";

    /**
     * Request-text lines that start with id= or HDInfo= are never taken as config pairs; HDInfo=
     * anywhere in a request body also adds one header line to the count that fillRequestParams
     * subtracts.
     */
    private static final String KEY_ID_PREFIX = "id=";
    private static final String KEY_HD_INFO_PREFIX = "HDInfo=";
    /**
     * Config key whose URL try_again rewrites for request type 1245184.
     */
    private static final String KEY_WT_URL = "wt_url";

    // 弹对话框
    private static final int MESSAGE_SHOW_DIALOG = 0x0;
    // 全屏弹窗
    private static final int MESSAGE_SHOW_SCREEN = 0x1;
    // 直接分发交互数据
    private static final int MESSAGE_SEND_REQUEST = 0x2;


    /**
     * In showDialog, show_yesno "3" picks the list dialog built from other_buttons; in
     * handleResponse, jh_type "3" picks direct dispatch.
     */
    private static final String FLAG_TWO_B = "2";
    private static final String FLAG_THREE = "3";
    // 交互组件中内容类型
    private static final String FLAG_ONE_B = "1";

    private static final String FLAG_ONE_C = "1";
    private static final String FLAG_ONE_D = "1";
    public static final String FLAG_ONE_E = "1";
    public static final String FLAG_ONE_F = "1";
    private static final String FLAG_ONE_G = "1";
    public static final String FLAG_TWO_C = "2";


    // 客户端本地的一些指令常量
    private static final String ACTION_MENU_JUMP = "menu_jump";
    private static final String ACTION_TRY_AGAIN = "try_again";
    private static final String ACTION_LOGOUT = "logout";
    private static final String ACTION_TEL = "tel";
    private static final String ACTION_CLEAR_CODE = "clear_code";
    private static final String ACTION_POP_URL = "pop_url";
    private static final String ACTION_POP_SDK = "pop_sdk";

    /**
     * Key in the decoded pop_sdk parameters whose value, after the colon, names the SDK to open.
     */
    private static final String KEY_SDK_TYPE = "sdktype";
    /**
     * Web id used by pop_url when its third field gives no webid.
     */
    private static final String DEFAULT_WEB_ID = "2804";
    // try_again时添加到请求中的字段
    private static final int REQUEST_CODE_TEXT = 36721;

    /**
     * try_again appends this marker plus its own argument to wt_url; an earlier marker and
     * everything after its last occurrence are cut off first.
     */
    private static final String FLAG_SUFFIX_PREFIX = "%7Cflag*";
    private static final String SEPARATOR_EQUALS = "=";
    public static final String SEPARATOR_SEMICOLON = ";";
    public static final String SEPARATOR_COMMA = ",";
    public static final String SEPARATOR_COLON = ":";
    public static final String SEPARATOR_CARET = "^";

    /**
     * These marks enclose a protocol name in the checkbox text; the part from the left mark onward
     * becomes a link.
     */
    public static final String BOOK_TITLE_LEFT = "《";
    public static final String BOOK_TITLE_RIGHT = "》";

    private static final String SEPARATOR_BRACKET_OPEN = "[";
    private static final String SEPARATOR_BRACKET_CLOSE = "]";

    private static final String NEWLINE = "\n";
    private static final String NEWLINE_CRLF = "\r\n";

    /**
     * parseAfterColon deletes every occurrence of this letter from its result.
     */
    private static final String MARK_A = "A";
    // 缓存的请求数超过该值时清空
    private static final int MAX_REQUEST_COUNT = 10;
    /**
     * Replaced by each response that parseResponse accepts, and read by the dialog builders, the
     * countdown and handleAction.
     */
    private DialogInfo dialogInfo;
    // 相应请求，这里维持一个
    private int instanceId;
    // 维持请求进来的数据
    private ServerDataClient page;

    /**
     * Taken from MiddlewareProxy.getHexin in handleResponse; showDialog does nothing while it is
     * null.
     */
    private Context context;
    /**
     * Last standard dialog built; it is dismissed before a new one is built, and protocol links
     * carry it in their parameters.
     */
    private Dialog dialog;

    // 仅用作全屏弹窗
    private Dialog interactDialog;
    /**
     * The ok_btn of the last standard dialog; the countdown and updateButtonState change only this
     * button.
     */
    private Button okButton;
    /**
     * Seconds left before the ok button may enable. parseResponse sets it to time_num, and the
     * runnable counts it down. The checkbox and protocol listeners change the button only once it
     * has reached 0.
     */
    private int countdown = 0;
    /**
     * Requests keyed by request id, and for type 1245184 also by frame id. Each accepted response
     * clears the map after one lookup, so a stored request answers one response.
     */
    private SparseArray<RequestData> requestMap = new SparseArray<RequestData>();
    /**
     * Key/value pairs decoded from spclextend, passed to menu_jump targets.
     */
    private HashMap<String, String> extraParams = new HashMap<String, String>();
    /**
     * Request matched to the current response; it is null until handleResponse looks it up, and it
     * stays null when nothing was stored under requestid.
     */
    private RequestData currentRequest;
    private CheckBox checkBox;
    /**
     * Bound to the main looper, so dialogs are built on the UI thread whatever thread calls
     * handleResponse.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_SEND_REQUEST:
                    sendPendingRequest();
                    break;
                case MESSAGE_SHOW_DIALOG:
                    showDialog();
                    break;
                case MESSAGE_SHOW_SCREEN:
                    showScreenDialog();
                    break;
            }
        }
    };
    /**
     * Example with time_num 3: the first tick disables the button and shows "(3)". Later ticks
     * show "(2)" and "(1)", one second apart. The fourth tick restores the plain text and asks to
     * enable the button.
     */
    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            if (okButton != null) {
                // Holds only on the first tick, before countdown has been decremented.
                if (countdown == dialogInfo.timeNum) {
                    updateButtonState(false);
                }
                if (countdown == 0) {
                    okButton.setText(dialogInfo.yesText);
                    // Enabling still depends on the checkbox and on the protocol click, so the
                    // button may stay disabled here.
                    updateButtonState(true);
                    return;
                }
                okButton.setText(dialogInfo.yesText + "(" + countdown + ")");
                countdown--;
                handler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * Everything one response configures, kept as one object so that a new response replaces the
     * whole set.
     */
    public class DialogInfo {
        public String jhType;
        public String showModal;
        public String caption;
        public String content;
        public int timeNum;
        public String showCheck;
        public String protFlag;
        public String msgType;
        public String showYesNo;
        public String yesText;
        public String midText;
        public String noText;
        public String actionYes;
        public String actionMid;
        public String actionNo;
        public ButtonInfo[] buttons;
        public int requestId;
        public boolean mustClickProtocol;
        public String protocolTips;
        public boolean checkStatus;

        /**
         * The checkbox starts ticked unless check_status is "1", and no protocol click is required
         * unless tips are given.
         */
        public DialogInfo() {
            checkStatus = true;
            mustClickProtocol = false;
        }
    }

    private static InteractManager INSTANCE;

    private InteractManager() {
    }

    /**
     * Creates the single instance on first use; the check inside the lock stops two first callers
     * from each creating one.
     */
    public static InteractManager getInstance() {
        if (INSTANCE == null) {
            synchronized (InteractManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new InteractManager();
                }
            }
        }
        return INSTANCE;
    }

    public RequestData getCurrentRequest() {
        return currentRequest;
    }

    /**
     * Finds the block whose "[N]" header equals index and turns it into request parameters. If
     * nothing matches, it returns an empty TradeRequestParams, never null.
     */
    public TradeRequestParams parseRequestParams(String requestBody, int index) {
        // Example: a body "[3]\nid=7\nk=v" splits on "[" into a block "3]\nid=7\nk=v". Its header
        // "3" is compared with index.
        TradeRequestParams requestParams = new TradeRequestParams();
        if (!TextUtils.isEmpty(requestBody) && requestBody.contains(SEPARATOR_BRACKET_OPEN) && requestBody.contains(SEPARATOR_BRACKET_CLOSE)) {
            String[] blocks = HexinUtils.split(requestBody, SEPARATOR_BRACKET_OPEN);
            for (String block : blocks) {
                if (block.contains(SEPARATOR_BRACKET_CLOSE)) {
                    String idStr = block.substring(0, block.indexOf(SEPARATOR_BRACKET_CLOSE));
                    if (HexinUtils.isDigital(idStr) && Integer.parseInt(idStr) == index) {
                        String[] lines = HexinUtils.split(block.replace(NEWLINE_CRLF, NEWLINE), NEWLINE);
                        // A matching block needs a header, an id line and at least one more line;
                        // otherwise the empty params come back at once.
                        if (lines.length < 3) {
                            return requestParams;
                        } else {
                            int i = 1;
                            // The second line of the block must hold digits after "="; when it
                            // does not, the loop moves on to the next block.
                            String parseVariable = parseEqualsValue(lines[i]);
                            if(!HexinUtils.isDigital(parseVariable)){
                                continue;
                            }else{
                                // A block is used when its id equals the response's requestid, or
                                // for any id when the current request has type 1245184.
                                if(Integer.parseInt(parseVariable)==dialogInfo.requestId || currentRequest.getRequestType() == 1245184) {
                                    // The start index tells fillRequestParams how many header
                                    // lines precede the payload: 4 when HDInfo= occurs in the
                                    // body, else 3.
                                    if (requestBody.contains(KEY_HD_INFO_PREFIX)) {
                                        fillRequestParams(requestParams, lines, 4);
                                    } else {
                                        fillRequestParams(requestParams, lines, 3);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return requestParams;
    }

    /**
     * Clears the map first when it already holds more than MAX_REQUEST_COUNT entries, that is 11
     * or more. A request with null ids is not stored, though the clearing has already happened.
     */
    public void registerRequest(RequestData requestData) {
        if (requestMap.size() > MAX_REQUEST_COUNT) {
            clearRequests();
        }
        Vector<Integer> ids = requestData.getRequestIds();
        if (ids == null) {
            return;
        }
        for (Integer id : ids) {
            requestMap.put(id, requestData);
        }
        // Type 1245184 requests are also found by frame id.
        if (1245184 == requestData.getRequestType()) {
            requestMap.put(requestData.getFrameId(), requestData);
        }
        AmLog.logError(LOG_TAG, "map size = " + requestMap.size());
    }

    private void clearRequests() {
        requestMap.clear();
    }

    /**
     * show_modal "1" blocks closing by the back key and by touching outside; any other value keeps
     * the dialog's defaults.
     */
    private void applyCancelable(Dialog target) {
        if (FLAG_ONE.equals(dialogInfo.showModal)) {
            target.setCancelable(false);
            target.setCanceledOnTouchOutside(false);
        }
    }

    /**
     * Runs on the main thread through MESSAGE_SHOW_SCREEN. The page gets dialogInfo and this
     * manager as its callback, and onAction later closes it.
     */
    private void showScreenDialog() {
        InteractDialogPageAllScreen dialogPage = (InteractDialogPageAllScreen) LayoutInflater.from(context).inflate(
                R.layout.dialog_interact_all_screen, null, false);
        dialogPage.setParam(dialogInfo, this);
        interactDialog = DialogFactory.createFullScreenDialog(context, dialogPage);
        // From Lollipop the content is laid out behind the status bar. Older versions hide the
        // page's status-bar placeholder view instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = interactDialog.getWindow();
            if (window != null) {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            }
        } else {
            dialogPage.findViewById(R.id.vw_statusbar).setVisibility(View.GONE);
        }
        // Same modal rule as applyCancelable, applied to the full-screen dialog.
        if (FLAG_ONE.equals(dialogInfo.showModal)) {
            interactDialog.setCancelable(false);
            interactDialog.setCanceledOnTouchOutside(false);
        }
        // The page's onRemove runs however the dialog is closed.
        interactDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                dialogPage.onRemove();
            }
        });
        interactDialog.show();
    }

    /**
     * show_yesno picks the layout: "2" gives no, middle and yes buttons, "1" gives no and yes, "3"
     * gives a vertical list from other_buttons, and any other value gives only yes.
     */
    private void showDialog() {
        if (context == null) {
            return;
        }
        // Only one standard dialog is kept, so a dialog still showing is closed before the next is
        // built.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (FLAG_TWO.equals(dialogInfo.showYesNo)) {
            dialog = DialogFactory.createDialog(context, dialogInfo.caption, createContentView(dialogInfo.content), dialogInfo.noText,
                    dialogInfo.midText, dialogInfo.yesText);
        } else if (FLAG_ONE.equals(dialogInfo.showYesNo)) {
            dialog = DialogFactory.createDialog(context, dialogInfo.caption, createContentView(dialogInfo.content), dialogInfo.noText, null,
                    dialogInfo.yesText);
        } else if (FLAG_THREE.equals(dialogInfo.showYesNo)) {
            dialog = DialogFactory.createListDialog(context, dialogInfo.caption, createContentView(dialogInfo.content), dialogInfo.buttons);
        } else {
            dialog = DialogFactory.createDialog(context, dialogInfo.caption, createContentView(dialogInfo.content), null, null,
                    dialogInfo.yesText);
        }
        // When the factory returns null, no dialog is shown and no countdown starts.
        if (dialog == null) {
            return;
        }
        applyCancelable(dialog);
        okButton = (Button) dialog.findViewById(R.id.ok_btn);
        if (okButton != null) {
            // Each button runs its configured action before it closes the dialog.
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (dialogInfo != null) {
                        handleAction(dialogInfo.actionYes);
                    }
                    dialog.dismiss();
                }
            });
        }
        Button middleButton = (Button) dialog.findViewById(R.id.middle_btn);
        if (middleButton != null) {
            middleButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (dialogInfo != null) {
                        handleAction(dialogInfo.actionMid);
                    }
                    dialog.dismiss();
                }
            });
        }
        Button cancelButton = (Button) dialog.findViewById(R.id.cancel_btn);
        if (cancelButton != null) {
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (dialogInfo != null) {
                        handleAction(dialogInfo.actionNo);
                    }
                    dialog.dismiss();
                }
            });
        }
        LinearLayout btnLayout = (LinearLayout) dialog.findViewById(R.id.vertical_btn_container);
        if (btnLayout != null) {
            // Child i of the vertical container runs the action of dialogInfo.buttons[i], so the
            // children must follow the array order.
            for (int i = 0, num = btnLayout.getChildCount(); i < num; i++) {
                final int index = i;
                btnLayout.getChildAt(index).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (dialogInfo != null) {
                            handleAction(dialogInfo.buttons[index].getAction());
                        }
                        dialog.dismiss();
                    }
                });
            }
        }
        LinearLayout checkLayout = (LinearLayout) dialog.findViewById(R.id.checkbox_layout);
        checkBox = (CheckBox) dialog.findViewById(R.id.check_box);
        TextView checkText = (TextView) dialog.findViewById(R.id.checkbox_text);
        // 配置了勾选项时显示勾选框
        if (!TextUtils.isEmpty(dialogInfo.showCheck)) {
            // 配置checkbox勾选项文字
            setupCheckBoxText(checkText, dialogInfo.showCheck);
            // Ticking affects the button only after the countdown ends, so the countdown keeps its
            // disabled state while it runs.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (countdown == 0) {
                        updateButtonState(b);
                    }
                }
            });
            // Set after the listener is attached, so a change to the configured state also updates
            // the button.
            checkBox.setChecked(dialogInfo.checkStatus);
            checkLayout.setVisibility(View.VISIBLE);
        }
        LinearLayout specialTipLl = (LinearLayout) dialog.findViewById(R.id.special_tip_ll);
        TextView specialTipText = (TextView) dialog.findViewById(R.id.special_tip_text);
        // The tips row appears only when must_click_protocol_tips was non-empty.
        if (dialogInfo.mustClickProtocol) {
            specialTipLl.setVisibility(View.VISIBLE);
            specialTipText.setText(dialogInfo.protocolTips);
        }
        // Drops ticks still pending from an earlier dialog; countdown was reset to the new
        // time_num by parseResponse.
        handler.removeCallbacks(countdownRunnable);
        if (dialogInfo.timeNum > 0) {
            handler.post(countdownRunnable);
        }
        // Queue dialogs go through the dialog queue at priority 15. Other dialogs are shown
        // directly, and only when the context is an Activity that is not finishing.
        if (dialog instanceof QueueDialog) {
            DialogWrapper dialogWrapper = new DialogWrapper(dialog);
            dialogWrapper.setPriority(15, true);
            DialogQueueFactory.getInstance(context).enqueue(dialogWrapper);
        } else {
            if (context instanceof Activity) {
                if (!((Activity) context).isFinishing()) {
                    dialog.show();
                }
            }
        }
    }

    /**
     * Returns null when protFlag is empty, so such a link opens nothing. Otherwise it targets
     * frame 6000 with the current dialog, the bare title and the flag.
     */
    private GotoFrameAction createProtocolAction(String bookStr, String protFlag) {
        GotoFrameAction action = null;
        if (!TextUtils.isEmpty(protFlag)) {
            action = new GotoFrameAction(0, 6000);
            action.setParam(new SubStateMessage(70, new ProtocolPage.ProtocolParam(dialog, stripBookMarks(bookStr), protFlag)));
        }
        return action;
    }

    /**
     * Example: "《Terms》" becomes "Terms". Null or empty input gives "", and text without marks
     * comes back unchanged.
     */
    private String stripBookMarks(String bookStr) {
        if (TextUtils.isEmpty(bookStr)) {
            return "";
        }
        if (bookStr.contains(BOOK_TITLE_LEFT) || bookStr.contains(BOOK_TITLE_RIGHT)) {
            return bookStr.replace(BOOK_TITLE_LEFT, "").replace(BOOK_TITLE_RIGHT, "");
        } else {
            return bookStr;
        }
    }

    /**
     * The button is enabled only when the caller allows it, the checkbox is ticked (when one is
     * shown), and no protocol click is still required. checkBox must not be null when a checkbox is
     * shown.
     */
    private void updateButtonState(boolean btnEnable) {
        if (okButton != null) {
            // With no checkbox configured, the tick is treated as given.
            boolean checked = TextUtils.isEmpty(dialogInfo.showCheck) || checkBox.isChecked();
            okButton.setEnabled(btnEnable && checked && !dialogInfo.mustClickProtocol);
            okButton.setClickable(btnEnable && checked && !dialogInfo.mustClickProtocol);
            if (btnEnable && checked && !dialogInfo.mustClickProtocol) {
                // Resetting the text drops the "(n)" suffix left by the countdown.
                okButton.setText(dialogInfo.yesText);
                okButton.setTextColor(ThemeManager.getColor(context, com.evtanix.lib.hxui.R.color.hxui_common_color_red));
            } else {
                okButton.setTextColor(ThemeManager.getColor(context, com.evtanix.lib.hxui.R.color.hxui_color_36));
            }
        }
    }

    /**
     * The whole segment, from the left mark to its end, becomes one link. It is coloured blue when
     * it has a flag and light when it has none.
     */
    private SpannableString buildClickableText(String bookStr, String protFlag) {
        SpannableString itemSpan = new SpannableString(bookStr);
        ProtocolLinkSpan itemLinkSpan = new ProtocolLinkSpan(TextUtils.isEmpty(protFlag) ? ThemeManager.getColor(context,
                R.color.text_light_color) : ThemeManager.getColor(context, R.color.new_blue), createProtocolAction(bookStr, protFlag));
        itemLinkSpan.setCheckListener(new ProtocolCheckListener() {
            @Override
            public void onCheckChanged(boolean black) {
                // The link reports whether a click is still required. The checkbox is then reset
                // to its configured state, and the button state is checked again.
                dialogInfo.mustClickProtocol = black;
                checkBox.setChecked(dialogInfo.checkStatus);
                if (countdown == 0) {
                    updateButtonState(checkBox.isChecked());
                }
            }
        });
        itemSpan.setSpan(itemLinkSpan, 0, itemSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return itemSpan;
    }

    /**
     * show_check is split on ";" and protflag on ",", and flags pair with segments by index only
     * when both counts match; otherwise every link gets an empty flag. Example: "Read and
     * agree《A》;and《B》" with protflag "p1,p2" appends "Read and agree", a link "《A》" with p1,
     * "and", and a link "《B》" with p2.
     */
    private void setupCheckBoxText(TextView textView, String content) {
        // 配置checkbox的文字显示
        String text;
        String bookStr;
        String[] protFlag = HexinUtils.split(dialogInfo.protFlag, SEPARATOR_COMMA);
        String[] split = HexinUtils.split(content, SEPARATOR_SEMICOLON);
        for (int i = 0; i < split.length; i++) {
            text = split[i];
            if (text.contains(BOOK_TITLE_LEFT) && text.contains(BOOK_TITLE_RIGHT)) {
                bookStr = text.substring(text.indexOf(BOOK_TITLE_LEFT));
                text = HexinUtils.hxSubstring(text, 0, text.indexOf(BOOK_TITLE_LEFT));
                textView.append(text);
                if (protFlag != null && protFlag.length == split.length) {
                    textView.append(buildClickableText(bookStr, protFlag[i]));
                } else {
                    textView.append(buildClickableText(bookStr, ""));
                }
            } else {
                // A segment without a book title is appended as plain text.
                textView.append(text);
            }
        }
        // Returning true consumes the long press, so no further long-click handling runs on the
        // text.
        textView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return true;
            }
        });
        // Without a link movement method, clicks on the spans would not reach them.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Example: "m:A100" splits into "m" and "A100" and gives "100". Input that does not split into
     * exactly two parts gives "".
     */
    private String parseAfterColon(String source) {
        String[] items = HexinUtils.split(source, SEPARATOR_COLON);
        if (items != null && items.length == 2 && items[1] != null) {
            return items[1].replace(MARK_A, "").trim();
        }
        return "";
    }

    /**
     * Gives the part after "=" only when the line splits into exactly two parts; any other case
     * gives "".
     */
    private String parseEqualsValue(String line) {
        // 取等号右侧的值
        String[] items = HexinUtils.split(line, SEPARATOR_EQUALS);
        if (items != null && items.length == 2) {
            return items[1];
        }
        return "";
    }

    /**
     * Counterpart of parseEqualsValue that gives the part before "=", under the same two-part
     * rule.
     */
    private String parseBeforeEquals(String line) {
        String[] items = HexinUtils.split(line, SEPARATOR_EQUALS);
        if (items != null && items.length == 2) {
            return items[0];
        }
        return "";
    }

    private void fillRequestParams(TradeRequestParams request, String[] lines, int startIndex) {
        if (lines == null) {
            return;
        }
        int ctrlcnt = 0;
        for (String line : lines) {
            // Only the first ctrlcount line counts; a value that is not a number leaves the
            // control count at 0.
            if (line.startsWith(KEY_CTRL_COUNT)) {
                try {
                    String parseResult = parseEqualsValue(line);
                    ctrlcnt = Integer.parseInt(parseResult);
                } catch (NumberFormatException exception) {
                    exception.printStackTrace();
                }
                break;
            }
        }
        // Config slots are the line count minus two lines per control and minus the header lines.
        // Without controls, one header line fewer is subtracted, because no ctrlcount line is
        // present. Example: 6 lines with ctrlcount=1 and start index 3 give 6 - 2 - 3 = 1 slot.
        int skipCount = ctrlcnt == 0 ? startIndex - 1 : startIndex;
        int beforeCount = lines.length - ctrlcnt * 2;
        int afterCount = beforeCount - skipCount;
        int[] ctrlIds = new int[ctrlcnt];
        String[] ctrlValues = new String[ctrlcnt];
        String[] configKeys = new String[afterCount];
        String[] configValues = new String[afterCount];
        for (String line : lines) {
            // The header line, which ends with "]", and the id, ctrlcount and HDInfo lines are
            // never config pairs.
            if (!line.startsWith(KEY_CTRL_COUNT) && !line.startsWith(KEY_ID_PREFIX) && !line.endsWith(SEPARATOR_BRACKET_CLOSE) && !line.startsWith(KEY_HD_INFO_PREFIX)) {
                for (int i = 0; i < ctrlcnt; i++) {
                    // Control N is matched by its full key up to '=', so "ctrlid_1" does not
                    // match "ctrlid_10".
                    if (line.startsWith(KEY_CTRL_ID_PREFIX + i + SEPARATOR_EQUALS)) {
                        try {
                            ctrlIds[i] = Integer.parseInt(parseEqualsValue(line));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (line.startsWith(KEY_CTRL_VALUE_PREFIX + i + SEPARATOR_EQUALS)) {
                        String parseResult = parseEqualsValue(line);
                        ctrlValues[i] = parseResult;
                    }
                }
                if (!line.startsWith(KEY_CTRL_ID_PREFIX) && !line.startsWith(KEY_CTRL_VALUE_PREFIX)) {
                    // Lines beyond the computed slots are dropped, and slots that no line fills
                    // stay null.
                    if (afterCount <= 0) {
                        continue;
                    }
                    afterCount--;
                    String key = parseBeforeEquals(line);
                    String value = parseEqualsValue(line);
                    // Slots are filled from the last index backward, so the first config line
                    // lands in the highest slot.
                    configKeys[afterCount] = key;
                    configValues[afterCount] = value;
                }
            }
        }
        request.setCtrlParams(ctrlIds, ctrlValues);
        request.setConfigParams(configKeys, configValues);
    }

    /**
     * Empty or null input comes back unchanged. Otherwise the escaped base64 characters are
     * restored and the bytes decoded as GB2312; if that charset is unsupported, the result is "".
     */
    public static String decodeText(String src) {
        String backString;
        if (TextUtils.isEmpty(src)) {
            return src;
        }
        // 还原被转义的base64字符后再解码
        String replaceStr = replaceIfContains(src, "%3D", SEPARATOR_EQUALS);
        replaceStr = replaceIfContains(replaceStr, "%3d", SEPARATOR_EQUALS);
        replaceStr = replaceIfContains(replaceStr, "%2F", "/");
        replaceStr = replaceIfContains(replaceStr, "%2f", "/");
        replaceStr = replaceIfContains(replaceStr, "%2B", "+");
        replaceStr = replaceIfContains(replaceStr, "%2b", "+");

        byte[] arrB = Base64Codec.decode(replaceStr, 0);
        try {
            backString = new String(arrB, "gb2312");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            backString = "";
        }
        return backString;
    }

    /**
     * Returns the same string when find does not occur.
     */
    private static String replaceIfContains(String src, String find, String replace) {
        if (src.contains(find)) {
            return src.replace(find, replace);
        }
        return src;
    }

    /**
     * msg_type "1" shows the content as HTML after theme adjustment, "2" loads the content as a
     * URL, and any other value shows plain text.
     */
    private View createContentView(String content) {
        View root = LayoutInflater.from(context).inflate(R.layout.component_interact_content_view, null);
        TextView contentText = (TextView) root.findViewById(R.id.prompt_content);
        contentText.setTextColor(ThemeManager.getColor(context, R.color.text_dark_color));
        DialogWebView contentBrowser = (DialogWebView) root.findViewById(R.id.view_browser);
        // Caps the web view at 60% of the window height; for example, a 2000-pixel window gives
        // 1200.
        contentBrowser.setMaxHeight((int) (HexinUtils.getWindowHeight() * 0.6));
        WebSettings webSettings = contentBrowser.getSettings();
        webSettings.setSupportZoom(true);
        //set setBuiltInZoomControls(true), setSupportZoom may not be useful
        webSettings.setBuiltInZoomControls(true);
        if (FLAG_ONE_B.equals(dialogInfo.msgType)) {
            contentText.setVisibility(View.GONE);
            contentBrowser.setVisibility(View.VISIBLE);
            contentBrowser.loadDataWithBaseURL(null, HexinUtils.changeHtmlContentTheme(content), "text/html", "utf-8", null);
        } else if (FLAG_TWO_B.equals(dialogInfo.msgType)) {
            contentText.setVisibility(View.GONE);
            contentBrowser.setVisibility(View.VISIBLE);
            contentBrowser.loadUrl(content);
        } else {
            contentText.setVisibility(View.VISIBLE);
            contentBrowser.setVisibility(View.GONE);
            contentText.setText(content);
        }
        return root;
    }

    /**
     * The base64 text is decoded, then split on "^", and each pair is cut at its first "=".
     * Example: "a=b=c^x" gives {a: "b=c"}, since "x" has no "=" and is dropped. A repeated key
     * keeps its last value. Null comes back only when the split itself gives null.
     */
    private HashMap<String, String> parseExtraParams(String src) {
        HashMap<String, String> params = new HashMap<String, String>();
        String realParams = decodeText(src);
        String[] paramArray = HexinUtils.split(realParams, SEPARATOR_CARET);
        if (paramArray == null) {
            return null;
        }
        String key;
        String value;
        for (String param : paramArray) {
            if (param.contains(SEPARATOR_EQUALS)) {
                key = param.substring(0, param.indexOf(SEPARATOR_EQUALS));
                value = param.substring(param.indexOf(SEPARATOR_EQUALS) + 1);
                params.put(key, value);
            }
        }
        return params;
    }

    /**
     * Hands the whole current DialogInfo on as message 96 under id 4995, with no UI shown.
     */
    private void sendPendingRequest() {
        ActionUtils.dispatch(4995, new SubStateMessage(96, dialogInfo));
    }

    /**
     * A target listed in the SDK filter array opens that SDK with extraParams. Any other target
     * must be a number, used as a frame id to open with extraParams. A target that is not a number
     * is ignored once its exception is logged.
     */
    private void executeMenuJump(String value) {
        try {
            String action = parseAfterColon(value);
            String[] sdkOrPages = HexinApplication.getInstance().getResources().getStringArray(R.array.firstpage_jiugongge_jump_sdk_filters);
            for (String sdkOrPage : sdkOrPages) {
                if (sdkOrPage.equals(action)) {
                    JumpSdkManager.getInstance().jump(action, extraParams);
                    return;
                }
            }
            int frameId = Integer.parseInt(action);
            GotoFrameAction gotoFrameAction = new GotoFrameAction(0, frameId);
            gotoFrameAction.setParam(new SubStateMessage(71, new RiskTestParam(extraParams, 0, "")));
            // When the receiving page is a PageAction, it may wrap the frame action before
            // execution.
            MiddlewareProxy.executorAction(page instanceof PageAction
                    ? ((PageAction) page).getEQAction(gotoFrameAction) : gotoFrameAction);
        } catch (NumberFormatException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * A one-field "logout" passes "", which fails to parse, so it always logs out with 2602.
     */
    private void logoutWithCode(String param) {
        int useId;
        // 解析失败时使用默认的2602
        try {
            useId = Integer.parseInt(parseAfterColon(param));
        } catch (NumberFormatException e) {
            e.printStackTrace();
            useId = 2602;
        }
        WeituoAccountManager wtm = WeituoAccountManager.getInstance();
        if (wtm != null) {
            wtm.logoutById(useId);
        }
    }

    /**
     * The action string is split on ",". With one field, only logout and clear_code act; with two
     * or more, menu_jump, try_again, logout, tel, pop_url and pop_sdk act, and their arguments
     * come from fields 1 and 2. Unknown or empty commands do nothing.
     */
    public void handleAction(String action) {
        String[] paramArray = HexinUtils.split(action, SEPARATOR_COMMA);
        if (paramArray == null || paramArray.length < 1) {
            return;
        }
        String key = paramArray[0];
        if (paramArray.length == 1) {
            if (ACTION_LOGOUT.equals(key)) {
                AmLog.logError(LOG_TAG, "logout");
                logoutWithCode("");
            } else if (ACTION_CLEAR_CODE.equals(key)) {
                AmLog.logError(LOG_TAG, "cleardata");
                if (page instanceof PageAction) {
                    ((PageAction) page).clearPageData();
                }
            }
        } else if (paramArray.length >= 2) {
            if (ACTION_MENU_JUMP.equals(key)) {
                AmLog.logError(LOG_TAG, "reality jump deal");
                executeMenuJump(paramArray[1]);
            } else if (ACTION_TRY_AGAIN.equals(key)) {
                if (!TextUtils.isEmpty(paramArray[1]) && currentRequest != null) {
                    try {
                        // Rebuilds the original request from the stored request text, choosing the
                        // block whose header equals the response's instance id.
                        TradeRequestParams requestParams = parseRequestParams(currentRequest.getRequestContent(), instanceId);
                        if (currentRequest.getRequestType() == 1245184) {
                            HashMap configMap = requestParams.getConfigMap();
                            if (configMap != null) {
                                String wtUrl = (String) configMap.get(KEY_WT_URL);
                                // Example: a wt_url ending in the marker plus "0" with argument
                                // "1" is cut at the marker and becomes the same URL with the
                                // marker plus "1". A URL already ending in the marker plus "1" is
                                // left as it is.
                                if (!TextUtils.isEmpty(wtUrl) && !wtUrl.endsWith(FLAG_SUFFIX_PREFIX + paramArray[1])) {
                                    // 替换url中原有的flag后缀
                                    configMap.put(KEY_WT_URL, (wtUrl.contains(FLAG_SUFFIX_PREFIX)
                                            ? HexinUtils.hxSubstring(wtUrl, 0, wtUrl.lastIndexOf(FLAG_SUFFIX_PREFIX)) : wtUrl)
                                            + FLAG_SUFFIX_PREFIX + paramArray[1]);
                                }
                            }
                            MiddlewareProxy.request(3640, 2050, instanceId, 1245184, requestParams.buildRequestText());
                        } else {
                            // For other request types, the try_again argument is added under
                            // REQUEST_CODE_TEXT, and the page may then adjust the params before
                            // sending.
                            requestParams.putParam(REQUEST_CODE_TEXT, paramArray[1]);
                            if (page instanceof PageAction) {
                                requestParams = ((PageAction) page).getTextParam(requestParams);
                            }
                            AmLog.logError(LOG_TAG, "request str = " + requestParams.buildRequestText());
                            if (ConfigFlags.isEnabled() && MiddlewareProxy.getmRuntimeDataManager() != null) {
                                MiddlewareProxy.getmRuntimeDataManager().setStateFlag(false);
                            }
                            MiddlewareProxy.request(currentRequest.getFrameId(), dialogInfo.requestId, instanceId,
                                    requestParams.buildRequestText());
                        }
                    } catch (Exception e) {
                        AmLog.logError(LOG_TAG, "requestText pares exception");
                        e.printStackTrace();
                    }
                }
            } else if (ACTION_LOGOUT.equals(key)) {
                AmLog.logError(LOG_TAG, "logout");
                logoutWithCode(paramArray[1]);
            } else if (ACTION_TEL.equals(key)) {
                MiddlewareProxy.callPhone(paramArray[1]);
            } else if (ACTION_POP_URL.equals(key)) {
                if (!TextUtils.isEmpty(paramArray[1])) {
                    // The URL arrives base64-encoded, in the same form as decodeText expects.
                    String url = decodeText(paramArray[1]);
                    String webId = DEFAULT_WEB_ID;
                    HashMap<String, String> params = null;
                    JumpParams jumpParams = new JumpParams();
                    if (paramArray.length == 3 && !TextUtils.isEmpty(paramArray[2])) {
                        params = parseExtraParams(paramArray[2]);
                        String webIdParam = params.get("webid");
                        // Only a webid in the third field replaces the default web id, and only
                        // then are the jump params built from that field's map.
                        if (!TextUtils.isEmpty(webIdParam)) {
                            webId = parseAfterColon(webIdParam);
                            jumpParams = JumpParams.fromMap(params, "");
                        }
                    }
                    // Page id, web id and URL are set last, so they override anything
                    // JumpParams.fromMap produced.
                    jumpParams.pageId = "10";
                    jumpParams.webId = webId;
                    jumpParams.url = url;
                    JumpHelper.jumpByModel(jumpParams);
                }
            } else if (ACTION_POP_SDK.equals(key)) {
                if (!TextUtils.isEmpty(paramArray[1])) {
                    String sdkType;
                    HashMap<String, String> params;
                    params = parseExtraParams(paramArray[1]);
                    // An SDK jump needs a non-empty sdktype; its value after the colon names the
                    // SDK, and all the decoded pairs go with it.
                    if (params != null && !TextUtils.isEmpty(params.get(KEY_SDK_TYPE))) {
                        sdkType = parseAfterColon(params.get(KEY_SDK_TYPE));
                        JumpSdkManager.getInstance().jump(sdkType, params);
                    }
                }
            }
        }
    }

    //对数据进行解析，并进行数据的各种处理
    public boolean handleResponse(BinaryResponse response, ServerDataClient receiver) {
        // Returning false lets the caller handle responses of other types or responses that fail
        // to parse.
        if (response.getDataType() != 5) {
            return false;
        }
        byte[] bytes = response.getData();
        boolean parseState = false;
        try {
            // A null data array raises the NullPointerException caught below and makes the
            // response count as not handled.
            String parseString = new String(bytes, "GBK");
            parseState = parseResponse(parseString);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (NullPointerException aex) {
            aex.printStackTrace();
        }
        if (!parseState) {
            return false;
        }
        ObserverRegistry.getInstance().notifyFirstListener(1);
        context = MiddlewareProxy.getHexin();
        instanceId = response.getInstanceId();
        page = receiver;
        // The registered request for requestid is taken, and the map is then emptied, whether or
        // not a match was found.
        currentRequest = requestMap.get(dialogInfo.requestId);
        clearRequests();
        // jh_type "1" with a yes action runs that action at once on the calling thread, with no
        // dialog. With an empty yes action it falls through to the standard dialog.
        if (FLAG_ONE.equals(dialogInfo.jhType) && !TextUtils.isEmpty(dialogInfo.actionYes)) {
            // 直接处理yes_action
            handleAction(dialogInfo.actionYes);
        } else if (FLAG_TWO.equals(dialogInfo.jhType)) {
            // UI work is posted to the main-thread handler instead of being built on the caller's
            // thread.
            handler.sendEmptyMessage(MESSAGE_SHOW_SCREEN);
        } else if (FLAG_THREE.equals(dialogInfo.jhType)) {
            // 直接分发交互数据
            handler.sendEmptyMessage(MESSAGE_SEND_REQUEST);
        } else {
            // 弹窗显示数据
            handler.sendEmptyMessage(MESSAGE_SHOW_DIALOG);
        }
        return true;
    }

    /**
     * Only a jh_return of "1" resets state and fills a new DialogInfo; any other response leaves
     * the previous dialog state untouched.
     */
    private boolean parseResponse(String source) {
        if (TextUtils.isEmpty(source)) {
            return false;
        }
        AmLog.logError(LOG_TAG, "return data = " + source);
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(source);
            // Countdown, extra params and the matched request are cleared before any field is
            // read, so no value from an earlier response survives.
            if (jsonObject.has(KEY_JH_RETURN) && FLAG_ONE.equals(jsonObject.optString(KEY_JH_RETURN))) {
                countdown = 0;
                extraParams.clear();
                currentRequest = null;
                dialogInfo = new DialogInfo();
                if (jsonObject.has(KEY_JH_TYPE)) {
                    dialogInfo.jhType = jsonObject.optString(KEY_JH_TYPE);
                }
                if (jsonObject.has(KEY_SHOW_MODAL)) {
                    dialogInfo.showModal = jsonObject.optString(KEY_SHOW_MODAL);
                }
                // An empty caption keeps the caption null instead of storing "".
                if (jsonObject.has(KEY_CAPTION) && !TextUtils.isEmpty(jsonObject.optString(KEY_CAPTION))) {
                    dialogInfo.caption = jsonObject.optString(KEY_CAPTION);
                }
                if (jsonObject.has(KEY_RET_MSG)) {
                    // big_msg为1时内容经过base64编码
                    if (jsonObject.has(KEY_BIG_MSG) && FLAG_ONE_B.equals(jsonObject.optString(KEY_BIG_MSG))) {
                        dialogInfo.content = decodeText(jsonObject.optString(KEY_RET_MSG));
                    } else {
                        dialogInfo.content = jsonObject.optString(KEY_RET_MSG);
                    }
                }
                // time_num is taken only when it is all digits; otherwise timeNum stays 0 and no
                // countdown runs.
                if (jsonObject.has(KEY_TIME_NUM) && HexinUtils.isDigital(jsonObject.optString(KEY_TIME_NUM))) {
                    dialogInfo.timeNum = Integer.parseInt(jsonObject.optString(KEY_TIME_NUM));
                    countdown = dialogInfo.timeNum;
                }
                if (jsonObject.has(KEY_SHOW_CHECK)) {
                    dialogInfo.showCheck = jsonObject.optString(KEY_SHOW_CHECK);
                }
                if (jsonObject.has(KEY_PROT_FLAG)) {
                    dialogInfo.protFlag = jsonObject.optString(KEY_PROT_FLAG);
                }
                if (jsonObject.has(KEY_MSG_TYPE)) {
                    dialogInfo.msgType = jsonObject.optString(KEY_MSG_TYPE);
                }
                if (jsonObject.has(KEY_SHOW_YES_NO)) {
                    dialogInfo.showYesNo = jsonObject.optString(KEY_SHOW_YES_NO);
                }
                if (jsonObject.has(KEY_YES_TEXT)) {
                    dialogInfo.yesText = jsonObject.optString(KEY_YES_TEXT);
                }
                if (jsonObject.has(KEY_MID_TEXT)) {
                    dialogInfo.midText = jsonObject.optString(KEY_MID_TEXT);
                }
                if (jsonObject.has(KEY_NO_TEXT)) {
                    dialogInfo.noText = jsonObject.optString(KEY_NO_TEXT);
                }
                if (jsonObject.has(KEY_ACTION_YES)) {
                    dialogInfo.actionYes = jsonObject.optString(KEY_ACTION_YES);
                }
                if (jsonObject.has(KEY_ACTION_MID)) {
                    dialogInfo.actionMid = jsonObject.optString(KEY_ACTION_MID);
                }
                if (jsonObject.has(KEY_ACTION_NO)) {
                    dialogInfo.actionNo = jsonObject.optString(KEY_ACTION_NO);
                }
                if (jsonObject.has(KEY_OTHER_BUTTONS)) {
                    // other_buttons holds a JSON string that is parsed again here. Each non-null
                    // entry must have title, title_color and title_action, or getString throws and
                    // the whole response is rejected. Null entries leave null slots in the array.
                    JSONObject otherButtonsObject = new JSONObject(jsonObject.getString(KEY_OTHER_BUTTONS));
                    if (otherButtonsObject.has(KEY_RESULT)) {
                        JSONArray resultArray = otherButtonsObject.optJSONArray(KEY_RESULT);
                        ButtonInfo[] buttons = new ButtonInfo[resultArray.length()];
                        JSONObject itemObject;
                        for (int i = 0; i < resultArray.length(); i++) {
                            if (!resultArray.isNull(i)) {
                                itemObject = resultArray.getJSONObject(i);
                                if (itemObject == null) {
                                    continue;
                                }
                                buttons[i] = new ButtonInfo(itemObject.getString(KEY_TITLE),
                                        itemObject.getString(KEY_TITLE_COLOR), itemObject.getString(KEY_TITLE_ACTION));
                            }
                        }
                        dialogInfo.buttons = buttons;
                    }
                }
                if (jsonObject.has(KEY_REQUEST_ID) && HexinUtils.isDigital(jsonObject.optString(KEY_REQUEST_ID))) {
                    dialogInfo.requestId = Integer.parseInt(jsonObject.optString(KEY_REQUEST_ID));
                }
                if (jsonObject.has(KEY_CHECK_STATUS)) {
                    // A check_status of "1" starts the checkbox unticked; any other value keeps it
                    // ticked.
                    dialogInfo.checkStatus = !FLAG_ONE.equals(jsonObject.optString(KEY_CHECK_STATUS));
                }
                if (jsonObject.has(KEY_MUST_CLICK_PROTOCOL_TIPS)) {
                    // Non-empty tips mean the protocol link must be clicked before the ok button
                    // can enable.
                    if (TextUtils.isEmpty(jsonObject.optString(KEY_MUST_CLICK_PROTOCOL_TIPS))) {
                        dialogInfo.mustClickProtocol = false;
                    } else {
                        dialogInfo.mustClickProtocol = true;
                        dialogInfo.protocolTips = jsonObject.optString(KEY_MUST_CLICK_PROTOCOL_TIPS);
                    }
                }
                if (jsonObject.has(KEY_SPCL_EXTEND)) {
                    // This replaces the map object; a payload that fails to split leaves
                    // extraParams as the cleared map.
                    HashMap<String, String> parsedParams = parseExtraParams(jsonObject.optString(KEY_SPCL_EXTEND));
                    if (parsedParams != null) {
                        extraParams = parsedParams;
                    }
                }
                return true;
            } else {
                return false;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    // 当前展示在前台的dialog
    public Dialog getShownDialog() {
        // May return a dialog that has already been closed, since the field is never cleared.
        return dialog;
    }

    // 对外开放instanceId;
    public int getInstanceIdValue() {
        return instanceId;
    }

    /**
     * The full-screen page calls this to close its dialog; it does nothing when none is showing.
     */
    @Override
    public void onAction() {
        if (interactDialog != null && interactDialog.isShowing()) {
            interactDialog.dismiss();
        }
    }
}
