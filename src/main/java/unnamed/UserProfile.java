/*
 * A plain mutable holder with getters and setters for two groups of fields: a server entry (name,
 * host, ip, port, weight) and a community user (id, nickname, avatar URL). Nothing is validated,
 * and until set, the ints are 0 and the strings are null.
 */
package unnamed;

public class UserProfile {

    /**
     * Each field holds whatever its setter receives; nothing links host to ip or limits port or
     * weight.
     */
    private String name;

    private int port;

    private String host;

    private String ip;

    private int weight;

    public String getName() {
        return this.name;
    }

    public int getPort() {
        return this.port;
    }

    public String getHost() {
        return this.host;
    }

    public String getIp() {
        return this.ip;
    }

    public int getWeight() {
        return this.weight;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    /** A community user (CommentDataModel): id, nickname and picture. */
    private int userId;

    private String nickName;

    private String avatarUrl;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }
}
