package unnamed;

import android.content.Context;

import java.util.List;

/**
 * The contract between a channel's message list and the presenter that loads its pages: what the presenter asks of
 * the list it drives, and the channel it loads for.
 */
public interface MessageContract {

    interface View<T> {
        Context getContext();

        void setPresenter(MessageListContract.Presenter presenter);

        void addMessages(List<T> dataList);

        void setNewMessages(List<T> dataList);

        void clearMessages();

        void finishRefresh();

        void finishLoadMore();

        void finishLoadMoreWithNoMoreData();

        void finishOperation();

        int getMessageCount();

        void showEmptyView(String message, boolean isNetworkError);

        void showError(String msg);
    }

    interface Presenter<T> extends MessageListContract.Presenter {
        void start();

        void setChannel(T data);
    }
}
