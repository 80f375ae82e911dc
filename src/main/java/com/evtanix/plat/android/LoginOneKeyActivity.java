package com.evtanix.plat.android;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;

import java.util.Stack;

import unnamed.BaseComponentContainer;
import unnamed.PageComponent;

/**
 * 一键登录: holds the one-key login's pages (LoginOnekeyBrowserLayout for registration, password
 * recovery and phone binding, and its help page) on a stack of views, the newest one shown.
 */
public class LoginOneKeyActivity extends TranStatusParentActivity {

    /** handler of the main thread, on which the pages tear their browser down */
    public Handler uiHandler = new Handler();

    /** 页面堆栈 */
    private final Stack<View> viewStack = new Stack<View>();

    /**
     * Inflates the layout and shows it on top of the stack; param is the kind of showing, 0 a page
     * (as in LoginAndRegisterActivity.MSG_SHOW_PAGE).
     */
    public void showLayout(int layoutId, int param) {
        View pageView = LayoutInflater.from(this).inflate(layoutId, null);
        viewStack.push(pageView);
        setContentView(pageView);
        if (pageView instanceof PageComponent) {
            ((PageComponent) pageView).onForeground();
        }
    }

    /**
     * 返回上一页: the top page is removed and the one below it shown again; with no page left the
     * activity closes.
     */
    public void returnToPreviousPage() {
        if (!viewStack.isEmpty()) {
            View pageView = viewStack.pop();
            if (pageView instanceof PageComponent) {
                ((PageComponent) pageView).onBackground();
                ((PageComponent) pageView).onRemove();
            } else if (pageView instanceof BaseComponentContainer) {
                ((BaseComponentContainer) pageView).onComponentContainerRemove();
            }
        }
        if (viewStack.isEmpty()) {
            finish();
        } else {
            setContentView(viewStack.peek());
        }
    }
}
