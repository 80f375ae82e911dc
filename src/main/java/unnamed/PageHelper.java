package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 页面标头: the title bar's right part for a trade page without a header of its own, a refresh
 * button and an optional extra view beside it.
 */
public class PageHelper {

    public interface RefreshListener {
        void onRefresh(View v);
    }

    private boolean showRefresh;
    private RefreshListener refreshListener;
    private View extraView;

    public void setShowRefresh(boolean showRefresh) {
        this.showRefresh = showRefresh;
    }

    public void setRefreshListener(RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    public void setExtraView(View extraView) {
        this.extraView = extraView;
    }

    /** The right part of the title: the extra view, then the refresh button when it is shown. */
    public View createTitleView(Context context, ClientCallbackHost.ClientCallback callback) {
        LinearLayout layout = new LinearLayout(context);
        if (extraView != null) {
            layout.addView(extraView);
        }
        if (showRefresh) {
            View refresh = ViewFactory.createTextButton(context, "刷新");
            refresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (refreshListener != null) {
                        refreshListener.onRefresh(v);
                    }
                }
            });
            layout.addView(refresh);
        }
        return layout;
    }

    public void release() {
        refreshListener = null;
        extraView = null;
    }
}
