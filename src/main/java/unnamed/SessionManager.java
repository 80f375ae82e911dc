package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;

/**
 * The login session kept across starts: whether a user is logged in, and the third-party
 * account (ThirdPartyLoginInfo) the user logged in with, stored in third_userinfo.dat. When the login
 * runs out the session is reset and the stored third-party account is dropped.
 */
public class SessionManager {

    private static final SessionManager INSTANCE = new SessionManager();

    private ThirdPartyLoginInfo thirdUserInfo;
    private boolean thirdUserInfoRead;

    private SessionManager() {
    }

    public static SessionManager getInstance() {
        return INSTANCE;
    }

    public LoginState getLoginInfo() {
        return LoginState.getInstance();
    }

    /** The stored third-party account, or null when there is none or it cannot be read. */
    public synchronized ThirdPartyLoginInfo getThirdUserInfo() {
        if (!thirdUserInfoRead) {
            thirdUserInfoRead = true;
            byte[] data = FileCacheManager.getInstance().readFile(ConfigFileManager.thirdUserInfoFile);
            if (data != null && data.length > 0) {
                try {
                    ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data));
                    try {
                        Object value = in.readObject();
                        thirdUserInfo = value instanceof ThirdPartyLoginInfo ? (ThirdPartyLoginInfo) value : null;
                    } finally {
                        in.close();
                    }
                } catch (IOException | ClassNotFoundException e) {
                    AmLog.logError("SessionManager", "read " + ConfigFileManager.thirdUserInfoFile + " " + e.getMessage());
                }
            }
        }
        return thirdUserInfo;
    }

    /** The login ran out: the stored third-party account is dropped. */
    public synchronized void reset() {
        thirdUserInfo = null;
        thirdUserInfoRead = true;
        FileCacheManager.getInstance().deleteFile(ConfigFileManager.thirdUserInfoFile);
    }
}
