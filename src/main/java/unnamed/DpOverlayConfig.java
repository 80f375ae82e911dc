package unnamed;

/**
 * The market indexes (大盘) the self-stock page overlays: their codes and names, and the quote
 * fields requested for each (latest price, change, change percentage, turnover, code, name).
 */
public class DpOverlayConfig {

    /** 最新价, 涨跌, 涨跌幅, 成交额, 代码, 名称. */
    public static final int[] PRICE_FIELDS = {10, 34821, 34818, 19, 4, 55};
    public static final int[] dataIds = PRICE_FIELDS;

    public static final String[] DEFAULT_CODES = {"1A0001", "399001", "399006"};
    public static final String[] codes = DEFAULT_CODES;

    public static final String[] names = {"上证指数", "深证成指", "创业板指"};

    private DpOverlayConfig() {
    }

    /**
     * Position of the code among the indexes, -1 when it is none of them.
     */
    public static int indexOfCode(String code) {
        for (int i = 0; i < codes.length; i++) {
            if (codes[i].equals(code)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The index's name for its code; any other code is shown as it is.
     */
    public static String toDisplayName(String code) {
        int index = indexOfCode(code);
        return index >= 0 ? names[index] : code;
    }

    public static String formatValue(String code) {
        return toDisplayName(code);
    }
}
