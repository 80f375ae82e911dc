package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

/**
 * The database of the app update (filelist.db): table filelist holds the update file being
 * downloaded, with its name, folder, type, option, purpose, url, tip, state ("1" downloading,
 * "0" downloaded), and the app version and version code it brings.
 */
public class FileListDbHelper extends SQLiteOpenHelper implements BaseColumns {

    public static final String DATABASE_NAME = "filelist.db";
    public static final int DATABASE_VERSION = 1;

    public static final String TABLE_FILE_LIST = "filelist";

    private static final String CREATE_TABLE_SQL = "CREATE TABLE " + TABLE_FILE_LIST
            + " (" + _ID + " integer primary key autoincrement,"
            + "filename text,"
            + "path text,"
            + "type text,"
            + "option text,"
            + "purpose text,"
            + "url text,"
            + "tip text,"
            + "state text,"
            + "appversion text,"
            + "versioncode integer"
            + ");";

    public FileListDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_FILE_LIST);
        onCreate(db);
    }
}
