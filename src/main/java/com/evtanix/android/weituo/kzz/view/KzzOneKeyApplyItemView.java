/*
 * Gives AbstractOneKeyItemView the texts it fills for one bond's row; everything else comes from
 * the base view.
 */
package com.evtanix.android.weituo.kzz.view;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.android.weituo.kzz.base.AbstractOneKeyItemView;

/**
 * 可转债一键申购的一行：名称、代码、申购价格，申购数量（张）。
 */
public class KzzOneKeyApplyItemView extends AbstractOneKeyItemView<KzzOneKeyApplyLayout.Bond> {
    /**
     * Eight templates; the %d entries need integer arguments, the %s entries strings, and entry 3
     * is empty.
     */
    private static final String[] MESSAGE_TEMPLATES = {
            "已超过您的最大申购额度%d",
            "已超过该债券的申购上限%d",
            "新债申购数量必须是%s整数倍",
            "",
            "价格 %s",
            "已申购%s张",
            "最大可申购%s张",
            "最大可申购%s张"};

    public KzzOneKeyApplyItemView(Context context) {
        super(context);
    }

    public KzzOneKeyApplyItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public String[] getMessageTemplates() {
        return MESSAGE_TEMPLATES;
    }
}
