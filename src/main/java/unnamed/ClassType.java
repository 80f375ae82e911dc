package unnamed;

/**
 * One class (category) a user belongs to, as the user info reply lists them; XinanUserInfoManager
 * keeps the array for the session and drops it on logout.
 */
public class ClassType {
}
