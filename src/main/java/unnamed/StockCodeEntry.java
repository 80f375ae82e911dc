package unnamed;

import com.google.gson.annotations.SerializedName;

/**
 * One stock of a stock list a web page or the stock-pick service returns (Gson mapping).
 */
public class StockCodeEntry {

    @SerializedName("code")
    public String code;

    @SerializedName("marketId")
    public String marketId;

    @Override
    public String toString() {
        return "StockCodeEntry{code='" + code + "', marketId='" + marketId + "'}";
    }
}
