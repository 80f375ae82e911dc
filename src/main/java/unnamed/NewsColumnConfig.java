package unnamed;

import android.content.Context;

import com.evtanix.plat.android.R;

/**
 * The news pages' configuration: which kind of list the news columns are (1 news list, 2 column
 * list, 3 copyright list), set by the integer resource news_column_type.
 */
public class NewsColumnConfig {

    private static NewsColumnConfig instance;
    private final int columnType;

    private NewsColumnConfig(Context context) {
        columnType = context.getResources().getInteger(R.integer.news_column_type);
    }

    public static synchronized NewsColumnConfig getInstance(Context context) {
        if (instance == null) {
            instance = new NewsColumnConfig(context.getApplicationContext());
        }
        return instance;
    }

    public int getColumnType() {
        return columnType;
    }

    /** The news source, as the column type gives it (3 the copyright source). */
    public int getSourceType() {
        return columnType;
    }

    /** The version of the news pages, as the column type gives it (3 the copyright version). */
    public int getVersionType() {
        return columnType;
    }

    /** A copyright-source url as the page requests it: the url settings already name the host. */
    public String getLocalizedUrl(String url) {
        return formatUrl(url);
    }

    /** A channel's url as the page requests it; the url settings already name their host in full. */
    public String formatUrl(String url) {
        return url;
    }
}
