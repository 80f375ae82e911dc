/*
 * Draws an on/off switch as a Button whose background is swapped between an on image and an off
 * image on every draw, with a slider bitmap painted on top. A tap anywhere on the view toggles
 * isOn through onClick and reports the new state to the listener. When onTouch receives events, it
 * tracks a drag through downX and currentX, moves the slider during the gesture and sets the state
 * from where the finger lifts. The bitmap sizes from loadBitmaps set the slider's track, so
 * loadBitmaps must run before any draw or touch, as initView does in both constructors.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.evtanix.plat.android.R;

/**
 * 自定义风格的开关按钮
 * 
 */
public class SwitchView extends Button implements View.OnTouchListener, View.OnClickListener {
    private Bitmap onBitmap; // 打开状态图片
    private Bitmap offBitmap; // 关闭状态图片
    private Bitmap slipBitmap; // 滑动按钮图片
    /**
     * offRect starts at x 0 and onRect at the off image's width minus the slider width, and both
     * are slider-sized; onDraw reads only their left edges, e.g. an off image 120 wide and a
     * slider 50 wide give onRect.left 70.
     */
    private Rect onRect,offRect; // 打开状态、关闭状态区域
    private boolean isOn = false; // 当前开关状态
    private float downX, currentX; // 按下点x，移动过程x坐标
    private boolean isDragging = false; // true表示正在滑动，否则表示没有

    private OnSwitchChangeListener switchListener; // 观察者对象
    /**
     * Becomes true on any setOnSwitchListener call and is never reset.
     */
    private boolean hasListener = false; // true表示已经注册了观察者，否则表示没有

    // 事件监听接口
    public interface OnSwitchChangeListener {
        void onSwitchChanged(boolean isSwitch);
    }
    
	/**
	 * Returns the stored state, which changes only when a gesture ends or a click toggles it, not
	 * while the finger is still dragging.
	 */
	public boolean getSwitchState(){

		return isOn;
	}
    

    // 构造函数
    public SwitchView(Context context) {
        super(context);
        initView();
    }

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    // 初始化加载图片资源及设置滑动块初始状态
    private void initView() {
        // 为了获得整个区域的按钮事件
        this.setOnClickListener(this);
        // Later loadBitmaps calls replace the images and rects, but onDraw still picks the
        // background from the fixed switch_on_bkg and switch_off_bkg resources.
        loadBitmaps(R.drawable.switch_on_bkg, R.drawable.switch_off_bkg, R.drawable.slip_btn);
    }

    // 加载资源图片，设置滑动区域
    public void loadBitmaps(int imgIdOn, int imgIdOff, int imgIdSlip) {
        // 加载资源图片
        onBitmap = BitmapFactory.decodeResource(getResources(), imgIdOn);
        offBitmap = BitmapFactory.decodeResource(getResources(), imgIdOff);
        slipBitmap = BitmapFactory.decodeResource(getResources(), imgIdSlip);
        // 设置滑动按钮“打开、关闭”状态相应区域
        onRect = new Rect(offBitmap.getWidth() - slipBitmap.getWidth(), 0, offBitmap.getWidth(), slipBitmap.getHeight());
        offRect = new Rect(0, 0, slipBitmap.getWidth(), slipBitmap.getHeight());
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint p = new Paint();
        if (!isOn) {// 显示关闭状态切换按钮应用背景
            setBackgroundResource(R.drawable.switch_off_bkg);
        } else {
            setBackgroundResource(R.drawable.switch_on_bkg);
        }
        super.onDraw(canvas);
        
        // 根据currentX 与按钮中心点的位置为标准 绘制滑块
        float left = 0;
        // While dragging, the slider is centred on currentX: with an on image 100 wide and a
        // slider 40 wide, currentX 30 gives left 10, and any currentX past 100 pins it at 60.
        if (isDragging) {// 滑动事件
            if (currentX > onBitmap.getWidth()) {
                left = onBitmap.getWidth() - slipBitmap.getWidth();
            } else {
                // 绘制滑块
                left = currentX - (slipBitmap.getWidth() / 2);
            }
        } else {// 切换事件
            if (isOn) {
                left = onRect.left;
            } else {
                left = offRect.left;
            }
        }
        // Keeps the slider inside 0 to (on width minus slider width); currentX 10 gives -10, which
        // is drawn at 0.
        if (left < 0) {
            left = 0;
        } else if (left > (onBitmap.getWidth() - slipBitmap.getWidth())) {
            left = onBitmap.getWidth() - slipBitmap.getWidth();
        }
        // 绘制滑动按钮
        canvas.drawBitmap(slipBitmap, left, 0, p);
    }

    // 滑动处理
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:// 滑动
                // A press outside the on image's bounds returns false, so the event is not
                // consumed and no drag starts.
                if (event.getX() > onBitmap.getWidth() || event.getY() > onBitmap.getHeight()) {
                    return false;
                }
                isDragging = true;
                downX = event.getX();
                currentX = downX;
                break;
            case MotionEvent.ACTION_MOVE:
                currentX = event.getX();
                break;
            case MotionEvent.ACTION_UP:
                isDragging = false;
                boolean tmpIsOn = isOn;
                // Integer division: a 101-pixel image gives a threshold of 50, so lifting at x 50
                // or further right turns the switch on.
                if (event.getX() >= (onBitmap.getWidth() / 2)) {
                    isOn = true;
                } else {
                    isOn = false;
                }
                // The listener hears only a real change; lifting on the side the switch was
                // already on stays silent.
                if (hasListener && tmpIsOn != isOn) {
                    switchListener.onSwitchChanged(isOn);
                }
                break;
            default:
                break;
        }
        // Every consumed event, plain moves included, schedules a redraw so the slider follows the
        // finger.
        invalidate();
        return true;
    }

	// 为SwitchView设置事件监听
	public void setOnSwitchListener(OnSwitchChangeListener listener) {
		switchListener = listener;
		hasListener = true;
	}

	// 手动改变按钮状态并重绘，不会触发监听事件
	public void updateSwitchState(boolean on) {
		isOn = on;
		invalidate();
	}

    // 手动改变按钮状态，注意不会触发监听事件
    public void setSwitchState(boolean on) {
        // Unlike updateSwitchState this does not invalidate, so the view shows the new state only
        // at its next redraw.
        isOn = on;
    }

    @Override
    public void onClick(View v) {
        // Toggling through updateSwitchState schedules the redraw before the listener is told; a
        // click always notifies, while onTouch notifies only on a change.
        updateSwitchState(!isOn);
        if (hasListener) {
            switchListener.onSwitchChanged(isOn);
        }
    }
}
