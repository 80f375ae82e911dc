/*
 * Keeps the texts as TextLayer objects in a list, drawn in the order added and clipped to the
 * item's bounds, so the last one added is on top. onTouch drives selection and editing: a press
 * selects the topmost text under the finger or clears the selection on empty space, a move drags
 * or pinch-scales the selected text, and a release without movement on an already selected text
 * calls selectedAgain. select keeps the one selected layer, its selected flag and the listener in
 * step. Undo, delete, reset and release each clear the selection when its layer goes away.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * The text layer (id 100): the texts added over the picture. A tap selects a text (its dashed
 * border shows), a drag moves the selected one, a pinch scales it, and a tap on the text already
 * selected asks to edit it. Undo takes back the last text; delete removes the selected one.
 */
public class TextItem extends DrawItem {
    /** Sizes in pixels for new texts; LayersManager loads them from the dimensions. */
    public static int defaultTextSize = ElementConfig.DEFAULT_TEXT_SIZE;
    public static int minTextSize = ElementConfig.MIN_TEXT_SIZE;
    public static int maxTextSize = ElementConfig.MAX_TEXT_SIZE;
    public static int textPadding = ElementConfig.DEFAULT_PADDING;
    public static int borderWidth = ElementConfig.DEFAULT_BORDER_WIDTH;

    /**
     * Order of adding, which is also drawing order and undo order.
     */
    private final List<TextLayer> texts = new ArrayList<TextLayer>();
    private final Paint paint = new Paint();
    /**
     * At most one selected layer; null when none.
     */
    private TextLayer selected;
    private LayerSelectionListener selectionListener;
    /** Whether the text touched was selected before this touch, and whether the touch moved it. */
    private boolean wasSelected;
    private boolean moved;
    private float lastX;
    private float lastY;
    private float lastSpan;

    public TextItem(Rect bounds) {
        super(100, bounds);
    }

    public void setSelectionListener(LayerSelectionListener listener) {
        selectionListener = listener;
    }

    /** Adds a text in the given colour at the middle of the picture. */
    public void addText(String text, int textColor) {
        // Copies this class's static sizes into ElementConfig's statics just before each new layer
        // is made.
        ElementConfig.DEFAULT_TEXT_SIZE = defaultTextSize;
        ElementConfig.MIN_TEXT_SIZE = minTextSize;
        ElementConfig.MAX_TEXT_SIZE = maxTextSize;
        ElementConfig.DEFAULT_PADDING = textPadding;
        ElementConfig.DEFAULT_BORDER_WIDTH = borderWidth;
        TextLayer layer = new TextLayer(paint);
        layer.setTextColor(textColor);
        layer.centerTextAt(text, bounds.centerX(), bounds.centerY());
        texts.add(layer);
    }

    @Override
    public void draw(Canvas canvas) {
        // save and restore keep the clip from reaching whatever is drawn on the canvas afterwards.
        canvas.save();
        canvas.clipRect(bounds);
        for (TextLayer layer : texts) {
            layer.draw(canvas);
        }
        canvas.restore();
    }

    @Override
    public UiElement findItemAt(int x, int y) {
        // Searches from the end so that, where texts overlap, the one drawn on top wins.
        for (int i = texts.size() - 1; i >= 0; i--) {
            if (texts.get(i).hitTest(x, y)) {
                return texts.get(i);
            }
        }
        return null;
    }

    @Override
    public boolean contains(int x, int y) {
        return findItemAt(x, y) != null;
    }

    private void select(TextLayer layer) {
        // Returns early on the same layer, so a repeated tap makes no listener calls.
        if (selected == layer) {
            return;
        }
        TextLayer old = selected;
        if (old != null) {
            old.setSelected(false);
        }
        selected = layer;
        if (layer != null) {
            layer.setSelected(true);
        }
        // The old layer is reported unselected before the new one is reported selected.
        if (selectionListener != null) {
            if (old != null) {
                selectionListener.unSelected(old);
            }
            if (layer != null) {
                selectionListener.selected(layer);
            }
        }
    }

    /**
     * Needs at least two pointers on the event.
     */
    private static float span(MotionEvent ev) {
        float dx = ev.getX(0) - ev.getX(1);
        float dy = ev.getY(0) - ev.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    @Override
    public void onTouch(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A press on empty space gives null, which clears the selection; wasSelected is
                // true only when the pressed text was already selected.
                TextLayer hit = (TextLayer) findItemAt((int) ev.getX(), (int) ev.getY());
                wasSelected = hit != null && hit == selected;
                moved = false;
                lastX = ev.getX();
                lastY = ev.getY();
                select(hit);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the second finger sets the pinch baseline.
                if (ev.getPointerCount() == 2) {
                    lastSpan = span(ev);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Takes the drag baseline from the finger that stays: if index 0 lifts, pointer 1
                // is used, otherwise pointer 0, so the next one-finger move does not jump.
                lastX = ev.getX(ev.getActionIndex() == 0 ? 1 : 0);
                lastY = ev.getY(ev.getActionIndex() == 0 ? 1 : 0);
                break;
            case MotionEvent.ACTION_MOVE:
                if (selected == null) {
                    break;
                }
                if (ev.getPointerCount() >= 2) {
                    float span = span(ev);
                    // With fingers 100 px apart last time and 120 px now, setScale gets 1.2 and
                    // lastSpan becomes 120, so each step is relative to the one before; the zero
                    // check prevents a division by zero.
                    if (lastSpan > 0 && span > 0) {
                        selected.setScale(span / lastSpan);
                    }
                    lastSpan = span;
                } else {
                    // Moves by the finger's change since the last event, rounded to whole pixels.
                    selected.layout(Math.round(ev.getX() - lastX), Math.round(ev.getY() - lastY));
                    lastX = ev.getX();
                    lastY = ev.getY();
                }
                moved = true;
                break;
            case MotionEvent.ACTION_UP:
                // A tap with no movement on the text that was already selected asks for it to be
                // edited.
                if (wasSelected && !moved && selectionListener != null) {
                    selectionListener.selectedAgain(selected);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean canUndo() {
        return !texts.isEmpty();
    }

    @Override
    public void undo() {
        // Callers check canUndo first, since an empty list makes remove throw; the last text added
        // goes even when another one is selected.
        TextLayer last = texts.remove(texts.size() - 1);
        if (last == selected) {
            selected = null;
        }
    }

    @Override
    public boolean canDelete() {
        return selected != null;
    }

    @Override
    public void delete() {
        texts.remove(selected);
        selected = null;
    }

    @Override
    public void reset() {
        // Clears the selection without telling the listener and keeps all texts.
        if (selected != null) {
            selected.setSelected(false);
            selected = null;
        }
    }

    @Override
    public void release() {
        texts.clear();
        selected = null;
        selectionListener = null;
    }
}
