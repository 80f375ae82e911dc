package unnamed;

/**
 * A page component that sets its colours from the current theme.
 */
public interface ThemedPage {
    void initTheme();
}
