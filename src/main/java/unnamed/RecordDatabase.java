package unnamed;

import android.content.Context;

/**
 * The database of the user's records (search log hx_searchlog, news log hx_newslog), kept in the
 * app's hexin.db like the stock list.
 */
public class RecordDatabase extends DatabaseAdapter {

    public RecordDatabase(Context context) {
        super(context, DATABASE_FILE_NAME);
    }
}
