/*
 * Gson-mapped record of a code, its last trading day and its remaining trading-day count, all held
 * as strings.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

public class TradeDayInfo {
    @SerializedName("code")
    public String code;

    @SerializedName("lastTradeDay")
    public String lastTradeDay;//最后一次交易日

    @SerializedName("leftDayCount")
    public String leftDayCount;//剩余交易天数
}
