/*
 * Shows one page at a time out of a set of layout resources, and switches page whenever the
 * hosting page queue reports a focus change. setResIds supplies the resources and a starting
 * index. setNaviBar records the index at once but only posts a message; NaviHandler later inflates
 * that page on first use, caches it in views and makes it the only child. onForeground and
 * onBackground are passed on to the current page when that page is itself a PageComponent, and the
 * other PageComponent callbacks do nothing.
 */
package com.evtanix.android.component;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import unnamed.BridgeMessage;
import unnamed.PageComponent;
import unnamed.PageFocusListener;

/**
 * PageQueue内，二级导航条
 */
public class MultiPageQueueNaviBar extends LinearLayout implements PageComponent, PageFocusListener {
    
    /**
     * Message code that NaviHandler acts on; it ignores any other code.
     */
    private static final int MSG_SWITCH_NAVI = 1;

    private static final String NAVI_INDEX_KEY = "navi_index";

    /**
     * One layout resource per navigation index; set by setResIds and read only when a page is
     * inflated.
     */
    private int[] resIds;

    /**
     * Inflated pages cached by index, with the same length as resIds, so a page keeps its view
     * state when the bar switches away and back.
     */
    private View[] views;

    /**
     * Index of the page most recently requested; -1 means none yet, which also stops lifecycle
     * forwarding from touching views before setResIds runs.
     */
    private int naviIndex = -1;

    /**
     * Built together with the view, so its messages run on the looper of the thread that
     * constructed this bar.
     */
    private NaviHandler naviHandler = new NaviHandler();
    
    public MultiPageQueueNaviBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public MultiPageQueueNaviBar(Context context) {
        super(context);
    }

    /* (non-Javadoc)
     * @see unnamed.PageComponent#OnNotifyProcess(java.lang.String)
     */
    @Override
    public int OnNotifyProcess(String arg0) {
        return 0;
    }

    /* (non-Javadoc)
     * @see unnamed.PageComponent#lock()
     */
    @Override
    public void lock() {
        
    }

    /* (non-Javadoc)
     * @see unnamed.PageComponent#onActivity()
     */
    @Override
    public void onActivity() {
        
    }

    /* (non-Javadoc)
     * @see unnamed.PageComponent#onBackground()
     */
    @Override
    public void onBackground() {
        // Between setNaviBar and the handler running, views[naviIndex] is still null; instanceof
        // is then false, so nothing is forwarded.
        if (naviIndex != -1 && views[naviIndex] instanceof PageComponent) {
            ((PageComponent) views[naviIndex]).onBackground();
        }

    }

    /* (non-Javadoc)
     * @see unnamed.PageComponent#onForeground()
     */
    @Override
    public void onForeground() {
        if (naviIndex != -1 && views[naviIndex] instanceof PageComponent) {
            ((PageComponent) views[naviIndex]).onForeground();
        }
        
    }
    
    /* (non-Javadoc)
     * @see unnamed.PageComponent#onPageFinishInflate()
     */
    @Override
    public void onPageFinishInflate() {
        
    }

    /* (non-Javadoc)
     * @see unnamed.PageComponent#onRemove()
     */
    @Override
    public void onRemove() {
        
    }

    /* (non-Javadoc)
     * @see unnamed.PageComponent#parseRuntimeParam(unnamed.BridgeMessage)
     */
    @Override
    public void parseRuntimeParam(BridgeMessage data) {
        
    }

    /* (non-Javadoc)
     * @see unnamed.PageComponent#unlock()
     */
    @Override
    public void unlock() {
        
    }

    /* (non-Javadoc)
     * @see unnamed.PageQueueListener#pageQueueFocusPageChange(int, int, int)
     */
    @Override
    public void pageQueueFocusPageChange(
            int pagequeueId, int oldPageId, int newPageId) {
        // The new page id is used directly as the index into resIds, so page ids and resource
        // order must line up.
        setNaviBar(newPageId);

    }
    
    /**
     * 设置导航条内容
     * @param naviIndex
     */
    public void setNaviBar(int naviIndex) {
        // Passing the current index or -1 does nothing, so a repeated focus event doesn't rebuild
        // the bar.
        if (this.naviIndex != naviIndex && naviIndex != -1) {
            // Stored before the switch actually happens, so lifecycle forwarding and later
            // duplicate checks see the new index at once.
            this.naviIndex = naviIndex;
            //将需要切换的navi和参数打包
            Message msg = new Message();
            Bundle data = new Bundle();
            data.putInt(NAVI_INDEX_KEY, naviIndex);
            msg.setData(data);
            msg.what = MSG_SWITCH_NAVI;
            // The view swap is deferred to NaviHandler instead of being done inside this call.
            naviHandler.sendMessage(msg);
        }
    }

    /**
     * 设置导航条view的资源
     * @param resIds   需要切换的view资源数组
     * @param index    初始化导航索引值
     */
    public void setResIds(int[] resIds, int index) {
        this.resIds = resIds;
        // A fresh cache drops any pages inflated from the earlier resources.
        views = new View[resIds.length];
        // Reset so that setNaviBar below can't skip the starting index as a duplicate; for
        // example, new resources with index 0 while index 0 was showing still post a switch.
        naviIndex = -1;
        setNaviBar(index);
    }
    
    /**
     * 
     * 处理导航相关事项
     */
    public class NaviHandler extends Handler {
        
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            if (what == MSG_SWITCH_NAVI) {
                Bundle data = msg.getData();
                // The index must lie in 0..resIds.length-1; an index outside that range throws
                // here when the message is handled.
                int index = data.getInt(NAVI_INDEX_KEY);
                if (views[index] == null) {
                    // Requires the view's context to be an Activity.
                    LayoutInflater inflater = ((Activity) getContext()).getLayoutInflater();
                    // Inflated with no parent, so the root's layout params from the resource are
                    // not applied; the params passed to addView below are used instead.
                    views[index] = inflater.inflate(resIds[index], null); 
                }
                if (views[index] != null) {
                    // Only one page is attached at a time; pages removed here stay in the cache
                    // for later reuse.
                    removeAllViews();
                    addView(views[index], new LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                            LinearLayout.LayoutParams.FILL_PARENT));
                }
            
            }
        }
    }

}
