/*
 * Adapter for the channel setting list, where one master switch in a header gates a per-channel
 * switch in each row. convert renders each row from the master switch state, so addSwitchHeader
 * must bind the header before rows are bound, or switchButton is null. Turning the master switch
 * off clears every row flag. Any flip of it refreshes all rows and sends a blank ChannelData
 * carrying only the new shielded flag to the setting page. Flipping a row switch updates that
 * row's item and sends it through setCheck.
 */
package com.evtanix.android.component.push.setting;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evtanix.android.component.push.base.ChannelData;
import com.evtanix.plat.android.R;
import com.kyleduo.switchbutton.SwitchButton;

public class DefaultBaseQuickAdapter extends BaseQuickAdapter<ChannelData, BaseViewHolder> implements BaseQuickAdapter.OnItemChildClickListener, CompoundButton.OnCheckedChangeListener {
    private Context context;
    private SwitchButton switchButton;
    private AbstractSetting setting;
    public  DefaultBaseQuickAdapter(AbstractSetting settingCenter,int layoutId) {
        super(layoutId);
        this.context=settingCenter.getContext();
        this.setting=settingCenter;
        setOnItemChildClickListener(this);
    }
    private View bindSwitchButton(View headerView) {
        switchButton = headerView.findViewById(R.id.switch_button);
        // Only user changes reach here; setSwitchChecked uses the no-event setter, so restoring
        // loaded state does not send an update back.
        switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateShielded(isChecked);
                // A fresh ChannelData with only shielded set stands for the master switch itself.
                // For example, turning it on sends shielded 1.
                ChannelData channelItem = new ChannelData();
                channelItem.shielded = isChecked ? 1 : 0;
                setting.setCheck(channelItem);
            }
        });
        return headerView;
    }

    private void updateShielded(boolean isChecked) {
        for (ChannelData datum : getData()) {
            if (!isChecked) {
                datum.shielded = 0;//开关关闭时，所有频道不勾选
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public void convert(BaseViewHolder helper, ChannelData item) {
        helper.setText(R.id.setting_text, item.fname);
        helper.setText(R.id.setting_text_sub, item.desc);
        SwitchButton checkBox = helper.getView(R.id.switch_button);
        // Rows are recycled, so the state is set with the no-event setter before the new listener
        // is attached. Otherwise the listener left from a previous item would fire and change that
        // item.
        if (switchButton.isChecked()) {
            checkBox.setEnabled(true);
            checkBox.setCheckedImmediatelyNoEvent(item.shielded == 1 ? true : false);
            checkBox.setOnCheckedChangeListener(new ChannelCheckListener(this, item, item));
        } else {
            checkBox.setEnabled(false);
            checkBox.setCheckedImmediatelyNoEvent(false);
            // A disabled row also resets its item, so the data matches the unchecked switch shown.
            item.shielded = 0;
        }
    }


    public class ChannelCheckListener extends BaseChannelCheckListener {
        public final DefaultBaseQuickAdapter adapter;
        public final ChannelData item;
        public ChannelCheckListener(DefaultBaseQuickAdapter adapter, ChannelData data, ChannelData item) {
            super(data);
            this.adapter = adapter;
            this.item = item;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Writes into the same object held in the adapter data, so the list keeps the new
            // value without a rebind.
            item.shielded = isChecked ? 1 : 0;
            setting.setCheck(item);
        }
    }

    public void setSwitchChecked(boolean shielded) {
        switchButton.setEnabled(true);
        // Sets the header switch without firing its listener, so only the visible state changes.
        switchButton.setCheckedImmediatelyNoEvent(shielded);
    }

    public abstract class BaseChannelCheckListener implements CompoundButton.OnCheckedChangeListener {
        private ChannelData data;

        public BaseChannelCheckListener(ChannelData data) {
            this.data = data;
        }

        @Override
        public abstract  void onCheckedChanged(CompoundButton buttonView, boolean isChecked);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    }
    public int addSwitchHeader(View headerView){
        this.bindSwitchButton(headerView);
        // The switch is bound before the header is added, so switchButton is set by the time rows
        // are bound.
        return addHeaderView(headerView);
    }
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
    }
}
