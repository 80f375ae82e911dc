package unnamed;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evtanix.android.component.push.base.AbstractSwipeQuickAdapter;
import com.evtanix.android.component.push.base.ChannelData;
import com.evtanix.android.component.push.center.ChannelCenter;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The message centre's rows: a channel's name with its latest message and time; a row (or a top row above the list)
 * tapped opens the channel's messages (page 800, the channel as JSON).
 */
public class ChannelMessageAdapter extends AbstractSwipeQuickAdapter<ChannelData, BaseViewHolder>
        implements BaseQuickAdapter.OnItemClickListener {

    private final ChannelCenter center;
    private final SimpleDateFormat dateFormat = new SimpleDateFormat(MiddlewareProxy.getHexin().getResources()
            .getString(R.string.message_column_list_date_format));

    public ChannelMessageAdapter(ChannelCenter center, int layoutResId) {
        super(layoutResId);
        this.center = center;
        setOnItemClickListener(this);
    }

    @Override
    public void convert(BaseViewHolder helper, ChannelData item) {
        bind(helper.itemView, item);
    }

    private void bind(View row, final ChannelData item) {
        ((android.widget.TextView) row.findViewById(R.id.tv_channel_name)).setText(item.fname);
        ((android.widget.TextView) row.findViewById(R.id.tv_channel_message)).setText(item.msgtitle == null ? "" : item.msgtitle);
        ((android.widget.TextView) row.findViewById(R.id.tv_channel_time)).setText(
                item.msgtime > 0 ? dateFormat.format(new Date(item.msgtime)) : "");
    }

    /** A top channel's header row, above the list in the order of the calls (index). */
    public void addHeaderItem(View header, final ChannelData item, int index) {
        bind(header, item);
        header.setOnClickListener(v -> open(item));
        addHeaderView(header);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        open((ChannelData) adapter.getItem(position));
    }

    private void open(ChannelData item) {
        GotoFrameAction action = new GotoFrameAction(1, 800);
        action.setParam(new BridgeMessage(0, new Gson().toJson(item, ChannelData.class)));
        MiddlewareProxy.executorAction(action);
    }
}
