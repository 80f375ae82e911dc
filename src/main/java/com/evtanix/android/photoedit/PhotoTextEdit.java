/*
 * Popup content for typing a text with a color. The EditText takes the text, a
 * ColorPaletteContainer sets its color, and a counter shows the length and turns red at 10
 * characters. OK and Cancel both first close the PopupWindow passed to setPopWindow and then
 * report the choice to the DismissCallback, whose handler can read getContent and getColor.
 * setContent and resetContent let the owner prefill or clear the field between showings.
 */
package com.evtanix.android.photoedit;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evtanix.plat.android.R;

/**
 * 用于编辑图片文字的View
 */
public class PhotoTextEdit extends LinearLayout implements View.OnClickListener, ColorPaletteContainer.ColorChangeListener {
    private static final String TAG = "PhotoTextEdit";
    private DismissCallback dismissCallback;
    private PopupWindow popupWindow;
    private ColorPaletteContainer colorPalette;
    private TextView textCountView;
    private EditText editText;
    /**
     * Last color picked in the palette. It stays 0 until setSelectedColor runs after inflation.
     */
    private int color;
    /**
     * The watcher only recolors the counter when the length equals this value; it does not cut the
     * text.
     */
    private static final int MAX_TEXT_LENGTH = 10;

    public PhotoTextEdit(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public PhotoTextEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoTextEdit(Context context) {
        super(context);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    public interface DismissCallback {
        void dismiss(boolean isOK);
    }

    private void dismissPopup() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    private void notifyDismiss(boolean isOk) {
        if (dismissCallback != null) {
            dismissCallback.dismiss(isOk);
        }
    }

    private void initViews() {
        findViewById(R.id.photo_edit_cancel).setOnClickListener(this);
        findViewById(R.id.photo_edit_ok).setOnClickListener(this);
        textCountView = (TextView) findViewById(R.id.photo_edit_text_count);
        // The counter starts at 0 before the EditText is looked up, because the watcher reports
        // only later changes.
        setTextCount(0);
        editText = (EditText) findViewById(R.id.photo_edit_text_et);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence str, int start, int before, int count) {
                //编辑框内字数达到10后，字数统计View变为红色
                int textColor = getResources().getColor(R.color.photo_edit_share_textcolor);
                // Exactly 10 shows red; 9 or 11 fall back to the normal color.
                if (str.length() == MAX_TEXT_LENGTH) {
                    textColor = getResources().getColor(R.color.toast_screen_shot_palette_red);
                }
                getTextCountView(PhotoTextEdit.this).setTextColor(textColor);
                updateTextCount(PhotoTextEdit.this, str.length());
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });
        //让输入框获得焦点
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();

        colorPalette = (ColorPaletteContainer) findViewById(R.id.photo_edit_tools_color_palette);
        colorPalette.setColorChangeListener(this);
        // Palette entry 3 is selected at start; ColorPaletteContainer decides which color that is.
        colorPalette.setSelectedColor(3);
    }

    private void setTextCount(int count) {
        String string = getResources().getString(R.string.photo_edit_text_count);
        // The resource string is a format pattern that receives the count as its argument.
        String text = String.format(string, count);
        textCountView.setText(text);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.photo_edit_cancel:
                dismissPopup();
                notifyDismiss(false);
                break;
            // The popup closes before the callback, so the handler reads the content after it is
            // hidden; the view and its text still exist.
            case R.id.photo_edit_ok:
                dismissPopup();
                notifyDismiss(true);
                break;
        }
    }

    public void setDismissCallback(DismissCallback dismissCallback) {
        this.dismissCallback = dismissCallback;
    }

    public void setPopWindow(PopupWindow popupWindow) {
        this.popupWindow = popupWindow;
    }

    @Override
    public void setSelectedColor(int color) {
        // Calls before onFinishInflate are dropped, because editText is still null.
        if (editText != null) {
            this.color = color;
            editText.setTextColor(color);
        }
    }

    public int getColor() {
        return color;
    }

    public void setContent(String str, int cor) {
        editText.setTextColor(cor);
        editText.setText(str);
        // Puts the cursor after the text; str must not be null.
        editText.setSelection(str.length());
        colorPalette.setSelectedViewByColor(cor);
    }

    public String getContent() {
        return editText.getText().toString();
    }

    public void resetContent() {
        editText.setText("");
    }

    /**
     * Hiding uses the EditText's window token, so it works only while the view is attached.
     */
    public void showOrHideSystemInput(boolean show) {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (show) {
            //自动弹出系统软键盘
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
        } else {
            imm.hideSoftInputFromWindow(editText.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Static accessors that the TextWatcher calls with the outer instance.
     */
    public static TextView getTextCountView(PhotoTextEdit pe) {
        return pe.textCountView;
    }

    public static void updateTextCount(PhotoTextEdit pt, int count) {
        pt.setTextCount(count);
    }
}
