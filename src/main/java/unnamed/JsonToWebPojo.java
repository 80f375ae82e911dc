/*
 * Plain data holder for Gson, with each field bound to the JSON key of the same name through
 * @SerializedName; toString prints all five fields, nulls included, for logging.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

public class JsonToWebPojo {
    @SerializedName("action")
    public String action;
    @SerializedName("modifiedName")
    public String modifiedName;
    @SerializedName("name")
    public String name;
    @SerializedName("query")
    public String query;
    @SerializedName("result")
    public String result;

    @Override
    public String toString() {
        return "JsonToWebPojo{" +
                "action='" + action + '\'' +
                ", modifiedName='" + modifiedName + '\'' +
                ", name='" + name + '\'' +
                ", query='" + query + '\'' +
                ", result='" + result + '\'' +
                '}';
    }
}
