/*
 * A horizontal row of index buttons, with one button selected at a time. initBarButtons rebuilds
 * the buttons from a list of names, tags each button with its position and highlights the starting
 * one. A click reads that tag, moves the highlight and reports the new index to the listener.
 * initTheme repaints the state of every button after a theme change.
 */
package com.evtanix.android.component.fenshitab.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

public class HorizontalIndexBarView extends LinearLayout implements View.OnClickListener {

    /**
     * Buttons keyed by position and filled by initBarButtons; initTheme and setButtonSelected need
     * this array to be built first.
     */
    private SparseArray<View> indexButtons;
    private int selectedIndex;

    public interface OnIndexBarChangeListener {
        void onIndexBarChange(int index);
    }

    private OnIndexBarChangeListener changeListener;

    public HorizontalIndexBarView(Context context) {
        super(context);
    }

    public HorizontalIndexBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * An index with no button is ignored. For example, a selected position of 5 with three buttons
     * leaves no button highlighted.
     */
    private void setButtonSelected(int index, boolean selected) {
        DxjlIndexBarButton button = (DxjlIndexBarButton) indexButtons.get(index);
        if (button != null) {
            button.setSelected(selected, ThemeManager.getColor(getContext(),
                    selected ? R.color.pankou_dxjl_item_button_selected_color : R.color.pankou_dxjl_item_button_color));
        }
    }

    public int getCurrentSelectIndex() {
        return selectedIndex;
    }

    /**
     * Button width and height come from dimension resources, and every button uses the same
     * unselected color until the final highlight.
     */
    public void initBarButtons(String[] buttonNames, int selectedPosition) {
        if (buttonNames == null || buttonNames.length <= 0 && selectedPosition < 0) {
            throw new IllegalArgumentException("initBarButtons param is error ");
        }
        // The old buttons are removed, so a repeated call rebuilds the row from scratch.
        removeAllViews();
        indexButtons = new SparseArray<>();
        final int count = buttonNames.length;
        final int buttonHight = getResources().getDimensionPixelSize(R.dimen.bankuai_table_header_weight);
        final int buttonWidth = getResources().getDimensionPixelSize(R.dimen.xuangu_list_height);
        int textColor = ThemeManager.getColor(getContext(), R.color.pankou_dxjl_item_button_color);
        for (int i = 0; i < count; ++i) {
            DxjlIndexBarButton button = (DxjlIndexBarButton) LayoutInflater.from(getContext())
                    .inflate(R.layout.view_dxjl_index_button_view, null);
            button.setTextAndColor(buttonNames[i], textColor);
            // This position tag is what onClick reads back as the new index.
            button.setTag(i);
            button.setOnClickListener(this);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(buttonWidth, buttonHight);
            addView(button, params);
            indexButtons.put(i, button);
            selectedIndex = selectedPosition;
        }
        setButtonSelected(selectedIndex, true);
    }

    public void initTheme() {
        final int count = indexButtons.size();
        for (int i = 0; i < count; ++i) {
            setButtonSelected(i, i == selectedIndex);
        }
    }

    @Override
    public void onClick(View v) {
        int newSelect = (int) v.getTag();
        if (newSelect != selectedIndex) {
            if (changeListener != null) {
                // The old button is cleared before selectedIndex changes, because
                // setButtonSelected finds buttons by index.
                setButtonSelected(selectedIndex, false);
                selectedIndex = newSelect;
                setButtonSelected(newSelect, true);
                changeListener.onIndexBarChange(newSelect);
            }
        }
    }

    public void setOnSelectIndexChangeListener(OnIndexBarChangeListener listener) {
        changeListener = listener;
    }

}
