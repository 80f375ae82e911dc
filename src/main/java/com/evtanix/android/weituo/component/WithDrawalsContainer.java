/*
 * A trade screen container that wraps a WithDrawals view and a refresh button, wiring a button
 * click to WithDrawals.refreshRequest(). After inflation it takes part in the
 * BaseComponentContainer lifecycle: on foreground it re-applies the themed refresh icon, and its
 * background and remove hooks do nothing. onFinishInflate must run before
 * onComponentContainerForeground, because that is where refreshButton is assigned.
 */
package com.evtanix.android.weituo.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

import unnamed.BaseComponentContainer;
import unnamed.TradePageIds;
import unnamed.TitleStruct;

public class WithDrawalsContainer extends RelativeLayout implements BaseComponentContainer {

    /**
     * Both fields stay null until onFinishInflate looks them up in the inflated layout.
     */
    private WithDrawals withDrawals;
    private Button refreshButton;

    public WithDrawalsContainer(Context context) {
        super(context);
    }

    public WithDrawalsContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WithDrawalsContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The cast requires that the view with id include1 is a WithDrawals, or a
        // ClassCastException is thrown.
        withDrawals = (WithDrawals) findViewById(R.id.include1);

        refreshButton = (Button) findViewById(R.id.refresh_buttom);

        refreshButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                withDrawals.refreshRequest();
            }
        });
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public void onComponentContainerForeground() {
        // Re-apply the themed refresh icon each time the container comes to the foreground
        refreshButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.refresh_button_img));
    }

    @Override
    public void onComponentContainerBackground() {
    }

    @Override
    public void onComponentContainerRemove() {
    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();
        // The struct returned by configureFirstPageFlag replaces the fresh one, so that result is
        // what the title uses.
        titleStruct = TradePageIds.configureFirstPageFlag(titleStruct);
        return titleStruct;
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        // Returning false reports that no menu item is handled here.
        return false;
    }

}
