package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The head of my assets (page 129): the account's broker and number, today's profit and its
 * ratio, and when the figures were last brought up to date; tapping it opens the profit analysis
 * where the broker supports it.
 */
public class MyTradeCapitalYK extends LinearLayout {

    private TextView accountText;
    private TextView jrykText;
    private TextView jrykbText;
    private TextView timeText;
    private View ykfxArrow;

    public MyTradeCapitalYK(Context context) {
        super(context);
    }

    public MyTradeCapitalYK(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        accountText = (TextView) findViewById(R.id.mytrade_yk_account);
        jrykText = (TextView) findViewById(R.id.mytrade_yk_jryk);
        jrykbText = (TextView) findViewById(R.id.mytrade_yk_jrykb);
        timeText = (TextView) findViewById(R.id.mytrade_yk_time);
        ykfxArrow = findViewById(R.id.mytrade_yk_arrow);
    }

    public void initTheme() {
        int color = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        accountText.setTextColor(color);
        timeText.setTextColor(color);
    }

    public void clearUIData() {
        jrykText.setText("--");
        jrykbText.setText("--");
        int color = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        jrykText.setTextColor(color);
        jrykbText.setTextColor(color);
    }

    /** "broker account", the broker's name alone for the hand-recorded assets. */
    public void updateAccountInfo(String qsName, String qsId, String account) {
        accountText.setText(account == null || account.length() == 0 ? qsName : qsName + " " + account);
    }

    /** Without the broker's profit analysis the head opens nothing and shows no arrow. */
    public void updateIsSurportYKFX(boolean support) {
        setClickable(support);
        ykfxArrow.setVisibility(support ? View.VISIBLE : View.GONE);
    }

    /** The hand-recorded assets have no update time. */
    public void notifyHiddleByAccountShowTime(boolean hide) {
        timeText.setVisibility(hide ? View.GONE : View.VISIBLE);
    }

    public void notifyUpdateTimeChange(long time) {
        if (time > 0) {
            timeText.setText(new SimpleDateFormat("MM-dd HH:mm:ss", Locale.ROOT).format(new Date(time)));
        }
    }

    /** Today's profit and its ratio in percent ("+1.23"), red for a gain, green for a loss. */
    public void notifySetJRYKData(String jryk, String jrykb) {
        jrykText.setText(jryk);
        jrykbText.setText("--".equals(jrykb) ? jrykb : jrykb + "%");
        int color = R.color.text_dark_color;
        if (jryk != null && jryk.startsWith("-")) {
            color = R.color.new_green;
        } else if (jryk != null && !"--".equals(jryk) && !jryk.matches("[0.]*")) {
            color = R.color.new_red;
        }
        jrykText.setTextColor(ThemeManager.getColor(getContext(), color));
        jrykbText.setTextColor(ThemeManager.getColor(getContext(), color));
    }
}
