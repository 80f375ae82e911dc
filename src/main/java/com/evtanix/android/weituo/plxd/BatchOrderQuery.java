/*
 * Linear-layout page that adds nothing beyond two constructors passing straight to the base
 * layout, while declaring itself a click listener.
 */
package com.evtanix.android.weituo.plxd;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.evtanix.android.weituo.component.BaseLinearLayout;

public class BatchOrderQuery extends BaseLinearLayout implements View.OnClickListener {
    public BatchOrderQuery(Context context) {
        super(context);
    }

    public BatchOrderQuery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
