/*
 * Shows a tappable date-range label that opens a drop-down popup holding a
 * HexinDateChoiceExpandView, where the user picks a start and an end date. Taps on the popup's
 * date fields come back through onDateChoiceClick, which opens a DatePickerDialog that writes the
 * pick back into the popup. The popup's confirm comes back through onConfirmButtonClick, which
 * validates the range, stores it and notifies either the bound query button or an
 * OnConfirmClickListener. Dates are held as yyyy-MM-dd strings, and getBeginTime and getEndTime
 * convert them to yyyyMMdd. When limiting is on or dateType is set, preset ranges end at yesterday
 * unless the range is today alone.
 */
package com.evtanix.android.weituo.view;

import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.component.HexinDateChoiceExpandView;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import unnamed.ConfirmDialogUtil;

public class WTTimeSetViewStyle3 extends WTTimeSetView implements HexinDateChoiceExpandView.DateChoiceListener {

    /**
     * 确定按钮点击监听
     */
    public interface OnConfirmClickListener {
        void onConfirmClick(String beginDate, String endDate);
    }

    private TextView dateTextView;
    private ImageView arrowImage;

    /**
     * 开始时间
     */
    private String beginDate;
    /**
     * 结束时间
     */
    private String endDate;
    /**
     * 今天的日期
     */
    private String today;

    /**
     * 日期格式化
     */
    private SimpleDateFormat dateFormat2;

    private PopupWindow popupWindow;

    private HexinDateChoiceExpandView dateChoiceView;

    private Button confirmButton;

    private OnConfirmClickListener confirmListener;

    private String yesterday;

    /**
     * Only its nullness is read: when set, preset ranges end yesterday, and the month preset spans
     * a fixed 30 days instead of one calendar month.
     */
    private String dateType = null;

    /**
     * True when the function value ggqq_date_select_is_limited equals 10000 at inflate time; it
     * switches on the yesterday-ending presets and the picker maximum dates.
     */
    private boolean dateLimited;

    public WTTimeSetViewStyle3(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDateType(String type) {
        this.dateType = type;
    }

    @Override
    public void initView() {
        dateTextView = (TextView) findViewById(R.id.weituo_query_date);
        arrowImage = (ImageView) findViewById(R.id.arrow_image);
        dateChoiceView = (HexinDateChoiceExpandView) LayoutInflater.from(getContext()).inflate(R.layout.component_weituo_stock_option_date_choice, null);
    }

    @Override
    public void initDefaultTimes() {
        today = dateFormat2.format(new Date());
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -1);
        yesterday = dateFormat2.format(c.getTime());
        beginDate = today;
        endDate = today;
    }

    @Override
    public void initDefaultQueryTime(Date from, Date to) {
        beginDate = dateFormat2.format(from);
        endDate = dateFormat2.format(to);
    }

    @Override
    public void initBackgroundRes() {
        this.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.ggqq_weituo_date_bg_color));
        dateTextView.setTextColor(ThemeManager.getColor(getContext(), R.color.ggqq_data_poup_content_titletext_color));
        arrowImage.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.blue_arrow));
    }

    public void bindQuery(Button btn) {
        confirmButton = btn;
    }


    /**
     * Compact yyyyMMdd format, used only to convert the stored dashed dates in getBeginTime and
     * getEndTime.
     */
    private SimpleDateFormat dateFormat;

    @Override
    public void onFinishInflate() {
        // Both formats are built before the superclass call, so dateFormat2 already exists
        // whenever initDefaultTimes or initDefaultQueryTime runs.
        dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        dateFormat2 = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        super.onFinishInflate();
        this.setOnClickListener(this);
        // This reads today, which initDefaultTimes assigns, so that method must have run by this
        // point; otherwise today.equals throws on null.
        updateDateText();
        dateLimited = MiddlewareProxy.getFunctionManager().getFunctionValue("ggqq_date_select_is_limited", 0) == 10000;
        refreshEnabled = false;
    }

    @Override
    public void onClick(View v) {
        if (v == this) {
            showPopupWindow();
        }
    }

    @Override
    public void onDateChoiceClick(View v, String date) {
        // The clicked view's id tells showDatePicker whether the pick belongs to the start field
        // or the end field.
        showDatePicker(date, v.getId());
    }

    @Override
    public void onConfirmButtonClick(String beginDate, String endDate) {
        // An invalid range leaves the stored dates, the popup and the label unchanged;
        // checkDateRange has already shown the reason.
        if (!checkDateRange(beginDate, endDate)) {
            return;
        }
        this.beginDate = beginDate;
        this.endDate = endDate;
        // The bound button takes precedence over the listener, so at most one of them is notified
        // for each confirm.
        if (confirmButton != null) {
            confirmButton.performClick();
        } else if (confirmListener != null) {
            confirmListener.onConfirmClick(this.beginDate, this.endDate);
        }
        // Dismissing runs the dismiss listener set in showPopupWindow, which turns the arrow back
        // to point right.
        popupWindow.dismiss();
        updateDateText();
    }

    public void setConfirmListener(OnConfirmClickListener listener) {
        confirmListener = listener;
    }

    /**
     * 执行销毁操作，释放其中使用过的资源。
     */
    @Override
    public void destroy() {
        super.destroy();
        // Unregisters this view from the choice view before dropping the references; after this,
        // no method that opens the popup or touches the choice view may run.
        dateChoiceView.setListeners(null);
        dateChoiceView = null;
        popupWindow = null;
        confirmButton = null;
        confirmListener = null;
    }

    /**
     * 展示弹出窗口
     */
    private void showPopupWindow() {
        arrowImage.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.stock_option_arrow_down));
        dateChoiceView.initTheme();
        dateChoiceView.setListeners(this);
        // The popup opens preloaded with the currently stored range, not with the last unconfirmed
        // edits.
        dateChoiceView.setDate(beginDate, endDate);
        // A new PopupWindow is built on every open and replaces the field; the choice view is
        // reused as its content.
        popupWindow = new PopupWindow(this);
        float paddingLeft = getResources().getDimension(R.dimen.weituo_login_popwindow_margin_left);
        float paddingTop = getResources().getDimension(R.dimen.weituo_login_popwindow_margin_top);
        // Width adds the left margin on both sides, and the x offset below is minus that margin,
        // so the popup overhangs this view equally left and right; the negative y offset pulls it
        // up by the top margin.
        popupWindow.setWidth(getWidth() + (int) (paddingLeft * 2));
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        ColorDrawable draw = new ColorDrawable();
        popupWindow.setBackgroundDrawable(draw);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(true);
        popupWindow.setContentView(dateChoiceView);
        popupWindow.showAsDropDown(this, (int) -paddingLeft, (int) -paddingTop);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                arrowImage.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.stock_option_arrow_right));
            }
        });
    }

    /**
     * 更新日期文本
     */
    private void updateDateText() {
        // Only a range of today alone gets the 今日 label; any other range, including yesterday to
        // yesterday, shows "begin ~ end".
        if (today.equals(beginDate) && today.equals(endDate)) {
            dateTextView.setText("今日" + " " + " " + today);
        } else {
            dateTextView.setText(beginDate + " ~ " + endDate);
        }
    }

    @Override
    public String getBeginTime() {
        try {
            // Parses the yyyy-MM-dd text and reformats it as yyyyMMdd; text that does not parse is
            // returned unchanged.
            return dateFormat.format(dateFormat2.parse(beginDate));
        } catch (ParseException e) {
            e.printStackTrace();
            return beginDate;
        }
    }

    @Override
    public String getEndTime() {
        try {
            return dateFormat.format(dateFormat2.parse(endDate));
        } catch (ParseException e) {
            e.printStackTrace();
            return endDate;
        }
    }

    /**
     * 显示时间选择器
     *
     * @param date 初始日期，格式为 yyyy-MM-dd，为空时使用今天
     * @param id   触发选择的控件 id
     */
    private void showDatePicker(String date, final int id) {
        DatePickerDialog dialog = null;
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        int month = now.get(Calendar.MONTH);
        int day = now.get(Calendar.DAY_OF_MONTH);
        // A null date keeps today's fields; otherwise the text is split on dashes, and the month
        // is made zero-based as DatePickerDialog expects, so a month part of 03 becomes 2.
        if (date != null) {
            String[] str = date.split("-");
            year = Integer.valueOf(str[0]);
            month = Integer.valueOf(str[1]) - 1;
            day = Integer.valueOf(str[2]);
        }
        dialog = new DatePickerDialog(getContext(), getDatePickerTheme(), new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar cal = Calendar.getInstance();
                cal.set(Calendar.YEAR, year);
                cal.set(Calendar.MONTH, monthOfYear);
                cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                String dateString = dateFormat2.format(cal.getTime());
                switch (id) {
                    case R.id.start_date_iv:
                    case R.id.start_date_et:
                        dateChoiceView.setStartDateEt(dateString);
                        // With limiting on, choosing a start before today while the end is still
                        // today moves the end to yesterday. That matches the yesterday maximum
                        // that applyMaxDate gives the end picker once the start is not today.
                        if (dateLimited && dateString.compareTo(today) < 0 && today.equals(dateChoiceView.getEndDate())) {
                            dateChoiceView.setEndDateEt(yesterday);
                        }
                        break;
                    case R.id.end_date_iv:
                    case R.id.end_date_et:
                        dateChoiceView.setEndDateEt(dateString);
                        break;
                    default:
                        break;
                }
            }
        }, year, month, day);
        // getDatePicker and setMaxDate exist only from API level 11, so older devices get no
        // maximum date.
        if (dateLimited && Build.VERSION.SDK_INT >= 11) {
            applyMaxDate(dialog.getDatePicker(), id);
        }
        dialog.setTitle("选择日期");
        dialog.show();
    }

    @TargetApi(11)
    private void applyMaxDate(DatePicker datePicker, final int id) {
        // The start picker may reach today; the end picker may reach today only while the start is
        // today, and otherwise it stops at yesterday.
        switch (id) {
            case R.id.start_date_iv:
            case R.id.start_date_et:
                datePicker.setMaxDate(System.currentTimeMillis());
                break;
            default:
                String startDateString = dateChoiceView.getStartDate();
                if (today.equals(startDateString)) {
                    datePicker.setMaxDate(System.currentTimeMillis());
                } else {
                    Calendar cal = Calendar.getInstance();
                    cal.add(Calendar.DAY_OF_MONTH, -1);
                    datePicker.setMaxDate(cal.getTimeInMillis());
                }
                break;
        }
    }

    /**
     * 时间检查
     *
     * @param beginTime 起始日期
     * @param endTime   截止日期
     * @return 日期是否有效
     */
    private boolean checkDateRange(String beginTime, String endTime) {
        boolean result = true;
        // The empty check runs first, so the later comparisons never see null. Each failure shows
        // its message and skips the remaining checks, so at most one message appears.
        if (TextUtils.isEmpty(beginTime) || TextUtils.isEmpty(endTime)) {
            result = false;
            ConfirmDialogUtil.showMessage(getContext(), "日期设置为空！");
        }
        // Plain string comparison orders these dates correctly because yyyy-MM-dd is zero-padded
        // with the most significant field first; a month of 09 sorts before 10.
        if (result && endTime.compareTo(today) > 0) {
            result = false;
            ConfirmDialogUtil.showMessage(getContext(), "日期选择不能大于当前日期！");
        }
        if (result && beginTime.compareTo(endTime) > 0) {
            result = false;
            ConfirmDialogUtil.showMessage(getContext(), "起始日期不能大于截止日期！");
        }
        return result;
    }

    @Override
    public String getStartDateWithType(int type) {
        // Builds a preset's start date from today. Any non-TODAY type first steps back one day
        // when limiting is on or dateType is set; WEEK then steps back 6 more days, and MONTH
        // either 29 more days (dateType set) or one calendar month. A limited WEEK gives today
        // minus 7, which pairs with the yesterday end from getEndDateWithType for seven whole
        // days.
        Calendar c = Calendar.getInstance();
        if (type != HexinDateChoiceExpandView.TODAY) {
            if (dateLimited || (!dateLimited && dateType != null)) {
                c.add(Calendar.DATE, -1);
            }
        }
        if (type == HexinDateChoiceExpandView.WEEK) {
            c.add(Calendar.DATE, -6);
        } else if (type == HexinDateChoiceExpandView.MONTH) {
            if (dateType != null) {
                c.add(Calendar.DATE, -29);
            } else {
                c.add(Calendar.MONTH, -1);
            }
        } else if (!dateLimited && type == HexinDateChoiceExpandView.TODAY) {
            // Adding zero leaves today; a type that is none of the three still keeps the one-day
            // step from above.
            c.add(Calendar.DATE, 0);
        }
        return dateFormat2.format(c.getTime());
    }

    @Override
    public int judgeDateType(String beginDate, String endDate) {
        // Works as the inverse of the preset builders: it rebuilds each preset's start date,
        // compares, and falls back to COMMON. Null dates or an empty begin give COMMON at once.
        if (beginDate == null || endDate == null || "".equals(beginDate)) {
            return HexinDateChoiceExpandView.COMMON;
        }
        Calendar c = Calendar.getInstance();
        // The week start is today minus 7 in the yesterday-ending mode and today minus 6
        // otherwise, matching getStartDateWithType for WEEK.
        if (dateLimited || (!dateLimited && dateType != null)) {
            c.add(Calendar.DATE, -7);
        } else {
            c.add(Calendar.DATE, -6);
        }
        String newBeginDate = dateFormat2.format(c.getTime());//一周开始日期
        c = Calendar.getInstance();
        if (dateLimited || (!dateLimited && dateType != null)) {
            c.add(Calendar.DATE, -1);
        }
        if (dateType != null) {
            c.add(Calendar.DATE, -29);
        } else {
            c.add(Calendar.MONTH, -1);
        }
        String newBeginDate_1 = dateFormat2.format(c.getTime());//一月开始时间
        // Today alone is checked first, so it wins over any week or month match.
        if (beginDate.equals(endDate) && beginDate.equals(today)) {
            //今天
            return HexinDateChoiceExpandView.TODAY;
        } else if (!dateLimited && (!dateLimited && dateType == null)) {
            // In this mode (no limiting, no dateType) presets end today, so the end must equal
            // today.
            if (beginDate.equals(newBeginDate) && endDate.equals(today)) {
                //近一周
                return HexinDateChoiceExpandView.WEEK;
            } else if (beginDate.equals(newBeginDate_1) && endDate.equals(today)) {
                //近一月
                return HexinDateChoiceExpandView.MONTH;
            }
        } else {
            // Here presets end yesterday, so the end must equal yesterday, as getEndDateWithType
            // returns.
            if (beginDate.equals(newBeginDate) && endDate.equals(yesterday)) {
                //近一周
                return HexinDateChoiceExpandView.WEEK;
            } else if (beginDate.equals(newBeginDate_1) && endDate.equals(yesterday)) {
                //近一月
                return HexinDateChoiceExpandView.MONTH;
            }
        }
        //自定义
        return HexinDateChoiceExpandView.COMMON;
    }

    @Override
    public String getEndDateWithType(int type) {
        // Non-TODAY types end yesterday when limiting is on or dateType is set; TODAY, and every
        // type in the unrestricted mode, end today.
        if (dateLimited && type != HexinDateChoiceExpandView.TODAY) {
            return yesterday;
        } else if (!dateLimited && (!dateLimited && dateType != null) && type != HexinDateChoiceExpandView.TODAY) {
            return yesterday;
        }
        return today;
    }

    public boolean isToday() {
        return today.equals(beginDate) && today.equals(endDate);
    }
}
