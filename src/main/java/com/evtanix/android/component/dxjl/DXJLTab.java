/*
 * Tab bar of three equal-weight text tabs with a red indicator strip and a thin divider under
 * them. A tap recolors the texts, animates the indicator's horizontal offset to that tab's share
 * of the screen width, and then passes the index to the OnTabClickListener, which DXJLMainList
 * sets. Only the Context constructor builds the child views and applies the theme. lastTabIndex is
 * static, so every instance shares it.
 */
package com.evtanix.android.component.dxjl;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

public class DXJLTab extends LinearLayout{


    public TextView tabAllText;
    public TextView tabSelfText;
    public TextView tabBankuaiText;
	/** 分割线 */
	public View divider;
    public OnTabClickListener tabClickListener; //此处的监听是DXJLMainList的监听
	public interface OnTabClickListener{
        void onTabClick(int position);
    }

    /**
     * Labels of tabs 0, 1 and 2, in the order of DXJLMainList's INDEX_BAR constants.
     */
    public static final String[] INDEX_BAR_NAMES = new String[] { "全部", "自选股", "板块" };

	/**
	 * Indicator offsets as fractions of the screen width. With the bar spanning the screen, each
	 * tab is 6/18 wide and the indicator is 1/4.5, or 4/18, wide, so an offset of 1/18 plus k
	 * times 6/18 centers it under tab k: 1/18, 7/18 and 13/18.
	 */
	public final static double TAB_0_LEFT_MARGIN = 1.0d / 18;

    public final static double TAB_1_LEFT_MARGIN = 7.0d / 18;

    public final static double TAB_2_LEFT_MARGIN = 13.0d / 18;
    /**
     * ObjectAnimator uses this property name to find the view's setTranslationX setter.
     */
    public final static String PARAM = "TranslationX";
    /** 动画时间 */
    public final static int DURING = 500;

    /**
     * Builds the children before refreshTheme, which colors the divider created in initViews.
     */
    public DXJLTab(Context context) {
        super(context);

        initViews(context);
        refreshTheme();
    }
    public int screenWidth;
    public View indicator;
    /**
     * Builds no children, so the views and the indicator stay null after this constructor.
     */
    public DXJLTab(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public void initViews(Context paramContext){
        LinearLayout tab = new LinearLayout(paramContext);
        tabAllText = new TextView(paramContext);
        tabSelfText = new TextView(paramContext);
        tabBankuaiText = new TextView(paramContext);
        tabAllText.setTextColor(ThemeManager.getColor(HexinApplication.getInstance(), R.color.dxjl_chakan_txt_color));
        tabSelfText.setTextColor(ThemeManager.getColor(HexinApplication.getInstance(), R.color.dxjl_chakan_txt_color));
        tabBankuaiText.setTextColor(ThemeManager.getColor(HexinApplication.getInstance(), R.color.dxjl_chakan_txt_color));
        tabAllText.setText(INDEX_BAR_NAMES[0]);
        tabSelfText.setText(INDEX_BAR_NAMES[1]);
        tabBankuaiText.setText(INDEX_BAR_NAMES[2]);
        // Every tab text has this fixed height and weight 1, so the row is split into three equal
        // parts.
        int h = HexinApplication.getInstance().getResources().getDimensionPixelOffset(R.dimen.default_360dp_of_36);
        LinearLayout.LayoutParams textParam = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, h);
        textParam.weight = 1;
        textParam.gravity = Gravity.CENTER;
        tabAllText.setGravity(Gravity.CENTER);
        tabSelfText.setGravity(Gravity.CENTER);
        tabBankuaiText.setGravity(Gravity.CENTER);
        tab.addView(tabAllText, textParam);
        tab.addView(tabSelfText, textParam);
        tab.addView(tabBankuaiText, textParam);

        WindowManager wm = (WindowManager) paramContext
                .getSystemService(Context.WINDOW_SERVICE);

        // The screen width in pixels sets both the indicator width and its offsets.
        screenWidth = wm.getDefaultDisplay().getWidth();

        this.setOrientation(VERTICAL);
        this.addView(tab);
        // 初始化指示条和分割线
        indicator = new View(paramContext);
        // The indicator is 6 px tall and screenWidth/4.5 wide; for a 1080 px screen that is 240
        // px.
        LinearLayout.LayoutParams as = new LinearLayout.LayoutParams(
                (int)(screenWidth * (1.0d /4.5)),
                6);
        as.gravity = Gravity.BOTTOM;
        indicator.setBackgroundColor(Color.RED);

        LinearLayout.LayoutParams full = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                2);
        full.gravity = Gravity.BOTTOM;

        divider = new View(getContext());
        addView(indicator,as);
        addView(divider,full);
        divider.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.dxjl_divider));

        // 缺省时第一个Tab为选中状态
        ObjectAnimator.ofFloat(indicator, PARAM,
                indicator.getTranslationX(), (float)(TAB_0_LEFT_MARGIN * screenWidth))
                .setDuration(DURING).start();


        // Each tab first updates this bar, then tells the listener; the same pattern holds for all
        // three tabs.
        tabAllText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                onTabClick(0);
                if(tabClickListener != null){
                    tabClickListener.onTabClick(0);
                }
            }
        });
        tabSelfText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                onTabClick(1);
                if(tabClickListener != null) {
                    tabClickListener.onTabClick(1);
                }

            }
        });
        tabBankuaiText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                onTabClick(2);
                if(tabClickListener != null) {
                    tabClickListener.onTabClick(2);
                }

            }
        });
    }

    /**
     * Updates only the background and the divider; the tab text colors are set in initViews and
     * onTabClick.
     */
    public void refreshTheme(){

        setBackgroundColor(ThemeManager.getColor(HexinApplication.getInstance(),R.color.item_background));
        divider.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.dxjl_divider));
    }

    /**
     * Highlights the tapped tab's text and dims the others, then animates from the indicator's
     * current offset, so a tap during an animation continues from where it is. A position outside
     * 0 to 2 changes no view but is still stored as lastTabIndex.
     */
    public void onTabClick(int position){
        switch (position) {

            case 0:

                tabAllText.setTextColor(ThemeManager.getColor(HexinApplication.getInstance(), R.color.dxjl_tab));
                tabSelfText.setTextColor(ThemeManager.getColor(HexinApplication.getInstance(), R.color.dxjl_chakan_txt_color));
                tabBankuaiText.setTextColor(ThemeManager.getColor(HexinApplication.getInstance(), R.color.dxjl_chakan_txt_color));
                ObjectAnimator
                        .ofFloat(indicator, PARAM,
                                indicator.getTranslationX(), (float)(TAB_0_LEFT_MARGIN * screenWidth)).setDuration(
                        DURING).start();
                break;
            case 1:
                tabAllText.setTextColor(ThemeManager.getColor(HexinApplication.getInstance(), R.color.dxjl_chakan_txt_color));
                tabSelfText.setTextColor(ThemeManager.getColor(HexinApplication.getInstance(), R.color.dxjl_tab));
                tabBankuaiText.setTextColor(ThemeManager.getColor(HexinApplication.getInstance(), R.color.dxjl_chakan_txt_color));
                ObjectAnimator
                        .ofFloat(indicator, PARAM,
                                indicator.getTranslationX(), (float)(TAB_1_LEFT_MARGIN * screenWidth)).setDuration(
                        DURING).start();
                break;
            case 2:
                tabAllText.setTextColor(ThemeManager.getColor(HexinApplication.getInstance(), R.color.dxjl_chakan_txt_color));
                tabSelfText.setTextColor(ThemeManager.getColor(HexinApplication.getInstance(), R.color.dxjl_chakan_txt_color));
                tabBankuaiText.setTextColor(ThemeManager.getColor(HexinApplication.getInstance(), R.color.dxjl_tab));
                ObjectAnimator
                        .ofFloat(indicator, PARAM,
                                indicator.getTranslationX(), (float)(TAB_2_LEFT_MARGIN * screenWidth)).setDuration(
                        DURING).start();
                break;

            default:
                break;
        }
        if (lastTabIndex != -1 && lastTabIndex != position) {
            StringBuffer sb = new StringBuffer();
            sb.append(getTabName(lastTabIndex)).append(".").append(
                    getTabName(position));
        }
        lastTabIndex = position;
    }

    /******************************** 统计相关 ************************************/
    public static int lastTabIndex = -1;

    /**
     * Short names for positions 0 to 2; any other position gives null.
     */
    public static String getTabName(int position) {
        switch (position) {
            case 0:
                return "all";
            case 1:
                return "zixuan";
            case 2:
                return "bankuai";
            default:
                return null;
        }
    }

    public void setOnTabClickListener(OnTabClickListener tabClickListener){
        this.tabClickListener = tabClickListener;
    }

    /**
     * Moves only this bar; the listener is not called, so the list must be switched separately.
     */
    public void setSelect(int position) {
        onTabClick(position);
    }
}
