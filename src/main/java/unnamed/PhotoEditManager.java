package unnamed;

import android.app.Activity;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.evtanix.plat.android.HexinApplication;

/**
 * Watches the image store for new screenshots and offers each one, with ScreenShotAction's
 * toast, over the activity in front (PhotoEditLifecycleCallbacks keeps it); the toast opens the
 * photo editor.
 */
public class PhotoEditManager {
    private static ContentObserver observer;
    private static String lastShot;

    public static synchronized void init(final Context context) {
        if (observer != null) {
            return;
        }
        final Context appContext = context.getApplicationContext();
        observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                String shot = findLatestScreenshot(appContext);
                Activity front = HexinApplication.getInstance().getCurrentActivity();
                // The store tells of one new picture more than once; it is offered once.
                if (shot != null && front != null && !shot.equals(lastShot)) {
                    lastShot = shot;
                    new ScreenShotAction(front, shot).show();
                }
            }
        };
        appContext.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observer);
    }

    /**
     * The file of the newest image whose name says it is a screenshot, or null.
     */
    private static String findLatestScreenshot(Context context) {
        String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor == null) {
            return null;
        }
        try {
            if (cursor.moveToFirst()) {
                String name = cursor.getString(1);
                if (name != null && name.toLowerCase().contains("screenshot")) {
                    return cursor.getString(2);
                }
            }
        } finally {
            cursor.close();
        }
        return null;
    }
}
