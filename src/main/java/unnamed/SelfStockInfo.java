package unnamed;

import android.text.TextUtils;

/**
 * One self-chosen stock: code, name and market as the server or the stock list database gives
 * them; rows read from hx_stocklist also carry the pinyin and the star column.
 */
public class SelfStockInfo {

    private String code;
    private String name;
    private String pinyin;
    private String market;
    private String star;

    public SelfStockInfo(String code, String name, String market) {
        this.code = code;
        this.name = name;
        this.market = market;
    }

    public SelfStockInfo(String code, String name, String pinyin, String market, String star) {
        this(code, name, market);
        this.pinyin = pinyin;
        this.star = star;
    }

    public String getCode() {
        return code;
    }

    public String getStockCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getStockName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStockName(String name) {
        this.name = name;
    }

    public String getPinyin() {
        return pinyin;
    }

    public String getMarket() {
        return market;
    }

    public String getMarketId() {
        return market;
    }

    /** Same code, and the same market where both sides know theirs. */
    public boolean isSameStock(StockItem item) {
        if (item == null || !TextUtils.equals(code, item.code)) {
            return false;
        }
        return TextUtils.isEmpty(market) || !item.hasMarketId() || TextUtils.equals(market, item.marketId);
    }
}
