package unnamed;

/**
 * A jump asked for by another app (JumpFromOtherAppReceiver): the stock and the page to open
 * here, the pages where it applies, and the other app's package and activity to go back to when
 * the user leaves.
 */
public class ComponentInfo {

    private final String stockName;

    private final String stockCode;

    private final int targetPageId;

    private final int[] effectivePages;

    private final String activityName;

    private final String packageName;

    /** Whether the jump applies only on the effective pages. */
    private final boolean checkPage;

    /** What kind of jump it is ("stock_assistant"). */
    private final String type;

    private final boolean valid;

    public ComponentInfo(String stockName, String stockCode, int targetPageId, int[] effectivePages,
                         String activityName, String packageName, boolean checkPage, String type, boolean valid) {
        this.stockName = stockName;
        this.stockCode = stockCode;
        this.targetPageId = targetPageId;
        this.effectivePages = effectivePages;
        this.activityName = activityName;
        this.packageName = packageName;
        this.checkPage = checkPage;
        this.type = type;
        this.valid = valid;
    }

    /** Usable to go back: marked valid and naming both the package and the activity. */
    public boolean isValid() {
        return valid && packageName != null && packageName.length() > 0
                && activityName != null && activityName.length() > 0;
    }

    public String getStockCode() {
        return stockCode;
    }

    public int getTargetPageId() {
        return targetPageId;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getActivityName() {
        return activityName;
    }
}
