/*
 * Shows one entry of the one-key apply reminder dialog as up to four text rows. onFinishInflate
 * collects the rows from the inflated layout, and setItemValue must come after it. setItemValue
 * splits a newline-separated string and writes each line through styleText, which adds a colon
 * after the first two characters and colours the rest.
 */
package com.evtanix.android.weituo.yjdxkzz;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

import java.util.ArrayList;

/**
 * 类名: OneKeyApplyConfirmDialogItem
 * 功能: 一键申购提醒弹窗点击item弹出itemview内容
 *
 */
public class OneKeyApplyConfirmDialogItem extends RelativeLayout {

    /**
     * Rows in top-to-bottom order; the list index is the row used for that line number.
     */
    private ArrayList<TextView> itemViews = new ArrayList<TextView>();

    public OneKeyApplyConfirmDialogItem(Context context) {
        super(context);
    }

    public OneKeyApplyConfirmDialogItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Order matters: item1 must be at index 0 so the first content line lands in the top row.
        itemViews.add((TextView) findViewById(R.id.item1));
        itemViews.add((TextView) findViewById(R.id.item2));
        itemViews.add((TextView) findViewById(R.id.item3));
        itemViews.add((TextView) findViewById(R.id.item4));
    }

    /**
     * Each line of content fills one row, top to bottom; lines past the fourth are dropped. Null
     * or empty content hides every row, and rows left over are cleared and hidden.
     */
    public void setItemValue(String content) {
        for (TextView view : itemViews) {
            view.setText("");
            view.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(content)) {
            // An input ending in newlines yields no trailing empty strings, so it shows no extra
            // rows.
            String[] contentArr = content.split("\\n");
            for (int i = 0; i < contentArr.length && i < 4; i++) {
                TextView tv = itemViews.get(i);
                tv.setVisibility(View.VISIBLE);
                tv.setTextColor(ThemeManager.getColor(getContext(), R.color.apply_title_text_color));
                if(i<2){
                    tv.setText(styleText(contentArr[i], R.color.apply_text_dark_color));
                }else{
                    tv.setText(styleText(contentArr[i], R.color.new_yellow));
                }
            }
        }
    }

    private SpannableStringBuilder styleText(String content, int color) {
        // Each line needs at least two characters, or substring throws
        // StringIndexOutOfBoundsException.
        String contentShort = content.substring(0,2);
        String contentLong = content.substring(2,content.length());
        String contentNew = contentShort + ": " + contentLong;
        SpannableStringBuilder ssb = new SpannableStringBuilder(contentNew);
        // For "ab123" the text becomes "ab: 123"; index 3 is the space after the colon, so the
        // colour and style cover " 123" and "ab:" keeps the row's title colour.
        ssb.setSpan(new ForegroundColorSpan(ThemeManager.getColor(getContext(),
                color)), 3, contentNew.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ssb.setSpan(new StyleSpan(Typeface.NORMAL), 3, contentNew.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ssb;
    }
}
