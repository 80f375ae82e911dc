/*
 * Renders one row of a two-part table: a fixed header area (headerLayout) on the left and a
 * horizontally scrollable content area (contentLayout) beside it. The many setValues overloads
 * fill the row in one of two ways. Some build or reuse one TextView cell per column through the
 * setValue overloads. Others draw all columns through two HangQingTableItem instances, fixItem for
 * the fixed part and scrollItem for the scrolling part. Column widths are derived as integer
 * multiples of a base width, taken from ratios against element 0 of a width array, and are stored
 * in columnWidths. availableToScroll, totalToScroll and getScrollItemWidth read columnWidths to
 * size the drag range. onFinishInflate must run before any setter, because it looks up both
 * layouts and creates the inflater and both table items.
 */
package com.evtanix.android.component;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.hangqing.AutoAdaptContentTextView;
import com.evtanix.android.component.hangqing.HangQingTableItem;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.rzrq.RzrqDebtQueryPage;
import com.evtanix.android.weituo.rzrq.RzrqTransaction;
import com.evtanix.android.weituo.rzrq.RzrqWeituoRecord;
import com.evtanix.android.weituo.rzrq.zdhyyxhk.RzrqZdhyyxhkList;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.AbstractUIManager;
import unnamed.StockItem;
import unnamed.TableModel;

/**
 * ColumnDragableListView Items are all instances of this class.
 */
public class DragableListViewItem extends LinearLayout implements ColumnDragableListView.c {
    /**
     * Container for the fixed (non-scrolling) cells; looked up from R.id.item_header in
     * onFinishInflate and null before that.
     */
    public LinearLayout headerLayout;
    /**
     * Scrollable container returned by getScrollableView; its current width and scrollX feed the
     * scroll-range calculations.
     */
    public LinearLayout contentLayout;
    /**
     * Used by the setValue overloads to inflate new cell layouts; assigned in onFinishInflate.
     */
    public LayoutInflater inflater;
    /**
     * number of the columns
     */
    public int columnCount = 0;
    /**
     * number of the fix columns
     */
    public int fixCount = 1;
    /**
     * default value of a columns width, you can set the value in the xml or from
     * the property of this class.
     */
    public int defaultColumnWidth = 125;
    /**
     * default width of a fix column, you can set the value in the xml or
     * from the property of this class.
     */
    public int defaultFixColumnWidth = 125;
    /**
     * height of the list view item, you can set the value in the xml or from the
     * property of this class.
     */
    public int itemHeight = 80;
    /**
     * default value of textColor
     */
    public int textColor = 0xFFFFFFFF;
    /**
     * font type
     */
    public int fontType = 1;

    /**
     * screen Width
     */
    public int screenWidth = -1;

    /**
     * 事实行宽
     */
    public int[] columnWidths;

    /**
     * Row index set through setPosition; the one-line setters compare it against static selected
     * positions to choose header font type 3 (selected) or 4.
     */
    private int position;

    /**
     * Single item that draws every scroll column in the one-line and two-line modes; the same
     * instance is re-added to contentLayout after each removeAllViews.
     */
    private HangQingTableItem scrollItem;

    /**
     * Draws the fixed column in the one-line and two-line modes; getStockInfo and setMarketId
     * delegate to it.
     */
    private HangQingTableItem fixItem;


    /**
     * constructor
     */
    public DragableListViewItem(Context context) {
        // This constructor reads no style attributes, so the fields keep their initializer
        // defaults (height 80, widths 125, one fixed column).
        super(context);
    }

    /**
     * constructor
     */
    public DragableListViewItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attribute values are read here, before inflation finishes, so itemHeight and the default
        // widths are already set when onFinishInflate and the setters build layout params.
        readStyleAttributes(attrs);
    }

    /**
     * The item width is the number of scroll columns times the per-column width; for example
     * columnCount 5, fixCount 1 and columnWidth 100 give 400 px. hideIndexs is not passed on.
     */
    private void addTwoLineScrollItem(HashMap<Integer, String> textMap, HashMap<Integer, Integer> colorMap, int[] leftCounts, int[] rightCounts, int columnWidth, ArrayList<Integer> hideIndexs) {
        LinearLayout.LayoutParams lparam = new LinearLayout.LayoutParams((columnCount - fixCount) * columnWidth, itemHeight);
        scrollItem.setLayoutParams(lparam);
        // The trailing 2 is the value every scroll-side setData call passes; the header-side calls
        // pass 1 in that position.
        scrollItem.setData(textMap, colorMap, leftCounts, rightCounts,
                columnWidth, 2);
        // scrollItem is one reused instance, so callers clear contentLayout first; adding a view
        // that still has a parent throws IllegalStateException in Android.
        contentLayout.addView(scrollItem);
    }

    /**
     * columnCount has already been reduced by the hidden-column count in the callers, so hidden
     * columns take no width here.
     */
    private void addOneLineScrollItem(String[] texts, int[] colorIds, int columnWidth, ArrayList<Integer> hideIndexs) {
        LinearLayout.LayoutParams lparam = new LinearLayout.LayoutParams((columnCount - fixCount) * columnWidth, itemHeight);
        scrollItem.setLayoutParams(lparam);

        scrollItem.setData(texts, colorIds, columnWidth, 2, hideIndexs);
        // The description joins every text, including fixed and hidden columns, each followed by
        // "#".
        String cdStr = buildContentDescription(texts);
        scrollItem.setContentDescription(cdStr);
        contentLayout.addView(scrollItem);
    }

    /**
     * Builds columnWidths for every text and sizes scrollItem from the resulting total.
     * columnWidth2, when given, holds relative widths, and each column's width is an integer
     * multiple of columnWidth.
     */
    private void addScrollItemWithWidths(String[] texts, int[] colorIds, int columnWidth, ArrayList<Integer> hideIndexs, int[] columnWidth2) {
        //原始的总宽度
        int clw = (columnCount - fixCount) * columnWidth;
        // Without a ratio array every visible column gets columnWidth and hidden ones get 0. The
        // item width stays the uniform estimate from above rather than the array sum.
        if (texts != null && columnWidth2 == null) {
            columnWidths = new int[texts.length];
            for (int i = 0; i < texts.length; i++) {
                if (hideIndexs != null && hideIndexs.contains(i)) {
                    columnWidths[i] = 0;
                } else {
                    columnWidths[i] = columnWidth;
                }
            }
        }

        // With a ratio array the item width is recomputed as the sum over all texts, including
        // indices below fixCount. For example ratios {60,60,130} with columnWidth 100 give widths
        // 100, 100, 200 and a total of 400.
        if (texts != null && columnWidth2 != null) {
            columnWidths = new int[texts.length];

            //实际的总宽度
            clw = 0;

            for (int i = 0; i < texts.length; i++) {
                int w = columnWidth;
                // Integer division truncates, so 130/60 gives 2. Any column not wider than column
                // 0 keeps the base width.
                if (columnWidth2[i] > columnWidth2[0]) {
                    int e = columnWidth2[i] / columnWidth2[0];
                    w = e * columnWidth;
                }

                // A hidden column records 0 and adds nothing to the total.
                if (hideIndexs != null && hideIndexs.contains(i)) {
                    columnWidths[i] = 0;
                    w = 0;
                } else {
                    columnWidths[i] = w;
                }
                clw += w;
            }
        }

        LinearLayout.LayoutParams lparam = new LinearLayout.LayoutParams(clw, itemHeight);

        scrollItem.setLayoutParams(lparam);

        // Passing the array rather than a single width lets scrollItem lay out unequal columns.
        // The same array later drives getScrollItemWidth and the scroll-range methods.
        scrollItem.setData(texts, colorIds, columnWidths, 2, hideIndexs);
        String cdStr = buildContentDescription(texts);
        scrollItem.setContentDescription(cdStr);
        contentLayout.addView(scrollItem);
    }

    /**
     * Sizes fixItem to the fixed-column width and the current itemHeight before handing it the
     * two-line data.
     */
    private void addTwoLineHeaderItem(HashMap<Integer, String> textMap, HashMap<Integer, Integer> colorMap, int[] leftCounts, int[] rightCounts, String weight, int fixColumnWidth, int dividerColor, int fontType) {
        LinearLayout.LayoutParams lparam = new LinearLayout.LayoutParams(fixColumnWidth, itemHeight);
        fixItem.setLayoutParams(lparam);
        fixItem.setData(textMap, colorMap, leftCounts, rightCounts, fixColumnWidth, 1, weight, dividerColor, fontType);
        headerLayout.addView(fixItem);
    }

    /**
     * Sizes fixItem for one line of text. The weight, divider colour, font type and cdFlag are
     * passed straight to setData.
     */
    private void addOneLineHeaderItem(String[] texts, int[] colorIds,
                                      String weight, int fixColumnWidth, int dividerColor, int fontType, String cdFlag) {
        LinearLayout.LayoutParams lparam = new LinearLayout.LayoutParams(fixColumnWidth, itemHeight);
        fixItem.setLayoutParams(lparam);
        fixItem.setData(texts, colorIds, fixColumnWidth, 1, weight, dividerColor, fontType, cdFlag);
        // Gives the fixed cell a description of its first text plus "#" plus weight, e.g. "A#B"
        // for text "A" and weight "B". An empty array leaves the description unset.
        if (texts != null && texts.length > 0) {
            fixItem.setContentDescription(texts[0] + "#" + weight);
        }
        headerLayout.addView(fixItem);
    }


    @Override
    public int availableToScroll() {
        int scrollWidth = 0;
        if (contentLayout != null) {
            if (columnWidths != null) {
                int clw = 0;
                for (int i = fixCount; i < columnWidths.length; i++) {
                    clw += columnWidths[i];
                }
                if (contentLayout != null) {
                    clw = clw - contentLayout.getWidth()
                            - contentLayout.getScrollX();
                }
                scrollWidth = clw;
            } else {
                // Without per-column widths, the table's shared column width is used, not this
                // row's defaultColumnWidth.
                int clw = (columnCount - fixCount) * ColumnDragableTable.getColumnWidth();
                if (contentLayout != null) {
                    clw = clw - contentLayout.getScrollX()
                            - contentLayout.getWidth();
                }
                scrollWidth = clw;
            }
        }
        return scrollWidth;
    }

    @Override
    public int getColumnCount() {
        return (columnCount);
    }


    @Override
    public int getColumnWidth() {
        return ColumnDragableTable.getColumnWidth();
    }


    @Override
    public int[] getColumnWidths() {
        return columnWidths;
    }


    @Override
    public int getFixCount() {
        return (fixCount);
    }


    public int getListViewItemHeight() {
        return itemHeight;
    }


    @Override
    public int getScrollColumnCount() {
        if (columnWidths != null) {
            return columnWidths.length - fixCount;
        }
        return columnCount - fixCount;
    }


    @Override
    public int getScrollItemWidth() {
        int scrollWidth = 0;

        if (columnWidths != null) {
            int clw = 0;
            // The sum starts at fixCount and covers every scroll column. The result is clamped
            // to 0 below.
            for (int i = fixCount; i < columnWidths.length; i++) {
                clw += columnWidths[i];
            }
            scrollWidth = clw;
        } else {
            int clw = (columnCount - fixCount) * defaultColumnWidth;
            scrollWidth = clw;
        }

        // The clamp matters in the fallback, e.g. columnCount 0 with fixCount 1 gives -125, which
        // becomes 0.
        if (scrollWidth < 0) {
            scrollWidth = 0;
        }
        return (scrollWidth);
    }

    /**
     * Returns null before onFinishInflate has created fixItem.
     */
    public StockItem getStockInfo() {
        if (fixItem == null) {
            return null;
        }
        return fixItem.getStockInfo();
    }

    @Override
    public boolean isCanScrollAble() {
        boolean canScrollAble = true;
        final AbstractUIManager manager = MiddlewareProxy.getUiManager();
        if (manager != null) {
            Activity tmpAc = manager.getActivity();
            if (tmpAc != null && tmpAc instanceof Hexin) {
                int totalWidth = totalToScroll();
                if (totalWidth <= 0
                        || totalWidth < ColumnDragableTable.getColumnWidth()) {
                    canScrollAble = false;
                }
            }
        }
        return canScrollAble;
    }

    /**
     * shrinks the paint's text size until the first line of the text is narrower than the width
     */
    public void fitTextSize(String str, float width, Paint paint) {
        if (str == null || "".equals(str) || width <= 0) {
            return;
        }
        // A string starting with a newline is measured whole; otherwise only its first line is
        // measured, e.g. "12.3\n45" measures "12.3".
        if (str.charAt(0) != '\n') {
            if (str.contains("\n")) {
                String[] temp = str.split("\n");
                str = temp[0];
            }
        }
        float size = paint.getTextSize();
        float newsize = size;
        // Shrinks by 0.2 per step until the measured width falls below the limit. The paint is the
        // TextView's own, so the reduced size stays on the view after this returns.
        while (true) {
            float realWidth = paint.measureText(str);
            if (realWidth >= width) {
                newsize -= 0.2F;
                paint.setTextSize(newsize);
                continue;
            } else {
                break;
            }
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        headerLayout = (LinearLayout) findViewById(R.id.item_header);
        contentLayout = (LinearLayout) findViewById(R.id.item_content);
        inflater = LayoutInflater.from(getContext());
        scrollItem = new HangQingTableItem(getContext());
        fixItem = new HangQingTableItem(getContext());
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        screenWidth = wm.getDefaultDisplay().getWidth();
    }

    /**
     * set the columns count of the list view item
     */
    public void setColumnCount(int count) {
        // Only stores the count; no views are added or removed.
        columnCount = count;
    }

    /**
     * Applies only to scrollItem; the fixed item's alignment is not touched.
     */
    public void setContentAlign(int column, byte dresPattern) {
        scrollItem.setColumnAlignPattern(column, dresPattern);
    }


    /**
     * Acts only when this view's id is R.id.dragablelistviewitem. Hiding uses GONE, so the divider
     * then takes no space.
     */
    public void setCustomDivider(int color, boolean bShow) {
        if (getId() == R.id.dragablelistviewitem) {
            View divider = findViewById(R.id.item_resource_list_divider);
            if (divider != null) {
                if (bShow) {
                    divider.setVisibility(View.VISIBLE);
                    divider.setBackgroundColor(color);
                } else {
                    divider.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Stores the font type and forwards it to both table items.
     */
    public void setFontType(int fontType) {
        this.fontType = fontType;
        scrollItem.setFontType(fontType);
        fixItem.setFontType(this.fontType);
    }

    /**
     * set the listviewitem height, 动态设置行高
     */
    public void setListItemHeight(int height) {
        // Non-positive heights are ignored. The casts require the row's params to be AbsListView
        // params and the two containers' params to be RelativeLayout params, all already set.
        if (height > 0) {
            itemHeight = height;
            AbsListView.LayoutParams parms = (AbsListView.LayoutParams) getLayoutParams();
            parms.height = height;
            setLayoutParams(parms);

            RelativeLayout.LayoutParams headerLPs = (RelativeLayout.LayoutParams) headerLayout.getLayoutParams();
            headerLPs.height = height;
            headerLayout.setLayoutParams(headerLPs);

            RelativeLayout.LayoutParams contentLPs = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
            contentLPs.height = height;
            contentLayout.setLayoutParams(contentLPs);
        }
    }


    /**
     * set the listviewitem height
     */
    public void setListViewItemHeight(int height) {
        // Only stores the height, which is used by layout params built after this call; views
        // already laid out keep their height.
        itemHeight = height;
    }


    public void setMarketId(String marketId) {
        if (fixItem != null) {
            fixItem.setMarketId(marketId);
        }
    }

    /**
     * Must be called before setValuesWithOneLine for the selected-row font choice to compare
     * against this row.
     */
    public void setPosition(int p) {
        this.position = p;
    }

    public void setTableItemDrawOption(int index, byte resPattern) {
        // Index 1 targets the fixed item; any other index targets the scroll item.
        if (index == 1) {
            fixItem.setOption(resPattern);
        } else {
            scrollItem.setOption(resPattern);
        }
    }

    /**
     * 设置中间内容
     */
    public void setValue(ViewGroup rootLayout, int column, String text,
                         int colorId, int width, boolean rightToLeft) {
        // Reuses the child at column, swaps a CheckBox there for a new text cell at the same
        // index, or appends a new cell. An appended cell lands at index column only when earlier
        // columns were filled first.
        TextView item;
        if (rootLayout.getChildCount() > column) {
            if (rootLayout.getChildAt(column) instanceof CheckBox) {// replace a checkbox cell with a text cell
                rootLayout.removeViewAt(column);
                item = (TextView) inflater.inflate(
                        R.layout.column_dragable_list_item_cell, null);
                LinearLayout.LayoutParams param = createCellLayoutParams(rootLayout,
                        width, item);
                rootLayout.addView(item, column, param);
            } else {
                item = (TextView) rootLayout.getChildAt(column);
            }
        } else {
            item = (TextView) inflater.inflate(
                    R.layout.column_dragable_list_item_cell, null);
            LinearLayout.LayoutParams param = createCellLayoutParams(rootLayout,
                    width, item);
            rootLayout.addView(item, param);
        }
        item.setText(text);
        // Stores "true" or "false" as a string tag on the cell.
        item.setTag(Boolean.toString(rightToLeft));
        // This overload colours through the Weituo variant of the colour transform, unlike the
        // other setValue overloads.
        item.setTextColor(HexinUtils.getTransformedColorWeituo(colorId,
                getContext()));
    }

    public void setValue(ViewGroup rootLayout, int column, String text, int colorId, boolean rightToLeft) {
        // Width -1 makes createCellLayoutParams fall back to the default width for the header or
        // content side.
        setValue(rootLayout, column, text, colorId, -1, rightToLeft);
    }

    public void setValues(String[] texts, int[] colorIds) {
        // Null or mismatched arrays are ignored without changing the row.
        if (texts == null || colorIds == null || colorIds.length != texts.length)
            return;
        // A changed column count clears only the content cells; header cells are reused by index.
        if (columnCount != texts.length) {
            contentLayout.removeAllViews();
            columnCount = texts.length;
        }
        for (int i = 0; i < columnCount; i++) {
            // The first fixCount texts go to the header at the same index and the rest go to the
            // content shifted by fixCount. For example, with fixCount 1 and 4 texts, text 0 goes
            // to header cell 0 and texts 1 to 3 go to content cells 0 to 2.
            if (i < fixCount) {
                setValue(headerLayout, i, texts[i], colorIds[i]);
            } else {
                setValue(contentLayout, i - fixCount, texts[i], colorIds[i]);
            }
        }
    }

    /**
     * 设置行内容
     */
    public void setValuesWithOneLine(String[] texts, int[] colorIds, int w2,
                                     int w1) {
        // Delegates with no weight and no hidden columns.
        setValuesWithOneLine(texts, colorIds, w2, w1, null, null);
    }

    /**
     * 设置中间内容
     */
    public void setValue(ViewGroup rootLayout, int column, String text, int colorId, int width) {
        // For a reused cell the text size is reset to the dimension first, so the shrinking done
        // by fitTextSize on earlier bindings does not accumulate.
        TextView item;
        if (rootLayout.getChildCount() > column) {
            item = (TextView) rootLayout.getChildAt(column);
            item.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimensionPixelOffset(
                            R.dimen.dragablelist_textsize));
        } else {
            item = (TextView) inflater.inflate(
                    R.layout.column_dragable_list_item_cell, null);

            LinearLayout.LayoutParams param;
            // Both sides get the same width and height; only the text gravity differs.
            if (rootLayout == contentLayout) {
                item.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                param = new LinearLayout.LayoutParams(width, itemHeight);
            } else {
                item.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                param = new LinearLayout.LayoutParams(width, itemHeight);
            }
            rootLayout.addView(item, param);
        }
        boolean isCouldsingle = false;
        // Long text in a content column wider than column 0 is split into two lines at length/2 +
        // 1; for example, a 9-character text splits after 5. The lookup adds fixCount because
        // columnWidths is indexed by the full text index.
        if (text != null && text.length() > getResources().getInteger(R.integer.dragable_list_item_wide_column)
                && rootLayout == contentLayout) {
            if (columnWidths != null && columnWidths.length > (column + fixCount) && columnWidths[column + fixCount] > columnWidths[0]) {
                int index = text.length() / 2 + 1;
                //左半部分
                String text1 = text.substring(0, index);
                String text2 = text.substring(index);
                text = text1 + "\n" + text2;
                isCouldsingle = false;
            } else {
                isCouldsingle = true;
            }
        } else {
            isCouldsingle = true;
        }

        item.setSingleLine(isCouldsingle);
        // When the text was split, only its first half is measured. A width of zero or less skips
        // shrinking.
        fitTextSize(text, width, item.getPaint());
        item.setText(text);
        item.setTextColor(HexinUtils.getTransformedColor(colorId, getContext()));
    }

    /**
     * Like setValues(texts, colorIds), but each column's boolean from orders is passed as
     * rightToLeft.
     */
    public void setValues(String[] texts, int[] colorIds, boolean[] orders) {
        if (texts == null || colorIds == null || orders == null
                || colorIds.length != texts.length
                || colorIds.length != orders.length)
            return;
        if (columnCount != texts.length) {
            contentLayout.removeAllViews();
            columnCount = texts.length;
        }
        for (int i = 0; i < columnCount; i++) {
            if (i < fixCount) {
                setValue(headerLayout, i, texts[i], colorIds[i], orders[i]);
            } else {
                setValue(contentLayout, i - fixCount, texts[i], colorIds[i],
                        orders[i]);
            }
        }
    }

    /**
     * A null scrollWidths falls back to the overload without widths. Fixed columns get
     * defaultFixColumnWidth and scroll columns get defaultColumnWidth times the integer ratio to
     * scrollWidths[0]. For example {4,4,9} with 125 gives 125, 125, 250.
     */
    public void setValues(String[] temp, int[] colorIds, int[] scrollWidths, boolean[] orders) {
        if (scrollWidths == null) {
            setValues(temp, colorIds, orders);
            return;
        }

        if (temp == null || colorIds == null || orders == null
                || colorIds.length != temp.length
                || colorIds.length != orders.length)
            return;
        if (columnCount != temp.length) {
            contentLayout.removeAllViews();
            columnCount = temp.length;
        }
        // columnWidths is rebuilt on every call, so the scroll-range methods match the widths just
        // applied.
        columnWidths = new int[columnCount];
        for (int i = 0; i < columnCount; i++) {
            if (i < fixCount) {
                columnWidths[i] = defaultFixColumnWidth;
                setValue(headerLayout, i, temp[i], colorIds[i], columnWidths[i], orders[i]);
            } else {
                if (scrollWidths[i] > scrollWidths[0]) {
                    int e = scrollWidths[i] / scrollWidths[0];
                    columnWidths[i] = e * defaultColumnWidth;
                } else {
                    columnWidths[i] = defaultColumnWidth;
                }
                setValue(contentLayout, i - fixCount, temp[i], colorIds[i], columnWidths[i], orders[i]);
            }
        }
    }

    /**
     * 设置中间内容
     */
    public void setValue(ViewGroup rootLayout, int column, String text, int colorId) {
        // Cells must inflate as AutoAdaptContentTextView for these casts to hold. New cells take
        // the table's static widths, fixed or content.
        TextView item;
        if (rootLayout.getChildCount() > column) {
            item = (AutoAdaptContentTextView) rootLayout.getChildAt(column);
        } else {
            item = (AutoAdaptContentTextView) inflater.inflate(
                    R.layout.column_dragable_list_item_cell, null);
            LinearLayout.LayoutParams param;

            if (rootLayout == contentLayout) {
                item.setGravity(Gravity.CENTER_HORIZONTAL
                        | Gravity.CENTER_VERTICAL);
                param = new LinearLayout.LayoutParams(
                        ColumnDragableTable.getColumnWidth(), itemHeight);
            } else {
                item.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                param = new LinearLayout.LayoutParams(
                        ColumnDragableTable.getFixColumnWidth(), itemHeight);
            }
            rootLayout.addView(item, param);
        }
        item.setText(text);
        item.setTextColor(HexinUtils.getTransformedColor(colorId, getContext()));
    }

    /**
     * fills a fix cell with a name line and an optional code line
     */
    public void setValue(ViewGroup rootLayout, int column, String name, int colorId, String code) {
        // A reused cell gets its height refreshed to the current itemHeight. A null code hides the
        // code line with GONE, and a non-null code shows it again.
        LinearLayout item;
        if (rootLayout.getChildCount() > column) {
            item = (LinearLayout) rootLayout.getChildAt(column);
            item.getLayoutParams().height = itemHeight;
        } else {
            item = (LinearLayout) inflater.inflate(
                    R.layout.column_dragable_list_item_fix_cell, null);
            item.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            rootLayout.addView(item, new LinearLayout.LayoutParams(
                    ColumnDragableTable.getFixColumnWidth(), itemHeight));
        }
        TextView nameView = (AutoAdaptContentTextView) item.findViewById(R.id.name);
        nameView.setText(name);
        nameView.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        if (code == null) {
            ((TextView) item.findViewById(R.id.code)).setVisibility(View.GONE);
        } else {
            TextView codeView = (AutoAdaptContentTextView) item.findViewById(R.id.code);
            codeView.setVisibility(View.VISIBLE);
            codeView.setText(code);
            codeView.setTextColor(ThemeManager.getColor(getContext(), R.color.hangqing_table_stockcode_color));
        }
    }

    /**
     * Draws the row with the two table items: header width w1 with font type 2, scroll width w2
     * per column. An empty or mismatched array leaves the row unchanged.
     */
    public void setValues(String[] texts, int[] colorIds, String weight,
                          int w2, int w1, ArrayList<Integer> hideIndexs, int dividerColor,
                          String cdFlag) {
        if (texts == null || colorIds == null || texts.length <= 0
                || colorIds.length != texts.length) {
            return;
        }
        columnCount = texts.length;
        if (hideIndexs != null) {
            columnCount -= hideIndexs.size();
        }
        headerLayout.removeAllViews();
        contentLayout.removeAllViews();
        addOneLineHeaderItem(texts, colorIds, weight, w1, dividerColor,
                2, cdFlag);
        addOneLineScrollItem(texts, colorIds, w2, hideIndexs);
    }

    /**
     * Same as the overload above, except the scroll widths come from the ratios in scrollWidths2
     * via addScrollItemWithWidths.
     */
    public void setValues(String[] texts, int[] colorIds, String weight, int[] scrollWidths2,
                          int w2, int w1, ArrayList<Integer> hideIndexs, int dividerColor,
                          String cdFlag) {
        if (texts == null || colorIds == null || texts.length <= 0
                || colorIds.length != texts.length) {
            return;
        }
        columnCount = texts.length;
        if (hideIndexs != null) {
            columnCount -= hideIndexs.size();
        }
        headerLayout.removeAllViews();
        contentLayout.removeAllViews();
        addOneLineHeaderItem(texts, colorIds, weight, w1, dividerColor,
                2, cdFlag);

        addScrollItemWithWidths(texts, colorIds, w2, hideIndexs, scrollWidths2);
    }

    /**
     * Every cell is coloured with the row's textColor field.
     */
    public void setValues(String[] temp) {
        if (temp == null)
            return;
        if (columnCount != temp.length) {
            contentLayout.removeAllViews();
            columnCount = temp.length;
        }
        for (int i = 0; i < columnCount; i++) {
            if (i < fixCount) {
                setValue(headerLayout, i, temp[i], textColor);
            } else {
                setValue(contentLayout, i - fixCount, temp[i], textColor);
            }
        }
    }

    /**
     * 设置自定义列宽
     */
    public void setValues(String[] temp, ArrayList<Integer> hideIndexs, int[] widths) {
        // A non-null widths array forces the content to be rebuilt on every call so that new
        // widths apply. hideIndexs is dereferenced here, so it must not be null.
        if (temp == null)
            return;

        int w = ColumnDragableTable.getColumnWidth();

        if (columnCount != temp.length || widths != null) {
            contentLayout.removeAllViews();
            columnCount = temp.length - hideIndexs.size();
        }

        int tempLength = temp.length;
        for (int i = 0; i < tempLength; i++) {
            if (i < fixCount) {
                int fixw = ColumnDragableTable.getFixColumnWidth();
                // Scales the fixed width by scaleWidthByRatio when widths is given; with a null
                // array fixw passes through unchanged.
                fixw = scaleWidthByRatio(widths, fixw);
                setValue(headerLayout, i, temp[i], textColor, fixw);
            } else {
                // Hidden columns are skipped and get no cell in this pass.
                if (!hideIndexs.contains(i)) {
                    if (widths == null) {
                        setValue(contentLayout, i - fixCount, temp[i], textColor);
                    } else {
                        int cellWidth = w;
                        // Uses the same ratio rule against widths[0] as the other width setters,
                        // but with the table's static column width as the base.
                        if (widths[i] > widths[0]) {
                            int e = widths[i] / widths[0];
                            cellWidth = e * w;
                        }
                        setValue(contentLayout, i - fixCount, temp[i], textColor, cellWidth);
                    }
                }
            }
        }
    }

    /**
     * hideIndexs must be non-null; the hidden-count subtraction happens only when the column count
     * changes.
     */
    public void setValues(String[] temp, ArrayList<Integer> hideIndexs) {
        if (temp == null)
            return;
        if (columnCount != temp.length) {
            contentLayout.removeAllViews();
            columnCount = temp.length - hideIndexs.size();
        }
        int tempLength = temp.length;
        for (int i = 0; i < tempLength; i++) {
            if (i < fixCount) {
                setValue(headerLayout, i, temp[i], textColor);
            } else if (!hideIndexs.contains(i)) {
                setValue(contentLayout, i - fixCount, temp[i], textColor);
            }
        }
    }

    /**
     * A null width array routes to the overload taking w; otherwise the ratio overload is used and
     * w is ignored.
     */
    public void setValues(String[] texts, int[] colorIds, int[] paramString, int w) {
        if (paramString == null) {
            setValues(texts, colorIds, w);
        } else {
            setValues(texts, colorIds, paramString);
        }
    }

    public void setValues(String[] texts, int[] colorIds, int w) {

        // One to three texts make every column fixed, each taking an equal share of the screen
        // width minus 10. For example, 1080 px and 3 texts give 350. This changes fixCount for
        // later calls as well.
        if (texts != null && texts.length <= 3 && texts.length > 0) {
            fixCount = texts.length;
            defaultFixColumnWidth = screenWidth / fixCount - 10;
        }
        if (texts == null || colorIds == null || colorIds.length != texts.length)
            return;
        if (columnCount != texts.length) {
            contentLayout.removeAllViews();
            columnCount = texts.length;
        }
        for (int i = 0; i < columnCount; i++) {
            if (i < fixCount) {
                setValue(headerLayout, i, texts[i], colorIds[i]);
            } else if (w == 4816) {
                setValue(contentLayout, i - fixCount, texts[i], colorIds[i]);
            } else {
                setValue(contentLayout, i - fixCount, texts[i], colorIds[i]);
            }
        }
    }

    /**
     * Also sets the text gravity on the cell: centred for content, left-aligned for the header. A
     * width of -1 selects defaultColumnWidth or defaultFixColumnWidth for that side.
     */
    private LinearLayout.LayoutParams createCellLayoutParams(ViewGroup rootLayout, int width, TextView item) {
        LinearLayout.LayoutParams param;
        if (rootLayout == contentLayout) {
            item.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            if (width != -1) {
                param = new LinearLayout.LayoutParams(width, itemHeight);
            } else {
                param = new LinearLayout.LayoutParams(defaultColumnWidth, itemHeight);
            }
        } else {
            item.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            if (width != -1) {
                param = new LinearLayout.LayoutParams(width, itemHeight);
            } else {
                param = new LinearLayout.LayoutParams(defaultFixColumnWidth, itemHeight);
            }
        }
        param.gravity = Gravity.CENTER_VERTICAL;
        return param;
    }

    /**
     * read the style attributes of this view
     */
    private void readStyleAttributes(AttributeSet attrs) {
        // The attribute indices 0 to 3 follow the entry order of the DragableListViewItem
        // styleable; the fallbacks match the field initializers. getDimension returns a float,
        // which is truncated here.
        TypedArray a = getContext().obtainStyledAttributes(
                attrs,
                R.styleable.DragableListViewItem, 0, 0);
        itemHeight = (int) a.getDimension(0, 80);
        defaultColumnWidth = (int) a.getDimension(1, 125);
        defaultFixColumnWidth = (int) a.getDimension(3, 125);
        fixCount = a.getInteger(2, 1);
        a.recycle();
    }

    /**
     * 根据比率 动态改变宽度
     *
     * @return 需要显示的宽度
     */
    private int scaleWidthByRatio(int[] w2, int fixw) {
        if (w2 != null && w2.length > 1) {
            for (int i = 1; i < w2.length; i++) {
                if (w2[0] > w2[i]) {
                    int e = 1;
                    e = w2[0] / w2[i];
                    fixw = e * fixw;
                    break;
                }
            }
        }
        return fixw;
    }

    @Override
    public int totalToScroll() {
        int scrollWidth = 0;
        if (contentLayout != null) {
            if (columnWidths != null) {
                int clw = 0;
                for (int i = fixCount; i < columnWidths.length; i++) {
                    clw += columnWidths[i];
                }
                clw = clw - contentLayout.getWidth();
                scrollWidth = clw;
            } else {
                int clw = (columnCount - fixCount) * ColumnDragableTable
                        .getColumnWidth();
                clw = clw - contentLayout.getWidth();
                scrollWidth = clw;
            }
        }
        if (scrollWidth < 0) {
            scrollWidth = 0;
        }
        return scrollWidth;
    }

    @Override
    public LinearLayout getScrollableView() {
        return contentLayout;
    }


    /**
     * Appends "#" after every text, e.g. {"A","B"} gives "A#B#"; a null array gives an empty
     * string.
     */
    private String buildContentDescription(String[] text) {
        StringBuffer sb = new StringBuffer();
        if (text != null) {
            int length = text.length;
            int start = 0;
            for (int i = start; i < length; i++) {
                String t = text[i];
                sb.append(t);
                sb.append("#");
            }
        }
        return sb.toString();
    }

    /**
     * Ratio overload without orders; a null scrollWidths falls back to the colour-only overload.
     * Widths follow the same rule as the orders variant, e.g. {4,4,9} with 125 gives 125, 125,
     * 250.
     */
    public void setValues(String[] temp, int[] colorIds, int[] scrollWidths) {
        if (scrollWidths == null) {
            setValues(temp, colorIds);
            return;
        }

        if (temp == null || colorIds == null || colorIds.length != temp.length)
            return;
        if (columnCount != temp.length) {
            contentLayout.removeAllViews();
            columnCount = temp.length;
        }
        columnWidths = new int[columnCount];
        for (int i = 0; i < columnCount; i++) {
            if (i < fixCount) {
                columnWidths[i] = defaultFixColumnWidth;
                setValue(headerLayout, i, temp[i], colorIds[i], columnWidths[i]);
            } else {
                if (scrollWidths[i] > scrollWidths[0]) {
                    int e = scrollWidths[i] / scrollWidths[0];
                    columnWidths[i] = e * defaultColumnWidth;
                } else {
                    columnWidths[i] = defaultColumnWidth;
                }
                setValue(contentLayout, i - fixCount, temp[i], colorIds[i], columnWidths[i]);

            }
        }
    }


    public void setValuesWithTwoLine(HashMap<Integer, String> textMap, HashMap<Integer, Integer> colorMap,
                                     int[] leftCounts, int[] rightCounts, String weight, int dragableTableColumnWidth,
                                     int titleBarWidth) {
        // The text and colour maps must be non-empty and the same size; otherwise the row is left
        // as it was.
        if (textMap == null || colorMap == null || textMap.size() <= 0
                || colorMap.size() != textMap.size()) {
            return;
        }
        // leftCounts and rightCounts must be non-empty and of equal length; leftCounts' length
        // becomes the column count.
        if (leftCounts == null || rightCounts == null || leftCounts.length <= 0 || rightCounts.length != leftCounts.length) {
            return;
        }
        columnCount = leftCounts.length;
        headerLayout.removeAllViews();
        contentLayout.removeAllViews();
        // The header uses titleBarWidth, divider colour 0 and font type 2; the scroll side uses
        // dragableTableColumnWidth per column.
        addTwoLineHeaderItem(textMap, colorMap, leftCounts, rightCounts, weight, titleBarWidth, 0, 2);
        addTwoLineScrollItem(textMap, colorMap, leftCounts, rightCounts, dragableTableColumnWidth, null);
    }


    /**
     * 行内容设置一行数据
     */
    public void setValuesWithOneLine(String[] texts, int[] colorIds, int w2, int w1, String weight, ArrayList<Integer> hideIndexs) {
        if (texts == null || colorIds == null || texts.length <= 0
                || colorIds.length != texts.length) {
            return;
        }
        columnCount = texts.length;
        if (hideIndexs != null) {
            columnCount -= hideIndexs.size();
        }
        headerLayout.removeAllViews();
        contentLayout.removeAllViews();
        // With listViewStyle 1 the row is compared with RzrqWeituoRecord.listViewSelPos, and with
        // style 2 with RzrqDebtQueryPage.listViewSelPos. A match uses font type 3, a non-match
        // type 4, and any other style uses type 1.
        if (RzrqTransaction.listViewStyle == 1
                || RzrqTransaction.listViewStyle == 2) {
            if ((RzrqTransaction.listViewStyle == 1 && position == RzrqWeituoRecord.listViewSelPos)
                    || (RzrqTransaction.listViewStyle == 2 && position == RzrqDebtQueryPage.listViewSelPos)) {
                addOneLineHeaderItem(texts, colorIds, weight, w1,
                        0, 3, "");
            } else {
                addOneLineHeaderItem(texts, colorIds, weight, w1,
                        0, 4, "");
            }
        } else {
            addOneLineHeaderItem(texts, colorIds, weight, w1,
                    0, 1, "");
        }
        addOneLineScrollItem(texts, colorIds, w2, hideIndexs);
    }

    /**
     * Adds more selection tests for style 2 and sizes widths from ratios. The header width is
     * scaled by w2 only outside styles 1 and 2, and the scroll columns use w3 as the base with
     * ratios from w2.
     */
    public void setValuesWithOneLine(TableModel tableModel, String[] texts, int[] colorIds, int[] w2, int w3, int w1, String weight, ArrayList<Integer> hideIndexs) {
        if (texts == null || colorIds == null || texts.length <= 0
                || colorIds.length != texts.length) {
            return;
        }
        columnCount = texts.length;
        if (hideIndexs != null) {
            columnCount -= hideIndexs.size();
        }
        headerLayout.removeAllViews();
        contentLayout.removeAllViews();
        if (RzrqTransaction.listViewStyle == 1
                || RzrqTransaction.listViewStyle == 2) {
            // tableModel is dereferenced only for styles 1 and 2, so it must be non-null in those
            // cases.
            String htbh = tableModel.getValueById(position, 2135);
            // Positions are matched as "/n/" in the selection string, so row 4 matches "/1/4/" but
            // not "/14/".
            if ((RzrqTransaction.listViewStyle == 1 && position == RzrqWeituoRecord.listViewSelPos)
                    || (RzrqTransaction.listViewStyle == 2 && position == RzrqDebtQueryPage.listViewSelPos) ||
                    (RzrqTransaction.listViewStyle == 2 && RzrqDebtQueryPage.listViewSelPosStr.contains("/" + String.valueOf(position) + "/"))) {
                addOneLineHeaderItem(texts, colorIds, weight, w1,
                        0, 3, "");
            } else if (RzrqTransaction.listViewStyle == 2 && (RzrqTransaction.mHtbhStr != null) && (RzrqTransaction.mHtbhStr.contains(htbh))) {
                addOneLineHeaderItem(texts, colorIds, weight, w1,
                        0, 3, "");
            } else if (RzrqTransaction.listViewStyle == 2 && RzrqZdhyyxhkList.listViewSelPosStr.contains("/" + String.valueOf(position) + "/")) {
                addOneLineHeaderItem(texts, colorIds, weight, w1,
                        0, 3, "");
            } else {
                addOneLineHeaderItem(texts, colorIds, weight, w1,
                        0, 4, "");
            }
        } else {
            addOneLineHeaderItem(texts, colorIds, weight, scaleWidthByRatio(w2, w1),
                    0, 1, "");
        }
        // Passing w2 as the ratio array makes columnWidths, and with it the drag range, follow the
        // unequal widths.
        addScrollItemWithWidths(texts, colorIds, w3, hideIndexs, w2);
    }
}
