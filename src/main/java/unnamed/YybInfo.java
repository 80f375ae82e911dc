package unnamed;

import java.util.ArrayList;

/**
 * A trading branch (yyb) of a broker (qs): its names and ids, the function flags of the branch
 * (yybfunc), the account types it offers and the saved accounts that log in through it.
 * accountType holds the raw account-type lines joined by "|", each line a one-character code
 * followed by the type's text, as the login page receives them.
 */
public class YybInfo {
    public String qsname;
    public String yybname;
    public String qsid;
    public String wtid;
    public String yybfunc;
    public String accountType;
    public String getzb;
    public boolean isMoni = false;
    public int index;

    private ArrayList<Object> accountList = new ArrayList<Object>();

    public YybInfo() {
    }

    public YybInfo(String qsname, String yybname, int index) {
        this.qsname = qsname;
        this.yybname = yybname;
        this.index = index;
    }

    public ArrayList<Object> getAccountList() {
        return accountList;
    }

    public void addAccount(Object account) {
        accountList.add(account);
    }

    /**
     * The text of the account type whose code is type, or null when the branch has no such type.
     */
    public String getAccountTypeText(String type) {
        if (accountType == null || type == null) {
            return null;
        }
        for (String line : accountType.split("\\|")) {
            if (line.length() > 1 && line.substring(0, 1).equals(type)) {
                return line.substring(1);
            }
        }
        return null;
    }
}
