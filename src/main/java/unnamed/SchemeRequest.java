package unnamed;

/**
 * What an app scheme link asks for, as UrlSchemeParser reads it: the command (a page to go to,
 * e.g. "gotoHQ"), the action (a stock page, e.g. "GGFS"), the stock code and the calling app's
 * scheme. The static flags tell that the app was opened by a scheme link (schemeHandled: back
 * leaves the app) and that the main UI answers back with the scheme's exit listener (active).
 */
public class SchemeRequest {

    public static boolean schemeHandled = false;
    public static boolean active = false;

    private String command = "";
    private String action = "";
    private String stockCode = "";
    private String applicationScheme = "";

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getStockCode() {
        return stockCode;
    }

    public void setStockCode(String stockCode) {
        this.stockCode = stockCode;
    }

    public void setApplicationScheme(String applicationScheme) {
        this.applicationScheme = applicationScheme;
    }
}
