/*
 * Holds one state record parsed from a JSON reply, as plain strings plus an expired flag. parse
 * reads the reply with JsonParser.parseToMap and copies the values under the keys state, fwcpname,
 * khh, fwcp, wzdyid, ksrq, jsrq, cpmc and expired into a new instance through its setters. It
 * always returns an instance: on a JSON failure every field is left null and expired is false.
 * STATE_CODE_ONE, STATE_CODE_FOUR and STATE_CODE_FIVE hold the strings "1", "4" and "5" to compare
 * against the state field.
 */
package unnamed;

import java.util.Map;

import org.json.JSONException;

public class FwcpStateDetail{
    private static final String KEY_STATE = "state";
    private static final String KEY_FWCP_NAME = "fwcpname";
    private static final String KEY_KHH = "khh";
    private static final String KEY_FWCP = "fwcp";
    private static final String KEY_WZDY_ID = "wzdyid";
    private static final String KEY_START_DATE = "ksrq";
    private static final String KEY_END_DATE = "jsrq";
    private static final String KEY_CP_NAME = "cpmc";
    private static final String KEY_EXPIRED = "expired";
    /*** 未申请 ****/
    public static final String STATE_CODE_ONE = "1";
    /**** 可查询 ****/
    public static final String STATE_CODE_FOUR = "4";
    /**** 审核未通过 ****/
    public static final String STATE_CODE_FIVE = "5";

    /**
     * A key missing from the reply leaves its field null, which callers cannot tell apart from a
     * failed parse.
     */
    private String state;
    private String fwcpName;
    private String khh;
    private String fwcp;
    private String wzdyId;
    private String startDate;
    private String endDate;
    private String cpName;
    private boolean expired;

    public static FwcpStateDetail parse(String content){
        FwcpStateDetail result = new FwcpStateDetail();
        try {
            Map<String, String> weituoStateDetailMap = JsonParser.parseToMap(content);
            // A null map is turned into a JSONException so it takes the same catch path as a parse
            // error. Nothing in the copy that follows can throw it, so either all fields are
            // copied or none are.
            if (weituoStateDetailMap == null) {
                throw new JSONException("parseXNFwcpStateDetail error");
            }
            result.setState(weituoStateDetailMap.get(KEY_STATE));
            result.setFwcpName(weituoStateDetailMap.get(KEY_FWCP_NAME));
            result.setKhh(weituoStateDetailMap.get(KEY_KHH));
            result.setFwcp(weituoStateDetailMap.get(KEY_FWCP));
            result.setWzdyId(weituoStateDetailMap.get(KEY_WZDY_ID));
            result.setEndDate(weituoStateDetailMap.get(KEY_END_DATE));
            result.setStartDate(weituoStateDetailMap.get(KEY_START_DATE));
            result.setCpName(weituoStateDetailMap.get(KEY_CP_NAME));
            // Boolean.parseBoolean gives true only for "true" in any letter case, so a missing key
            // or a value such as "1" gives false.
            result.setExpired(Boolean.parseBoolean(weituoStateDetailMap.get(KEY_EXPIRED)));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    public FwcpStateDetail() {
        super();
    }

    public String getCpName() {
        return cpName;
    }

    public String getFwcp() {
        return fwcp;
    }

    public String getFwcpName() {
        return fwcpName;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getKhh() {
        return khh;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getState() {
        return state;
    }

    public String getWzdyId() {
        return wzdyId;
    }

    public boolean isExpired() {
        return expired;
    }

    public void setCpName(String cpName) {
        this.cpName = cpName;
    }

    public void setExpired(boolean expired) {
        this.expired = expired;
    }

    public void setFwcp(String fwcp) {
        this.fwcp = fwcp;
    }

    public void setFwcpName(String fwcpName) {
        this.fwcpName = fwcpName;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setKhh(String khh) {
        this.khh = khh;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setWzdyId(String wzdyId) {
        this.wzdyId = wzdyId;
    }

}
