/*
 * A settings row that shows and edits two stored preferences: whether automatic keep-alive is on
 * (a checkbox) and the keep-online time (a number). Once inflation finishes, initViews finds the
 * child views, attaches this object as listener and loads both values through PreferenceUtil.
 * Tapping the time row opens a dialog with a SeekBar, built on first use and reused afterwards.
 * The SeekBar progress is the stored time minus KEEP_TIME_OFFSET, and confirming writes progress
 * plus the offset back and shows it in the row. refresh re-reads both preferences into the row.
 */
package com.evtanix.android.weituo.view;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

import unnamed.DialogFactory;
import unnamed.PreferenceUtil;

public class KeepOnlineBar extends LinearLayout implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Added to SeekBar progress to get the stored time, so progress 0 means a time of 5.
     */
    private static final int KEEP_TIME_OFFSET = 5; // 最小保持时间偏移
    /**
     * Used as the SeekBar max, so with the offset the selectable time runs from 5 to 180.
     */
    private static final int MAX_KEEP_TIME = 175;//最大保持时间
    private CheckBox keepOnlineCheckBox;
    private TextView showTimeView;
    private View showTimeLayout;
    private Dialog keepTimeDialog;
    private SeekBar keepTimeSeekBar;
    private TextView keepTimeTextView;

    /**
     * Resolved once in initViews and put into the font tag used for both time labels.
     */
    private int textColor;

    public KeepOnlineBar(Context context) {
        super(context);
    }

    public KeepOnlineBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeepOnlineBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Runs from onFinishInflate, so the child views exist; later methods such as refresh depend on
     * the fields set here.
     */
    private void initViews() {
        textColor = getResources().getColor(R.color.dw_blue);
        showTimeLayout = findViewById(R.id.ll_showtime);
        showTimeLayout.setOnClickListener(this);
        keepOnlineCheckBox = (CheckBox) findViewById(R.id.keep_online);
        keepOnlineCheckBox.setOnCheckedChangeListener(this);

        showTimeView = (TextView) findViewById(R.id.tv_showtime);
        setShowTime(getKeepOnlineTime());
        // The checked listener is already attached, so a change here fires onCheckedChanged, which
        // only writes back the value just read.
        keepOnlineCheckBox.setChecked(isTransAutoKeepAlive());
    }

    /**
     * Defaults to true when nothing is stored yet.
     */
    private boolean isTransAutoKeepAlive() {
        return PreferenceUtil.getBoolean(getContext(), "_sp_config_transaction",
            "is_trans_auto_keep_alive", true);
    }

    private void showKeepTimeDialog() {
        // Does nothing while the dialog is already showing, so repeated taps do not reset the
        // slider.
        if (keepTimeDialog == null || !keepTimeDialog.isShowing()) {
            if (keepTimeDialog == null) {
                ViewGroup view = (ViewGroup) LayoutInflater.from(getContext()).inflate(
                    R.layout.layout_keeponline, null);
                view.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
                this.keepTimeSeekBar = (SeekBar) view.findViewById(R.id.seekBar_keeptime);
                this.keepTimeSeekBar.setOnSeekBarChangeListener(this);
                this.keepTimeTextView = (TextView) view.findViewById(R.id.tv_keeptimeformin);
                keepTimeDialog = DialogFactory.createCustomDialog(getContext(), "设置保持在线时间", view, null, "确认", new DialogFactory.OnConfirmListener() {

                    @Override
                    public void onConfirm(View view, Dialog dialog) {
                        // Example: progress 25 is shown and stored as 30.
                        showTimeView.setText(Html.fromHtml("<font color=\"" + textColor + "\">" + (keepTimeSeekBar.getProgress() + KEEP_TIME_OFFSET) + "<font>"));

                        setKeepOnlineTime(keepTimeSeekBar.getProgress() + KEEP_TIME_OFFSET);
                        dialog.dismiss();
                    }
                });
                View content = keepTimeDialog.findViewById(R.id.content_layout);

                content.setMinimumHeight((int) (getResources().getDimension(R.dimen.hx_dialog_title_height)*2.5));

                // Back and outside taps are disabled, so the confirm button is the only way to
                // close the dialog.
                keepTimeDialog.setCanceledOnTouchOutside(false);
                keepTimeDialog.setCancelable(false);
            }

            // Max is set before progress so a large stored time is not clamped by an earlier max;
            // stored 150 gives progress 145, which fits under 175.
            keepTimeSeekBar.setMax(MAX_KEEP_TIME);
            // 进度条从最小保持时间开始计数
            keepTimeSeekBar.setProgress(getKeepOnlineTime() - KEEP_TIME_OFFSET);
            // setProgress reports fromUser as false, so onProgressChanged skips the label and it
            // is set here instead.
            setKeepTimeText(keepTimeSeekBar.getProgress());
            keepTimeDialog.show();
        }

    }

    /**
     * Defaults to 30 when no value is stored.
     */
    private int getKeepOnlineTime() {
        return PreferenceUtil.getInt(getContext(), "_sp_quitweituo_timeout",
            "quitweituo_timeout", 30);
    }

    private void setKeepOnlineTime(int time) {
        PreferenceUtil.putInt(getContext(), "_sp_quitweituo_timeout",
            "quitweituo_timeout", time);
    }

    /**
     * Stays a no-op until the dialog has been built, because keepTimeTextView is null until then.
     */
    private void setKeepTimeText(int progress) {
        if (keepTimeTextView != null) {
            keepTimeTextView.setText(Html.fromHtml("<font color=\"" + textColor + "\">" + (progress + KEEP_TIME_OFFSET) + "<font>"));
        }
    }

    private void setShowTime(int time) {
        showTimeView.setText(time + "");
    }

    private void setTransAutoKeepAlive(boolean keepOnline) {
        PreferenceUtil.putBoolean(getContext(), "_sp_config_transaction",
            "is_trans_auto_keep_alive", keepOnline);
    }

    /**
     * Needs initViews to have run first, since it uses showTimeView and keepOnlineCheckBox.
     */
    public void refresh() {
        setShowTime(getKeepOnlineTime());
        keepOnlineCheckBox.setChecked(isTransAutoKeepAlive());
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView == keepOnlineCheckBox) {
            setTransAutoKeepAlive(isChecked);
        }

    }

    @Override
    public void onClick(View v) {
        if (showTimeLayout == v) {
            showKeepTimeDialog();
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only drags by the user update the label; progress set in code is handled in
        // showKeepTimeDialog.
        if (fromUser) {
            setKeepTimeText(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

}
