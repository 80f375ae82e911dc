/*
 * Gson-mapped holder for a JSON object with the keys action, name, modifiedName, query and
 * stockList. The @SerializedName values pin the JSON keys, so renaming a Java field does not
 * change the key it reads. toString prints every field under the label JsonFromWeb.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class WebStockListResult {
    @SerializedName("action")
    public String action;

    @SerializedName("name")
    public String name;

    @SerializedName("modifiedName")
    public String modifiedName;

    @SerializedName("query")
    public String query;

    @SerializedName("stockList")
    public List<StockCodeEntry> stockList;


    @Override
    public String toString() {
        return "JsonFromWeb{" +
                "action='" + action + '\'' +
                ", name='" + name + '\'' +
                ", modifiedName='" + modifiedName + '\'' +
                ", query='" + query + '\'' +
                ", stockList=" + stockList +
                '}';
    }
}
