package unnamed;

/**
 * The trade queries the charts start without a page, by kind: 2 the margin positions with the
 * tech cost line, 3 today's deals of an ordinary account, 4 today's deals of a margin account.
 */
public class WeituoRequestFactory {

    private WeituoRequestFactory() {
    }

    /** A new query of the kind, null for an unknown kind. */
    public static ServerDataClient createRequest(int type) {
        switch (type) {
            case 2:
                return new FenshiRequest();
            case 3:
                return new WeituoDrcjRequest();
            case 4:
                return new RzrqBsPointRequest();
            default:
                return null;
        }
    }

    /** The wtid of the branch of the account the query is for: the current account's. */
    public static String getWtid(int type) {
        AccountInfo account = WeituoAccountManager.getInstance().getCurrentAccount();
        return account != null ? account.getAccountCategory() : "";
    }
}
