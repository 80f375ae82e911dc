package unnamed;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parser of the self-stock news lists (news, reports, notices; column type 1):
 * {"data":{"total","pageItems":[{seq,title,ctime,indextime,source,url,stocks,copyright}],"stocks":[{code,market,name}]}}
 * becomes a ResponseReader with one row an item (ctime and indextime kept in seconds), the total in
 * its header under KEY_TOTAL, and the named stocks as its code, market and name columns
 * (getStockNameMap). Unreadable text gives null.
 */
public class PrimaryNewsParser extends NewsParser {

    public static final String KEY_TOTAL = "total";

    private static final String[] FIELDS = {"seq", "title", "ctime", "indextime", "source", "url", "stocks", "copyright"};
    private static final String[] STOCK_FIELDS = {"code", "market", "name"};

    public PrimaryNewsParser(Context context, int processorType) {
    }

    @Override
    public ProtocolStruct parseNews(InputStream is) {
        if (is == null) {
            return null;
        }
        try {
            JSONObject data = new JSONObject(readText(is)).getJSONObject("data");
            JSONArray items = data.getJSONArray("pageItems");
            ResponseReader reader = new ResponseReader();
            reader.header = new Hashtable<String, String>();
            for (String key : new String[] {KEY_TOTAL, RemoteParser.KEY_NEXT_SEQ}) {
                reader.header.put(key, data.optString(key));
            }
            reader.items = new Hashtable<String, String[]>();
            putColumns(reader.items, items, FIELDS);
            putColumns(reader.items, data.optJSONArray("stocks"), STOCK_FIELDS);
            reader.count = items.length();
            reader.fieldCount = FIELDS.length;
            return reader;
        } catch (Exception e) {
            Logger.logError("AM_NEWS", "PrimaryNewsParser:" + e);
            return null;
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                Logger.logStackTrace(e);
            }
        }
    }
}
