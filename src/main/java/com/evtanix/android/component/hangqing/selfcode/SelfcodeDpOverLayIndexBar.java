/*
 * Vertical column of index buttons, built by initSwitchButtons from parallel code and name arrays,
 * with one button highlighted at a time. A click on an unselected button moves the highlight and
 * passes that button's code to every registered IndexBarStockListener. It also records a click
 * statistic for the new index. selectedIndex tracks the highlight, and buttons maps each position
 * to its view so the old highlight can be cleared. onRemove drops both the map and the listeners.
 */
package com.evtanix.android.component.hangqing.selfcode;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.StatisticsUtil;

public class SelfcodeDpOverLayIndexBar extends LinearLayout implements View.OnClickListener {
    private List<IndexBarStockListener> listeners;
    private SparseArray<View> buttons;
    private int selectedIndex;

    /**
     * Tag set on each button: name holds the button's code, not its display name, and index holds
     * its position.
     */
    public static class ButtonTag {
        public String name;
        public int index;

        public ButtonTag(int index, String name) {
            this.index = index;
            this.name = name;
        }
    }

    /**
     * Receives the code of the newly selected button.
     */
    public interface IndexBarStockListener {
        void onIndexBarStockChange(String str);
    }

    public SelfcodeDpOverLayIndexBar(Context context) {
        super(context);
    }

    public SelfcodeDpOverLayIndexBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SelfcodeDpOverLayIndexBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * Creates the list lazily. Null and already-registered listeners are ignored, so each listener
     * is called once per change.
     */
    public void addOnIndexBarStockChangeListener(IndexBarStockListener listener) {
        if (this.listeners == null) {
            this.listeners = new ArrayList();
        }
        if (listener != null && !this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }
    }

    public void removeOnIndexBarStockChangeListener(IndexBarStockListener listener) {
        if (!(this.listeners == null || listener == null)) {
            this.listeners.remove(listener);
        }
    }

    /**
     * Needs equal, non-empty code and name arrays or it throws. A null array also throws the
     * IllegalArgumentException.
     */
    public void initSwitchButtons(String[] shuzhiCodes, String[] shuzhiNames, int defaultIndex) {
        // Old buttons are removed before the input is checked, so invalid input leaves the bar
        // empty.
        removeAllViews();
        if ((shuzhiCodes != null && shuzhiNames != null) && shuzhiCodes.length == shuzhiNames.length && shuzhiCodes.length > 0) {
            this.buttons = new SparseArray();
            int size = shuzhiCodes.length;
            int buttonHeight = getResources().getDimensionPixelSize(R.dimen.zixuan_dpoverlay_title_height);
            // Every button gets the same top gap, computed from the content height.
            int buttonGap = calcButtonGap(size, buttonHeight);
            for (int index = 0; index < size; index++) {
                Button button = new Button(getContext());
                button.setText(shuzhiNames[index]);
                button.setGravity(Gravity.CENTER);
                button.setPadding(0, 0, 0, 0);
                button.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.weituo_font_size_largest));
                button.setTag(new ButtonTag(index, shuzhiCodes[index]));
                button.setOnClickListener(this);
                int textColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
                button.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.button_zixuan_dp_selector));
                button.setTextColor(textColor);
                // Full width (-1), fixed height, no weight (-1), centred vertically (16), with the
                // gap as top margin.
                addView(button, buildLayoutParams(-1, buttonHeight, -1, 16, buttonGap));
                this.buttons.put(index, button);
            }
            // Only the default button is marked selected; the others are new and start unselected.
            // An index that has no button highlights nothing.
            this.selectedIndex = defaultIndex;
            updateButtonState(defaultIndex, true);
            return;
        }
        throw new IllegalArgumentException("IndexBarView_initSwitchButtons():input param is error!");
    }

    private LayoutParams buildLayoutParams(int width, int height, int weight, int gravity, int topMargin) {
        LayoutParams param = new LayoutParams(width, height);
        param.gravity = gravity;
        if (weight != -1) {
            param.weight = (float) weight;
        }
        if (topMargin != -1) {
            param.topMargin = topMargin;
        }
        return param;
    }

    /**
     * Splits the height left below the title among buttonCount + 1 gaps using integer division.
     * For example, a 300 px content height, a 40 px title and three 40 px buttons give (300 - 40 -
     * 120) / 4 = 35 px. The result goes negative when the buttons do not fit.
     */
    private int calcButtonGap(int buttonCount, int buttonHeight) {
        if (buttonCount < 0) {
            throw new IllegalArgumentException("the button count must be not less then 0");
        }
        return ((getResources().getDimensionPixelSize(R.dimen.zixuan_dpoverlay_content_height) - getResources().getDimensionPixelSize(R.dimen.zixuan_dpoverlay_title_height)) - (buttonCount * buttonHeight)) / (buttonCount + 1);
    }

    private void notifyListeners(String sockCode) {
        if (this.listeners != null) {
            for (IndexBarStockListener l : this.listeners) {
                l.onIndexBarStockChange(sockCode);
            }
        }
    }

    /**
     * A selected button takes the night text colour straight from resources; an unselected one
     * takes the themed dark text colour. Indices without a button are ignored.
     */
    private void updateButtonState(int buttonIndex, boolean selected) {
        Button button = (Button) this.buttons.get(buttonIndex);
        if (button != null) {
            int resId;
            if (selected) {
                resId = getResources().getColor(R.color.text_dark_color_night);
            } else {
                resId = ThemeManager.getColor(getContext(), R.color.text_dark_color);
            }
            button.setTextColor(resId);
            button.setSelected(selected);
        }
    }

    /**
     * Clicks on the already selected button are ignored. The highlight moves before the listeners
     * run.
     */
    @Override
    public void onClick(View v) {
        if (v.getTag() instanceof ButtonTag) {
            ButtonTag btag = (ButtonTag) v.getTag();
            if (btag.index != this.selectedIndex) {
                updateButtonState(this.selectedIndex, false);
                this.selectedIndex = btag.index;
                updateButtonState(this.selectedIndex, true);
                notifyListeners(btag.name);
                StatisticsUtil.recordClick(codeForIndex(this.selectedIndex));
            }
        }
    }

    /**
     * Fixed statistics label for positions 0 to 2; any other position gives null.
     */
    private String codeForIndex(int index) {
        if (index == 0) {
            return "shangzhengzhishu";
        }
        if (index == 1) {
            return "shenzhengzhishu";
        }
        if (index != 2) {
            return null;
        }
        return "chuangyeban";
    }

    /**
     * Consumes touches so they do not reach views behind the bar.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    /**
     * Clears the button map and the listener list. A later initSwitchButtons rebuilds the map, but
     * listeners must be added again.
     */
    public void onRemove() {
        if (this.buttons != null) {
            this.buttons.clear();
            this.buttons = null;
        }
        if (this.listeners != null) {
            this.listeners.clear();
            this.listeners = null;
        }
    }
}
