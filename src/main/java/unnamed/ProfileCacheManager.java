package unnamed;

/**
 * The users' bindings as AccountManager holds them in memory; clear drops them, so they are read
 * from the users' authorization files again on next use.
 */
public class ProfileCacheManager {
    private static final ProfileCacheManager INSTANCE = new ProfileCacheManager();

    public static ProfileCacheManager getInstance() {
        return INSTANCE;
    }

    public void clear() {
        AccountManager.getInstance().clearCache();
    }
}
