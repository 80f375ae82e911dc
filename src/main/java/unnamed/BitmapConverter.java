/*
 * Converts an HTTP response into a Bitmap for ResponseCallback by handing decoding to a
 * BitmapParser built in the constructor, either with defaults, a target size, or a size plus
 * bitmap config and scale type, then closes the response once decoding returns.
 */
package unnamed;

import android.graphics.Bitmap;
import android.widget.ImageView;

import okhttp3.Response;

public abstract class BitmapConverter extends ResponseCallback<Bitmap>
{
    private BitmapParser decoder;
    
    public BitmapConverter() {
        this.decoder = new BitmapParser();
    }
    
    @Override
    public Bitmap convert(final Response response) throws Throwable {
        final Bitmap convert = this.decoder.convert(response);
        response.close();
        return convert;
    }
    
    public BitmapConverter(final int width, final int height) {
        this.decoder = new BitmapParser(width, height);
    }
    
    public BitmapConverter(final int width, final int height, final Bitmap.Config config, final ImageView.ScaleType scaleType) {
        this.decoder = new BitmapParser(width, height, config, scaleType);
    }
}
