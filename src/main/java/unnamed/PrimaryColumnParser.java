package unnamed;

import java.io.ByteArrayOutputStream;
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
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            for (int n; (n = is.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            JSONArray columns = new JSONObject(out.toString("UTF-8")).getJSONArray("data");
            ResponseReader reader = new ResponseReader();
            reader.items = new Hashtable<String, String[]>();
            for (String field : FIELDS) {
                String[] values = new String[columns.length()];
                for (int i = 0; i < values.length; i++) {
                    values[i] = columns.getJSONObject(i).optString(field);
                }
                reader.items.put(field, values);
            }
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
