/*
 * Holds one allotted-stock result: name, code, date, share count and amount. It can be read from a
 * JSON object or from a pipe-separated string, written back to JSON with the same keys, and
 * formatted for display. isValid requires a code, a positive count and a positive amount.
 */
package unnamed;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class WinningStockRecord {
    public String stockName;
    public String stockCode;
    public String date;
    public int count;
    public double money;

    private String winningFormat = "%s (%s) 已中签%s股，中签金额%s元\r\n";

    public static WinningStockRecord fromJson(JSONObject obj) {
        if (obj == null) {
            return null;
        }

        WinningStockRecord record = new WinningStockRecord();
        // Missing keys give "" for strings, 0 for number and NaN for money, following org.json opt
        // semantics.
        record.stockName = obj.optString("stockname");
        record.stockCode = obj.optString("stockcode");
        record.date = obj.optString("date");
        record.count = obj.optInt("number");
        record.money = obj.optDouble("money");

        return record;
    }

    public static WinningStockRecord fromString(String value) {
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        // The pipe is escaped because split takes a regex. The expected order is date, name,
        // count, money, and stockCode is never set, so isValid is false for these records.
        String[] arr = value.split("\\|");
        WinningStockRecord record = null;
        if (arr.length >= 4) {
            record = new WinningStockRecord();
            record.date = arr[0];
            record.stockName = arr[1];
            // Non-numeric fields throw NumberFormatException. Fewer than four parts return null,
            // and extra parts are ignored.
            record.count = Integer.valueOf(arr[2]);
            record.money = Double.valueOf(arr[3]);
        }

        return record;
    }

    public JSONObject toJson() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("stockname", stockName);
            obj.put("stockcode", stockCode);
            obj.put("date", date);
            obj.put("number", count);
            obj.put("money", money);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    public String toDisplayText() {
        // Count and money are shown as String.valueOf gives them, so 1500 becomes "1500.0".
        return String.format(winningFormat, stockName, stockCode, String.valueOf(count), String.valueOf(money));
    }

    public boolean isValid() {
        // NaN money fails the money > 0 test, so records without an amount are invalid.
        return !TextUtils.isEmpty(stockCode) && count > 0 && money > 0;
    }
}
