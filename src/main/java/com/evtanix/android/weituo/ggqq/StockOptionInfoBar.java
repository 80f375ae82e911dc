/*
 * Implements a tappable bar that shows an option's name, change and premium-rate text, with an
 * arrow that flips on every tap. Child views are looked up in onFinishInflate, so setValues,
 * initTheme and showSopArrow need inflation first. Each tap notifies the OptionBarClickListener
 * and then toggles the arrow. The arrow's direction depends only on how many times it has been
 * flipped, not on any state held by the listener.
 */
package com.evtanix.android.weituo.ggqq;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

public class StockOptionInfoBar extends RelativeLayout implements View.OnClickListener {
    
    private static final String S3 = "--";

    public interface OptionBarClickListener{
        /**
         * 期权合约指标栏的点击事件，显示或隐藏分时图
         */
        public void onOptionBarClick();
    }
    
    private boolean arrowUp;
    private TextView changeView, nameView, priceView;
    private ImageView arrowView;
    private String priceLabel;
    private OptionBarClickListener clickListener;

    public StockOptionInfoBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    private int transformColor(int color) {
        return HexinUtils.getTransformedColor(color, getContext());
    }
    /**
     * Only the first row is checked and used: it must have at least 5 entries, and the color row
     * must be the same length. For example, 5 data entries with 4 colors fails and shows
     * placeholders.
     */
    private boolean isValidData(String[][] data, int[][] colors) {
        return data != null && colors != null && data.length > 0 && colors.length > 0 &&
                data[0].length >= 5 && data[0].length == colors[0].length;
    }
    /**
     * 初始化样式
     */
    public void initTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        // Sets the down image without resetting arrowUp, so the arrow image and arrowUp can
        // disagree after a theme change.
        arrowView.setImageResource(ThemeManager.getDrawableRes(getContext(),R.drawable.indexbar_down));
    }
    
    @Override
    public void onClick(View v) {
        if(clickListener != null){
            clickListener.onOptionBarClick();
        }
        // The arrow flips even when no listener is set.
        showSopArrow();
    }
    
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        setOnClickListener(this);
        Resources res = getResources();
        priceLabel = res.getString(R.string.yijialv_text);
        nameView = (TextView) findViewById(R.id.sopName);
        changeView = (TextView) findViewById(R.id.sopzhangdiefu);
        priceView = (TextView) findViewById(R.id.yijia);
        arrowView = (ImageView)findViewById(R.id.sopArrow);
        initTheme();
    }

    public void setOptionBarClickListener(OptionBarClickListener listener){
        this.clickListener = listener;
    }
    
    /**
     * 设置指标及对应的颜色
     * @param data
     * @param colors
     */
    public void setValues(String[][] data, int[][] colors) {
        // Colors are picked by column: 0 colors the name, 1 the change text and 3 the price. The
        // change text joins column 4, two spaces and column 2, so entries "0.03" and "+1.2%" show
        // as "0.03  +1.2%".
        if (isValidData(data, colors)) {
            nameView.setTextColor(transformColor(colors[0][0]));
            nameView.setText(data[0][0]);
            changeView.setTextColor(transformColor(colors[0][1]));
            changeView.setText(data[0][4] + "  " + data[0][2]);
            priceView.setTextColor(transformColor(colors[0][3]));
            priceView.setText(priceLabel + " " + data[0][3]);
        } else {
            // Text colors from the last valid update are left as they were.
            nameView.setText(S3);
            changeView.setText(S3);
            priceView.setText(S3);
        }
    }
    
    /**
     * 点击时箭头方向的切换
     */
    public void showSopArrow(){
        // arrowUp starts false, so the first flip shows the up arrow.
        arrowUp = !arrowUp;
        int res = 0;
        if (arrowUp) {
            res = R.drawable.indexbar_up;
        } else {
            res = R.drawable.indexbar_down;
        }
        arrowView.setImageResource(ThemeManager.getDrawableRes(getContext(),res));
    }
}
