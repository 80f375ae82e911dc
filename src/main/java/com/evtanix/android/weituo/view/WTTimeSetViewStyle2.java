/*
 * A variant of the date range view in which whole rows are tapped. Its initView binds two row
 * layouts as click targets along with the two date TextViews inside them, and its onClick maps the
 * tapped row's id to that TextView and runs the same parse, DatePickerDialog and requestData flow
 * as the base class. The base onFinishInflate calls these overrides, so base-only views such as
 * the split lines stay unbound and only this class's initBackgroundRes applies theme resources.
 */
package com.evtanix.android.weituo.view;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

import java.util.Calendar;

import unnamed.DateUtils;
import unnamed.AmLog;

public class WTTimeSetViewStyle2 extends WTTimeSetView {
	private static final String TAG = "WTTimeSetViewStyle2";
	private RelativeLayout startDateRow;
	private RelativeLayout endDateRow;

	public WTTimeSetViewStyle2(Context c) {
		super(c);
	}

	public WTTimeSetViewStyle2(Context c, AttributeSet attrs) {
		super(c, attrs);

	}

	/**
	 * Only the two row ids registered in initView map to a date field. Any other id yields null.
	 */
	private TextView getDateView(int id) {
		TextView dateView = null;
		switch (id) {
		case R.id.date2_select_start_date_rl:
			dateView = super.beginTimeView;
			break;
		case R.id.date2_select_end_date_rl:
			dateView = super.endTimeView;
			break;
		default:
			break;
		}
		return dateView;
	}

	@Override
	public void initBackgroundRes() {
		Context ctx = getContext();
		int textColor = ThemeManager.getColor(ctx, R.color.text_dark_color);
		beginTimeView.setTextColor(textColor);
		endTimeView.setTextColor(textColor);
		setBackgroundColor(ThemeManager.getColor(ctx,
				R.color.weituo_chaxun_shuru_outside_bg));
		// Both rows use the same drawable id, fetched once.
		int resId = ThemeManager.getDrawableRes(ctx,
				R.drawable.jiaoyi_input_buy_bg);
		startDateRow.setBackgroundResource(resId);
		endDateRow.setBackgroundResource(resId);
	}

	@Override
	public void initView() {
		startDateRow = (RelativeLayout) findViewById(R.id.date2_select_start_date_rl);
		startDateRow.setOnClickListener(this);
		endDateRow = (RelativeLayout) findViewById(R.id.date2_select_end_date_rl);
		endDateRow.setOnClickListener(this);

		// The TextViews get no click listener of their own: taps reach onClick through their rows,
		// and the tags supply the dialog titles.
		beginTimeView = (TextView) findViewById(R.id.date2_select_start_date_tv);
		beginTimeView
				.setTag(getResources().getString(R.string.wt_begintime_set));
		endTimeView = (TextView) findViewById(R.id.date2_select_end_date_tv);
		endTimeView.setTag(getResources().getString(R.string.wt_endtime_set));

	}

	/**
	 * 时间设置
	 */
	@Override
	public void onClick(View v) {
		int year = -1;
		int month = -1;
		int day = -1;
		// The month from getDateField is zero-based, which matches what DatePickerDialog takes and
		// returns. The picked value therefore goes to DateUtils.buildCompactDate unchanged, as it
		// does in the base formatDate.
		if (v instanceof RelativeLayout) {
			final TextView tv = getDateView(v.getId());
			String dateStr = tv.getText().toString();
			year = getDateField(dateStr, Calendar.YEAR);
			month = getDateField(dateStr, Calendar.MONTH);
			day = getDateField(dateStr, Calendar.DAY_OF_MONTH);
			if (year != -1 && month != -1 && day != -1) {
				final TextView tempDateTextView = tv;
				final DatePickerDialog dpd = new DatePickerDialog(
						getContext(),
						getDatePickerTheme(),
						new DatePickerDialog.OnDateSetListener() {
							@Override
							public void onDateSet(DatePicker view, int year,
									int monthOfYear, int dayOfMonth) {
								String dateStrTmp = DateUtils
										.buildCompactDate(year, monthOfYear,
												dayOfMonth);
								tempDateTextView.setText(dateStrTmp);
								if (view.isShown()) {
									requestData();
								}
							}
						}, year, month, day);
				// As in the base class, this requires an Activity context, and nothing is shown
				// once that activity is finishing.
				if (!((Activity) getContext()).isFinishing()) {
					dpd.setTitle(tv.getTag().toString());
					dpd.show();
				}
			} else {
				AmLog.logError("AM_WEITUO",
						"WTTimeSetViewStyle2_onClick():parse date error, year="
								+ year + ", month=" + month + ", day=" + day);
			}
		}

	}
}
