/*
 * Exposes the "logos" table of the database opened by LogoDbHelper as a content provider under
 * AUTHORITY. onCreate opens one writable SQLiteDatabase that every other method shares, so it must
 * run first, which Android ensures for providers. URI_MATCHER splits URIs into the whole
 * collection and a single row whose numeric id, path segment 1, is placed in the WHERE clause as
 * _id=id ahead of any caller condition. insert and update run inside transactions and swallow
 * failures. delete, insert and update notify observers, and query registers its cursor for those
 * notifications.
 */
package com.evtanix.plat.android.database;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import unnamed.LogoDbHelper;

public class EQLogosProvider extends ContentProvider {
    public static final String AUTHORITY = "com.evtanix.plat.android.logo";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY
            + "/logos");
    public static final int LOGOS_CODE = 1;
    public static final int LOGO_ID_CODE = 2;
    private static final UriMatcher URI_MATCHER = new UriMatcher(
            UriMatcher.NO_MATCH);

    // 关联Uri code常量与Uri
    static {
        URI_MATCHER.addURI(AUTHORITY, "logos", LOGOS_CODE);
        // "#" matches only a numeric segment, so .../logos/7 gives LOGO_ID_CODE, while
        // .../logos/abc matches nothing and is rejected by delete, update and getType.
        URI_MATCHER.addURI(AUTHORITY, "logos/#", LOGO_ID_CODE);
    }

    private SQLiteDatabase database;
    private LogoDbHelper dbHelper;

    @Override
    public int delete(Uri uri, String where, String[] whereArgs) {
        int count = 0;
        switch (URI_MATCHER.match(uri)) {
            case LOGOS_CODE:
                count = database.delete("logos", where,
                        whereArgs);
                break;
            case LOGO_ID_CODE:
                // For .../logos/7 with where "name=?", the clause becomes "_id=7 AND (name=?)",
                // and whereArgs still bind only to the caller's placeholders. Observers are
                // notified even when count is 0.
                String id = uri.getPathSegments().get(1);
                count = database.delete("logos",
                        "_id"
                                + "="
                                + id
                                + (!TextUtils.isEmpty(where) ? " AND (" + where
                                + ")" : ""), whereArgs);
                break;
            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        switch (URI_MATCHER.match(uri)) {
            case LOGOS_CODE:
                return "vnd.android.cursor.dir/vnd.hexin.logos";
            case LOGO_ID_CODE:
                return "vnd.android.cursor.item/vnd.hexin.logos";
        }
        throw new IllegalArgumentException("Unsupported URI: " + uri);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {

        // Only the collection URI accepts inserts, and the new row id is appended to CONTENT_URI
        // to form the returned URI.
        if (URI_MATCHER.match(uri) != LOGOS_CODE) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }

        ContentValues cv;
        // Works on a new ContentValues built from the argument; a null argument becomes an empty
        // set.
        cv = (values != null) ? new ContentValues(values)
                : new ContentValues();

        try {
            database.beginTransaction();

            long rowId = database.insert("logos", null, cv);

            database.setTransactionSuccessful();

            // SQLiteDatabase.insert returns -1 on failure, so a failed insert, like an exception,
            // ends with null returned and no notification sent.
            if (rowId > 0) {
                Uri retUri = ContentUris.withAppendedId(CONTENT_URI, rowId);
                getContext().getContentResolver().notifyChange(retUri, null);
                return retUri;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // endTransaction commits only if setTransactionSuccessful was reached; otherwise
                // the insert is rolled back.
                database.endTransaction();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public boolean onCreate() {
        dbHelper = new LogoDbHelper(getContext());
        database = dbHelper.getWritableDatabase();
        // Returning false tells Android that the provider failed to start.
        return database != null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("logos");
        // Any other URI, including one the matcher rejects, reads the whole table filtered only by
        // selection.
        if (URI_MATCHER.match(uri) == LOGO_ID_CODE) {
            builder.appendWhere("_id" + "="
                    + uri.getPathSegments().get(1));
        }

        String query = sortOrder;
        // Without a caller sort order, rows come back ordered by _id.
        if (TextUtils.isEmpty(query)) {
            query = "_id";
        }

        Cursor cursor = builder.query(database, projection, selection,
                selectionArgs, null, null, query);
        // Registers the cursor on the requested URI so that notifyChange calls from the write
        // methods reach its observers.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        int count = 0;
        switch (URI_MATCHER.match(uri)) {
            case LOGOS_CODE:
                database.beginTransaction();
                try {
                    count = database.update("logos", values,
                            selection, selectionArgs);
                    // If the update throws, the success flag is never set, endTransaction rolls
                    // back, count stays 0, and observers are still notified.
                    database.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        database.endTransaction();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case LOGO_ID_CODE:
                String id = uri.getPathSegments().get(1);
                database.beginTransaction();
                try {
                    // Uses the same id prefix as delete: for /logos/7 with selection "a=?", the
                    // clause is "_id=7 AND (a=?)".
                    count = database.update(
                            "logos",
                            values,
                            "_id"
                                    + "="
                                    + id
                                    + (!TextUtils.isEmpty(selection) ? " AND ("
                                    + selection + ')' : ""), selectionArgs);
                    database.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        database.endTransaction();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

}
