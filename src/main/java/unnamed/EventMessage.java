package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * One statistics event: the page (cbas) id it belongs to, where the user came from, the keys the
 * user's actions add, the stock shown and whether the event is to be sent.
 * status 1 marks that the user went back; mode 0 saves the event plainly, other modes with flags.
 */
public class EventMessage {
    public int status;
    public int mode;
    private String id;
    private String pageId;
    private String source;
    private final List<String> keys = new ArrayList<String>();
    private String stockCode;
    private String marketId;
    private String frameId;
    private String title;
    private String tabCbasId;
    private boolean needSend;

    public EventMessage() {
    }

    public EventMessage(String id) {
        this.id = id;
    }

    public EventMessage(String id, String source, String key) {
        this.id = id;
        this.source = source;
        if (key != null) {
            keys.add(key);
        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public String getPageId() {
        return pageId;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void addKey(String key) {
        if (key != null) {
            keys.add(key);
        }
    }

    public List<String> getKeys() {
        return keys;
    }

    public void setStockCode(String stockCode) {
        this.stockCode = stockCode;
    }

    public String getStockCode() {
        return stockCode;
    }

    public void setMarketId(String marketId) {
        this.marketId = marketId;
    }

    public String getMarketId() {
        return marketId;
    }

    public void setFrameId(String frameId) {
        this.frameId = frameId;
    }

    public String getFrameId() {
        return frameId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setTabCbasId(String tabCbasId) {
        this.tabCbasId = tabCbasId;
    }

    public String getTabCbasId() {
        return tabCbasId;
    }

    public void setNeedSend(boolean needSend) {
        this.needSend = needSend;
    }

    public boolean isNeedSend() {
        return needSend;
    }
}
