/*
 * Single-line body cell. For a GridItemModel column it reads the SlideTableModel value and colour
 * at the current row and the column's first value index. The colour is converted through
 * HexinUtils.getTransformedColor. The first column is aligned to the start and the rest to the
 * end. The text size is a fixed 14dp dimension rather than a theme attribute.
 */
package com.evtanix.android.component.slidetable.impl.cell;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.lib.hxui.widget.HXUIAutoAdaptContentTextView;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.AttrUtil;
import unnamed.ColumnInfo;
import unnamed.GridItemModel;
import unnamed.IntBounds;
import unnamed.ItemCell;
import unnamed.SlideTableModel;

/**
 * Description 默认的表格单元格
 */

public class ItemCellDefault extends HXUIAutoAdaptContentTextView implements ItemCell {

    public ItemCellDefault(Context context) {
        super(context);
    }

    public ItemCellDefault(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ItemCellDefault(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setData(IntBounds data, ColumnInfo column, int currentRow, int currentColumn, boolean isFirst) {

        // "--" and the default color are shown unless the column is a GridItemModel with at least
        // one value index and the data is a SlideTableModel.
        String displayText = "--";
        int colorInt = ThemeManager.getColor(getContext(), R.color.hxui_common_color_text1);
        if (column instanceof GridItemModel) {
            GridItemModel gridItemModel = (GridItemModel) column;

            // Alignment and padding are applied for any GridItemModel column, even when data is
            // not a SlideTableModel.
            if (isFirst) {
                setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                setPadding(AttrUtil.getDimension(getContext(),
                        R.attr.slideTableCellPaddingEnd), 0, 0, 0);
            } else {
                setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
                setPadding(0, 0, AttrUtil.getDimension(getContext(),
                        R.attr.slideTableCellPaddingEnd), 0);
            }

            if (data instanceof SlideTableModel) {
                SlideTableModel tableModel = (SlideTableModel) data;
                int[] values = gridItemModel.getValues();
                if (values != null && values.length > 0) {
                    // Only values[0] is read. For example, values {5, 7} shows
                    // tableModel.getValue(currentRow, 5) and ignores index 7.
                    displayText = tableModel.getValue(currentRow, values[0]);
                    colorInt = HexinUtils.getTransformedColor(tableModel.getColor(currentRow, values[0]), getContext());
                }
            }
        }

        setText(displayText);
        //设置文字大小
        setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(com.evtanix.lib.hxui.R.dimen.hxui_dp_14));
        //设置文字颜色
        setTextColor(colorInt);
    }

    @Override
    public int getType() {
        // Returns 0, like HeadCellDefault, while ItemCellTwoLine returns 1.
        return 0;
    }
}
