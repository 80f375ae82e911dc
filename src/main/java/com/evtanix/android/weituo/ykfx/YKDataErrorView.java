/*
 * A yellow banner whose visibility follows YkManager's sync flag. Tapping the close area turns
 * sync off through YkManager and hides the banner.
 */
package com.evtanix.android.weituo.ykfx;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

import unnamed.YkManager;

public class YKDataErrorView extends RelativeLayout {

    private View closeLayout;
    private ImageView closeImg;

    public YKDataErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YKDataErrorView(Context context) {
        super(context);
    }

    @Override
    public void onFinishInflate() {
        // The id lookups assume the inflated layout contains these views; a missing one would make
        // the calls below throw.
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.wtyk_view_bg_yellow));
        closeImg = (ImageView) findViewById(R.id.close_img);
        closeImg.setImageResource(R.drawable.close_imgview);
        TextView errorTxt = (TextView) findViewById(R.id.error_data_tip);
        errorTxt.setTextColor(ThemeManager.getColor(getContext(), R.color.wtyk_text_yellow));
        closeLayout = findViewById(R.id.close_layout);
        closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sync is turned off before hiding. showErrorLayout reads YkManager.isSyncAllowed,
                // so later display depends on that flag.
                YkManager.getInstance().disallowSync();
                YKDataErrorView.this.setVisibility(GONE);
            }
        });
    }

    public void showErrorLayout() {
        // 根据是否允许同步数据决定是否显示
        if (YkManager.getInstance().isSyncAllowed()) {
            this.setVisibility(View.VISIBLE);
        } else {
            this.setVisibility(View.GONE);
        }
    }
}
