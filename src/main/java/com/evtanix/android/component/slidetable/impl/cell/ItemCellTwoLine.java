/*
 * Two-line body cell. The first two value indexes of a GridItemModel column fill a top and a
 * bottom text view with the SlideTableModel value and transformed colour for the current row. A
 * missing index shows "--" in the default colour. Exactly one index hides the bottom line and
 * centres the top line vertically. Zero, two or more indexes show both lines, with the top text at
 * the bottom of its view and the bottom text at the top of its view. The first column aligns to
 * the start and the others to the end.
 */
package com.evtanix.android.component.slidetable.impl.cell;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.lib.hxui.widget.basic.HXUILinearLayout;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.AttrUtil;
import unnamed.ColumnInfo;
import unnamed.GridItemModel;
import unnamed.IntBounds;
import unnamed.ItemCell;
import unnamed.SlideTableModel;

/**
 * Description 两行的表格单元格
 */

public class ItemCellTwoLine extends HXUILinearLayout implements ItemCell {

    private TextView topValueView;
    private TextView bottomValueView;

    public ItemCellTwoLine(Context context) {
        super(context);
    }

    public ItemCellTwoLine(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ItemCellTwoLine(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The inflated layout must contain tv_top_value and tv_bottom_value, since setData uses
        // both directly.
        topValueView = (TextView) findViewById(R.id.tv_top_value);
        bottomValueView = (TextView) findViewById(R.id.tv_bottom_value);
    }

    @Override
    public int getType() {
        // Returns 1, unlike the 0 returned by the single-line cells.
        return 1;
    }

    @Override
    public void setData(IntBounds data, ColumnInfo column, int currentRow, int currentColumn, boolean isFirst) {
        // Default colour for any line that has no value index.
        int colorInt = ThemeManager.getColor(getContext(), R.color.hxui_common_color_text1);
        // Nothing is updated unless the column is a GridItemModel and the data a SlideTableModel, so a
        // reused cell keeps its old content.
        if (column instanceof GridItemModel) {
            GridItemModel gridItemModel = (GridItemModel) column;
            if (data instanceof SlideTableModel) {
                SlideTableModel tableModel = (SlideTableModel) data;
                int[] values = gridItemModel.getValues();
                //第一行数据
                if (values != null && values.length > 0) {
                    // Example: values {3, 8} shows index 3 on top and index 8 below. Values {3}
                    // shows index 3 and puts "--" into the bottom view, which is then hidden.
                    topValueView.setText(tableModel.getValue(currentRow, values[0]));
                    topValueView.setTextColor(HexinUtils.getTransformedColor(tableModel.getColor(currentRow, values[0]), getContext()));
                } else {
                    topValueView.setText("--");
                    topValueView.setTextColor(colorInt);
                }
                //第二行数据
                if (values != null && values.length > 1) {
                    bottomValueView.setText(tableModel.getValue(currentRow, values[1]));
                    bottomValueView.setTextColor(HexinUtils.getTransformedColor(tableModel.getColor(currentRow, values[1]), getContext()));
                } else {
                    bottomValueView.setText("--");
                    bottomValueView.setTextColor(colorInt);
                }
                if (isFirst) {//表格第一列Gravity设置为Start
                    // Null or empty values also take this branch, so both lines show "--". Only a
                    // length of exactly 1 collapses the cell to one line.
                    if (values == null || values.length != 1) {
                        topValueView.setGravity(Gravity.START | Gravity.BOTTOM);
                        bottomValueView.setGravity(Gravity.START | Gravity.TOP);
                        // Visibility is reset because an earlier call with a single value index
                        // may have hidden the bottom view.
                        bottomValueView.setVisibility(View.VISIBLE);
                        bottomValueView.setPadding(AttrUtil.getDimension(getContext(),
                                R.attr.slideTableCellPaddingEnd), 0, 0, 0);
                    } else {
                        topValueView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                        // GONE removes the bottom view from layout instead of leaving an empty
                        // gap, so its padding is not updated on this path.
                        bottomValueView.setVisibility(GONE);
                    }
                    // Top padding is set on both paths, so it always matches the column side
                    // chosen above.
                    topValueView.setPadding(AttrUtil.getDimension(getContext(),
                            R.attr.slideTableCellPaddingEnd), 0, 0, 0);
                } else {//表格其他列Gravity设置为End
                    // Same rule as the first column, mirrored: end gravity and end-side padding.
                    if (values == null || values.length != 1) {
                        topValueView.setGravity(Gravity.END | Gravity.BOTTOM);
                        bottomValueView.setGravity(Gravity.END | Gravity.TOP);
                        bottomValueView.setVisibility(View.VISIBLE);
                        bottomValueView.setPadding(0, 0, AttrUtil.getDimension(getContext(),
                                R.attr.slideTableCellPaddingEnd), 0);
                    } else {
                        topValueView.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
                        bottomValueView.setVisibility(GONE);
                    }
                    topValueView.setPadding(0, 0, AttrUtil.getDimension(getContext(),
                            R.attr.slideTableCellPaddingEnd), 0);
                }
            }
        }
    }
}
