/*
 * Holds image settings: target width and height, a Bitmap.Config and an ImageView.ScaleType.
 * Builder collects them, and build fills in any unset values.
 */
package unnamed;

import android.graphics.Bitmap;
import android.widget.ImageView;

public class ImageOptions {

    public int width;
    public int height;
    public Bitmap.Config config;
    public ImageView.ScaleType scaleType;

    public ImageOptions(int width, int height, Bitmap.Config config, ImageView.ScaleType scaleType) {
        this.width = width;
        this.height = height;
        this.config = config;
        this.scaleType = scaleType;
    }

    public static class Builder {
        public int width;
        public int height;
        public Bitmap.Config config;
        public ImageView.ScaleType scaleType;

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder setConfig(Bitmap.Config config) {
            this.config = config;
            return this;
        }

        public Builder setScaleType(ImageView.ScaleType scaleType) {
            this.scaleType = scaleType;
            return this;
        }

        /**
         * A zero width or height becomes 1000, a null config ARGB_8888 and a null scale type
         * CENTER_INSIDE, while negative sizes pass through. The defaults are written into the
         * builder's own fields, so later builds reuse them.
         */
        public ImageOptions build() {
            if (width == 0) {
                width = 1000;
            }
            if (height == 0) {
                height = 1000;
            }
            if (config == null) {
                config = Bitmap.Config.ARGB_8888;
            }
            if (scaleType == null) {
                scaleType = ImageView.ScaleType.CENTER_INSIDE;
            }
            return new ImageOptions(width, height, config, scaleType);
        }
    }
}
