/*
 * Paged query list whose request page id comes from a layout attribute. The attribute constructor
 * reads pageMode, and onFinishInflate turns it into requestParam with function id 3035.
 * getRequestText always asks for the first 20 rows, while requestMoreData asks for a wider window
 * around the visible rows once scrolling leaves the loaded range. The Context-only constructor
 * skips the attribute, so pageMode stays 0 and requestParam keeps what the base class set.
 */
package com.evtanix.android.weituo.cnjj.reits;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import com.evtanix.android.weituo.base.WeiTuoQueryComponentBase;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

public class ReitsQueryPage extends WeiTuoQueryComponentBase {

    private final static int SHORT_PAGE_ID = 20619;
    private final static int ALT_PAGE_ID = 20621;

    private final static int MODE_ONE = 1;
    private final static int MODE_TWO = 2;

    public static String REQUEST_TEMPLATE = "ctrlcount=2\nctrlid_0=36694\nctrlvalue_0=%s\nctrlid_1=36695\nctrlvalue_1=%s";

    /**
     * Stays 0 when the attribute is absent; only MODE_ONE and MODE_TWO change requestParam.
     */
    private int pageMode = 0;//查询页面类型，决定 onFinishInflate 中使用的页面 id

    public ReitsQueryPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        readStyleAttributes(context, attrs);
    }

    private void readStyleAttributes(@NonNull Context context, @NonNull AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ReitsQueryPage);
        // Without this check an absent attribute would be read as MODE_ONE; with it, pageMode
        // stays 0.
        if (typedArray.hasValue(0)) {
            pageMode = typedArray.getInteger(0, MODE_ONE);
        }
        typedArray.recycle();
    }

    private String getRequestText1() {
        int startPosition = 0;
        int pageCount = 20;
        if (null != model && 0 < model.rowCount) {//为了保证能向下滚动到最底部，分页必须大于等于 20
            int pageSize = 14;
            int firstPosition = listview.getFirstVisiblePosition();
            int endPosition = listview.getLastVisiblePosition();
            // Example: rows 30 to 40 visible give start 28 and pageCount max(10 + 28, 20) = 38, so
            // the window opens two rows above the top.
            startPosition = Math.max(firstPosition - 2, 0);
            pageCount = Math.max(endPosition - firstPosition + 2 * pageSize, 20);
        }
        return String.format(REQUEST_TEMPLATE, startPosition, pageCount);
    }

    @Override
    public String getRequestText() {
        int startPosition = 0;
        int pageCount = 20;
        return String.format(REQUEST_TEMPLATE, startPosition, pageCount);
    }

    @Override
    public void requestMoreData() {
        if (null == model) {
            return;
        }
        int firstPosition = listview.getFirstVisiblePosition();
        int lastPosition = listview.getLastVisiblePosition();
        int firstModelPosition = model.startIndex;
        // Returns while the visible rows stay within startIndex to startIndex + rowCount - 1, or
        // while nothing is loaded and the top row is in range.
        if (firstModelPosition <= firstPosition) {
            if (lastPosition < firstModelPosition + model.rowCount || model.rowCount <= 0) {
                return;
            }
        }
        String text = getRequestText1();
        MiddlewareProxy.request(requestFunctionId, requestParam, getInstanceId(), text);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        requestFunctionId = 3035;
        if (pageMode == MODE_ONE) {
            requestParam = SHORT_PAGE_ID;
        } else if (pageMode == MODE_TWO) {
            requestParam = ALT_PAGE_ID;
        }
    }

    public ReitsQueryPage(Context context) {
        super(context);
    }
}
