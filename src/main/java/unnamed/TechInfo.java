package unnamed;

import java.util.HashMap;

/**
 * What a curve unit asks the curve control for: which unit (instance id, curve type) wants
 * which tech of which market and type, with the request parameters (stock, period ...), whether
 * it follows real-time pushes and is requested again by itself, and the unit to answer.
 */
public class TechInfo {

    private int instanceId = -1;
    private int curveType = -1;
    private int techId;
    private int market;
    private int type;
    private boolean realtime;
    private boolean autoRequest;
    private HashMap<String, String> params;
    private HashMap<String, String> extras;
    private CurveUnit listener;

    public int getInstanceId() {
        return instanceId;
    }

    public void setInstanceId(int instanceId) {
        this.instanceId = instanceId;
    }

    public int getCurveType() {
        return curveType;
    }

    public void setCurveType(int curveType) {
        this.curveType = curveType;
    }

    public int getTechId() {
        return techId;
    }

    public void setTechId(int techId) {
        this.techId = techId;
    }

    public int getMarket() {
        return market;
    }

    public void setMarket(int market) {
        this.market = market;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isRealtime() {
        return realtime;
    }

    public void setRealtime(boolean realtime) {
        this.realtime = realtime;
    }

    public boolean isAutoRequest() {
        return autoRequest;
    }

    public void setAutoRequest(boolean autoRequest) {
        this.autoRequest = autoRequest;
    }

    public HashMap<String, String> getParams() {
        return params;
    }

    public void setParams(HashMap<String, String> params) {
        this.params = params;
    }

    public HashMap<String, String> getExtras() {
        return extras;
    }

    public void setExtras(HashMap<String, String> extras) {
        this.extras = extras;
    }

    public CurveUnit getListener() {
        return listener;
    }

    public void setListener(CurveUnit listener) {
        this.listener = listener;
    }
}
