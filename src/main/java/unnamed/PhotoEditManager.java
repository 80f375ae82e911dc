package unnamed;

import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.evtanix.plat.android.Hexin;

/**
 * Watches the image store for new screenshots and hands each one to the main activity, which
 * opens the screenshot edit (feedback) page.
 */
public class PhotoEditManager {
    private static ContentObserver observer;

    public static synchronized void init(final Context context) {
        if (observer != null) {
            return;
        }
        final Context appContext = context.getApplicationContext();
        observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                Uri shot = findLatestScreenshot(appContext);
                if (shot != null) {
                    Intent intent = new Intent(appContext, Hexin.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.setData(shot);
                    intent.putExtra(Hexin.ACCESS_KEY, "SCREENSHOT");
                    appContext.startActivity(intent);
                }
            }
        };
        appContext.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observer);
    }

    /**
     * The newest image whose name says it is a screenshot, or null.
     */
    private static Uri findLatestScreenshot(Context context) {
        String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME};
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor == null) {
            return null;
        }
        try {
            if (cursor.moveToFirst()) {
                String name = cursor.getString(1);
                if (name != null && name.toLowerCase().contains("screenshot")) {
                    return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getString(0));
                }
            }
        } finally {
            cursor.close();
        }
        return null;
    }
}
