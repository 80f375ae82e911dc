/*
 * Shows a menu list and, once initRequest has looked it up and registered this view as its click
 * interceptor, turns taps on items that carry a frame id into a frame-navigation action sent
 * through MiddlewareProxy, returning false for the other items.
 */
package com.evtanix.android.weituo.gem;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.android.view.base.MLinearLayout;
import com.evtanix.android.view.base.MenuListViewWeituo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.ActionRequest2;
import unnamed.GotoFrameAction;
import unnamed.SubStateMessage;

/*
*  首页菜单，点击菜单项跳转到对应页面
* */
public class GemFirstPage extends MLinearLayout implements MenuListViewWeituo.ItemClickInterceptor {

    public MenuListViewWeituo menuListView;

    public GemFirstPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initRequest() {
        // initRequest must run before any click, since menuListView stays null until then and
        // setIMenuOnItemClick is what routes taps to onItemClick.
        menuListView = (MenuListViewWeituo) findViewById(R.id.first_page_menu);
        menuListView.setIMenuOnItemClick(this);
    }

    @Override
    public boolean onItemClick(MenuListViewWeituo.MenuItemData itemData) {
        // -1 marks an item with no target frame; returning false then reports the click as not
        // consumed.
        if (itemData.frameId != -1) {
            ActionRequest2 action = new GotoFrameAction(0, itemData.frameId);
            // The navigation carries a SubStateMessage built from fixed values along with the
            // target frame.
            action.setParam(new SubStateMessage(5, 3260));
            MiddlewareProxy.executorAction(action);
            return true;
        }
        return false;
    }
}
