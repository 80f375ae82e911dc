/*
 * Shows a themed single-choice dialog listing strings, with a title, a list and an optional bottom
 * cancel view. show() stores the items and listener and calls showDialog(), which builds an
 * AccountDialogLayout. That layout, its AccountListView and the adapter are all inner classes, and
 * they read the outer items, title, enabled, listener and dialog fields directly. Picking a row
 * calls onItemClick3 with the row index and string but leaves the dialog open; the bottom view,
 * the back key or an outside touch each report onCancel.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

public class StringListSwitchDialog {

	public interface SelectionListener {
		public void onItemClick3(int index, Object id);

		public void onCancel();
	}

	/**
	 * Vertical content of the dialog: title, divider, list, divider and, when enabled, the bottom
	 * view.
	 */
	public class AccountDialogLayout extends LinearLayout implements
			View.OnClickListener {
		private AccountListView listView;
		private View bottomView = null;
		private TextView titleView = null;

		/**
		 * Builds the children immediately, so setTitle and setEnabled must be called before the
		 * dialog is shown.
		 */
		public AccountDialogLayout(Context context) {
			super(context);

			initViews();
		}

		public AccountDialogLayout(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		private void initViews() {
			listView = new AccountListView(getContext());
			listView.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			// This divider drawable is later replaced by the themed ColorDrawable set further
			// down.
			listView.setDivider(getResources().getDrawable(
					R.color.list_divide_color));
			listView.setCacheColorHint(getResources().getColor(
					R.color.transparent));

			LayoutInflater inflater = LayoutInflater.from(getContext());
			titleView = new TextView(getContext());
			// A null title shows as empty text.
			titleView.setText(title);
			titleView.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, getResources()
							.getDimensionPixelSize(
									R.dimen.switch_account_title_height)));
			titleView.setGravity(Gravity.CENTER);
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
					.getDimensionPixelSize(R.dimen.weituo_font_size_large));

			bottomView = inflater.inflate(
					R.layout.weituo_yyb_switch_account_bottom, null);
			bottomView
					.setLayoutParams(new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							getResources()
									.getDimensionPixelSize(
											R.dimen.switch_account_bottom_height)));
			bottomView.setOnClickListener(this);

			View divide1 = new View(getContext());
			View divide2 = new View(getContext());

			// The same params object is shared by both divider views, each one pixel high.
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, 1);
			divide1.setLayoutParams(params);
			divide2.setLayoutParams(params);

			divide1.setBackgroundColor(ThemeManager.getColor(getContext(),
					R.color.list_divide_color));
			divide2.setBackgroundColor(ThemeManager.getColor(getContext(),
					R.color.list_divide_color));

			listView.setDivider(new ColorDrawable(ThemeManager.getColor(
					getContext(), R.color.list_divide_color)));
			listView.setDividerHeight(1);
			titleView.setTextColor(ThemeManager.getColor(getContext(),
					R.color.text_dark_color));

			addView(titleView);
			addView(divide1);
			addView(listView);
			addView(divide2);
			// With enabled false the cancel view is never added, so only the back key or an
			// outside touch can cancel.
			if (StringListSwitchDialog.this.isEnabled()) {
				addView(bottomView);
			}

		}

		@Override
		public void onFinishInflate() {
			super.onFinishInflate();
		}

		@Override
		public void onClick(View v) {
			// notifyCancel runs first because dismiss, unlike cancel, does not invoke the dialog's
			// OnCancelListener; this way the listener hears onCancel once.
			if (v == bottomView) {
				notifyCancel();
				dialog.dismiss();
			}
		}

		@Override
		public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);

			// Caps a tall list: e.g. on a 2000-pixel screen, a measured height of 1000 or more
			// sets the list height to 800, which is 40 percent of the screen.
			double height = getResources().getDisplayMetrics().heightPixels;
			if (height * 0.5 <= getMeasuredHeight()) {
				// addView already converted the list's params into LinearLayout.LayoutParams, so
				// this cast holds.
				LayoutParams lp = (LayoutParams) listView.getLayoutParams();
				lp.height = (int) (height * 0.4);
				listView.setLayoutParams(lp);
			}
		}
	}

	/**
	 * List that forwards row clicks to the outer listener.
	 */
	public class AccountListView extends ListView implements AdapterView.OnItemClickListener {

		private AccountAdapter adapter;

		public class AccountAdapter extends BaseAdapter {
			private LayoutInflater inflater;

			public AccountAdapter() {
				inflater = LayoutInflater.from(getContext());
			}

			@Override
			public int getCount() {
				// A null items array yields an empty list.
				return items == null ? 0 : items.length;
			}

			@Override
			public Object getItem(final int position) {
				// Positions out of range return null instead of throwing.
				if (position < 0 || position >= items.length) {
					return null;
				}
				return items[position];
			}

			@Override
			public long getItemId(final int position) {
				return position;
			}

			@Override
			public View getView(final int position, View convertView,
					final ViewGroup parent) {

				ViewHolder holder = null;
				// A new row is inflated and its views are cached in a ViewHolder tag once;
				// recycled rows reuse that holder.
				if (convertView == null) {
					holder = new ViewHolder();
					convertView = inflater.inflate(
							R.layout.component_weituo_login_yyb_list_item_new,
							null);
					holder.icon = (ImageView) convertView
							.findViewById(R.id.image_icon);
					holder.label = (TextView) convertView
							.findViewById(R.id.yyb_text);
					holder.deleteIcon = (ImageView) convertView
							.findViewById(R.id.delete_icon);
					holder.label.setTextColor(ThemeManager.getColor(
							getContext(), R.color.text_dark_color));
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				// Background, hidden icons and label text are set on every bind, so recycled rows
				// keep no stale state.
				convertView.setBackgroundResource(ThemeManager.getDrawableRes(
						getContext(), R.drawable.weituo_switchaccount_bg));

				holder.icon.setVisibility(View.GONE);
				holder.deleteIcon.setVisibility(View.GONE);
				holder.label.setText((String) getItem(position));
				holder.label.setGravity(Gravity.CENTER_VERTICAL);
				return convertView;
			}
		}

		public AccountListView(final Context context) {
			super(context);
			setup();
		}

		public AccountListView(final Context context,
				final AttributeSet attrs) {
			super(context, attrs);
			setup();
		}

		public AccountListView(final Context context, final AttributeSet attrs,
				final int defStyle) {
			super(context, attrs, defStyle);
			setup();
		}

		@Override
		public void onFinishInflate() {
			super.onFinishInflate();
			// Runs only when the list is inflated from XML; the dialog builds the list in code,
			// and AccountDialogLayout sets its divider instead.
			setDivider(new ColorDrawable(ThemeManager.getColor(getContext(),
					R.color.wd_divider)));
			setDividerHeight(1);
		}

		private void setup() {
			adapter = new AccountAdapter();
			this.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			this.setOnItemClickListener(this);
			setAdapter(adapter);
		}

		@Override
		public void onItemClick(final AdapterView<?> parent, final View view,
				final int position, final long id) {
			// Clicks are ignored when show was given a null listener.
			if (listener != null) {
				listener
						.onItemClick3(position, adapter.getItem(position));
			}

		}
	}

	public static class ViewHolder {
		public ImageView icon;
		public TextView label;
		public ImageView deleteIcon;

	}

	/**
	 * Read directly by the inner adapter and replaced on each show call.
	 */
	private String[] items;
	private SelectionListener listener;
	/**
	 * Decides whether the bottom cancel view is added; true by default.
	 */
	private boolean enabled = true;
	private String title;

	public Dialog dialog;

	public StringListSwitchDialog() {
	}

	public void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void notifyCancel() {
		if (listener != null) {
			listener.onCancel();
		}

	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Returns false and changes nothing for a null context or a null or empty array. Items and
	 * listener are replaced even when a dialog is already showing; in that case showDialog returns
	 * without rebuilding it.
	 */
	public boolean show(Context context, final String[] item,
			final SelectionListener listener) {
		if (context == null || item == null || item.length <= 0) {
			return false;
		}
		this.listener = listener;
		this.items = item;
		showDialog(context);
		return true;
	}

	public void showDialog(Context context) {
		if (context == null) {
			return;
		}
		// Prevents a second dialog from stacking on one that is visible.
		if (dialog != null && dialog.isShowing()) {
			return;
		}
		AccountDialogLayout mainLayout = new AccountDialogLayout(context);
		mainLayout.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		mainLayout.setBackgroundColor(ThemeManager.getColor(context,
				R.color.weituo_switchaccount_bg));
		mainLayout.setOrientation(LinearLayout.VERTICAL);
		dialog = new Dialog(context, R.style.JiaoYiDialog);
		dialog.setContentView(mainLayout);
		dialog.setCancelable(true);
		// The back key and an outside touch cancel the dialog, which reports onCancel through this
		// listener.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface d) {
				notifyCancel();
			}
		});
		dialog.setCanceledOnTouchOutside(true);

		// The width is written into the window's attributes object before show.
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = context.getResources().getDimensionPixelSize(
				R.dimen.switch_account_dialog_width);
		// A failure in show is printed and swallowed, and dialog still refers to the unshown
		// instance.
		try {
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
