/*
 * Shows a table as a list with a header row, where the leading columns stay fixed and the rest
 * slide, and works out the column widths that the header and rows share. Settings come first from
 * styled attributes at construction, then from setters; each setter that changes a width setting
 * calls refresh, which recomputes widths and rebinds both the header and the adapter. Widths
 * depend on the measured size, so the first calculation waits for a one-shot global layout
 * listener. The list height follows either a set expected height, raised to a floor when the data
 * is empty, or the measured height on every layout. The adapter and header get a reference back to
 * this view and read the computed widths through the getters.
 */
package com.evtanix.android.component.slidetable.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evtanix.android.component.listview.ListComponent;
import com.evtanix.android.component.listview.SlidingRecyclerView;
import com.evtanix.android.component.slidetable.widget.adapter.SlideTableAdapter;
import com.evtanix.android.component.slidetable.widget.row.SlideTableHead;
import com.evtanix.lib.hxui.R;
import com.evtanix.lib.hxui.widget.basic.HXUIFrameLayout;
import com.evtanix.util.HexinUtils;

import java.util.List;

import unnamed.ColumnInfo;
import unnamed.IntBounds;
import unnamed.ListItemClickListener;
import unnamed.TableLayoutManager;

public class SlideTableView extends HXUIFrameLayout {

    /**
     * Marks a size that was never configured; calculateColumnWidths, onLayout and updateListHeight
     * compare against it by equality.
     */
    private static final int UNSET_SIZE = -1;

    private static final int DEFAULT_COLUMN_NUM = 4;

    private static final int DEFAULT_FIX_COLUMN_NUM = 1;

    /**
     * Used as a raw pixel value, because getDimensionPixelSize returns its default unconverted.
     */
    private static final int DEFAULT_HEAD_HEIGHT = 80;

    public SlideTableView(@NonNull Context context) {
        this(context, null);
    }

    public SlideTableView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Attributes must be read before initView, because initView builds the header's layout params
     * from headHeight.
     */
    public SlideTableView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        readStyledAttributes(context, attrs, defStyleAttr);
        initView();
    }

    private int columnNum = DEFAULT_COLUMN_NUM; //列数

    private int fixColumnNum = DEFAULT_FIX_COLUMN_NUM; //固定列数

    /**
     * WIDTH_MODE_AUTO:优先使用当前配置的宽度，如果没有配置则设置为屏幕宽除以列数
     * WIDTH_MODE_WRAP:列宽根据每列内容宽度确定
     * WIDTH_MODE_WEIGHT:根据每列的权重设置列宽
     * WIDTH_MODE_WIDTH_ARRAY:使用传入的列宽数组
     */
    public static final int WIDTH_MODE_AUTO = 0;
    public static final int WIDTH_MODE_WRAP = 1;
    public static final int WIDTH_MODE_WEIGHT = 2;
    public static final int WIDTH_MODE_WIDTH_ARRAY = 3;

    /**
     * 列宽类型的模式
     */
    private int widthMode = WIDTH_MODE_AUTO;


    /**
     * Read only in weight mode, where each entry is divided by weightSum in calculateColumnWidths.
     */
    private int[] widthWeightArrays;
    private int[] columnWidths;//每一列的宽度
    private int weightSum;


    /**
     * Holds output of calculateColumnWidths only; it is valid after the first layout pass or the
     * next refresh.
     */
    private int calculatedFixColumnWidth;

    public int getCalculatedFixColumnWidth() {
        return calculatedFixColumnWidth;
    }
    public int getCalculatedSlideColumnWidth() {
        return calculatedSlideColumnWidth;
    }

    /**
     * Returns 4 whatever columnNum holds.
     */
    public int getLocalColumnNum() {
        return 4;
    }

    /**
     * Falls back to the single slide width outside weight and array modes, when no per-column array
     * exists or position lies past its end, e.g. with 3 widths, position 5 gets calculatedSlideColumnWidth.
     */
    public int getCalculatedSlideColumnWidth(int position) {
        if ((widthMode == WIDTH_MODE_WEIGHT || widthMode == WIDTH_MODE_WIDTH_ARRAY)
                && columnWidths != null && columnWidths.length > position) {
            return columnWidths[position];
        } else {
            return calculatedSlideColumnWidth;
        }
    }

    /**
     * The single slide width; per-column widths, when they exist, live in columnWidths.
     */
    private int calculatedSlideColumnWidth;

    //列宽
    private int fixColumnWidth = UNSET_SIZE;
    private int slideColumnWidth = UNSET_SIZE;
    /**
     * Defaults to true through attribute index 5 when the layout does not set it.
     */
    public boolean showAllDataByAdjustLocal;

    //行高
    private int headHeight = UNSET_SIZE;
    private int itemHeight = UNSET_SIZE;

    //view高度：指定了就是这个，否则使用测量高度
    private int expectedHeight = UNSET_SIZE;

    /**
     * Applies only when expectedHeight is also set and the adapter reports no data.
     */
    private int emptyHeight = UNSET_SIZE;

    private List<ColumnInfo> columnInfoList; //每一列的参数

    private TableLayoutManager layoutManager;

    //======================views==============================
    private ListComponent listComponent;
    private SlideTableHead tableHead;

    private SlideTableAdapter tableAdapter;


    public boolean ismShowAllDataByAdjustLocal() {
        return showAllDataByAdjustLocal;
    }

    public void setmShowAllDataByAdjustLocal(boolean mShowAllDataByAdjustLocal) {
        this.showAllDataByAdjustLocal = mShowAllDataByAdjustLocal;
    }

    public int getColumnNum() {
        return columnNum;
    }

    /**
     * 列数
     */
    public void setColumnNum(int columnNum) {
        // The equality check skips a width recompute and a full rebind when the value is
        // unchanged; refresh dereferences tableAdapter, so an adapter must be set before any
        // change.
        if (this.columnNum != columnNum) {
            this.columnNum = columnNum;
            refresh();
        }
    }

    public int getFixColumnNum() {
        return fixColumnNum;
    }

    /**
     * 固定列的数量
     */
    public void setFixColumnNum(int fixColumnNum) {
        if (this.fixColumnNum != fixColumnNum) {
            this.fixColumnNum = fixColumnNum;
            refresh();
        }
    }

    public int getFixColumnWidth() {
        return fixColumnWidth;
    }

    /**
     * 固定列宽
     */
    public void setFixColumnWidth(int fixColumnWidth) {
        if (this.fixColumnWidth != fixColumnWidth) {
            this.fixColumnWidth = fixColumnWidth;
            refresh();
        }
    }

    public int getSlideColumnWidth() {

        return slideColumnWidth;
    }

    /**
     * 滑动列列宽
     */
    public void setSlideColumnWidth(int slideColumnWidth) {
        if (this.slideColumnWidth != slideColumnWidth) {
            this.slideColumnWidth = slideColumnWidth;
            refresh();
        }
    }

    /**
     * A null list is ignored entirely. Otherwise the array is stored by reference and columnNum is
     * assigned without the change check, then refresh runs; in array mode the first entry becomes
     * the fixed width.
     */
    public void setSlideColumnWidths(int widthMode, int[] widthList, int columnNum) {
        if (widthList != null) {
            this.widthMode = widthMode;
            this.columnWidths = widthList;
            this.columnNum = columnNum;
            refresh();
        }
    }

    public int[] getWidthWeightArrays() {

        return widthWeightArrays;
    }

    /**
     * The widths become weight times window width over mWeightSum, so that sum should match the
     * weights for the columns to fill the window.
     */
    public void setWidthWeightArrays(int widthMode, int[] mWidthWeightArrays, int mWeightSum, int columnNum) {
        if (mWidthWeightArrays != null) {
            this.columnNum = columnNum;
            this.widthMode = widthMode;
            this.widthWeightArrays = mWidthWeightArrays;
            this.weightSum = mWeightSum;

            refresh();
        }

    }

    public SlideTableAdapter getAdapter() {
        return tableAdapter;
    }

    /**
     * The old adapter drops its link only if it still points here. The height is updated before
     * attaching so the new adapter's empty state counts. Passing null clears the field but leaves
     * the list component's adapter as it was.
     */
    public void setAdapter(SlideTableAdapter adapter) {
        if (tableAdapter != null) {
            tableAdapter.detachSlideTableView(this);
        }

        tableAdapter = adapter;

        updateListHeight();
        if (tableAdapter != null) {
            tableAdapter.setSlideTableView(this);

            listComponent.setAdapter(tableAdapter);
        }
    }

    public SlidingRecyclerView getRecycleView() {
        return listComponent.getRecyclerView();
    }

    /**
     * The old head is told it is detached before removal; the new head gets the same height params
     * and attaches before it becomes the title view, so its first notify can read this view.
     */
    public void setTableHead(@NonNull SlideTableHead head) {
        tableHead.onDetachedFromRecyclerView(this);
        listComponent.removeView(tableHead);
        this.tableHead = head;
        head.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headHeight));
        head.onAttachedToSlideTableView(this);
        listComponent.setTitleView(head);

        tableHead.notifyDataSetChanged();
    }

    /**
     * An adapter is required. The height is recomputed before notifying, so an empty model
     * switches to the empty height in the same pass.
     */
    public void setTableModelAndNotify(@Nullable IntBounds tableModel) {
        tableAdapter.setTableModel(tableModel);
        updateListHeight();
        tableAdapter.notifyDataSetChanged();
    }

    public int getItemHeight() {
        return itemHeight;
    }

    /**
     * Neither triggers a refresh, unlike the width setters.
     */
    public void setItemHeight(int itemHeight) {
        this.itemHeight = itemHeight;
    }

    public int getWidthMode() {
        return widthMode;
    }

    public void setWidthMode(int widthMode) {
        if (this.widthMode != widthMode) {
            this.widthMode = widthMode;
            refresh();
        }
    }

    public List<ColumnInfo> getColumnInfoList() {
        return columnInfoList;
    }

    /**
     * Only the header is rebound; rows keep their current binding until the adapter is next
     * notified.
     */
    public void setColumnInfoList(@NonNull List<ColumnInfo> columnInfoList) {
        this.columnInfoList = columnInfoList;

        tableHead.notifyDataSetChanged();
    }

    public TableLayoutManager getLayoutManager() {
        return layoutManager;
    }

    public void setLayoutManager(@NonNull TableLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public void setOnItemClickListener(ListItemClickListener l) {
        tableAdapter.setOnItemClickListener(l);
    }

    /**
     * Stored only; it takes effect on the next layout through onLayout.
     */
    public void setExpectedHeight(int height) {
        expectedHeight = height;
    }

    public void setEmptyHeight(int height) {
        emptyHeight = height;
    }

    /**
     * The indices address the SlideTableView styleable in order. The two widths default to
     * UNSET_SIZE so auto mode can tell they are unset, and itemHeight defaults to WRAP_CONTENT.
     */
    private void readStyledAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        final TypedArray a = context.obtainStyledAttributes(attrs, com.evtanix.plat.android.R.styleable.SlideTableView, defStyleAttr,
                com.evtanix.plat.android.R.style.SlideTableStyle);

        columnNum = a.getInt(0, DEFAULT_COLUMN_NUM);
        fixColumnNum = a.getInt(1, DEFAULT_FIX_COLUMN_NUM);

        fixColumnWidth = a.getDimensionPixelSize(2, UNSET_SIZE);
        slideColumnWidth = a.getDimensionPixelSize(6, UNSET_SIZE);

        headHeight = a.getDimensionPixelSize(3, DEFAULT_HEAD_HEIGHT);
        itemHeight = a.getDimensionPixelSize(4, ViewGroup.LayoutParams.WRAP_CONTENT);
        showAllDataByAdjustLocal = a.getBoolean(5, true);
        a.recycle();
    }

    /**
     * The header is inflated with attachToRoot false, so it becomes the list component's title
     * view rather than a direct child of this frame; it is not recycled with the rows.
     */
    private void initView() {

        final LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(com.evtanix.plat.android.R.layout.view_slide_table, this, true);

        //初始化headView, head不参与复用
        tableHead = (SlideTableHead) inflater.inflate(com.evtanix.plat.android.R.layout.view_slide_table_head, this, false);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headHeight);
        tableHead.setLayoutParams(layoutParams);
        tableHead.onAttachedToSlideTableView(this);

        listComponent = (ListComponent) findViewById(com.evtanix.plat.android.R.id.list_component);
        listComponent.setTitleView(tableHead);



        // It removes itself first, so it runs once, after the first layout, when measured sizes
        // exist.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (expectedHeight == UNSET_SIZE) {
                    listComponent.setExpectedHeight(getMeasuredHeight());
                } else {
                    listComponent.setExpectedHeight(expectedHeight);
                }

                // tableAdapter is dereferenced here, so an adapter must be set before the first
                // layout.
                SlideTableView.this.calculateColumnWidths();

                tableHead.notifyDataSetChanged();
                tableAdapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * Widths are computed before notifying so the header and rows read fresh values while binding.
     */
    private void refresh() {
        calculateColumnWidths();

        tableHead.notifyDataSetChanged();
        tableAdapter.notifyDataSetChanged();
    }

    /***
     * 根据列宽模式计算固定列和滑动列的宽度
     */
    private void calculateColumnWidths() {
        // Only the branch for the current mode writes. Weight and array modes change only the
        // fixed width and leave calculatedSlideColumnWidth from an earlier run.
        if (widthMode == WIDTH_MODE_AUTO) {
            //优先使用指定的列宽
            int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
            // Both widths set: fits as many whole slide columns as possible, then spreads the
            // leftover evenly. E.g. width 1080, fixed 200x1, slide 250: 880/250 = 3 columns, each
            // 880/3 = 293. If the slide width exceeds the room left, slideCount is 0 and the
            // configured slide width is used as is.
            if (fixColumnWidth != UNSET_SIZE && slideColumnWidth != UNSET_SIZE) {
                int slideCount = (width - fixColumnWidth * fixColumnNum) / slideColumnWidth;
                calculatedFixColumnWidth = fixColumnWidth;
                calculatedSlideColumnWidth = slideCount > 0
                        ? (width - fixColumnWidth * fixColumnNum) / slideCount : slideColumnWidth;
            } else if (fixColumnWidth != UNSET_SIZE) {
                calculatedFixColumnWidth = fixColumnWidth;
                // With only the fixed width set, the rest is split across columnNum minus
                // fixColumnNum; e.g. width 1080, fixed 200 with 1 fixed column and 4 columns gives
                // 880/3 = 293.
                calculatedSlideColumnWidth = (width - fixColumnWidth * fixColumnNum) / (columnNum - fixColumnNum);
            } else {
                // With no fixed width, every column gets the window width over columnNum, ignoring
                // padding and any slide width; e.g. 1080/4 = 270.
                int avgWidth = HexinUtils.getWindowWidth() / columnNum;
                calculatedFixColumnWidth = avgWidth;
                calculatedSlideColumnWidth = avgWidth;
            }
        } else if (widthMode == WIDTH_MODE_WRAP) {
            // Both widths are set to 0 in wrap mode.
            calculatedFixColumnWidth = 0;
            calculatedSlideColumnWidth = 0;

        } else if (widthMode == WIDTH_MODE_WEIGHT) {

            // When the weights don't match columnNum, the previous widths stay as they were.
            if (widthWeightArrays != null && widthWeightArrays.length == columnNum) {
                int width = HexinUtils.getWindowWidth();
                // A new array of columnNum entries is made each time, so a caller's width array
                // is never written.
                columnWidths = new int[columnNum];
                for (int i = 0; i < columnNum; i++) {
                    // The multiply comes before the divide to keep precision; e.g. weights
                    // {2,1,1}, sum 4, window 1080 gives 540, 270, 270. Truncation can leave the
                    // total a few pixels short.
                    columnWidths[i] = widthWeightArrays[i] * width / weightSum;
                    if (i == 0) {
                        calculatedFixColumnWidth = columnWidths[0];
                    }
                }
            }
        } else if (widthMode == WIDTH_MODE_WIDTH_ARRAY) {
            // The first entry becomes the fixed width; slide widths are looked up per position
            // through getCalculatedSlideColumnWidth(int).
            if (columnWidths != null && columnWidths.length == columnNum) {
                calculatedFixColumnWidth = columnWidths[0];
            }
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Runs on every layout, so the list follows the current measured height unless a height
        // was set; an unchanged height is not set again, as that would ask for another layout.
        if (expectedHeight != UNSET_SIZE) {
            updateListHeight();
            return;
        }
        int h = getMeasuredHeight();
        if (listComponent.getExpectedHeight() != h) {
            listComponent.setExpectedHeight(h);
        }
    }

    /**
     * With no expected height, the list height is left to onLayout.
     */
    private void updateListHeight() {
        if (expectedHeight == UNSET_SIZE) {
            return;
        }

        int h = expectedHeight;
        if (tableAdapter != null && tableAdapter.isDataEmpty() && emptyHeight != UNSET_SIZE) {
            // The empty height is raised to at least the hxui_dp_200 dimension; e.g. if that
            // resolves to 600 px and emptyHeight is 400, the list gets 600.
            h = Math.max(getResources().getDimensionPixelSize(R.dimen.hxui_dp_200), emptyHeight);
        }
        // The height is set only on change, so an unchanged value does not ask for another layout.
        if (listComponent.getExpectedHeight() != h) {
            listComponent.setExpectedHeight(h);
        }
    }
}
