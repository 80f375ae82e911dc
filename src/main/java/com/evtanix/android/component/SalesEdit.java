/*
 * Text field that reports every edit, as the field's full current text, to an
 * AddSales.SalesListChangeListener such as SalesList, posting the call to the view's message
 * queue. It also hides the soft keyboard whenever its window visibility changes.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class SalesEdit extends EditText implements TextWatcher {

    private AddSales.SalesListChangeListener listener;


    public SalesEdit(Context context) {
        // Delegates so the watcher is registered once, in the two-argument constructor.
        this(context, null);
    }

    public SalesEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Watches its own text to drive afterTextChanged.
        addTextChangedListener(this);
    }

    public SalesEdit(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        addTextChangedListener(this);
    }

    public AddSales.SalesListChangeListener getListener() {
        return listener;
    }

    @Override
    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        // Runs on every visibility change, whether the window is shown or hidden, so the keyboard
        // is dismissed both ways.
        super.onWindowVisibilityChanged(visibility);
        getContext();
        InputMethodManager systemService = (InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        systemService.hideSoftInputFromWindow(getWindowToken(), 0);
    }

    public void setListener(AddSales.SalesListChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void afterTextChanged(Editable s) {

        // The post runs after the edit completes and reads getText at run time, so quick edits
        // each deliver the latest text; setListener must be called before the first edit.
        this.post(new Runnable() {
            @Override
            public void run() {
                listener.changeSalesList(getText().toString());

            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

}
