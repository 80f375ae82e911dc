package unnamed;

import android.view.View;

/**
 * An item click of a layout's binding, handed back to the binding with the id of the view it
 * was set on (the data binding listener wrapper).
 */
public class ItemClickHandler implements ItemClickListener<Object> {

    /** The binding that handles the clicks. */
    public interface Callback {
        void onItemClickCallback(int sourceId, View view);
    }

    private final Callback callback;

    private final int sourceId;

    public ItemClickHandler(Callback callback, int sourceId) {
        this.callback = callback;
        this.sourceId = sourceId;
    }

    @Override
    public void onItemClick(View view, int position, Object data) {
        callback.onItemClickCallback(sourceId, view);
    }
}
