package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.MotionEvent;

/**
 * One node of the chart tree drawn by CurveSurfaceView: a box with layout params, a position
 * (left/top inside the parent, offsetX/offsetY on the surface), a size, a paint and a parent.
 * CurveRootView holds children and lays them out; graphs, scales, labels and cursors derive
 * from this class and draw themselves in draw or onDraw.
 */
public class CurveElement {

    /**
     * Receives the touches an element turns into events (element, event id, motion event).
     */
    public interface ElementListener {
        void onKeyEvent(CurveElement element, int eventId, MotionEvent event);
    }

    public static final int VISIBLE = 0;
    public static final int INVISIBLE = 4;
    public static final int GONE = 8;

    public Paint paint = new Paint();
    public CurveRootView.LayoutParams layoutParams = new CurveRootView.LayoutParams();
    public CurveElement parentElement;
    public ElementListener listener;
    public int elementId = -1;
    public int visibility = VISIBLE;
    private int layer;

    /** Position inside the parent, set by the parent's layout. */
    public int left;
    public int top;
    /** Position on the surface, set by layoutCurves. */
    public int offsetX;
    public int offsetY;
    public int width;
    public int height;
    /** The size the parent offered in the last measure. */
    public int parentWidth;
    public int parentHeight;
    /** A wrap-content side keeps the size the element computes for itself. */
    public boolean autoWidth = true;
    public boolean autoHeight = true;

    /** Cursor position handed down by setCursorPos, 0/0 when unset. */
    public float cursorX;
    public float cursorY;

    /** Box of a custom drawn node and its gap to the text. */
    public int nodeWidth;
    public int nodeHeight;
    public int drawX;
    public int drawY;
    public int bgMargin = 4;

    public CurveElement() {
        paint.setAntiAlias(true);
    }

    public void setLayoutParams(CurveRootView.LayoutParams params) {
        layoutParams = params != null ? params : new CurveRootView.LayoutParams();
    }

    public CurveRootView.LayoutParams getLayoutParams() {
        return layoutParams;
    }

    /**
     * Elements of a higher layer are drawn over those of a lower one.
     */
    public void setLayer(int layer) {
        this.layer = layer;
    }

    /**
     * The layer set on the element, else the one in its layout params.
     */
    public int getLayer() {
        return layer != 0 ? layer : layoutParams.layer;
    }

    public void setUnitParams(CurveRootView.LayoutParams params) {
        setLayoutParams(params);
    }

    /**
     * Takes the size from the layout params: a positive value is fixed, -1 fills what the parent
     * offers less the margins, -2 keeps the size the element computes itself.
     */
    public void measure(int pw, int ph) {
        parentWidth = pw;
        parentHeight = ph;
        CurveRootView.LayoutParams lp = layoutParams;
        if (lp.width > 0) {
            width = lp.width;
            autoWidth = false;
        } else if (lp.width == CurveRootView.LayoutParams.MATCH_PARENT) {
            width = Math.max(0, pw - lp.leftMargin - lp.rightMargin - 2 * lp.margin);
            autoWidth = false;
        } else {
            autoWidth = true;
        }
        if (lp.height > 0) {
            height = lp.height;
            autoHeight = false;
        } else if (lp.height == CurveRootView.LayoutParams.MATCH_PARENT) {
            height = Math.max(0, ph - lp.topMargin - lp.bottomMargin - 2 * lp.margin);
            autoHeight = false;
        } else {
            autoHeight = true;
            if (lp.fixedHeight > 0) {
                height = lp.fixedHeight;
            }
        }
    }

    public void onMeasure(int pw, int ph) {
        measure(pw, ph);
    }

    /**
     * Places what the element holds once its own place is set; a plain element only keeps its
     * surface position in step. Containers and graphs place their children here.
     */
    public void layoutChildren() {
        offsetX = left;
        offsetY = top;
    }

    /**
     * Sets the surface position from the parent's offset and this element's left/top.
     */
    public void layoutCurves(int x, int y) {
        offsetX = x + left;
        offsetY = y + top;
    }

    /**
     * Draws the element when it is visible. Subclasses either override this and place themselves
     * on the canvas, or override draw and draw in the canvas they are given.
     */
    public void onDraw(int x, int y, Canvas canvas) {
        if (visibility != VISIBLE || canvas == null) {
            return;
        }
        draw(x, y, canvas);
    }

    /**
     * A custom drawn element draws its node here; other elements draw in their subclass.
     */
    public void draw(int x, int y, Canvas canvas) {
        if (isCustomDrawn()) {
            drawNode(width, x, canvas);
        }
    }

    /**
     * Fills the node box with the paint; custom drawn elements draw their own node.
     */
    public void drawNode(int curveWidth, int xIndex, Canvas canvas) {
        canvas.drawRect(drawX, drawY, drawX + getNodeWidth(), drawY + getNodeHeight(), paint);
    }

    public boolean isCustomDrawn() {
        return false;
    }

    public boolean isIcon() {
        return false;
    }

    public int getNodeWidth() {
        return nodeWidth;
    }

    public int getNodeHeight() {
        return nodeHeight;
    }

    public boolean onTouchEvent(MotionEvent event) {
        if (visibility != VISIBLE || event == null || !isInsideGraph(event.getX(), event.getY())) {
            return false;
        }
        if (listener != null && elementId != -1) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                listener.onKeyEvent(this, elementId, event);
            }
            return true;
        }
        return false;
    }

    /**
     * Whether a surface point lies in this element's box.
     */
    public boolean isInsideGraph(float x, float y) {
        return x >= offsetX && x <= offsetX + width && y >= offsetY && y <= offsetY + height;
    }

    public boolean hitTest(float x, float y) {
        return visibility == VISIBLE && isInsideGraph(x, y);
    }

    public void setCursorPos(float x, float y) {
        cursorX = x;
        cursorY = y;
    }

    public void updateCursorPosition(float x, float y) {
        setCursorPos(x, y);
    }

    public int getLeft() {
        return left;
    }

    public int getTop() {
        return top;
    }

    public int getRight() {
        return left + width;
    }

    public int getBottom() {
        return top + height;
    }

    /**
     * The height left for drawing once the top and bottom paddings are taken off.
     */
    public int getContentHeight() {
        return height - layoutParams.paddingTop - layoutParams.paddingBottom;
    }

    public float getTextHeight() {
        Paint.FontMetrics fm = paint.getFontMetrics();
        return fm.descent - fm.ascent;
    }

    public float getFontHeight() {
        return (float) Math.ceil(getTextHeight());
    }

    public void setDisplayMode(int visibility) {
        setVisibility(visibility);
    }

    public void setVisibility(int visibility) {
        this.visibility = visibility;
    }

    public int getVisibility() {
        return visibility;
    }

    public boolean isVisible() {
        return visibility == VISIBLE;
    }

    public void setVisible(boolean visible) {
        visibility = visible ? VISIBLE : INVISIBLE;
    }

    public void setHidden(boolean hidden) {
        visibility = hidden ? INVISIBLE : VISIBLE;
    }

    public void setClickable(boolean clickable) {
        layoutParams.clickable = clickable;
    }

    /** The element takes the width its content needs instead of wrapping into its given width. */
    public void setAutoFit(boolean autoFit) {
        autoWidth = autoFit;
    }

    public void setTextColor(int color) {
        paint.setColor(color);
    }

    public void setColor(int color) {
        setTextColor(color);
    }

    public void setColorIndex(int color) {
        setTextColor(color);
    }

    public void setStyleId(int color) {
        setTextColor(color);
    }

    public void setTextSize(int size) {
        paint.setTextSize(size);
    }

    public void setSizeValue(int size) {
        setTextSize(size);
    }

    public void setFontSize(int size) {
        setTextSize(size);
    }

    public void setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
    }

    public void setElementId(int id) {
        elementId = id;
    }

    public void setId(int id) {
        setElementId(id);
    }

    public void setGroupId(int id) {
        setElementId(id);
    }

    public void setItemId(int id) {
        setElementId(id);
    }

    public void setViewId(int id) {
        setElementId(id);
    }

    public int getElementId() {
        return elementId;
    }

    public void setEventListener(ElementListener listener) {
        this.listener = listener;
    }

    public CurveElement getParentElement() {
        return parentElement;
    }

    public CurveElement getParent() {
        return parentElement;
    }

    public CurveElement getParentView() {
        return parentElement;
    }

    public void setParentElement(CurveElement parent) {
        parentElement = parent;
    }

    public void setParent(CurveElement parent) {
        setParentElement(parent);
    }

    public void setParentUnit(CurveElement parent) {
        setParentElement(parent);
    }

    public void setParentView(CurveElement parent) {
        setParentElement(parent);
    }

    public void setHost(CurveElement parent) {
        setParentElement(parent);
    }

    public void setChart(CurveElement parent) {
        setParentElement(parent);
    }

    /**
     * Attaches the element to its unit: the unit becomes its parent and, when it listens for
     * element events, its listener.
     */
    public void attachTo(CurveElement unit) {
        parentElement = unit;
        if (unit instanceof ElementListener) {
            listener = (ElementListener) unit;
        }
    }

    public void setCurveUnit(CurveElement unit) {
        attachTo(unit);
    }

    public void setOwner(CurveElement unit) {
        attachTo(unit);
    }

    public void attachChart(CurveElement unit) {
        attachTo(unit);
    }
}
