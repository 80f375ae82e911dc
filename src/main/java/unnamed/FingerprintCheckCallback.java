package unnamed;

/**
 * Told when the user's finger matched in a fingerprint check (AccountManager.verifyFingerprint).
 */
public abstract class FingerprintCheckCallback {

    public abstract void onFingerprintCheckSuccess(FingerprintCheckResult result);
}
