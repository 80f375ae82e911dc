package unnamed;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The cloud store's answer about query (dynamic) groups, to a download or an upload: whether it
 * succeeded and the groups it holds now.
 */
public class GroupSyncResponse {

    @SerializedName("success")
    public boolean success;

    @SerializedName("items")
    public List<DynamicGroupItem> items;
}
