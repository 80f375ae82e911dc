package unnamed;

/**
 * Told when the user's list of techs (shown, hidden, their order or parameters) has changed.
 */
public interface TechListener {
    void onTechChanged();
}
