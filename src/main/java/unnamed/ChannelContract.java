package unnamed;

import android.content.Context;

import java.util.List;

/**
 * Contract between a push-channel settings page and its presenter: the presenter loads the channels and sends a
 * channel's shield switch; the view shows the list and the outcome.
 */
public interface ChannelContract {

    interface View<T extends ChannelItem> extends PresenterView<Presenter> {
        Context getContext();

        void showHead();

        void showChannel(boolean shielded, List<T> list);

        void settingSucced(boolean shielded);

        void settingFail(String reason);

        void showError(String msg);
    }

    interface View2<T extends ChannelItem> extends View<T> {
        void setCheck(T item);
    }

    interface Presenter<T extends ChannelItem> {
        void start();

        void loadChannelList();

        void updateShield(T item);
    }
}
