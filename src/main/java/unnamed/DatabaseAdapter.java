/*
 * Opens a SQLite database in the app's databases directory and seeds it from a bundled asset when
 * the file is missing or lacks the expected tables. It then runs raw SQL and queries against the
 * opened handle. open2 must run first, because it sets databasePath and the database field that
 * exec, executeSql, executeUpdate, query2 and rawQuery rely on. On SDK 7 and below, a helper with
 * a custom ContextWrapper opens the file. Later versions use a plain SQLiteOpenHelper with the
 * full path.
 */
package unnamed;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDiskIOException;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DatabaseAdapter {
	/**
	 * Directory path ending in a separator, set by open2; file names are appended directly to it.
	 */
	public String databasePath = null;
	public static final String DATABASE_FILE_NAME = "hexin.db";
	/**
	 * The bytes of this asset are copied verbatim as the database file.
	 */
	private static final String ASSET_DATABASE = "hexin.png";
	/**
	 * checkTables counts how many of these tables exist, and all four must be present.
	 */
	public static final String[] TABLE_NAMES = { "hx_searchlog", "hx_stocklist",
			"hx_version", "hx_newslog" };
	private static final int DATABASE_VERSION = 1;
	private String dbFileName;
	private SQLiteDatabase database;

	public static final int STATE_UNSET = -1;
	public static final int STATE_CREATED = 0;
	public static final int STATE_OPENED = 1;
	public static final int STATE_CHECKED = 2;
	public static final int STATE_COPIED = 3;
	public static final int STATE_FAILED = 4;
	public static final int STATE_CLOSED = 5;
	public static final int STATE_READY = 6;
	public static final int STATE_BUSY = 7;
	public static final int STATE_IDLE = 8;
	public static final int STATE_PAUSED = 9;
	public static final int STATE_RESUMED = 10;
	public static final int STATE_STOPPED = 11;
	private Context context = null;

	public DatabaseAdapter(Context context, String dbFileName) {
		this.dbFileName = dbFileName;
		this.context = context;
	}

	/**
	 * The path and file name are joined without a separator, so databasePath must already end with
	 * one.
	 */
	private boolean dbFileExists(String databasePath) {
		File f = new File(databasePath + this.dbFileName);
		return f.exists();

	}

	/**
	 * Used only on SDK 7 and below. The wrapper's openOrCreateDatabase ignores the name it
	 * receives and opens DATABASE_FILE_NAME under databasePath, creating the directory first.
	 */
	public class DatabaseHelper extends SQLiteOpenHelper {
		public DatabaseHelper(Context context) {
			// 通过自定义的ContextWrapper在指定目录下打开数据库文件
			super(new ContextWrapper(context) {
				@Override
				public SQLiteDatabase openOrCreateDatabase(String name,
						int mode, SQLiteDatabase.CursorFactory factory) {
					File dbPath = new File(databasePath);
					if (!dbPath.exists()) {
						dbPath.mkdirs();
					}
					SQLiteDatabase sqliteDB = SQLiteDatabase.openDatabase(
							databasePath + "/" + DATABASE_FILE_NAME, null,
							SQLiteDatabase.CREATE_IF_NECESSARY);
					return sqliteDB;
				}
			}, databasePath + dbFileName, null, DATABASE_VERSION);
		}

		/**
		 * No tables are created here; open2 relies on the asset copy for the schema.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {

		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		}
	}

	/**
	 * Builds "select count(type) from sqlite_master where type='table' and name in
	 * ('hx_searchlog', 'hx_stocklist', 'hx_version', 'hx_newslog')" and returns true only when the
	 * count equals 4. A NullPointerException is rethrown with the handle, cursor and count in its
	 * message.
	 */
	private boolean checkTables(SQLiteDatabase dataBase) {
		boolean equalFlag = false;
		StringBuilder existsTableName = new StringBuilder();

		int count = 0;
		int i;
		int last = TABLE_NAMES.length - 1;

		existsTableName
				.append("select count(type) from sqlite_master where type='table' and name in (");
		// With four names, the first three end with "', " and the last ends with "')".
		for (i = 0; i < TABLE_NAMES.length; i++) {
			existsTableName.append("'").append(TABLE_NAMES[i]);
			if (i < last) {
				existsTableName.append("', ");
			} else {
				existsTableName.append("')");
			}
		}
		Cursor c = null;
		try {
			c = dataBase.rawQuery(existsTableName.toString(), null);
			if (c != null) {
				if (c.moveToFirst()) {
					count = c.getInt(0);
				}
				c.close();
			}
		} catch (NullPointerException e) {
			throw new NullPointerException("AndroidDatabaseAdapter checkTables dataBase=" + dataBase
					+ ",c=" + c + ", count=" + count + ", equalFlag=" + equalFlag);
		}
		equalFlag = (count == TABLE_NAMES.length);
		return equalFlag;
	}

	/**
	 * Returns false at once for a null or empty path. Otherwise it creates the directory with
	 * mkdir, which makes one level only, and streams the asset into databasePath + dbFileName in 1
	 * KB blocks, overwriting any existing file. It returns true only when the whole copy finished.
	 */
	private boolean copyDatabaseFromAssets(String databasePath) {
		boolean result = false;
		if ((databasePath == null) || (databasePath.length() == 0))
			return result;
		File createdDir = new File(databasePath);
		if (!createdDir.exists()) {
			createdDir.mkdir();
		}
		InputStream is = null;
		BufferedOutputStream dest = null;
		// Records progress for the error text: 0 before the asset opens, 1 after it opens, 2 once
		// the output file is open, 3 after the first block is read.
		int step = 0;
		int length = 0;
		try {
			is = this.context.getAssets().open(ASSET_DATABASE);
			step = 1;
			dest = new BufferedOutputStream(new FileOutputStream(databasePath
					+ this.dbFileName));
			step = 2;
			byte[] buffer = new byte[1024];
			while ((length = is.read(buffer)) > 0) {
				step = 3;
				dest.write(buffer, 0, length);
			}
			result = true;
		} catch (IOException e) {
			StringBuilder sb = new StringBuilder();
			sb.append("DB copyDataFromAsset error step=");
			sb.append(step);
			sb.append(",");
			if (step == 1) {
				sb.append(databasePath + this.dbFileName);
			} else if (step != 0) {
				sb.append("length=").append(length);
			}
			sb.append(",").append(e.toString());
			e.printStackTrace();
		} finally {
			try {
				if (dest != null) {
					dest.flush();
					dest.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Always returns 0, and close errors are printed rather than thrown; the field keeps the
	 * closed handle.
	 */
	public int closeDatabase() {
		int result = 0;
		if (this.database != null)
			try {
				database.close();
			} catch (SQLiteException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
		return result;
	}

	public int exec(String sql) {
		return executeSql(sql);
	}

	/**
	 * Only SQLiteDiskIOException is caught, so other SQL errors propagate; the return value is
	 * always 0.
	 */
	public int executeSql(String sql) {
		int result = 0;
		try {
			this.database.execSQL(sql);
		} catch (SQLiteDiskIOException e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Derives the databases directory from the files directory: for ".../pkg/files", the text
	 * before the last "files" is ".../pkg/", so databasePath becomes ".../pkg/databases/". Returns
	 * 1 when the table check failed and the asset was copied again, otherwise 0.
	 */
	public int open2() {
		int result = 0;
		SQLiteDatabase sqliteDb = null;
		String path = context.getFilesDir().getAbsolutePath();
		int lastPoint = path.lastIndexOf("files");
		String pkgPath = path.substring(0, lastPoint);
		databasePath = pkgPath + "databases" + File.separator;
		boolean dbFileExists = this.dbFileExists(databasePath);
		if (!dbFileExists) {
			dbFileExists = copyDatabaseFromAssets(databasePath);
		}

		SQLiteOpenHelper dbHelper = null;
		// API level 7 and below take the wrapper-based helper.
		if (Build.VERSION.SDK_INT <= 7) {
			dbHelper = new DatabaseHelper(this.context);
		} else {
			dbHelper = new SQLiteOpenHelper(this.context, databasePath
					+ this.dbFileName, null, DATABASE_VERSION) {
				@Override
				public void onCreate(SQLiteDatabase db) {

				}

				@Override
				public void onUpgrade(SQLiteDatabase db, int oldVersion,
						int newVersion) {

				}
			};
		}
		boolean checkedTable = false;
		// Opens the file, creating it if needed; onCreate and onUpgrade do nothing, so the tables
		// must come from the asset.
		sqliteDb = dbHelper.getWritableDatabase();
		if (sqliteDb != null) {
			checkedTable = checkTables(sqliteDb);
			this.database = sqliteDb;
		}
		if (!checkedTable) {
			// Gathers the existing table names into a comma-separated string.
			if (sqliteDb != null) {
				String sql = "select name from sqlite_master where type='table'";
				Cursor cursor = sqliteDb.rawQuery(sql, null);
				StringBuilder tables = new StringBuilder();

				if ((cursor != null) && (cursor.moveToFirst())) {
					tables.append(cursor.getString(0));

					while (cursor.moveToNext()) {
						tables.append(',').append(cursor.getString(0));
					}
				}
				if (cursor != null) {
					cursor.close();
				}
			}
			// The handle opened above is closed before the copy and reopened afterwards.
			dbHelper.close();
			// Replaces the file with the asset, so the tables checkTables expects come from the
			// bundled copy.
			copyDatabaseFromAssets(databasePath);
			this.database = dbHelper.getWritableDatabase();
			result = 1;
		}
		return result;
	}

	/**
	 * Unlike rawQuery, this throws a message naming the SQL when no database has been set by
	 * open2.
	 */
	public Cursor query2(String sql) {
		Cursor result = null;
		if (this.database != null) {
			result = this.database.rawQuery(sql, null);
		} else {
			throw new NullPointerException(
					"AndroidDatabaseAdapter query() db==null sql=" + sql);
		}
		return result;
	}

	public Cursor rawQuery(String sql) {
		return this.database.rawQuery(sql, null);
	}

	public int executeUpdate(String sql) {
		return executeSql(sql);
	}
}
