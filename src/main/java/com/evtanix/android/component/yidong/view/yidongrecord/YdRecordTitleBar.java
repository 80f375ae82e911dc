/*
 * Title bar that shows the selected trading date and opens a full-width calendar dialog when the
 * date area is tapped; the not_show_dpyd_history resource hides that area instead.
 * setmYidongDataManager registers the bar as a general listener on a TradeDateManager.
 * onDateChange then updates the text and closes the dialog. Each showDialog inflates a fresh
 * calendar view into a reused Dialog and hands it the manager held at that moment. The dismissed
 * flag marks a date-driven close, and the dismiss listener restores it.
 */
package com.evtanix.android.component.yidong.view.yidongrecord;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.yidong.calendar.YdCalendar;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.DateTagChangeListener;
import unnamed.TradeDate;
import unnamed.TradeDateManager;

public class YdRecordTitleBar extends RelativeLayout implements View.OnClickListener, DateTagChangeListener {
    /**
     * Shown before any date arrives and whenever setDate receives null.
     */
    private static final String EMPTY_DATE_TEXT = "---- -- --";
    private static final String DATE_SUFFIX = ".date";
    private static final String CANCEL_SUFFIX = "_date.cancel";
    private static final String TAG = "YdRecordTitleBar";
    public TextView dateView;
    /**
     * Last text put in dateView; setDate compares against it to skip redundant updates.
     */
    public String currentDate;
    public TradeDateManager dataManager;
    public Dialog dialog;

    public YdRecordTitleBar(Context context) {
        super(context);
        initView();
    }

    public YdRecordTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public YdRecordTitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * 创建dialog的view
     */
    private View createPopupView() {
        // Colors are read from the theme each time the popup is built, so a theme change shows on
        // the next open. Both the cancel text and the head area close it as a manual dismissal.
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.yidong_calendar_pop_layout, null);
        TextView cancelView = (TextView) contentView.findViewById(R.id.tv_cancel);
        cancelView.setTextColor(ThemeManager.getColor(getContext(), R.color.yidong_popcancel_textcolor));
        TextView titleView = (TextView) contentView.findViewById(R.id.tv_title);
        titleView.setTextColor(ThemeManager.getColor(getContext(), R.color.yidong_poptitle_textcolor));
        View dividerView = contentView.findViewById(R.id.tv_poptitle_divider);
        dividerView.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.yidong_divider_color));
        View contentViewContainer = contentView.findViewById(R.id.ll_content_container);
        contentViewContainer.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.yidong_calendar_pop_bg_color));
        YdCalendar ydCalendar = (YdCalendar) contentView.findViewById(R.id.yidong_calendar);// 放入日历view
        ydCalendar.setmYidongDataManager(dataManager);
        cancelView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dismissPopup(true);
            }
        });
        contentView.findViewById(R.id.head_layout).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dismissPopup(true);
            }
        });
        return contentView;
    }

    /**
     * 关闭日历dialog
     */
    private void dismissPopup(boolean isHand) {
        // Does nothing unless the dialog is showing. A non-manual close clears dismissed before
        // dismiss(), and the dismiss listener then sets it back to true.
        if (dialog != null && dialog.isShowing()) {
            if (!isHand) {
                dismissed = false;
            }
            dialog.dismiss();
        }
    }

    /**
     * 初始化标题栏view
     */
    private void initView() {
        // Inflates into this layout. dateView must be found before initTheme, which colors it.
        LayoutInflater.from(getContext()).inflate(R.layout.yidong_title_bar_layout, this);
        dateView = (TextView) findViewById(R.id.tv_date);
        dateView.setText(EMPTY_DATE_TEXT);// 日期初始值
        Typeface typeface = HexinUtils.getDigitalTypeface();
        dateView.setTypeface(typeface);// 日期使用数字字体
        // When hidden, the date area gets no click listener, so the calendar cannot be opened from
        // the bar.
        if (getResources().getBoolean(R.bool.not_show_dpyd_history)) {
            findViewById(R.id.ll_date_container).setVisibility(View.INVISIBLE);
        } else {
            findViewById(R.id.ll_date_container).setOnClickListener(this);// 日期区域监听
        }
        initTheme();
    }

    /**
     * 设置主题
     */
    public void initTheme() {
        TextView titleView = (TextView) findViewById(R.id.tv_yd_recorder);
        titleView.setTextColor(ThemeManager.getColor(getContext(), R.color.yidong_poptitle_textcolor));
        dateView.setTextColor(ThemeManager.getColor(getContext(), R.color.yidong_popcancel_textcolor));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_date_container:
                showDialog();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDateChange(TradeDate t) {
        // A null date leaves the text unchanged but still closes the calendar.
        if (t != null) {
            setDate(t.format("yyyy-MM-dd"));
        }
        dismissPopup(false);// 日期变化后关闭选择
    }

    @Override
    public void onTagChange(String id) {
    }

    /**
     * 给日期view设置日期
     */
    public void setDate(String date) {
        // An unchanged date returns early; null always resets the text to the placeholder.
        if (date != null) {
            if (!TextUtils.equals(currentDate, date)) { // 日期发生变化
                currentDate = date;// 更新当前日期
            } else {
                return;
            }
        } else {
            currentDate = EMPTY_DATE_TEXT;
        }
        dateView.setText(currentDate);
    }

    public void setmYidongDataManager(TradeDateManager dataManager) {
        if (dataManager != null) {
            this.dataManager = dataManager;
            // Only the general listener is added, so this bar reacts to date changes; its
            // onTagChange does nothing.
            dataManager.addGeneralListener(this);
        }
    }

    /**
     * 弹窗是否由手动关闭，日期变化关闭时置为false，关闭后恢复
     */
    public boolean dismissed = true;

    /**
     * 弹出当前正在显示的日期详情dialog
     */
    public void showDialog() {
        // The Dialog is created once, but its content is replaced on every call, so the calendar
        // is rebuilt and themed anew each time.
        if (dialog == null) {
            dialog = new Dialog(getContext(), R.style.YdCalendarPopStyle);
        }
        View popView = createPopupView();// 创建pop中的view，由蒙层与带日历的contentview组成
        dialog.setContentView(popView);
        Window window = dialog.getWindow();
        if (window != null) {
            // Forces the dialog window to the full screen width.
            WindowManager.LayoutParams p = window.getAttributes();
            p.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(p);
        }
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!dismissed) {
                    dismissed = true;
                }
            }
        });
        dialog.show();
    }
}
