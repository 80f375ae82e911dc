package unnamed;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;

/**
 * The top layer (id 200), kept for pictures laid over the photo; the editor adds none today, so
 * it draws nothing and takes no touch.
 */
public class ImageLayer extends DrawItem {

    public ImageLayer(Rect bounds) {
        super(200, bounds);
    }

    @Override
    public void draw(Canvas canvas) {
    }

    @Override
    public void onTouch(MotionEvent ev) {
    }
}
