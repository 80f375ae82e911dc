/*
 * An account settings list built on SystemConfigNew whose rows come from a string array chosen by
 * login state. onPageFinishInflate registers for user info changes, picks the array with
 * resolveAccountValues and only then builds the RecyclerView adapter from it, so the array must be
 * resolved before initRecyclerView runs. A name change reruns the choice and, when a rebuild is
 * asked for, swaps the adapter items on the UI thread and shows a result notice if a progress
 * dialog is up. onRemove unregisters the listener before handing off to the superclass.
 */
package com.evtanix.android.component.v14;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.android.component.adapter.SystemConfigRecyclerViewAdapter;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.RecyclerViewDivider;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.UserInfoChangeListener;
import unnamed.ConfigItem;
import unnamed.UiThreadHelper;
import unnamed.UserInfo;

public class SystemAccountConfig extends SystemConfigNew implements UserInfoChangeListener {
    /**
     * Current row values, replaced by each resolveAccountValues call and read by initRecyclerView
     * and onNameChanged.
     */
    public String[] configValues;

    private RecyclerView recyclerView2;
    private SystemConfigRecyclerViewAdapter adapter2;

    public SystemAccountConfig(Context context) {
        super(context);
    }

    public SystemAccountConfig(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SystemAccountConfig(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public String getUserLicense() {
        return "SystemAccountConfig";
    }

    @Override
    public boolean isMultiable() {
        return false;
    }

    @Override
    public void onNameChanged(String oldName, String newName) {
        if (resolveAccountValues(oldName)) {
            // Items are swapped and the adapter is told of the change on the UI thread.
            final String[] values = configValues;
            // The lambda uses the local copy, so it shows the array chosen at this call even if
            // configValues is reassigned before the UI thread runs it.
            UiThreadHelper.runOnUiThread(() -> {
                adapter2.setItems(buildItems(values));
                refreshAfterResult();
            });
        }
    }

    @Override
    public void onSidChanged(String oldName, String newName) {

    }

    // Picks the config values for the current account state; true when the list must be rebuilt
    private boolean resolveAccountValues(String oldName) {
        // With no user info the logged-out array is used and a rebuild is always asked for. A
        // non-guest gets the full array and asks for a rebuild only when
        // HexinUtils.isDigital(oldName) is false; a guest gets the logged-out array and asks only
        // when it is true. For example, an old name that passes isDigital returns true for a guest
        // and false for a non-guest.
        UserInfo userInfo = MiddlewareProxy.getUserInfo();
        if (userInfo == null) {
            configValues = getResources().getStringArray(
                    R.array.account_config_values_unlogin);
            return true;
        }
        boolean isGuest = userInfo.isGuest();
        //如果返回true 该用户是游客
        if (!isGuest) {
            configValues = getResources().getStringArray(
                    R.array.account_config_values);
            if (!HexinUtils.isDigital(oldName))
                return true;
        } else {
            configValues = getResources().getStringArray(
                    R.array.account_config_values_unlogin);
            if (HexinUtils.isDigital(oldName))
                return true;
        }
        return false;
    }

    private void refreshAfterResult() {
        adapter2.notifyDataSetChanged();
        // The notice appears only while the inherited progress dialog is visible; pendingAction 26
        // selects account_loginout_success_tip and any other value the cancel tip, and
        // resetPendingState then clears the pending state.
        if (progressDialog != null && progressDialog.isShowing()) {
            String str;
            if (pendingAction == 26) {
                str = getResources().getString(
                        R.string.account_loginout_success_tip);
            } else {
                str = getResources().getString(
                        R.string.account_cancel_success_tip);
            }
            showNoticeAsync(str);
            resetPendingState();
        }
    }

    private void applyTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.login_background_color));
        recyclerView2
                .setBackgroundColor(ThemeManager.getColor(getContext(), R.color.new_while));
    }

    public void initRecyclerView() {
        recyclerView2 = (RecyclerView) findViewById(R.id.system_config_list);
        recyclerView2.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter2 = new SystemConfigRecyclerViewAdapter(buildItems(configValues), getContext());
        // This page is registered as both item click and change listener, so row events come back
        // to it.
        adapter2.setItemClickListener(this);
        adapter2.setChangedListener(this);
        recyclerView2.setAdapter(adapter2);
        recyclerView2.addItemDecoration(new RecyclerViewDivider(getContext()));
    }

    @Override
    public void onForeground() {
        if (getResources().getBoolean(R.bool.system_item_show_phone)) {
            //更新手机号
            int index = adapter2.findPosition(8);
            if (index >= 0) {
                ConfigItem item = adapter2.getItem(index);
                if (MiddlewareProxy.isUserInfoTemp()) {
                    item.setStockCode("");
                } else {
                    item.setStockCode(HexinUtils.mixPhone(MiddlewareProxy.getUserId()));
                }
                adapter2.notifyItemChanged(index);
            }
        }
        MiddlewareProxy.addSelfStockChangeListener(this);
    }

    @Override
    public void onPageFinishInflate() {
        UserInfo userInfo = MiddlewareProxy.getUserInfo();
        if (userInfo != null) {
            userInfo.addChangeListener(this);
        }
        // The return value is ignored here because initRecyclerView builds the list from
        // configValues right after.
        resolveAccountValues("");
        initRecyclerView();
        applyTheme();

    }

    @Override
    public void onRemove() {
        UserInfo userInfo2 = MiddlewareProxy.getUserInfo();
        if (userInfo2 != null) {
            userInfo2.removeChangeListener(this);
        }
        super.onRemove();
    }
}
