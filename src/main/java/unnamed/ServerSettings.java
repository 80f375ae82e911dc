/*
 * Plain holder for one server's settings: mostly strings that start as empty strings, plus an int
 * port, a boolean enabled flag and a host name that starts null. Every setter stores its argument
 * as given and every getter returns the stored value, with no validation or conversion.
 */
package unnamed;

/**
 * 服务器配置
 */
public class ServerSettings {
    /**
     * STATUS_ON and STATUS_OFF are string constants; setServerStatus accepts any string, so
     * keeping the status to these values is left to callers.
     */
    public static final String STATUS_ON = "1";

    public static final String STATUS_OFF = "4";

    /**
     * 服务器用户名
     */
    private String loginName = "";
    /**
     * Address and port are stored separately; nothing here joins them or checks their format.
     */
    private String serverAddress = "";
    /**
     * 服务器的地区
     */
    private String serverRegion = "";
    /**
     * 服务器类型
     */
    private String serverType = "";
    /**
     * 服务器标题
     */
    private String serverTitle = "";
    /**
     * 备注
     */
    private String serverRemark = "";
    /**
     * 版本号
     */
    private String serverVersion = "";
    /**
     * 服务器状态
     */
    private String serverStatus = "";
    /**
     * 标签
     */
    private String serverTag = "";
    /**
     * 协议
     */
    private String serverProtocol = "";
    /**
     * 服务器路径
     */
    private String serverPath = "";
    /**
     * 服务器用户名
     */
    private String serverUser = "";
    /**
     * 服务器密码
     */
    private String serverPassword = "";
    /**
     * 服务器编码
     */
    private String serverCode = "";
    /**
     * 服务器编码
     */
    private String serverKey = "";
    /**
     * 服务器标识
     */
    private String serverScheme = "";
    /**
     * 服务器端口号
     */
    private int port;
    /**
     * Page number is kept as a string, unlike the int page number in PagedItem, and is never
     * parsed here.
     */
    private String pageNumber = "";
    /**
     * 服务器区域
     */
    private String serverZone = "";
    /**
     * 名称
     */
    private String serverName = "";
    /**
     * serverLabel and serverFlag default to empty strings like the fields above.
     */
    private String serverLabel = "";
    /**
     * 主机名称
     */
    private String hostName;
    /**
     * 注释
     */
    private String serverNote = "";
    /**
     * 是否启用
     */
    private boolean enabled = false;
    /**
     * 服务器种类
     */
    private String serverCategory = "";
    private String serverFlag = "";

    /**
     * 设置服务器名称
     */
    public void setServerName(String serverName) {
        // Passing null replaces the empty-string default, so getServerName then returns null; the
        // same holds for every string setter here.
        this.serverName = serverName;
    }

    /**
     * 设置服务器编码
     */
    public void setServerCode(String serverCode) {
        this.serverCode = serverCode;
    }

    /**
     * 设置服务器标识
     */
    public void setServerScheme(String serverScheme) {
        this.serverScheme = serverScheme;
    }

    /**
     * 设置服务器是否启用
     */
    public void setEnabled(boolean enabled) {
        // enabled is false until this is called with true.
        this.enabled = enabled;
    }

    public void setServerLabel(String serverLabel) {
        this.serverLabel = serverLabel;
    }

    /**
     * 设置服务器类型
     */
    public void setServerType(String serverType) {
        this.serverType = serverType;
    }

    /**
     * 服务器种类
     */
    public void setServerCategory(String serverCategory) {
        this.serverCategory = serverCategory;
    }

    /**
     * 设置服务器备注
     */
    public void setServerRemark(String serverRemark) {
        this.serverRemark = serverRemark;
    }

    /**
     * 设置服务器协议
     */
    public void setServerProtocol(String serverProtocol) {
        this.serverProtocol = serverProtocol;
    }

    /**
     * 设置服务器用户名
     */
    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    /**
     * 设置服务器标签
     */
    public void setServerTag(String serverTag) {
        this.serverTag = serverTag;
    }

    /**
     * 设置服务器标题
     */
    public void setServerTitle(String serverTitle) {
        this.serverTitle = serverTitle;
    }

    /**
     * 设置服务器地区
     */
    public void setServerRegion(String serverRegion) {
        this.serverRegion = serverRegion;
    }

    public void setServerFlag(String serverFlag) {
        this.serverFlag = serverFlag;
    }


    /**
     * 设置服务器编号
     */
    public void setServerKey(String serverKey) {
        this.serverKey = serverKey;
    }

    /**
     * 设置服务器备注
     */
    public void setServerNote(String serverNote) {
        this.serverNote = serverNote;
    }

    /**
     * 设置服务器地址
     */
    public void setServerAddress(String serverAddress) {
        this.serverAddress = serverAddress;
    }

    /**
     * 设置端口
     */
    public void setPort(int port) {
        // Any int is stored, including zero or negative values; zero is also what getPort returns
        // before this is called.
        this.port = port;
    }

    /**
     * 设置页码
     */
    public void setPageNumber(String pageNumber) {
        // The value is stored as text, so callers must parse it themselves if they need a number.
        this.pageNumber = pageNumber;
    }

    /**
     * 设置服务器状态
     */
    public void setServerStatus(String serverStatus) {
        // Use STATUS_ON or STATUS_OFF to match the class constants; other strings are stored
        // unchanged.
        this.serverStatus = serverStatus;
    }

    /**
     * 设置服务器版本
     */
    public void setServerVersion(String serverVersion) {
        this.serverVersion = serverVersion;
    }

    /**
     * 设置主机名称
     */
    public void setHostName(String hostName) {
        // hostName is the only string field without an empty-string default, so it stays null
        // until set.
        this.hostName = hostName;
    }

    /**
     * 设置服务器区域
     */
    public void setServerZone(String serverZone) {
        this.serverZone = serverZone;
    }

    /**
     * 设置服务器密码
     */
    public void setServerPassword(String serverPassword) {
        // The password is stored as the plain string passed in and returned as is by
        // getServerPassword.
        this.serverPassword = serverPassword;
    }

    /**
     * 设置服务器用户
     */
    public void setServerUser(String serverUser) {
        this.serverUser = serverUser;
    }

    /**
     * 设置服务器路径
     */
    public void setServerPath(String serverPath) {
        this.serverPath = serverPath;
    }

    /**
     * @return 服务器名称
     */
    public String getServerName() {
        // Returns the empty string if never set, or whatever was last passed, null included.
        return serverName;
    }

    /**
     * @return 服务器编码
     */
    public String getServerCode() {
        return serverCode;
    }

    /**
     * @return 服务器标识
     */
    public String getServerScheme() {
        return serverScheme;
    }

    public String getServerLabel() {
        return serverLabel;
    }

    /**
     * @return 服务器类型
     */
    public String getServerType() {
        return serverType;
    }

    /**
     * 服务器种类
     */
    public String getServerCategory() {
        return serverCategory;
    }

    /**
     * @return 服务器备注
     */
    public String getServerRemark() {
        return serverRemark;
    }
    /**
     * @return 服务器协议
     */
    public String getServerProtocol() {
        return serverProtocol;
    }

    /**
     * @return 服务器用户名
     */
    public String getLoginName() {
        return loginName;
    }

    /**
     * @return 服务器标签
     */
    public String getServerTag() {
        return serverTag;
    }

    /**
     * @return 服务器标题
     */
    public String getServerTitle() {
        return serverTitle;
    }

    /**
     * @return 服务器地区
     */
    public String getServerRegion() {
        return serverRegion;
    }

    public String getServerFlag() {
        // Empty string until setServerFlag is called.
        return serverFlag;
    }

    /**
     * @return 服务器编码
     */
    public String getServerKey() {
        return serverKey;
    }

    /**
     * @return 服务器注释
     */
    public String getServerNote() {
        return serverNote;
    }

    /**
     * @return 服务器地址
     */
    public String getServerAddress() {
        return serverAddress;
    }

    /**
     * @return 服务器端口
     */
    public int getPort() {
        // Returns 0 until setPort is called, since the field has no initializer.
        return port;
    }

    /**
     * @return 页码
     */
    public String getPageNumber() {
        // Returns the string as stored; empty until set.
        return pageNumber;
    }

    /**
     * @return 服务器状态
     */
    public String getServerStatus() {
        // Returned unchanged; compare it with STATUS_ON or STATUS_OFF by equals, since these are
        // strings.
        return serverStatus;
    }

    /**
     * @return 服务器版本
     */
    public String getServerVersion() {
        // Version is kept as text, so no numeric comparison is done here.
        return serverVersion;
    }

    /**
     * @return 主机名称
     */
    public String getHostName() {
        // May return null, unlike the other string getters, when setHostName was never called.
        return hostName;
    }

    /**
     * @return 服务器区域
     */
    public String getServerZone() {
        return serverZone;
    }

    /**
     * @return 服务器密码
     */
    public String getServerPassword() {
        return serverPassword;
    }

    /**
     * @return 服务器用户
     */
    public String getServerUser() {
        return serverUser;
    }

    /**
     * @return 服务器路径
     */
    public String getServerPath() {
        // Returned exactly as stored; no slash or path normalization happens here.
        return serverPath;
    }

    /**
     * @return true：启用，false：未启用
     */
    public boolean isEnabled() {
        // Reflects the last setEnabled call only; nothing else in the class changes it.
        return enabled;
    }

}
