/*
 * Builds, in code, a refresh header or footer. It holds an arrow and a hidden small progress bar
 * stacked in one frame, beside a column with a status text and an optional time text. The owner
 * moves it between states by calling pullToRefresh, releaseToRefresh, refreshing and reset. Each
 * call sets the matching label and either animates the arrow or swaps arrow and progress
 * visibility. The three labels are given at construction and can be replaced through their
 * setters.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evtanix.plat.android.R;

/**
 * 下拉/上拉刷新列表的头部或尾部：箭头、进度条、提示文字和最后更新时间
 */
public class LoadingLayout extends FrameLayout {

	private static final int ROTATE_DURATION = 150;

	private final ImageView arrowImage;
	private final ProgressBar progressBar;
	private final TextView headerText;
	private final TextView timeText;

	private final Animation rotateAnimation;
	private final Animation resetRotateAnimation;

	private String pullLabel;
	private String refreshingLabel;
	private String releaseLabel;

	public LoadingLayout(Context context, int mode, String releaseLabel, String pullLabel,
			String refreshingLabel) {
		super(context);
		this.releaseLabel = releaseLabel;
		this.pullLabel = pullLabel;
		this.refreshingLabel = refreshingLabel;

		// 10dp in pixels, e.g. 30 px at density 3, used for the outer padding and the gap before
		// the texts.
		int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.HORIZONTAL);
		content.setGravity(Gravity.CENTER);
		content.setPadding(padding, padding, padding, padding);

		FrameLayout iconHolder = new FrameLayout(context);
		arrowImage = new ImageView(context);
		// 下拉时箭头朝下，上拉时箭头朝上
		arrowImage.setImageResource(mode == PullToRefreshExpandableListView.MODE_PULL_UP_TO_REFRESH
				? R.drawable.arrow_up : R.drawable.arrow_down);
		iconHolder.addView(arrowImage, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		// Shares the centre of iconHolder with the arrow and stays gone until refreshing.
		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		progressBar.setVisibility(View.GONE);
		iconHolder.addView(progressBar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		content.addView(iconHolder, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(LinearLayout.VERTICAL);
		texts.setGravity(Gravity.CENTER_HORIZONTAL);
		texts.setPadding(padding, 0, 0, 0);
		headerText = new TextView(context);
		headerText.setText(pullLabel);
		texts.addView(headerText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		timeText = new TextView(context);
		// Hidden until isShowTimeLabel(true).
		timeText.setVisibility(View.GONE);
		texts.addView(timeText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		content.addView(texts, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		addView(content, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

		// fillAfter keeps the arrow at its end angle, so after releaseToRefresh it stays half a
		// turn round and resetRotateAnimation turns it back from there.
		rotateAnimation = new RotateAnimation(0, -180, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setInterpolator(new LinearInterpolator());
		rotateAnimation.setDuration(ROTATE_DURATION);
		rotateAnimation.setFillAfter(true);
		resetRotateAnimation = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		resetRotateAnimation.setInterpolator(new LinearInterpolator());
		resetRotateAnimation.setDuration(ROTATE_DURATION);
		resetRotateAnimation.setFillAfter(true);
	}

	/**
	 * 是否显示最后更新时间
	 */
	public void isShowTimeLabel(boolean show) {
		timeText.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/**
	 * 设置最后更新时间，空时间不显示
	 */
	public void setTimeLabel(String time) {
		// Null or empty clears the text but leaves its visibility as isShowTimeLabel set it.
		if (TextUtils.isEmpty(time)) {
			timeText.setText("");
			return;
		}
		// The time is the format argument of the sub-label string resource.
		timeText.setText(getContext().getString(R.string.pull_to_refresh_pull_sub_label, time));
	}

	/**
	 * 拉动距离已够，松手即刷新
	 */
	public void releaseToRefresh() {
		headerText.setText(releaseLabel);
		// Clearing first restarts the turn from a known angle when the same state is entered
		// twice.
		arrowImage.clearAnimation();
		arrowImage.startAnimation(rotateAnimation);
	}

	/**
	 * 拉动距离未够，继续拉动
	 */
	public void pullToRefresh() {
		headerText.setText(pullLabel);
		arrowImage.clearAnimation();
		arrowImage.startAnimation(resetRotateAnimation);
	}

	/**
	 * 正在刷新：隐藏箭头，显示进度条
	 */
	public void refreshing() {
		headerText.setText(refreshingLabel);
		arrowImage.clearAnimation();
		// INVISIBLE keeps the arrow's space, so the frame and the texts beside it do not shift
		// while the progress bar shows.
		arrowImage.setVisibility(View.INVISIBLE);
		progressBar.setVisibility(View.VISIBLE);
	}

	/**
	 * 恢复到初始的下拉状态
	 */
	public void reset() {
		headerText.setText(pullLabel);
		arrowImage.clearAnimation();
		// Brings the arrow back with no animation, so it shows at its unrotated angle.
		arrowImage.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
	}

	/**
	 * The setters only store the text; the header changes at the next state call.
	 */
	public void setPullLabel(String pullLabel) {
		this.pullLabel = pullLabel;
	}

	public void setRefreshingLabel(String refreshingLabel) {
		this.refreshingLabel = refreshingLabel;
	}

	public void setReleaseLabel(String releaseLabel) {
		this.releaseLabel = releaseLabel;
	}

	/**
	 * Only the two texts are tinted; the arrow and progress bar keep their look.
	 */
	public void setTextColor(int color) {
		headerText.setTextColor(color);
		timeText.setTextColor(color);
	}
}
