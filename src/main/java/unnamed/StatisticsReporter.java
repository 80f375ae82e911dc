package unnamed;

/**
 * Reports a pay order (its summary, trade number and activity) to the statistics.
 */
public class StatisticsReporter {
    public static void reportOrder(String orderInfo, String outTradeNo, String activityId) {
        StatisticsUtil.recordEvent(orderInfo + "_outtradeno:" + outTradeNo + "_activityid:" + activityId);
    }
}
