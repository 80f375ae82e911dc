/*
 * Shows a text view whose inflated text has each "{@versionName}" replaced by the app's version
 * name, or by an empty string when no runtime data manager exists.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.evtanix.middleware.MiddlewareProxy;

import unnamed.RuntimeDataManager;

public class AboutVersionText extends TextView {
    public AboutVersionText(Context context) {
        super(context);
    }

    public AboutVersionText(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AboutVersionText(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The four-argument super constructor exists only from API level 21, so this overload is
     * limited to those devices.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public AboutVersionText(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        RuntimeDataManager mRuntimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
        String versionName = mRuntimeDataManager != null ? mRuntimeDataManager.getVersionName() : "";
        String text = getText().toString();
        // For example, "Ver {@versionName}" with version name "X" becomes "Ver X"; text without
        // the placeholder stays the same, and text set after inflation is not substituted.
        setText(text.replace("{@versionName}",versionName));
    }
}
