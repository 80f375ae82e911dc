/*
 * Shows hint content either as a web page or as a table of rules, chosen by integer
 * function-config switches. When rzrq_hyzq_hint_load_url equals 10000, onFinishInflate hides the
 * text and the inherited list and loads the URL string resource into the browser. Otherwise the
 * inherited table logic fills the list, and the adapter shows columns 2001 and 2003 of each row.
 * initRequest points FRAME_ID and PAGE_ID at the rule query only when rzrq_hyzq_need_request_rules
 * equals 10000; otherwise the inherited values stay.
 */
package com.evtanix.android.weituo.rzrq;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.evtanix.android.component.Browser;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.base.MTabLinearLayout;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;

import unnamed.GridItemViewHolder;
import unnamed.FunctionConfig;
import unnamed.TablePageAdapter;

/**
 * 提示页面，按配置加载网页或展示规则列表
 */
public class RzrqHyzqHintPage extends MTabLinearLayout {

    private TextView contentView;

    public RzrqHyzqHintPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The id comes from a different R class than the other views in this page.
        contentView = (TextView) findViewById(com.evtanix.ums.R.id.content);
        Browser browser = (Browser) findViewById(R.id.browser);
        if (isHintUrlEnabled()) {
            contentView.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
            browser.setVisibility(View.VISIBLE);
            browser.setLoadThemeJs(true);
            browser.loadCustomerUrl(getResources().getString(R.string.rzrq_hyzq_hint_url));
        }
    }

    @Override
    public void onForeground() {
        super.onForeground();
        // The text colour is reapplied on each return to the foreground, so a theme change takes
        // effect.
        initTheme();
    }

    private boolean isHintUrlEnabled() {
        // rzrq_hyzq_hint_load_url 为10000时加载URL
        FunctionConfig functionManager = MiddlewareProxy.getFunctionManager();
        if (functionManager != null
                && functionManager
                .getIntOrDefault("rzrq_hyzq_hint_load_url", 0) == 10000) {
            return true;
        }
        return false;
    }

    private void initTheme() {
        contentView.setTextColor(ThemeManager.getColor(getContext(),
                R.color.new_black));
    }

    @Override
    public TablePageAdapter createTableAdapter(Context context) {
        return new TablePageAdapter(getContext(), R.layout.view_rzrq_hyzq_list_item) {

            @Override
            public void bindItem(GridItemViewHolder holder, TablePageAdapter.TableLine item,
                              int position) {
                // Values are read from the inherited model by position, not from item.
                holder.setText(R.id.rule_name, model.getValue(position, 2001));
                holder.setText(R.id.rule_value, model.getValue(position, 2003));
            }

        };
    }

    @Override
    public void handleTableDataReply(StuffTableStruct stuffTableStruct) {
        // Only delegates to the base class.
        super.handleTableDataReply(stuffTableStruct);
    }

    @Override
    public void initRequest() {
        // rzrq_hyzq_need_request_rules 为10000时请求接口
        FunctionConfig functionManager = MiddlewareProxy.getFunctionManager();
        if (functionManager
                .getIntOrDefault("rzrq_hyzq_need_request_rules", 0) == 10000) {
            // These inherited fields then select the rule request that the base class sends.
            FRAME_ID = 2618;
            PAGE_ID = 20047;
        }
    }
}
