package unnamed;

/**
 * Told when a session's sign-in has finished; the flag says whether new resources came with it.
 */
public interface AuthListener {
    void onAuthResult(boolean newResource);
}
