/*
 * Header cell for the slide table. It shows the first label of a GridItemModel column. The first
 * column is aligned to the start with start padding, and every other column to the end with end
 * padding. Header text size and colour then come from theme attributes. getType returns 0, the
 * same value as the default item cell.
 */
package com.evtanix.android.component.slidetable.impl.cell;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import com.evtanix.lib.hxui.widget.HXUIAutoAdaptContentTextView;
import com.evtanix.plat.android.R;

import unnamed.AttrUtil;
import unnamed.ColumnInfo;
import unnamed.GridItemModel;
import unnamed.StockDataView;

/**
 * Description 默认的表头单元格
 */

public class HeadCellDefault extends HXUIAutoAdaptContentTextView implements StockDataView {

    public HeadCellDefault(Context context) {
        super(context);
    }

    public HeadCellDefault(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeadCellDefault(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setData(ColumnInfo data, int row, boolean isFirst) {
        // A column that is not a GridItemModel, or has no labels, shows an empty string. In that
        // case gravity and padding are left unchanged.
        String displayText = "";
        if (data instanceof GridItemModel) {
            GridItemModel gridItemModel = (GridItemModel) data;
            String[] labels = gridItemModel.getLabels();
            if (labels != null && labels.length > 0) {
                displayText = labels[0];
            }
            if (isFirst) {
                setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                setPadding(AttrUtil.getDimension(getContext(),
                        R.attr.slideTableCellPaddingEnd), 0, 0, 0);
            } else {
                setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
                setPadding(0, 0, AttrUtil.getDimension(getContext(),
                        R.attr.slideTableCellPaddingEnd), 0);
            }
        }

        // Text, size and colour are set on every call, whatever type the column is.
        setText(displayText);
        //设置表头字体大小
        setTextSize(TypedValue.COMPLEX_UNIT_PX, AttrUtil.getDimension(getContext(), R.attr.slideTableHeadTextSize));
        //设置表头字体颜色
        setTextColor(AttrUtil.getColor(getContext(), R.attr.slideTableHeadTextColor));
    }

    @Override
    public int getType() {
        return 0;
    }
}
