/*
 * A scroll container that, on every measure, sets the height of its fenshi child to the height
 * offered by the parent minus a small reserve. The reserve is three density-scaled pixels when the
 * user's permission flag at index 12 is not '1', and a fixed 40 pixels otherwise. onFinishInflate
 * must have found the child before the first measure.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.AppConstants;
import unnamed.UserInfo;

/**
 * 分时初始界面的滚动容器，按可用高度设置分时图的高度。
 */
public class FenShiInit extends ScrollView {

    private View fenshiView = null;

    public FenShiInit(Context context) {
        super(context);
    }

    public FenShiInit(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FenShiInit(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 是否有对应权限
     * 
     * @param index 权限标识位的下标
     * @return true 有权限
     */
    private boolean hasUserFlag(int index) {
        // Flags are a string with one character per index; a negative index, no user, or a string
        // too short for the index all count as not set.
        if (index < 0) {
            return false;
        }

        UserInfo user = MiddlewareProxy.getUserInfo();
        String sum = null;
        if (null != user) {
            sum = user.getPermissionFlags();
        }
        int length = (null != sum) ? sum.length() : 0;
        if (length <= index) {
            return false;
        }
        return sum.charAt(index) == '1';
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        fenshiView = findViewById(R.id.fenshi);

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightMode = MeasureSpec.getSize(heightMeasureSpec);

        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) fenshiView
                .getLayoutParams();

        int newHeight;
        if (!hasUserFlag(12)) {
            int height = (int) (3 * AppConstants.density);
            newHeight = heightMode - height;
        } else {
            newHeight = heightMode - 40;
        }
        // Only a changed height triggers requestLayout, which avoids a relayout loop; for example,
        // an offered height of 1920 at density 3 gives 1911 once and then stays there.
        if (lp.height != newHeight) {
            lp.height = newHeight;
            fenshiView.requestLayout();
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
