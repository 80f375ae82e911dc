/*
 * Builds a row of equal-width text tabs for a button-bar page component and restyles them as the
 * selection changes. On the first layoutFixed call it creates one TextView per button, tags each
 * with its CBAS id, sizes it from the screen width and routes its clicks to this bar. Later calls
 * only re-apply selected or unselected styling by child index. Lifecycle callbacks record a
 * numeric code in a ButtonState.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.ButtonBar;
import com.evtanix.plat.android.R;

import java.util.ArrayList;

import unnamed.BridgeMessage;
import unnamed.ButtonState;
import unnamed.PageComponent;
import unnamed.NavigationBarUtil;

public class GGTButtonBar extends ButtonBar implements PageComponent {
    /**
     * Holds the lifecycle code written by onBackground, onForeground and onRemove; each
     * constructor creates it through initState.
     */
    private ButtonState state;

    public GGTButtonBar(Context context) {
        super(context);
        initState();
    }

    @Override
    public void layoutFixed() {
        super.layoutFixed();
        int childCount = getChildCount();
        int selectedIndex = getSelectedIndex();
        // No children yet means the tabs have never been built, so they are created here;
        // otherwise the existing views are only restyled.
        if (childCount == 0) {
            tabViews = new ArrayList<TextView>(count);
            for (int i = 0; i < count; i++) {
                String buttonName = getButtonName(i);
                String cbasId = getButtonCBASId(i);
                TextView button = new TextView(getContext());
                // The CBAS id is kept in the view tag so the id travels with each tab view.
                button.setTag(cbasId);
                button.setSingleLine();
                button.setText(buttonName);
                button.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        unselectedTextSize);
                if (i == selectedIndex) {
                    selectedView = button;
                    button.setSelected(true);
                    // Reports the initial selection with -1 as the previous index, since no tab
                    // was selected before the tabs existed.
                    notifySelectionChanged(-1, i);
                    button.setTextColor(selectedTextColor);
                    setTabBackground(button, selectedIndex, count, true);
                } else {
                    button.setTextColor(unselectedTextColor);
                    button.setSelected(false);
                    setTabBackground(button, i, count, false);
                }
                button.setOnClickListener(this);
                button.setGravity(Gravity.CENTER);
                tabViews.add(button);
                // Width per tab is the screen width minus dp_15 padding on both sides, minus a
                // dp_8 gap between each pair of tabs, split evenly. For example, a 1080px screen
                // with 45px padding, a 24px gap and 3 tabs gives (1080 - 90 - 48) / 3 = 314px.
                int screenWidth = NavigationBarUtil.getScreenWidth(getContext());
                int padding = getContext().getResources().getDimensionPixelSize(
                        R.dimen.dp_15)
                        * 2;
                screenWidth = screenWidth - padding;
                int margin = getContext().getResources().getDimensionPixelSize(
                        R.dimen.dp_8);
                screenWidth = screenWidth - (count - 1) * margin;
                int buttonWidth = screenWidth / count;
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        buttonWidth, itemHeight);
                // Only the last tab has no right margin, so the count - 1 gaps match the width
                // reserved above.
                if (i == count - 1) {
                    lp.setMargins(0, 0, 0, 0);
                } else {
                    lp.setMargins(0, 0, margin, 0);
                }
                addView(button, lp);
            }
        } else {
            // Index i is compared with selectedIndex directly, so the child order stands for the
            // button order; children that are not TextViews are skipped.
            for (int i = 0; i < childCount; i++) {
                View view = getChildAt(i);
                if (view instanceof TextView) {
                    TextView button = (TextView) view;
                    if (i == selectedIndex) {
                        button.setSelected(true);
                        button.setTextColor(selectedTextColor);
                        setTabBackground(button, i, childCount, true);
                    } else {
                        button.setSelected(false);
                        button.setTextColor(unselectedTextColor);
                        setTabBackground(button, i, childCount, false);
                    }
                }
            }
        }
    }

    private void initState() {
        state = new ButtonState();
    }

    public String getCurrentCbas() {
        // Falls back to the literal "moren" when no tab CBAS id is set, so callers never get null.
        return tabCbasId == null ? "moren" : tabCbasId;
    }

    @Override
    public void applyTheme() {
        super.applyTheme();
        // Runs after the base theme, so the themed white background replaces any background the
        // base set.
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.white));
    }

    @Override
    public void onBackground() {
        // 2：后台
        state.state = 2;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public void onForeground() {
        // 3：前台
        state.state = 3;
        // Besides recording the state, this re-runs initThemeAndView each time the page returns to
        // the foreground.
        initThemeAndView();
    }

    @Override
    public void onRemove() {
        // 4：已移除
        state.state = 4;
    }

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }

    @Override
    public int OnNotifyProcess(String str) {
        return 0;
    }

    @Override
    public void onActivity() {
    }


    public GGTButtonBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initState();
    }

    @Override
    public void onPageFinishInflate() {

    }


    @Override
    public void parseRuntimeParam(BridgeMessage message) {

    }

    /**
     * Ignores index and count, so every tab gets the same select or normal drawable. It also sets
     * the text color, so this call decides the color that layoutFixed sets just before it.
     */
    @Override
    public void setTabBackground(TextView button, int index, int count,
                                 boolean isSelect) {
        if (button == null) {
            return;
        }
        if (isSelect) {
            button.setTextColor(selectedTextColor);
            button.setBackgroundResource(R.drawable.ggt_etf_button_select_bg);
        } else {
            button.setTextColor(unselectedTextColor);
            button.setBackgroundResource(R.drawable.ggt_etf_button_normal_bg);
        }
    }

}
