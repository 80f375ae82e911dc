/*
 * Stand-in for APV's cx.hell.android.lib.pagesview.AMPagesView (the library is not served): shows
 * the pages of a PDF one under another, fitted to the width between the side margins and zoomed
 * by ZOOM_BIGGER / ZOOM_SMALLER or a double tap; drags scroll, the keys page through Actions. Pages
 * come from the PDFPagesProvider, which calls back when they are rendered.
 */
package cx.hell.android.lib.pagesview;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.util.Map;

import cx.hell.android.lib.pdf.PDF;
import cx.hell.android.pdfview.Actions;
import cx.hell.android.pdfview.PDFPagesProvider;

public class AMPagesView extends View {

    public static final int ZOOM_BIGGER = 1;
    public static final int ZOOM_SMALLER = 2;
    /** double tap: nothing, zoom in, zoom in and back out */
    public static final int DOUBLE_TAP_NONE = 0;
    public static final int DOUBLE_TAP_ZOOM = 1;
    public static final int DOUBLE_TAP_ZOOM_IN_OUT = 2;

    private static final String TAG = "AMPagesView";
    private static final float ZOOM_STEP = 1.5f;
    private static final float MAX_ZOOM = 4f;

    private final Activity activity;
    private final GestureDetector gestures;
    private final Paint placeholder = new Paint();
    private final Rect dst = new Rect();
    private PDFPagesProvider provider;
    private Actions actions;
    private int sideMargin;
    private int topMargin;
    private int doubleTap = DOUBLE_TAP_ZOOM_IN_OUT;
    private boolean verticalScrollLock;
    private float zoom = 1f;
    private int currentPage;

    public AMPagesView(Activity activity) {
        super(activity);
        this.activity = activity;
        placeholder.setColor(Color.LTGRAY);
        gestures = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                scrollByClamped(verticalScrollLock ? 0 : (int) dx, (int) dy);
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (doubleTap == DOUBLE_TAP_ZOOM || (doubleTap == DOUBLE_TAP_ZOOM_IN_OUT && zoom < MAX_ZOOM)) {
                    setZoomInOut(ZOOM_BIGGER);
                } else if (doubleTap == DOUBLE_TAP_ZOOM_IN_OUT) {
                    zoom = 1f;
                    scrollByClamped(0, 0);
                    invalidate();
                }
                return true;
            }
        });
    }

    public void setPagesProvider(PDFPagesProvider provider) {
        this.provider = provider;
        provider.setView(this);
        invalidate();
    }

    public void setActions(Actions actions) {
        this.actions = actions;
    }

    public void setSideMargins(int margin) {
        sideMargin = margin;
        invalidate();
    }

    /** Space above each page. */
    public void setTopMargin(int margin) {
        topMargin = margin;
        invalidate();
    }

    public void setDoubleTap(int mode) {
        doubleTap = mode;
    }

    /** While locked, drags scroll only up and down. */
    public void setVerticalScrollLock(boolean lock) {
        verticalScrollLock = lock;
    }

    public void setZoomInOut(int direction) {
        zoom = direction == ZOOM_BIGGER ? Math.min(MAX_ZOOM, zoom * ZOOM_STEP) : Math.max(1f, zoom / ZOOM_STEP);
        scrollByClamped(0, 0);
        invalidate();
    }

    /** Index of the page at the top of the view. */
    public int getCurrentPage() {
        return currentPage;
    }

    private int pageWidth() {
        return (int) ((getWidth() - 2 * sideMargin) * zoom);
    }

    /** Pixels per point for page n, per mille. */
    private int pageZoom(PDF.Size size) {
        return size.width == 0 ? 1000 : pageWidth() * 1000 / size.width;
    }

    private int pageHeight(PDF.Size size) {
        return size.width == 0 ? 0 : size.height * pageWidth() / size.width;
    }

    private int documentHeight() {
        int height = 0;
        for (int i = 0; provider != null && i < provider.getPageCount(); i++) {
            height += topMargin + pageHeight(provider.getPageSize(i));
        }
        return height;
    }

    private void scrollByClamped(int dx, int dy) {
        int maxX = Math.max(0, pageWidth() + 2 * sideMargin - getWidth());
        int maxY = Math.max(0, documentHeight() - getHeight());
        scrollTo(Math.max(0, Math.min(maxX, getScrollX() + dx)), Math.max(0, Math.min(maxY, getScrollY() + dy)));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (provider == null || getWidth() == 0) {
            return;
        }
        int top = 0;
        int firstVisible = -1;
        for (int i = 0; i < provider.getPageCount(); i++) {
            PDF.Size size = provider.getPageSize(i);
            int y = top + topMargin;
            int bottom = y + pageHeight(size);
            top = bottom;
            if (bottom < getScrollY() || y > getScrollY() + getHeight()) {
                continue;
            }
            if (firstVisible < 0) {
                firstVisible = i;
            }
            dst.set(sideMargin, y, sideMargin + pageWidth(), bottom);
            Bitmap page = provider.getPageBitmap(new Tile(i, pageZoom(size)));
            if (page != null) {
                canvas.drawBitmap(page, null, dst, null);
            } else {
                canvas.drawRect(dst, placeholder);
            }
        }
        if (firstVisible >= 0 && firstVisible != currentPage) {
            currentPage = firstVisible;
            if (activity instanceof ShowPageNumberInterface) {
                ((ShowPageNumberInterface) activity).showPageNumber(false);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestures.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        int action = actions == null ? Actions.ACTION_NONE : actions.getAction(keyCode);
        if (action == Actions.ACTION_PAGE_UP) {
            scrollByClamped(0, -getHeight());
            invalidate();
            return true;
        }
        if (action == Actions.ACTION_PAGE_DOWN) {
            scrollByClamped(0, getHeight());
            invalidate();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /** Called by the provider on the UI thread with pages it has rendered. */
    public void onImagesRendered(Map<Tile, Bitmap> result) {
        invalidate();
    }

    /** Called by the provider on the UI thread when a page could not be rendered. */
    public void onRenderingException(RenderingException renderingException) {
        Log.w(TAG, renderingException.getMessage(), renderingException.getCause());
        invalidate();
    }
}
