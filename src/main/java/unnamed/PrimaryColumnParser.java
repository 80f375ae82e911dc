package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parser of the news column list: {"data":[{"name","today","url"}...]} becomes a ResponseReader with the
 * columns name, today (the column's stories of the day) and url (its news list), one row a column.
 * Unreadable text gives null.
 */
public class PrimaryColumnParser extends NewsParser {

    private static final String[] FIELDS = {"name", "today", "url"};

    @Override
    public ProtocolStruct parseNews(InputStream is) {
        if (is == null) {
            return null;
        }
        try {
            JSONArray columns = new JSONObject(readText(is)).getJSONArray("data");
            ResponseReader reader = new ResponseReader();
            reader.items = new Hashtable<String, String[]>();
            putColumns(reader.items, columns, FIELDS);
            reader.count = columns.length();
            reader.fieldCount = FIELDS.length;
            return reader;
        } catch (Exception e) {
            Logger.logError("AM_NEWS", "PrimaryColumnParser:" + e);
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
