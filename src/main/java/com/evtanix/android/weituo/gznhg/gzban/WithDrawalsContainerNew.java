/*
 * Extends WithDrawalsContainer with a title bar whose right-hand text button calls refreshRequest
 * on the embedded WithDrawals list. That list's own refresh button is hidden, and its empty-list
 * message is replaced.
 */
package com.evtanix.android.weituo.gznhg.gzban;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.evtanix.android.component.TitleBarTextView;
import com.evtanix.android.weituo.component.WithDrawals;
import com.evtanix.android.weituo.component.WithDrawalsContainer;
import com.evtanix.plat.android.R;

import unnamed.TitleStruct;
import unnamed.ViewFactory;

public class WithDrawalsContainerNew extends WithDrawalsContainer {
    private TitleBarTextView refreshButton2;
    private WithDrawals withDrawals2;

    public WithDrawalsContainerNew(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    public WithDrawalsContainerNew(Context context) {
        super(context);
    }

    public WithDrawalsContainerNew(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public TitleStruct getTitleStruct() {
        // withDrawals2 is set in onFinishInflate, so this must be called after inflation.
        this.withDrawals2.hideRefreshButton();
        TitleStruct titleStruct = new TitleStruct();
        // The click handler reads withDrawals2 at tap time and refreshes whichever list is bound
        // then.
        this.refreshButton2 = (TitleBarTextView) ViewFactory.createTitleBarTextView(getContext(), "刷新",3, new OnClickListener() {
            public void onClick(View view) {
                WithDrawalsContainerNew.this.withDrawals2.refreshRequest();
            }
        });
        titleStruct.setRightView(this.refreshButton2);
        titleStruct.setTitle(getContext().getString(R.string.gznhg_gz_title));
        return titleStruct;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The child with id include1 must be a WithDrawals; it gets its no-message text and the
        // flag set by setIsGznhgTag.
        this.withDrawals2 = (WithDrawals) findViewById(R.id.include1);
        this.withDrawals2.getNoMessageLayoutManager().setNoMessageText("当前无逆回购委托");
        this.withDrawals2.setIsGznhgTag(true);
    }
}
