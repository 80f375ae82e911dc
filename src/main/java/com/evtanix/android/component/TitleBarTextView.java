/*
 * Builds a horizontal title-bar item whose children are created only when first needed: the title
 * text, then an optional tip, then a split line image. Insertion indexes keep that left-to-right
 * order whatever order the setters are called in. Colours and drawables come through ThemeManager.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

/**
 * A text item of the title bar (its left or right side): the text, an optional tip (icon and
 * short text) after it, and a split line image at its edge.
 */
public class TitleBarTextView extends LinearLayout {

    private TextView titleText;

    private TextView tipsText;

    private ImageView splitLine;

    public TitleBarTextView(Context context) {
        this(context, null);
    }

    public TitleBarTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    /**
     * Created lazily at index 0 so the title is always first; for example, if setSplitLine ran
     * first, the line moves from index 0 to index 1 when the title is added.
     */
    private TextView getTitleText() {
        if (titleText == null) {
            titleText = new TextView(getContext());
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            titleText.setTextColor(ThemeManager.getColor(getContext(), R.color.titlebar_title_color));
            titleText.setGravity(Gravity.CENTER_VERTICAL);
            addView(titleText, 0, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        return titleText;
    }

    public void setText(String text) {
        getTitleText().setText(text);
    }

    public CharSequence getText() {
        return getTitleText().getText();
    }

    /** A tip after the text; an empty text and no icon take it away. */
    public void setTipsView(String text, int iconRes) {
        if (tipsText == null) {
            tipsText = new TextView(getContext());
            tipsText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            tipsText.setTextColor(ThemeManager.getColor(getContext(), R.color.titlebar_title_color));
            tipsText.setGravity(Gravity.CENTER_VERTICAL);
            // Placed right after the title, and this call also creates the title if it is missing.
            // Continuing the example, the tip goes to index 1 and the split line moves to index 2.
            addView(tipsText, indexOfChild(getTitleText()) + 1,
                    new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        tipsText.setText(text);
        tipsText.setCompoundDrawablesWithIntrinsicBounds(
                iconRes > 0 ? ThemeManager.getDrawableRes(getContext(), iconRes) : 0, 0, 0, 0);
        // Hidden only when both text and icon are absent; an empty text with an icon still shows
        // the icon on its own.
        tipsText.setVisibility(TextUtils.isEmpty(text) && iconRes <= 0 ? View.GONE : View.VISIBLE);
    }

    /** The split line image at the item's edge; 0 takes it away. */
    public void setSplitLine(int drawableRes) {
        if (splitLine == null) {
            splitLine = new ImageView(getContext());
            // Appended at the end, so it stays after the title and the tip.
            addView(splitLine, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        if (drawableRes > 0) {
            splitLine.setImageResource(ThemeManager.getDrawableRes(getContext(), drawableRes));
            splitLine.setVisibility(View.VISIBLE);
        } else {
            // The image view stays in the layout and is only gone, so a later positive id shows it
            // again in the same place.
            splitLine.setVisibility(View.GONE);
        }
    }
}
