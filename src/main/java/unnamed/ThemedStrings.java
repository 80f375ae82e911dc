/*
 * Holds three strings in a day and a night variant, and each getter returns the one for the
 * current theme: theme 0 picks the day field, any other value picks the night field.
 */
package unnamed;

import com.evtanix.android.theme.ThemeManager;

public class ThemedStrings {
    public String dayFirst;
    public String daySecond;
    public String dayThird;
    public String nightFirst;
    public String nightSecond;
    public String nightThird;

    public String getFirst() {
        return ThemeManager.getCurrentTheme() == 0 ? dayFirst : nightFirst;
    }

    public String getSecond() {
        return ThemeManager.getCurrentTheme() == 0 ? daySecond : nightSecond;
    }

    public String getThird() {
        return ThemeManager.getCurrentTheme() == 0 ? dayThird : nightThird;
    }
}
