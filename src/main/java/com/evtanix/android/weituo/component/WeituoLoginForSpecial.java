package com.evtanix.android.weituo.component;

import android.content.Context;
import android.util.AttributeSet;

import unnamed.ActionRequest;
import unnamed.GotoFrameAction;
import unnamed.PageRefreshListener;

/**
 * The trade login shown inside a trade home's own page (WeituoFirstPageForSpecial, in place of its
 * menu): once logged in it goes on to the page or the action the home asked for, and tells the home
 * to refresh.
 */
public class WeituoLoginForSpecial extends WeituoLogin {

    /** 1 on the trade home, 2 when the login was asked for page 3474. */
    private int pageType = 1;
    private PageRefreshListener refreshListener;

    public WeituoLoginForSpecial(Context context) {
        super(context);
    }

    public WeituoLoginForSpecial(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The page opened after the login. */
    public void setForwardWeituoPageId(int pageId) {
        directGotoFrameId = pageId;
    }

    public void setPageType(int pageType) {
        this.pageType = pageType;
    }

    /** The action run after the login, in place of a page id. */
    public void setForwardEQAction(GotoFrameAction action) {
        directGotoFrameId = 0;
        ActionRequest request = new ActionRequest(action.getActionId(), action.getGotoFrameId());
        request.setParam(action.getParam());
        pendingRequest = request;
    }

    public void setRefreshListener(PageRefreshListener listener) {
        refreshListener = listener;
    }

    @Override
    public void startWeituoLogin() {
        super.startWeituoLogin();
        if (refreshListener != null) {
            refreshListener.doPageRefresh();
        }
    }
}
