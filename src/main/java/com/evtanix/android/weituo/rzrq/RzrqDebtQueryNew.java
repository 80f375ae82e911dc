/*
 * A query page built on WeiTuoQueryComponentBaseDate that fixes the frame id at 2604 and function
 * id "5113" after the base init, picks PAGE_ID from the menu item it was opened with, and adds
 * field 36647 with value "1" in appendExtraParams after the base parameters.
 */
package com.evtanix.android.weituo.rzrq;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.android.view.base.MenuListViewWeituo;
import com.evtanix.android.weituo.base.WeiTuoQueryComponentBaseDate;

import unnamed.BridgeMessage;
import unnamed.TradeRequestParams;

//新版融资融券查询DebtQuery
public class RzrqDebtQueryNew extends WeiTuoQueryComponentBaseDate {

    public RzrqDebtQueryNew(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init(Context context, AttributeSet attrs) {
        // Assigned after super.init so they replace any values the base init sets.
        super.init(context, attrs);
        FRAME_ID = 2604;
        functionId2 = "5113";
    }

    @Override
    public void parseRuntimeParam(BridgeMessage pmd) {
        // Only value type 5, cast to a menu item, is read: page 2666 sets PAGE_ID 1975 and 2667
        // sets 1978, while any other page leaves PAGE_ID unchanged.
        if (pmd != null && pmd.getValueType() == 5) {
            MenuListViewWeituo.MenuItemData cm = (MenuListViewWeituo.MenuItemData) pmd.getValue();
            int pageId = cm.pageId;
            if (pageId == 2666) {
                PAGE_ID = 1975;
            }
            else if (pageId == 2667) {
                PAGE_ID = 1978;
            }
        }
    }

    @Override
    public void appendExtraParams(TradeRequestParams params) {
        super.appendExtraParams(params);
        params.put(36647, "1");
    }

}
