/*
 * Lets the user pan the image with one finger and pinch-zoom with two, by rebuilding an image
 * matrix on each touch event. A first touch copies the current image matrix and start point. A
 * second finger switches to zoom if the fingers are more than 10 px apart. Each move starts again
 * from savedMatrix, applies the gesture change, clamps the result in limitMatrix and sets it on
 * the view. A registered ZoomListener gets each zoom factor along with the stored index.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ImageView;

public class CustImageView extends ImageView {
	private Matrix matrix = new Matrix(); // 变换矩阵，用来控制图片的坐标位置和大小
	private Matrix savedMatrix = new Matrix();// 记录图片原始状态的变换矩阵
	
	private static final int MODE_NONE = 0;
	private static final int MODE_DRAG = 1;
	private static final int MODE_ZOOM = 2;
	
	private int mode = MODE_NONE; //图像当前状态
	
	/**
	 * Filled from the display size in the constructors and used by limitMatrix as the bounds,
	 * rather than the view's own size.
	 */
	private int screenWidth; // 屏幕宽度
	private int screenHeight; // 屏幕高度
	
	private PointF startPoint = new PointF(); // 图片移动开始的坐标
	private PointF midPoint = new PointF(); // 图片缩放的中心点坐标
	private float oldDist = 1f; // 图片缩放两点之间的距离（2点）
	private int index;// 图片序号
	
	public interface ZoomListener {
		public void onZoom(float scale, int index);
	}
	
	private ZoomListener zoomListener;
	
	public CustImageView(Context context){
		super(context);
		DisplayMetrics dm = new DisplayMetrics();
		((WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		
		
	}
	
	/*
	 * 从布局文件加载时调用
	 */
	public CustImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		//取出当前窗口的宽高
		DisplayMetrics dm = new DisplayMetrics();
		((WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		
	}
	
	/*
	 * 限制图片的缩放与位置
	 */
	private void limitMatrix(Matrix matrix) {
		float[] values = new float[9];
		matrix.getValues(values);
		//如果图片放大值小于1
		if(values[Matrix.MSCALE_X] < 1f){
			values[Matrix.MSCALE_X] = 1f;
		}
		if(values[Matrix.MSCALE_Y] < 1f){
			values[Matrix.MSCALE_Y] = 1f;
		}
		//图片位置校正
		//如果左边跑到中央去了，就重新校正左边
		if(values[Matrix.MTRANS_X] > 0){
			values[Matrix.MTRANS_X] = 0;
		}
		if(values[Matrix.MTRANS_Y] > 0){
			values[Matrix.MTRANS_Y] = 0;
		}
		//伸缩过后，校正右下坐标
		float width = screenWidth-screenWidth*values[Matrix.MSCALE_X];
		if(values[Matrix.MTRANS_X] < width){
			values[Matrix.MTRANS_X] = width;
		}
		float height = screenHeight-screenHeight*values[Matrix.MSCALE_X];
		if(values[Matrix.MTRANS_Y] < height){
			values[Matrix.MTRANS_Y] = height;
		}
		matrix.setValues(values);
	}
	
	/*
	 * 计算中心点
	 */
	private void calculateMidPoint(PointF point, MotionEvent event){
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x/2, y/2);
	}
	
	/*
	 * 计算两个触摸点之间的距离
	 */
	private float calculateSpacing(MotionEvent event){
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		
		return (float)Math.sqrt(x*x + y*y);
	}
	
	public void postSynZoom(float zoomScale){
		
	}
	
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int masked_action = event.getAction() & MotionEvent.ACTION_MASK;
		switch (masked_action) {
		// 第一个手指按下事件
		case MotionEvent.ACTION_DOWN:
			
			// Starting from the current image matrix keeps any earlier pan or zoom.
			matrix.set(this.getImageMatrix());
			
			savedMatrix.set(matrix);
			startPoint.set(event.getX(), event.getY());
			mode = MODE_DRAG;
			break;
		// 第二个手指按下事件
		case MotionEvent.ACTION_POINTER_DOWN:
			
			oldDist = calculateSpacing(event);
			// Below 10 px the mode stays DRAG, which avoids a huge scale ratio from a tiny
			// starting distance.
			if(oldDist > 10f){
				savedMatrix.set(matrix);
				calculateMidPoint(midPoint, event);
				mode = MODE_ZOOM;
			}
			
			break;
		// 手指放开
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			mode = MODE_NONE;
			break;
		
		// 有手指移动
		case MotionEvent.ACTION_MOVE:
			if(mode == MODE_DRAG){
				// Each move starts from savedMatrix, so the change is measured from the gesture
				// start and does not add up. With oldDist 100 and newDist 150, the scale is 1.5
				// relative to the matrix when the second finger went down.
				matrix.set(savedMatrix);
				matrix.postTranslate(event.getX() - startPoint.x, event.getY()-startPoint.y);
				//最后设置
				limitMatrix(matrix);
			}else if(mode == MODE_ZOOM){
				float newDist = calculateSpacing(event);
				if(newDist > 10f){
					matrix.set(savedMatrix);
					float scale = newDist / oldDist;
					matrix.postScale(scale, scale, midPoint.x, midPoint.y);
					//最后设置
					limitMatrix(matrix);
					if(zoomListener != null){
						// The listener gets the raw ratio from before clamping, not the scale
						// actually applied.
						zoomListener.onZoom(scale,index);
					}
				}
			}
			break;
		}
		// The matrix is applied on every event, including releases. Returning true takes the whole
		// gesture. Lifting either finger sets MODE_NONE, so movement stops until a new first
		// touch.
		setImageMatrix(matrix);
		return true;
	}

	
	public void setZoomChange(ZoomListener zoomListener){
		this.zoomListener = zoomListener;
	}

	public void setIndex(int index){
		this.index = index;
	}
	
}
