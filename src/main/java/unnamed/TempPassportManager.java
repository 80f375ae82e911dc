package unnamed;

/**
 * Holds the temporary passport synced from the stored settings for a temporary user.
 */
public class TempPassportManager {
    private static final TempPassportManager INSTANCE = new TempPassportManager();

    private String passport;

    private TempPassportManager() {
    }

    public static TempPassportManager getInstance() {
        return INSTANCE;
    }

    public synchronized void setPassport(String passport) {
        this.passport = passport;
    }
}
