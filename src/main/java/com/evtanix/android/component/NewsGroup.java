package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;

import unnamed.BridgeMessage;

/**
 * The news list of one column (NewsColumnLm's news_group): the headline list, loading the column's own list
 * from the ColumnItem its page is opened with.
 */
public class NewsGroup extends NewsTouTiao {

    public NewsGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void parseRuntimeParam(BridgeMessage message) {
        if (message != null && message.getData() instanceof NewsColumn.ColumnItem) {
            url = ((NewsColumn.ColumnItem) message.getData()).getUrl();
            currentUrl = url;
        } else {
            super.parseRuntimeParam(message);
        }
    }
}
