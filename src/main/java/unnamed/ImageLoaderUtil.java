package unnamed;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Loads a picture from an address into an image view (through Glide).
 */
public class ImageLoaderUtil {

    /** An empty address leaves the view as it is. */
    public static void loadImage(String url, ImageView view) {
        if (TextUtils.isEmpty(url) || view == null) {
            return;
        }
        Glide.with(view.getContext()).load(url).into(view);
    }
}
