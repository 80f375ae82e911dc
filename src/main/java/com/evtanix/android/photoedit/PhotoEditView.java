/*
 * Shows a screenshot bitmap scaled to the view's height and centered horizontally, and lets the
 * user draw and add text on top of it through layers held by LayersManager. onLayout computes
 * imageRect and passes it to the layer manager as bounds, onDraw paints the bitmap and then the
 * layers, and getShareBitmap merges the layers back into a full-size copy of the bitmap. Touches
 * go to the layer hit on ACTION_DOWN, or else to defaultItem, the layer picked by
 * setSelectedLayer; delete, undo and the DelUndoCallback buttons act on that same pair. Text comes
 * from a TextInputController whose dismiss callback either adds a new text or rewrites
 * editingLayer.
 */
package com.evtanix.android.photoedit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.evtanix.android.PhotoEditActivity;

import unnamed.DrawItem;
import unnamed.LayerSelectionListener;
import unnamed.LayersManager;
import unnamed.TextInputController;
import unnamed.TextItem;
import unnamed.TextLayer;
import unnamed.UiElement;
import unnamed.VisibleChangeListener;

public class PhotoEditView extends View implements LayerSelectionListener, PhotoEditTools.EditStyleListener,
        PhotoEditTools.ColorChangeListener, PhotoTextEdit.DismissCallback {
    public static final String TAG = "PhotoView";
    /**
     * Layer chosen through setSelectedLayer. It receives touches, delete and undo whenever no
     * layer was hit on ACTION_DOWN, and setSelectedColor changes its color.
     */
    private DrawItem defaultItem;
    /**
     * Layer found under the finger at the last ACTION_DOWN, or null. When set, it takes precedence
     * over defaultItem.
     */
    private DrawItem selectedItem;

    private Bitmap bitmap;
    private Paint paint;
    private Matrix scaleMatrix;

    private LayersManager layerManager;
    private DelUndoCallback delUndoCallback;
    private VisibleChangeListener visibleChangeListener;

    /**
     * Compared with the pointer count: any other count, such as two fingers, sends the event to
     * layer 100 instead of the hit layer.
     */
    public static final int TOUCH_TYPE_SINGLE_POINTER = 1;
    /**
     * True while the tool UI counts as shown. It is set false on the first ACTION_MOVE of a
     * tracked gesture and back to true on ACTION_UP.
     */
    private boolean toolsShown = true;
    /**
     * Snapshot of visibleChangeListener.isVisible() taken at ACTION_DOWN; a gesture hides or shows
     * the tools only while it is true.
     */
    private boolean needsVisibilityUpdate = false;
    /**
     * Set when a second pointer appears and cleared only at the next ACTION_DOWN, so the rest of
     * that gesture is not passed to the single-touch layer, even after going back to one finger.
     */
    private boolean multiTouch = false;

    /**
     * Existing element whose text is being edited; null means the input creates a new text.
     * dismiss clears it.
     */
    private UiElement editingLayer;

    private TextInputController textInput;
    /**
     * 居中显示,记录这个矩阵,方便用户保存时使用.
     */
    private Rect imageRect;


    public PhotoEditView(Context context) {
        this(context, null);
    }

    public PhotoEditView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        layerManager = LayersManager.getInstance(getContext());
    }

    public PhotoEditView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        layerManager = LayersManager.getInstance(getContext());
    }

    /**
     * Needs bitmap from setScrBitmap and imageRect from the first layout. getScaleMatrix makes the
     * bitmap's height fill the view, and the shift by imageRect.left centers it; the layers are
     * drawn without that shift because the layer manager receives imageRect through updateBounds.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //先画图片
        canvas.save();
        canvas.translate(imageRect.left, 0);
        canvas.drawBitmap(bitmap, getScaleMatrix(), paint);
        canvas.restore();
        layerManager.draw(canvas);
    }

    private void initPaint() {
        paint = new Paint();
        paint.setDither(true);
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
    }

    /**
     * 生成合成了编辑图层内容的图片.需要先把图片画到画布上,再把图层内容绘制上去.
     *
     * @return 返回生成后的bitmap.
     */
    public Bitmap getShareBitmap() {
        // Layers are first rendered at view size into a scratch bitmap, then drawn over a mutable
        // copy of the full-size screenshot.
        Bitmap fgBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas fgCanvas = new Canvas(fgBitmap);
        layerManager.draw(fgCanvas);
        Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        fgCanvas.setBitmap(result);
        Paint xfermodePaint = new Paint();
        xfermodePaint.setAntiAlias(true);
        // SRC_ATOP keeps only the layer pixels that fall on opaque parts of the copy and leaves
        // the copy's alpha as it is.
        xfermodePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        fgCanvas.drawBitmap(bitmap, 0, 0, null);
        //图片要绘制的位置
        float ratio = (float) (bitmap.getHeight() * 1.0 / getHeight());
        Matrix matrix = new Matrix();
        matrix.setScale(ratio, ratio);
        fgCanvas.save();
        // The canvas translation applies after the matrix scale, so view x 180 lands at
        // 180*1.5-270 = 0, the bitmap's left edge. imageRect.top is always 0, as updateImageRect
        // sets it.
        fgCanvas.translate(-imageRect.left * ratio, imageRect.top);
        //图片要绘制的区域
        fgCanvas.drawBitmap(fgBitmap, matrix, xfermodePaint);
        fgCanvas.restore();
        // The scratch bitmap is recycled once composed; only the returned copy survives the call.
        fgBitmap.recycle();
        return result;
    }

    /**
     * Scale that fits the bitmap's height to the view's height, e.g. 1280/1920 ≈ 0.667. The width
     * follows from the same factor, so a wide bitmap can end up wider than the view.
     */
    private double getBitmapScale() {
        return getHeight() * 1.0 / bitmap.getHeight();
    }

    /**
     * 让图片居中,并且记录下图片的rect矩阵
     */
    private void updateImageRect() {
        // Example: view 1080x1280, bitmap 1080x1920: w = 720, left = 180, rect (180, 0, 900,
        // 1280). A bitmap wider than the view at this scale gives a negative left.
        float scale = (float) getBitmapScale();
        int w = (int) (scale * bitmap.getWidth());
        int left = (getRight() - getLeft() - w) / 2;
        if (imageRect == null) {
            imageRect = new Rect();
        }
        imageRect.set(left, 0, getRight() - getLeft() - left, getBottom() - getTop());
        // The layer manager gets the same rect that onDraw uses to place the image.
        layerManager.updateBounds(imageRect.left, imageRect.top, imageRect
                .right, imageRect.bottom);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Recomputed on every layout, so a size change re-centers the image and updates the layer
        // bounds.
        updateImageRect();
    }

    public Matrix getScaleMatrix() {
        // The matrix object is reused, but its scale is recomputed on every call, so it follows a
        // change of view height or bitmap just as imageRect does on every layout.
        if (scaleMatrix == null) {
            scaleMatrix = new Matrix();
        }
        float scale = (float) getBitmapScale();
        scaleMatrix.setScale(scale, scale);
        return scaleMatrix;
    }

    /**
     * 设置屏幕截图
     */
    public void setScrBitmap(Bitmap srcBitmap) {
        // Must be called before the first layout or draw, because updateImageRect, onDraw and
        // getShareBitmap read bitmap without a null check.
        bitmap = srcBitmap;
    }

    /**
     * 获取当前点击的LAYER,并通知状态改变层的选中状态.
     */
    private void setCurLayer(int layerID) {
        // onLayerChange runs before defaultItem is replaced, so it compares the new id against the
        // previous layer.
        onLayerChange(layerID);
        layerManager.resetAll();
        // Both references now point at the new layer, so touches, delete and undo target it until
        // a touch hits another layer.
        selectedItem = defaultItem = layerManager.getLayer(layerID);
        updateDelUndoStatus();
    }

    /**
     * Consumes every event and routes it itself. More than one pointer goes to layer 100, and a
     * single pointer goes to the layer hit on ACTION_DOWN or to defaultItem. Button states are
     * refreshed on ACTION_UP or ACTION_CANCEL, and the view is redrawn after each routed event.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        DrawItem item;
        if (ev.getPointerCount() != TOUCH_TYPE_SINGLE_POINTER) {
            item = layerManager
                    .getLayer(100);
            multiTouch = true;
            // Without a layer 100 the event is swallowed, with no button refresh and no redraw.
            if (item == null) {
                return true;
            }
            item.onTouch(ev);
        } else {
            int action = ev.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                // A new gesture clears the previous hit and the multi-touch flag before the hit
                // test.
                selectedItem = null;
                multiTouch = false;
                int x = (int) ev.getX();
                int y = (int) ev.getY();
                selectedItem = layerManager.findLayerAt(x, y);
                if (visibleChangeListener != null) {
                    needsVisibilityUpdate = visibleChangeListener.isVisible();
                }
            }
            item = selectedItem;
            if (item == null) {
                item = defaultItem;
            }
            // Once a second finger has been down, later single-pointer events of the same gesture
            // reach no layer.
            if (!multiTouch) {
                if (item == null) {
                    return true;
                }
                item.onTouch(ev);
            }
        }
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            updateDelUndoStatus();
        }
        if (needsVisibilityUpdate) {
            updateToolsVisibility(ev, item);
        }
        invalidate();
        return true;
    }

    /**
     * Example: a drag hides the tools on its first move. Lifting outside the item shows them
     * again, while lifting inside it, or a tap with no move, sends GONE. Either way tracking stops
     * until the next ACTION_DOWN reads isVisible again.
     */
    private void updateToolsVisibility(MotionEvent ev, DrawItem item) {
        if (visibleChangeListener == null) {
            return;
        }
        if (ev.getAction() == MotionEvent.ACTION_MOVE && toolsShown) {
            visibleChangeListener.notifyVisible(item.getLayerId(),
                    View.GONE);
            toolsShown = false;
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            if (!toolsShown && !item.contains((int) ev.getX(), (int) ev.getY())) {
                visibleChangeListener.notifyVisible(item.getLayerId(),
                        View.VISIBLE);
            } else {
                visibleChangeListener.notifyVisible(item.getLayerId(),
                        View.GONE);
            }
            toolsShown = true;
            needsVisibilityUpdate = false;
        }
    }

    /**
     * 删除当前绘制的图形
     */
    public void delete() {
        // Relies on selectedItem or defaultItem being set, which setSelectedLayer does through
        // setCurLayer.
        DrawItem item = selectedItem;
        if (item == null) {
            item = defaultItem;
        }
        if (!item.canDelete()) {
            return;
        }
        item.delete();
        if (delUndoCallback != null) {
            // Only the delete button is refreshed, using the state after the deletion; the undo
            // button waits for the next updateDelUndoStatus.
            int delBtnVal = item.canDelete() ? View.VISIBLE : View.GONE;
            delUndoCallback.changeDelStatus(delBtnVal,
                    item.isDeleteEnabled());
        }
        boolean isPhotoEditActivity = getContext() instanceof PhotoEditActivity;
        invalidate();
    }

    /**
     * 撤销当前绘制的图形
     */
    public void undo() {
        DrawItem item = selectedItem;
        if (item == null) {
            item = defaultItem;
        }
        if (!item.canUndo()) {
            return;
        }
        item.undo();
        if (delUndoCallback != null) {
            // Likewise, undo refreshes only the undo button.
            int delBtnVal = item.canUndo() ? View.VISIBLE : View.GONE;
            delUndoCallback.changeUndoStatus(delBtnVal,
                    item.isUndoEnabled());
        }
        invalidate();
    }

    /**
     * Pushes the visibility and enabled flag of both buttons for the current layer, and does
     * nothing while no callback or layer exists.
     */
    private void updateDelUndoStatus() {
        DrawItem item = selectedItem;
        if (item == null) {
            item = defaultItem;
        }
        if (delUndoCallback == null || item == null) {
            return;
        }
        int delBtnVal = item.canDelete() ? View.VISIBLE : View.GONE;
        delUndoCallback.changeDelStatus(delBtnVal,
                item.isDeleteEnabled());

        int undoBtnVal = item.canUndo() ? View.VISIBLE : View.GONE;
        delUndoCallback.changeUndoStatus(undoBtnVal,
                item.isUndoEnabled());
    }

    public void setDelAndUndoCallback(DelUndoCallback callback) {
        delUndoCallback = callback;
    }

    private void onLayerChange(int layerID) {
        if (defaultItem == null || defaultItem.getLayerId() != layerID) {
            boolean isPhotoEditActivity = getContext() instanceof PhotoEditActivity;
        }
    }

    /**
     * 设置当前选中的图层
     */
    @Override
    public void setSelectedLayer(int layerType) {
        // Only ids 1, 10 and 100 change the layer; any other value just redraws. Choosing 100 also
        // opens the text input.
        switch (layerType) {
            case 1:
                setCurLayer(1);
                break;
            case 10:
                setCurLayer(10);
                break;
            case 100:
                setCurLayer(100);
                showTextInput();
                break;
        }
        invalidate();
    }

    @Override
    public void setSelectedColor(int colorId) {
        // Applies to defaultItem, not to a layer hit by touch, and needs a layer to have been
        // chosen first.
        defaultItem.setColor(colorId);
    }

    public interface DelUndoCallback {
        void changeDelStatus(int visibility, boolean isEnable);

        void changeUndoStatus(int visibility, boolean isEnable);
    }

    public void setVisiableChangeListener(VisibleChangeListener visibleChangeListener) {
        this.visibleChangeListener = visibleChangeListener;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initPaint();
    }

    @Override
    public void selected(UiElement item) {
        updateDelUndoStatus();
    }

    @Override
    public void unSelected(UiElement item) {
        updateDelUndoStatus();
    }

    @Override
    public void selectedAgain(UiElement item) {
        // Tapping an element that is already selected marks it for editing, so the input opens
        // filled with its text and color.
        editingLayer = item;
        showTextInput();
    }

    private void showTextInput() {

        if (textInput == null) {
            textInput = new TextInputController(getContext());
            textInput.setDismissCallback(this);
        }
        // The controller is built once and reused; show clears the previous content, and an
        // existing TextLayer being edited puts its own back.
        textInput.show(this);

        if (editingLayer instanceof TextLayer) {
            String str = ((TextLayer) editingLayer).getText();
            int cor = ((TextLayer) editingLayer).getTextColor();
            textInput.setContent(str, cor);
        }

    }

    @Override
    public void dismiss(boolean isOK) {
        // Cancel changes nothing. OK adds a new text when no element was being edited, and
        // otherwise rewrites that element. editingLayer is cleared in both cases, so the next
        // input starts as a new text.
        if (isOK) {
            if (editingLayer == null) {
                addNewText();
            } else {
                updateEditingText();
            }
        }
        editingLayer = null;

    }

    private void addNewText() {
        String str = textInput.getContent();
        int cor = textInput.getColor();
        // Empty or whitespace-only input adds nothing; for example "  " trims to length 0.
        if (TextUtils.isEmpty(str) || str.trim().length() == 0) {
            return;
        }
        // The text is added only when defaultItem is a TextItem.
        if (defaultItem instanceof TextItem) {
            ((TextItem) defaultItem).addText(str, cor);
        }

        boolean isPhotoEditActivity = getContext() instanceof PhotoEditActivity;
        updateDelUndoStatus();
        invalidate();
    }


    private void updateEditingText() {
        String str = textInput.getContent();
        int cor = textInput.getColor();
        // Clearing an existing text removes it through delete(), which acts on selectedItem or
        // defaultItem rather than on editingLayer directly.
        if (TextUtils.isEmpty(str) || str.trim().length() == 0) {
            delete();
            editingLayer = null;
            return;
        }
        // The color is set before the text, and editingLayer is cleared here only for a TextLayer;
        // dismiss clears it in any case.
        if (editingLayer instanceof TextLayer) {
            ((TextLayer) editingLayer).setTextColor(cor);
            ((TextLayer) editingLayer).setText(str);
            editingLayer = null;
        }
    }
}
