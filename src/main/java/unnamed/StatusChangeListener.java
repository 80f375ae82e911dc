package unnamed;

/**
 * Told when a connection session changes status: sessionType 0 is the quote session, 1 the
 * cbas session; error is -1 when there is none.
 */
public interface StatusChangeListener {

    void onStatusChanged(int sessionType, int status);

    void onSessionStatus(int sessionType, int status, int error);
}
