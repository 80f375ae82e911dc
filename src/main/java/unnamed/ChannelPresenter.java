/*
 * Loads the user's channels into the view as a top list and a rest list. The channels set on top
 * are kept in memory in tops. markRead moves a channel to the front of tops and removeItem drops
 * it. Neither call changes the view's lists itself; the new order shows on the next loadData,
 * which keeps only the tops the server still returns. allread sends a read-all request for one
 * channel.
 */
package unnamed;

import androidx.annotation.NonNull;

import com.evtanix.android.component.mvp.Result;
import com.evtanix.android.component.push.base.ChannelData;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The message centre's presenter: loads the user's channels with their latest message, keeps the channels set on
 * top above the others, and marks a channel's messages all read.
 */
public class ChannelPresenter implements ListContract.Presenter<ChannelData> {

    private final ListContract.View2<ChannelData> view;
    private final ChannelRepository channels = new ChannelRepository();
    private final MessageFetcher messages = new MessageFetcher();
    /**
     * The order of this list is the order the top rows are shown in.
     */
    private final List<ChannelData> tops = new ArrayList<>();

    public ChannelPresenter(@NonNull ListContract.View2<ChannelData> view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void loadData() {
        String url = view.getContext().getResources().getString(R.string.push_forum_user_url);
        channels.loadChannels(url, new SimpleCallback<ChannelData>() {
            @Override
            public void onMessage(String message) {
                view.showError(message);
            }

            @Override
            public void onListResult(int code, List<ChannelData> list) {
                // A null or empty reply shows the empty state and leaves tops unchanged.
                if (list == null || list.isEmpty()) {
                    view.showEmpty(null);
                    return;
                }
                List<ChannelData> rest = new ArrayList<>(list);
                List<ChannelData> fresh = new ArrayList<>();
                // Each top is looked up by equals, and the server's instance replaces it, keeping
                // the tops order. For example, tops [B, A] with a reply [A, B, C] gives top [B, A]
                // and rest [C]. If A is missing from the reply, tops becomes [B].
                for (ChannelData top : tops) {
                    int index = rest.indexOf(top);
                    if (index >= 0) {
                        fresh.add(rest.get(index));
                    }
                }
                tops.clear();
                tops.addAll(fresh);
                rest.removeAll(tops);
                view.showAtTop(new ArrayList<>(tops));
                view.showMessages(rest);
            }
        });
    }

    @Override
    public void markRead(ChannelData channel) {
        // Removing before inserting at 0 keeps the channel in tops only once, at the front.
        tops.remove(channel);
        tops.add(0, channel);
        view.finishOperation();
    }

    @Override
    public void removeItem(ChannelData channel) {
        tops.remove(channel);
        view.finishOperation();
    }

    @Override
    public void allread(ChannelData channel) {
        String url = view.getContext().getResources().getString(R.string.push_read_all_url);
        messages.requestChannelMessages(url, channel, new SimpleCallback<Result>() {
            @Override
            public void onSingleResult(int code, Result result) {
                view.finishOperation();
            }

            @Override
            public void onMessage(String message) {
                view.showError(message);
            }
        });
    }
}
