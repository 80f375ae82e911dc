/*
 * Pages through a channel's messages for a view, fetching from URLs held in resources through a
 * MessageFetcher and telling the view how each load ended. The constructor registers this
 * presenter with the view. channelData stays null until setChannel is called and is passed as is
 * to every request. refresh restarts at page 1 and replaces the shown list, while loadMore
 * requests the page in pageIndex and appends; both apply the same rule for whether more pages
 * remain. markAllRead and deleteAll send channel-wide requests and only end the view's pending
 * operation on reply.
 */
package unnamed;

import androidx.annotation.NonNull;

import com.evtanix.android.component.mvp.Result;
import com.evtanix.android.component.push.base.ChannelData;
import com.evtanix.android.component.push.base.MessageData;
import com.evtanix.plat.android.R;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 加载消息内容
 */

public class LoadMessagesPresenter implements MessageContract.Presenter<ChannelData> {

    private final MessageFetcher model;

    private MessageContract.View view;

    private static final int PAGE_SIZE = 20;
    /**
     * Number of the next page to request; it starts at 1 and advances after a result only while
     * pages remain.
     */
    private AtomicInteger pageIndex = new AtomicInteger(1);
    /**
     * Size of the latest page received; a full page of PAGE_SIZE is one condition for offering
     * more.
     */
    private AtomicInteger loadedCount = new AtomicInteger(0);
    private ChannelData channelData;

    public LoadMessagesPresenter(@NonNull MessageContract.View view) {
        this.view = view;
        this.view.setPresenter(this);
        this.model = new MessageFetcher();
    }

    @Override
    public void start() {

    }


    @Override
    public void refresh() {
        String url = view.getContext().getResources().getString(R.string.push_message_url);
        // Reset before the request, so a refresh always fetches the first page.
        pageIndex.getAndSet(1);
        this.model.refreshMessages(url, pageIndex.get(), PAGE_SIZE, channelData, new SimpleCallback<MessageData>() {
            @Override
            public void onCodeMessage(int errCode, String message) {
                view.finishRefresh();
                // errCode 0 shows an error and 1 shows the empty view; any other code only ends
                // the refresh.
                if (errCode == 0) {
                    view.showError(message);
                } else if (errCode == 1) {
                    view.showEmptyView(message, true);
                }
            }

            @Override
            public void onTypedListResult(int errCode, PageInfo pageInfo, List<MessageData> list) {
                loadedCount.getAndSet(list.size());
                // Advances only while the server reports more pages. With totalPage 3, refresh
                // leaves pageIndex at 2, the next loadMore leaves it at 3, and the one after that
                // also at 3.
                if (pageInfo.totalPage > pageIndex.get()) {
                    pageIndex.incrementAndGet();
                }
                view.finishRefresh();
                //清空信息列表中的信息
                view.clearMessages();

                // Same more-pages rule as in loadMore.
                if (loadedCount.get() >= PAGE_SIZE && view.getMessageCount() + list.size() < pageInfo.totalElem) {
                    view.finishLoadMore();
                } else {
                    view.finishLoadMoreWithNoMoreData();
                }
                if (list.size() > 0) {
                    view.setNewMessages(list);
                }
            }
        });
    }

    @Override
    public void loadMore() {
        String url = view.getContext().getResources().getString(R.string.push_message_url);
        this.model.loadPage(url, pageIndex.get(), PAGE_SIZE, channelData, new SimpleCallback<MessageData>() {
            @Override
            public void onCodeMessage(int errCode, String message) {
                // Code 0 ends loading and reports an error; 1 closes loading with no more data and
                // shows the empty view; any other code just ends loading.
                if (errCode == 0) {
                    view.finishLoadMore();
                    view.showError(message);
                } else if (errCode == 1) {
                    view.finishLoadMoreWithNoMoreData();
                    view.showEmptyView(message, true);
                } else {
                    view.finishLoadMore();
                }
            }

            @Override
            public void onTypedListResult(int errCode, PageInfo pageInfo, List<MessageData> list) {
                loadedCount.getAndSet(list.size());
                if (pageInfo.totalPage > pageIndex.get()) {
                    pageIndex.incrementAndGet();
                }
                view.finishLoadMore();
                // More may be loaded only after a full page and while the shown count plus this
                // page is below totalElem. For example, 20 received with 20 already shown and
                // totalElem 45 gives 40 < 45, so loading more stays enabled.
                if (loadedCount.get() >= PAGE_SIZE && view.getMessageCount() + list.size() < pageInfo.totalElem) {
                    view.finishLoadMore();
                } else {
                    view.finishLoadMoreWithNoMoreData();
                }
                if (list.size() > 0) {
                    view.addMessages(list);
                } else {
                    // An empty page is not treated as an error: it shows the empty view with the
                    // no-more-data text.
                    view.showEmptyView("没有更多数据了", true);
                }
            }
        });
    }

    @Override
    public void markAllRead() {
        String url = view.getContext().getResources().getString(R.string.push_read_all_url);
        // Each reply is first handled by SimpleCallback's own method through super; then the
        // view's pending operation is ended, whichever reply type arrives.
        this.model.requestChannelMessages(url, channelData, new SimpleCallback<Result>() {
            @Override
            public void onStatusMessage(int i, String text) {
                super.onStatusMessage(i, text);
                view.finishOperation();
            }

            @Override
            public void onSingleResult(int errCode, Result result) {
                super.onSingleResult(errCode, result);
                view.finishOperation();
            }
        });
    }

    @Override
    public void deleteAll() {
        String url = view.getContext().getResources().getString(R.string.push_delall_url);
        // Same handling as markAllRead, sent to the delete-all URL.
        this.model.requestChannelMessages(url, channelData, new SimpleCallback<Result>() {
            @Override
            public void onStatusMessage(int i, String text) {
                super.onStatusMessage(i, text);
                view.finishOperation();
            }

            @Override
            public void onSingleResult(int errCode, Result result) {
                super.onSingleResult(errCode, result);
                view.finishOperation();
            }
        });
    }

    @Override
    public void setChannel(ChannelData data) {
        this.channelData = data;
    }
}
