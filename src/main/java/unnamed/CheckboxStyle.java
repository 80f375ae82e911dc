package unnamed;

import android.os.Build;

/**
 * Which check box the trade pages draw: from Lollipop on the platform's check box is the Material
 * one, tinted by the system theme and not by the app's skin, so the pages draw their own.
 */
public class CheckboxStyle {

    public static boolean useCustomDrawable() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
