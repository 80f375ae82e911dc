/*
 * Plain mutable holder for one feedback message: its type, id and url, plus a stock's market, code
 * and name, and a state that reads -1 until setState is called. Getters and setters do no checks,
 * so unset strings read as null and unset ints read as 0.
 */
package unnamed;

public class FeedBackStyle {
    
    public int getType() {
        return type;
    }
    
    /**
     * 反馈消息类型
     */
    private int type;
    
    private int id;
    
    private String url;
    
    /**
     * 股票市场
     */
    private String market;
    
    /**
     * 股票代码
     */
    private String code;
    
    /**
     * 状态，默认为-1
     */
    private int state = -1;
    
    /**
     * 股票名称
     */
    private String name;
    
    public int getId() {
        return id;
    }
    
    public String getUrl() {
        return url;
    }
    
    public String getMarket() {
        return market;
    }
    
    public String getCode() {
        return code;
    }
    
    public int getState() {
        return state;
    }
    
    public String getName() {
        return name;
    }
    
    public void setType(int type) {
        this.type = type;
    }
    
    public void setId(int id) {
        this.id = id;
    }
    
    public void setUrl(String url) {
        this.url = url;
    }
    
    public void setMarket(String market) {
        this.market = market;
    }
    
    public void setCode(String code) {
        this.code = code;
    }
    
    public void setState(int state) {
        this.state = state;
    }
    
    public void setName(String name) {
        this.name = name;
    }
}
