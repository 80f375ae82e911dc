/*
 * Runs a page that shows a grid and a list of entries, both loaded from resource arrays, and swaps
 * its host scroll view for a lazily inflated login view whenever an entry needs a login first. A
 * click on either collection goes through doClickEvent, which then navigates through
 * MiddlewareProxy, sends a request whose reply comes back through receive, or opens the login view
 * with the clicked page as its forward target. Replies are dispatched by type: control data picks
 * one of two pages, and text messages are routed by id to dialogs, navigation, a permission check
 * or the rzrq relogin flow. The rzrq relogin dialog is opened through the handler, and its fields,
 * the shared HexinKeyboard and the save-account flag are instance state read later by
 * requestRelogin and handleTextData. The lifecycle callbacks keep the logout button and the login
 * view's foreground or background state in step with which container is visible.
 */
package com.evtanix.android.weituo.component;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.TitleBar;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;

import unnamed.ToastUtil;
import unnamed.ResponseData;
import unnamed.SubStateMessage;
import unnamed.TitleStruct;
import unnamed.AppUtils;
import unnamed.DialogFactory;
import unnamed.ViewFactory;
import unnamed.CtrlStruct;
import unnamed.BridgeMessage;
import unnamed.AbstractUIManager;
import unnamed.ActionNavigator;
import unnamed.ResultMessage;
import unnamed.PageComponent;
import unnamed.BaseComponentContainer;
import unnamed.RuntimeDataManager;
import unnamed.UserInfo;
import unnamed.DeviceTypeUtil;
import unnamed.HexinKeyboard;
import unnamed.ReceiverInstanceRegistry;
import unnamed.JumpSdkManager;
import unnamed.ActionRequest2;
import unnamed.KeyHandleable;
import unnamed.TabSwitchGuard;
import unnamed.MessageReceiver;
import unnamed.SessionController;
import unnamed.StockOrderRequest;
import unnamed.PageRefreshListener;
import unnamed.WebViewHost;
import unnamed.SharedPrefsUtil;
import unnamed.BaseController;
import unnamed.GotoFrameAction;
import unnamed.ActionCommand;

public class WeituoFirstPageForSpecial extends LinearLayout
        implements PageComponent, BaseComponentContainer, AdapterView.OnItemClickListener, View.OnClickListener,
        MessageReceiver, CompoundButton.OnCheckedChangeListener, TitleBar.OnBackActionOnTopListener, KeyHandleable,
        TabSwitchGuard, PageRefreshListener {

    /**
     * Grid bound to hostEntries through GridEntryAdapter; onForeground requests focus on it each
     * time the page comes forward.
     */
    public GridView hostGrid;
    /**
     * Built in initEntries, one entry per name in the host name array; position i here matches
     * hostPageIds[i], which onItemClick uses.
     */
    public ArrayList<GridEntry> hostEntries;
    /**
     * Created empty in initViews and read by GridPagerAdapter as its page list.
     */
    private ArrayList<GridView> gridViews;
    /**
     * Shown and hidden opposite to loginView: GONE here means the login view is on screen, which
     * several methods test.
     */
    public ScrollView hostScroll;
    /**
     * Null until showLoginPage first inflates loginStub; the code casts it to
     * WeituoLoginForSpecial, so the stub's layout is expected to produce that type.
     */
    public View loginView;
    /**
     * Set in onPageFinishInflate; GridEntryAdapter.getView uses it, so it must be set before the
     * grid draws any cell.
     */
    public LayoutInflater inflater;
    /**
     * Looked up once in onPageFinishInflate; if it is missing, showLoginPage only hides the host
     * view and no login view ever appears.
     */
    private ViewStub loginStub;
    /**
     * Blue and clickable while logged in, gray and unclickable otherwise; onForeground,
     * doPageBack, initViews and showDialog all reset this pair of properties.
     */
    public Button logoutButton;
    /**
     * Computed when the object is constructed, from two dimension resources; the same instance is
     * given to every new grid cell view.
     */
    public AbsListView.LayoutParams itemLayoutParams = new AbsListView.LayoutParams(
            getResources().getDimensionPixelSize(R.dimen.firstpage_node_entrylist_item_width),
            getResources().getDimensionPixelSize(R.dimen.firstpage_node_entrylist_item_height));
    /**
     * initEntries fills this and hostIcons with the grid arrays, then reuses both for the list
     * arrays, so after it returns they hold the list names and icons.
     */
    public String[] hostNames;
    public String[] hostIcons;
    /**
     * Grid page ids, indexed by grid position in onItemClick and passed as the pages array to
     * doClickEvent.
     */
    public int[] hostPageIds;

    public String[] lvNames;
    private ListView listView;
    /**
     * Built in initEntries and handed to lvAdapter in initViews, so initEntries must run first.
     */
    public ArrayList<ListEntry> lvEntries;
    private ListEntryAdapter lvAdapter;
    /**
     * List page ids; each list row's click listener passes this array and the row position to
     * doClickEvent.
     */
    public int[] lvPageIds;

    /**
     * Set true after a logout or an outside logout notice; _doForLogin copies it into the
     * runtime's logged-out flag before the login view sends its request.
     */
    private boolean loggedOut = false;
    /**
     * Set by parseRuntimeParam just before it triggers a login, so that the next onForeground
     * leaves the login view showing; onForeground clears it again.
     */
    public boolean pendingLogin = false;

    /**
     * Page that judgePermission navigates to when the reply grants no permission; doClickEvent
     * stores the clicked id here before sending the status query.
     */
    public int pendingPageId = 3470;
    /**
     * Passed as the second argument of the status query request in doClickEvent.
     */
    public static final int STATUS_REQUEST_ID = 21525;
    /**
     * Request body with one control; %s is filled with the control value, which doClickEvent sets
     * to "isGetStatusNum".
     */
    public static final String STATUS_QUERY_FORMAT = "ctrlcount=1\r\nctrlid_0=36732\r\nctrlvalue_0=%s";

    /**
     * 信用账号重新登录对话框中的控件
     */
    private RelativeLayout accountLayout;
    /**
     * Bound anew each time showReloginDialog inflates the dialog layout; applyTheme and
     * requestRelogin read the latest binding.
     */
    private EditText accountEdit;
    private EditText passwordEdit;

    /**
     * Its checked state is mirrored into saveAccountChecked by onCheckedChanged.
     */
    private CheckBox saveAccountCheck;
    /**
     * Created in initViews; every relogin dialog registers its focus watchers and action callback
     * on this one instance, and the lifecycle methods forward background and remove events to it.
     */
    private HexinKeyboard keyboardManager;
    /**
     * Account last sent by requestRelogin with both fields filled; handleTextData writes it to
     * preferences when reply 3044 arrives and the box was checked.
     */
    private String reloginAccount;
    /**
     * Follows the save-account checkbox; it keeps its last value between dialogs until the
     * checkbox fires again.
     */
    private boolean saveAccountChecked = false;
    private static final int RIGHT_EVENT_DEFAULT = 1;
    /**
     * handleRightEvent maps this value to a navigation to page 3008.
     */
    public static final int RIGHT_EVENT_KFSJJ_KH = 1;
    /**
     * handleRightEvent maps this value to JumpSdkManager.jump with 105 and no page navigation.
     */
    public static final int RIGHT_EVENT_RZRQ_CKP = 2;

    // 3051：需要登陆信用账号时显示的dialog; 3052：需要登陆单个账号时
    public static final int RZRQ_RELOGIN_DIALOG_WITH_ACCOUNT = 3051;
    public static final int RZRQ_RELOGIN_DIALOG_WITHOUT_ACCOUNT = 3052;
    /**
     * Handler message codes: 6 shows the account row and save box, 4 opens the relogin dialog with
     * its flag carried in msg.obj, and 5 hides the account row and save box.
     */
    public static final int SHOW_RELOGIN_DIALOG_ACCOUNT = 6;

    public static final int SHOW_RZRQ_RELOGIN_DIALOG = 4;
    public static final int HIDE_RELOGIN_DIALOG_ACCOUNT = 5;

    /**
     * Child views are not looked up here; they are bound in onPageFinishInflate once the layout
     * has been inflated.
     */
    public WeituoFirstPageForSpecial(Context context) {
        super(context);
    }

    public WeituoFirstPageForSpecial(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Hides the host view and brings up the login view; ViewStub.inflate may be called only once,
     * so later calls set the stub's visibility, which a ViewStub forwards to the view it inflated.
     */
    private void showLoginPage() {
        hostScroll.setVisibility(GONE);
        if (loginStub != null) {
            if (loginView == null) {
                loginView = loginStub.inflate();
            } else {
                loginStub.setVisibility(VISIBLE);
            }
            // Tells the login view it is now in the foreground, each time it is shown.
            weituoLoginOnForeground();
        }
    }

    /**
     * True when there is no user info at all or when the user info reports itself logged out.
     */
    private boolean isUserLoggedOut() {
        UserInfo userInfo = MiddlewareProxy.getUserInfo();
        return userInfo == null || userInfo.isLoggedOut();
    }

    /**
     * Posts to the view's message queue, so it may be called from a reply callback; next 2630
     * leaves the forward page unset, next 3474 also sets page type 2, and the action variant
     * passes next 0, which is set as the forward page id.
     */
    public void _doForLogin(final int next, final GotoFrameAction forwardAction) {
        post(new Runnable() {

            @Override
            public void run() {
                showLoginPage();
                if (loginView instanceof WeituoLoginForSpecial) {
                    RuntimeDataManager runtime = MiddlewareProxy.getmRuntimeDataManager();
                    if (runtime != null) {
                        // Copies the page's loggedOut flag into the runtime before the login view
                        // sends its request.
                        runtime.setLoggedOutFlag(loggedOut);
                    }

                    ((WeituoLogin) loginView).removePassText();
                    if (next != 2630)
                        ((WeituoLoginForSpecial) loginView).setForwardWeituoPageId(next);
                    if (next == 3474) {
                        ((WeituoLoginForSpecial) loginView).setPageType(2);
                    }
                    if (forwardAction != null) {
                        ((WeituoLoginForSpecial) loginView).setForwardEQAction(forwardAction);
                    }

                    ((WeituoLoginForSpecial) loginView).setRefreshListener(WeituoFirstPageForSpecial.this);
                    ((WeituoLoginForSpecial) loginView).request();

                    // After the request, loggedOut becomes true only when user info exists and is
                    // not marked logged out.
                    if (!isUserLoggedOut()) {
                        loggedOut = true;
                    }
                }
            }
        });
    }

    /**
     * pages is hostPageIds or lvPageIds and index is the clicked position; when logged out the
     * click only opens the login view with that page as the target. Example: page 2647 with rzrq
     * not logged in and skip_rzrq_khjy at 0 sends handler message 4 with flag 3051, which opens
     * the relogin dialog with the account row.
     */
    public void doClickEvent(int[] pages, int index) {
        if (isLoggedIn()) {

            // The switch only records an event code for known page ids; ids not listed record
            // nothing, and navigation is decided below.
            switch (pages[index]) {
                case 2604:
                    ActionNavigator.recordDeprecatedEvent(getContext(), "004002");
                    break;
                case 2605:
                    ActionNavigator.recordDeprecatedEvent(getContext(), "004005");
                    break;
                case 2621:
                    ActionNavigator.recordDeprecatedEvent(getContext(), "004008");
                    break;
                case 2647:
                    ActionNavigator.recordDeprecatedEvent(getContext(), "004203");
                    break;
                case 2987:
                    ActionNavigator.recordDeprecatedEvent(getContext(), "004010");
                    break;
                case 2682:
                    ActionNavigator.recordDeprecatedEvent(getContext(), "004001");
                    break;
                case 2683:
                    ActionNavigator.recordDeprecatedEvent(getContext(), "004003");
                    break;
                case 3000:
                    ActionNavigator.recordDeprecatedEvent(getContext(), "004208");
                    break;
                case 3300:
                    ActionNavigator.recordDeprecatedEvent(getContext(), "004006");
                    break;
                case 3322:
                    ActionNavigator.recordDeprecatedEvent(getContext(), "004007");
                    break;
                case 3457:
                    ActionNavigator.recordDeprecatedEvent(getContext(), "004209");
                    break;
                case 3473:
                    ActionNavigator.recordDeprecatedEvent(getContext(), "004004");
                    break;
                case 3629:
                    ActionNavigator.recordDeprecatedEvent(getContext(), "004210");
                    break;
                case 3851:
                    ActionNavigator.recordDeprecatedEvent(getContext(), "004009");
                    break;
            }
            // Default navigation, used for every id that reaches the end of the branches below
            // without returning.
            GotoFrameAction action = new GotoFrameAction(0, pages[index]);
            // These four ids go through createRightEventAction, which goes from the current page
            // with no animation, and skip the default action.
            if (pages[index] == 2682 || pages[index] == 2604 || pages[index] == 2605 || pages[index] == 2683) {
                MiddlewareProxy.executorAction(createRightEventAction(pages[index]));
                return;
            } else if (pages[index] == 2647) {
                if (!MiddlewareProxy.getmRuntimeDataManager().isRzrqLoggedIn()) {

                    // When skipping, no dialog is shown; reply 3044 later moves to page 2647, and
                    // failures with 3095, 3051 or 3052 go to handleRzrqLoginFail.
                    if (isSkipRzrqLogin()) {
                        // 跳过信用账号输入，直接发送登录请求
                        MiddlewareProxy.request(2602, 1989, getInstanceid(), "reqctrl=2020\n");
                        return;
                    }

                    // 还未登录信用账号，弹出信用账号登录框
                    Message message = new Message();
                    // Sent through the handler so the dialog is built on the handler's looper; the
                    // Integer flag in obj is unboxed by handleMessage.
                    message.what = SHOW_RZRQ_RELOGIN_DIALOG;
                    message.obj = RZRQ_RELOGIN_DIALOG_WITH_ACCOUNT;
                    handler.sendMessage(message);
                    return;
                } else {
                    // 已经登录信用账号
                    hostScroll.setVisibility(GONE);
                }
            } else if (pages[index] == 3200) {
                // Shows the host view and sends a request; a reply with id 3058 later navigates to
                // page 3200.
                hostScroll.setVisibility(VISIBLE);
                MiddlewareProxy.request(2604, 2037, getInstanceid(), "");
                return;
            } else if (pages[index] == 3470) {
                // 先查询状态，再根据结果决定跳转的页面
                pendingPageId = pages[index];
                MiddlewareProxy.request(2601, STATUS_REQUEST_ID, getInstanceid(),
                        String.format(STATUS_QUERY_FORMAT, "isGetStatusNum"));

                return;
            } else if ((pages[index] == 2642 || pages[index] == 2643 || pages[index] == 2644 || pages[index] == 2645
                    || pages[index] == 2668 || pages[index] == 10000)) {
                // These ids open inside container frame 2642 with a SubStateMessage carrying the
                // clicked id, then reach the default execute below.
                SubStateMessage stateMessage = new SubStateMessage(5, pages[index]);
                action.setContainerFrameId(2642);
                action.setParam(stateMessage);
            }

            MiddlewareProxy.executorAction(action);
        } else {
            // Not logged in: the clicked page becomes the login view's forward target.
            doForLogin(pages[index]);
        }
    }

    /**
     * Login with a forward page id and no forward action.
     */
    public void doForLogin(int next) {
        _doForLogin(next, null);
    }

    /**
     * Login with a forward action; the page id passed is 0.
     */
    public void doForLogin(GotoFrameAction action) {
        _doForLogin(0, action);
    }

    /**
     * Updates the logout button, and when the login view is showing, returns to the host view,
     * resets the login view to page type 1 and sends it to the background.
     */
    public void doPageBack() {
        if (isLoggedIn()) {
            logoutButton.setBackgroundColor(getResources().getColor(R.color.new_blue));
            logoutButton.setClickable(true);
        } else {
            logoutButton.setBackgroundColor(getResources().getColor(R.color.new_gray_font));
            logoutButton.setClickable(false);
        }

        if (loginView != null && loginView.getVisibility() == VISIBLE && hostScroll != null) {
            hostScroll.setVisibility(VISIBLE);
            loginView.setVisibility(GONE);
            ((WeituoLoginForSpecial) loginView).setPageType(1);
            weituoLoginOnBackground();
        }
    }

    /**
     * Does nothing when not logged in; otherwise sends the logout request, clears the runtime
     * login state, tells every web view host to run loginAjaxOut and shows the logout notice.
     */
    public void doWeituoLogout() {
        if (isLoggedIn()) {
            String content = "";
            MiddlewareProxy.request(2602, 20307, 10000, 1310720, content);
            BaseController controller = SessionController.getController();
            if (controller != null) {
                RuntimeDataManager runtime = controller.getNavigator();

                if (runtime != null) {
                    runtime.setWeituoLoggedIn(false);
                    runtime.setRzrqLoggedIn(false);
                    runtime.setRzrqAccountLoggedIn(false);
                    runtime.setSecondAccountLoggedIn(false);
                    runtime.setCurrentAccount(null);
                    // The last account is reset to the runtime's default account rather than being
                    // left empty.
                    runtime.setLastAccount(runtime.getDefaultAccount());
                    runtime.setLoginToken(null);

                    // With no host list, the logout still clears the runtime state; only the web
                    // view notice is skipped.
                    if (runtime.getWebViewHosts() != null) {
                        for (WebViewHost host : runtime.getWebViewHosts()) {
                            host.notifyAccountChanged("javascript:loginAjaxOut()", true);
                        }
                    }
                }
            }

            // Set before the notice is posted, so a later _doForLogin passes true to the runtime.
            loggedOut = true;
            showDialog();
        }
    }

    /**
     * Gets this page's id from ReceiverInstanceRegistry and returns -1 when that throws
     * QueueFullException; most requests in this page pass the result as their instance id.
     */
    public int getInstanceid() {
        int instanceid = -1;
        try {
            instanceid = ReceiverInstanceRegistry.obtainInstanceId(this);
        } catch (QueueFullException e) {
            instanceid = -1;
            e.printStackTrace();
        }
        return instanceid;
    }

    /**
     * The title struct carries only a text title view; no buttons are set on it.
     */
    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct ts = new TitleStruct();

        TextView title = (TextView) ViewFactory.createTitleView(getContext(), "交易");
        ts.setTitleView(title);
        return ts;
    }

    /**
     * Reads control 36766; exactly "1" chooses page 3180, and any other value, null included,
     * chooses 3408, with the navigation posted to the view's queue.
     */
    public void handleCtrlData(CtrlStruct data) {
        if (data == null)
            return;
        String yesNoValue = data.getCtrlContent(36766);
        // 根据返回值选择跳转的页面
        final int pageId = "1".equals(yesNoValue) ? 3180 : 3408;
        post(new Runnable() {

            @Override
            public void run() {
                GotoFrameAction action = new GotoFrameAction(0, pageId);
                MiddlewareProxy.executorAction(action);
            }
        });
    }

    /**
     * Other ResponseData types are ignored.
     */
    @Override
    public void receive(ResponseData data) {
        if (data instanceof CtrlStruct) {
            handleCtrlData((CtrlStruct) data);
        } else if (data instanceof ResultMessage) {
            handleTextData((ResultMessage) data);
        }
    }

    @Override
    public int OnNotifyProcess(String str) {
        return 0;
    }

    @Override
    public void doPageRefresh() {

    }

    /**
     * Posts a dialog that shows the reply's content and one input; OK sends a request with control
     * 36699 set to the input only when it is not empty, and both buttons dismiss the dialog.
     */
    public void handleRzrqLoginFail(ResultMessage data) {
        final ResultMessage message = data;

        post(new Runnable() {
            @Override
            public void run() {
                final View contentView = LayoutInflater.from(getContext())
                        .inflate(R.layout.view_rzrq_login_for_sp, null);
                final TextView rzrqTv = (TextView) contentView.findViewById(R.id.rzrq_relogin_tv);
                final EditText rzrqEd = (EditText) contentView.findViewById(R.id.rzrq_relogin_ed);
                rzrqTv.setText(message.getContent());

                final Dialog rzrqDialog = DialogFactory.createContentDialog(getContext(),
                        "融资融券登录提示", contentView, "取消", null, "确定");

                rzrqDialog.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (rzrqDialog != null) {
                            rzrqDialog.dismiss();
                        }
                    }
                });

                rzrqDialog.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // An empty input sends nothing, but the dialog is still dismissed below.
                        if (!"".equals(rzrqEd.getText().toString())) {
                            // 登录单个账号
                            String content = "reqctrl=2020\n" + "ctrlcount=1\n" + "ctrlid_0=36699\n" + "ctrlvalue_0="
                                    + rzrqEd.getText().toString();
                            MiddlewareProxy.request(2602, 1989, getInstanceid(), content);
                        }

                        if (rzrqDialog != null) {
                            rzrqDialog.dismiss();
                        }
                    }
                });

                rzrqDialog.show();
            }
        });
    }

    /**
     * Checks ids in a fixed order. Example: id 3051 while skip_rzrq_khjy is 0 fails the rzrq
     * check, then the permission-tip check unless the content matches, and ends in showDialog with
     * the content.
     */
    public void handleTextData(ResultMessage data) {
        if (data == null) {
            return;
        }

        // Reply 3100 offers a two-button dialog whose OK opens page 3008 through handleRightEvent.
        if (data.getId() == 3100) {
            showTwoBtnDialog(data.getCaption(), data.getContent(), "去开户", RIGHT_EVENT_KFSJJ_KH);
        } else if (data.getId() == 3058) {
            post(new Runnable() {
                @Override
                public void run() {
                    GotoFrameAction action = new GotoFrameAction(0, 3200);
                    MiddlewareProxy.executorAction(action);
                }
            });
        } else if (data.getId() == 3089) {
            // Reply 3089 carries "code|text" content that judgePermission parses.
            judgePermission(data);
        } else if (data.getId() == 3044) {
            // 记录已经登录过信用账号
            MiddlewareProxy.getmRuntimeDataManager().setRzrqLoggedIn(true);

            // Both branches navigate to 2647 with SubStateMessage(0, 2000); only the non-skip
            // branch updates the saved account.
            if (isSkipRzrqLogin()) {
                post(new Runnable() {

                    @Override
                    public void run() {
                        GotoFrameAction action = new GotoFrameAction(0, 2647);
                        SubStateMessage stateMessage = new SubStateMessage(0, 2000);
                        action.setParam(stateMessage);
                        MiddlewareProxy.executorAction(action);
                    }
                });
            } else {
                // The saved account follows the checkbox; an unchecked box removes any account
                // saved before.
                if (saveAccountChecked) {
                    // 缓存信用登陆帐号,方便下次直接登陆
                    if (reloginAccount != null) {
                        SharedPrefsUtil.putString(getContext(), "_sp_save_rzrq_relogin_account",
                                "rzrq_relogin_account", reloginAccount);
                    }
                } else {
                    // 删除信用登陆帐号缓存
                    SharedPrefsUtil.remove(getContext(), "_sp_save_rzrq_relogin_account", "rzrq_relogin_account");
                }

                post(new Runnable() {

                    @Override
                    public void run() {
                        GotoFrameAction action = new GotoFrameAction(0, 2647);
                        SubStateMessage stateMessage = new SubStateMessage(0, 2000);
                        action.setParam(stateMessage);
                        MiddlewareProxy.executorAction(action);
                    }
                });

            }

        } else if (isSkipRzrqLogin() && (data.getId() == 3095
                || data.getId() == RZRQ_RELOGIN_DIALOG_WITH_ACCOUNT
                || data.getId() == RZRQ_RELOGIN_DIALOG_WITHOUT_ACCOUNT)) {
            // 信用账号登录失败或者需要登录信用账号
            handleRzrqLoginFail(data);

        } else if (DeviceTypeUtil.isSpecialDevice(getContext())
                && getResources().getString(R.string.tip_no_rzrq_permission).equals(data.getContent())) {
            // Only on a special device, and only when the content equals the no-permission tip
            // text; OK then calls JumpSdkManager through handleRightEvent.
            showTwoBtnDialog("提示", getResources().getString(R.string.tip_open_rzrq_permission),
                    "检测", RIGHT_EVENT_RZRQ_CKP);
        } else {
            // Any other reply content is shown in a one-button dialog.
            showDialog(data.getContent());
        }
    }

    /**
     * Any nonzero value of skip_rzrq_khjy counts as skipping; missing defaults to 0.
     */
    public boolean isSkipRzrqLogin() {
        return MiddlewareProxy.getFunctionManager().getInt("skip_rzrq_khjy", 0) != 0;
    }

    /**
     * Content must split on "|" into exactly two parts, or a failure dialog is shown. Example:
     * "0|x" opens the permission dialog, "1|x" navigates to pendingPageId, and "abc|x" fails to
     * parse, leaves hasPermission false and also navigates.
     */
    public void judgePermission(ResultMessage data) {
        if (data == null) {
            return;
        }
        String message = data.getContent();
        String[] rn = AppUtils.splitString(message, "|");
        if (rn == null || rn.length != 2) {
            showDialog("提示", "查询失败");
            return;
        }
        boolean hasPermission = false;
        try {
            hasPermission = (Integer.parseInt(rn[0]) == 0);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        if (hasPermission) {
            post(new Runnable() {

                @Override
                public void run() {
                    showPermissionDialog();
                }
            });
        } else {
            // Read now, so a later change to pendingPageId does not alter the posted navigation.
            final int pageId = pendingPageId;
            post(new Runnable() {

                @Override
                public void run() {

                    GotoFrameAction action = new GotoFrameAction(0, pageId);
                    // The page id goes both into the request's "pageFlage" string and as an int
                    // under key 3423, and the action opens inside container 3423.
                    StockOrderRequest request = new StockOrderRequest("pageFlage", "" + pageId);
                    request.putInt(3423, pageId);
                    SubStateMessage message = new SubStateMessage(21, request);
                    action.setParam(message);
                    action.setContainerFrameId(3423);
                    MiddlewareProxy.executorAction(action);
                }
            });

        }
    }

    /**
     * OK dispatches GotoFrameAction(1, 3472) with no animation through the UI manager and
     * dismisses; when there is no UI manager, OK does nothing and the dialog stays open.
     */
    private void showPermissionDialog() {
        final Dialog dialog = DialogFactory.createTwoButtonDialog(getContext(), "提示",
                getResources().getString(R.string.microloan_permission_tip), "取消", "确定");
        dialog.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AbstractUIManager uiManager = MiddlewareProxy.getUiManager();
                if (uiManager != null) {
                    GotoFrameAction action = new GotoFrameAction(1, 3472);
                    action.setAnimate(false);
                    uiManager.dispatchRequest(action);
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            }
        });
        dialog.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    /**
     * Registers this page as the title bar's back listener, restores the host view unless a login
     * is pending, and refreshes the logout button and grid focus.
     */
    @Override
    public void onForeground() {
        if (MiddlewareProxy.getUiManager() != null && MiddlewareProxy.getUiManager().getTitleBar() != null) {
            MiddlewareProxy.getUiManager().getTitleBar().setOnBackActionOnTopListener(this);

        }

        // A hidden host view with a login view means the login view was left showing; pendingLogin
        // keeps it up only when parseRuntimeParam has just asked for a login.
        if (loginView != null && hostScroll != null && hostScroll.getVisibility() == GONE && !pendingLogin) {
            loginView.setVisibility(GONE);
            weituoLoginOnBackground();
            hostScroll.setVisibility(VISIBLE);
        }
        // Cleared here, so pendingLogin holds for one foreground only.
        pendingLogin = false;

        if (isLoggedIn()) {
            logoutButton.setBackgroundColor(getResources().getColor(R.color.new_blue));
            logoutButton.setClickable(true);
        } else {
            logoutButton.setBackgroundColor(getResources().getColor(R.color.new_gray_font));
            logoutButton.setClickable(false);
        }

        // Focus in touch mode is needed for requestFocusFromTouch to take effect.
        hostGrid.setFocusable(true);
        hostGrid.setFocusableInTouchMode(true);
        hostGrid.requestFocus();
        hostGrid.requestFocusFromTouch();
    }

    /**
     * Removes the back listener and always leaves the page showing the host view, so a later
     * foreground starts from the entries.
     */
    @Override
    public void onBackground() {
        if (MiddlewareProxy.getUiManager() != null && MiddlewareProxy.getUiManager().getTitleBar() != null) {
            MiddlewareProxy.getUiManager().getTitleBar().removeOnBackActionOnTopListener();
        }

        if (loginView != null && loginView.getVisibility() == VISIBLE && hostScroll != null) {
            hostScroll.setVisibility(VISIBLE);
            loginView.setVisibility(GONE);
            weituoLoginOnBackground();
        }

        // Lets the keyboard react to the page leaving the screen.
        if (keyboardManager != null) {
            keyboardManager.onPageBackground();
        }
    }

    /**
     * A null loginView fails the instanceof test, so this is a no-op before the first login.
     */
    public void weituoLoginOnBackground() {
        if (loginView instanceof WeituoLoginForSpecial) {
            ((WeituoLoginForSpecial) loginView).onBackground();
        }
    }

    public void weituoLoginOnForeground() {
        if (loginView instanceof WeituoLoginForSpecial) {
            ((WeituoLoginForSpecial) loginView).onForeground();
        }
    }

    /**
     * The keyboard is told when the page is removed; the page's own views are left as they are.
     */
    @Override
    public void onRemove() {
        if (keyboardManager != null) {
            keyboardManager.onPageRemove();
        }
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    /**
     * Branches on value type: 0 logs out on 2021, 3 with 2602 returns from the login view and
     * opens the relogin dialog, 5 opens login for a page id, 12 with 2021 only sets loggedOut, and
     * 53 falls to the action check at the end.
     */
    @Override
    public void parseRuntimeParam(BridgeMessage paramRequest) {
        if (paramRequest == null) {
            return;
        }
        Object value = null;
        switch (paramRequest.getValueType()) {
            case 0:
                value = paramRequest.getValue();
                if (value instanceof Integer) {
                    if ((Integer) value == 2021) {
                        doWeituoLogout();
                    }
                    // Any Integer value returns here, so only type 0 values that are not Integers
                    // reach the action check.
                    return;
                }
                break;
            case 3:
                value = paramRequest.getValue();
                if (value instanceof Integer && (Integer) value == 2602) {
                    doPageBack();
                    Message message = new Message();
                    message.what = SHOW_RZRQ_RELOGIN_DIALOG;
                    message.obj = WeituoFirstPageForSpecial.RZRQ_RELOGIN_DIALOG_WITH_ACCOUNT;
                    handler.sendMessage(message);
                }
                return;
            case 5:
                value = paramRequest.getValue();
                if (value instanceof Integer) {
                    // Set before doForLogin so the onForeground that follows keeps the login view
                    // showing.
                    pendingLogin = true;
                    doForLogin((Integer) value);
                }
                return;
            case 12:
                value = paramRequest.getValue();
                if (value instanceof Integer && (Integer) value == 2021) {
                    loggedOut = true;
                }
                return;
            case 53:
                break;
            default:
                return;
        }
        // Reached for type 53 and for type 0 values that are not Integers; only a GotoFrameAction
        // value triggers a login.
        value = paramRequest.getValue();
        if (value instanceof GotoFrameAction) {
            pendingLogin = true;
            doForLogin((GotoFrameAction) value);
        }
    }

    /**
     * Builds an ActionCommand of type 1 from the current page id to frameid, carrying an empty
     * StockOrderRequest wrapped in BridgeMessage type 21, with animation off.
     */
    public ActionRequest2 createRightEventAction(int frameid) {
        ActionCommand gotoFrameAction = new ActionCommand(1, MiddlewareProxy.getCurrentPageId(), frameid);
        StockOrderRequest request = new StockOrderRequest("", "");
        BridgeMessage paramRequest = new BridgeMessage(21, request);
        gotoFrameAction.setAnimate(false);
        gotoFrameAction.setParam(paramRequest);
        return gotoFrameAction;
    }

    /**
     * Cached child views of one grid cell, stored as the cell's tag.
     */
    public static class GridItemHolder {
        public ImageView icon;
        public TextView label;

    }

    /**
     * One grid cell: display name, drawable id resolved from a resource name, and the page it
     * links to.
     */
    public class GridEntry {
        public String label;
        public String name;
        public int iconRes;
        public int pageId;
    }

    /**
     * Reads the outer hostEntries directly, so it reflects that list as it is at each bind.
     */
    public class GridEntryAdapter extends BaseAdapter {

        /**
         * One holder field is reused across getView calls and reassigned on each bind.
         */
        private GridItemHolder holder;

        @Override
        public int getCount() {
            return hostEntries == null ? 0 : hostEntries.size();
        }

        @Override
        public Object getItem(int position) {
            return hostEntries == null ? null : hostEntries.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * New cells are inflated and given the shared itemLayoutParams; recycled cells reuse their
         * tagged holder.
         */
        @Override
        public View getView(final int index, View convertView, ViewGroup parent) {
            if (convertView == null) {
                holder = new GridItemHolder();
                convertView = inflater.inflate(R.layout.firstpage_node_entrylist_item, null);
                holder.icon = (ImageView) convertView.findViewById(R.id.imageView);
                holder.label = (TextView) convertView.findViewById(R.id.textView);
                convertView.setLayoutParams(itemLayoutParams);
                convertView.setTag(holder);
            } else {
                holder = (GridItemHolder) convertView.getTag();
            }
            // getIdentifier returns 0 for an unknown name and getDrawable(0) throws, so each icon
            // name in the host icon array must match a drawable.
            holder.icon.setImageDrawable(getResources().getDrawable(hostEntries.get(index).iconRes));
            holder.label.setText(hostEntries.get(index).name);
            return convertView;
        }
    }

    /**
     * Pages are the GridView objects in gridViews themselves; the count is 0 when gridViews is
     * null.
     */
    public class GridPagerAdapter extends PagerAdapter {

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(gridViews.get(position));
        }

        @Override
        public int getCount() {
            return gridViews == null ? 0 : gridViews.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View toAdd = (View) gridViews.get(position);
            container.addView(toAdd, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return toAdd;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Works because instantiateItem returns the added view itself as the page key.
            return view == object;
        }
    }

    /**
     * One list row: display name, linked page id and icon drawable id.
     */
    public class ListEntry {
        public String name;
        public int pageId;
        public int iconRes;

        public ListEntry(String name, int pageId, int iconRes) {
            this.name = name;
            this.pageId = pageId;
            this.iconRes = iconRes;
        }

    }

    /**
     * Cached child views of one list row, stored as the row's tag.
     */
    public class ListItemHolder {
        public TextView title;
        public ImageView icon;
    }

    /**
     * Rows call doClickEvent with lvPageIds and their position, so the entries given here must be
     * in the same order as lvPageIds.
     */
    public class ListEntryAdapter extends BaseAdapter {

        public ArrayList<ListEntry> entries;
        public ListItemHolder holder;

        public void setEntries(ArrayList<ListEntry> entries) {
            this.entries = entries;
        }

        @Override
        public int getCount() {
            return entries == null ? 0 : entries.size();
        }

        @Override
        public Object getItem(int position) {
            return entries == null ? null : entries.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Returns the position as id, or 0 when there are no entries.
            return entries == null ? 0 : position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_listview_for_sp, null);
                holder = new ListItemHolder();
                holder.title = (TextView) convertView.findViewById(R.id.kfsjj_menu_name);
                holder.icon = (ImageView) convertView.findViewById(R.id.item_img);
                // The icon is forced visible whatever the layout's default is.
                holder.icon.setVisibility(VISIBLE);
                convertView.setTag(holder);
            } else {
                holder = (ListItemHolder) convertView.getTag();
            }
            // The listener is reattached on every bind, so a recycled row reports its current
            // position rather than the one it was created for.
            convertView.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    doClickEvent(lvPageIds, position);
                }
            });

            holder.title.setText(entries.get(position).name);
            holder.icon.setImageDrawable(getResources().getDrawable(entries.get(position).iconRes));
            return convertView;
        }
    }

    /**
     * Reads three parallel arrays per collection; each loop runs over the names array, so a
     * shorter icon or page-id array makes it throw ArrayIndexOutOfBoundsException.
     */
    public void initEntries() {

        hostNames = getResources().getStringArray(R.array.special_weituo_host_name);
        hostIcons = getResources().getStringArray(R.array.special_weituo_host_icon);
        hostPageIds = getResources().getIntArray(R.array.special_weituo_host_link_pageid);

        hostEntries = new ArrayList<GridEntry>();
        for (int i = 0; i < hostNames.length; i++) {
            GridEntry entry = new GridEntry();
            entry.name = hostNames[i];
            entry.iconRes = getResources().getIdentifier(hostIcons[i], "drawable", getContext().getPackageName());
            entry.pageId = hostPageIds[i];
            hostEntries.add(entry);
        }

        // Reuses the host fields for the list arrays, which replaces the grid names and icons read
        // above.
        hostIcons = getResources().getStringArray(R.array.special_weituo_lv_icon);
        hostNames = getResources().getStringArray(R.array.special_weituo_lv_name);
        lvPageIds = getResources().getIntArray(R.array.special_weituo_lv_link_pageid);
        lvEntries = new ArrayList<ListEntry>();
        for (int i = 0; i < hostNames.length; i++) {
            int resourceId = getResources().getIdentifier(hostIcons[i], "drawable", getContext().getPackageName());
            ListEntry entry = new ListEntry(hostNames[i], lvPageIds[i], resourceId);
            lvEntries.add(entry);
        }
    }

    /**
     * Order matters: the inflater and entries must exist before initViews builds the adapters, and
     * logoutButton must be bound before initViews styles it.
     */
    @Override
    public void onPageFinishInflate() {
        inflater = LayoutInflater.from(getContext());
        initEntries();

        loginStub = (ViewStub) findViewById(R.id.weituo_login);
        hostScroll = (ScrollView) findViewById(R.id.weituo_host);
        logoutButton = (Button) findViewById(R.id.weituo_logout);
        logoutButton.setOnClickListener(this);
        initViews();
    }

    /**
     * Builds the grid and list adapters, sizes the list to all its rows, sets the logout button
     * state and creates the keyboard used by the relogin dialog.
     */
    public void initViews() {
        gridViews = new ArrayList<GridView>();
        hostGrid = (GridView) findViewById(R.id.gridview);
        // The grid shows four cells per row.
        hostGrid.setNumColumns(4);

        GridEntryAdapter adapter = new GridEntryAdapter();
        hostGrid.setAdapter(adapter);
        hostGrid.setClipChildren(false);
        hostGrid.setClickable(true);
        hostGrid.setFocusable(true);
        hostGrid.setOnItemClickListener(this);
        // A transparent selector stops the grid drawing its default highlight on press.
        hostGrid.setSelector(R.color.transparent);

        listView = (ListView) findViewById(R.id.weituo_firstpage_lv);
        lvAdapter = new ListEntryAdapter();
        lvAdapter.setEntries(lvEntries);
        listView.setAdapter(lvAdapter);
        // Run after setAdapter, since it measures rows through the list's adapter; the list is
        // then tall enough to show every row at full height.
        setListViewHeightBasedOnChildren(listView);

        if (isLoggedIn()) {
            logoutButton.setBackgroundColor(getResources().getColor(R.color.new_blue));
            logoutButton.setClickable(true);
        } else {
            logoutButton.setBackgroundColor(getResources().getColor(R.color.new_gray_font));
            logoutButton.setClickable(false);
        }

        // 初始化键盘
        keyboardManager = new HexinKeyboard(getContext());
    }

    /**
     * 根据所有子项的高度设置ListView的高度
     *
     * @param listView
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            // measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height
            // regardless of the list's width.
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }

    /**
     * Posts the logout notice and grays the logout button in the same step; the notice text is
     * fixed.
     */
    public void showDialog() {
        post(new Runnable() {

            @Override
            public void run() {
                final Dialog dia = DialogFactory.createOneButtonDialog(getContext(), "提示", "您已退出委托", "确定");
                dia.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (dia != null) {
                            dia.dismiss();
                        }
                    }
                });
                dia.show();
                logoutButton.setBackgroundColor(getResources().getColor(R.color.new_gray_font));
                logoutButton.setClickable(false);
            }
        });
    }

    /**
     * Posts a one-button dialog with the given message under a fixed caption.
     */
    public void showDialog(final String message) {
        post(new Runnable() {

            @Override
            public void run() {
                final Dialog dia = DialogFactory.createOneButtonDialog(getContext(), "提示", message, "确定");
                dia.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (dia != null) {
                            dia.dismiss();
                        }
                    }
                });
                dia.show();
            }
        });
    }

    /**
     * Same as the one-argument form, but with a caller caption and the OK label taken from a
     * string resource.
     */
    public void showDialog(final String caption, final String message) {
        post(new Runnable() {

            @Override
            public void run() {
                String ok = getResources().getString(R.string.button_ok);
                final Dialog dia = DialogFactory.createOneButtonDialog(getContext(), caption, message, ok);
                ((Button) dia.findViewById(R.id.ok_btn)).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (dia != null) {
                            dia.dismiss();
                        }
                    }
                });
                dia.show();
            }
        });
    }

    /**
     * Returns false only when the login view exists, is visible and the host view exists, so the
     * login view blocks a tab change while it is up.
     */
    @Override
    public boolean isPageNeedToChageTab() {
        return loginView == null || loginView.getVisibility() != VISIBLE || hostScroll == null;
    }

    /**
     * 显示提示框
     *
     * @param caption
     *            标题
     * @param message
     *            内容
     * @param ok
     *            确定按钮的文字
     * @param rightEvevt
     *            确定按钮的点击事件
     */
    public void showTwoBtnDialog(final String caption, final String message, final String ok, final int rightEvevt) {
        // Posted, so it can be called from a reply callback; OK runs the right event before
        // dismissing.
        post(new Runnable() {

            @Override
            public void run() {
                Dialog dialog = DialogFactory.createTwoButtonDialog(getContext(), caption, message, "取消", ok);
                dialog.findViewById(R.id.ok_btn).setOnClickListener(new OkClickListener(dialog, rightEvevt));
                dialog.findViewById(R.id.cancel_btn).setOnClickListener(new CancelClickListener(dialog));
                dialog.show();
            }
        });
    }

    /**
     * Keeps the dialog and event code so one listener class serves every two-button dialog.
     */
    private class OkClickListener implements View.OnClickListener {
        private Dialog dialog;
        private int rightEvent;

        public OkClickListener(Dialog dialog, int rightEvent) {
            this.dialog = dialog;
            this.rightEvent = rightEvent;
        }

        @Override
        public void onClick(View v) {
            if (dialog != null) {
                handleRightEvent(rightEvent);
                dialog.dismiss();
            }
        }
    }

    /**
     * 点击确定时，处理不同的事件
     */
    private void handleRightEvent(int rightEvent) {
        // Values other than the two known events fall through and do nothing.
        GotoFrameAction gotoFrameAction = null;
        if (rightEvent == RIGHT_EVENT_KFSJJ_KH) {
            gotoFrameAction = new GotoFrameAction(0, 3008);
        } else if (rightEvent == RIGHT_EVENT_RZRQ_CKP) {
            JumpSdkManager.getInstance().jump(getContext(), 105);
            return;
        }
        if (gotoFrameAction != null) {
            MiddlewareProxy.executorAction(gotoFrameAction);
        }
    }

    /**
     * Only dismisses; no event runs on cancel.
     */
    private class CancelClickListener implements View.OnClickListener {
        private Dialog dialog;

        public CancelClickListener(Dialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }

    /**
     * False when the runtime data manager is missing, which also greys the logout button.
     */
    public boolean isLoggedIn() {
        if (MiddlewareProxy.getmRuntimeDataManager() != null) {
            return MiddlewareProxy.getmRuntimeDataManager().isWeituoLoggedIn();
        }
        return false;
    }

    /**
     * Back while the login view is visible returns to the host view and is consumed; any other key
     * or state is left to the caller.
     */
    @Override
    public boolean onKeyDown(int keyCode) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (loginView != null && loginView.getVisibility() == VISIBLE && hostScroll != null) {
                hostScroll.setVisibility(VISIBLE);
                loginView.setVisibility(GONE);
                if (loginView instanceof WeituoLoginForSpecial) {
                    ((WeituoLoginForSpecial) loginView).onBackground();
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Only the logout button registers this page as its click listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.weituo_logout:
                doWeituoLogout();
                break;
        }
    }

    /**
     * Position indexes hostPageIds, which matches hostEntries because both come from the same loop
     * in initEntries.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent instanceof GridView) {
            doClickEvent(hostPageIds, position);
        }
    }

    @Override
    public void onComponentContainerForeground() {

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
    public void request() {

    }

    @Override
    public void onComponentContainerBackground() {

    }

    /**
     * The bottom bar stays visible on this page.
     */
    @Override
    public boolean getBottomVisiable() {
        return true;
    }

    @Override
    public void onComponentContainerRemove() {

    }

    /**
     * Consumes back only while the login view is visible; both remaining paths return false.
     */
    @Override
    public boolean onBackAction() {
        if (loginView != null && loginView.getVisibility() == VISIBLE && hostScroll != null) {
            hostScroll.setVisibility(VISIBLE);
            loginView.setVisibility(GONE);
            weituoLoginOnBackground();
            return true;
        }

        if (loginView != null && hostScroll != null && hostScroll.getVisibility() == VISIBLE) {
            return false;
        }

        return false;
    }

    /**
     * 处理信用账号登录框的弹出，以及账号行和保存账号勾选框的显示与隐藏
     */
    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // For code 4, msg.obj must be an Integer flag; showReloginDialog unboxes it.
            switch (msg.what) {

                // The account row and checkbox are null until the first dialog is built, so before
                // that this message changes nothing.
                case HIDE_RELOGIN_DIALOG_ACCOUNT:
                    if (accountLayout != null) {
                        accountLayout.setVisibility(View.GONE);
                    }
                    if (saveAccountCheck != null) {
                        saveAccountCheck.setVisibility(View.GONE);
                    }
                    break;

                case SHOW_RZRQ_RELOGIN_DIALOG:
                    showReloginDialog((Integer) msg.obj);
                    break;

                case SHOW_RELOGIN_DIALOG_ACCOUNT:
                    if (accountLayout != null) {
                        accountLayout.setVisibility(View.VISIBLE);
                    }
                    if (saveAccountCheck != null) {
                        saveAccountCheck.setVisibility(View.VISIBLE);
                    }
                    break;
                default:
                    break;

            }
        }

    };

    /**
     * Builds the login body from the flag: 3052 sends the password with control 2916 set to 2, and
     * any other flag sends account and password; on success it hides the keyboard and dismisses,
     * and an empty field shows a toast and keeps the dialog open.
     */
    private void requestRelogin(int flag, String password, Dialog dialog, String account, int userStyle) {
        // 记录已经进行过二次登录
        SharedPrefsUtil.putBoolean(getContext(), "is_second_login", "_key_second_login", true);

        String content = "reqctrl=2020\n";
        if (flag == RZRQ_RELOGIN_DIALOG_WITHOUT_ACCOUNT) {
            if (!"".equals(password)) {
                // 登录单个账号
                content = content + "ctrlcount=2\n" + "ctrlid_0=36699"
                        + "\n" + "ctrlvalue_0=" + password + "\n" + "ctrlid_1=2916"
                        + "\n" + "ctrlvalue_1=2";
                MiddlewareProxy.request(2602, 1989, getInstanceid(), content);
                keyboardManager.hide();
                dialog.dismiss();
            } else {
                ToastUtil.makeText(getContext(), "请输入密码！", 2000, 1).show();
            }
        } else {
            // For style 10000 the field shows a masked copy, so the cached account replaces the
            // typed text whenever the cache is not empty.
            if (userStyle == 10000) {
                // 如果是非直接输入用户名，直接获取缓存用户名
                String accountText = SharedPrefsUtil.getString(getContext(), "_sp_save_rzrq_relogin_account",
                        "rzrq_relogin_account");
                if (accountText != null && !"".equals(accountText)) {
                    account = accountText;
                }
            }
            if (!"".equals(account) && !"".equals(password)) {
                // Kept only when both fields are filled, for handleTextData to save after reply
                // 3044.
                reloginAccount = account;
                content = content + "ctrlcount=2\n" + "ctrlid_0=36698"
                        + "\n" + "ctrlvalue_0="
                        + account
                        + "\n" + "ctrlid_1=36699" + "\n"
                        + "ctrlvalue_1=" + password;
                MiddlewareProxy.request(2602, 1989, getInstanceid(), content);
                keyboardManager.hide();
                dialog.dismiss();
            } else {
                ToastUtil.makeText(getContext(), "账号或密码为空！", 2000, 1).show();
            }
        }
    }

    /**
     * 弹出信用账号登录对话框
     */
    private void showReloginDialog(final int flag) {
        View viewContent = LayoutInflater.from(getContext()).inflate(
                R.layout.component_weituo_rzrq_relogin_confirmdialog, null);

        accountLayout = (RelativeLayout) viewContent.findViewById(R.id.account_layout);
        saveAccountCheck = (CheckBox) viewContent.findViewById(R.id.save_account_cb);
        saveAccountCheck.setOnCheckedChangeListener(this);

        accountEdit = (EditText) viewContent.findViewById(R.id.account_et);
        passwordEdit = (EditText) viewContent.findViewById(R.id.tranction_password_et);

        // Both inputs are tied to the shared keyboard, which shows it when either gains focus.
        HexinKeyboard.FocusWatcher accountWatcher = new HexinKeyboard.FocusWatcher(accountEdit, 7);
        keyboardManager.registerFocusWatcher(accountWatcher);
        HexinKeyboard.FocusWatcher passwordWatcher = new HexinKeyboard.FocusWatcher(passwordEdit, 7);
        keyboardManager.registerFocusWatcher(passwordWatcher);

        // 账号输入框点击下一步，密码输入框点击确定
        accountEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        // The next action gets an empty label; the done action gets the OK text.
        accountEdit.setImeActionLabel("", EditorInfo.IME_ACTION_NEXT);
        passwordEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        passwordEdit.setImeActionLabel(getResources().getString(R.string.button_ok), EditorInfo.IME_ACTION_DONE);

        // A password_input_char value of exactly 10000 switches the field to plain text input; any
        // other value keeps the layout's input type.
        if (MiddlewareProxy.getFunctionManager().getInt("password_input_char", 0) == 10000) {
            // 使用普通文本输入，内容仍以密码形式显示
            passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT);
            passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }

        // Read once per dialog and captured by the confirm and keyboard callbacks; values other
        // than 0 and 10000 skip prefilling.
        int userStyle = MiddlewareProxy.getFunctionManager().getInt("is_rzrq_login_style", 0);
        if (userStyle == 0) {
            final String accountText = SharedPrefsUtil.getString(getContext(), "_sp_save_rzrq_relogin_account",
                    "rzrq_relogin_account");
            if (accountText != null && !"".equals(accountText)) {
                // 缓存中已经保存登陆帐号，直接填入，光标定位在密码输入框
                post(new Runnable() {

                    @Override
                    public void run() {
                        // setChecked fires onCheckedChanged, so saveAccountChecked follows the
                        // prefill.
                        accountEdit.setText(accountText);
                        passwordEdit.requestFocus();
                        // 勾选保存登陆帐号
                        saveAccountCheck.setChecked(true);
                    }
                });

            } else {
                // 缓存中没有保存登陆账号，光标定位在输入帐号输入框
                post(new Runnable() {

                    @Override
                    public void run() {
                        accountEdit.requestFocus();
                        // 不勾选保存登陆帐号
                        saveAccountCheck.setChecked(false);
                    }
                });

            }
        } else if (userStyle == 10000) {
            final String accountText = SharedPrefsUtil.getString(getContext(), "_sp_save_rzrq_relogin_account",
                    "rzrq_relogin_account");
            // With an empty cache this style leaves the account row editable and unprefilled.
            if (accountText != null && !"".equals(accountText)) {
                // 缓存中已经保存登陆帐号，遮挡后填入且不可编辑，光标定位在密码输入框
                accountEdit.setEnabled(false);

                // Example: a cached "1234567890" shows as "123*****90"; the first three characters
                // are kept and everything from index 8 on.
                accountEdit.setText(accountText.substring(0, Math.min(3, accountText.length())) + "*****"
                        + accountText.substring(Math.min(8, accountText.length())));
                TextView tranction_password_tv = (TextView) viewContent.findViewById(R.id.tranction_password_tv);
                tranction_password_tv.setText("信用密码：");
                post(new Runnable() {

                    @Override
                    public void run() {
                        // The checkbox is hidden and checked, so a successful login keeps the
                        // cached account saved.
                        passwordEdit.requestFocus();
                        // 隐藏保存帐号的勾选框
                        saveAccountCheck.setVisibility(View.GONE);
                        // 勾选保存登陆帐号
                        saveAccountCheck.setChecked(true);
                    }
                });

            }
        }

        // 非 10000 登录方式时，根据 flag 显示或隐藏账号行
        if (userStyle != 10000) {
            // The message is queued, so the row is shown or hidden after this call has shown the
            // dialog.
            if (RZRQ_RELOGIN_DIALOG_WITHOUT_ACCOUNT == flag) {
                // 隐藏account和帐号勾选框
                handler.sendEmptyMessage(HIDE_RELOGIN_DIALOG_ACCOUNT);

            } else {
                handler.sendEmptyMessage(SHOW_RELOGIN_DIALOG_ACCOUNT);
            }
        }
        // 换肤
        applyTheme(viewContent);

        final Dialog reloginDialog = DialogFactory.createCustomDialog(getContext(), "信用账号登录", viewContent,
                getResources().getString(R.string.button_ok), new DialogFactory.ConfirmListener() {

                    @Override
                    public void onConfirm(View v, Dialog dialog) {

                        // Fields are read when OK is pressed, not when the dialog is built.
                        requestRelogin(flag, passwordEdit.getText().toString(), dialog, accountEdit.getText().toString(),
                                userStyle);

                    }
                });
        reloginDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                // The keyboard is hidden whether the dialog closes after a send or by cancelling.
                keyboardManager.hide();
            }

        });

        HexinKeyboard.ClickCallback callback = new HexinKeyboard.ClickCallback() {

            @Override
            public void onImeAction(int actionId, View targetView) {

                // The account field's action moves focus on; any other target submits with the
                // same arguments as OK.
                if (targetView == accountEdit) {
                    // 在账号输入框确认时，光标跳到密码输入框
                    passwordEdit.requestFocus();
                } else {
                    requestRelogin(flag, passwordEdit.getText().toString(), reloginDialog,
                            accountEdit.getText().toString(), userStyle);

                }

            }
        };
        // Replaces the keyboard's listener, so only the latest dialog's callback is active.
        keyboardManager.setKeyActionListener(callback);

        MiddlewareProxy.registeHexinKeyboardToCurrentPage(keyboardManager);
        // The dialog is adjusted for the custom keyboard before it is shown.
        HexinUtils.adjustHXKeyBoard(reloginDialog);
        reloginDialog.show();
    }

    /**
     * Applies theme colours to the relogin layout: background, labels, inputs, the two dividers
     * and the checkbox drawable.
     */
    private void applyTheme(View layout) {
        TextView tv1 = (TextView) layout.findViewById(R.id.account_tv);
        TextView tv2 = (TextView) layout.findViewById(R.id.tranction_password_tv);
        TextView saveText = (TextView) layout.findViewById(R.id.save_text);

        View split1 = layout.findViewById(R.id.split1);
        View split2 = layout.findViewById(R.id.split2);

        layout.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        int textcolor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int listdividecolor = ThemeManager.getColor(getContext(), R.color.list_divide_color);
        int hintcolor = ThemeManager.getColor(getContext(), R.color.text_input_light_color);
        tv1.setTextColor(textcolor);
        tv2.setTextColor(textcolor);
        accountEdit.setHintTextColor(hintcolor);
        accountEdit.setTextColor(textcolor);
        passwordEdit.setHintTextColor(hintcolor);
        passwordEdit.setTextColor(textcolor);
        saveAccountCheck.setBackgroundResource(
                ThemeManager.getDrawableRes(getContext(), R.drawable.checkbox_openmultiaccount));
        saveText.setTextColor(textcolor);

        split1.setBackgroundColor(listdividecolor);
        split2.setBackgroundColor(listdividecolor);

    }

    /**
     * Only saveAccountCheck registers this listener, so the flag always follows that box.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            saveAccountChecked = true;
        } else {
            saveAccountChecked = false;
        }

    }
}
