/*
 * Lays out a list of analysis items as a grid of name cells, four per row, and turns a tap on a
 * cell into a switch to frame 2210 for that item. setData keeps the view's first child, removes
 * any rows added earlier, and calls populateRows. populateRows binds the first four items into the
 * existing first-row view and inflates one more row for each further four items. bindRow fills a
 * row's cells and hides the unused ones, and bindItemClick attaches the listener. The listener
 * uses the position passed to setData to build the statistics page name.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.EventMessage;
import unnamed.SubStateMessage;
import unnamed.TableRow2;
import unnamed.StockItem;
import unnamed.StockItemExtra;
import unnamed.StatisticsUtil;
import unnamed.ActionRequest2;
import unnamed.GotoFrameAction;

public class ZtBkItemView extends LinearLayout {

    private ArrayList<ZTAnalysisPage.AnalysisItem> items;

    private int position;

    private TextView[] rowTextViews;// 行内的显示TextView
    public static final int COUNT_ONE_ROW = 4;//一行显示4个

    public ZtBkItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ZtBkItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZtBkItemView(Context context) {
        super(context);
    }

    public void setData(ArrayList<ZTAnalysisPage.AnalysisItem> lists, int pos) {
        items = lists;
        position = pos;
        // Only child 0 survives, since populateRows rebinds the first row in place and adds every
        // later row anew.
        int childCount = getChildCount();
        if (childCount > 1) {
            // 从后往前移除，避免索引随移除而偏移
            for (int i = childCount - 1; i >= 1; i--) {
                removeView(getChildAt(i));
            }
        }
        populateRows();
    }

    private void populateRows() {
        if (items == null || items.size() == 0) {
            return;
        }
        final int itemSize = items.size();// 条目数量
        // Rows are rounded up: 10 items give 10 / 4 = 2 full rows plus a remainder of 2, so 3
        // rows.
        int rowCount = itemSize / COUNT_ONE_ROW;
        if ((itemSize - COUNT_ONE_ROW * rowCount) > 0) {
            rowCount++;
        }
        int beginPosition = 0;
        // The first row takes items 0-3, or all of them when there are four or fewer.
        int lastPosition = itemSize > COUNT_ONE_ROW ? 3 : itemSize - 1;
        View firstRowView = findViewById(R.id.zt_analysis_bk_first_row);
        bindRow(firstRowView, items.subList(beginPosition, (lastPosition + 1)));

        //除了第一行还超过一行
        if (rowCount == 1) {
            return;
        }
        for (int i = 1; i < rowCount; i++) {
            beginPosition = i * COUNT_ONE_ROW;
            lastPosition = beginPosition + COUNT_ONE_ROW - 1;
            // The last row is clamped to the final item: with 10 items, row 2 would span 8-11 and
            // is cut to 8-9, giving subList(8, 10).
            lastPosition = lastPosition + 1 > itemSize ? itemSize - 1 : lastPosition;
            View rowView = LayoutInflater.from(getContext()).inflate(R.layout.zt_analysis_bk_row_layout, null, false);
            bindRow(rowView, items.subList(beginPosition, (lastPosition + 1)));
            addView(rowView);
        }
    }

    private void bindRow(View rowView, List<ZTAnalysisPage.AnalysisItem> list) {
        // Expects at most COUNT_ONE_ROW items, because the row has exactly four cells.
        if (rowView == null || list == null || list.size() == 0) {
            return;
        }
        int textColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        // The array is replaced on every call, so after binding it refers only to the last row
        // bound.
        rowTextViews = new TextView[4];
        rowTextViews[0] = (TextView) rowView.findViewById(R.id.zt_analysis_bk_tv1);
        rowTextViews[1] = (TextView) rowView.findViewById(R.id.zt_analysis_bk_tv2);
        rowTextViews[2] = (TextView) rowView.findViewById(R.id.zt_analysis_bk_tv3);
        rowTextViews[3] = (TextView) rowView.findViewById(R.id.zt_analysis_bk_tv4);
        int size = list.size();
        for (int i = 0; i < size; i++) {
            rowTextViews[i].setText(list.get(i).name);
            rowTextViews[i].setVisibility(View.VISIBLE);
            rowTextViews[i].setTextColor(textColor);
            bindItemClick(list.get(i), rowTextViews[i]);
        }
        // Unused cells are made INVISIBLE rather than GONE, so they keep their space in the row.
        if (size < COUNT_ONE_ROW) {
            for (int i = size; i < COUNT_ONE_ROW; i++) {
                rowTextViews[i].setVisibility(View.INVISIBLE);
            }
        }
    }

    private void bindItemClick(final ZTAnalysisPage.AnalysisItem item, final TextView textView) {
        // Items without a code or name get no click listener, and any listener left from an
        // earlier item is cleared.
        if (item == null || textView == null || item.code == null || "".equals(item.code.trim()) || item.name == null || "".equals(item.name.trim())) {
            if (textView != null) {
                textView.setOnClickListener(null);
            }
            return;
        }
        textView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The item is checked again at tap time, and a cell whose text is empty does
                // nothing.
                if (item == null || item.code == null || "".equals(item.code.trim()) || item.name == null || "".equals(item.name.trim())) {
                    return;
                }
                String clickedText = textView.getText().toString();
                if (clickedText == null || "".equals(clickedText)) {
                    return;
                }
                // The tap is logged under a page name built from the 1-based position. After that,
                // a goto-frame action carrying the item's name and code is handed to
                // MiddlewareProxy.
                EventMessage msg = new EventMessage();
                String zixuanID = String.valueOf(2210);
                String m_pageName = String.format("%d.bankuai", position + 1);//例如 1.bankuai
                msg.setFrameId(zixuanID);
                msg.setTitle(null);
                msg.setStockCode(item.code);
                msg.setMarketId(null);
                StatisticsUtil.recordClickEvent(1, m_pageName, msg, true);
                StockItem stockItem = new StockItemExtra(item.name, item.code, null);
                ActionRequest2 actionRequest = new GotoFrameAction(1, 2210);
                TableRow2 subMessage = new SubStateMessage(1, stockItem);
                subMessage.resetFields();
                actionRequest.setParam(subMessage);
                MiddlewareProxy.executorAction(actionRequest);
            }
        });

    }

    /**
     * Static accessor for the position last given to setData.
     */
    public static int getPosition(ZtBkItemView itemView) {
        return itemView.position;
    }
}
