/*
 * Specialises the shared withdrawals container. After the parent has inflated, it sets the
 * empty-state text on the WithDrawals child with id include1, and getTitleStruct returns null
 * instead of a title.
 */
package com.evtanix.android.weituo.gznhg;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.android.weituo.component.WithDrawals;
import com.evtanix.plat.android.R;

import unnamed.TitleStruct;

public class WithDrawalsContainer extends com.evtanix.android.weituo.component.WithDrawalsContainer {

    public WithDrawalsContainer(Context context) {
        super(context);
    }

    public WithDrawalsContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WithDrawalsContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Runs after super.onFinishInflate so the child already exists; the cast requires include1
        // to be a WithDrawals.
        WithDrawals mWithDrawals = (WithDrawals) findViewById(R.id.include1);
        mWithDrawals.getNoMessageLayoutManager().setNoMessageText("沒有撤单信息");
    }

    @Override
    public TitleStruct getTitleStruct() {
        return null;
    }
}
