package unnamed;

import android.view.View;

/**
 * A view click of a layout's binding, handed back to the binding with the id of the view it was
 * set on (the data binding listener wrapper).
 */
public class ClickListener implements View.OnClickListener {

    /** A binding that handles clicks. */
    public interface Callback {
        void onClickCallback(int sourceId, View view);
    }

    /** A binding that handles item clicks. */
    public interface Listener {
        void _internalCallbackOnItemClick(int sourceId, View view);
    }

    private final Callback callback;

    private final Listener listener;

    private final int sourceId;

    public ClickListener(Callback callback, int sourceId) {
        this.callback = callback;
        this.listener = null;
        this.sourceId = sourceId;
    }

    public ClickListener(Listener listener, int sourceId) {
        this.callback = null;
        this.listener = listener;
        this.sourceId = sourceId;
    }

    @Override
    public void onClick(View view) {
        if (callback != null) {
            callback.onClickCallback(sourceId, view);
        } else {
            listener._internalCallbackOnItemClick(sourceId, view);
        }
    }
}
