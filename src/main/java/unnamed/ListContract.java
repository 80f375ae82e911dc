/*
 * Pairs a channel message list view with its presenter. The presenter loads items and applies
 * read, remove and mark-all-read actions, and the view shows messages, ads, empty and error
 * states.
 */
package unnamed;

import android.content.Context;

import com.evtanix.android.component.push.base.AdsData;

import java.util.List;

public interface ListContract {

    /**
     * The view is bound to the raw Presenter type, so its presenter's item type is not tied to T.
     */
    interface View2<T extends ChannelItem> extends PresenterView<Presenter> {
        void showEmpty(String title);

        void showMessages(List<T> messages);

        void showAd(List<AdsData.ContentData> adList);

        void showError(String msg);

        Context getContext();

        void showAtTop(List<T> messages);

        void showAtBottom(T newMessage);

        void allread(T params);

        void finishOperation();
    }

    interface Presenter<T extends ChannelItem> {

        void start();

        void loadData();

        void markRead(T messageEntity);

        void removeItem(T messageEntity);

        void allread(T messageEntity);

    }


}
