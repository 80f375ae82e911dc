package com.evtanix.android.weituo.component;

import android.content.Context;
import android.util.AttributeSet;

import unnamed.ActionRequest;
import unnamed.ActionRequest2;
import unnamed.GotoFrameAction;
import unnamed.PageRefreshListener;
import unnamed.ResultMessage;
import unnamed.RiskCheckManager;

/**
 * The trade login shown inside a trade home's own page (WeituoFirstPageForSpecial, in place of its
 * menu): once logged in it goes on to the page or the action the home asked for, and tells the home
 * to refresh.
 */
public class WeituoLoginForSpecial extends WeituoLogin {

    /** 1 on the trade home, 2 when the login was asked for page 3474. */
    private int pageType = 1;
    public PageRefreshListener pageRefresher;
    /** A frame the login goes on to for a broker's own flow (2075 with is_guojin). */
    public String pendingFrameId;
    /** The frame a status query was sent for. */
    public int requestFrameId;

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
        pageRefresher = listener;
    }

    @Override
    public void startWeituoLogin() {
        super.startWeituoLogin();
        if (pageRefresher != null) {
            pageRefresher.doPageRefresh();
        }
    }

    public ActionRequest getForwardEQAction() {
        return pendingRequest;
    }

    /** The action that opens a trade frame once logged in. */
    public ActionRequest2 buildRequestFor(int frameId) {
        GotoFrameAction action = new GotoFrameAction(0, frameId);
        action.setAddToHistory(false);
        return action;
    }

    /** The session's risk info is fetched once, unless it is already checked. */
    public boolean needRiskCheck(ActionRequest2 action) {
        return !RiskCheckManager.getInstance().isChecked(null);
    }

    /** True when the risk check takes the action over (it opens the page once acknowledged). */
    public boolean interceptAction(GotoFrameAction action) {
        return RiskCheckManager.getInstance().handlePage(action);
    }

    // The credit-account replies are the trade home's to show.
    private WeituoFirstPageForSpecial home() {
        return pageRefresher instanceof WeituoFirstPageForSpecial ? (WeituoFirstPageForSpecial) pageRefresher : null;
    }

    public boolean isSkipRzrqLogin() {
        return home() != null && home().isSkipRzrqLogin();
    }

    public void handleRzrqLoginFail(ResultMessage message) {
        if (home() != null) {
            home().handleRzrqLoginFail(message);
        }
    }

    public void judgePermission(ResultMessage message) {
        if (home() != null) {
            home().judgePermission(message);
        }
    }
}
