package unnamed;

import android.content.Context;

/**
 * Listener registered with the UMS reporter: the application context it reports from and whether
 * reporting is on.
 */
public class UmsListener {
    public final Context context;
    public final boolean enabled;

    public UmsListener(Context context, boolean enabled) {
        this.context = context;
        this.enabled = enabled;
    }
}
