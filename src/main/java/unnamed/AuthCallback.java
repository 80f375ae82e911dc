package unnamed;

/**
 * The auth manager of a session: once the session is connected the communication manager asks it
 * to sign the session in (type 0 starts a fresh sign-auth).
 */
public interface AuthCallback {
    void requestHqSession(int type);
}
