/*
 * Lays out the time tag, the title and the stock rows top to bottom. setmModel fills all three,
 * rebuilding the stock rows each time. setTimeTagStatus decides whether the tag shows and whether
 * it is selected, and initTheme colors the tag red only while it is selected. A tap on the tag
 * reports the model's time to the listener, but only for the two ONDRAW statuses.
 */
package com.evtanix.android.component.yidong.view.yidongrecord;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import unnamed.DateTagChangeListener;
import unnamed.SectorGroup;

/**
 * 异动记录的一条: its time tag (shown, selected or not, as YdRecordListView's TIME_TAG_STATUS_* say), the sector and
 * title of the move, and one YdStockInfoView a stock. A tap on a drawn time tag selects the move on the chart.
 */
public class YdRecordItemView extends LinearLayout implements View.OnClickListener {
    private final TextView timeTag;
    private final TextView titleView;
    private final LinearLayout stocksView;
    private DateTagChangeListener stateChangeListener;
    private SectorGroup.SectorItem model;
    private int timeTagStatus;

    public YdRecordItemView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        timeTag = new TextView(context);
        titleView = new TextView(context);
        stocksView = new LinearLayout(context);
        stocksView.setOrientation(VERTICAL);
        addView(timeTag);
        addView(titleView);
        addView(stocksView);
        timeTag.setOnClickListener(this);
        initTheme();
    }

    public void setmIStateChangeListener(DateTagChangeListener listener) {
        this.stateChangeListener = listener;
    }

    /**
     * The model must not be null; its fields are read with no check.
     */
    public void setmModel(SectorGroup.SectorItem model) {
        this.model = model;
        timeTag.setText(formatTime(model.time));
        // With no sector name only the title is shown; otherwise the text is the name, two spaces,
        // then the title.
        titleView.setText(model.bkName == null ? model.title : model.bkName + "  " + model.title);
        // Clears the old stock rows, so setting a new model on a reused item does not pile up
        // rows.
        stocksView.removeAllViews();
        if (model.stocks != null) {
            for (int i = 0; i < model.stocks.size(); i++) {
                YdStockInfoView stockView = new YdStockInfoView(getContext());
                // Each stock row is given its place in the model's list.
                stockView.setmIndex(i);
                stockView.setmStockInfo(model.stocks.get(i));
                stocksView.addView(stockView);
            }
        }
    }

    /** The time is in seconds, as the list's time tags are. */
    private static String formatTime(String time) {
        try {
            // The seconds are multiplied to milliseconds and shown as hours and minutes in the
            // device's time zone. For example, "3600" is one hour after the epoch, which reads
            // 09:00 at UTC+8.
            return new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date(Long.parseLong(time) * 1000));
        } catch (NumberFormatException e) {
            return time == null ? "" : time;
        }
    }

    public void setTimeTagStatus(int status) {
        this.timeTagStatus = status;
        // Only the INVISIABLE status removes the tag from the layout; every other status shows it.
        timeTag.setVisibility(status == YdRecordListView.TIME_TAG_STATUS_INVISIABLE ? GONE : VISIBLE);
        timeTag.setSelected(status == YdRecordListView.TIME_TAG_STATUS_ONDRAW_SELECTED);
        // Recolors the tag, because its color depends on the selection just set.
        initTheme();
    }

    /** The newest move is shown with its time tag, whatever its place in its day. */
    public void initFirstItemDisplay() {
        // Only a hidden tag is changed, so a tag that is already selected stays selected.
        if (timeTagStatus == YdRecordListView.TIME_TAG_STATUS_INVISIABLE) {
            setTimeTagStatus(YdRecordListView.TIME_TAG_STATUS_ONDRAW_UNSELECTED);
        }
    }

    public void initTheme() {
        timeTag.setTextColor(ThemeManager.getColor(getContext(), timeTag.isSelected()
                ? R.color.new_red : R.color.yidong_norecorder_textcolor));
        titleView.setTextColor(ThemeManager.getColor(getContext(), R.color.yidong_item_stockname_textcolor));
        for (int i = 0; i < stocksView.getChildCount(); i++) {
            // Each stock row is invalidated so it redraws with the current theme.
            stocksView.getChildAt(i).invalidate();
        }
    }

    @Override
    public void onClick(View v) {
        // Tags in any other status ignore taps; an INVISIABLE tag is GONE and cannot be tapped
        // anyway.
        boolean drawn = timeTagStatus == YdRecordListView.TIME_TAG_STATUS_ONDRAW_SELECTED
                || timeTagStatus == YdRecordListView.TIME_TAG_STATUS_ONDRAW_UNSELECTED;
        if (drawn && model != null && stateChangeListener != null) {
            stateChangeListener.onTagChange(model.time);
        }
    }
}
