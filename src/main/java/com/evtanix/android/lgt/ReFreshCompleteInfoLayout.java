/*
 * Shows a short status message that slides in, stays for SHOW_TIME (2000 ms) and slides out. show
 * sets the text and starts the in-animation. When that animation ends, a WHAT_HIDE message is
 * scheduled, and handling it starts the out-animation, after which the view goes GONE. The status
 * field is updated only by the animation callbacks and decides what show does next. Both
 * animations are loaded in onFinishInflate, so the layout must be inflated from XML before show is
 * called.
 */
package com.evtanix.android.lgt;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evtanix.plat.android.R;

/**
 * 用于显示下载后,刷新完成的提示信息,如:刷新成功,暂无新信息,删除成功.
 */
public class ReFreshCompleteInfoLayout extends FrameLayout implements Handler.Callback,
		Animation.AnimationListener {

	public static final int WHAT_SHOW = 1;

	public static final int WHAT_HIDE = 2;

	public static final int STATUS_SHOWING = 1;

	public static final int STATUS_HIDING = 2;

	public static final int STATUS_SHOW = 3;

	public static final int STATUS_HIDE = 4;

	/**
	 * Milliseconds between the end of the in-animation and the start of the out-animation.
	 */
	public static final int SHOW_TIME = 2000;

	private Handler handler = new Handler(this);

	private TextView showInfoText;

	private Animation showInAnim;

	private Animation showOutAnim;

	/**
	 * Starts as hidden, so the first show call plays the in-animation.
	 */
	private int status = STATUS_HIDE;

	public ReFreshCompleteInfoLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ReFreshCompleteInfoLayout(Context context) {
		super(context);
	}

	@Override
	public boolean handleMessage(Message msg) {
		// WHAT_HIDE is the only code acted on; it is posted from onAnimationEnd and from show.
		if (msg.what == WHAT_HIDE) {
			startAnimation(showOutAnim);
		}
		return false;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// The hide timer starts only after the in-animation finishes, so the text stays fully
		// visible for SHOW_TIME.
		if (animation == showInAnim) {
			status = STATUS_SHOW;
			if (handler != null) {
				Message msg = Message.obtain();
				msg.what = WHAT_HIDE;
				handler.sendMessageDelayed(msg, SHOW_TIME);
			}
		} else if (animation == showOutAnim) {
			setVisibility(GONE);
			status = STATUS_HIDE;
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {
		if (animation == showInAnim) {
			status = STATUS_SHOWING;
		} else if (animation == showOutAnim) {
			status = STATUS_HIDING;
		}
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		showInfoText = (TextView) findViewById(R.id.show_info_txt);
		showInAnim = AnimationUtils.loadAnimation(getContext(),
				R.anim.lgt_view_showinfo_in);
		showOutAnim = AnimationUtils.loadAnimation(getContext(),
				R.anim.lgt_view_showinfo_out);
		showOutAnim.setAnimationListener(this);
		showInAnim.setAnimationListener(this);
	}

	public boolean show(String errorMessage) {
		if (showInfoText != null) {
			showInfoText.setText(errorMessage);
		}

		// 如果已经隐藏了,重新显示
		if (status == STATUS_HIDE) {
			setVisibility(VISIBLE);
			startAnimation(showInAnim);
		} else if (status == STATUS_HIDING) {
			// Cancels the out-animation partway through before replaying the in-animation.
			clearAnimation();
			setVisibility(VISIBLE);
			startAnimation(showInAnim);
		} else if (status == STATUS_SHOW) {// 如果当前正在显示,则重新计时后再隐藏
			// For example, a call 1500 ms into the visible period removes the pending hide and
			// schedules a new one 2000 ms from now.
			if (handler != null) {
				handler.removeMessages(WHAT_HIDE);
				Message msg = Message.obtain();
				msg.what = WHAT_HIDE;
				handler.sendMessageDelayed(msg, SHOW_TIME);
			}
		}
		return true;
	}

}
