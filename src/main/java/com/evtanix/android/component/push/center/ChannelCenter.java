/*
 * Concrete channel list page that uses ChannelMessageAdapter, creates a ChannelPresenter once
 * inflation finishes, and decides whether to load based on whether user info is temporary. Channel
 * items arrive through showMessages, showAtBottom and showAtTop; showAtTop rebuilds one header row
 * per item. An optional ad image and a settings icon in the title complete the page.
 */
package com.evtanix.android.component.push.center;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.evtanix.android.component.function.edit.JumpUtils;
import com.evtanix.android.component.push.base.AdsData;
import com.evtanix.android.component.push.base.ChannelData;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.util.List;

import unnamed.ActionRequest2;
import unnamed.ActionUtils;
import unnamed.ChannelMessageAdapter;
import unnamed.ChannelPresenter;
import unnamed.GotoActivityAction;
import unnamed.ImageLoader;
import unnamed.StockFunctionRequest;
import unnamed.SubStateMessage;
import unnamed.TitleStruct;
import unnamed.ViewFactory;

public class ChannelCenter extends AbstractChannelCenter<ChannelData, ChannelMessageAdapter> {
    /**
     * Set on the first foreground while user info is temporary and never cleared here, so later
     * visits take the other branch.
     */
    private boolean loginRequested = false;
    public ChannelCenter(Context context) {
        super(context);
    }

    public ChannelCenter(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ChannelCenter(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public View getHeaderView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // A fresh view is inflated on each call, with the list's parent used only for layout
        // parameters; the view is not attached.
        return inflater.inflate(R.layout.view_message_center_top_has_swipe,
                (ViewGroup) recyclerView.getParent(), false);
    }


    @Override
    public ChannelMessageAdapter getAdapter() {
        return new ChannelMessageAdapter(this, R.layout.view_message_center_item_has_swipe);
    }

    @Override
    public void showMessages(List<ChannelData> datas) {
        adapter.setNewData(datas);
    }

    @Override
    public void showAtBottom(ChannelData data) {
        adapter.addData(data);
    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct ts = new TitleStruct();
        View rightView = ViewFactory.createImageView(getContext(), R.drawable.sys_setting);
        rightView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionUtils.gotoFrame(2112, null);
            }
        });
        ts.setRightView(rightView);
        ts.setTitle(getResources().getString(R.string.contentdes_firstpage_messagecenter));
        return ts;
    }


    @Override
    public void onForeground() {
        // Trace: the first visit as a temporary user dispatches the activity action with
        // SubStateMessage(97, 7). A second visit while still temporary dispatches
        // StockFunctionRequest(1) instead. Once user info is no longer temporary, the parent
        // starts the presenter and loads data.
        if (MiddlewareProxy.isUserInfoTemp()) {
            if (loginRequested) {
                MiddlewareProxy.executorAction(new StockFunctionRequest(1));
            } else {
                loginRequested = true;
                ActionRequest2 actionDialog = new GotoActivityAction(1, 0, false);
                actionDialog.setSubStateMessage(new SubStateMessage(97, 7));
                MiddlewareProxy.executorAction(actionDialog);
            }
        } else {
            super.onForeground();
        }
    }

    @Override
    public void showError(String content) {

    }

    @Override
    public void showAd(List<AdsData.ContentData> content) {
        ImageView ivAds = findViewById(R.id.iv_ad);
        if (ivAds.getVisibility() != VISIBLE) {
            ivAds.setVisibility(VISIBLE);
        }

        // Only the first entry is used; an empty list throws IndexOutOfBoundsException here.
        final AdsData.ContentData adsData = content.get(0);
        ImageLoader.load(adsData.getIconurl(), ivAds);
        ivAds.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // An ad with no target URL stays clickable but does nothing.
                if (adsData == null || TextUtils.isEmpty(adsData.getTitleurl())) {
                    return;
                }

                // The view's context must be an Activity, or the cast throws ClassCastException.
                JumpUtils.jumpWithCheck((Activity) v.getContext(), adsData.getTitleurl(), adsData.getTitle(), true);
            }
        });
    }

    @Override
    public void onPageFinishInflate() {
        super.onPageFinishInflate();
        // Tells RecyclerView that adapter changes do not alter its own size, so it can skip
        // re-measuring itself.
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        // The presenter is not stored here; the parent's presenter field is filled only through
        // setPresenter.
        new ChannelPresenter(this);
    }

    @Override
    public void showAtTop(List<ChannelData> datas) {
        // Old headers are cleared first so repeated calls do not stack. For three items, three
        // newly inflated headers are added at indices 0, 1 and 2; an empty list just leaves no
        // headers.
        adapter.removeAllHeaderView();
        adapter.notifyDataSetChanged();
        for (int i = 0; i < datas.size(); i++) {
            ChannelData channelData = datas.get(i);
            View headerView = getHeaderView();
            adapter.addHeaderItem(headerView, channelData, i);
        }
    }
}
