package unnamed;

/**
 * 支付统计: reports each pay link a page opens to the pay statistics.
 */
public class PayReporter {
    private static final PayReporter INSTANCE = new PayReporter();

    public static PayReporter getInstance() {
        return INSTANCE;
    }

    public void recordPayUrl(String url) {
        StatisticsUtil.recordEvent("pay_url", url);
    }
}
