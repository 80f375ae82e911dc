/*
 * Exercises the logo content provider through the application's ContentResolver, the way other
 * code reaches it. Rows of name, version and a byte blob are inserted, read back by id and as a
 * collection, then updated and deleted with the id and a caller's clause together. The MIME types
 * and the refused URIs are checked too. Robolectric gives each test a fresh application, so counts
 * such as two rows start from an empty store.
 */
package com.evtanix.plat.android.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import unnamed.LogoDbHelper;

/** Job 11: the logo store, through the provider that the manifest registers. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EQLogosProviderTest {

    private ContentResolver resolver;

    @Before
    public void setUp() {
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
    }

    /**
     * Inserts into the collection URI and returns the new row's URI; every row gets the same
     * three-byte blob, which the read test measures.
     */
    private Uri insert(String name, int version) {
        ContentValues cv = new ContentValues();
        cv.put(LogoDbHelper.COLUMN_LOGO_NAME, name);
        cv.put(LogoDbHelper.COLUMN_LOGO_VERSION, version);
        cv.put(LogoDbHelper.COLUMN_LOGO_CONTEXT, new byte[] {1, 2, 3});
        return resolver.insert(EQLogosProvider.CONTENT_URI, cv);
    }

    @Test
    public void storesAndReadsLogosById() {
        Uri first = insert("broker", 1);
        Uri second = insert("stock", 2);
        assertNotNull(first);
        Cursor c = resolver.query(second, null, null, null, null);
        assertTrue(c.moveToFirst());
        assertEquals("stock", c.getString(c.getColumnIndex(LogoDbHelper.COLUMN_LOGO_NAME)));
        assertEquals(3, c.getBlob(c.getColumnIndex(LogoDbHelper.COLUMN_LOGO_CONTEXT)).length);
        // An id URI narrows the cursor to that one row, even though two rows exist.
        assertEquals(1, c.getCount());
        c.close();
        c = resolver.query(EQLogosProvider.CONTENT_URI, null, null, null, null);
        assertEquals(2, c.getCount());
        c.close();
    }

    @Test
    public void updateAndDeleteByIdAndTheCallersClause() {
        Uri uri = insert("broker", 1);
        insert("broker", 7);
        ContentValues cv = new ContentValues();
        cv.put(LogoDbHelper.COLUMN_LOGO_VERSION, 9);
        // The row at uri has version 1, so the id together with version=7 matches nothing; with no
        // clause, the id alone updates that one row to 9.
        assertEquals(0, resolver.update(uri, cv, LogoDbHelper.COLUMN_LOGO_VERSION + "=?", new String[] {"7"}));
        assertEquals(1, resolver.update(uri, cv, null, null));
        // The delete on the collection with name=broker removes both rows, the updated one and the
        // version 7 one, hence 2.
        assertEquals(2, resolver.delete(EQLogosProvider.CONTENT_URI, LogoDbHelper.COLUMN_LOGO_NAME + "=?",
                new String[] {"broker"}));
        // Querying a deleted id gives an empty cursor rather than null.
        Cursor c = resolver.query(uri, null, null, null, null);
        assertEquals(0, c.getCount());
        c.close();
    }

    @Test
    public void typesAndUnknownUris() {
        // Id 3 need not exist; the type depends only on the URI's form.
        Uri item = ContentUris.withAppendedId(EQLogosProvider.CONTENT_URI, 3);
        assertEquals("vnd.android.cursor.dir/vnd.hexin.logos", resolver.getType(EQLogosProvider.CONTENT_URI));
        assertEquals("vnd.android.cursor.item/vnd.hexin.logos", resolver.getType(item));
        try {
            resolver.insert(item, new ContentValues());
            throw new AssertionError("insert on an item URI must be refused");
        } catch (IllegalArgumentException expected) {
            // only the collection takes inserts
        }
        try {
            // Even getType, which reads no rows, throws for a path the provider does not match.
            resolver.getType(Uri.parse("content://" + EQLogosProvider.AUTHORITY + "/other"));
            throw new AssertionError("an unknown URI has no type");
        } catch (IllegalArgumentException expected) {
            // neither logos nor logos/#
        }
    }
}
