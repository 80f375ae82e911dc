/*
 * Shows a grid of icon-and-label buttons and turns each tap into a navigation action chosen by the
 * tapped item's code. init picks the column count and item layout from two function-manager flags.
 * It binds each BarItem's text, themed colour and icon through an ItemAdapter, then installs the
 * click listener. The listener reads the BarItem back from the adapter by position, so clicks
 * resolve against the list given to init.
 */
package com.evtanix.android.weituo.otc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.base.MenuListViewWeituo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.util.List;

import unnamed.ActionUtils;
import unnamed.GridItemViewHolder;
import unnamed.ItemAdapter;
import unnamed.SubStateMessage;

public class GoPageBar extends GridView {

    public GoPageBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Uses the item count as the column count, so all items sit in one row; the list must not be
     * null here because size() is read before the null check below.
     */
    public void init(Context context, List<BarItem> items) {
        init(context, items, items.size());
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

    }

    /**
     * A null or empty list returns without setting columns, adapter or listener, leaving the grid
     * as it was.
     */
    public void init(Context context, List<BarItem> items, int columnNum) {
        if (items != null && items.size() > 0) {
            // When this flag equals 10000 the grid gets five columns and columnNum is ignored.
            if (MiddlewareProxy.getFunctionManager().getInt("otc_for_kcbp", 0) == 10000) {
                setNumColumns(5);
            } else {
                setNumColumns(columnNum);
            }
            int layoutId = MiddlewareProxy.getFunctionManager().getInt("wt_otc_is_hx", 0) == 10000 ? R.layout.view_otc_bar_hx :
                    R.layout.view_otc_bar;
            setGravity(Gravity.CENTER);
            ItemAdapter<BarItem> itemAdapter = new ItemAdapter<BarItem>(context, layoutId, items) {
                @Override
                public void bindItem(GridItemViewHolder holder, BarItem item, int position) {
                    holder.setText(android.R.id.text1, item.text);
                    holder.setTextColor(android.R.id.text1, ThemeManager.getColor(mContext, R.color.text_dark_color));
                    holder.setImageResource(android.R.id.icon, item.iconRes);
                }
            };
            setAdapter(itemAdapter);
            setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    BarItem item = (BarItem) adapterView.getAdapter().getItem(position);
                    int code = item.code;
                    // Four codes are sent to a different dispatch target with a sub-state message,
                    // for example 3663 dispatches 2640 carrying 3663. 3969 and 3970 dispatch their
                    // own code wrapped in a menu item. Any other code, including the -1 of an
                    // unset BarItem, goes straight to gotoFrame.
                    switch (code) {
                        case 3964:
                            ActionUtils.dispatch(3645,
                                    new SubStateMessage(5, 3645));
                            break;
                        case 3969:
                        case 3970:
                            ActionUtils.dispatch(item.code,
                                    new SubStateMessage(5,
                                            new MenuListViewWeituo.MenuItemData(null, item.code, 0)));
                            break;
                        case 3663:
                            ActionUtils.dispatch(2640,
                                    new SubStateMessage(5, 3663));
                            break;
                        case 3662:
                            ActionUtils.dispatch(2635,
                                    new SubStateMessage(5, 3662));
                            break;
                        default:
                            ActionUtils.gotoFrame(code);
                            break;
                    }
                }
            });
        }
    }

    /**
     * Its defaults are used as they stand when a caller leaves a field unset.
     */
    public static class BarItem {
        public String text = "";
        public int code = -1;
        public int iconRes = -1;
    }
}
