/*
 * Shows a list of strings as a row of StockOptionColorfullTextView items inside a LinearLayout
 * supplied through init, tracks which item is selected and reports each new selection to a
 * ScrollChangeListener. init must run before show, updateListShow, the click and state methods and
 * scrollToPosition, since they all use that container. Data comes in through a setList overload;
 * show then builds one child per string, or updateListShow rewrites children already there.
 * selectIndex is shared by the click, state and scroll paths, and show, updateListShow and clean
 * reset it to 0.
 */
package com.evtanix.android.weituo.ggqq;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

import java.util.ArrayList;

public class StockOptionQqhyHorizontalScroll extends HorizontalScrollView implements OnClickListener,
        StockOptionColorfullTextView.FullColorTextClickListener {
    /**
     * data
     */
    private ArrayList<String> itemList;
    /**
     * Used to build item views in show and to rebind them in updateListShow.
     */
    private Context context;
    /**
     * Nothing here checks this index against the list size, so getSelectNowString depends on
     * callers keeping it in range.
     */
    private int selectIndex = 0;

    /**
     * Set only by init, which casts the view it is given to LinearLayout.
     */
    private LinearLayout itemContainer;
    /**
     * Called from OnTextViewClick, so init must have supplied a listener before any item is
     * clicked.
     */
    public ScrollChangeListener scrollChange;

    /**
     * Target Id to invoke notification
     */
    private int frameId;

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onTexeViewClick(View view) {

    }

    /*
     * Constructor
     */
    public StockOptionQqhyHorizontalScroll(Context context) {
        super(context);
        this.context = context;
    }

    /*
     * Constructor
     */
    public StockOptionQqhyHorizontalScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /*
     * Constructor
     */
    public StockOptionQqhyHorizontalScroll(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    /**
     * 计算TextView的宽度
     * 
     * @param textView
     * @return
     */
    private float measureItemWidth(StockOptionColorfullTextView textView, String str) {
        // Adds the painted text width to the left and right padding, e.g. 40 px of text with 10 px
        // on each side gives 60; a null view gives 0.
        float width = 0;
        if (textView == null) {
            return width;
        }

        float itemTextWidth = textView.getPaint().measureText(str);
        float paddingLeft = textView.getPaddingLeft();
        float paddingRight = textView.getPaddingRight();
        width = itemTextWidth + paddingLeft + paddingRight;
        return width;
    }

    /**
     * Binds the container, the frame id passed back with every selection, and the listener.
     */
    public void init(View view, int frameId, ScrollChangeListener scrollListener) {
        itemContainer = (LinearLayout) view;
        this.frameId = frameId;
        this.scrollChange = scrollListener;
    }

    private void setAllUnselected() {
        int count = itemContainer.getChildCount();
        // Puts every child in state 1; the cast assumes each child is a
        // StockOptionColorfullTextView, as show adds.
        for (int i = 0; i < itemContainer.getChildCount(); i++) {
            final StockOptionColorfullTextView textView = (StockOptionColorfullTextView) itemContainer.getChildAt(i);
            textView.setState(1);
        }
    }

    @Override
    public void OnTextViewClick(int index) {
        // Clicking the item already selected does nothing: no state change and no listener call.
        if (selectIndex == index) {
            return;
        }

        // All items are reset first, then the new one is clicked, then the listener is told, so
        // getSelectNow already returns the new index inside the callback.
        setAllUnselected();
        // change list item state
        selectIndex = index;
        clickTextView(index);

        scrollChange.onItemSelected(selectIndex, this.getId(), frameId);
    }

    /**
     * 创建HorizontalScrollView中的内容
     */
    public void show(int mOrientation) {
        if (itemList == null || itemList.size() == 0) {
            return;
        }

        // The size is read in pixels and applied with COMPLEX_UNIT_PX, so it is not scaled a
        // second time.
        float defaultSize = getResources().getDimensionPixelSize(R.dimen.weituo_font_size_medium);
        for (int i = 0; i < itemList.size(); i++) {
            TextView tv = new StockOptionColorfullTextView(context, i, this, mOrientation);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultSize);
            tv.setGravity(Gravity.CENTER);
            tv.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
            tv.setText(itemList.get(i));
            // Existing children are not removed first; updateListShow is the path that rewrites a
            // row already built.
            itemContainer.addView(tv, i);
        }
        // Only the index is reset; no child is put into a selected state here.
        selectIndex = 0;
    }

    public void updateListShow() {
        if (itemList == null || itemList.size() == 0) {
            return;
        }
        // Existing views are reused only when there is exactly one per list entry; otherwise the
        // call returns without changes.
        if (itemContainer == null || itemContainer.getChildCount() != itemList.size()) {
            return;
        }
        for (int i = 0; i < itemList.size(); i++) {
            StockOptionColorfullTextView tv = (StockOptionColorfullTextView) itemContainer.getChildAt(i);
            // Each view is rebound to its new index and to this object as click listener before
            // its text is set.
            tv.initFromLayout(context, i, this);
            tv.setText(itemList.get(i));
        }
        selectIndex = 0;
    }

    public void clickTextView(int itemNo) {
        // Besides a non-null list, itemNo must name an existing child of the container.
        if (itemList != null && itemNo <= itemList.size()) {
            StockOptionColorfullTextView temp = (StockOptionColorfullTextView) itemContainer.getChildAt(itemNo);
            temp.click();
            selectIndex = itemNo;
        }
    }

    public void setTextViewState(int itemNo, int state) {
        // Records itemNo as selected and sets only that child's state; other children keep theirs.
        selectIndex = itemNo;
        StockOptionColorfullTextView temp = (StockOptionColorfullTextView) itemContainer.getChildAt(itemNo);
        temp.setState(state);
    }

    /**
     * 获取当前选中索引号（当前index）
     */
    public int getSelectNow() {
        return selectIndex;
    }

    /**
     * 获取当前选中索引字符串
     */
    public String getSelectNowString() {
        String str = null;
        if (itemList == null || itemList.isEmpty()) {
            return str;
        }
        // An empty list (for example after clean()) gives null, as for no list at all.
        str = itemList.get(selectIndex);

        // Returns the raw list entry, so for lists built by setList(String[], String[]) it
        // includes the bracketed subtitle.
        return str;
    }

    /**
     * 焦点移动到指定索引位置
     */
    public void scrollToPosition(int itemIndex) {
        // 通过循环，计算出要滚动的位置
        float left = 0;
        // Sums the measured widths of every item before itemIndex, e.g. for itemIndex 2 with items
        // 60 and 80 px wide the sum is 140.
        for (int i = 0; i < itemIndex; i++) {
            final StockOptionColorfullTextView view = (StockOptionColorfullTextView) itemContainer.getChildAt(i);
            float width = measureItemWidth(view, view.getText().toString());
            left += width;
        }
        // Then adds (itemIndex - 1) * 5, giving 145 for that example; for itemIndex 0 the target
        // becomes -5.
        left += (itemIndex - 1) * 5;
        final int scrollStep = (int) left;
        // The scroll is posted to run later on the UI thread, so it uses the layout in place then;
        // the state change below happens at once.
        this.post(new Runnable() {
            public void run() {
                StockOptionQqhyHorizontalScroll.this.smoothScrollTo(scrollStep, 0);
            }
        });

        // Marks the target with state 2 and records it as selected, without resetting other items
        // or notifying the listener.
        setTextViewState(itemIndex, 2);
        selectIndex = itemIndex;
    }

    /**
     * 清空列表数据
     */
    public void clean() {
        if (itemList != null && !itemList.isEmpty()) {
            // A new empty list replaces the stored one, so a list handed in through
            // setList(ArrayList) is left as the caller had it.
            itemList = new ArrayList<String>();
        }
        // selectIndex returns to 0 even when the list was null or empty; the item views are not
        // touched.
        selectIndex = 0;
    }

    /**
     * 设置列表数据
     * 
     * @param strs
     *            需要设置的数据
     */
    public void setList(ArrayList<String> strs) {
        // A null or empty argument is ignored and the previous list stays.
        if (strs == null || strs.size() == 0) {
            return;
        }
        clean();
        // The caller's list object itself is kept, so later changes by the caller show up in
        // getSelectNowString and the next show.
        itemList = strs;
    }

    /**
     * 设置列表数据
     * 
     * @param strs
     *            需要设置的数据
     */
    public void setList(String[] strs) {
        if (strs == null || strs.length == 0) {
            return;
        }
        clean();
        itemList = new ArrayList<String>();
        for (int i = 0; i < strs.length; i++) {
            String text = strs[i];
            itemList.add(text);
        }
    }

    /**
     * 设置列表数据
     * 
     * @param strs
     *            根据 strs 和 strsSub 设置列表数据
     * @param strsSub
     *            辅标题数据
     */
    public void setList(String[] strs, String[] strsSub) {
        // Both arrays must be non-empty and of equal length; otherwise the call is ignored and the
        // old list kept.
        if (strs == null || strs.length == 0) {
            return;
        }
        if (strsSub == null || strsSub.length == 0) {
            return;
        }
        if (strsSub.length != strs.length) {
            return;
        }

        clean();
        itemList = new ArrayList<String>();
        for (int i = 0; i < strs.length; i++) {
            String text = strs[i];
            // A non-empty subtitle is appended in brackets, e.g. "A" with "B" becomes "A(B)",
            // while a null or empty subtitle leaves "A".
            if (!TextUtils.isEmpty(strsSub[i])) {
                text += "(" + strsSub[i] + ")";
            }
            itemList.add(text);
        }
    }

    /**
     * selectItem is the new index, id is the scroll view's own id and frameId is the value given
     * to init.
     */
    public interface ScrollChangeListener {
        public void onItemSelected(int selectItem, int id, int frameId);
    }
}
