/*
 * A curve element that draws itself: isCustomDrawn is true and drawNode does nothing.
 * setBitmapResId, also reached through onLineChanged, stores a resource id and adjusts bgMargin.
 * drawCached then loads that bitmap from BitmapCacheManager, and drawScaledBitmap draws it scaled
 * at the right edge of the given box. The position and size it draws at are kept for the getters.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.evtanix.middleware.cache.BitmapCacheManager;
import com.evtanix.plat.android.HexinApplication;

public class CurveDataTrigger extends CurveElement {
	private int bitmapResId;
    private Rect cachedRect;
	
	/**
	 * Returns the scaled bitmap. The input may be shared through the cache and is never recycled;
	 * the caller recycles the result when it is a new object.
	 */
	private Bitmap scaleBitmap(Bitmap bitmap, int w, int h) {
		return Bitmap.createScaledBitmap(bitmap, w, h, false);
	}
	
	/**
	 * Node size follows only the box height. For h = 20 the bitmap is 19 by 18, drawn at drawX = x
	 * + w - 20 and drawY = y + 1. The canvas is translated there and restored afterwards.
	 */
	private void drawScaledBitmap(int x, int y, int w, int h, Bitmap bitmap, int startX, int Y, Canvas canvas) {
		nodeWidth = h - 1;
		nodeHeight = h - 2;
		drawX = x + w - nodeWidth - 1;
		drawY = y + 1;
		canvas.save();
		canvas.translate(drawX, drawY);

		Rect src = getCachedRect(0, 0, nodeWidth, nodeHeight);

		Bitmap scaledBitmap = scaleBitmap(bitmap, nodeWidth, nodeHeight);
		canvas.drawBitmap(scaledBitmap, null, src, new Paint());
		// createScaledBitmap can return the input itself. Only a new object is recycled, so the
		// cached source bitmap stays usable.
		if (scaledBitmap != bitmap) {
			scaledBitmap.recycle();
		}
		canvas.restore();
	}

    /**
     * One Rect is reused for every draw, so the returned object is overwritten by the next call.
     */
    private Rect getCachedRect(int left, int top, int right, int bottom) {
        if (null == cachedRect) {
            cachedRect = new Rect();
        }

        cachedRect.set(left, top, right, bottom);
        return cachedRect;
    }

	@Override
	public int getNodeWidth() {
		return nodeWidth;
	}

	@Override
	public int getNodeHeight() {
		return nodeHeight;
	}

	@Override
	public void drawNode(int curveWidth, int xIndex, Canvas canvas) {
	}

	@Override
	public boolean isCustomDrawn() {
		return true;
	}
	
	/**
	 * 获取节点的左上角x坐标
	 */
	/** The line the trigger stands for changed; its picture is now bitmapResId (0 for none). */
	public void onLineChanged(int bitmapResId) {
		setBitmapResId(bitmapResId);
	}

	public int getDrawX() {
		return drawX;
	}
	
	/**
	 * 获取节点的左上角y坐标
	 */
	public int getDrawY() {
		return drawY;
	}
	
	public void drawCached(int width, int height, int textWidth, 
			int textHeight, int startY, int startX, Canvas canvas) {
		// Id 0 means no picture, so nothing is drawn.
		if (bitmapResId == 0) {
			return;
		}
		
		Bitmap bitmap = BitmapCacheManager.getInstance().getBitmap(HexinApplication.getInstance(), bitmapResId);
		
		// A missing or already recycled cached bitmap is skipped rather than drawn.
		if (bitmap != null && !bitmap.isRecycled()) {
			drawScaledBitmap(width, height, textWidth, textHeight, bitmap, startY, startX, canvas);
		}
	}
	
	/**
	 * 设置用于显示的大图的资源ID, 同时改变文字和节点的背景之间的空隙大小
	 */
	public void setBitmapResId(int bitmapResId) {
		// Setting the same id again returns early and leaves bgMargin unchanged. Otherwise the
		// margin is 4 without a bitmap and 0 with one.
		if (this.bitmapResId == bitmapResId) {
			return;
		}
		
		this.bitmapResId = bitmapResId;
		
		if (bitmapResId == 0) {
			bgMargin = 4;
		} else {
			bgMargin = 0;
		}
	}
}
