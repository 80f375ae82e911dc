package unnamed;

import android.graphics.Canvas;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * A chart element that holds other elements and stacks them in a row (orientation 0) or a column
 * (orientation 1). Children with a fixed or wrapped size take theirs first; the ones that fill
 * the parent share the rest by weight. Positions are surface coordinates.
 */
public class CurveRootView extends CurveElement {

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    /**
     * Size, margins, paddings and placement of one element inside its parent. A width or height
     * of MATCH_PARENT (-1) fills the parent, WRAP_CONTENT (-2) keeps the element's own size.
     */
    public static class LayoutParams {
        public static final int MATCH_PARENT = -1;
        public static final int WRAP_CONTENT = -2;

        public int width = WRAP_CONTENT;
        public int height = WRAP_CONTENT;
        public int leftMargin;
        public int topMargin;
        public int rightMargin;
        public int bottomMargin;
        /** Added to every margin. */
        public int margin;
        public int paddingLeft;
        public int paddingTop;
        public int paddingRight;
        public int paddingBottom;
        /** Share of the parent's free space for a filling element. */
        public int weight;
        /** Height of a wrapped element before it measures itself. */
        public int fixedHeight;
        public int gravity = Gravity.NO_GRAVITY;
        public boolean alignRight;
        public boolean alignBottom;
        /** An overlay sits on the previous element and takes no space of its own. */
        public boolean overlay;
        /** The element spans the whole inner size of its parent across the parent's orientation. */
        public boolean fillParent;
        /** Elements of a higher layer are drawn later and touched first. */
        public int layer;
        public int background;
        public boolean clickable;
        public boolean selectable;
        public boolean singleLine;

        public LayoutParams() {
        }

        public LayoutParams(int layer) {
            this.layer = layer;
        }
    }

    /**
     * Layout params that fill the parent on both sides.
     */
    public static class DefaultLayoutParams extends LayoutParams {
        public DefaultLayoutParams() {
            width = MATCH_PARENT;
            height = MATCH_PARENT;
        }

        public DefaultLayoutParams(int layer) {
            this();
            this.layer = layer;
        }
    }

    /**
     * Layout params of an element placed by its layer index, filling the parent's width.
     */
    public static class IndexLayoutParams extends LayoutParams {
        public IndexLayoutParams() {
            width = MATCH_PARENT;
        }

        public IndexLayoutParams(int layer) {
            this();
            this.layer = layer;
        }
    }

    protected final List<CurveElement> children = new ArrayList<>();
    public int orientation = VERTICAL;
    public boolean scrollable;
    /** Children span the whole width, paddings aside. */
    public boolean fullWidth;
    private String descriptionText;

    /**
     * Lays the child out in this container. A child already given its unit (setChart,
     * setParentUnit, setCurveUnit ...) keeps it as its parent; any other child gets this container.
     */
    public void addChild(CurveElement child) {
        if (child == null || children.contains(child)) {
            return;
        }
        children.add(child);
        if (child.parentElement == null) {
            child.setParentElement(this);
        }
    }

    public void addElement(CurveElement child) {
        addChild(child);
    }

    public void removeChild(CurveElement child) {
        if (children.remove(child) && child.parentElement == this) {
            child.parentElement = null;
        }
    }

    public List<CurveElement> getChildren() {
        return children;
    }

    public List<CurveElement> getCurveElements() {
        return children;
    }

    public List<CurveElement> getElements() {
        return children;
    }

    public int getElementCount() {
        return children.size();
    }

    public int indexOfElement(CurveElement element) {
        return children.indexOf(element);
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void setKind(int orientation) {
        setOrientation(orientation);
    }

    public void setType(int orientation) {
        setOrientation(orientation);
    }

    public void setLayoutType(int orientation) {
        setOrientation(orientation);
    }

    public void setLayoutMode(int orientation) {
        setOrientation(orientation);
    }

    public void setDirection(int orientation) {
        setOrientation(orientation);
    }

    public void setMode(int orientation) {
        setOrientation(orientation);
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    public void setFullWidth(boolean fullWidth) {
        this.fullWidth = fullWidth;
    }

    public void setDescriptionText(String text) {
        descriptionText = text;
    }

    /**
     * The description set on this root, else those of the child containers joined by spaces.
     */
    public String getDescriptionText() {
        if (!TextUtils.isEmpty(descriptionText)) {
            return descriptionText;
        }
        StringBuilder sb = new StringBuilder();
        for (CurveElement child : children) {
            if (child instanceof CurveRootView) {
                String text = ((CurveRootView) child).getDescriptionText();
                if (!TextUtils.isEmpty(text)) {
                    if (sb.length() > 0) {
                        sb.append(' ');
                    }
                    sb.append(text);
                }
            }
        }
        return sb.toString();
    }

    private boolean isLaidOut(CurveElement child) {
        return child.visibility != GONE;
    }

    private int innerWidth() {
        return fullWidth ? width : Math.max(0, width - layoutParams.paddingLeft - layoutParams.paddingRight);
    }

    private int innerHeight() {
        return Math.max(0, height - layoutParams.paddingTop - layoutParams.paddingBottom);
    }

    private static int marginsAlong(CurveElement child, boolean vertical) {
        LayoutParams lp = child.layoutParams;
        return vertical ? lp.topMargin + lp.bottomMargin + 2 * lp.margin
                : lp.leftMargin + lp.rightMargin + 2 * lp.margin;
    }

    private static int along(CurveElement child, boolean vertical) {
        LayoutParams lp = child.layoutParams;
        return vertical ? child.height + lp.topMargin + lp.bottomMargin + 2 * lp.margin
                : child.width + lp.leftMargin + lp.rightMargin + 2 * lp.margin;
    }

    /**
     * Measures this container, then its children: fixed and wrapped children first, then the
     * filling ones share the space left by weight (equally when no weight is set).
     */
    @Override
    public void measure(int pw, int ph) {
        super.measure(pw, ph);
        boolean vertical = orientation == VERTICAL;
        int iw = innerWidth();
        int ih = innerHeight();
        int used = 0;
        int totalWeight = 0;
        int fillCount = 0;
        for (CurveElement child : children) {
            if (!isLaidOut(child)) {
                continue;
            }
            int size = vertical ? child.layoutParams.height : child.layoutParams.width;
            if (size == LayoutParams.MATCH_PARENT) {
                if (!child.layoutParams.overlay) {
                    totalWeight += Math.max(0, child.layoutParams.weight);
                    fillCount++;
                    // The margins of a filling child are kept out of the space shared by weight.
                    used += marginsAlong(child, vertical);
                }
                continue;
            }
            child.onMeasure(iw, ih);
            if (child.layoutParams.fillParent) {
                if (vertical) {
                    child.width = iw - marginsAlong(child, false);
                } else {
                    child.height = ih - marginsAlong(child, true);
                }
            }
            if (!child.layoutParams.overlay) {
                used += along(child, vertical);
            }
        }
        int free = Math.max(0, (vertical ? ih : iw) - used);
        for (CurveElement child : children) {
            if (!isLaidOut(child)) {
                continue;
            }
            int size = vertical ? child.layoutParams.height : child.layoutParams.width;
            if (size != LayoutParams.MATCH_PARENT) {
                continue;
            }
            int share = child.layoutParams.overlay ? free
                    : totalWeight > 0 ? free * Math.max(0, child.layoutParams.weight) / totalWeight : free / fillCount;
            if (vertical) {
                child.onMeasure(iw, share + marginsAlong(child, true));
            } else {
                child.onMeasure(share + marginsAlong(child, false), ih);
            }
        }
        onMeasureFinished(width, height);
    }

    /**
     * Called once this container and its children are measured: places the children.
     */
    public void onMeasureFinished(int width, int height) {
        layoutChildren();
    }

    @Override
    public void onMeasure(int pw, int ph) {
        measure(pw, ph);
    }

    /**
     * Places the children one after another along the orientation; across it they follow
     * alignRight / alignBottom or the horizontal and vertical gravity. Child containers lay out
     * their own children in turn.
     */
    @Override
    public void layoutChildren() {
        boolean vertical = orientation == VERTICAL;
        int startX = left + (fullWidth ? 0 : layoutParams.paddingLeft);
        int startY = top + layoutParams.paddingTop;
        int iw = innerWidth();
        int ih = innerHeight();
        int pos = vertical ? startY : startX;
        int last = pos;
        for (CurveElement child : children) {
            if (!isLaidOut(child)) {
                continue;
            }
            LayoutParams lp = child.layoutParams;
            int at = lp.overlay ? last : pos;
            int hGravity = lp.gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
            int vGravity = lp.gravity & Gravity.VERTICAL_GRAVITY_MASK;
            if (vertical) {
                child.top = at + lp.topMargin + lp.margin;
                if (lp.alignRight || hGravity == Gravity.RIGHT) {
                    child.left = startX + iw - lp.rightMargin - lp.margin - child.width;
                } else if (hGravity == Gravity.CENTER_HORIZONTAL) {
                    child.left = startX + (iw - child.width) / 2;
                } else {
                    child.left = startX + lp.leftMargin + lp.margin;
                }
            } else {
                child.left = at + lp.leftMargin + lp.margin;
                if (lp.alignBottom || vGravity == Gravity.BOTTOM) {
                    child.top = startY + ih - lp.bottomMargin - lp.margin - child.height;
                } else if (vGravity == Gravity.CENTER_VERTICAL) {
                    child.top = startY + (ih - child.height) / 2;
                } else {
                    child.top = startY + lp.topMargin + lp.margin;
                }
            }
            if (!lp.overlay) {
                last = at;
                pos = at + along(child, vertical);
            }
            child.layoutChildren();
        }
    }

    @Override
    public void layoutCurves(int x, int y) {
        super.layoutCurves(x, y);
        for (CurveElement child : children) {
            child.layoutCurves(x, y);
        }
    }

    /**
     * Draws the visible children, lower layers first; child containers draw their own children.
     */
    public void drawChildren(int x, int y, Canvas canvas) {
        if (visibility != VISIBLE) {
            return;
        }
        for (CurveElement child : byLayer(false)) {
            if (child.visibility != VISIBLE) {
                continue;
            }
            if (child instanceof CurveRootView) {
                child.onDraw(x, y, canvas);
                ((CurveRootView) child).drawChildren(x, y, canvas);
            } else {
                child.onDraw(x, y, canvas);
            }
        }
    }

    /**
     * Offers the touch to the children, upper layers and later children first, until one takes
     * it; then to this container's own handling.
     */
    public boolean dispatchTouch(MotionEvent event) {
        if (event == null || visibility != VISIBLE) {
            return false;
        }
        for (CurveElement child : byLayer(true)) {
            if (child.visibility != VISIBLE) {
                continue;
            }
            boolean handled = child instanceof CurveRootView
                    ? ((CurveRootView) child).dispatchTouch(event)
                    : child.onTouchEvent(event);
            if (handled) {
                return true;
            }
        }
        return onTouchEvent(event);
    }

    private List<CurveElement> byLayer(boolean topFirst) {
        List<CurveElement> list = new ArrayList<>(children);
        // A stable sort keeps the add order inside one layer.
        list.sort((a, b) -> Integer.compare(a.getLayer(), b.getLayer()));
        if (topFirst) {
            java.util.Collections.reverse(list);
        }
        return list;
    }

    /**
     * Hands the cursor position to this container and every element below it; (0, 0) marks it
     * unset.
     */
    @Override
    public void setCursorPos(float x, float y) {
        super.setCursorPos(x, y);
        for (CurveElement child : children) {
            child.setCursorPos(x, y);
        }
    }
}
