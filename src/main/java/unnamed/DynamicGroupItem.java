package unnamed;

import com.google.gson.annotations.SerializedName;

/**
 * Query group item holding query info and display metadata.
 */
public class DynamicGroupItem {

  // Group ID
  @SerializedName("id")
  public int queryId;

  // Sort order
  @SerializedName("sort")
  public int sort;

  // Display name
  @SerializedName("queryName")
  public String queryName;

  // Query string
  @SerializedName("queryStr")
  public String queryString;

  // Number of stocks in this group
  @SerializedName("stockNum")
  public int stockNum;

  // Group status
  @SerializedName("status")
  public int status;
}
