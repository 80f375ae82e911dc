/*
 * Navigation bar that shows one title, chosen by page index, from a stored array. setTitles stores
 * the array and shows the current entry, and pageQueueFocusPageChange shows the entry for the
 * newly focused page. An index outside the array leaves the shown title unchanged.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.android.view.SimpleNaviBar;

import unnamed.BridgeMessage;
import unnamed.PageComponent;
import unnamed.PageFocusListener;

public class SimplePageQueueNaviBar extends SimpleNaviBar
implements PageComponent, PageFocusListener{

    public SimplePageQueueNaviBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimplePageQueueNaviBar(Context context) {
        super(context);
    }

    private String[] titles;
    
    
    /**
     * titles must be non-null. With 3 titles, curPageIndex 2 shows titles[2], while 3 or -1 keeps
     * the old title.
     */
    public void setTitles(String[] titles, int curPageIndex) {
        this.titles = titles;
        if(curPageIndex < titles.length && curPageIndex >= 0){
            setTitle(this.titles[curPageIndex]);
        }
    }

    @Override
    public void lock() {
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void onRemove() {
    }

    @Override
    public int OnNotifyProcess(String url) {
        return 0;
    }

    @Override
    public void unlock() {
    }
    @Override
    public void onPageFinishInflate() {
    }
    @Override
    public void parseRuntimeParam(BridgeMessage param) {
    }
    @Override
    public void onForeground() {
    }

    @Override
    public void onBackground() {
    }

    @Override
    public void pageQueueFocusPageChange(int pre, int size, int index) {
        // Needs setTitles to have run first; pre and size are not used.
        if(index < titles.length && index >= 0){
            setTitle(this.titles[index]);
        }
    }
}
