/*
 * Shows the messages of one channel as a refresh list, with a settings dialog in the title bar.
 * parseRuntimeParam decodes the channel from JSON, hands it to the presenter and starts the first
 * refresh; getTitleStruct then uses the channel name as the title. The settings icon opens a
 * dialog whose two actions, mark all read and delete all, go to the presenter. The adapter and
 * divider come from the hooks that the base class calls during inflation.
 */
package com.evtanix.android.component.push.column;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.evtanix.android.component.push.base.ChannelData;
import com.evtanix.android.component.push.base.MessageData;
import com.evtanix.android.view.RecyclerViewDivider;
import com.evtanix.plat.android.R;

import unnamed.BridgeMessage;
import unnamed.ContentView;
import unnamed.DialogPlus;
import unnamed.LoadMessagesPresenter;
import unnamed.NewsMessageAdapter;
import unnamed.OnCancelListener;
import unnamed.OnDismissListener;
import unnamed.OnItemClickListener;
import unnamed.TitleStruct;
import unnamed.ViewFactory;

public class ColumnList extends AbstractColumnList<MessageData, NewsMessageAdapter> {

    /**
     * Null until parseRuntimeParam decodes a channel; getTitleStruct reads its name, so it depends
     * on that call having happened first.
     */
    private ChannelData channelData;

    public ColumnList(@NonNull Context context) {
        super(context);
    }

    public ColumnList(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ColumnList(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ColumnList(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onPageFinishInflate() {
        super.onPageFinishInflate();

        // The presenter object is not kept here; the base class presenter field is filled only
        // through setPresenter.
        new LoadMessagesPresenter(this);

    }

    @Override
    public NewsMessageAdapter getAdapter() {
        // Rows use the style2 item layout, and this view is passed to the adapter as its first
        // argument.
        return new NewsMessageAdapter(this, R.layout.view_push_message_item_style2);
    }

    @Override
    public RecyclerView.ItemDecoration getDividerItem() {
        return new RecyclerViewDivider(getContext());
    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();

        View settingIcon = ViewFactory.createImageView(getContext(), R.drawable.sys_setting);
        settingIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog content is inflated anew on each tap, so no dialog view state carries
                // over between openings.
                View view = LayoutInflater.from(getContext()).inflate(R.layout.page_message_column_setting_style2, null, false);
                ContentView popupContentView = new ContentView(view);
                DialogPlus.newDialog(getContext())
                        .setOnDismissListener(new OnDismissListener() {

                            @Override
                            public void onDismiss(DialogPlus dialog) {

                            }
                        })
                        .setOnItemClickListener(new OnItemClickListener() {

                            @Override
                            public void onItemClick(DialogPlus dialog, View view) {
                                // Only the all-read and delete-all views start presenter work; any
                                // other click inside the dialog just dismisses it.
                                if (view.getId() == R.id.tv_all_read) {
                                    presenter.markAllRead();
                                } else if (view.getId() == R.id.tv_all_del) {
                                    presenter.deleteAll();
                                }
                                dialog.dismiss();
                            }
                        })
                        .setContentHolder(popupContentView)
                        .setInAnimation(R.anim.function_dialog_inanim)
                        .setOutAnimation(R.anim.function_dialog_outanim)
                        .setBackInAnimation(R.anim.function_back_inanim)
                        .setBackOutAnimation(R.anim.function_back_outanim)
                        .setContentBackgroundResource(R.color.clip_title_bg_color).setOverlayBackgroundResource(R.color.transparent).setCancelable(true)
                        .setOnCancelListener(new OnCancelListener() {

                            @Override
                            public void onCancel(DialogPlus dialog) {

                            }
                        }).create().show();
            }
        });
        titleStruct.setRightView(settingIcon);


        // The title requires channelData, so this method must run after parseRuntimeParam has
        // decoded a channel.
        titleStruct.setTitle(channelData.fname);

        return titleStruct;
    }

    @Override
    public void parseRuntimeParam(BridgeMessage paramEQParam) {
        if (paramEQParam != null) {
            // The bridge data must be a JSON string; for a null or empty string Gson returns null
            // and nothing further happens.
            String jsonData = (String) paramEQParam.getData();
            channelData = new Gson().fromJson(jsonData, ChannelData.class);

            if (null != channelData) {
                presenter.setChannel(channelData);
                // Resets the refresh layout's last-loading time before the first refresh for the
                // new channel.
                refreshLayout.initLastLoadingTime();

                // Loads the first page right away instead of waiting for the user to pull.
                presenter.refresh();
            }
        }
    }
}
