package com.evtanix.android.weituo.rzrq;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.evtanix.android.view.base.MLinearLayout;
import com.evtanix.android.view.base.MenuListViewWeituo;
import com.evtanix.plat.android.R;

import unnamed.ConfirmDialog;
import unnamed.DialogFactory;
import unnamed.TradePageIds;
import unnamed.ThemeListener;
import unnamed.WeituoAccountManager;

/**
 * Margin trading first page: the credit menu list (ls_menu_list_view), whose items open their frames unless a
 * subclass takes the tap in onItemClick.
 */
public class RzrqFirstPage extends MLinearLayout implements MenuListViewWeituo.ItemClickInterceptor, ThemeListener {
    public MenuListViewWeituo menuListView;

    public RzrqFirstPage(Context context) {
        super(context, null);
    }

    public RzrqFirstPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initRequest() {
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        menuListView = (MenuListViewWeituo) findViewById(R.id.ls_menu_list_view);
        menuListView.setIMenuOnItemClick(this);
    }

    /** False lets the list open the item's frame. */
    @Override
    public boolean onItemClick(MenuListViewWeituo.MenuItemData itemData) {
        return false;
    }

    /** Brings the page back to its first state when the credit account changes. */
    public void resetPage() {
    }

    /** Asks to close the credit account; on yes it is logged out and the ordinary trade first page opens. */
    public void showLogoutDialog() {
        final ConfirmDialog dialog = DialogFactory.createTwoButtonDialog(getContext(), "系统信息", "确定退出信用账户？", "取消", "确定");
        dialog.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                WeituoAccountManager.getInstance().logoutWithCloseMode(TradePageIds.getFirstPageType(),
                        WeituoAccountManager.CLOSE_LAST_EL_MODE);
            }
        });
        dialog.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void notifyThemeChanged() {
        menuListView.initTheme();
    }

    @Override
    public void onRemove() {
        menuListView.onRemove();
        super.onRemove();
    }
}
