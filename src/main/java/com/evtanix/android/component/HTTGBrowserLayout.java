/*
 * Hosts a stack of browsers, held by the shared BrowserManager, inside one FrameLayout and drives
 * navigation between them through browserHandler. onPageFinishInflate looks up the container and
 * hands the handler to the manager. Each message then swaps the browser shown, reloads it or
 * leaves the page. parseRuntimeParam builds a URL carrying the user id and passes it to the
 * manager. onForeground and onBackground attach or remove the title bar's back listener and switch
 * the soft input mode. A user who is not logged in gets a toast and a login action, and is sent
 * back from the page.
 */
package com.evtanix.android.component;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.BrowserManager;
import unnamed.BrowserParam;
import unnamed.BridgeMessage;
import unnamed.BaseComponentContainer;
import unnamed.GotoActivityAction;
import unnamed.InputMethodHelper;
import unnamed.PageComponent;
import unnamed.StockFunctionRequest;
import unnamed.TitleStruct;
import unnamed.ToastUtil;
import unnamed.AbstractUIManager;

public class HTTGBrowserLayout extends LinearLayout implements PageComponent, BaseComponentContainer {
    // URL类型
    public final static int URL_TYPE_WEB_LIST = 0;
    /**
     * parseRuntimeParam has no case for this type, so a param of this type loads nothing.
     */
    public final static int URL_TYPE_WEB_IDEA = 1;
    public final static int URL_TYPE_TJCL = 2;
    // 策略详情页面路径
    public static String httgWebMNPDetailUrl = "trunksj/trunk/src/app/strategy.html?pid=";
    // 浏览器消息
    public static final int GOTO_BROWSER = 1000;
    /**
     * These codes are only compared in browserHandler; every code except GOTO_BROWSER and
     * GOBACK_TO_PRE_PAGE first calls browserManager.d() and destroys the current browser.
     */
    public static final int GOBACK_BROWSER = 2000;
    public static final int GOBACK_RELOAD_BROWSER = 3000;
    public static final int GOBACK_TO_PRE_PAGE = 4000;
    public static final int GOBACK_TO_PRE_PAGE_RELOAD = 5000;
    /**
     * Set and cleared by the attach and detach callbacks; setInputMethod does nothing while it is
     * false.
     */
    private boolean attachedToWindow; // component是否已经attach
    /**
     * Null before the first GOTO_BROWSER and after a back message closes the page; onForeground
     * passes it to the title bar as it is.
     */
    private Browser currentBrowser; // 当前显示的浏览器

    /**
     * component handler
     */
    private Handler browserHandler = new Handler(Looper.getMainLooper()) {
        // The handler is bound to the main looper, so these container changes run on the UI thread
        // whichever thread sends the message.
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle;
            switch (msg.what) {
                /**
                 * 跳转到浏览器
                 */
                case GOTO_BROWSER:
                    // The message bundle must carry the target address under the key "url".
                    currentBrowser = browserManager.c();
                    bundle = msg.getData();
                    currentBrowser.loadUrl((String) bundle.get("url"));

                    // Clearing first leaves exactly one browser in the container.
                    browserContainer.removeAllViews();
                    browserContainer.addView(currentBrowser);
                    currentBrowser.requestFocus();
                    break;
                /**
                 * 返回上级(跳转到上级)
                 */
                case GOBACK_BROWSER:
                    // The closing browser is destroyed after d(); when f() then reports 0 the page
                    // is left, otherwise the browser from c() is shown.
                    browserManager.d();
                    currentBrowser.destroy();
                    currentBrowser = null;

                    if (browserManager.f() == 0) {
                        goBackActivity();
                    } else {
                        currentBrowser = browserManager.c();
                        browserContainer.removeAllViews();
                        browserContainer.addView(currentBrowser);
                    }
                    break;
                /**
                 * 返回上级(并在上级执行goBackToFirstBrowser脚本)
                 */
                case GOBACK_RELOAD_BROWSER:
                    browserManager.d();
                    currentBrowser.destroy();
                    currentBrowser = null;

                    if (browserManager.f() == 0) {
                        goBackActivity();
                    } else {
                        currentBrowser = browserManager.c();
                        // Unlike GOBACK_BROWSER, the revealed browser runs the
                        // goBackToFirstBrowser script before it is attached.
                        currentBrowser.loadUrl("javascript:goBackToFirstBrowser()");
                        browserContainer.removeAllViews();
                        browserContainer.addView(currentBrowser);
                    }
                    break;
                /**
                 * 返回上级(上级是Component)
                 */
                case GOBACK_TO_PRE_PAGE:
                    // Leaves the page without touching the manager or destroying the current
                    // browser.
                    goBackActivity();
                    break;
                /**
                 * 返回上级浏览器并重新加载
                 */
                case GOBACK_TO_PRE_PAGE_RELOAD:
                    browserManager.d();
                    currentBrowser.destroy();
                    currentBrowser = null;

                    if (browserManager.f() == 0) {
                        goBackActivity();
                    } else {
                        currentBrowser = browserManager.c();
                        // Same steps as GOBACK_BROWSER, except that the revealed browser reloads
                        // its page.
                        currentBrowser.reload();
                        browserContainer.removeAllViews();
                        browserContainer.addView(currentBrowser);
                    }
                    break;
                default:
                    break;
            }

            // Runs after every message, including unknown codes, and is skipped when going back
            // left no browser.
            if (currentBrowser != null) {
                currentBrowser.setFocusable(true);
                currentBrowser.requestFocus();
            }
        }
    };

    /**
     * 容器 for browser
     */
    private FrameLayout browserContainer;
    /**
     * 浏览器管理
     */
    BrowserManager browserManager;

    /**
     * Always reports 0 whatever the action.
     */
    public int OnNotifyProcess(String action) {
        return 0;
    }

    public void lock() {
    }

    public void onBackground() {
        // Removes the back listener that onForeground set, guarded against a missing UI manager or
        // title bar, then restores pan input mode.
        if (MiddlewareProxy.getUiManager() != null
                && MiddlewareProxy.getUiManager().getTitleBar() != null) {
            MiddlewareProxy.getUiManager().getTitleBar().removeOnBackActionOnTopListener();
        }
        setInputMethod(false);
    }

    public void onForeground() {
        if (MiddlewareProxy.getUiManager() != null
                && MiddlewareProxy.getUiManager().getTitleBar() != null) {
            MiddlewareProxy.getUiManager().getTitleBar().setOnBackActionOnTopListener(currentBrowser);
        }

        // 未登录时返回上一页
        if (MiddlewareProxy.isLogin(getContext()) == false
                && browserHandler != null) {
            // The login check is repeated on each foreground; the message is queued on the
            // handler, so the page is left after this callback returns.
            Message msg = browserHandler.obtainMessage(GOBACK_TO_PRE_PAGE);
            browserHandler.sendMessage(msg);
        }

        setInputMethod(true);
    }

    /**
     * Must run before any message or runtime param arrives, since browserContainer and
     * browserManager stay null until here.
     */
    public void onPageFinishInflate() {
        super.onFinishInflate();
        browserContainer = (FrameLayout) findViewById(R.id.frame);
        browserManager = BrowserManager.b();
        browserManager.a(browserHandler);

        showLoginPrompt();
    }

    /**
     * 未登录的用户，显示提示信息
     */
    private void showLoginPrompt() {
        // The login action fires 800 ms after the toast is shown.
        if (!MiddlewareProxy.isLogin(getContext())) {
            ToastUtil.makeText(getContext(), getResources().getString(R.string.login_httg_first), 2000, 4)
                    .show();
            this.postDelayed(new Runnable() {

                @Override
                public void run() {
                    MiddlewareProxy.executorAction(new GotoActivityAction(1, 0, false));
                }
            }, 800);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only delegates; key handling is left to the superclass.
        return super.onKeyDown(keyCode, event);
    }

    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attachedToWindow = true;
    }

    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attachedToWindow = false;
    }

    private void configureWebSettings(WebView web) {
        // 设置浏览器
        WebSettings setting = web.getSettings();
        //支持javascript
        setting.setJavaScriptEnabled(true);
        //将图片调整到适合webview的大小
        setting.setUseWideViewPort(true);
        // 开启本地DOM存储
        setting.setDomStorageEnabled(true);
        setting.setUseWideViewPort(true);
        setting.setLoadWithOverviewMode(true);
    }

    public static String getParentUrl(Context con) {
        // Combined with httgWebMNPDetailUrl in parseRuntimeParam to build the strategy detail
        // address.
        return con.getResources().getString(R.string.httg_web_parent_url);
    }

    public void onRemove() {
        // Relies on onPageFinishInflate having set browserManager.
        browserManager.e();
    }

    public void onActivity() {
    }

    public void parseRuntimeParam(final BridgeMessage param) {
        if (param != null) {
            try {
                // Type 71 carries a BrowserParam whose e() chooses the URL type; type 19 carries
                // the address itself as a String.
                if (param.getType() == 71) {
                    // 模拟量化触发入口参数
                    BrowserParam bParam = (BrowserParam) param.getData();
                    switch (bParam.e()) {
                        // 列表页
                        case URL_TYPE_WEB_LIST:
                            // 用户UserID
                            String userID = MiddlewareProxy.getUserInfo().a().trim();
                            // A list address of "list.html" and user id "u1" give
                            // "list.html?user_id=u1".
                            String url = bParam.l().trim() + "?user_id="
                                    + userID;
                            browserManager.a(url);
                            break;
                        case URL_TYPE_TJCL:
                            userID = MiddlewareProxy.getUserInfo().a().trim();
                            String productId = bParam.i();
                            // The detail path already ends in "?pid=", so the user id is joined
                            // with "&": product "7" and user "u1" give the parent URL plus
                            // "trunksj/trunk/src/app/strategy.html?pid=7&user_id=u1".
                            url = HTTGBrowserLayout.getParentUrl(getContext())
                                    + HTTGBrowserLayout.httgWebMNPDetailUrl
                                    + productId + "&user_id=" + userID;
                            browserManager.a(url);
                        default:
                            break;
                    }
                } else if (param.getType() == 19) {
                    String userID = MiddlewareProxy.getUserInfo().a().trim();
                    String url = ((String) param.getData()).trim() + "?user_id="
                            + userID;
                    browserManager.a(url);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void unlock() {
    }

    public TitleStruct getTitleStruct() {
        TitleStruct bs = new TitleStruct();
        bs.d(false);
        return bs;
    }

    public boolean getBottomVisiable() {
        return false;
    }

    public boolean onMenuItemSelected(MenuItem paramMenuItem) {
        return false;
    }

    public void onComponentContainerForeground() {
        // Sets the same back listener as onForeground, without the login check or the input mode
        // change.
        if (MiddlewareProxy.getUiManager() != null
                && MiddlewareProxy.getUiManager().getTitleBar() != null) {
            MiddlewareProxy.getUiManager().getTitleBar().setOnBackActionOnTopListener(currentBrowser);
        }
    }

    public void onComponentContainerBackground() {
    }

    public void onComponentContainerRemove() {
    }

    public void goBackActivity() {
        MiddlewareProxy.executorAction(new StockFunctionRequest(1));
    }

    /**
     * 设置输入法
     */
    private void setInputMethod(boolean set) {
        // Returns quietly unless the view is attached and a UI manager, activity and window exist,
        // with the activity holding window focus. true hides the soft keyboard state and resizes
        // the window, then calls InputMethodHelper with the activity. false switches to pan mode
        // and calls InputMethodHelper.a() with no arguments.
        if (this.attachedToWindow) {
            try {
                AbstractUIManager uiManager = MiddlewareProxy.getUiManager();
                if (uiManager == null) {
                    return;
                }
                Activity activity = uiManager
                        .getActivity();
                if (activity == null) {
                    return;
                }
                Window window = activity.getWindow();
                if (window == null || !activity.hasWindowFocus()) {
                    return;
                }
                if (set) {
                    window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                    InputMethodHelper.a(MiddlewareProxy.getUiManager().getActivity());
                } else {
                    window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                    InputMethodHelper.a();
                }
            } catch (Exception e) {
                // Failures are printed and the input mode stays as it was.
                e.printStackTrace();
            }
        }
    }


    public HTTGBrowserLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HTTGBrowserLayout(Context context) {
        super(context);
    }
}
