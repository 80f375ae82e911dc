package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Hashtable;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Base of the news list parsers: a reply's body becomes a ResponseReader of the list's items, with
 * publish times written as dateFormat gives them (the form the news lists read back).
 */
public abstract class NewsParser implements StreamParser {

    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

    public abstract ProtocolStruct parseNews(InputStream is);

    /** The reply's encoding and content type as its headers name them; the body is read as parseNews reads it. */
    public ProtocolStruct parseNewsWithEncoding(InputStream is, String encoding, String contentType) {
        return parseNews(is);
    }

    @Override
    public ProtocolStruct parse(InputStream is) {
        return parseNews(is);
    }

    /** The stream's text, read as UTF-8 to its end. */
    static String readText(InputStream is) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        for (int n; (n = is.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    /** One column a field: the field's value in each row of rows (none without rows). */
    static void putColumns(Hashtable<String, String[]> columns, JSONArray rows, String[] fields) throws JSONException {
        int count = rows == null ? 0 : rows.length();
        for (String field : fields) {
            String[] values = new String[count];
            for (int i = 0; i < count; i++) {
                values[i] = rows.getJSONObject(i).optString(field);
            }
            columns.put(field, values);
        }
    }
}
