/*
 * Holds one security's identity (code, name, market id) along with display text, an optional
 * extras map, and a price and volume that can be handed to a trade page to fill its order form.
 * The has* checks decide whether a field carries a usable value, treating null, blank and the
 * literal "null" as absent. isSameStock compares items by code and market id only, and
 * setFieldByCode fills the identity fields by numeric field id.
 */
package unnamed;

import android.text.TextUtils;

import com.evtanix.util.HexinUtils;

import java.util.HashMap;

public class StockItem implements Cloneable {
    /**
     * 股票代码
     */
    public String code;

    /**
     * 股票名称
     */
    public String name;

    /**
     * 当前价格
     */
    public String price;

    /**
     * 市场
     */
    public String marketId;

    /**
     * 标志位
     */
    public int flag = 0;

    public String summary;

    /**
     * 额外信息A
     */
    public String extraA;

    /**
     * 额外信息b
     */
    public String extraB;

    public String shortName;

    /**
     * 名称拼音
     */
    public String pinyin;

    /**
     * 次标题
     */
    public String subtitle;

    public String remark;

    public int priceLevel;

    /** 证券类别, as the stock list gives it */
    public String stockType;

    /** 委托数量 handed with the stock to a trade page, with the price to fill its form once */
    public int volume;

    private HashMap<String, String> extras;
    public String url;
    public String tag;
    /** Extra text a trade page carries on with the stock. */
    public String extraInfo;

    public StockItem() {
    }

    public StockItem(String name, String code) {
        this.name = name;
        this.code = code;
    }

    public StockItem(String name, String code, String marketId) {
        this.name = name;
        this.code = code;
        this.marketId = marketId;
    }

    public StockItem(String name, String code, int flag) {
        this.name = name;
        this.code = code;
        this.flag = flag;
    }

    public StockItem(String name, String code, String marketId, String extraA) {
        this.name = name;
        this.code = code;
        this.marketId = marketId;
        this.extraA = extraA;
    }

    public StockItem(String name, String code, String marketId, String extraA, String extraB) {
        this.name = name;
        this.code = code;
        this.marketId = marketId;
        this.extraA = extraA;
        this.extraB = extraB;
    }

    /**
     * Copies only name, code, price, marketId and flag. priceLevel stays 0, so the copy's hasPrice
     * is false even when the source's was true, and extras, url and volume are not carried over.
     */
    public StockItem(StockItem item) {
        this.name = item.name;
        this.code = item.code;
        this.price = item.price;
        this.marketId = item.marketId;
        this.flag = item.flag;
    }

    /** A price and volume handed in to fill a trade page's order form. */
    public boolean hasPresetData() {
        // Example: volume 100 with price "12.50" but priceLevel 0 gives false.
        return volume > 0 && hasPrice();
    }

    public void clearPresetData() {
        volume = 0;
    }

    /** A stock handed to a trade page to be traded there. */
    public boolean hasRuntimeData() {
        return hasCode();
    }

    /** The handed volume serves one page only. */
    public void clearRuntimeData() {
        volume = 0;
    }

    public void clearPrice() {
        price = null;
        priceLevel = 0;
    }

    /**
     * Sets the identity strings to "" rather than null, so hasCode and hasMarketId turn false.
     * flag, volume, extras, url, tag and the other text fields keep their values.
     */
    public void reset() {
        code = "";
        name = "";
        price = "";
        marketId = "";
        shortName = "";
        subtitle = "";
        priceLevel = 0;
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone makes a shallow copy, so the clone shares the original's extras map.
        return super.clone();
    }

    /**
     * Falls back to defaultVal both when no map is set and when the key is missing or maps to
     * null.
     */
    public String getExtra(String key, String defaultVal) {
        if (extras == null) {
            return defaultVal;
        }
        String r = this.extras.get(key);
        return r != null ? r : defaultVal;
    }

    public HashMap<String, String> getExtras() {
        return extras;
    }

    /**
     * Stores the caller's map itself, so later changes to that map show through getExtra.
     */
    public void setExtras(HashMap<String, String> extras) {
        this.extras = extras;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public boolean hasMarketId() {
        // Only the empty check trims; the "null" and "-1" checks compare the raw text, so " -1"
        // counts as a market id.
        return marketId != null && !"".equals(marketId.trim())
            && !"null".equals(marketId) && !"-1".equals(marketId);
    }

    public boolean hasPrice() {
        return price != null && priceLevel > 0 && !"".equals(price) && HexinUtils.isNumerical(price);
    }

    public boolean isSameStock(StockItem stockItem) {
        if (stockItem == null) {
            return false;
        }
        // TextUtils.equals treats two nulls as equal, so two items with null code and null market
        // id count as the same stock.
        return TextUtils.equals(code, stockItem.code)
            && TextUtils.equals(marketId, stockItem.marketId);
    }

    public boolean hasCode() {
        return code != null && !"".equals(code.trim()) && !"null".equals(code);
    }

    public boolean hasName() {
        return name != null && !"".equals(name.trim()) && !"null".equals(name);
    }

    public void setFieldByCode(int fieldCode, String fieldValue) {
        // Unknown field codes are ignored; 2108 and 2171 both fill marketId, and the later call
        // wins.
        switch (fieldCode) {
            case 2102:
                code = fieldValue;
                break;
            case 2103:
                name = fieldValue;
                break;
            case 2108:
            case 2171:
                marketId = fieldValue;
                break;
            default:
                break;
        }
    }
}
