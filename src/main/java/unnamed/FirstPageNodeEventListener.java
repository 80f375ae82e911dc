package unnamed;

import android.content.Context;

/**
 * The home page's node event listener: the page sets it on each node it builds (see
 * NodeEventListener), with the page's context.
 */
public class FirstPageNodeEventListener implements NodeEventListener {

    private final Context context;

    public FirstPageNodeEventListener(Context context) {
        this.context = context;
    }
}
