/*
 * Gson fills these public fields from the JSON keys named in each annotation and leaves the field
 * of any absent key null.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StockListResponse {

  @SerializedName("query")
  public String query;

  @SerializedName("stockList")
  public List<StockCodeEntry> stockList;

  @SerializedName("total_num")
  public Long totalNum;

  @SerializedName("average_price_decline")
  public Double averagePriceDecline;
}
