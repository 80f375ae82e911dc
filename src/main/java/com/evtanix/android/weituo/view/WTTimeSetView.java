/*
 * Lets the user choose a begin date and an end date, both held as yyyyMMdd text. Tapping a field
 * parses it, opens a DatePickerDialog at that date, writes the pick back and calls requestData,
 * which asks the DateChangeListener through shouldRequestData before it passes both strings to
 * onDateChanged. While the view is attached with refreshEnabled set, it adds a tagged refresh
 * button that does the same to the shared TitleBar's right container, and it registers a listener
 * for that button. onFinishInflate loads the font, binds views, fills default dates and applies
 * theme resources, in that order. The setQueryTime methods overwrite both fields with day offsets
 * from today.
 */
package com.evtanix.android.weituo.view;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.TitleBar;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import unnamed.ViewFactory;
import unnamed.DateUtils;
import unnamed.AmLog;

/**
 * 习惯：起始时间调用 View.tag 和 String 进行通信
 */
public class WTTimeSetView extends RelativeLayout implements View.OnClickListener {

    /**
     * Type codes for setQueryTime(int): today, yesterday, and ranges of 7 and 30 days that end
     * yesterday. Any other positive value gives a range of that many days ending yesterday, in the
     * same way as the last two.
     */
    public static final int T = 0, T_1 = 1, T_7 = 7, T_30 = 30;

    private static final String LOG_TAG = "WTTimeSetView";

    // 用于在TitleBar中识别刷新按钮的tag
    private static final String REFRESH_TAG = "hexintj_refresh";

    /**
     * 起始时间
     */
    public TextView beginTimeView;

    /**
     * 结束时间
     */
    public TextView endTimeView;

    /**
     * Every parse and format in this class uses this one instance, so both date fields and
     * getDateField have to agree on the eight-digit year-month-day form.
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());

    public View contentView;

    private ImageView startEndImage;
    private View topSplit;
    private View bottomSplit;
    private TextView startTimeStrView;
    private TextView endTimeStrView;
    /**
     * Holds a single listener. A later registerDateChangeListener call replaces the earlier one,
     * and with no listener set, requests are dropped.
     */
    public DateChangeListener dateChangeListener;
    private Typeface digitalFont;
    /**
     * When true, onAttachedToWindow and setVisibility leave the title bar untouched.
     */
    private boolean ignoreRefresh = false;

    /**
     * When false, attach and detach skip all title bar work, but setVisibility does not check this
     * flag.
     */
    public boolean refreshEnabled = true;// 是否开启刷新功能，和查询刷新一起使用

    /**
     * shouldRequestData acts as a gate: onDateChanged is called only when it returns true, and it
     * receives the same begin and end strings.
     */
    public interface DateChangeListener {

        public boolean shouldRequestData(String bDateStr, String eDateStr);

        public void onDateChanged(String bDateStr, String eDateStr);

    }

    public WTTimeSetView(Context c) {
        super(c);
    }

    public WTTimeSetView(Context c, AttributeSet attrs) {
        super(c, attrs);
    }

    /**
     * Create the refresh button on TitleBar.
     * 
     * @return
     */
    public static View getRefreshButtonOf(WTTimeSetView id) {
        // Builds a new button on every call. The TitleBar reaches it through the listener set in
        // onAttachedToWindow.
        return id.createRefreshButton();

    }

    /**
     * Remove the refresh button of TitleBar.
     */
    public static void removeRefreshButtonOf(WTTimeSetView id) {
        id.removeRefreshButton();
    }

    /**
     * Create the refresh button on TitleBar
     * 
     * @return
     */
    private View createRefreshButton() {
        // Clicking the button runs the same check-then-notify sequence as requestData, reading the
        // current text of both fields.
        Context ctx = getContext();
        View refreshView = ViewFactory.createImageView(ctx, R.drawable.hk_refresh_img);
        refreshView.setTag(REFRESH_TAG);// add tag to avoid adding a view again.
        refreshView.setContentDescription(ctx.getString(R.string.autotest_refresh_description));
        refreshView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dateChangeListener != null && dateChangeListener.shouldRequestData(getBeginTime(), getEndTime())) {
                    dateChangeListener.onDateChanged(getBeginTime(), getEndTime());
                }
            }
        });
        return refreshView;
    }

    /**
     * 初始化数字字体
     */
    private void initFont() {
        // The typeface is cached on the application, so the asset is read only when no default
        // typeface exists yet. Any exception is logged and the view continues without the font.
        try {
            HexinApplication app = HexinApplication.getInstance();
            // 获取默认字体
            digitalFont = app.getDefaultTypeface();
            if (digitalFont == null) {
                // 设置字体
                digitalFont = Typeface.createFromAsset(app.getAssets(), "fonts/digital.ttf");
                app.setDefaultTypeface(digitalFont);
            }
        } catch (Exception e) {
            AmLog.logError("hqinfo", "FONT_TTF CAN NOIT SUPPORT");
            // 不支持ttf格式的封装字体
        }
    }

    /**
     * 判断是否有了刷新按钮。
     * 
     * @return
     */
    private boolean hasRefreshButton() {
        // Returns false when there is no UI manager or no title bar. Otherwise it returns true if
        // any child of the right container carries REFRESH_TAG, which is how onAttachedToWindow
        // avoids adding a second button.
        if (MiddlewareProxy.getUiManager() != null && MiddlewareProxy.getUiManager().getTitleBar() != null) {
            ViewGroup viewGroup = MiddlewareProxy.getUiManager().getTitleBar().getmRightContainer();
            if (viewGroup.getChildCount() > 0) {
                for (int i = 0; i < viewGroup.getChildCount(); i++) {
                    View rightView = viewGroup.getChildAt(i);
                    if (REFRESH_TAG.equals(rightView.getTag())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Remove the refresh button of TitleBar
     */
    private void removeRefreshButton() {
        if (MiddlewareProxy.getUiManager() != null && MiddlewareProxy.getUiManager().getTitleBar() != null) {
            ViewGroup viewGroup = MiddlewareProxy.getUiManager().getTitleBar().getmRightContainer();
            if (viewGroup.getChildCount() > 0) {
                for (int i = 0; i < viewGroup.getChildCount(); i++) {
                    View rightView = viewGroup.getChildAt(i);
                    if (REFRESH_TAG.equals(rightView.getTag())) {
                        // Only the first tagged child is removed. Breaking right after the removal
                        // also keeps the loop from reading indices that have shifted.
                        viewGroup.removeView(rightView);
                        break;
                    }
                }
            }
        }
    }

    /**
     * 获取时间的字段
     * 
     * @param date
     *            为空时返回-1
     * @param field
     *            1代表年 2代表月 5代表日
     * @return 为-1时，字段信息解析错误
     */
    public int getDateField(String date, int field) {
        // field is a Calendar constant. MONTH comes back zero-based (0 to 11), which is the form
        // DatePickerDialog expects, so onClick can pass it straight through. Null, empty or
        // unparsable text yields -1.
        if (date == null || "".equals(date)) {
            return -1;
        }
        try {
            Date d = dateFormat.parse(date);
            Calendar ca = Calendar.getInstance();
            ca.setTime(d);
            return ca.get(field);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * 时间格式化成yyyyMMdd的形式
     * 
     * @param year
     * @param month
     * @param daysofMonth
     * @return
     */
    public String formatDate(int year, int month, int daysofMonth) {
        // month is passed on exactly as DatePickerDialog reports it, zero-based, to
        // DateUtils.buildCompactDate.
        return DateUtils.buildCompactDate(year, month, daysofMonth);
    }

    /**
     * 初始化默认的开始和结束日期
     */
    public void initDefaultTimes() {
        Date date = new Date();
        Calendar ca = Calendar.getInstance();
        ca.setTime(date);
        // The end offset is added to the calendar after it has already been shifted, so it counts
        // from the begin date rather than from today. With -7 and 7 in the resources, begin is a
        // week ago and end is today.
        ca.add(Calendar.DAY_OF_MONTH, getResources().getInteger(R.integer.wt_begin_interval));
        String beginDate = dateFormat.format(ca.getTime());// 开始日期
        ca.add(Calendar.DAY_OF_MONTH, getResources().getInteger(R.integer.wt_end_interval));
        String endDate = dateFormat.format(ca.getTime());// 结束日期
        beginTimeView.setText(beginDate);
        endTimeView.setText(endDate);
    }

    /**
     * 获取开始时间
     * 
     * @return
     */
    public String getBeginTime() {
        return beginTimeView.getText().toString();
    }

    public int getDatePickerTheme() {
        // On API level 11 and up, the style depends on the current theme index, and index 0 gets
        // the day style. Older versions get 0, which leaves the dialog on its default theme.
        if (Build.VERSION.SDK_INT >= 11) {// 大于当前SDK版本号是11也就是3.0
            int theme = ThemeManager.getCurrentTheme();
            if (theme == 0) {
                return R.style.DatePickerDayTheme;
            } else {
                return android.R.style.Theme_Holo_Panel;
            }
        } else {
            return 0;
        }
    }

    public String getEndTime() {
        return endTimeView.getText().toString();
    }

    /**
     * 获取当前View的初始Visibility。
     * 
     * @return
     */
    public int getVisibility(View view) {
        // Walks up the parent chain. GONE on this view or on any ancestor gives GONE; otherwise
        // the result is the visibility of the topmost view reached, so an INVISIBLE state below
        // the top is not reported. Example: a VISIBLE view inside a GONE layout returns GONE.
        if (view.getVisibility() == View.GONE) {
            return View.GONE;
        }
        if (view.getParent() != null && view.getParent() instanceof ViewGroup) {
            return getVisibility((ViewGroup) view.getParent());
        }
        return view.getVisibility();
    }

    public void ignoreRefreshButton(boolean isIgnore) {
        ignoreRefresh = isIgnore;
    }

    /**
     * 初始化本界面中需要的资源图片
     */
    public void initBackgroundRes() {
        // Uses the fields bound in initView, so it has to run after initView, which
        // onFinishInflate arranges.
        startEndImage.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.start_end_time_img));
        int textcolor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        beginTimeView.setTextColor(textcolor);
        beginTimeView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_chaxun_edit_bg));
        endTimeView.setTextColor(textcolor);
        endTimeView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_chaxun_edit_bg));

        int splitColor = ThemeManager.getColor(getContext(), R.color.list_divide_color);
        topSplit.setBackgroundColor(splitColor);
        bottomSplit.setBackgroundColor(splitColor);

        startTimeStrView.setTextColor(ThemeManager.getColor(getContext(), R.color.text_light_color));
        endTimeStrView.setTextColor(ThemeManager.getColor(getContext(), R.color.text_light_color));
        contentView.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.weituo_chaxun_shuru_content_bg));
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.weituo_chaxun_shuru_outside_bg));
    }

    /**
     * 初始化指定的开始和结束日期
     * 
     * @param endTime
     *            -- 结束日期
     * @param beginTime
     *            - 开始日期
     */
    public void initDefaultQueryTime(Date endTime, Date beginTime) {
        String endDate = dateFormat.format(endTime);
        String beginDate = dateFormat.format(beginTime);
        beginTimeView.setText(beginDate);
        endTimeView.setText(endDate);
    }

    public void initView() {
        contentView = findViewById(R.id.content);
        startEndImage = (ImageView) findViewById(R.id.start_end_img);
        topSplit = findViewById(R.id.top_split);
        bottomSplit = findViewById(R.id.bottom_split);
        startTimeStrView = (TextView) findViewById(R.id.start_time_str);
        endTimeStrView = (TextView) findViewById(R.id.end_time_str);

        beginTimeView = (TextView) findViewById(R.id.history_begin);
        // The tag holds the title that onClick gives the dialog for this field.
        beginTimeView.setTag(getResources().getString(R.string.wt_begintime_set));
        beginTimeView.setOnClickListener(this);

        endTimeView = (TextView) findViewById(R.id.history_end);
        endTimeView.setTag(getResources().getString(R.string.wt_endtime_set));
        endTimeView.setOnClickListener(this);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (!refreshEnabled) {
            return;
        }

        // 如果隐藏了，变成gone，然后删掉刷新。
        if (getVisibility(this) == View.GONE) {
            // Calling the overridden setVisibility here also calls removeRight on the title bar
            // unless ignoreRefresh is set. It adds no button, because the value passed is not
            // VISIBLE.
            setVisibility(GONE);
            return;
        }

        // 获取TitleBar实例，根据逻辑增加刷新按钮。
        if (MiddlewareProxy.getUiManager() != null && MiddlewareProxy.getUiManager().getTitleBar() != null && !ignoreRefresh) {
            // The listener gives the title bar a way to build a new button from this view and to
            // remove the tagged button again.
            MiddlewareProxy.getUiManager().getTitleBar().setWTTimeSetViewRefreshListener(new TitleBar.WTTimeSetViewRefreshListener() {
                @Override
                public View getRefreshView() {
                    return WTTimeSetView.getRefreshButtonOf(WTTimeSetView.this);
                }

                @Override
                public void onRemoved() {
                    WTTimeSetView.removeRefreshButtonOf(WTTimeSetView.this);
                }
            });
            // 没有刷新的时候再重新添加。
            if (!hasRefreshButton()) {
                // The tag check keeps repeated attaches from stacking several buttons.
                MiddlewareProxy.getUiManager().getTitleBar().getmRightContainer().addView(createRefreshButton());

            }
        }
    }

    /**
     * 时间设置
     */
    @Override
    public void onClick(View v) {
        int year = -1;
        int month = -1;
        int day = -1;
        // Only TextView clicks are handled. The current text is parsed into year, zero-based month
        // and day; if any part is -1, the error is logged and no dialog opens.
        if (v instanceof TextView) {
            final TextView tv = (TextView) v;
            String dateStr = tv.getText().toString();
            year = getDateField(dateStr, Calendar.YEAR);
            month = getDateField(dateStr, Calendar.MONTH);
            day = getDateField(dateStr, Calendar.DAY_OF_MONTH);
            if (year != -1 && month != -1 && day != -1) {
                final DatePickerDialog dpd = new DatePickerDialog(getContext(), getDatePickerTheme(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        String dateStrTmp = formatDate(year, monthOfYear, dayOfMonth);
                        tv.setText(dateStrTmp);
                        // requestData runs only if the picker view reports isShown(). Otherwise
                        // the field text is updated without a query.
                        if (view.isShown()) {
                            requestData();
                        }
                    }
                }, year, month, day);
                // The cast requires an Activity context. The dialog is shown only while that
                // activity is not finishing, and its title is the string stored in the field's
                // tag.
                if (!((Activity) getContext()).isFinishing()) {
                    dpd.setTitle(tv.getTag().toString());
                    dpd.show();
                }
            } else {
                AmLog.logError("AM_WEITUO", "WTTimeSetView_onClick():parse date error, year=" + year + ", month=" + month + ", day=" + day);
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (!refreshEnabled) {
            return;
        }

        // Only the listener is unregistered here. Unlike attach, this step does not consult
        // ignoreRefresh.
        if (MiddlewareProxy.getUiManager() != null && MiddlewareProxy.getUiManager().getTitleBar() != null) {
            // Remove the refresh button no matter it exists or not.
            MiddlewareProxy.getUiManager().getTitleBar().removeWTTimeSetViewRefreshListener();
        }

    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // initView has to come before initDefaultTimes and initBackgroundRes, because both use the
        // views it binds. When a subclass overrides those methods, its versions are the ones
        // called here.
        initFont();

        initView();

        initDefaultTimes();

        initBackgroundRes();
    }

    /**
     * Nothing is released here. The title bar listener is dropped in onDetachedFromWindow instead.
     */
    public void destroy() {
    }

    public void registerDateChangeListener(DateChangeListener tchangeListener) {
        this.dateChangeListener = tchangeListener;
    }

    /**
     * Called after a date is picked. The fields' current text is passed unchecked, so the listener
     * sees whatever the views hold.
     */
    public void requestData() {
        // 手动触发请求数据
        if (dateChangeListener != null && dateChangeListener.shouldRequestData(getBeginTime(), getEndTime())) {
            dateChangeListener.onDateChanged(getBeginTime(), getEndTime());
        }
    }

    /**
     * @param type
     *            时间类别
     */
    public void setQueryTime(int type) {
        // 0代表今天 1代表昨天，7代表近7天 30代表近30天
        if (type != T) {
            // Example with type 7: setQueryTime(6, -1) puts end at yesterday and begin six days
            // before that, seven days in all. Type 1 gives yesterday for both dates, and type 0
            // gives today for both.
            setQueryTime(type - 1, -1);// 昨天比今天早一天
        } else {
            // 今天
            setQueryTime(type, 0);
        }
    }

    /**
     * 从当月的一号到当前时间
     */
    public void setQueryTimeFrom1ToToday() {
        Date date = new Date();
        Calendar ca = Calendar.getInstance();
        endTimeView.setText(dateFormat.format(date));
        ca.setTime(date);
        // Shifting by 1 minus the day of the month lands on the first day: on the 15th the shift
        // is -14.
        ca.add(Calendar.DAY_OF_MONTH, 1 - ca.get(Calendar.DAY_OF_MONTH));
        beginTimeView.setText(dateFormat.format(ca.getTime()));
    }

    /**
     * 从T日前到T日的数据
     * 
     * @param beginDest
     *            起始日期
     */
    public void setQueryTimetoT(int beginDest, int endDest) {
        // For the pair of 7 and 1, the begin distance comes from wt_time_begin_day_befroe instead
        // of 7. Any other pair uses beginDest as given.
        int beginDistance = beginDest == T_7 && endDest == T_1 ? getResources().getInteger(R.integer.wt_time_begin_day_befroe) : beginDest;
        String endDate;
        Date date = new Date();
        Calendar ca = Calendar.getInstance();
        ca.setTime(date);
        ca.add(Calendar.DAY_OF_MONTH, -endDest);
        endDate = dateFormat.format(ca.getTime());// 结束日期
        // Adding endDest back before subtracting beginDistance puts begin beginDistance days
        // before today, not before end. With (3, 1), end is yesterday and begin is three days ago.
        // Here endDest counts backward, unlike in setQueryTime(int, int).
        ca.add(Calendar.DAY_OF_MONTH, endDest - beginDistance);
        String beginDate = dateFormat.format(ca.getTime());// 开始日期;
        beginTimeView.setText(beginDate);
        endTimeView.setText(endDate);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);

        // 获取TitleBar实例，根据逻辑重新设置刷新按钮。
        if (MiddlewareProxy.getUiManager() != null && MiddlewareProxy.getUiManager().getTitleBar() != null && !ignoreRefresh) {
            // Each call first runs removeRight on the title bar, then adds a new tagged button
            // only for VISIBLE. This override checks neither refreshEnabled nor hasRefreshButton.
            MiddlewareProxy.getUiManager().getTitleBar().removeRight();
            if (visibility == View.VISIBLE) {
                MiddlewareProxy.getUiManager().getTitleBar().getmRightContainer().addView(createRefreshButton());
            }
        }

    }

    /**
     * @param beginDest
     *            开始时间距离结束时间的间隔
     * 
     * @param endDest
     *            结束时间距离今天的间隔
     */
    public void setQueryTime(int beginDest, int endDest) {
        String beginDate;
        String endDate;

        Date date = new Date();
        Calendar ca = Calendar.getInstance();
        ca.setTime(date);
        // endDest is added as it is, so -1 means yesterday, and begin lies beginDest days before
        // end. For example, (6, -1) covers seven days ending yesterday.
        ca.add(Calendar.DAY_OF_MONTH, endDest);
        endDate = dateFormat.format(ca.getTime());// 结束日期
        ca.add(Calendar.DAY_OF_MONTH, -beginDest);
        beginDate = dateFormat.format(ca.getTime());// 开始日期

        beginTimeView.setText(beginDate);
        endTimeView.setText(endDate);
    }

}
