package unnamed;

/**
 * What a successful fingerprint check hands on: the password given along with the check (empty
 * when none was kept).
 */
public class FingerprintCheckResult {
    public final String password;

    public FingerprintCheckResult(String password) {
        this.password = password;
    }
}
