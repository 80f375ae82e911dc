/*
 * Offers a radio group with a 7-day preset, a 30-day preset and a custom choice, plus a query
 * button, on top of WTTimeSetView's begin and end text views. Choosing a preset sets the range
 * through setQueryTime and requests data at once. Choosing custom only reveals the date-picker
 * layout, and data is then requested when the query button is clicked. Dates are shown as
 * yyyy-MM-dd and returned without dashes.
 */
package com.evtanix.android.weituo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import unnamed.DateUtils;

public class WTTimeSetViewStyle4 extends WTTimeSetView implements RadioGroup.OnCheckedChangeListener {

    private RadioButton radioDay7, radioDay30, radioDayRandom;
    private View queryButton, datePickerLayout;

    public WTTimeSetViewStyle4(Context context) {
        super(context);
    }

    public WTTimeSetViewStyle4(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initDefaultTimes() {
        // The default range runs from today minus 6 through today, seven days inclusive; it relies
        // on dateFormat, which initView assigns.
        Date now = new Date();
        Calendar c = Calendar.getInstance();
        c.setTime(now);
        c.add(Calendar.DATE, -6);
        String beginDate = dateFormat.format(c.getTime());
        // Adding 6 back returns the calendar to today for the end date.
        c.add(Calendar.DATE, 6);
        String endDate = dateFormat.format(c.getTime());
        beginTimeView.setText(beginDate);
        endTimeView.setText(endDate);
    }

    @Override
    public String formatDate(int year, int month, int day) {
        return DateUtils.buildDashedDate(year, month, day);
    }

    @Override
    public String getBeginTime() {
        // Strips the dashes, so the shown yyyy-MM-dd becomes yyyyMMdd.
        return beginTimeView.getText().toString().replaceAll("-", "");
    }

    @Override
    public String getEndTime() {
        return endTimeView.getText().toString().replaceAll("-", "");
    }

    @Override
    public void initBackgroundRes() {
        this.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.weituo_chaxun_shuru_outside_bg));
    }

    @Override
    public void initView() {
        super.initView();
        // Assigned after super.initView, so the dashed format replaces any value that call stored
        // in the field.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        RadioGroup rg = (RadioGroup) findViewById(R.id.rg_date);
        rg.setOnCheckedChangeListener(this);
        radioDay7 = (RadioButton) findViewById(R.id.rb_day_7);
        radioDay30 = (RadioButton) findViewById(R.id.rb_day_30);
        radioDayRandom = (RadioButton) findViewById(R.id.rb_day_random);
        datePickerLayout = findViewById(R.id.ll_datepicker);
        // Run once here so the selected states and the picker visibility match the layout's
        // initially checked button.
        updateRadioState();
        queryButton = findViewById(R.id.btn_cx);
        queryButton.setOnClickListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        updateRadioState();
        // Custom is not handled here: updateRadioState has only shown the pickers, and the request
        // waits for the query button.
        if (radioDay7.isChecked()) {
            setQueryTime(6, 0);
            requestData();
        } else if (radioDay30.isChecked()) {
            setQueryTime(30, 0);
            requestData();
        }
    }

    private void updateRadioState() {
        // Mirrors each button's checked state into its selected state, and shows the date pickers
        // only for the custom choice.
        radioDay7.setSelected(radioDay7.isChecked());
        radioDay30.setSelected(radioDay30.isChecked());
        radioDayRandom.setSelected(radioDayRandom.isChecked());
        datePickerLayout.setVisibility(radioDayRandom.isChecked() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v == queryButton) {
            requestData();
        } else {
            // Clicks on any other view go to WTTimeSetView's own handling.
            super.onClick(v);
        }
    }
}
