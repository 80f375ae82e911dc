/*
 * Formats a dataserver_function post request from the account fields and a function id, and joins
 * three of those fields into a key.
 */
package unnamed;

public class RequestBuilder {
    public static final String SEPARATOR = "!@#";
    public static final String URL_TEMPLATE = "Url=userid=%1$s&zjzh=%2$s&terminal=9&qsid=%3$s&wtid=%4$s&version=1&functionid=%5$s";
    public String clientVersion = "";
    public String qsid = "";
    public String sessionId = "";
    public String userId = "";
    public String wtid = "";
    public String zjzh = "";

    private String buildUrl(String functionId) {
        return String.format(URL_TEMPLATE, this.userId, this.zjzh, this.qsid, this.wtid, functionId);
    }

    /**
     * With userId "u", zjzh "z" and qsid "q" the key is "u!@#z!@#q"; unset fields stay as empty
     * strings.
     */
    public String buildKey() {
        return new StringBuffer(this.userId).append(SEPARATOR).append(this.zjzh).append(SEPARATOR).append(this.qsid).toString();
    }

    public String buildRequest(String functionId) {
        // The request has three lines: the Host line, the Url line with all five values filled in,
        // and "flag=post".
        return new StringBuffer("Host=dataserver_function\n").append(buildUrl(functionId)).append("\nflag=post").toString();
    }
}
