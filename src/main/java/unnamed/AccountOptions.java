package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The credit (margin) login of an account: the account and password the user enters for the
 * credit side, used instead of the account's own when logging in to it.
 */
public class AccountOptions {
    private String account;
    private String password;

    public void setAccount(String account) {
        this.account = account;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getLoginAccount() {
        return account;
    }

    public String getLoginKey() {
        return password;
    }

    /**
     * The login as JSON under the same keys AccountInfo stores its own account and password.
     */
    public String getAccountJson() {
        JSONObject json = new JSONObject();
        try {
            json.put(AccountInfo.ACC_KEY, account != null ? account : "");
            json.put("compwd", password != null ? password : "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
