/*
 * Singleton that starts a gallery image pick and turns the returned Intent into a file path for a
 * registered callback. pickImage launches an ACTION_PICK for images with request code 3.
 * notifyImageReceived and notifyImageFailed forward the outcome to the callback only when one has
 * been set. getImagePathFromIntent maps content and file URIs to a path and returns an empty
 * string on any missing input or error.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Pick picture with custom callback.
 */
public class ImagePicker
{
    /**
     * Created lazily on the first getInstance call and kept for the life of the process.
     */
    private static ImagePicker     instance;
    private ImagePickCallback      callback;
    public static final String MIME_IMAGE_ANY         = "image/*";
    private static final String GOOGLE_PHOTOS_AUTHORITY = "com.google.android.apps.photos.content";
    private static final String SCHEME_CONTENT = "content";
    private static final String SCHEME_FILE    = "file";


    /** Receives the result of an image pick */
    public interface ImagePickCallback
    {
         void onNotifyImageReceivedFail();
         void onNotifyImageReceivedSuccess(String imagePath);
    }


    private ImagePicker() {
    }

    public static ImagePicker getInstance() {
        if (instance == null) {
            instance = new ImagePicker();
        }
        return instance;
    }

    private static boolean isGooglePhotosUri(Uri uri) {
        if (uri == null) {
            return false;
        }
        return GOOGLE_PHOTOS_AUTHORITY.equals(uri.getAuthority());
    }

    /**
     * Returns an empty string for a null intent, activity or data URI, when an exception is
     * thrown, and for schemes other than content or file.
     */
    public static String getImagePathFromIntent(Intent data, Activity activity)  {
        if (data == null || activity == null) {
            return "";
        }

        Uri uri = data.getData();
        if (uri == null) {
            return "";
        }

        String imagePath = "";
        Cursor cursor = null;
        try {
            if (SCHEME_CONTENT.equalsIgnoreCase(uri.getScheme())) {
                // Google 相册的 uri 直接取最后一段路径
                if (isGooglePhotosUri(uri)) {
                    // For a Google Photos URI, the last path segment is taken as the path instead
                    // of being queried.
                    imagePath = uri.getLastPathSegment();
                } else {
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    // Other content URIs are queried for the MediaStore DATA column; a null cursor
                    // leaves the path empty.
                    cursor = activity.getContentResolver().query(uri, filePathColumn, null, null, null);
                    if (cursor != null) {
                        int columnIndex = cursor.getColumnIndexOrThrow(filePathColumn[0]);
                        // Only the first row of the result is read.
                        cursor.moveToFirst();
                        imagePath = cursor.getString(columnIndex);
                    }
                }
            } else if (SCHEME_FILE.equalsIgnoreCase(uri.getScheme())) {
                imagePath = uri.getPath();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            // The cursor is closed on every exit, including the exception path.
            if (cursor != null) {
                cursor.close();
            }
        }

        return imagePath;
    }

    public void notifyImageFailed() {
        if (callback != null) {
            callback.onNotifyImageReceivedFail();
        }
    }

    public void notifyImageReceived(Intent intent, Activity activity){

        if (callback != null) {
            // The path is resolved only when a callback exists. An empty path is still reported
            // through the success method.
            String path = getImagePathFromIntent(intent, activity);
            callback.onNotifyImageReceivedSuccess(path);
        }
    }

    public void pickImage(Activity activity){
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, 3);
    }


    public void setCallback(ImagePickCallback callback) {
        this.callback = callback;
    }
}
