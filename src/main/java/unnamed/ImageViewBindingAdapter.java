package unnamed;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.evtanix.android.component.databinding.IComponent;
import com.evtanix.android.theme.ThemeManager;

/**
 * The layouts' binding adapters for image views: themed pictures and backgrounds (resource ids)
 * and pictures loaded from an address.
 */
public class ImageViewBindingAdapter {

    public void setImageResource(IComponent component, ImageView view, int drawableRes) {
        view.setImageResource(ThemeManager.getDrawableRes(view.getContext(), drawableRes));
    }

    public void setImageRes(IComponent component, ImageView view, int drawableRes) {
        setImageResource(component, view, drawableRes);
    }

    public void setThemeImage(IComponent component, ImageView view, int drawableRes) {
        setImageResource(component, view, drawableRes);
    }

    public void setBackgroundImage(IComponent component, ImageView view, int drawableRes) {
        view.setBackgroundResource(ThemeManager.getDrawableRes(view.getContext(), drawableRes));
    }

    /** Loads the picture at the address; an empty address leaves the view as it is. */
    public void setImageUrl(IComponent component, ImageView view, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Glide.with(view.getContext()).load(url).into(view);
    }

    public void loadImageUrl(IComponent component, ImageView view, String url) {
        setImageUrl(component, view, url);
    }

    public void setImageIcon(IComponent component, ImageView view, String url) {
        setImageUrl(component, view, url);
    }

    /** Loads the picture at the address with rounded corners. */
    public void setUseRoundCorner(IComponent component, ImageView view, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Glide.with(view.getContext()).load(url)
                .bitmapTransform(new RoundedCornersTransformation(view.getContext())).into(view);
    }
}
