/*
 * Hosts the login and registration screens in one activity that keeps a stack of inflated page
 * views and shows the top one as its content view. Page, notice, dialog and loading requests are
 * queued as messages on the handler. For a page, the handler inflates the layout, pushes it on the
 * stack and sends a foreground notice down to the page component. Back handling pops pages
 * according to a configured mode. Closing empties the stack with background and remove callbacks,
 * sets the activity result and finishes, and closeAndNotify then tells the statically registered
 * listeners. Once closePage has nulled the stack, a later show-page message closes the page again
 * instead of pushing.
 */
package com.evtanix.plat.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import com.evtanix.android.view.ExitAppQS;
import com.evtanix.middleware.MiddlewareProxy;

import java.util.Collections;
import java.util.Map;
import java.util.Stack;
import java.util.WeakHashMap;

import unnamed.ToastUtil;
import unnamed.PushService;
import unnamed.DialogFactory;
import unnamed.BridgeMessage;
import unnamed.FunctionConfig;
import unnamed.ImagePicker;
import unnamed.PageComponent;
import unnamed.BaseComponentContainer;
import unnamed.RuntimeDataManager;
import unnamed.StatisticsUtil;
import unnamed.UserBehavior;
import unnamed.CrashHandler;
import unnamed.TradeSideState;
import unnamed.AmLog;
import unnamed.LoadingDialog;

/**
 * 登录与注册页面的容器, 用栈管理其中显示的页面
 */
public class LoginAndRegisterActivity extends TranStatusParentActivity {
    /** 用于debug的调试常量 */
    public static final String TAG = "LoginAndRegisterActivity";

    /** 关闭页面时是否播放动画 */
    private boolean animated = true;

    /** 是否已停止 */
    private boolean stopped = false;

    /**
     * Url from the starting intent's "url" extra; closePage returns it as the "url" extra of
     * result code 2 when it is non-empty and no result was set.
     */
    private String resultUrl;

    /**
     * Set by finishWithCode so that closePage keeps the result already given to setResult instead
     * of replacing it with code 2.
     */
    private boolean resultSet = false;

    /** 显示页面的消息 */
    public static final int MSG_SHOW_PAGE = 0;

    /** 显示提示信息的消息 */
    public static final int MSG_SHOW_NOTICE = 1;

    /** 以布局内容弹出对话框的消息 */
    public static final int MSG_SHOW_VIEW_DIALOG = 2;

    /** 以布局内容弹出对话框的消息 */
    public static final int MSG_SHOW_DIALOG = 2;

    /** 登录和注册页面显示loadingDialog */
    public static final int MSG_SHOW_LOADING = 3;

    /** 登录和注册页面隐藏loadingDialog */
    public static final int MSG_DISMISS_LOADING = 4;

    public static final String DIRECT_START_WEIXIN = "directStartWeixin";

    public static final int ENTRY_DEFAULT = 0;

    public static final int ENTRY_WEIXIN = 1;

    public static final int ENTRY_TRADE = 1;

    public static final int ENTRY_REGISTER = 2;

    public static final String KEY_GOTO_PAGE = "gotopagekey";

    public static final int PAGE_TYPE_1 = 1;

    public static final int PAGE_TYPE_2 = 2;

    public static final int PAGE_TYPE_3 = 3;

    public static final int PAGE_TYPE_4 = 4;

    public static final int PAGE_TYPE_5 = 5;

    /**
     * Default page layout; onCreate may replace it from function-manager flags before showing the
     * first page, and the double-auth path does not use it.
     */
    private int layoutId = R.layout.page_login_qs_new;

    /** 页面堆栈, 用于管理当前存在的view堆栈 */
    private Stack<View> viewStack;

    /** 用于实例化各种view */
    private LayoutInflater inflater;

    /** 页面关闭时通知的监听 */
    private static Map<PageCloseListener, Object> listeners = Collections
            .synchronizedMap(new WeakHashMap<LoginAndRegisterActivity.PageCloseListener, Object>());

    /**
     * Created anew for each MSG_SHOW_LOADING message, so only the most recent instance is held for
     * the dismiss message and onDestroy; the static accessors below let other code read or replace
     * it.
     */
    private LoadingDialog loadingDialog = null;

    /** handler, 用于处理各种消息事件(创建页面,显示提示信息) */
    public Handler handler = new Handler() {
         // Runs on the looper the handler was created with, which for a field initialised while
         // the activity is constructed is the main thread, so each show request is handled in
         // order after its caller returns.
         @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case MSG_SHOW_PAGE: {
                    Object bundle = message.obj;
                    int pressId = message.arg1;
                    // The layout id travels in arg1 and is inflated without a parent, so
                    // setContentView can attach it.
                    View childView = inflater.inflate(pressId, null);
                    // Extra data is wrapped in a BridgeMessage of type 26 and handed over only
                    // when the root view itself is a PageComponent; other roots ignore it.
                    if (bundle != null) {
                        if (childView instanceof PageComponent) {
                            PageComponent pageComponent = (PageComponent) childView;
                            pageComponent.parseRuntimeParam(new BridgeMessage(26, bundle));
                        }
                    }
                    // The stack is null once closePage has run; a show-page message still queued
                    // then closes the page again rather than pushing.
                    if (viewStack == null) {
                        closePage();
                        return;
                    }
                    // Pushing before setContentView keeps the stack top equal to the visible page;
                    // the foreground notice then follows the new page's first-child chain.
                    viewStack.push(childView);
                    setContentView(childView);
                    dispatchForeground(childView);
                    break;
                }
                case MSG_SHOW_NOTICE: {
                    String temp = (String) message.obj;
                    showNoticeDialog(temp);
                }
                break;
                // Also handles MSG_SHOW_VIEW_DIALOG, which has the same value 2; the layout in
                // arg1 becomes the body of a dialog with cancel and OK buttons.
                case MSG_SHOW_DIALOG:
                    int dialogLayoutId = message.arg1;
                    View view = inflater.inflate(dialogLayoutId, null);

                    final Dialog dlg = DialogFactory.createViewDialog(
                                    LoginAndRegisterActivity.this,
                                    getResources().getString(R.string.revise_notice),
                                    view,
                                    getResources().getString(R.string.button_cancel),
                                    getResources().getString(R.string.button_ok), false);
                    // An ExitAppQS body is handed the dialog it sits in.
                    if (view instanceof ExitAppQS) {
                        ((ExitAppQS) view).setDialog(dlg);
                    }
                    // A failure to show is printed and otherwise ignored, so the handler keeps
                    // running.
                    try {
                        dlg.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case MSG_SHOW_LOADING:

                    String message1 = getResources().getString(
                            R.string.pull_to_refresh_refreshing_label);
                    // Each loading message replaces the field with a new cancelable dialog showing
                    // the pull-to-refresh refreshing label.
                    loadingDialog = new LoadingDialog(LoginAndRegisterActivity.this);
                    loadingDialog.setMessage(message1);
                    loadingDialog.setCancelable(true);
                    loadingDialog.show();

                    break;
                case MSG_DISMISS_LOADING:
                    // Only the dialog held in the field is dismissed; a null field or one already
                    // hidden is left alone.
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 关闭界面, 关闭栈中所有页面
     */
    public void closePage() {
        // Hides the keyboard first, while the focused view is still on screen.
        hideKeyboard();
        if (viewStack != null) {
            while (viewStack.size() > 0) {
                // Direct PageComponent entries are notified here; views wrapped in a ViewGroup
                // or a BaseComponentContainer are handed to findComponentAndRemove.
                View pageView = viewStack.pop();
                if (pageView instanceof PageComponent) {
                    PageComponent pageComponent = (PageComponent) pageView;
                    // inform the component is background now
                    pageComponent.onBackground();
                    // remove the component
                    pageComponent.onRemove();
                } else {
                    findComponentAndRemove(pageView);
                }
            }
        }
        // Nulling the stack marks the page as closed: handleBack returns early, showTopView does
        // nothing and a queued show-page message closes instead of pushing.
        viewStack = null;
        // Hands the communication service back to whatever activity the UI manager reports as
        // current, since onCreate bound it to this one.
        if (CommunicationService.getInstance() != null) {
            Activity activity = null;
            if (MiddlewareProxy.getUiManager() != null) {
                activity = MiddlewareProxy.getUiManager().getCurrentActivity();
            }
            if (activity != null) {
                CommunicationService.getInstance().bindActivity(activity);
            }
        }
        // Example: started with url u and no finishWithCode call, the result is code 2 with extra
        // url=u; with no url it is bare code 2; after finishWithCode(5) the code 5 result stands.
        if (!resultSet && !TextUtils.isEmpty(resultUrl)) {
            setResult(2,
                    new Intent().putExtra("url", resultUrl));
        } else if (!resultSet) {
            setResult(2);
        }
        finish();
        // The slide-out-down exit animation is skipped when the starting intent set "animation" to
        // false.
        if (animated && Build.VERSION.SDK_INT >= 5) {
            overridePendingTransition(0, R.anim.slide_out_down);
        }
    }

    /**
     * Returns the activity's own starting intent as result data along with the given code, then
     * closes the whole stack.
     */
    public void finishWithCode(int responseCode) {
        // finishWithCode's result is kept, because closePage skips its own setResult once a
        // result has been set here.
        setResult(responseCode, this.getIntent());
        resultSet = true;
        closePage();
    }

    /**
     * Request code 3 is an image pick: success with data goes to the image picker, anything else
     * reports failure, and the stack is left as is. Any other code, after 3001 is reported to the
     * trade side state, reduces the stack to its bottom page via showTopView.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode,data);
        AmLog.info("AM_LOGIN", "LoginAndRegisterActivity onActivityResult"
                + " requestCode=" + requestCode + ",resultCode=" + resultCode
        );
        if (requestCode == 3) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                ImagePicker.getInstance().notifyImageReceived(data, this);
            } else {
                ImagePicker.getInstance().notifyImageFailed();
            }
            return;
        }
        if (requestCode == 3001) {
            TradeSideState.getInstance().onResultReturned();
        }
        showTopView();
    }

    /**
     * Sets a transparent window, creates the stack and inflater, binds the communication service,
     * marks the login page visible and picks the first layout; the page itself appears later, when
     * the handler processes the queued message. A NullPointerException anywhere in this setup is
     * logged and the remaining steps are skipped.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            if (Build.VERSION.SDK_INT < 14) {
                this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            }

            this.getWindow()
                    .setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // create the stack instance
            viewStack = new Stack<>();
            // create the inflater instance
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (CommunicationService.getInstance() != null) {
                CommunicationService.getInstance().bindActivity(this);
            }

            RuntimeDataManager mRuntimeDataManager = MiddlewareProxy
                    .getmRuntimeDataManager();
            if (mRuntimeDataManager != null) {
                mRuntimeDataManager.setLoginPageVisible(true);
            }
            Intent intent = getIntent();
            // Reads the closing-animation flag and the url that closePage returns; a non-empty
            // relogin notice is shown as a toast.
            animated = intent.getBooleanExtra("animation", true);
            resultUrl = intent.getStringExtra("url");
            String notice = intent.getStringExtra("relogin_notice");
            if (notice != null && notice.length() > 0) {
                ToastUtil.makeText(this, notice, 2000,
                        3).show();
            }
            /**
             * 是否是双向认证登录
             */
            boolean useWeb = MiddlewareProxy.isDoubleAuthMode();
            // In double-auth mode the fixed page_login layout is used and no style flags are read.
            if (useWeb) {
                showLayout(R.layout.page_login, MSG_SHOW_PAGE);
            } else {
                //用于判断是不是第三方登陆的UI界面风格
                FunctionConfig moduleStatus = MiddlewareProxy.getFunctionManager();
                final int status;
                final int is_Chuancai_Login_Style;
                final int is_Sywg_Login_Style;
                // Without a function manager the defaults give status 10000 and both style flags
                // 0, so the layout becomes page_login_third.
                if(moduleStatus != null){
                    //是第三方的话 hq_login_page_is_third为10000
                    status = moduleStatus.getIntOrDefault(
                            "hq_login_page_is_third", 10000);
                    is_Sywg_Login_Style = moduleStatus.getIntOrDefault("is_sywg_login_style", 0);
                    is_Chuancai_Login_Style = moduleStatus.getIntOrDefault("is_chuancai_login_style", 0);
                }else {
                    status = 10000;
                    is_Chuancai_Login_Style = 0;
                    is_Sywg_Login_Style = 0;
                }
                // Later checks override earlier ones. Example: status 10000 and sywg style 10000
                // give page_login_sywg; a chuancai style of 10000 wins over both and skips the
                // checks below, while among caifu, jyzq and jianghai the last flag set to 10000
                // wins.
                if (status == 10000) {
                    layoutId = R.layout.page_login_third;
                }
                if (is_Sywg_Login_Style == 10000) {
                    layoutId = R.layout.page_login_sywg;
                }
                if (is_Chuancai_Login_Style == 10000) {
                    layoutId = R.layout.page_login_chuancai_new;
                } else if (moduleStatus != null) {
                    // This branch reads further style flags from the function manager and is
                    // skipped when there is none.
                    if (MiddlewareProxy.getFunctionManager().getIntOrDefault("qs_new_login_register_for_caifu", 0)
                            == 10000) {
                        layoutId = R.layout.page_login_qs_new_for_caifu;
                    }
                    if (MiddlewareProxy.getFunctionManager().getIntOrDefault("is_jyzq_login_style", 0)
                            == 10000) {
                        layoutId = R.layout.page_login_qs_new_for_jyzq;
                    }
                    if (MiddlewareProxy.getFunctionManager().getIntOrDefault("is_jianghai_login_style", 0)
                            == 10000) {
                        layoutId = R.layout.page_login_jianghai_new;
                    }
                }
                showLayout(layoutId, MSG_SHOW_PAGE);
            }
            // Registered as the last setup step, so it is skipped if an earlier step throws.
            CrashHandler.register(getBaseContext());
        } catch (NullPointerException npe) {
            AmLog.debug(TAG, npe.toString());
        }
    }

    /**
     * Removes all pending handler messages so queued page or dialog requests are dropped, then
     * dismisses a loading dialog still on screen.
     */
    @Override
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * When user-behavior tracking exists, back, search and menu presses are recorded with actions
     * 1, 0 and 2 under the same page code. Only back is consumed, through handleBack; other keys
     * go to the superclass key handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean eventHandled = false;

        UserBehavior userBehavior = MiddlewareProxy.getUserBehaviorInstance();
        if (userBehavior != null) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    // 返回键
                    userBehavior.recordKeyAction(1, "2054");
                    break;
                case KeyEvent.KEYCODE_SEARCH:
                    // 搜索按钮
                    userBehavior.recordKeyAction(0, "2054");
                    break;
                case KeyEvent.KEYCODE_MENU:
                    // 菜单键
                    userBehavior.recordKeyAction(2, "2054");
                    break;
            }
        }

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBack();
            eventHandled = true;
        }

        if (!eventHandled) {
            return super.onKeyUp(keyCode, event);
        }
        return eventHandled;
    }

    /**
     * Forwards the pause to the push service when one exists; onResume pairs it with the resume
     * call.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (PushService.getInstance() != null) {
            PushService.getInstance().onActivityPause();
        }
    }

    /**
     * Permission results are passed to the trade side state.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        TradeSideState.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Re-applies the status bar styling through the middleware with false, then resumes the push
     * service for this activity.
     */
    @Override
    public void onResume() {
        super.onResume();
        MiddlewareProxy.changeStatusBackgroud(this, false);
        if (PushService.getInstance() != null) {
            PushService.getInstance().onActivityResume(this);
        }
    }

    /**
     * Reports session state false to the communication service, closes the application's WeiTuo
     * session and clears the stopped flag that isStopped reports.
     */
    @Override
    public void onStart() {
        AmLog.debug("AM_LOGIN", "LoginAndRegisterActivity LoginAndRegister" + " -> onStart ->  ");
        CommunicationService service = CommunicationService.getInstance();
        if (service != null) {
            service.updateSessionState(false);
        }
        ((HexinApplication) getApplicationContext()).closeWeiTuoSession();
        super.onStart();
        this.stopped = false;
    }

    /**
     * Clears the login-page-visible flag set in onCreate and sets stopped.
     */
    @Override
    public void onStop() {
        super.onStop();
        RuntimeDataManager mRuntimeDataManager = MiddlewareProxy
                .getmRuntimeDataManager();
        if (mRuntimeDataManager != null) {
            mRuntimeDataManager.setLoginPageVisible(false);
        }
         this.stopped = true;
    }

    /**
     * Counterpart of onStart: restarts the application's WeiTuo timer and reports session state
     * true.
     */
    @Override
    public void onUserLeaveHint() {
        ((HexinApplication) getApplicationContext()).restartWeiTuoTimer();
        AmLog.debug(TAG, TAG + " -> onUserLeaveHint==================");
        CommunicationService service = CommunicationService.getInstance();
        if (service != null) {
            service.updateSessionState(true);
        }

        super.onUserLeaveHint();
    }

    /**
     * Closes first, then calls each registered listener still held in the weak map with isPost; a
     * null key is skipped.
     */
    public void closeAndNotify(boolean isPost) {
        closePage();
        for (PageCloseListener listener : listeners.keySet()) {
            if (listener != null) {
                listener.onClosed(isPost);
            }
        }
    }

    /**
     * Sends the background and remove callbacks down the first-child chain until it reaches a
     * PageComponent or a BaseComponentContainer; siblings after the first child are not visited.
     */
    public void findComponentAndRemove(View pageView) {
        // Example: a FrameLayout whose first child is a LinearLayout holding a PageComponent gets
        // that component notified two levels down.
        if (pageView instanceof PageComponent) {
            PageComponent pageComponent = (PageComponent) pageView;
            // 通知组件，下面即将被移除
            pageComponent.onBackground();
            pageComponent.onRemove();
        } else if (pageView instanceof BaseComponentContainer) {
            BaseComponentContainer container = (BaseComponentContainer) pageView;
            container.onComponentContainerBackground();
            container.onComponentContainerRemove();
        } else if (pageView instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) pageView;
            if (parent.getChildCount() > 0) {
                View childView = parent.getChildAt(0);
                findComponentAndRemove(childView);
            }
        }
    }

    /**
     * Walks the same first-child chain as findComponentAndRemove but stops only at a
     * PageComponent, with no BaseComponentContainer case; an empty group ends the walk because
     * getChildAt(0) returns null.
     */
    private void dispatchForeground(View pageView) {
        if (pageView instanceof PageComponent) {
            PageComponent pageComponent = (PageComponent) pageView;
            // 通知组件，已切换到前台
            pageComponent.onForeground();
        } else if (pageView instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) pageView;
            View childView = parent.getChildAt(0);
            if (childView != null) {
                dispatchForeground(childView);
            }
        }
    }

    /**
     * Behavior depends on hq_double_authentication: 0 pops one page and shows the one below, or
     * closes when none remains; 10000 pops only while more than one page exists, and on the last
     * page either shows the exit dialog or closes, depending on hq_can_loginandregister_close. Any
     * other value leaves the stack untouched.
     */
    public void handleBack() {
        hideKeyboard();
        final View pageView;
        if (viewStack == null) {
            return;
        }
        //根据配置的返回方式返回界面
        FunctionConfig functionManager = MiddlewareProxy.getFunctionManager();
        int type = 0;
        if (functionManager != null) {
            type = MiddlewareProxy.getFunctionManager().getIntOrDefault("hq_double_authentication", 0);
        }
        try {
            if (type == 0) {
                // Example in mode 0 with pages [A, B]: B is removed and A is shown by
                // setContentView alone, with no foreground notice; a second back empties the stack
                // and closes.
                if (viewStack.size() > 0) {
                    pageView = viewStack.pop();
                    findComponentAndRemove(pageView);
                }
                if (viewStack.size() > 0) {
                    View pageView2 = viewStack.peek();
                    setContentView(pageView2);
                } else {
                    closePage();
                }
            } else if (type == 10000) {
                if (viewStack.size() > 1) {
                    pageView = viewStack.pop();
                    findComponentAndRemove(pageView);
                    View pageView2 = viewStack.peek();
                    setContentView(pageView2);
                } else if (viewStack.size() == 1) {
                    // 判断最后一页返回时是弹出退出确认框还是直接关闭
                    if (functionManager != null) {
                        type = functionManager.getIntOrDefault("hq_can_loginandregister_close", 0);
                    }
                    if (type == 0) {
                        // Value 0 asks before leaving: page_exit_app_qs is shown as a dialog body
                        // through the shared dialog message.
                        showLayout(R.layout.page_exit_app_qs, MSG_SHOW_VIEW_DIALOG);
                    } else {
                        closePage();
                    }
                }
            }
        } catch (NullPointerException e) {
            throw new NullPointerException("LoginAndRegisterActivity back functionManager="
                    + MiddlewareProxy.getFunctionManager() + ", type=" + type
                    + ", viewStack=" + viewStack);
        }
    }

    /**
     * Shortcut for sendShowMessage with no extra data; param picks the handler branch.
     */
    public void showLayout(int layoutId, int param) {
        Object extraData = null;
        sendShowMessage(layoutId, extraData, param);
    }

    /**
     * 通过handler发送显示消息, param为消息类型
     */
    public void sendShowMessage(int layoutId, Object data, int param) {
        // obj carries the page data, arg1 the layout id and what the message type; the handler
        // processes the message on its own looper's turn.
        hideKeyboard();
        Message msg = handler.obtainMessage();
        msg.obj = data;
        msg.arg1 = layoutId;
        msg.what = param;
        handler.sendMessage(msg);
    }

    /**
     * 只保留栈底页面并显示
     */
    public void showTopView() {
        // Unlike closePage, popped entries that are not themselves PageComponents get no
        // callbacks, and the remaining bottom page is shown and notified as foreground. Example:
        // [A, B, C] becomes [A] with A on screen.
        if (viewStack == null || viewStack.size() == 0) {
            return;
        }
        View pageView;
        while (viewStack.size() > 1) {
            pageView = viewStack.pop();
            if (pageView instanceof PageComponent) {
                PageComponent pageComponent = (PageComponent) pageView;
                // 通知组件，下面即将被移除
                pageComponent.onBackground();
                pageComponent.onRemove();
            }
        }
        if (viewStack.size() == 1) {
            pageView = viewStack.peek();
            setContentView(pageView);
            dispatchForeground(pageView);
        }
    }

    public void hideKeyboard() {
        View focusViewView = this.getCurrentFocus();
        // Nothing happens when no view has focus, since hiding needs that view's window token.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && focusViewView != null) {
            imm.hideSoftInputFromWindow(
                    focusViewView.getWindowToken(), 0);
        }
    }

    /**
     * These static accessors give code outside this class the inflater, stack and loading dialog
     * of a given activity as the field references themselves, so changes made through them act on
     * that activity.
     */
    public static LayoutInflater getInflater(LoginAndRegisterActivity activity) {
        return activity.inflater;
    }

    public static Stack getViewStack(LoginAndRegisterActivity activity) {
        return activity.viewStack;
    }

    public static void notifyForeground(LoginAndRegisterActivity activity, View view2) {
        activity.dispatchForeground(view2);
    }

    public static LoadingDialog getLoadingDialog(LoginAndRegisterActivity activity) {
        return activity.loadingDialog;
    }

    /**
     * Replaces the held loading dialog and returns the new value; the previous one is not
     * dismissed here.
     */
    public static LoadingDialog setLoadingDialog(LoginAndRegisterActivity activity, LoadingDialog loadingDialog) {
        activity.loadingDialog = loadingDialog;
        return activity.loadingDialog;
    }

    /**
     * Callback for closeAndNotify; isPost is passed through unchanged.
     */
    public interface PageCloseListener {
        public void onClosed(boolean isPost);
    }

    /**
     * Keys are weakly held, so a listener that nothing else references can drop out without
     * removeListener; the stored value is null.
     */
    public static void addListener(PageCloseListener listener) {
        listeners.put(listener, null);
    }

    public static void removeListener(PageCloseListener listener) {
        listeners.remove(listener);
    }

    /**
     * True between onStop and the next onStart.
     */
    public boolean isStopped() {
        return stopped;
    }

    /**
     * replace the content view
     */
    public void replaceView(int noticeResourceId, int NULL_RES_ID) {
        // Drops the top stack entry without lifecycle callbacks, then queues the new layout; the
        // second argument is the message type passed to showLayout, so MSG_SHOW_PAGE pushes the
        // replacement in its place.
        hideKeyboard();
        // delete the current page component
        if (viewStack != null && viewStack.size() > 0) {
            viewStack.remove(viewStack.size() - 1);
        }
        // to show the another page.
        showLayout(noticeResourceId, NULL_RES_ID);
    }

    /**
     * 显示提示信息
     *
     * @param noticeResourceId
     * @param messageResourceId
     */
    public void showNoticeDialog(int noticeResourceId, int messageResourceId) {
        // Both ids are string resources read at call time; the OK button dismisses the dialog, and
        // any dismissal records statistics event 2054 with 1.
        final Dialog dialog = DialogFactory
                .createNoticeDialog(LoginAndRegisterActivity.this,
                        getResources().getString(noticeResourceId), getResources()
                                .getString(messageResourceId), getResources()
                                .getString(R.string.button_ok));
        dialog.findViewById(R.id.ok_btn).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                StatisticsUtil.recordEvent(2054, 1);
            }
        });
        dialog.show();
    }

    /**
     * Queues the text for the handler, which shows it through showNoticeDialog(String); the result
     * is true in every case.
     */
    public boolean showNoticeText(String msg) {
        Message message = handler.obtainMessage();
        message.obj = msg;
        message.what = MSG_SHOW_NOTICE;
        handler.sendMessage(message);
        return true;
    }

    /**
     * 弹出带确定按钮的提示框
     *
     * @param temp msg
     */
    private void showNoticeDialog(String temp) {
        // Same dialog as the resource-id version, but titled with revise_notice and the given
        // text, and dismissal records event 2054 with 0 instead of 1.
        String dialognotice = getResources().getString(R.string.revise_notice);
        final Dialog noticeDialog = DialogFactory.createNoticeDialog(LoginAndRegisterActivity.this, dialognotice, temp,
                getResources().getString(R.string.button_ok));
        View okBtn = noticeDialog.findViewById(R.id.ok_btn);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noticeDialog.dismiss();
            }
        });
        noticeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                StatisticsUtil.recordEvent(2054, 0);
            }
        });
        noticeDialog.show();
    }

}
