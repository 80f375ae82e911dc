/*
 * Pull-to-refresh list that holds a NewsSjqdgz list inflated from a layout and forwards the page
 * lifecycle calls to it. A pull calls the inner view's requestWhenPullToFresh, and the header's
 * update text shows the current time. parseRuntimeParam takes the title from the CONSTDESC entry
 * of a map message and passes the message on; getTitleStruct shows that title centered.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.android.view.PullToRefreshExpandableListView;
import com.evtanix.plat.android.R;

import java.text.SimpleDateFormat;
import java.util.Map;

import unnamed.BridgeMessage;
import unnamed.ComponentContainer;
import unnamed.PageComponent;
import unnamed.TitleStruct;
import unnamed.ViewFactory;

public class SjgzPullToRefreshComponent extends PullToRefreshExpandableListView
        implements PullToRefreshExpandableListView.OnRefreshListener, ComponentContainer, PageComponent {
    private NewsSjqdgz newsView;
    private long lastRequestTime = 0;
    private String headerDesc;
    public static final int BMSGTYPE_SJQD = 15;
    /** the message type of the list this component holds: the event tracking list */
    private static final int MSG_AGREEMENT_FAIL = BMSGTYPE_SJQD;
    private boolean refreshing;
    private SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd HH:mm");
    
    @Override
    public ListView createRefreshableView(Context context, AttributeSet attrs) {
        // The two constants are equal, so this branch always runs. newsView is set only here, and
        // the lifecycle methods below call it without a null check.
        if (MSG_AGREEMENT_FAIL == BMSGTYPE_SJQD) {
            newsView = (NewsSjqdgz) inflate(getContext(),
                    R.layout.page_news_sjqdgz, null);
        }
        // The list receives this pull-to-refresh owner only when it is a NewsBase.
        if (newsView instanceof NewsBase) {
            ((NewsBase) newsView).setPullToRefresh(this);
        }
        return newsView;
    }

    @Override
    public String getLastRequstTime() {
        // Reports the current time in "MM-dd HH:mm" form, not the time of the last request;
        // lastRequestTime is not read.
        return "更新于："+timeFormat.format(System.currentTimeMillis());
    }

    @Override
    public void onRefresh(int refreshView) {
        // The refreshView argument is ignored; every pull triggers the same request.
        if (newsView instanceof NewsBase) {
            ((NewsBase) newsView).requestWhenPullToFresh();
        }
    }

    @Override
    public int OnNotifyProcess(String url) {
        return 0;
    }

    @Override
    public void onComponentContainerRemove() {

    }
    
    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();
        // headerDesc is null until parseRuntimeParam receives a map. The width is the screen width
        // minus four left-bar widths, as in the other pages.
        TextView centerTv = (TextView) ViewFactory.createMiddleTitle(getContext(), headerDesc);
        LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) centerTv.getLayoutParams();
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        params.width = screenWidth - getResources().getDimensionPixelSize(R.dimen.titlebar_left_width) * 4;
        centerTv.setLayoutParams(params);
        centerTv.setGravity(Gravity.CENTER);
        centerTv.setEllipsize(TextUtils.TruncateAt.END);
        centerTv.setSingleLine(true);
        titleStruct.setCenterView(centerTv);
        return titleStruct;
    }

    @Override
    public void onComponentContainerForeground() {

    }

    @Override
    public void onComponentContainerBackground() {

    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public boolean getBottomVisiable() {
        // This page keeps the bottom bar visible.
        return true;
    }

    public SjgzPullToRefreshComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SjgzPullToRefreshComponent(Context context) {
        super(context);
    }

    @Override
    public void lock() {
        newsView.lock();
    }

    @Override
    public void onActivity() {
        newsView.onActivity();
    }

    @Override
    public void onBackground() {
        newsView.onBackground();
    }

    @Override
    public void onForeground() {
        newsView.onForeground();
    }

    @Override
    public void onPageFinishInflate() {

    }

    @Override
    public void onRemove() {
        newsView.onRemove();
    }

    @Override
    public void parseRuntimeParam(BridgeMessage param) {
        // The instanceof check already rules out null. The CONSTDESC value must be a String or the
        // cast fails, and messages that are not maps are not forwarded to newsView.
        if (param != null && param.getData() != null && param.getData() instanceof Map) {
            headerDesc = (String) ((Map) param.getData()).get("CONSTDESC");
            newsView.parseRuntimeParam(param);
        }
    }

    @Override
    public void unlock() {
        newsView.unlock();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Registers itself for pull events, so onRefresh runs whenever the user pulls.
        setOnRefreshListener(this);
        refreshing = false;
    }

}
