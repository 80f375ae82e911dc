package unnamed;

/**
 * Told when the quote user changes: its name (user id) or its session id.
 */
public interface ChangeListener2 {

    void onNameChanged(String oldName, String newName);

    void onSidChanged(String oldSid, String newSid);
}
