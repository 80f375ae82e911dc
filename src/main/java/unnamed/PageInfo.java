/*
 * Gson model for paging totals; a key absent from the JSON leaves its field at 0.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

public class PageInfo {
    @SerializedName("totalPage")
    public int totalPage;

    @SerializedName("totalElem")
    public int totalElem;
}
