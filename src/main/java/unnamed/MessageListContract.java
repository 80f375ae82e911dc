package unnamed;

import com.evtanix.android.component.push.base.ChannelData;

/**
 * A channel's message list page and its presenter: the list pulls to refresh and to load more, and its menu marks
 * all read or deletes all.
 */
public interface MessageListContract {

    interface MessageView<T> extends MessageContract.View<T> {
    }

    interface Presenter {
        void refresh();

        void loadMore();

        void markAllRead();

        void deleteAll();

        void setChannel(ChannelData data);
    }
}
