/*
 * Flies a text label from a touch point to a target point. initView must run first: it sets the
 * text, sizes it, and stores startX and startY centred on the raw touch position.
 * startRunAnimation builds a Trajectory from that start to the target and drives a 350 ms
 * ValueAnimator. On each frame, the animated value is fed to the Trajectory as a time parameter
 * and the label's margins are set to the resulting point. Horizontal motion is linear, and
 * vertical motion starts at rest and speeds up.
 */
package com.evtanix.android.weituo.flashorder;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;

/**
 * 闪电交易动画
 */
public class FlashTradeAnimationView extends RelativeLayout {

	// 动画层 TextView
	private TextView valueTextView;
	/**
	 * Rebuilt on every startRunAnimation call from the start stored by initView and the given
	 * target.
	 */
	private Trajectory trajectory;
	/**
	 * Kept so a run still in progress can be cancelled before a new one starts.
	 */
	private ValueAnimator animator;
	private int startX;
	private int startY;
	private final static int ANIMATION_DURATION = 350;

	/**
	 * 轨迹点
	 */
	public class Trajectory {
		private PointF startPoint;
		private PointF endPoint;

		private double yAccel;

		private double xStep;

		/**
		 * Chosen so both coordinates hit the end point at l == duration. For a start of (100,
		 * 200), an end of (400, 900) and a duration of 350: xStep = 300/350 ≈ 0.857 and yAccel =
		 * 1400/122500 ≈ 0.01143.
		 */
		public Trajectory(PointF start, PointF end, int duration) {
			startPoint = start;
			endPoint = end;
			float s = endPoint.y - startPoint.y;
			xStep = (endPoint.x - startPoint.x) / duration;
			yAccel = 2 * s / (duration * duration);
		}

		/**
		 * Uses y = start + a·l²/2, which starts from rest. With the numbers above, l = 175 gives
		 * 200 + 175 = 375, a quarter of the drop, and l = 350 gives 900.
		 */
		private int computeY(int l) {
			double y = startPoint.y + yAccel * l * l / 2.;
			return (int) y;
		}

		/**
		 * Moves linearly, so with the numbers above l = 175 gives 250, half of the way across.
		 */
		public int xAt(int l) {
			double x = startPoint.x + xStep * l;
			return (int) x;
		}
	}

	public FlashTradeAnimationView(Context context) {
		super(context);
	}
	
	public FlashTradeAnimationView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FlashTradeAnimationView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		valueTextView = (TextView) findViewById(R.id.value_textview);
	}

	/**
	 * 初始化 View
	 */
	public void initView(MotionEvent event, String value, float size, float height) {
		this.setBackgroundColor(this.getResources().getColor(
				R.color.transparent));
		valueTextView.setTextColor(ThemeManager.getColor(getContext(),
				R.color.text_dark_color));
		valueTextView.setText(value);
		// The size is in pixels, at 1.5 times the given size. It must be set before the text is
		// measured below, so the centring uses the enlarged width.
		valueTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)(size * 1.5));
		Paint paint = this.valueTextView.getPaint();
		// Subtracts half of the measured text width and half of the given height, so the label is
		// centred on the touch point in screen coordinates.
		startX = (int)(event.getRawX() - paint.measureText(value) / 2);
		startY = (int)(event.getRawY() - height / 2);

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.topMargin = startY;
		layoutParams.leftMargin = startX;
		layoutParams.height = (int)height;
		valueTextView.setLayoutParams(layoutParams);
	}

	/**
	 * 动画
	 * 
	 * @param sourceX
	 *            目的地的X坐标
	 * @param sourceY
	 *            目的地的Y坐标
	 * @param listener
	 *            动画的各种状态监听事件
	 */
	public void startRunAnimation(float sourceX, float sourceY,
			Animator.AnimatorListener listener) {

		if (animator != null && animator.isRunning())
			animator.cancel();
		trajectory = new Trajectory(new PointF(startX, startY), new PointF(
				sourceX, sourceY), ANIMATION_DURATION);

		// The animated integer runs from 0 to 350 and serves as the trajectory's time parameter.
		// Its pacing follows the animator's default interpolator.
		animator = ValueAnimator.ofInt(0, ANIMATION_DURATION);
		animator.setDuration(ANIMATION_DURATION);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int value = (Integer) animation.getAnimatedValue();
				LayoutParams layoutParams = new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				// A new params object is created each frame, so only the margins from the
				// trajectory move the label.
				layoutParams.topMargin = trajectory.computeY(value);
				layoutParams.leftMargin = trajectory.xAt(value);
				valueTextView.setLayoutParams(layoutParams);
			}
		});
		// The caller's listener receives the animator's start and end events, for example to
		// remove this overlay afterwards.
		animator.addListener(listener);
		animator.start();
	}

}
