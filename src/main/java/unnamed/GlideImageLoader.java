/*
 * Binds an image URL to an ImageView with Glide, scaling it to fit centred and showing the app
 * icon if loading fails.
 */
package unnamed;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.evtanix.android.component.databinding.IComponent;
import com.evtanix.plat.android.R;

public class GlideImageLoader extends ImageViewBindingAdapter{
    @Override
    public void setImageUrl(IComponent component, ImageView imageView, String model) {
        Glide.with(imageView.getContext())
                .load(model)
                .fitCenter()
                .error(R.drawable.icon)
                .into(imageView);
    }
}
