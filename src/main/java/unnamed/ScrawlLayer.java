/*
 * Touches build a pending Stroke whose Path grows point by point: ACTION_UP moves it into the
 * committed list through commitPending, and ACTION_CANCEL drops it. draw clips to the layer bounds
 * and replays the committed strokes in order, then the pending one on top, setting up the one
 * Paint again for each stroke. reset drops only the unfinished stroke, while release drops
 * committed ones too.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Free-hand drawing: each touch from down to up draws one stroke in the current colour and path
 * width; undo takes back the last stroke.
 */
public class ScrawlLayer extends DrawItem {
    protected final Paint paint;
    /**
     * Committed strokes in drawing order; the last one is the one undo removes.
     */
    protected final List<Stroke> strokes = new ArrayList<Stroke>();
    protected Stroke pending;
    /**
     * Copied into each stroke at ACTION_DOWN, so a new width changes only strokes started after
     * it.
     */
    protected int pathWidth = 8;

    /**
     * Each stroke keeps its own colour and width, so later changes to the layer's colour or width
     * don't restyle strokes already drawn.
     */
    protected static class Stroke {
        final Path path = new Path();
        final int color;
        final int width;

        Stroke(int color, int width) {
            this.color = color;
            this.width = width;
        }
    }

    public ScrawlLayer(Paint paint, Rect bounds) {
        this(10, paint, bounds);
    }

    protected ScrawlLayer(int layerId, Paint paint, Rect bounds) {
        super(layerId, bounds);
        this.paint = paint != null ? paint : new Paint();
    }

    public void setPathWidth(int width) {
        pathWidth = width;
    }

    /** Sets the paint for one stroke. */
    protected void setupPaint(Stroke stroke) {
        // Cleared first because the paint can come from the caller, so settings left on it by
        // other drawing would otherwise leak into the stroke.
        paint.reset();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(stroke.width);
        paint.setColor(stroke.color);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        canvas.clipRect(bounds);
        for (Stroke stroke : strokes) {
            setupPaint(stroke);
            canvas.drawPath(stroke.path, paint);
        }
        if (pending != null) {
            setupPaint(pending);
            canvas.drawPath(pending.path, paint);
        }
        canvas.restore();
    }

    @Override
    public void onTouch(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch-down replaces any unfinished stroke without committing it.
                pending = new Stroke(color, pathWidth);
                pending.path.moveTo(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                if (pending != null) {
                    pending.path.lineTo(x, y);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (pending != null) {
                    // A tap without a move still leaves a dot.
                    pending.path.lineTo(x, y);
                    commitPending();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture leaves nothing behind and nothing for undo.
                pending = null;
                break;
            default:
                break;
        }
    }

    @Override
    public boolean hasPending() {
        return pending != null;
    }

    @Override
    public void commitPending() {
        // Adds pending without a null check; onTouch calls this only when pending is set, so other
        // callers should check hasPending first.
        strokes.add(pending);
        pending = null;
    }

    @Override
    public boolean canUndo() {
        return !strokes.isEmpty();
    }

    @Override
    public void undo() {
        // Precondition: canUndo is true, since on an empty list this index is -1 and remove
        // throws.
        strokes.remove(strokes.size() - 1);
    }

    @Override
    public void reset() {
        // Committed strokes stay; only the stroke in progress is dropped.
        pending = null;
    }

    @Override
    public void release() {
        strokes.clear();
        pending = null;
    }
}
