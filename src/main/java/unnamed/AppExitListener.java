package unnamed;

/**
 * Told once when the app exits, so a manager can drop its state and requests.
 */
public interface AppExitListener {

    void onAppExit();
}
