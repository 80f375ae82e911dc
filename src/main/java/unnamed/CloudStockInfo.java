/*
 * Plain data holder that Gson fills from the JSON keys marketId, stockName and stockCode.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

public class CloudStockInfo {

    @SerializedName("marketId")
    public String marketId;

    @SerializedName("stockName")
    public String stockName;

    @SerializedName("stockCode")
    public String stockCode;
}
