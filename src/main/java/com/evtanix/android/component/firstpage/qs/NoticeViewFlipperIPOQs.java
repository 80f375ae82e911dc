package com.evtanix.android.component.firstpage.qs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.HxURLIntent;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;

import unnamed.IpoItem;
import unnamed.ThreadPool;
import unnamed.UiThreadHelper;

/**
 * The new-stock notices of the IPO node: it downloads them from the node's address (a bare JSON
 * array, as IPOSlideNodeQs.parseItems reads it) and flips through them; it tells its node to show
 * when there are notices and to hide when there are none.
 */
public class NoticeViewFlipperIPOQs extends NoticeViewFlipperQs {

    /** Told whether the notices are shown: View.VISIBLE or View.GONE. */
    public interface NoticeViewStateListener {
        void notifyViewState(int state);
    }

    private NoticeViewStateListener stateListener;

    private final IpoAdapter adapter = new IpoAdapter();

    public NoticeViewFlipperIPOQs(Context context) {
        super(context);
    }

    public NoticeViewFlipperIPOQs(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        setAdapter(adapter);
    }

    public void setNoticeViewStateListener(NoticeViewStateListener listener) {
        stateListener = listener;
    }

    /**
     * Fetches the notices off the UI thread; a failed or unreadable answer hides the node.
     */
    public void requestIPNotice(final String url) {
        ThreadPool.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final ArrayList<IpoItem> items = IPOSlideNodeQs.parseItems(HexinUtils.requestJsonString(url));
                UiThreadHelper.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.items = items == null ? new ArrayList<IpoItem>() : items;
                        adapter.notifyChanged();
                        if (stateListener != null) {
                            stateListener.notifyViewState(adapter.isEmpty() ? View.GONE : View.VISIBLE);
                        }
                    }
                });
            }
        });
    }

    /** Whether the notice shown now leads somewhere in the app (its jump address is a page jump). */
    public boolean isJump2XG() {
        int index = getDisplayedChild();
        return index >= 0 && index < adapter.getCount()
                && HxURLIntent.isComponentJumpAction(adapter.items.get(index).url);
    }

    public void setFlipperTheme() {
        adapter.notifyInvalidated();
    }

    /** One line a notice: its title, then its subtitle. */
    private static class IpoAdapter extends Adapter2 {
        ArrayList<IpoItem> items = new ArrayList<IpoItem>();

        @Override
        public View getView(int position, View convertView, ViewGroup container) {
            View view = convertView;
            if (view == null) {
                view = LayoutInflater.from(container.getContext())
                        .inflate(R.layout.firstpage_node_notice_flipper_item_qs, container, false);
            }
            if (position < items.size()) {
                IpoItem item = items.get(position);
                TextView title = (TextView) view.findViewById(R.id.left_content_tv);
                TextView subtitle = (TextView) view.findViewById(R.id.right_content_tv);
                title.setText(item.title);
                subtitle.setText(item.subtitle);
                int color = ThemeManager.getColor(container.getContext(), R.color.text_light_color);
                title.setTextColor(color);
                subtitle.setTextColor(color);
            }
            return view;
        }

        @Override
        public int getCount() {
            return items.size();
        }
    }
}
