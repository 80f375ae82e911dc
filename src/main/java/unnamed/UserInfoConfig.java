package unnamed;

/**
 * The user info request's extra parameter when the caller gives none.
 */
public class UserInfoConfig {

    public static String getDefaultParam() {
        return "";
    }
}
