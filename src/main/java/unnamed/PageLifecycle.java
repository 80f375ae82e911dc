package unnamed;

/**
 * A listener that registers under its own name (its licence tag) and says whether more than one
 * instance of it may be registered at a time.
 */
public interface PageLifecycle {

    String getUserLicense();

    boolean isMultiable();
}
