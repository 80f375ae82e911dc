/*
 * Fills the top info line of a history curve. Once inflated, it binds five text views by id; as a
 * CursorChangeListener it rewrites them each time the cursor changes. cursorChange reads up to
 * four values from the cursor's CurveTextModel, sets the label text from the cursor flag, colours
 * the value line by the sign of the shoupan value, and hides the junjia views when that value is
 * empty. onFinishInflate has to run before any cursorChange call, since the callback writes to the
 * bound views without null checks.
 */
package com.evtanix.android.component.curve.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

import java.util.List;

import unnamed.CurveTextModel;
import unnamed.CurveItem;
import unnamed.CursorChangeListener;
import unnamed.DrawData;

public class HistoryFenshiTop extends LinearLayout implements CursorChangeListener {
    private TextView dateView;
    private TextView junjiaView;
    private TextView topOneView;
    private TextView shoupanLabel;
    private TextView shoupanValueView;
    /**
     * Shown in place of any empty value.
     */
    private static final String EMPTY_VALUE_PLACEHOLDER = "--";
    public static final String DEFAULT_NULL = "";
    public static final int COUN_FOUR=4;
    public static final int COUN_THREE=3;
    public static final int COUN_EIGHT=8;
    public static final int COUN_SIXTH=6;
    public static final int VALUE_TOP_FLAG_SHUZHI=0;
    public static final int VALUE_TOP_FLAG_ZUIXIN=1;
    public static final int VALUE_TOP_FLAG_SHOUPAN=2;

    public HistoryFenshiTop(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public HistoryFenshiTop(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HistoryFenshiTop(Context context) {
        super(context);
    }

    /**
     * Splits an eight-character string 4-2-2 with hyphens, so "12345678" becomes "1234-56-78". Any
     * other length, and empty or null input, is returned unchanged.
     */
    private String formatDate(String originalDate) {
        if (!TextUtils.isEmpty(originalDate) && originalDate.length() == 8) {
            StringBuffer date = new StringBuffer();
            date.append(originalDate.substring(0, 4)).append("-");
            date.append(originalDate.substring(4, 6)).append("-");
            date.append(originalDate.substring(6, 8));
            return date.toString();
        } else {
            return originalDate;
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        dateView = (TextView) findViewById(R.id.date);
        junjiaView = (TextView) findViewById(R.id.junjia);
        topOneView = (TextView) findViewById(R.id.top_one_tx);
        shoupanLabel = (TextView) findViewById(R.id.shoupan);
        shoupanValueView = (TextView) findViewById(R.id.shoupan_value);
    }


    @Override
    public void cursorChange(CurveTextModel curveData, String date, int cursorFlag,DrawData klineCurveObjB) {
        // The label is set before the no-data check, so it follows the current flag on both paths.
        updateCursorModeLabel(cursorFlag);
        String junjiaValue = DEFAULT_NULL;
        String zuixinValue = DEFAULT_NULL;
        String shuzhiValue = DEFAULT_NULL;
        String shoupanValue =DEFAULT_NULL;
        String avgValueTxMsg = "---- --";
        // On the no-data path, placeholders are written and the method returns early, so colours
        // and visibility keep whatever the previous update set.
        if (curveData == null) {
        	junjiaView.setText(EMPTY_VALUE_PLACEHOLDER);
        	dateView.setText(formatDate(date));
        	shoupanValueView.setText(avgValueTxMsg);
        	return;
        }
        List<CurveItem> curveItems = curveData.getItems();
        int size = curveItems.size();
        
        // Four or more items fill all four values from indices 0 to 3. Exactly three items carry
        // no junjia value and shift the rest down by one. Fewer than three leave every value
        // empty, which yields "-- -- --" and hides the junjia views.
        if (size >= COUN_FOUR) {
        	junjiaValue = curveData.getItem(0).getValue();
        	zuixinValue = curveData.getItem(1).getValue();
        	shuzhiValue = curveData.getItem(2).getValue();
        	shoupanValue = curveData.getItem(3).getValue();
		}else if (size ==COUN_THREE) {
			zuixinValue = curveData.getItem(0).getValue();
        	shuzhiValue = curveData.getItem(1).getValue();
        	shoupanValue = curveData.getItem(2).getValue();
		}
        String curveType = null;
		// A leading minus gives green, a "+" followed by zero gives grey, and anything else,
		// including an empty value, gives red. For example, "+0.00" is grey but "0.00" is red.
		if (shoupanValue != null && shoupanValue.startsWith("-")) {
            curveType = "green";
        } else if (isPositiveZero(shoupanValue)) {
            curveType = "grey";
        } else {
            curveType = "red";
        }
        // The value line is ordered zuixin, shoupan, shuzhi, which is not the item order.
        avgValueTxMsg = (TextUtils.isEmpty(zuixinValue) ? EMPTY_VALUE_PLACEHOLDER:zuixinValue) + " "
                + (TextUtils.isEmpty(shoupanValue) ? EMPTY_VALUE_PLACEHOLDER:shoupanValue) + " "
                + (TextUtils.isEmpty(shuzhiValue) ? EMPTY_VALUE_PLACEHOLDER:shuzhiValue);

        shoupanValueView.setText(avgValueTxMsg);
        dateView.setText(formatDate(date));
        shoupanValueView.setTextColor(ThemeManager.getCurveColor(curveType));
        shoupanLabel.setTextColor(ThemeManager.getCurveColor(curveType));

        junjiaView.setTextColor(ThemeManager.getCurveColor("yellow"));
        topOneView.setTextColor(ThemeManager.getCurveColor("yellow"));


        junjiaView.setText(junjiaValue);
        // The label always comes from item 0, even in the three-item case where that item is
        // zuixin; the junjia views are then hidden because junjiaValue stays empty.
        if (curveItems.size()>=1) {
            CurveItem curveItem = curveItems.get(0);
            String liable = curveItem.getLabel();
            topOneView.setText(liable);


        }
        // The average views are hidden when there is no average value, and shown again when a
        // later update has one.
        if (TextUtils.isEmpty(junjiaValue)) {
            junjiaView.setVisibility(View.GONE);
            topOneView.setVisibility(View.GONE);
        } else {
            junjiaView.setVisibility(View.VISIBLE);
            topOneView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 根据光标的模式, 更新top区域的描述
     */
    private void updateCursorModeLabel(int cursorFlag) {
        // Flags other than 0, 1 and 2 leave the label text as it was.
        if (cursorFlag == VALUE_TOP_FLAG_SHUZHI) {
            shoupanLabel.setText(R.string.history_shuzhi);
        } else if (cursorFlag == VALUE_TOP_FLAG_SHOUPAN) {
            shoupanLabel.setText(R.string.history_shoupan);
        } else if (cursorFlag == VALUE_TOP_FLAG_ZUIXIN) {
            shoupanLabel.setText(R.string.history_zuixin);
        }
    }

    /**
     * True only for a "+"-prefixed number equal to zero, such as "+0". For "+" alone or "+abc",
     * Float.valueOf throws NumberFormatException, which is caught, and the result is false.
     */
    private boolean isPositiveZero(String value) {
        if (TextUtils.isEmpty(value)) {
            return false;
        } else {
            if (value.startsWith("+")) {
                value = value.substring(1, value.length());
                try {
                    float valueFloat = Float.valueOf(value).floatValue();
                    if (valueFloat == 0) {
                        return true;
                    }
                } catch (NumberFormatException e) {

                }
            }
        }
        return false;
    }
}
