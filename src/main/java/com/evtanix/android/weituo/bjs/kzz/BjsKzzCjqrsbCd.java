/*
 * Backs a withdrawal screen for one kind of convertible-bond declaration, built on WithDrawalsNew.
 * onForeground reads the current page id, which picks the value 1 or 3 for control 2021. That
 * value goes both into the base request text and into refreshRequest's query 22701, which also
 * sends the source "kzz_cjqr". A dialog click sends confirm request 22702, and going to the
 * background dismisses an open withdrawal dialog.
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
 * 北交所 可转债成交申报撤单
 */
public class BjsKzzCjqrsbCd extends WithDrawalsNew {

    /**
     * 查询功能号
     */
    private final int queryFunctionId = 22701;

    /**
     * 确认撤单功能号
     */
    private final int confirmFunctionId = 22702;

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
    private final String sourceCode = "kzz_cjqr";

    /**
     * 当前页面id
     */
    private int currentPageId;

    public BjsKzzCjqrsbCd(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Hands the confirm function id to the base class as its withdrawal page id and turns on
        // its custom mode.
        withdrawalPageId = confirmFunctionId;
        customMode = true;
    }

    @Override
    public void notifyDialogClick(int i) {
        // The clicked index is not read; every click sends the same confirm request with empty
        // text.
        MiddlewareProxy.request(3374, confirmFunctionId, getInstanceId(), "");
    }

    @Override
    public void onBackground() {
        super.onBackground();
        if (withdrawalDialog != null && withdrawalDialog.isShowing()) {
            withdrawalDialog.dismiss();
            withdrawalDialog = null;
        }
    }

    @Override
    public void onForeground() {
        currentPageId = MiddlewareProxy.getCurrentPageId();
        // Page 4969 maps to 1 and any other page to 3; the text is chosen before
        // super.onForeground() runs.
        if (currentPageId == 4969) {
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
        // Reads the page id saved by the last onForeground; before the first one it is 0, so type
        // 3 is sent.
        if (currentPageId == 4969) {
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
