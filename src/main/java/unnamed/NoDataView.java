package unnamed;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The empty-state tip a trade list shows in its list's place: put into or taken out of the list's parent.
 */
public class NoDataView extends TextView {

    public NoDataView(Context context) {
        super(context);
    }

    public void setMessage(String message) {
        setText(message);
    }

    /** Shows the tip in the given parent, or takes it out. */
    public void toggleView(ViewGroup parent, boolean show) {
        if (show && getParent() == null && parent != null) {
            parent.addView(this);
        } else if (!show) {
            release();
        }
    }

    /** Takes the tip off the page it was shown on. */
    public void release() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
