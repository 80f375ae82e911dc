/*
 * Callback with no arguments that signals a theme change.
 */
package unnamed;

public interface ThemeListener {
	public void notifyThemeChanged();
}
