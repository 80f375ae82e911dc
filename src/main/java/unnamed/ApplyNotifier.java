/*
 * A single eagerly built instance shows the count as a long toast through the application context,
 * so no activity is needed.
 */
package unnamed;

import android.content.Context;
import android.widget.Toast;

import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

/**
 * Tells the user how many new stocks can be applied for today.
 */
public class ApplyNotifier {
    private static final ApplyNotifier INSTANCE = new ApplyNotifier();

    private ApplyNotifier() {
    }

    public static ApplyNotifier getInstance() {
        return INSTANCE;
    }

    public void showNotice(int count) {
        Context context = HexinApplication.getInstance();
        // Without an application context, or with a count of zero or less, nothing is shown.
        if (context == null || count <= 0) {
            return;
        }
        Toast.makeText(context, context.getString(R.string.apply_notice_format, count), Toast.LENGTH_LONG).show();
    }
}
