package unnamed;

/**
 * Told how a fingerprint tip or bind step ended: tag is the caller's own tag, bindResult whether
 * a fingerprint was bound, operateBack whether the user left by the back key.
 */
public interface FingerprintCallback {
    void onResult(int tag, boolean bindResult, boolean operateBack);
}
