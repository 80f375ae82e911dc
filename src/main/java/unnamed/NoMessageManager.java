package unnamed;

import android.content.Context;

/**
 * 无数据提示: the message laid over a trade list while it holds no rows (no order to cancel, or the
 * server's reason).
 */
public class NoMessageManager extends EmptyTipHelper {

    public NoMessageManager(Context context) {
        super(context, "", 0);
    }

    public void setMessage(String message) {
        setTipText(message);
    }

    public void setNoMessageText(String message) {
        setTipText(message);
    }

    public void updateEmptyState(android.view.ViewGroup holder, boolean empty) {
        update(holder, empty);
    }
}
