/*
 * Builds a horizontal row of single-line TextView buttons from a list of ButtonItem entries and
 * marks one of them selected. The first setDatas call creates the buttons. Later calls and
 * selection changes only restyle the existing children, choosing each background by position
 * (first, last or middle) and by selected state, and each text color by selected state. A click on
 * an unselected button goes through setSelectedIndex, which notifies the single listener with the
 * index and that item's requestFlag before restyling.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 圆角按钮条
 */
public class RoundedCornerBar extends LinearLayout implements View.OnClickListener {

    /**
     * Single listener; addSelecteChangeListener replaces any earlier one.
     */
    private SelectChangeListener listener;

    /**
     * Filled only when refreshButtons creates the buttons; onClick maps a click to an index
     * through it.
     */
    public ArrayList<TextView> buttons;// 包含的button
    /**
     * onClick compares against this to ignore clicks on the button that is already selected.
     */
    public TextView selectedBtn;// 当前按钮
    private int buttonWidth;
    private int buttonHeight;
    /**
     * Not range-checked; an index outside the buttons leaves none of them highlighted.
     */
    private int selectedIndex = 0;// 默认选中第一个
    /**
     * Starts at 1 and becomes the data size in setDatas; getButtonName and getRequestFlag use it
     * as their upper bound.
     */
    private int count = 1;

    private int textSize;
    private int buttonPadding;
    private int leftNormalBg;
    private int rightNormalBg;
    private int middleNormalBg;
    private int leftPressedBg;
    private int rightPressedBg;
    private int middlePressedBg;
    private int backgroundRes;

    private int selectedTextColor;
    private int normalTextColor;
    private List<ButtonItem> datas;

    public RoundedCornerBar(Context context) {
        this(context, null);
    }

    /**
     * The one-argument constructor passes null attrs, so readAttributes returns early and every
     * size, drawable id and color stays 0.
     */
    public RoundedCornerBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    private final void readAttributes(Context context, AttributeSet attrs) {
        if (context == null || attrs == null)
            return;
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.ButtonBarRC);
        textSize = a.getDimensionPixelSize(
                R.styleable.ButtonBarRC_buttonTextSize, 0);
        buttonPadding = a.getDimensionPixelSize(
                R.styleable.ButtonBarRC_buttonPadding, 0);
        // Width and height are truncated from the float dimension, while the two sizes above are
        // converted by getDimensionPixelSize.
        buttonWidth = (int) a.getDimension(
                R.styleable.ButtonBarRC_buttonWidth, 0);
        buttonHeight = (int) a.getDimension(
                R.styleable.ButtonBarRC_buttonHeight, 0);
        leftNormalBg = a.getResourceId(
                R.styleable.ButtonBarRC_leftNormalBg,
                R.drawable.blue_btn_left_normal);
        leftPressedBg = a.getResourceId(
                R.styleable.ButtonBarRC_leftPressedBg,
                R.drawable.blue_btn_left_pressed);
        rightNormalBg = a.getResourceId(
                R.styleable.ButtonBarRC_rightNormalBg,
                R.drawable.blue_btn_right_normal);
        rightPressedBg = a.getResourceId(
                R.styleable.ButtonBarRC_rightPresdBg,
                R.drawable.blue_btn_right_pressed);
        middleNormalBg = a.getResourceId(R.styleable.ButtonBarRC_middleNormalBg,
                R.drawable.blue_btn_midd_normal);
        middlePressedBg = a.getResourceId(
                R.styleable.ButtonBarRC_middlePressedBg,
                R.drawable.blue_btn_midd_pressed);
        selectedTextColor = a
                .getColor(R.styleable.ButtonBarRC_selectedTextColor,
                        ThemeManager.getColor(context, R.color.new_while));
        normalTextColor = a
                .getColor(R.styleable.ButtonBarRC_normalTextColor,
                        ThemeManager.getColor(context, R.color.new_blue));
        backgroundRes = a.getResourceId(R.styleable.ButtonBarRC_catBarBgRes,
                ThemeManager.getDrawableRes(getContext(), R.drawable.dragable_list_title_bg));
        // The TypedArray has to be recycled after the last read.
        a.recycle();
    }

    public int getCount() {
        return count;
    }

    /**
     * 设置数据
     *
     * @param datas
     */
    public void setDatas(List<ButtonItem> datas) {
        // A null list is ignored; an empty one stores count 0 and skips refreshButtons, so no
        // buttons are created.
        if (datas != null) {
            this.datas = datas;
            count = datas.size();
            if (count == 0) {
                return;
            }
            // Creates buttons only if the bar has no children yet; otherwise it restyles the
            // existing ones and ignores new names or a new size.
            refreshButtons();
        }
    }

    /**
     * 设置对应按钮的背景
     *
     * @param index 按钮位置，0为最左，count - 1为最右，其余为中间
     */
    private void setButtonBackground(TextView button, int index,
                                     int count, boolean isPressed) {
        if (button == null) {
            return;
        }
        // The first-index check comes before the last-index check, so a lone button (count 1) gets
        // the left backgrounds. With count 3: 0 is left, 1 middle, 2 right.
        if (index == 0) {// 最左侧按钮
            if (isPressed) {
                button.setBackgroundResource(leftPressedBg);
            } else {
                button.setBackgroundResource(leftNormalBg);
            }
        } else if (index == count - 1) {// 最右侧的按钮
            if (isPressed) {
                button.setBackgroundResource(rightPressedBg);
            } else {
                button.setBackgroundResource(rightNormalBg);
            }
        } else {// 其他都是中间按钮
            if (isPressed) {
                button.setBackgroundResource(middlePressedBg);
            } else {
                button.setBackgroundResource(middleNormalBg);
            }
        }
    }

    /**
     * 刷新子按钮
     */
    private void refreshButtons() {
        // 设置背景圆角
        setBackgroundResource(backgroundRes);
        int buttonNum = getChildCount();
        int index = getSelectedIndex();
        // The child count decides between building the buttons and restyling the existing
        // children.
        if (buttonNum == 0) {
            buttons = new ArrayList<TextView>(count);
            for (int i = 0; i < count; i++) {
                String itemName = getButtonName(i);
                TextView button = new TextView(getContext());
                button.setSingleLine();
                button.setText(itemName);
                button.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                if (i == index) {
                    selectedBtn = button;
                    button.setSelected(true);
                    // The initially selected button triggers a notification while building, so a
                    // listener added before setDatas hears the starting selection.
                    notifySelectedChange(i);
                    button.setTextColor(selectedTextColor);
                    setButtonBackground(button, index, count, true);
                } else {
                    button.setTextColor(normalTextColor);
                    button.setSelected(false);
                    setButtonBackground(button, i, count, false);
                }

                button.setOnClickListener(this);
                button.setGravity(Gravity.CENTER);
                buttons.add(button);
                // Every button gets the same fixed width and height from the attributes.
                addView(button, new LayoutParams(buttonWidth, buttonHeight));
            }
            return;
        }
        // 更新选中状态
        for (int i = 0; i < buttonNum; i++) {
            View view = this.getChildAt(i);
            // Children that are not TextViews are skipped but still take an index, so
            // selectedIndex counts all children.
            if (view instanceof TextView) {
                TextView button = (TextView) view;

                if (i == index) {
                    selectedBtn = button;
                    button.setSelected(true);
                    button.setTextColor(selectedTextColor);
                    // Position uses the current child count rather than count, so the rounded ends
                    // match the buttons actually present.
                    setButtonBackground(button, i, buttonNum, true);
                } else {
                    button.setSelected(false);
                    button.setTextColor(normalTextColor);
                    setButtonBackground(button, i, buttonNum, false);
                }
            }
        }
    }

    /**
     * 设置当前选中item
     *
     * @param index
     */
    public void setSelectedIndex(int index) {
        int oldIndex = this.selectedIndex;
        selectedIndex = index;
        // Selecting the current index does nothing. Otherwise the listener is notified first and
        // the buttons restyle afterwards; with no data only the index changes and the flag passed
        // is empty.
        if (oldIndex != index) {
            notifySelectedChange(index);
            if (datas != null) {
                refreshButtons();
            }
        }
    }

    /**
     * 通知选中改变
     */
    private void notifySelectedChange(int index) {
        // requestFlag is empty when the index is outside 0..count-1 or no data has been set.
        if (listener != null) {
            String requestFlag = getRequestFlag(index);
            this.listener.onSelectedChange(index, requestFlag);
        }
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public String getButtonName(int index) {
        // Returns an empty name for an out-of-range index or before setDatas.
        if (index < 0 || index >= getCount() || datas == null) {
            return "";
        }
        return datas.get(index).name;
    }

    public String getRequestFlag(int index) {
        if (index < 0 || index >= getCount() || datas == null) {
            return "";
        }
        return datas.get(index).requestFlag;
    }

    @Override
    public void onClick(View v) {
        if (v == selectedBtn) {
            return;
        }

        TextView btn = (TextView) v;
        // indexOf gives the button's position in creation order, which is the selection index used
        // elsewhere.
        setSelectedIndex(buttons.indexOf(btn));
    }

    public void addSelecteChangeListener(SelectChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Button数据对象
     */
    public class ButtonItem {
        private String name;// 按钮对应的中文名称
        private String requestFlag;

        /**
         * ButtonItem is an inner class, so creating one needs an enclosing bar instance, for
         * example bar.new ButtonItem(name, flag).
         */
        public ButtonItem(String name, String requestFlag) {
            super();
            this.name = name;
            this.requestFlag = requestFlag;
        }
    }

    /**
     * 按钮点击，选中变化时通知的接口
     */
    public interface SelectChangeListener {
        /**
         * Receives the new index and that item's requestFlag, or an empty flag when the index has
         * no item.
         */
        public void onSelectedChange(int index, String requestFlag);
    }
}
