/*
 * Callback that receives a group id, plus two shared key strings.
 */
package unnamed;

public interface GroupCallback {
    String GROUP_ID = "groupid";
    String FLAG = "flag";
    void onGroupChanged(String groupID);
}
