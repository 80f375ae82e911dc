/*
 * Hosts a page that recolours its header, dividers and table views from the theme each time it
 * comes to the foreground, and runs a timed chain of two full-screen tip popups. On foreground,
 * scheduleRenguTip posts message 1 after 1000 ms if a stored counter is below maxTipCount and the
 * static renguTipShown flag is unset. Message 1 shows the rengu popup and queues message 3 after
 * showDelay; message 3 closes it and, unless its close button was tapped, shows the yindao popup
 * and queues message 2 after dismissDelay to close that. Going to the background drops all pending
 * messages and closes both popups. Views are bound in onFinishInflate, so applyThemeColors needs
 * inflation to have finished.
 */
package com.evtanix.android.component.hangqing.qiquan;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

import unnamed.TitleStruct;
import unnamed.BaseComponentContainer;
import unnamed.PreferenceUtil;

public class QiQuanTTypePageContainer extends LinearLayout implements BaseComponentContainer {
    /**
     * The handler compares message.what against the literals 1, 2 and 3, so these values must stay
     * equal to those: 1 shows the rengu tip, 3 closes it and chains the yindao tip, 2 closes the
     * yindao tip.
     */
    public static final int DISMISS_POP_UP_NOTICE = 2;
    public static final int SHOW_POP_CHANGAN_UP_NOTICE = 3;
    public static final int SHOW_POP_RENGU_UP_NOTICE = 1;
    private View fenleiLayout;
    private View fengexianView;
    private View rollerTableView;
    private View headerDividerView;
    private TextView rengouText;
    private TextView renguText;
    private PopupWindow yindaoPopup;
    private PopupWindow renguPopup;
    /**
     * Milliseconds the yindao tip stays up before message 2 closes it; showDelay is how long the
     * rengu tip stays before message 3.
     */
    private int dismissDelay = 5000;
    private int showDelay = 2000;
    /**
     * Static, so it is shared by every instance in the process: once the rengu tip has shown,
     * scheduleRenguTip posts nothing again in this process, whatever the stored count is.
     */
    private static boolean renguTipShown;
    /**
     * The stored counter grows only when the yindao tip shows, so with 3 the chain is scheduled
     * only while the counter reads 0, 1 or 2.
     */
    private int maxTipCount = 3;
    /**
     * Cleared by the rengu tip's close button and never set back to true here, so after that tap
     * this instance does not show the yindao tip again.
     */
    private boolean yindaoEnabled = true;
    private Handler messageHandler = new Handler() {
        @Override // android.os.Handler
        public void handleMessage(Message message) {
            if (message == null) {
                return;
            }
            int i = message.what;
            if (i == 1) {
                QiQuanTTypePageContainer.this.showRenguTip();
                // Message 3 is queued even if showRenguTip failed, so the close-and-chain step
                // still runs showDelay later.
                QiQuanTTypePageContainer.this.messageHandler.sendEmptyMessageDelayed(3, QiQuanTTypePageContainer.this.showDelay);
            } else if (i == 2) {
                QiQuanTTypePageContainer qiQuanTTypePageContainer = QiQuanTTypePageContainer.this;
                QiQuanTTypePageContainer.this.dismissSafely(qiQuanTTypePageContainer.yindaoPopup);
            } else if (i == 3) {
                QiQuanTTypePageContainer qiQuanTTypePageContainer2 = QiQuanTTypePageContainer.this;
                QiQuanTTypePageContainer.this.dismissSafely(qiQuanTTypePageContainer2.renguPopup);
                // After the rengu tip goes away, show the yindao tip and close it later
                if (QiQuanTTypePageContainer.this.yindaoEnabled) {
                    QiQuanTTypePageContainer.this.showYindaoTip();
                    Message obtain = Message.obtain();
                    obtain.what = 2;
                    QiQuanTTypePageContainer.this.messageHandler.sendMessageDelayed(obtain, QiQuanTTypePageContainer.this.dismissDelay);
                }
            }
        }
    };

    public QiQuanTTypePageContainer(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public QiQuanTTypePageContainer(Context context) {
        super(context);
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();
        titleStruct.setTitleBarVisible(false);
        return titleStruct;
    }

    @Override
    public void onComponentContainerBackground() {
        // Removing every pending message stops a tip from popping up after the page has left the
        // screen; the dismiss calls then close any popup already showing.
        Handler handler = this.messageHandler;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        dismissSafely(this.renguPopup);
        dismissSafely(this.yindaoPopup);
    }

    @Override
    public void onComponentContainerForeground() {
        // Recolouring on each foreground picks up a theme change made while the page was away.
        applyThemeColors();
        scheduleRenguTip();
    }

    @Override
    public void onComponentContainerRemove() {
    }

    @Override
    public boolean onMenuItemSelected(MenuItem menuItem) {
        return false;
    }

    @Override // android.view.View
    public void onFinishInflate() {
        super.onFinishInflate();
        // applyThemeColors uses all six views without null checks, so each id must exist in the
        // inflated layout.
        this.fenleiLayout = findViewById(R.id.fenlei_layout);
        this.fengexianView = findViewById(R.id.fengexian);
        this.rollerTableView = findViewById(R.id.rollerTable);
        this.headerDividerView = findViewById(R.id.ggqq_header_divider);
        this.rengouText = (TextView) findViewById(R.id.rengou);
        this.renguText = (TextView) findViewById(R.id.rengu);
    }

    /**
     * The isShowing check avoids a second dismiss, and any exception from dismiss is swallowed so
     * closing a popup never throws out of the handler or a lifecycle callback.
     */
    private void dismissSafely(PopupWindow popupWindow) {
        try {
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        } catch (Exception e) {
        }
    }

    private void applyThemeColors() {
        // The first colour fills the fenlei layout and the roller table, the second the two
        // divider views; the two text colours come from resources, not from ThemeManager.
        int color = ThemeManager.getColor(getContext(), R.color.ggqq_header_fenlei_bg_color);
        int color2 = ThemeManager.getColor(getContext(), R.color.ggqq_stock_divider_color);
        this.fenleiLayout.setBackgroundColor(color);
        this.fengexianView.setBackgroundColor(color2);
        this.rollerTableView.setBackgroundColor(color);
        this.headerDividerView.setBackgroundColor(color2);
        this.rengouText.setTextColor(getResources().getColor(R.color.ggqq_rengou_color));
        this.renguText.setTextColor(getResources().getColor(R.color.ggqq_rengu_color));
    }

    private void scheduleRenguTip() {
        // Example: a stored count of 2 with the flag unset posts message 1 after one second; a
        // count of 3, or the flag already set, posts nothing.
        if (PreferenceUtil.getInt(getContext(), "_sp_selfcode_tip", "ggqq_yindao_tip", 0) < this.maxTipCount && !renguTipShown) {
            this.messageHandler.sendEmptyMessageDelayed(1, 1000L);
        }
    }

    private void showYindaoTip() {
        PopupWindow popupWindow = this.yindaoPopup;
        // A new PopupWindow is built only when none is showing; it replaces the old reference.
        if (popupWindow == null || !popupWindow.isShowing()) {
            try {
                RelativeLayout inflate = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.view_ggqq_yindao_tip, null);
                inflate.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
                    @Override // android.view.View.OnClickListener
                    public void onClick(View view) {
                        if (QiQuanTTypePageContainer.this.yindaoPopup != null) {
                            QiQuanTTypePageContainer qiQuanTTypePageContainer = QiQuanTTypePageContainer.this;
                            qiQuanTTypePageContainer.dismissSafely(qiQuanTTypePageContainer.yindaoPopup);
                        }
                    }
                });
                // -1 by -1 is MATCH_PARENT in both directions, so the popup covers the screen, and
                // gravity 17 is Gravity.CENTER.
                this.yindaoPopup = new PopupWindow(inflate, -1, -1);
                this.yindaoPopup.showAtLocation(this, 17, 0, 0);
                this.yindaoPopup.update();
                // Runs only after showAtLocation returns, so a failed show leaves the count
                // unchanged.
                incrementTipCount();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void showRenguTip() {
        PopupWindow popupWindow = this.renguPopup;
        if (popupWindow == null || !popupWindow.isShowing()) {
            try {
                RelativeLayout inflate = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.view_ggqq_yindao_rengu_tip, null);
                inflate.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
                    @Override // android.view.View.OnClickListener
                    public void onClick(View view) {
                        if (QiQuanTTypePageContainer.this.renguPopup != null) {
                            // Tapping close on the rengu tip also stops message 3 from showing the
                            // yindao tip; message 3 still arrives, and its dismiss finds nothing
                            // showing.
                            QiQuanTTypePageContainer.this.yindaoEnabled = false;
                            QiQuanTTypePageContainer qiQuanTTypePageContainer = QiQuanTTypePageContainer.this;
                            qiQuanTTypePageContainer.dismissSafely(qiQuanTTypePageContainer.renguPopup);
                        }
                    }
                });
                this.renguPopup = new PopupWindow(inflate, -1, -1);
                this.renguPopup.showAtLocation(this, 17, 0, 0);
                this.renguPopup.update();
                // Set only after a successful show; if showing throws, the flag stays false and
                // the next foreground tries again.
                renguTipShown = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void incrementTipCount() {
        // Reads and rewrites the same counter that scheduleRenguTip checks, so both must use the
        // same file and key names.
        int i = PreferenceUtil.getInt(getContext(), "_sp_selfcode_tip", "ggqq_yindao_tip", 0) + 1;
        PreferenceUtil.putInt(getContext(), "_sp_selfcode_tip", "ggqq_yindao_tip", i);
    }
}
