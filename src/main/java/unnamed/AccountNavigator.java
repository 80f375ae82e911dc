package unnamed;

import com.evtanix.android.weituo.ykfx.BindingWTInfo;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.data.AbsWTDataItem;
import com.evtanix.middleware.MiddlewareProxy;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Map;

/**
 * Ways into the user's trading accounts from other pages: reload the stored accounts, open the
 * trading first page where the assets are shown, open an account's login; and the state of the
 * latest account's trade session.
 */
public class AccountNavigator {

    /** The trading first page (login, then the accounts' assets). */
    private static final int FRAME_WEITUO_FIRST_PAGE = 2602;

    private AccountNavigator() {
    }

    /**
     * Reloads the stored trading accounts.
     */
    public static void refresh() {
        WeituoAccountManager.getInstance().refreshStorage(false);
    }

    public static void openAccountPage() {
        MiddlewareProxy.executorAction(new GotoFrameAction(1, FRAME_WEITUO_FIRST_PAGE));
    }

    /**
     * Opens the login of the account (its kind's login page, or the account list with
     * showList); keepPage keeps the current page under it.
     */
    public static void open(AccountInfo account, boolean showList, boolean keepPage) {
        if (account == null) {
            return;
        }
        TradeSessionManager.getInstance().showLoginPage(showList, account.getAccountNature(), keepPage);
    }

    /**
     * The latest account is a normal account whose server switch is on.
     */
    public static boolean isTsEnabled() {
        AccountInfo account = WeituoAccountManager.getInstance().getLatestAccount();
        return account instanceof GgtShiZhiSource && ((GgtShiZhiSource) account).isShowGgtShiZhi();
    }

    /**
     * The trade session id of the latest account's binding, null when it is not logged in.
     */
    public static String getTsSession() {
        AccountInfo account = WeituoAccountManager.getInstance().getLatestAccount();
        if (account == null) {
            return null;
        }
        BindingWTInfo info = AccountManager.getInstance().findBinding(MiddlewareProxy.getUserId(), account);
        return info != null ? info.wtsSessionId : null;
    }

    /** The login page of the account (its kind's page, or the account list with showList). */
    public static void showLoginPage(AccountInfo account, boolean showList, boolean keepPage) {
        open(account, showList, keepPage);
    }

    public static void gotoLogin(AccountInfo account, boolean showList, boolean keepPage) {
        open(account, showList, keepPage);
    }

    public static void gotoSimpleWeituoLogin(AccountInfo account, boolean showList, boolean keepPage) {
        open(account, showList, keepPage);
    }

    /** The names of the account pages opened one over another on my assets' frame 2250. */
    private static final ArrayList<String> STACK = new ArrayList<>();

    public static ArrayList<String> getStack() {
        return STACK;
    }

    /** The name of the account page on top, null with none. */
    public static String getTopPageName() {
        return STACK.isEmpty() ? null : STACK.get(STACK.size() - 1);
    }

    /** Leaves the account page on top for the one under it. */
    public static void popStack() {
        if (!STACK.isEmpty()) {
            STACK.remove(STACK.size() - 1);
        }
        MiddlewareProxy.executorAction(new StockFunctionRequest(1));
    }

    /** The broker's short name: without its company form (股份有限公司, 有限责任公司...), "--" with none. */
    public static String formatQsName(String qsName) {
        if (qsName == null || qsName.trim().length() == 0) {
            return "--";
        }
        return qsName.trim().replaceAll("(股份)?有限(责任)?公司$", "");
    }

    /** The branch (营业部) of the account. */
    public static YybInfo getYybInfo(AccountInfo account) {
        return account != null ? account.getAccountTypeInfo() : null;
    }

    /**
     * The account is the one the trade session is logged in with.
     */
    public static boolean isLoggedIn(AccountInfo account) {
        RuntimeDataManager manager = MiddlewareProxy.getmRuntimeDataManager();
        return account != null && manager != null && manager.isWeituoLoggedIn()
                && account == WeituoAccountManager.getInstance().getLatestAccount();
    }

    public static boolean isLogin(AccountInfo account) {
        return isLoggedIn(account);
    }

    /** An amount with two decimals, for example 1234.5 as "1234.50". */
    public static String formatValue(double value) {
        return new DecimalFormat("#0.00").format(value);
    }

    /** A numeric text with two decimals; any other text as it is. */
    public static String formatValue(String value) {
        if (value == null) {
            return null;
        }
        try {
            return formatValue(Double.parseDouble(value.trim()));
        } catch (NumberFormatException e) {
            return value;
        }
    }

    /** The day (light) theme is on. */
    public static boolean isLightMode() {
        return ThemeManager.isDayTheme();
    }

    /** The account is the latest one used, shown first in account lists. */
    public static boolean isTopAccount(AccountInfo account) {
        return account != null && account == WeituoAccountManager.getInstance().getLatestAccount();
    }

    /** The account number of the latest account, null with none. */
    public static String getSelectedAccountId() {
        AccountInfo account = WeituoAccountManager.getInstance().getLatestAccount();
        return account != null ? account.getAccount() : null;
    }

    /** Removes the stored account, saving the account list. */
    public static void removeAccount(AccountInfo account) {
        if (account != null) {
            WeituoAccountManager.getInstance().removeAccount(account, true);
        }
    }

    /**
     * The account's synced asset data by data type (2 funds, 4 holdings ...), null when the
     * account keeps none.
     */
    public static Map<Integer, AbsWTDataItem> getDataItems(AccountInfo account) {
        if (account == null || !(account.getSecurityInfo() instanceof WeiTuoDataCacheManager)) {
            return null;
        }
        return ((WeiTuoDataCacheManager) account.getSecurityInfo()).getSyncedItems(true);
    }

    /** The account's data can be asked from the trade server: it is the one logged in to trade. */
    public static boolean hasAccountData(AccountInfo account) {
        return isLoggedIn(account);
    }

    /** The customer id (客户号) of the latest account, null with none. */
    public static String getCustomerId() {
        AccountInfo account = WeituoAccountManager.getInstance().getLatestAccount();
        return account != null ? account.getCustomerId() : null;
    }

    /** How many stored accounts can be synced into my assets: those with an account number. */
    public static int getSyncCount() {
        int count = 0;
        for (AccountInfo account : WeituoAccountManager.getInstance().getAccounts()) {
            if (account != null && account.getAccount() != null && account.getAccount().length() > 0) {
                count++;
            }
        }
        return count;
    }

    /** Syncs the current account's holdings and capital into my assets (the profit analysis). */
    public static void startSync() {
        AccountInfo account = WeituoAccountManager.getInstance().getCurrentAccount();
        if (account == null) {
            return;
        }
        String userId = MiddlewareProxy.getUserInfo() != null ? MiddlewareProxy.getUserInfo().getUserId() : "";
        YkManager.getInstance().syncAccount(userId, account.getQsId(), account.getAccount(), account.getAccountCategory());
    }

    /** My assets' frame and message id that carry the account whose assets it shows. */
    private static final int FRAME_MY_ASSETS = 2250;
    private static final int MSG_ACCOUNT = 51;
    /** My assets without an account: log in or open one, then sync. */
    private static final int FRAME_NO_ACCOUNT = 131;
    private static final String SP_NAME = "_sp_selfcode_tip";
    private static final String SP_KEY_IFUND_SYNCED = "sp_key_ifund_synced";

    /** Opens my assets for the account (the account in message 51). */
    public static void gotoAccountPage(AccountInfo account) {
        if (account == null) {
            return;
        }
        GotoFrameAction action = new GotoFrameAction(1, FRAME_MY_ASSETS);
        action.setBridgeMessage(new BridgeMessage(MSG_ACCOUNT, account));
        MiddlewareProxy.executorAction(action);
    }

    public static void jumpToCapitalPage(AccountInfo account) {
        gotoAccountPage(account);
    }

    /** My assets with no account to show: asks to log in or open one. */
    public static void gotoNoAccountPage() {
        MiddlewareProxy.executorAction(new GotoFrameAction(1, FRAME_NO_ACCOUNT));
    }

    /** The fund account's page: its sync into my assets. */
    public static void gotoIfundPage() {
        MiddlewareProxy.executorAction(new GotoFrameAction(1, FRAME_NO_ACCOUNT));
    }

    /** A fund account has been synced into my assets. */
    public static boolean hasSyncedIfund() {
        return PreferenceUtil.getBoolean(SP_NAME, SP_KEY_IFUND_SYNCED, false);
    }

    public static void removeIfundBinding() {
        PreferenceUtil.putBoolean(SP_NAME, SP_KEY_IFUND_SYNCED, false);
    }
}
