package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.evtanix.plat.android.R;

/**
 * Loads the picture at an address for an image view (through ImageLoader's cache and download)
 * and hands it to a listener, which decides whether the view shows it.
 */
public class BitmapLoader {

    public interface BitmapLoadListener {
        /**
         * The picture is there (bmNinePatch is the same picture when it carries nine-patch
         * data, else null). Returning true lets the loader show bm in imgView.
         */
        boolean onBitmapLoadSuccess(String url, ImageView imgView, Bitmap bm, Bitmap bmNinePatch);
    }

    /**
     * Delivers the cached picture at once, else the downloaded one when it arrives; until then
     * the view shows placeholder when one is given.
     */
    public static void loadBitmap(final String url, final ImageView view, Bitmap placeholder,
                                  final BitmapLoadListener listener) {
        if (url == null || view == null) {
            return;
        }
        final Context context = view.getContext();
        view.setTag(R.id.image_loader_url, url);
        Bitmap bitmap = ImageLoader.getInstance().getBitmap(context, url, new ImageLoader.ImageLoadListener() {
            @Override
            public void onBitmapDownloadComplete() {
                // The view may have been given another address meanwhile.
                if (url.equals(view.getTag(R.id.image_loader_url))) {
                    deliver(url, view, ImageLoader.getInstance().getBitmap(context, url, null, false), listener);
                }
            }
        }, true);
        if (bitmap != null) {
            deliver(url, view, bitmap, listener);
        } else if (placeholder != null) {
            view.setImageBitmap(placeholder);
        }
    }

    private static void deliver(String url, ImageView view, Bitmap bitmap, BitmapLoadListener listener) {
        if (bitmap == null) {
            return;
        }
        Bitmap ninePatch = bitmap.getNinePatchChunk() != null ? bitmap : null;
        if (listener == null || listener.onBitmapLoadSuccess(url, view, bitmap, ninePatch)) {
            view.setImageBitmap(bitmap);
        }
    }
}
