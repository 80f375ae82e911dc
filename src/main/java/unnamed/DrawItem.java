package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.MotionEvent;

/**
 * One layer of the photo editor (LayersManager keeps one per id: 1 mosaic, 10 scrawl, 100 text,
 * 200 image). A layer draws in the view's coordinates, clipped to the picture's bounds, takes the
 * touches routed to it, and says whether it has something to undo or delete.
 */
public abstract class DrawItem {
    protected final int layerId;
    /** Where the picture stands in the view; the layer draws only inside it. */
    protected final Rect bounds;
    protected int color = Color.RED;

    protected DrawItem(int layerId, Rect bounds) {
        this.layerId = layerId;
        this.bounds = bounds;
    }

    public int getLayerId() {
        return layerId;
    }

    public void updateBounds(int left, int top, int right, int bottom) {
        bounds.set(left, top, right, bottom);
    }

    public void setColor(int color) {
        this.color = color;
    }

    /** The picture under the layers; only the mosaic layer uses it. */
    public void setBitmap(Bitmap bitmap) {
    }

    public abstract void draw(Canvas canvas);

    public abstract void onTouch(MotionEvent ev);

    /** The element of this layer at (x, y) that a touch would take, or null. */
    public UiElement findItemAt(int x, int y) {
        return null;
    }

    public boolean contains(int x, int y) {
        return bounds.contains(x, y);
    }

    public boolean canUndo() {
        return false;
    }

    public void undo() {
    }

    public boolean isUndoEnabled() {
        return canUndo();
    }

    public boolean canDelete() {
        return false;
    }

    public void delete() {
    }

    public boolean isDeleteEnabled() {
        return canDelete();
    }

    /** True while a stroke is being drawn and not yet kept. */
    public boolean hasPending() {
        return false;
    }

    /** Keeps the stroke being drawn. */
    public void commitPending() {
    }

    /** Drops the selection and any touch under way; what was drawn stays. */
    public void reset() {
    }

    /** Forgets all that was drawn. */
    public void release() {
    }
}
