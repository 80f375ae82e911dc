package unnamed;

/**
 * How the app shows its prompts: mode 2, the app's own pages under the UI manager, shows a
 * prompt over the current page (a toast or a tip dialog, as the resources choose).
 */
public final class UiConfig {
    public static final int MODE_PAGES = 2;

    public static int displayMode = MODE_PAGES;

    private UiConfig() {
    }
}
