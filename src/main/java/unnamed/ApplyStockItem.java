package unnamed;

import android.text.TextUtils;

import com.evtanix.util.HexinUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One new stock (or new bond) that can be subscribed today, as the one-key subscription page shows it: the columns
 * of the trade server's table, the account's quota for its market (setLimit), the amount chosen and what became of
 * the subscription (kept per account by ApplyStockManager).
 */
public class ApplyStockItem implements Cloneable {

    public String code;
    public String stockCode;
    public String stockName;
    public String applyCode;
    public String applyDate;
    /** 1 Shanghai, 2 Shenzhen, kcb the star market (StockApplyUtils) */
    public String marketType;
    public String marketCode;
    public String marketName;
    /** the most one account may subscribe of this stock */
    public String defaultAmount;
    /** the issue price (or a bond's face value) as the server writes it */
    public String extraInfo;
    public int price;
    public boolean isKzz;
    public String faceValue;
    public String unit;
    public String stepSize;
    public String maxApplyText;
    /** what the account's quota allows of this stock; -1 while the quota is unknown */
    public long maxApplyCount = -1;
    public long appliedCount;
    /** the amount entered, -1 when it is no number */
    public int selectedCount = -1;
    public String requestValue;
    /** 1 sent, 2 answered */
    public int applyState;
    public int applyStatus;
    public String applyResult;
    public String orderStatus;

    /**
     * Whether the row can be shown (a code and a name); fills what the page shows from the server's columns: the
     * market's name and step (Shanghai 1000, Shenzhen and the star market 500 shares, bonds 10), the price and the
     * stock's own upper limit.
     */
    public boolean checkValid(boolean fill) {
        if (TextUtils.isEmpty(stockCode) || TextUtils.isEmpty(stockName)) {
            return false;
        }
        if (fill) {
            code = stockCode;
            marketName = StockApplyUtils.isMarketTypeOne(marketType) ? "沪" : StockApplyUtils.isMarketTypeTwo(marketType) ? "深" : "";
            stepSize = isKzz ? "10" : StockApplyUtils.isMarketTypeOne(marketType) ? "1000" : "500";
            unit = isKzz ? "张" : "股";
            faceValue = extraInfo;
            maxApplyText = defaultAmount;
        }
        return true;
    }

    /** The account's quota for this stock's market, within the stock's own upper limit. */
    public void setLimit(long limit) {
        maxApplyCount = HexinUtils.isDigital(defaultAmount) ? Math.min(limit, Long.parseLong(defaultAmount)) : limit;
    }

    /** The item as the subscription request sends it: the code and the amount. */
    public String getRequestValue() {
        requestValue = stockCode + "," + selectedCount;
        return requestValue;
    }

    public boolean isSameStock(ApplyStockItem other) {
        return other != null && TextUtils.equals(stockCode, other.stockCode) && TextUtils.equals(marketType, other.marketType);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("code", code);
            json.put("name", stockName);
            json.put("market", marketType);
            json.put("date", applyDate);
            json.put("count", selectedCount);
            json.put("state", applyState);
            json.put("result", applyResult);
            json.put("order", orderStatus);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public void fromJson(JSONObject json) {
        code = json.optString("code", null);
        stockCode = code;
        stockName = json.optString("name", null);
        marketType = json.optString("market", null);
        applyDate = json.optString("date", null);
        selectedCount = json.optInt("count", -1);
        applyState = json.optInt("state");
        applyResult = json.optString("result", null);
        orderStatus = json.optString("order", null);
    }
}
