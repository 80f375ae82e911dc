package com.evtanix.android.component.firstpage;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.android.component.firstpage.qs.AbsFirstpageNodeQs;

/**
 * The home page's tab node (module 102): it stands in the page's layout (id tabcontainer) rather
 * than being built from the node list, and reloads its content when the page is pulled to
 * refresh.
 */
public class FirstPageTabLayout extends AbsFirstpageNodeQs {

    public FirstPageTabLayout(Context context) {
        super(context);
    }

    public FirstPageTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The page was pulled to refresh: the content is fetched again from the server. */
    public void onRefresh() {
        requestContent(true);
    }
}
