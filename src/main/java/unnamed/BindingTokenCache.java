/*
 * Keeps each user's binding tokens in an in-memory list keyed by user ID, and persists that list
 * as a JSON array in a per-user file in the application's files directory. loadTokens fills a
 * user's list from the file the first time it is asked for. Lookups match a token on session ID,
 * account, nature and type. addToken and the remove methods edit the list, and saveTokens rewrites
 * the file, or deletes it when the list is empty. readUserFile and writeUserFile key the file by
 * the current middleware user ID and pass its bytes through ConfigFileManager.transformBytes, with
 * false on read and true on write.
 */
package unnamed;

import android.text.TextUtils;

import com.evtanix.android.weituo.keeplogin.TokenInfo;
import com.evtanix.android.weituo.ykfx.BindingWTInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BindingTokenCache {

    private static final String TOKEN_FILE_NAME = "authorization.bat";

    /**
     * Maps a user ID to that user's token list. Only the map operations are concurrent; each list
     * inside is a plain ArrayList.
     */
    private ConcurrentHashMap<String, ArrayList<TokenInfo>> tokensByUser = new ConcurrentHashMap<>();

    private static BindingTokenCache instance;

    /**
     * Casts every token to BindingWTInfo, so any other TokenInfo subtype here throws
     * ClassCastException. It also sets isBinding on the cached objects themselves before
     * serializing them. A null list gives null, which writeUserFile then ignores.
     */
    private String tokensToJson(List<TokenInfo> tokens) {
        if (tokens == null) {
            return null;
        }
        JSONArray arr = new JSONArray();
        for (TokenInfo token : tokens) {
            BindingWTInfo info = (BindingWTInfo) token;
            info.isBinding = true;
            arr.put(info.getBindingWTInfoJsonObject());
        }
        return arr.toString();
    }

    /**
     * Creates the instance on the first call and returns the same object on every later call.
     */
    public static BindingTokenCache getInstance() {
        if (instance == null) {
            instance = new BindingTokenCache();
        }
        return instance;
    }

    /**
     * Example: user "1001" and a file name "x.bat" give "1001_x.bat". A null user ID gives
     * "null_x.bat" through string concatenation.
     */
    public static String buildUserFileKey(String userId, String key) {
        return userId + "_" + key;
    }

    /**
     * Returns null when the helper yields no bytes. The same array that goes through
     * transformBytes is the one decoded, using the platform default charset, which matches the
     * getBytes call in writeUserFile.
     */
    public static String readUserFile(String key) {
        String userId = MiddlewareProxy.getUserId();
        String userKey = buildUserFileKey(userId, key);
        HexinApplication app = HexinApplication.getInstance();
        byte[] data = CacheFileHelper.readFileBytes(app, userKey);
        if (data == null) {
            return null;
        }
        ConfigFileManager.transformBytes(data, false);
        return new String(data);
    }

    /**
     * A null string writes nothing and leaves any existing file untouched.
     */
    public static void writeUserFile(String data, String key) {
        if (data == null) {
            return;
        }
        String userId = MiddlewareProxy.getUserId();
        String userKey = buildUserFileKey(userId, key);
        byte[] bytes = data.getBytes();
        ConfigFileManager.transformBytes(bytes, true);
        HexinApplication app = HexinApplication.getInstance();
        CacheFileHelper.writeInternalFile(app, bytes, userKey);
    }

    /**
     * 添加token
     *
     * @param userId 资金账号
     * @param token tokeninfo对象
     */
    public void addToken(String userId, TokenInfo token) {
        // A user's list is created on that user's first token.
        ArrayList<TokenInfo> tokens = tokensByUser.get(userId);
        if (tokens == null) {
            tokens = new ArrayList<>();
            tokensByUser.put(userId, tokens);
        }
        int len = tokens.size();
        // Removes at most one existing token that the new one equals, then appends the new one at
        // the end. The break is required because len was captured before the removal, so going on
        // would read past the shortened list. Nothing is saved here; callers must call saveTokens
        // to persist.
        for (int i = 0; i < len; i++) {
            TokenInfo temp = tokens.get(i);
            if (temp.equal(token)) {
                tokens.remove(i);
                break;
            }
        }
        tokens.add(token);
    }

    /**
     * 清除
     *
     * @param userId 资金账号
     */
    public void clearUserData(String userId) {
        // A null ID is ignored. The whole profile cache is cleared, not only this user's entry,
        // and the file is deleted directly rather than through saveTokens.
        if (userId == null) {
            return;
        }
        AccountCacheManager.getInstance().removeUser(userId);
        ProfileCacheManager.getInstance().clear();
        tokensByUser.remove(userId);
        String key = buildUserFileKey(userId, TOKEN_FILE_NAME);
        File file = new File(HexinApplication.getInstance().getFilesDir(), key);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * 删除token
     */
    public void removeToken(AccountInfo account) {
        // findToken returns non-null only when the current user's list exists, so the get on the
        // next line finds a list. Each removal saves at once, which deletes the file if the list
        // becomes empty.
        TokenInfo info = findToken(MiddlewareProxy.getUserId(), account);
        if (info != null) {
            tokensByUser.get(MiddlewareProxy.getUserId()).remove(info);
            saveTokens(MiddlewareProxy.getUserId());
        }
    }

    /**
     * 移除用户下所有的token
     */
    public void removeUserTokens() {
        String userId = MiddlewareProxy.getUserId();
        if (userId == null) {
            return;
        }
        AccountManager accountManager = AccountManager.getInstance();
        // Takes the current user's accounts from among the normal accounts. Each removal below
        // rewrites the file separately.
        List<AccountInfo> infos = accountManager.getUserAccounts(userId,
                WeituoAccountManager.getInstance().getNormalAccounts());
        if (infos == null)
            return;
        for (AccountInfo info : infos) {
            removeToken(info);
        }

    }

    /**
     * 查找绑定token
     *
     * @param userId 资金帐号
     * @param account 账户信息
     */
    public TokenInfo findToken(String userId, AccountInfo account) {
        // Returns null for a null account; otherwise matches on the account's four fields.
        if (account == null) {
            return null;
        }
        return matchToken(userId, account.getSessionId(), account.getAccount(),
                account.getAccountNature(), account.parseAccountType());
    }

    /**
     * A token that is found but not available is reported as null, the same as a token that is
     * missing.
     */
    public TokenInfo findAvailableToken(String userId, AccountInfo account) {
        TokenInfo info = findToken(userId, account);
        if (info != null && info.isAvailuable()) {
            return info;
        }
        return null;
    }

    /**
     * 根据条件查询授权信息
     */
    public TokenInfo matchToken(String userId, String currentQsId, String account, int natureType,
            int accountType) {
        // Searches only the in-memory list, so loadTokens must have run for this user first.
        // TextUtils.equals treats two null values as equal, and the first token that matches is
        // returned.
        if (TextUtils.isEmpty(userId)) {
            return null;
        }
        ArrayList<TokenInfo> tokens = tokensByUser.get(userId);
        if (tokens != null && tokens.size() > 0) {
            for (TokenInfo token : tokens) {
                if (TextUtils.equals(currentQsId, token.qsId)
                        && TextUtils.equals(account, token.accountStr)
                        && natureType == token.accountNatureType && accountType == token.accountType) {
                    return token;
                }
            }
        }
        return null;
    }

    /**
     * 查询当前用户绑定的token
     */
    public TokenInfo findCurrentToken(AccountInfo account) {
        return findToken(MiddlewareProxy.getUserId(), account);
    }

    /**
     * 获取当前用户名下的所有token
     */
    public List<TokenInfo> getTokens(String userId) {
        // Returns the cached list itself, or null if there is none, so changes a caller makes
        // affect the cache directly.
        return tokensByUser.get(userId);
    }

    /**
     * 密码修改后，将所有id为userId的账户相关数据移除，并设置token的状态为密码修改
     */
    public void onPasswordChange(AccountInfo account) {
        // Loads first so that the lookup below also sees tokens that are only on disk.
        loadTokens(MiddlewareProxy.getUserId());
        AccountManager accountManager = AccountManager.getInstance();
        AccountInfo temp = accountManager.findAccount(MiddlewareProxy.getUserId(), account);
        if (temp != null) {
            AccountCacheManager.getInstance().removeUser(MiddlewareProxy.getUserId());
        }
        BindingTokenCache cache = BindingTokenCache.getInstance();
        BindingWTInfo info = (BindingWTInfo) cache.findToken(MiddlewareProxy.getUserId(), account);
        if (info != null) {
            // Marks the token as password-changed, then drops it from the list, so the save below
            // writes the file without it.
            info.setChangePwd();
            List<TokenInfo> infos = tokensByUser.get(MiddlewareProxy.getUserId());
            if (infos != null) {
                infos.remove(info);
            }
        }

        saveTokens(MiddlewareProxy.getUserId());
    }

    /**
     * 如果用户文件存在，加载token到缓存中
     */
    public void loadTokens(String userId) {
        // Returns early if any entry exists, even an empty list, so the file is read once per user
        // until clearUserData removes the entry.
        if (tokensByUser.containsKey(userId)) {
            return;
        }
        String key = buildUserFileKey(userId, TOKEN_FILE_NAME);
        HexinApplication app = HexinApplication.getInstance();
        File file = new File(app.getFilesDir(), key);
        String str = null;
        if (file.exists()) {
            str = BindingTokenCache.readUserFile(TOKEN_FILE_NAME);
        }
        // A missing or empty file leaves no map entry at all.
        if (!TextUtils.isEmpty(str)) {
            try {
                JSONArray json = new JSONArray(str);
                int len = json.length();
                BindingWTInfo info;
                ArrayList<TokenInfo> tokens = new ArrayList<>();
                for (int i = 0; i < len; i++) {
                    // Entries that parse to null are skipped, and each kept entry is flagged as
                    // binding.
                    info = TokenInfo.parseJsonObjectToBindingWTInfo(json.getJSONObject(i));
                    if (info != null) {
                        info.isBinding = true;
                        tokens.add(info);
                    }
                    // The map entry refers to the list that is being filled. If a later element
                    // throws JSONException, the tokens added before the failure stay cached.
                    tokensByUser.put(userId, tokens);
                }
            }
            catch (JSONException e) {
                AmLog.logStackTrace(e);
            }
        }
    }

    /**
     * 将token保存到文件中，没有token时删除文件
     */
    public void saveTokens(String userId) {
        // An empty user ID is ignored. An empty or missing list deletes the file instead of
        // writing an empty array.
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        ArrayList<TokenInfo> tokens = tokensByUser.get(userId);
        if (tokens == null || tokens.size() == 0) {
            String key = buildUserFileKey(userId, TOKEN_FILE_NAME);
            HexinApplication app = HexinApplication.getInstance();
            File file = new File(app.getFilesDir(), key);
            if (file.exists()) {
                file.delete();
            }
        }
        else {
            BindingTokenCache.writeUserFile(tokensToJson(tokens), TOKEN_FILE_NAME);
        }

    }

}
