/*
 * Base tab bar: a horizontal LinearLayout of TextView items built from a titles array, with one
 * item selected at a time and listeners told the selected index. init always reads the display
 * metrics, but creates the skin helper and ToolBarStyle only when attributes are supplied.
 * initToolBarModel stores the titles and calls onInitItem to create the items, and onClick moves
 * the selection and calls postEvent. lastSelect, itemList and titles are public state shared with
 * subclasses, which override init, onInitItem and onClick.
 */
package com.evtanix.lib.hxui.widget.toolbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.lib.hxui.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.StateChangeListener;
import unnamed.SkinListener;
import unnamed.ToolBarCallback;
import unnamed.ToolBarSkinHelper;
import unnamed.ToolBarStyle;

public abstract class HXUIBaseToolBar extends LinearLayout implements SkinListener, View.OnClickListener,
        ToolBarCallback {

    /**
     * Null when the view is built without an AttributeSet, because init returns before creating
     * it.
     */
    public ToolBarStyle toolBarStyle;
    /**
     * Created on first registration; a listener is held at most once.
     */
    private List<StateChangeListener> stateListeners;
    /**
     * The one selected item, compared by identity with clicked views.
     */
    public TextView lastSelect;
    public List<TextView> itemList;
    public ToolBarSkinHelper skinHelper;
    public DisplayMetrics displayMetrics;
    public String[] titles;

    public HXUIBaseToolBar(Context context) {
        super(context);
        init(context, null);
    }

    public HXUIBaseToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    @Override
    public void addStateChangeListener(StateChangeListener listener) {
        // A null listener is ignored, and one already present is not added again.
        if (listener == null) {
            return;
        }
        if (stateListeners == null) {
            stateListeners = new ArrayList<>();
        } else if (stateListeners.contains(listener)) {
            return;
        }
        stateListeners.add(listener);
    }

    @Override
    public void applySkin() {
        if (skinHelper != null) {
            skinHelper.applySkin();
        }
    }

    public void dismissDropDown() {
        // Hides the soft keyboard attached to this view's window before the selection changes.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context
                .INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void init(Context context, AttributeSet attrs) {
        // Display metrics are read before the attribute check, so displayMetrics is set for both
        // constructors.
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        displayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        if (context == null || attrs == null) {
            return;
        }
        skinHelper = new ToolBarSkinHelper(this);
        skinHelper.loadAttributes(attrs, 0);
        toolBarStyle = new ToolBarStyle();
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable
                .HXUIToolBar);
        // Unset attributes default to 0 or false. getDimension is truncated by the cast, while
        // getDimensionPixelSize rounds.
        toolBarStyle.bottomBarWidth = (int) typedArray.getDimension(R.styleable
                .HXUIToolBar_hxui_toolBar_bottomBarWidth, 0);
        toolBarStyle.bottomBarHeight = (int) typedArray.getDimension(R.styleable
                .HXUIToolBar_hxui_toolBar_bottomBarHeight, 0);
        toolBarStyle.buttonSplitHeight = (int) typedArray.getDimension(R.styleable
                .HXUIToolBar_hxui_toolBar_buttonSplitHeight, 0);
        toolBarStyle.itemPaddingBottom = typedArray.getDimensionPixelSize(R.styleable
                .HXUIToolBar_hxui_toolBar_itemPaddingBottom, 0);
        toolBarStyle.itemTextSize = typedArray.getDimensionPixelSize(R.styleable
                .HXUIToolBar_hxui_toolBar_itemTextSize, 0);
        toolBarStyle.itemTextLargeSize = typedArray.getDimensionPixelSize(R.styleable
                .HXUIToolBar_hxui_toolBar_itemTextLargeSize, 0);
        toolBarStyle.isPageNavTitle = typedArray.getBoolean(R.styleable
                .HXUIToolBar_hxui_toolBar_isPageNavTitle, false);
        toolBarStyle.hasRedPoint = typedArray.getBoolean(R.styleable
                .HXUIToolBar_hxui_toolBar_hasRedPoint, false);
        // TypedArray instances are pooled and must be recycled once read.
        typedArray.recycle();
    }

    @Override
    public void initToolBarModel(String[] toolBarTitles, int defaultIndex) {
        // A null or empty array is ignored, leaving the previous titles and items in place.
        if (toolBarTitles != null && toolBarTitles.length > 0) {
            titles = toolBarTitles;
            onInitItem(defaultIndex);
        }
    }

    @Override
    public void onClick(View v) {
        dismissDropDown();
        // Tapping the item that is already selected only hides the keyboard and posts no event.
        if (v == lastSelect) {
            return;
        }
        if (null != lastSelect) {
            lastSelect.setSelected(false);
        }
        TextView textView = (TextView) v;
        textView.setSelected(true);
        lastSelect = textView;
        // indexOf gives -1 for a view that is not in itemList.
        int selectIndex = itemList.indexOf(lastSelect);
        postEvent(selectIndex);
    }

    /**
     * Appends new items without removing existing children; setSelectIndex removes them first. An
     * out-of-range currentItem selects nothing and leaves lastSelect as it was.
     */
    public void onInitItem(int currentItem) {
        if (titles == null) {
            return;
        }
        int length = titles.length;
        Context context = getContext();
        itemList = new ArrayList<>(length);
        for (int i = 0; i < length; i++) {
            TextView textView = new TextView(context);
            textView.setText(titles[i]);
            int textSize = toolBarStyle.itemTextSize;
            textView.setOnClickListener(this);
            if (i == currentItem) {
                lastSelect = textView;
                textView.setSelected(true);
            } else {
                textView.setSelected(false);
            }
            textView.setVisibility(VISIBLE);
            itemList.add(textView);
            textView.setGravity(Gravity.CENTER);
            addView(textView);
        }
        invalidate();
    }

    /**
     * Listeners are called in registration order.
     */
    public void postEvent(int selectIndex) {
        if (stateListeners != null) {
            for (StateChangeListener listener : stateListeners) {
                listener.onSelectedIndexChange(selectIndex);
            }
        }
    }

    @Override
    public void removeStateChangeListener(StateChangeListener listener) {
        // A null listener is ignored; a listener that is not registered is left alone.
        if (listener == null) {
            return;
        }
        if (stateListeners == null) {
            stateListeners = new ArrayList<>();
        } else if (stateListeners.contains(listener)) {
            stateListeners.remove(listener);
        }
    }

    public void setSelectIndex(final int selectIndex) {
        // Posted to the view's message queue, so the rebuild runs after the current UI work.
        // Listeners are not notified of this change.
        post(new Runnable() {
            @Override
            public void run() {
                removeAllViews();
                onInitItem(selectIndex);
            }
        });

    }

    /**
     * Moves the selection the same way onClick does but calls no listener, then requests a redraw.
     */
    public void setShowClick(View view) {
        dismissDropDown();
        if (view == lastSelect) {
            return;
        }
        if (null != lastSelect) {
            lastSelect.setSelected(false);
        }
        TextView textView = (TextView) view;
        textView.setSelected(true);
        lastSelect = textView;
        postInvalidate();
    }
}
