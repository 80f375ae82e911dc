/*
 * Concrete channel setting page that uses ChannelData rows, a RecyclerViewDivider and a header
 * holding the master switch, and forwards each switch change to the presenter's updateShield.
 * Results reach the page through showChannel and showHead, which update the shared adapter.
 */
package com.evtanix.android.component.push.setting;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.android.component.push.base.ChannelData;
import com.evtanix.android.view.RecyclerViewDivider;
import com.evtanix.plat.android.R;

import java.util.List;

import unnamed.ShieldChannelPresenter;

public class SettingCenter extends AbstractSetting<ChannelData, DefaultBaseQuickAdapter>{
    public SettingCenter(Context context) {
        super(context);
    }

    public SettingCenter(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SettingCenter(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SettingCenter(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
    @Override
    public DefaultBaseQuickAdapter getAdapter() {

        return new DefaultBaseQuickAdapter(this,R.layout.view_message_setting_item);
    }

    @Override
    public RecyclerView.ItemDecoration getDividerItem() {
        return new RecyclerViewDivider(getContext());
    }

    @Override
    public View getHeaderView() {
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        // Needs recyclerView, so it works only after onPageFinishInflate. The parent supplies
        // layout params, while false keeps the view unattached until the adapter adds it.
        return layoutInflater.inflate(R.layout.view_message_setting_head,(ViewGroup) recyclerView.getParent(),false);
    }


    @Override
    public void onPageFinishInflate() {
        super.onPageFinishInflate();
        // The presenter object is not stored here; the presenter field gets a value only through
        // setPresenter.
        new ShieldChannelPresenter(this);
    }

    @Override
    public void setCheck(ChannelData item) {
        presenter.updateShield(item);
    }

    @Override
    public void showChannel(boolean isShielded, List<ChannelData> result) {
        // The master switch is set before the new data because binding each row reads its state.
        adapter.setSwitchChecked(isShielded);
        adapter.setNewData(result);

    }

    @Override
    public void showHead() {
        // Old headers are dropped first so repeated calls leave a single header, and the switch is
        // rebound to the new view.
        adapter.removeAllHeaderView();
        adapter.notifyDataSetChanged();
        adapter.addSwitchHeader(getHeaderView());
    }
}
