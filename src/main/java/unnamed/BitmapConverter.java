package unnamed;

import android.graphics.Bitmap;
import android.widget.ImageView;

import okhttp3.Response;

/**
 * Callback that decodes the response body into a Bitmap using BitmapParser. The constructors
 * choose the target size, config and scale type.
 */
public abstract class BitmapConverter extends ResponseCallback<Bitmap>
{
    private BitmapParser decoder;
    
    public BitmapConverter() {
        this.decoder = new BitmapParser();
    }
    
    @Override
    public Bitmap convert(final Response response) throws Throwable {
        final Bitmap convert = this.decoder.convert(response);
        // The response is closed only after decoding returns.
        response.close();
        return convert;
    }
    
    public BitmapConverter(final int n, final int n2) {
        this.decoder = new BitmapParser(n, n2);
    }
    
    public BitmapConverter(final int n, final int n2, final Bitmap.Config config, final ImageView.ScaleType scaleType) {
        this.decoder = new BitmapParser(n, n2, config, scaleType);
    }
}
