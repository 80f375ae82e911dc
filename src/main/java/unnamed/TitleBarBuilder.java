package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

public class TitleBarBuilder {

	private SpannableStringBuilder spannedTitle;
	private String title;
	private View customView = null;
	private boolean refreshVisible;
	private ImageView refreshView;
	private OnRefreshClickListener refreshListener;
	private View.OnClickListener searchListener;

	/** Told when the refresh icon on the right of the title bar is clicked. */
	public interface OnRefreshClickListener {
		void onRefreshClick(View view);
	}

	private TitleStruct buildLayout(Context context) {
		int textColor = ThemeManager.getColor(context,R.color.titlebar_title_color);

		TitleStruct struct = new TitleStruct();
		LayoutParams params = new LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		// A plain title takes priority over the spanned one; with neither, the layout stays empty.
		if ((title != null && !"".equals(title)) || spannedTitle != null) {
			TextView v = new TextView(context);
			v.setGravity(Gravity.CENTER_HORIZONTAL);
			v.setTextColor(textColor);
			v.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.title_middle_textsize));
			if (!TextUtils.isEmpty(title)) {
				v.setText(title);
			} else {
				v.setText(spannedTitle);
			}
			layout.addView(v, params);
		}
		struct.setTitleView(layout);
		if (customView != null) {
			struct.setCustomView(customView);
		}
		// The refresh icon is always built; the listener is read when clicked, so it may be set
		// after the struct is made.
		refreshView = (ImageView) ViewFactory.createImageView(context, R.drawable.hk_refresh_img);
		refreshView.setVisibility(refreshVisible ? View.VISIBLE : View.GONE);
		refreshView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (refreshListener != null) {
					refreshListener.onRefreshClick(view);
				}
			}
		});
		struct.setRightView(refreshView);
		if (searchListener != null) {
			View searchView = ViewFactory.createSearchView(context);
			searchView.setOnClickListener(searchListener);
			struct.setExtraView(searchView);
		}
		return struct;
	}

	/** The page goes away: the title bar's views and listeners are let go. */
	public void release() {
		refreshListener = null;
		searchListener = null;
		refreshView = null;
		customView = null;
	}

	public TitleStruct createView(Context context) {
		// Context must be an Activity or the cast throws; returns null for a null or finishing
		// activity.
		if (context != null && !((Activity) context).isFinishing()) {
			return buildLayout(context);
		}
		return null;
	}

	/**
	 * A title bar of the built title (createView) whose title view also holds the refresh button
	 * (id 3000) with its spinning icon (id 3001), for the page to bind.
	 */
	public TitleStruct createTitleStruct(Context context) {
		TitleStruct struct = createView(context);
		if (struct == null) {
			return null;
		}
		RelativeLayout refresh = new RelativeLayout(context);
		refresh.setId(3000);
		ImageView icon = (ImageView) ViewFactory.createImageView(context, R.drawable.hk_refresh_img);
		icon.setId(3001);
		refresh.addView(icon);
		((LinearLayout) struct.getTitleView()).addView(refresh);
		return struct;
	}

	/** One turn of the refresh icon while a refresh is under way. */
	public RotateAnimation createRefreshAnimation() {
		RotateAnimation animation = new RotateAnimation(0.0F, 360.0F, Animation.RELATIVE_TO_SELF, 0.5F,
				Animation.RELATIVE_TO_SELF, 0.5F);
		animation.setDuration(1000);
		animation.setInterpolator(new LinearInterpolator());
		return animation;
	}

	public void setCustomView(View view) {
		this.customView = view;
	}

	/**
	 * 设置标题
	 */
	public void setTitle(String text) {
		this.title = text;
	}

	public void setSpannedTitle(SpannableStringBuilder spannedTitle) {
		this.spannedTitle = spannedTitle;
	}

	/** Shows or hides the refresh icon, also on the title bar built last. */
	public void setRefreshVisible(boolean visible) {
		this.refreshVisible = visible;
		if (refreshView != null) {
			refreshView.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	public void setOnRefreshClickListener(OnRefreshClickListener listener) {
		this.refreshListener = listener;
	}

	/** With a listener, the next title bar carries a search box that calls it; null drops it. */
	public void setOnSearchClickListener(View.OnClickListener listener) {
		this.searchListener = listener;
	}
}
