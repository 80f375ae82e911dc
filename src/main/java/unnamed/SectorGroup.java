/*
 * Parses sector groups from JSON. The group's fromJson reads a creation time, a draw flag and an
 * info array, and turns each entry into a SectorItem. SectorItem.fromJson reads text fields and a
 * stock list, and parseStock turns each stock into a row with a signed change value and a theme
 * color. Null entries are skipped, and a list is set only when at least one entry survives, so
 * getItems and getStocks return null rather than an empty list. Groups are ordered by creation
 * time through compareTo.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SectorGroup implements Comparable {
    public static final String KEY_CTIME = "ctime";
    public static final String KEY_ISDRAW = "isdraw";
    public static final String KEY_INFO = "info";
    public static final String KEY_SELECTED = "selected";
    public static final String KEY_VALUE = "value";
    public static final String KEY_DATA = "data";
    public static final String KEY_PUSH_TECH_KEY = "pushTechKey";
    private String ctime;
    private String drawFlag;
    private ArrayList<SectorItem> items;
    private boolean checked = false;
    private boolean selected = false;

    public static SectorGroup fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        SectorGroup group = new SectorGroup();
        String time = json.optString(KEY_CTIME);
        group.setCtime(time);
        // A missing isdraw falls back to "0", so isDrawn stays false unless the JSON holds exactly
        // "1".
        String drawFlag = json.optString(KEY_ISDRAW, SectorItem.FLAG_OFF);
        group.setDrawFlag(drawFlag);
        JSONArray jsonArray = json.optJSONArray(KEY_INFO);
        // A non-object entry comes back null from optJSONObject, and SectorItem.fromJson returns
        // null for it, so it is dropped instead of failing the parse.
        if (jsonArray != null && jsonArray.length() > 0) {
            ArrayList<SectorItem> itemsTmp = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                SectorItem item = SectorItem.fromJson(jsonArray.optJSONObject(i));
                if (item != null) {
                    itemsTmp.add(item);
                }
            }
            // An info array with no usable entry leaves items null, not empty.
            if (itemsTmp.size() > 0) {
                group.setItems(itemsTmp);
            }
        }
        return group;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public String getCtime() {
        return this.ctime;
    }

    public boolean isDrawn() {
        return TextUtils.equals(drawFlag, SectorItem.FLAG_ON);
    }

    public void setItems(ArrayList<SectorItem> arrayList) {
        this.items = arrayList;
    }

    public void setDrawFlag(String drawFlag) {
        this.drawFlag = drawFlag;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    @Override
    public int compareTo(Object other) {
        // Compares times by length first and then by characters, so digit strings without leading
        // zeros sort as numbers: "999" comes before "1000". An empty time on this group always
        // sorts it first, even against another empty time. A null or non-group argument sorts
        // after this one.
        if (TextUtils.isEmpty(this.ctime)) {
            return -1;
        }
        if (other == null || !(other instanceof SectorGroup)) {
            return 1;
        }
        SectorGroup otherGroup = (SectorGroup) other;
        if (TextUtils.isEmpty(otherGroup.ctime)) {
            return 1;
        }
        if (this.ctime.length() > otherGroup.ctime.length()) {
            return 1;
        }
        if (this.ctime.length() < otherGroup.ctime.length()) {
            return -1;
        }
        return this.ctime.compareTo(otherGroup.ctime);
    }

    public ArrayList<SectorItem> getItems() {
        return this.items;
    }

    public boolean isChecked() {
        return this.checked;
    }

    public String getDrawFlag() {
        return this.drawFlag;
    }

    public static class SectorItem {
        public static final String FLAG_ON = "1";
        public static final String FLAG_OFF = "0";
        public static final String KEY_ID = "id";
        public static final String KEY_BKNAME = "bkname";
        public static final String KEY_TITLE = "title";
        public static final String KEY_ISDRAW = "isdraw";
        public static final String KEY_NEWSURL = "newsurl";
        public static final String KEY_TIME = "time";
        public static final String KEY_STOCKLIST = "stocklist";
        public static final String KEY_MARKET_ID = "marketId";
        public static final String KEY_STOCK_CODE = "stockCode";
        public static final String KEY_STOCK_NAME = "stockName";
        public static final String KEY_DZF = "dzf";
        public static final String KEY_SEQ = "seq";
        public String bkName;
        public String itemId;
        public String drawFlag;
        public String newsUrl;
        public String seq;
        public ArrayList<YdStockInfo> stocks;
        public String time;
        public String title;

        public static SectorItem fromJson(JSONObject json) {
            if (json == null) {
                return null;
            }
            SectorItem item = new SectorItem();
            // optString gives an empty string for a missing key, so the text fields are non-null
            // after parsing.
            item.setItemId(json.optString(KEY_ID));
            item.setBkName(json.optString(KEY_BKNAME));
            item.setTitle(json.optString(KEY_TITLE));
            item.setDrawFlag(json.optString(KEY_ISDRAW, FLAG_OFF));
            item.setNewsUrl(json.optString(KEY_NEWSURL));
            item.setTime(json.optString(KEY_TIME));
            item.setSeq(json.optString(KEY_SEQ));
            JSONArray jsonArray = json.optJSONArray(KEY_STOCKLIST);
            // Same pattern as the group's info array: null entries are skipped, and stocks stays
            // null when none parse.
            if (jsonArray != null && jsonArray.length() > 0) {
                ArrayList<YdStockInfo> stocksTmp = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    YdStockInfo yds = parseStock(jsonArray.optJSONObject(i));
                    if (yds != null) {
                        stocksTmp.add(yds);
                    }
                }
                if (stocksTmp.size() > 0) {
                    item.setStocks(stocksTmp);
                }
            }
            return item;
        }

        public static YdStockInfo parseStock(JSONObject json) {
            if (json == null) {
                return null;
            }
            YdStockInfo item = new YdStockInfo();
            item.marketId = json.optString(KEY_MARKET_ID);
            item.code = json.optString(KEY_STOCK_CODE);
            item.name = json.optString(KEY_STOCK_NAME);
            String dzf = json.optString(KEY_DZF);
            // Colors are resolved through the application's base context and the theme when the
            // JSON is read, so the stored color reflects the theme at parse time.
            Context cc = HexinApplication.getInstance().getBaseContext();
            if (TextUtils.isEmpty(dzf)) {
                // A missing or empty change value is shown as "--" in gray.
                item.zdfValue = "--";
                item.zdfColor = ThemeManager.getColor(cc, R.color.text_gray_color);
            } else {
                item.zdfValue = HexinUtils.signValue(dzf, new StringBuffer());
                // The color follows the leading sign of the formatted value: "-" gives green, "+"
                // gives red, and anything else gives gray.
                if (item.zdfValue.startsWith("-")) {
                    item.zdfColor = ThemeManager.getColor(cc, R.color.new_green);
                } else if (item.zdfValue.startsWith("+")) {
                    item.zdfColor = ThemeManager.getColor(cc, R.color.new_red);
                } else {
                    item.zdfColor = ThemeManager.getColor(cc, R.color.text_gray_color);
                }
            }
            return item;
        }

        public String getBkName() {
            return this.bkName;
        }

        public String getFirstStockName() {
            // Returns an empty string rather than null when the stock list is null or empty.
            return (this.stocks == null || this.stocks.size() <= 0) ? "" : this.stocks.get(0).name;
        }

        public String getItemId() {
            return this.itemId;
        }

        public String getDrawFlag() {
            return this.drawFlag;
        }

        public String getNewsUrl() {
            return this.newsUrl;
        }

        public String getSeq() {
            return this.seq;
        }

        public ArrayList<YdStockInfo> getStocks() {
            return this.stocks;
        }

        public String getTime() {
            return this.time;
        }

        public String getTitle() {
            return this.title;
        }

        public boolean isDrawn() {
            return TextUtils.equals(this.drawFlag, FLAG_ON);
        }

        public void setBkName(String bkName) {
            this.bkName = bkName;
        }

        public void setItemId(String itemId) {
            this.itemId = itemId;
        }

        public void setDrawFlag(String drawFlag) {
            this.drawFlag = drawFlag;
        }

        public void setNewsUrl(String newsUrl) {
            this.newsUrl = newsUrl;
        }

        public void setSeq(String seq) {
            this.seq = seq;
        }

        public void setStocks(ArrayList<YdStockInfo> arrayList) {
            this.stocks = arrayList;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
