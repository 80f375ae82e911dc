package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.Shader;

/**
 * Mosaic: strokes drawn like the scrawl's, but each paints the picture under it in coarse cells
 * (the picture shrunk to one pixel a cell and stretched back) instead of a colour.
 */
public class MosaicLayer extends ScrawlLayer {
    /** A cell is this part of the stroke width. */
    private static final int CELL_DIVISOR = 4;

    private Bitmap source;
    private Bitmap mosaic;
    private final Rect mosaicBounds = new Rect();
    private int mosaicCell;

    public MosaicLayer(Bitmap bitmap, Rect bounds) {
        super(1, null, bounds);
        source = bitmap;
    }

    public void setMosaicPathWidth(int width) {
        setPathWidth(width);
    }

    @Override
    public void setBitmap(Bitmap bitmap) {
        source = bitmap;
        recycleMosaic();
    }

    @Override
    protected void setupPaint(Stroke stroke) {
        super.setupPaint(stroke);
        Bitmap cells = getMosaic();
        if (cells != null) {
            BitmapShader shader = new BitmapShader(cells, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            Matrix matrix = new Matrix();
            matrix.setTranslate(bounds.left, bounds.top);
            shader.setLocalMatrix(matrix);
            paint.setShader(shader);
        }
    }

    /** The picture in cells at the size it is shown, made again when that size changes. */
    private Bitmap getMosaic() {
        if (source == null || source.isRecycled() || bounds.width() <= 0 || bounds.height() <= 0) {
            return null;
        }
        int cell = Math.max(1, pathWidth / CELL_DIVISOR);
        if (mosaic == null || !mosaicBounds.equals(bounds) || mosaicCell != cell) {
            recycleMosaic();
            Bitmap small = Bitmap.createScaledBitmap(source, Math.max(1, bounds.width() / cell),
                    Math.max(1, bounds.height() / cell), true);
            mosaic = Bitmap.createScaledBitmap(small, bounds.width(), bounds.height(), false);
            if (small != mosaic && small != source) {
                small.recycle();
            }
            if (mosaic == source) {
                mosaic = source.copy(Bitmap.Config.ARGB_8888, false);
            }
            mosaicBounds.set(bounds);
            mosaicCell = cell;
        }
        return mosaic;
    }

    private void recycleMosaic() {
        if (mosaic != null) {
            mosaic.recycle();
            mosaic = null;
        }
    }

    @Override
    public void release() {
        super.release();
        recycleMosaic();
        source = null;
    }
}
