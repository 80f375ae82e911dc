/*
 * Runs the withdrawal flow for convertible-bond entrusts with source "kzz_zghs" on top of
 * WithDrawalsNew. The page id read in onForeground sets control 2021 to 1 on page 4973 and to 3
 * elsewhere. The same value goes into the base request text and into refreshRequest's query 22701.
 * A dialog click sends confirm request 22705, and going to the background closes and drops the
 * withdrawal dialog.
 */
package com.evtanix.android.weituo.bjs.kzz;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.component.WithDrawalsNew;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.TradeRequestParams;
import unnamed.TitleStruct;

/**
 * 北交所 可转债撤单
 */
public class BjsKzzZghsCd extends WithDrawalsNew {

    /**
     * 查询功能号
     */
    private final int queryFunctionId = 22701;

    /**
     * 确认撤单功能号
     */
    private final int confirmFunctionId = 22705;

    /**
     * 业务类型控件号
     */
    private final int typeCtrlId = 2021;

    /**
     * 委托来源控件号
     */
    private final int sourceCtrlId = 2022;

    /**
     * 北交所可转债
     */
    private final String sourceCode = "kzz_zghs";

    /**
     * 当前页面id
     */
    private int currentPageId;

    public BjsKzzZghsCd(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The base class is given 22705 as its withdrawal page id and put in custom mode.
        withdrawalPageId = confirmFunctionId;
        customMode = true;
    }

    @Override
    public void notifyDialogClick(int i) {
        // The argument is ignored; the confirm request always carries empty text.
        MiddlewareProxy.request(3374, confirmFunctionId, getInstanceId(), "");
    }

    @Override
    public void onBackground() {
        super.onBackground();
        // The field is cleared only when the dialog was showing; a dialog that is not showing
        // keeps its reference.
        if (withdrawalDialog != null && withdrawalDialog.isShowing()) {
            withdrawalDialog.dismiss();
            withdrawalDialog = null;
        }
    }

    @Override
    public void onForeground() {
        currentPageId = MiddlewareProxy.getCurrentPageId();
        // The stored page id is reused by refreshRequest, so the request text and the query send
        // the same type value.
        if (currentPageId == 4973) {
            requestText = "\r\nreqtype=196608\r\nreqctrl=2020\r\n2021=1";
        } else {
            requestText = "\r\nreqtype=196608\r\nreqctrl=2020\r\n2021=3";
        }
        super.onForeground();
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.white));
    }

    @Override
    public void onPageFinishInflate() {
        super.onPageFinishInflate();
        hideRefreshButton();
    }

    @Override
    public void refreshRequest() {
        TradeRequestParams p2 = new TradeRequestParams();
        // Before any onForeground the stored id is 0, which falls to the else branch and sends 3.
        if (currentPageId == 4973) {
            p2.putInt(typeCtrlId, 1);
        } else {
            p2.putInt(typeCtrlId, 3);
        }
        p2.putString(sourceCtrlId, sourceCode);
        MiddlewareProxy.request(3374, queryFunctionId, getInstanceId(), p2.toRequestText());
    }

    @Override
    public TitleStruct getTitleStruct() {
        return null;
    }
}
