/*
 * Draws a slide toggle from three themed bitmaps: a checked background, a normal background and a
 * ring thumb. Each layout pass scales them to the view. onDraw picks the background and label by
 * which half of the width thumbX lies in, then places the ring. Touches move thumbX. On release
 * the switch either toggles for a tap or settles to the side where the finger was released, and
 * the listener is told the result. Theme changes reload and rescale the bitmaps, while clear
 * recycles them and sets released, after which drawing and touch handling stop.
 */
package com.evtanix.android.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.cache.BitmapCacheManager;
import com.evtanix.plat.android.R;

import unnamed.CheckableView;
import unnamed.ThemeListener;

/**
 * 滑动开关按钮
 * 
 */
public class HXSwitchButton extends View implements View.OnTouchListener,
		ThemeListener, CheckableView {
	// 开关状态改变时的监听器接口
	public interface OnChangedListener {
		void onChanged(CheckableView view, boolean checkState);
	}

	private static final int DEFAULT_TEXT_SIZE = 12;
	private static final String TEXT_ON = "";
	private static final String TEXT_OFF = "";
	private static final int DEFAULT_TEXT_COLOR = 0xff000000;
	private static final boolean DEFAULT_CHECKED = false;

	private boolean checked = false,touching=false;
	private String textOn = TEXT_ON, textOff = TEXT_OFF;
	private int textColor = DEFAULT_TEXT_COLOR;
	private float textSize = DEFAULT_TEXT_SIZE,downX;

	private Bitmap bgChecked;
	private Bitmap bgNormal;
	private Bitmap ring;
	private OnChangedListener listener;

	private float thumbX;
	private int viewWidth;
	private int viewHeight;

	private boolean released = false;


	public HXSwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.HXSwitchButton);

		// Styleable entries are read by position: 3 is the text size in pixels, 2 the colour, 5
		// and 4 the on and off labels, and 1 the initial state. A missing label comes back null
		// and is then not drawn.
		textSize = a.getDimension(3, DEFAULT_TEXT_SIZE);// 像素
		textColor = a.getColor(2, DEFAULT_TEXT_COLOR);
		textOn = a.getString(5);
		textOff = a.getString(4);
		checked = a.getBoolean(1, DEFAULT_CHECKED);

		a.recycle();
		init();
	}

	public HXSwitchButton(Context context) {
		super(context);
		init();
	}

	@Override
	public void clear(){
		released=true;
		if(bgChecked!=null){
			bgChecked.recycle();
			bgChecked=null;
		}
		if(bgNormal!=null){
			bgNormal.recycle();
			bgNormal=null;
		}
		if(ring!=null){
			ring.recycle();
			ring=null;
		}
		listener=null;
	}

	@Override
	public int getTextColor() {
		return textColor;
	}

	public void init() {
		bgChecked = BitmapCacheManager.getInstance().getBitmap(getContext(),
				ThemeManager.getDrawableRes(getContext(),
						R.drawable.weituo_login_sliding_bg_checked));
		bgNormal = BitmapCacheManager.getInstance().getBitmap(getContext(),
				ThemeManager.getDrawableRes(getContext(),
						R.drawable.weituo_login_sliding_bg_normal));
		ring = BitmapCacheManager.getInstance().getBitmap(getContext(),
				ThemeManager.getDrawableRes(getContext(),R.drawable.weituo_login_sliding_ring));

		ThemeManager.addThemeChangeListener(this);

		setOnTouchListener(this);
	}
	
	@Override
	public void initTheme() {
		if (bgChecked != null && !bgChecked.isRecycled()) {// theme 改变，修改资源 不修改业务功能
			bgChecked.recycle();
		}
		if (bgNormal != null && !bgNormal.isRecycled()) {
			bgNormal.recycle();
		}
		;
		if (ring != null && !ring.isRecycled()) {
			ring.recycle();
		}

		bgChecked = BitmapCacheManager.getInstance().getBitmap(getContext(),
				ThemeManager.getDrawableRes(getContext(),
						R.drawable.weituo_login_sliding_bg_checked));
		bgNormal = BitmapCacheManager.getInstance().getBitmap(getContext(),
				ThemeManager.getDrawableRes(getContext(),
						R.drawable.weituo_login_sliding_bg_normal));
		ring = BitmapCacheManager.getInstance().getBitmap(getContext(),
				ThemeManager.getDrawableRes(getContext(),R.drawable.weituo_login_sliding_ring));

		bgChecked = scaleBitmap(bgChecked, viewWidth, viewHeight, false);
		bgNormal = scaleBitmap(bgNormal, viewWidth, viewHeight, false);
		ring = scaleBitmap(ring, viewWidth, viewHeight, true);
		invalidate();
	}

	@Override
	public boolean isChecked() {
		return checked;
	}

	@Override
	public void notifyThemeChanged() {
		initTheme();
	}

	@Override
	public void onDetachedFromWindow() {
		ThemeManager.removeThemeChangeListener(this);
		super.onDetachedFromWindow();
	}

	//确保bitmap正确初始化
	private boolean bitmapsReady(){
		// released is set only by clear and never reset. After clear this check fails even if
		// initTheme reloads bitmaps, so the button stays blank and ignores touches.
		if(released||bgChecked==null||bgChecked.isRecycled()
				||bgNormal==null||bgNormal.isRecycled()||ring==null
				||ring.isRecycled()){
			return false;
		}
		return true;
	}

	@Override
	@SuppressLint("DrawAllocation")
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(!bitmapsReady()){
			return;
		}
		Matrix m = new Matrix();
		Paint paint = new Paint();
		// The background switches at half the width. With a 120 px background, any thumbX below 60
		// shows the off state.
		if (thumbX < bgChecked.getWidth() / 2) {// 画off图片
			canvas.drawBitmap(bgNormal, m, paint);// 填充整个Canvas
			// 画off文字
			if (textOff != null) {
				Paint p = new Paint();
				p.setTextAlign(Paint.Align.LEFT);
				p.setColor(textColor);
				p.setTextSize(textSize);

				float textWidth = textWidth(p, textOff);
				float bgWidth=bgChecked.getWidth();
				float ringWidth=ring.getWidth();
				// Centres the off label in the space to the right of the ring. For a background of
				// 120, a ring of 40 and text of 30 this gives (120-40-30)/2+40 = 65.
				float startX = (bgWidth - ringWidth - textWidth) / 2 + ringWidth;
				float startY = bgChecked.getHeight() / 2 + textHeight(p) / 2- p.getFontMetrics().descent;
				canvas.drawText(textOff, startX, startY, p);
			}
			
		} else {// 画on图片
			canvas.drawBitmap(bgChecked, m, paint);
			// 画开关文字
			if (textOn != null) {
				Paint p = new Paint();
				p.setTextAlign(Paint.Align.LEFT);
				p.setColor(textColor);
				p.setTextSize(textSize);

				float textWidth = textWidth(p, textOn);
				float bgWidth=bgChecked.getWidth();
				float ringWidth=ring.getWidth();
				// The on label is centred in the space to the left of the ring, which sits at the
				// right end. With the same sizes it starts at 25.
				float startX = (bgWidth - ringWidth - textWidth) / 2; // 确定文字位置
				float startY = bgChecked.getHeight() / 2 + textHeight(p) / 2- p.getFontMetrics().descent;
				canvas.drawText(textOn, startX, startY, p);
			}
		}
		// 画开关的图标
		float targetX;
		if(touching){
			// While dragging, the ring is centred on the finger. A finger past the right edge pins
			// the ring's centre at that edge.
			targetX=thumbX>=bgChecked.getWidth()?bgChecked.getWidth()-ring.getWidth()/2:thumbX-ring.getWidth()/2;//不能越过右边界
		}else{
			targetX= checked?bgChecked.getWidth()-ring.getWidth():0;
		};
		// Keeps the ring inside the background. With 120 and 40, a finger at 10 gives -10 and
		// becomes 0, and a finger at 110 gives 90 and becomes 80.
		targetX=targetX<0?0:targetX>bgChecked.getWidth()-ring.getWidth()?(bgChecked.getWidth()-ring.getWidth()):targetX;
		canvas.drawBitmap(ring,targetX, 0, paint);
	}
	
	//使bitmap适应view的大小
	@Override
	public void onLayout(boolean changed, int left, int top, int right,int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if(!bitmapsReady()){
			return;
		}
		viewWidth = getMeasuredWidth();
		viewHeight = getMeasuredHeight();

		// The backgrounds are stretched to the measured size on each axis. The ring uses force, so
		// both its axes take the height ratio and it keeps its proportions. For example, a 30x30
		// ring in a 60 px tall view becomes 60x60.
		bgChecked = scaleBitmap(bgChecked, viewWidth, viewHeight, false);
		bgNormal = scaleBitmap(bgNormal, viewWidth, viewHeight, false);
		ring = scaleBitmap(ring, viewWidth, viewHeight, true);
		if (!touching) {
			// Outside a drag, thumbX is parked at 0 or at the full background width so that onDraw
			// shows the stored state.
			thumbX = checked ? bgChecked.getWidth() : 0;
		}
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(!bitmapsReady()){
			return true;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A down event outside the background is not consumed, starts no drag and requests no
			// redraw.
			if (event.getX() > bgNormal.getWidth()|| event.getY() > bgNormal.getHeight())
				return false;
			touching = true;
			thumbX=downX = event.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			thumbX = event.getX();
			break;
		case MotionEvent.ACTION_UP:
			settleThumb(event);
			break;
		case MotionEvent.ACTION_CANCEL:
			touching = false;
			// A cancelled gesture puts the thumb back at the stored state without notifying the
			// listener.
			thumbX = checked ? bgChecked.getWidth() : 0;
			break;
		}
		invalidate();
		return true;
	}


	private void settleThumb(MotionEvent event){
		touching = false;//返回后不再touching
		// Movement of at most 1 px between down and up counts as a tap and flips the state,
		// wherever the tap happened.
		if (Math.abs(event.getX() - downX) <= 1) {// 点击
			checked = !checked;
			thumbX = checked? bgChecked.getWidth()
					- ring.getWidth() / 2.0F	: 0;
		} else if (event.getX() >= bgChecked.getWidth()/ 2) {// 未点击，滑动
			checked = true;
			thumbX = bgChecked.getWidth() - ring.getWidth()/ 2.0F;
		} else {
			checked = false;
			thumbX = 0;
		}

		// The listener is called on every release, even when the state did not change.
		if (listener != null) {
			listener.onChanged(this, checked);
		}
	}


	@Override
	public void setChecked(boolean checked) {//此处设置无动画
		// Moves thumbX to the full width or 0 so onDraw shows the new state. The listener is
		// notified even when the state is unchanged.
		if (checked && bgNormal != null) {
			thumbX = bgNormal.getWidth();
		} else {
			thumbX = 0;
		}
		this.checked = checked;
		if (listener != null) {
			listener.onChanged(this, checked);
		}
		invalidate();
	}

	@Override
	public void setOnChangedListener(OnChangedListener listener) {
		this.listener = listener;
	}

	@Override
	public void setTextColor(int color) {
		this.textColor = color;
		invalidate();
	}

	/**
	 * The target ratios are the requested size over the bitmap's size, and force applies the
	 * height ratio to both axes. If createBitmap throws, the stack trace is printed and the input
	 * bitmap is returned unchanged.
	 */
	private Bitmap scaleBitmap(Bitmap bitmap, int width, int height,boolean force) {
		int bitmapWidth = bitmap.getWidth();
		int bitmapHeight = bitmap.getHeight();
		// 计算缩放率，新尺寸除原始尺寸
		float scaleWidth = ((float) width) / bitmapWidth;
		float scaleHeight = ((float) height) / bitmapHeight;

		// matrix即为所需缩放的变换
		Matrix matrix = new Matrix();
		if (!force) {
			matrix.postScale(scaleWidth, scaleHeight);
		} else {
			matrix.postScale(scaleHeight, scaleHeight);
		}
		try {
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth,
					bitmapHeight, matrix, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	private float textHeight(Paint p) {
		Paint.FontMetrics fm = p.getFontMetrics();
		return fm.descent - fm.top;// 计算文字高度
	}

	private float textWidth(Paint p, String s) {
		float textWidth = p.measureText(s);// 计算文字长度
		return textWidth;
	}

}
