package unnamed;

/**
 * 红点记录: when the user last cleared each red point (by key, e.g. "tab1"), kept in preferences
 * so a point is shown again only for news after that time.
 */
public class RedPointManager {
    private static final String SP_NAME = "sp_red_point";
    private static final RedPointManager INSTANCE = new RedPointManager();

    public static RedPointManager getInstance() {
        return INSTANCE;
    }

    public void clearRedPoint(String key) {
        PreferenceUtil.putLong(SP_NAME, key, System.currentTimeMillis());
    }
}
