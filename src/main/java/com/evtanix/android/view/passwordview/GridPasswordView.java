package com.evtanix.android.view.passwordview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

/**
 * A row of boxes for a numeric password of PASSWORD_LENGTH digits, one dot per digit typed. The
 * digits go into an input that takes no room; touching the row brings up the keyboard. The
 * listener hears each change and the full password once the last box is filled.
 */
public class GridPasswordView extends LinearLayout implements TextWatcher, View.OnClickListener {

    public static final int PASSWORD_LENGTH = 6;
    private static final String DOT = "\u25cf";

    /** Hears the password being typed. */
    public interface OnPasswordChangedListener {
        /** The digits typed so far. */
        void onChanged(String contents);

        /** All PASSWORD_LENGTH digits are typed. */
        void onMaxLength(String contents);
    }

    private final TextView[] cells = new TextView[PASSWORD_LENGTH];
    private EditText input;
    private OnPasswordChangedListener listener;

    public GridPasswordView(Context context) {
        super(context);
        init();
    }

    public GridPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        input = new EditText(getContext());
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        input.setFilters(new InputFilter[] {new InputFilter.LengthFilter(PASSWORD_LENGTH)});
        input.setCursorVisible(false);
        input.setBackground(null);
        input.addTextChangedListener(this);
        addView(input, new LayoutParams(0, 0));
        for (int i = 0; i < PASSWORD_LENGTH; i++) {
            TextView cell = new TextView(getContext());
            cell.setGravity(Gravity.CENTER);
            LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
            addView(cell, params);
            cells[i] = cell;
        }
        setOnClickListener(this);
        initTheme();
    }

    public void setOnPasswordChangedListener(OnPasswordChangedListener listener) {
        this.listener = listener;
    }


    public void clearPassword() {
        input.setText("");
    }

    /** Colours of the boxes and dots for the current theme. */
    public void initTheme() {
        int textColor = ThemeManager.getColor(getContext(), R.color.weituo_firstpage_font_dark_color);
        int lineColor = ThemeManager.getColor(getContext(), R.color.list_divide_color);
        int bgColor = ThemeManager.getColor(getContext(), R.color.global_bg);
        for (TextView cell : cells) {
            GradientDrawable box = new GradientDrawable();
            box.setColor(bgColor);
            box.setStroke(1, lineColor);
            cell.setBackground(box);
            cell.setTextColor(textColor);
        }
    }

    /** Takes the focus and brings up the keyboard. */
    public void onForeground() {
        input.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /** Hides the keyboard and forgets the digits and the listener. */
    public void onRemove() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
        }
        listener = null;
        clearPassword();
    }

    @Override
    public void onClick(View v) {
        onForeground();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String contents = s.toString();
        for (int i = 0; i < PASSWORD_LENGTH; i++) {
            cells[i].setText(i < contents.length() ? DOT : "");
        }
        if (listener != null) {
            listener.onChanged(contents);
            if (contents.length() == PASSWORD_LENGTH) {
                listener.onMaxLength(contents);
            }
        }
    }
}
