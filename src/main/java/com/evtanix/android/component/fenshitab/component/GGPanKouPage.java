/*
 * Builds a page from three section titles, an info table, an industry component, the fund flow
 * component and three dividers. onFinishInflate first binds all children by id. It then sets the
 * titles, makes the fund flow title the component's unit change listener, and applies the theme.
 * Last, it inflates an optional ViewStub when a configuration value allows it. initTheme can be
 * called again later to recolor everything, but only after binding, since it uses each field
 * without a null check.
 */
package com.evtanix.android.component.fenshitab.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;

import com.evtanix.android.component.fenshitab.view.HangQingInfoTableView;
import com.evtanix.android.component.fenshitab.view.PanKouTitle;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.FunctionConfig;
import unnamed.ThemedPage;

public class GGPanKouPage extends LinearLayout implements ThemedPage {
    private PanKouTitle fundFlowTitle, pankouTitle, sectorTitle;
    private HangQingInfoTableView hangQingInfoTable;
    private PanKouIndustryComponent industryComponent;
    private FundFlowComponent fundFlowComponent;
    private View firstDivider, secondDivider, thirdDivider;

    public GGPanKouPage(Context context) {
        super(context);
    }

    public GGPanKouPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void initTitles() {
        fundFlowTitle.setTitle(getResources().getString(R.string.fenshi_pankou_title_zijinliuxiang));
        pankouTitle.setTitle(getResources().getString(R.string.fenshi_pankou_title_pankou));
        sectorTitle.setTitle(getResources().getString(R.string.fenshi_pankou_title_suoshubankuai));
        //设置资金切换监听器
        fundFlowComponent.setOnFundFlowUnitChangeListener(fundFlowTitle);
        //设置资金流向图标显示
        boolean flag = true;
        // The teach image is enabled with a URL taken from string resources, and flag is always
        // true here.
        fundFlowTitle.setTeachImgShowAndEvents(getContext().getString(R.string.fenshi_zijin_teach_url), null, flag, null);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        fundFlowTitle = (PanKouTitle) findViewById(R.id.fenshi_pankou_gg_title1);
        pankouTitle = (PanKouTitle) findViewById(R.id.fenshi_pankou_gg_title2);
        sectorTitle = (PanKouTitle) findViewById(R.id.fenshi_pankou_gg_title3);
        hangQingInfoTable = (HangQingInfoTableView) findViewById(R.id.fenshi_hangqing_detail_layout);
        industryComponent = (PanKouIndustryComponent) findViewById(R.id.fenshi_pankou_gg_suoshubankuai);
        fundFlowComponent = (FundFlowComponent) findViewById(R.id.fenshi_pankou_gg_fundflow);
        firstDivider = findViewById(R.id.fenshi_pankou_gg_divider1);
        secondDivider = findViewById(R.id.fenshi_pankou_gg_divider2);
        thirdDivider = findViewById(R.id.fenshi_pankou_gg_divider3);
        // initTitles and initTheme both use the fields bound above, so they must come after the
        // lookups.
        initTitles();
        initTheme();
        FunctionConfig functionManager = MiddlewareProxy.getFunctionManager();
        if (functionManager != null) {
            // The stub stays uninflated when the key is missing (which yields 0) or when there is
            // no function manager. Only the exact value 10000 inflates it.
            int isShowDxjl = functionManager.getIntOrDefault("hq_pk_is_show_dxjl", 0);
            if (isShowDxjl == 10000) {
                ViewStub viewStub = (ViewStub) findViewById(R.id.fenshi_dxjl_view);
                viewStub.inflate();
            }
        }
    }

    @Override
    public void initTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        int divideColor = ThemeManager.getColor(getContext(), R.color.lgt_list_divider);
        firstDivider.setBackgroundColor(divideColor);
        secondDivider.setBackgroundColor(divideColor);
        thirdDivider.setBackgroundColor(divideColor);
        fundFlowTitle.initTheme();
        pankouTitle.initTheme();
        sectorTitle.initTheme();
        // The info table is only invalidated so it redraws, while the titles and the industry
        // component get an initTheme call.
        hangQingInfoTable.invalidate();
        industryComponent.initTheme();
    }
}
