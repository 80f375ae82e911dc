/*
 * SQLiteOpenHelper for a one-table database of logo rows with a name, a version, begin and end
 * dates and a blob. Android calls onCreate when the file has no schema and onUpgrade when the
 * stored version is below DATABASE_VERSION; the upgrade drops the table and recreates it,
 * discarding every stored row.
 */
package unnamed;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

public class LogoDbHelper extends SQLiteOpenHelper implements BaseColumns {

    public static final String DATABASE_NAME = "logo.db";
    /**
     * Raising this number runs onUpgrade on existing databases, which empties the logos table.
     */
    public static final int DATABASE_VERSION = 5;

    public static final String TABLE_LOGOS = "logos";

    public static final String COLUMN_LOGO_NAME = "logoname";
    public static final String COLUMN_LOGO_VERSION = "logoversion";
    public static final String COLUMN_BEGIN_DATE = "begindate";
    public static final String COLUMN_END_DATE = "enddate";
    public static final String COLUMN_LOGO_CONTEXT = "logocontext";

    private static final String CREATE_TABLE_SQL = "CREATE TABLE " + TABLE_LOGOS
            + " (" + _ID + " integer primary key autoincrement,"
            + COLUMN_LOGO_NAME + " text,"
            + COLUMN_LOGO_VERSION + " integer,"
            + COLUMN_BEGIN_DATE + " date,"
            + COLUMN_END_DATE + " date,"
            + COLUMN_LOGO_CONTEXT + " blob"
            + ");";


    public LogoDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.beginTransaction();
        try {
            db.execSQL(CREATE_TABLE_SQL);
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_LOGOS);
        onCreate(db);
    }

}
