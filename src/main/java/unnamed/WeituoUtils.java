package unnamed;

import com.evtanix.middleware.MiddlewareProxy;

/**
 * Small trade helpers: the account logged in now and its account type, the branch function flags (yybfunc, one
 * character per function, '1' where the branch offers it) and the cipher of the saved account
 * data (the app's key of ConfigFileManager).
 */
public class WeituoUtils {

    /** En- and decodes the saved account data in place. */
    public static final ByteStreamBuffer KEY_CIPHER = new ByteStreamBuffer(ConfigFileManager.keyBytes);

    /** The trade account logged in now, or null. */
    public static String getAccount() {
        return MiddlewareProxy.getCurrentAccount();
    }

    /** The account type of the account in use (3 US, 4 Hong Kong for the overseas trade), or 0. */
    public static int getUserType() {
        AccountInfo account = WeituoAccountManager.getInstance().getCurrentAccount();
        return account == null ? 0 : account.parseAccountType();
    }

    public static int getMarketType() {
        return getUserType();
    }

    public static boolean hasFlagAt1(String yybfunc) {
        return hasFlagAt(yybfunc, 1);
    }

    public static boolean hasFlagAt2(String yybfunc) {
        return hasFlagAt(yybfunc, 2);
    }

    public static boolean hasFlagAt3(String yybfunc) {
        return hasFlagAt(yybfunc, 3);
    }

    public static boolean hasFlagAt5(String yybfunc) {
        return hasFlagAt(yybfunc, 5);
    }

    /** Both functions 1 and 4: the branch logs an account in with its own number and key. */
    public static boolean hasFlagAt1And4(String yybfunc) {
        return hasFlagAt(yybfunc, 1) && hasFlagAt(yybfunc, 4);
    }

    public static boolean checkYybFunc(String yybfunc) {
        return hasFlagAt1And4(yybfunc);
    }

    private static boolean hasFlagAt(String yybfunc, int index) {
        return yybfunc != null && yybfunc.length() > index && yybfunc.charAt(index) == '1';
    }
}
