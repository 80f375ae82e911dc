package com.evtanix.android.weituo.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.work.R;

import com.evtanix.android.component.hangqing.AutoAdaptContentTextView;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.util.HexinUtils;

import unnamed.CtrlStruct;
import unnamed.ResponseData;
import unnamed.TableAdapter;

/**
 * This job is to build a table view layout and inflate proper data.
 */
public class TableLayoutCtrlDataView extends TableLayout {
    /**
     * It defines the parameter used to build cell view.
     */
    public TableRow.LayoutParams cellParams;
    /**
     * It defines the parameter used to build row view.
     */
    public TableLayout.LayoutParams rowParams;
    /**
     * An adapter is used to define which key id will be used corresponding to which cell's position and what's the default view if not data is
     * received.
     */
    public TableAdapter adapter;

    /**
     * -1 means no decimal formatting is applied.
     */
    private int formatDecimals = -1;

    public TableLayoutCtrlDataView(Context context) {
        super(context);
        initLayout();
    }

    public TableLayoutCtrlDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    /**
     * Add one cell to the row.
     *
     * @param row     The row to receive the cell.
     * @param pointer The pointer indicate which cell is added.
     */
    private void addCell(TableRow row, int pointer) {
        int[] resIds = adapter.getKeyIds();
        String[] titles = adapter.getTitles();
        int showSize = (resIds != null) ? resIds.length : 0;
        if (adapter != null && adapter.getCellView(pointer) != null) {
            View cellView = adapter.getCellView(pointer);
            ((TextView) cellView.findViewById(R.id.title)).setText(titles[pointer]);
            cellView.findViewById(com.evtanix.plat.android.R.id.value).setTag(resIds[pointer]);
            row.addView(cellView, cellParams);
        } else {
            TextView keySample = (TextView) adapter.getKeyView();
            if (keySample == null) {
                keySample = new TextView(getContext());
                keySample.setTextColor(ThemeManager.getColor(getContext(), com.evtanix.plat.android.R.color.text_light_color));
                keySample.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        getContext().getResources().getDimensionPixelSize(com.evtanix.plat.android.R.dimen.font_smallest));
            }
            keySample.setText(titles[pointer]);
            row.addView(keySample, cellParams);
            AutoAdaptContentTextView valueSample = (AutoAdaptContentTextView) adapter.getValueView();
            if (valueSample == null) {
                valueSample = new AutoAdaptContentTextView(getContext());
                valueSample.setTextColor(ThemeManager.getColor(getContext(), com.evtanix.plat.android.R.color.text_dark_color));
                valueSample.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        getContext().getResources().getDimensionPixelSize(com.evtanix.plat.android.R.dimen.font_smallest));
            }
            valueSample.setTag(resIds[pointer]);
            // With two columns and an odd count of keys, the value of the last key spans the
            // remaining cells. Here 2*2-1 gives 3, so one key cell plus three value cells fill the
            // four cells of a row.
            if (adapter.getColumnCount() == 2 && showSize % adapter.getColumnCount() != 0 && pointer == showSize - 1) {
                TableRow.LayoutParams lastParams = new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                lastParams.span = adapter.getColumnCount() * 2 - 1;
                row.addView(valueSample, lastParams);
            } else {
                row.addView(valueSample, cellParams);
            }
        }
    }

    /**
     * Build the table layout.
     *
     * @param dataSource The data source used to judge how many cells is hidden.
     */
    private void buildRows(ResponseData dataSource) {
        if (adapter == null) {
            return;
        }
        int[] keys = adapter.getKeyIds();
        String[] titles = adapter.getTitles();
        if (keys == null || titles == null) {
            return;
        }
        if (keys.length != titles.length) {
            return;
        }
        int count = keys.length;
        int pointer = 0;
        while (pointer < count) {
            TableRow index = new TableRow(getContext());
            int loopCount = 0;
            while (loopCount < adapter.getColumnCount() && pointer < count) {
                if (!isColumnVisible(keys[pointer], dataSource)) {
                    pointer++;
                    continue;
                }
                addCell(index, pointer);
                pointer++;
                loopCount++;

            }
            if (loopCount > 0) {
                addView(index, rowParams);
            }
        }
    }

    /**
     * It is used to initialize the layout for row and cell.
     */
    private void initLayout() {
        setStretchAllColumns(true);
        // Width 1dp together with stretchAllColumns makes the columns share the row width evenly.
        cellParams = new TableRow.LayoutParams(HexinUtils.dip2px(getContext(), 1), LayoutParams.WRAP_CONTENT);
        rowParams = new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        rowParams.setMargins(0, 0, 0, HexinUtils.dip2px(getContext(), 4));
    }

    /**
     * Judge if the column with id keyId is visible.
     *
     * @param keyId      The id used to mark the cell.
     * @param dataSource The data source used to judge the visibility of the column.
     * @return true is visible.
     */
    private boolean isColumnVisible(int keyId, ResponseData dataSource) {
        if (adapter == null) {
            return true;
        }
        int[] filterColumns = adapter.getHiddenIfEmptyIds();
        for (int i = 0; i < filterColumns.length; i++) {
            if (keyId == filterColumns[i]) {
                if (dataSource == null) {
                    return false;
                }
                if (dataSource instanceof CtrlStruct) {
                    String lastValue = ((CtrlStruct) dataSource).getStringValue(keyId);
                    if (!TextUtils.isEmpty(lastValue)) {
                        lastValue = lastValue.trim();
                    } else {
                        lastValue = null;
                    }
                    return !TextUtils.isEmpty(lastValue);
                }
            }
        }
        return true;
    }

    /**
     * Judge if the decimal point formatting is used.
     *
     * @return true is used.
     */
    private boolean hasFormatDecimals() {
        return formatDecimals != -1;
    }

    /**
     * Rebuild the view according to current column visibility.
     *
     * @param dataSource The data source used to judge cell's visibility.
     */
    private void rebuildView(ResponseData dataSource) {
        removeAllViews();
        buildRows(dataSource);
        notifyDataReceived(dataSource);
    }

    /**
     * 根据key清空所有数据.
     */
    public void clearData() {
        if (adapter == null) {
            return;
        }
        int[] keys = adapter.getKeyIds();
        for (int i = 0; i < keys.length; i++) {
            TextView valueView = (TextView) findViewWithTag(keys[i]);
            if (valueView != null) {
                valueView.setText(null);
            }
        }
    }

    /**
     * 清空数据，默认实现是将内容设置为null
     *
     * @param keys 待清空key
     */
    public void clearData(int[] keys) {
        if (keys == null) {
            return;
        }
        for (int i = 0; i < keys.length; i++) {
            TextView valueView = (TextView) findViewWithTag(keys[i]);
            if (valueView != null) {
                valueView.setText(null);
            }
        }
    }

    /**
     * Inflate the data from the data source to the cells.
     *
     * @param dataSource Received data source.
     */
    public void notifyDataReceived(ResponseData dataSource) {
        if (adapter == null) {
            return;
        }
        int[] keys = adapter.getKeyIds();
        String[] titles = adapter.getTitles();
        if (keys == null || titles == null) {
            return;
        }
        if (keys.length != titles.length) {
            return;
        }
        if (dataSource instanceof CtrlStruct) {
            for (int i = 0; i < keys.length; i++) {
                TextView valueView = (TextView) findViewWithTag(keys[i]);
                String lastValue = ((CtrlStruct) dataSource).getStringValue(keys[i]);
                // the adapter may bind the value itself
                if (valueView == null || !adapter.onBindValue(valueView, i, lastValue)) {
                    if (valueView != null && lastValue != null) {
                        lastValue = lastValue.trim();
                        if (hasFormatDecimals()) {
                            lastValue = HexinUtils.formatStringWithDot(lastValue, formatDecimals);
                        }
                        valueView.setText(lastValue);
                    } else {
                        if (valueView == null && lastValue != null && !TextUtils.isEmpty(lastValue.trim())) {
                            rebuildView(dataSource);
                            return;
                        } else if (valueView != null && !isColumnVisible(keys[i], dataSource)) {
                            rebuildView(dataSource);
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * This method is used to associate an adapter to the view and finish the initial job of the view.
     *
     * @param adapter The adapter used to associate the view.
     */
    public void setAdapter(TableAdapter adapter) {
        this.adapter = adapter;
        if (this.adapter != null && this.adapter.getRowLayoutParams() != null) {
            rowParams = this.adapter.getRowLayoutParams();
        }
        buildRows(null);
    }

    /**
     * Set how many decimal numbers of fractional part will be used to format the value.
     *
     * @param decimals The value of decimal number.
     */
    public void setFormatDecimals(int decimals) {
        formatDecimals = decimals;
    }
}
