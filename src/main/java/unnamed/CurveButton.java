/*
 * Draws a button on a curve chart canvas. One path, drawButton, is used by onDraw and drawContent:
 * it draws a themed nine-patch background with centred text and an optional red point image. The
 * other path, drawAt or drawWithLayout, draws a cached bitmap placed by layout parameters and
 * gravity, with text on top. Both paths translate the canvas by offsetX/offsetY and restore it
 * afterwards. Both also shrink the shared paint's text size to fit the width and then restore it.
 * When the button is not clickable, touches inside its area are consumed and do not reach the
 * parent handler.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.cache.BitmapCacheManager;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

/**
 * 曲线按钮
 */
public class CurveButton extends CurveElement {

    /** 文字大小 */
    private static final float TEXT_SIZE = 19f;

    /** 按钮图片 */
    private int imageId = -1;

    /** 按钮文字 */
    private String text = "";

    /** 按钮是否可点击 */
    private boolean clickable = true;

    public CurveButton() {
        // Each draw puts this size back after fitting the text, so shrinking never builds up from
        // one frame to the next.
        paint.setTextSize(TEXT_SIZE);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setAntiAlias(true);
    }


    private void drawScaledBitmap(Canvas canvas, Bitmap bitmap, int dstWidth, int dstHeight) {
        // On API 15 and above a null source rect draws the whole bitmap. If either target size is
        // 0, the button's own width and height are used, so 0×40 becomes width×height.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1){
            int dstX = width;
            int dstY = height;
            if(dstWidth != 0 && dstHeight != 0){
                dstX = dstWidth;
                dstY = dstHeight;
            }
            RectF dst = new RectF(0,0,dstX,dstY);
            canvas.drawBitmap(bitmap, null, dst, paint);
        }else{
            Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            RectF dst = new RectF(0, 0, dstWidth, dstHeight);
            canvas.drawBitmap(bitmap, src, dst, paint);
        }
    }


    private Matrix matrix = null;

    /**
     * One Matrix is reused and cleared on each call, so a returned matrix is only valid until the
     * next call.
     */
    private Matrix resetMatrix() {
        if (matrix == null) {
            matrix = new Matrix();
        }
        matrix.reset();
        return matrix;
    }

    /**
     * 绘制按钮
     * 
     * @param canvas 画布
     */
    private void drawButton(Canvas canvas) {
        if (canvas == null) {
            return;
        }
        // Only VISIBLE draws; any other value skips the whole button, text and red point
        // included.
        if(visibility != VISIBLE){
            return;
        }
        Bitmap drawBmp = ThemeManager.getBitmap(HexinApplication.getInstance(), 0, R.drawable.curve_button);

        if (drawBmp == null) {
            return;
        }
        if (drawBmp.isRecycled()) {
            return;
        }

        int textColor = ThemeManager.getColor(HexinApplication.getInstance(), R.color.curve_button_text_color);
        // The background is drawn half-transparent at alpha 150; alpha is set back to 0xff before
        // the text is drawn.
        paint.setAlpha(150);
        Rect rect = new Rect(1, 0, width, height);
        
        NinePatch mNinePatch = new NinePatch(drawBmp, drawBmp.getNinePatchChunk(), null);
        mNinePatch.draw(canvas, rect, paint);
        
        paint.setAlpha(0xff);
        // The size before fitting is kept here and put back at the end of the method.
        float textHeight = paint.getTextSize();
        // 根据按钮宽度调整文字大小
        CurveLineDrawer.fitTextSize(paint, text, width);
        float correctHeight = getFontHeight();
        float curTextWidth = paint.measureText(text);
        // Both paddings are taken from the width before halving. Example: width 100, text 40,
        // padding 5+5 gives (100-40-10)/2 = 25.
        float textX = (this.width - curTextWidth - layoutParams.paddingLeft - layoutParams.paddingRight) / 2;
        // The baseline sits at half the height plus a third of the font height. Example: height
        // 60, font height 18 gives 30+6 = 36.
        float textY = (this.height / 2) + correctHeight / 3;
        paint.setColor(textColor);
        canvas.drawText(text, textX, textY, paint);
        if (hasRedPoint) {
            Bitmap redPoint = ThemeManager.getTransformedBitmap(HexinApplication.getInstance(), 0, R.drawable.analysis_redpoint);
            if (redPoint != null && !redPoint.isRecycled()) {
                // The red point is placed just after the end of the text, at textX + curTextWidth.
                canvas.drawBitmap(redPoint, computeRedPointMatrix(redPoint.getWidth(), redPoint.getHeight(), textX + curTextWidth, textY, correctHeight), paint);
            }
        }
        paint.setTextSize(textHeight);
    }
    
    private void translateForGravity(int bitMapHeight, int bitMapWidth, int gravity, Canvas canvas) {
        // If either bitmap size is not positive, or the button is not larger than the bitmap in
        // both directions, only the offsets are applied.
        if (bitMapHeight <= 0 || bitMapWidth <= 0) {
            canvas.translate(offsetX, offsetY);
            return;
        }
        if (height <= bitMapHeight || this.width <= bitMapWidth) {
            canvas.translate(offsetX, offsetY);
            return;
        }
        
        // The gravity must equal one of these four combinations exactly; Gravity.CENTER, or LEFT
        // alone, falls to the default. Example: RIGHT|BOTTOM with width 100, bitmap 40×20 and
        // height 60 translates by offsetX+60, offsetY+40.
        switch (gravity) {
            case Gravity.LEFT | Gravity.BOTTOM:
                canvas.translate(offsetX,  offsetY + height - bitMapHeight);
                break;
            case Gravity.RIGHT | Gravity.BOTTOM:
                canvas.translate(offsetX + width - bitMapWidth,  offsetY + height - bitMapHeight);
                break;
            case Gravity.RIGHT | Gravity.TOP:
                canvas.translate(offsetX + width - bitMapWidth,  offsetY);
                break;
            case Gravity.LEFT | Gravity.TOP:
                canvas.translate(offsetX,  offsetY);
                break;
           default:
               // 其他对齐方式仅按偏移量平移
               canvas.translate(offsetX, offsetY);
               break;
        }
    }
    
    /**
     * 计算红点图片的缩放及位置矩阵
     */
    private Matrix computeRedPointMatrix(int bitmapWidth, int bitmapHeight, float m, float n, float correctHeight) {
        Matrix matrix = resetMatrix();
        // Scales the red point to a quarter of the button height. Example: height 80 and bitmap
        // height 10 give zoom 2. A bitmap height of 0 keeps scale 1.
        float zoom = (bitmapHeight == 0) ? 1 : (height / 4f) / bitmapHeight;
        matrix.postScale(zoom, zoom);
        // If the point, at its unscaled width, would pass the right edge, x is clamped to
        // width-bitmapWidth. y is raised one font height above the baseline.
        matrix.postTranslate((m + bitmapWidth) >= width ? (width - bitmapWidth) : m, n - correctHeight);
        return matrix;
    }

    /**
     * 在当前位置绘制按钮
     * 
     * @param canvas 画布
     */
    public void drawContent(Canvas canvas) {
        canvas.save();
        canvas.translate(offsetX, offsetY);
        drawButton(canvas);
        canvas.restore();
    }

    /**
     * 绘制按钮
     * 
     * @param top 距视图顶部的y距离
     * @param left 距视图左边的x距离
     * @param canvas 画布
     */
    public void drawAt(int top, int left, Canvas canvas) {
        // Passing 0 for both bitmap sizes makes the bitmap fill the button's width and height on
        // API 15 and above.
        drawWithLayout(top, left, canvas, 0, 0, gravity);
    }

    /**
     * Where drawAt places the image inside the button, as Android Gravity bits.
     */
    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    /**
     * 根据传入的left,top以及设置的宽\高值进行绘制
     * 
     * @param top 曲线按钮距画布顶部的距离
     * @param left 曲线按钮距画布左边的距离
     * @param canvas 画布
     * @param bitMapWidth 曲线bitMap的宽
     * @param bitMapHeight 曲线bitMap的高
     * @param gravity 对齐方式
     */
    public void drawWithLayout(int top, int left, Canvas canvas, int bitMapWidth, int bitMapHeight, int gravity) {
        // While imageId is still -1, nothing is drawn; setImageId must first set a non-negative
        // id.
        if (imageId < 0) {
            return;
        }

        Bitmap drawBmp = BitmapCacheManager.getInstance().getBitmap(
                HexinApplication.getInstance(), imageId);
        if (drawBmp == null) {
            return;
        }
        
        if(drawBmp.isRecycled()){
            return;
        }

        // Margins are added to the offsets. A positive layout size fixes the size and clears the
        // auto flag; 0 or other negative values leave the current size as it is.
        this.offsetX = left + layoutParams.leftMargin;
        this.offsetY = top + layoutParams.topMargin;
        int w = layoutParams.width;
        int h = layoutParams.height;
        if (w > 0) {
            this.width = w;
            this.autoWidth = false;
        }
        if (h > 0) {
            this.height = h;
            this.autoHeight = false;
        }

        // -1 表示占满父视图的剩余空间
        if (w == -1) {
            // Example: parentWidth 300, offsetX 20 and rightMargin 10 give width 270.
            this.width = this.parentWidth - this.offsetX - layoutParams.rightMargin;
            this.autoWidth = false;
        }
        if (h == -1) {
            this.height = this.parentHeight - this.offsetY - layoutParams.bottomMargin;
            this.autoHeight = false;
        }
        
        canvas.save();
        translateForGravity(bitMapHeight, bitMapWidth, gravity, canvas);
        drawScaledBitmap(canvas, drawBmp, bitMapWidth, bitMapHeight);
        
        float cacheSize = paint.getTextSize();
        CurveLineDrawer.fitTextSize(paint, text, width);
        float textWidth = paint.measureText(text);
        // Centres the text, then shifts it right by paddingLeft. Example: width 100, text 40 and
        // paddingLeft 4 give 34.
        float tx = (width - textWidth) / 2 + layoutParams.paddingLeft;
        float ty = (height / 2) + getFontHeight() / 3;
        canvas.drawText(text, tx, ty, paint);
        paint.setTextSize(cacheSize);
        canvas.restore();
    }

    public String getText() {
        return text;
    }

    public boolean isClickable() {
        return clickable;
    }

    public void setImageId(int imageId) {
        // A negative id is ignored, and the previous id stays in effect.
        if (imageId < 0) {
            return;
        }

        this.imageId = imageId;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    /**
     * 此按钮上是否需要显示红点
     */
    private boolean hasRedPoint;

    private int gravity = Gravity.LEFT | Gravity.TOP;

    public void setRedPointVisible(boolean visible) {
        this.hasRedPoint = visible;
    }

    /**
     * 不可点击时拦截按钮区域内的事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Clickable buttons, and touches outside the area, fall through to the parent handler.
        if (isInsideGraph(event.getX(), event.getY()) && !clickable) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onDraw(int curAxisIndex, int totalAxisIndex, Canvas canvas) {
        // The parent content is drawn first, so the button lies on top of it.
        super.onDraw(curAxisIndex, totalAxisIndex, canvas);
        canvas.save();
        canvas.translate(offsetX, offsetY);
        drawButton(canvas);
        canvas.restore();
    }
}
