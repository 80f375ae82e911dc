/*
 * Static notice page. Once inflated, it sets a themed background and gives its five text views the
 * same themed dark text color. It keeps no other state; every PageComponent callback does nothing,
 * and OnNotifyProcess returns 0.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

import unnamed.BridgeMessage;
import unnamed.PageComponent;

/**
 * 交易行通知
 * 
 */
public class MyTradeCapitalServeNotice extends LinearLayout implements PageComponent {

    /**
     * Bound in onFinishInflate only to set their color; nothing else reads them.
     */
    private TextView serveNoteText;
    private TextView serveContentText;
    private TextView dangerPromptText;
    private TextView dangerContentText;
    private TextView hotLineText;

    public MyTradeCapitalServeNotice(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyTradeCapitalServeNotice(Context context) {
        super(context);
    }
    
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Colors are read from ThemeManager only at inflation; this class never refreshes them
        // later.
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        serveNoteText = (TextView) findViewById(R.id.serve_note_text);
        serveNoteText.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        serveContentText = (TextView) findViewById(R.id.serve_content_text);
        serveContentText.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        dangerPromptText = (TextView) findViewById(R.id.danger_prompt_text);
        dangerPromptText.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        dangerContentText = (TextView) findViewById(R.id.danger_content_text);
        dangerContentText.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        hotLineText = (TextView) findViewById(R.id.hot_line_text);
        hotLineText.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
    }
    
    @Override
    public int OnNotifyProcess(String param) {
        // Returns 0 without looking at the parameter.
        return 0;
    }

    @Override
    public void lock() {
        
    }

    @Override
    public void unlock() {
        
    }

    @Override
    public void onPageFinishInflate() {
        
    }

    @Override
    public void onActivity() {
        
    }

    @Override
    public void onRemove() {
        
    }

    @Override
    public void parseRuntimeParam(BridgeMessage data) {
        
    }

    /**
     * Nothing happens on foreground or background, because the content doesn't change after
     * inflation.
     */
    @Override
    public void onForeground() {
        
    }

    @Override
    public void onBackground() {
        
    }
    
}
