package unnamed;

/**
 * Told when the quote user changes: its name (user id) or its session id. Each listener names
 * itself (getUserLicense) and says whether several of its kind may listen at once.
 */
public interface UserInfoChangeListener {

    void onNameChanged(String oldName, String newName);

    void onSidChanged(String oldSid, String newSid);

    String getUserLicense();

    boolean isMultiable();
}
