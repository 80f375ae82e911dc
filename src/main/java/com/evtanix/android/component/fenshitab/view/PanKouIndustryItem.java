/*
 * A tappable item that shows one industry sector's name and change text. setData fills the two
 * text views from a SectorData and stores it as the view's tag. A click reads that tag back and,
 * if it has an id, builds an action request carrying a sub-state message for the sector and hands
 * it to MiddlewareProxy. setLand switches between the portrait and landscape look and request ids,
 * and onFinishInflate loads the shared digital typeface and finds the child views.
 */
package com.evtanix.android.component.fenshitab.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.ActionRequest;
import unnamed.BridgeMessage;
import unnamed.SettingsUtils;
import unnamed.StockItem;
import unnamed.StockItemExtra;
import unnamed.SubStateMessage;

/**
 * 行业板块显示item
 */

public class PanKouIndustryItem extends RelativeLayout implements View.OnClickListener {

    /**
     * Function id for the request in portrait; landscape uses LAND_FUNCTION_ID instead.
     */
    private static final int PORTRAIT_FUNCTION_ID = 2210;
    private static final int LAND_FUNCTION_ID = 2224;

    public static class SectorData {
        private String code; //板块名称
        private String changeText; //板块涨跌幅的描述
        private int risePercent;
        private String id;  //板块的ID
        private String market;

        /**
         * changePercent is stored as changeText, and flag is stored as risePercent.
         */
        public SectorData(String code, String changePercent, int flag, String id, String market) {
            this.code = code;
            this.changeText = changePercent;
            this.risePercent = flag;
            this.id = id;
            this.market = market;
        }

        public String getId() {
            return id;
        }

        public String getCode() {
            return code;
        }

        public String getMarket() {
            return market;
        }

        public int getRisePercent() {
            return risePercent;
        }

        public String getChangeText() {
            return changeText;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setMarket(String market) {
            this.market = market;
        }

        public void setRisePercent(int risePercent) {
            this.risePercent = risePercent;
        }

        public void setChangeText(String changeText) {
            this.changeText = changeText;
        }
    }

    private int index;

    private TextView nameView;
    private TextView changeView;
    private static final int MAX_NAME_LENGTH = 6;
    private boolean isLand = false;
    /**
     * Names of up to 6 characters are kept; longer ones are cut to 5 characters plus "...", so an
     * 8-character name becomes 8 characters again; null gives "--".
     */
    private String abbreviate(String name) {
        if (name != null) {
            if (name.length() <= MAX_NAME_LENGTH) {
                return name;
            } else {
                return name.substring(0, 5) + "...";
            }
        } else {
            return "--";
        }
    }

    public Typeface digitalTypeface;

    /**
     * Needs inflation to have run first, because it uses nameView.
     */
    public void initTheme() {
        setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.pankou_bankuai_item_bg));
        nameView.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
    }

    public PanKouIndustryItem(Context context) {
        super(context);
    }

    public PanKouIndustryItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 点击打开 板块信息
     */
    @Override
    public void onClick(View v) {
        // Only items bound through setData carry a SectorData tag; any other click is ignored, as
        // is a sector with an empty id.
        if (v.getTag() == null || !(v.getTag() instanceof SectorData)) {
            return;
        }
        SectorData data = (SectorData) v.getTag();
        if(TextUtils.isEmpty(data.getId())){
            return;
        }
        ActionRequest request;
        // Orientation picks the function id, and the sector's market goes into both the request
        // and the stock item.
        if(!isLand){
            request = new ActionRequest(1, PORTRAIT_FUNCTION_ID, (byte) 1, data.getMarket());
        }else{
            request = new ActionRequest(1, LAND_FUNCTION_ID, (byte) 1, data.getMarket());
        }
        StockItem item = new StockItemExtra(data.getCode(), data.getId(), data.getMarket());

        SettingsUtils.prepare();
        BridgeMessage bridgeMessage;
        // Both orientations send the same message type; landscape also adds the fromPopBankuai
        // extra and marks the request as landscape.
        if(!isLand){
            bridgeMessage = new SubStateMessage(1, item);
        }else{
            bridgeMessage = new SubStateMessage(1, item);
            bridgeMessage.putExtra("fromPopBankuai","fromPopBankuai");
            request.setLandscape(true);
        }

        // The flag and the message are set on the request before it is executed.
        request.setActionFlag(true);
        request.setParam(bridgeMessage);
        MiddlewareProxy.executorAction(request);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        HexinApplication application = (HexinApplication) getContext().getApplicationContext();
        // Uses the same typeface cached on the application as the other views; the asset is loaded
        // only when none is cached yet.
        digitalTypeface = application.getDefaultTypeface();
        if (digitalTypeface == null) {
            digitalTypeface = Typeface.createFromAsset(this.getContext().getAssets(), "fonts/digital.ttf");
            application.setDefaultTypeface(digitalTypeface);
        }

        nameView = (TextView) findViewById(R.id.bankuainame);
        changeView = (TextView) findViewById(R.id.zhangdiefu);
        // isLand is read here at inflation; setLand applies the typeface of the change text when
        // it is called later.
        if(isLand){
            changeView.setTypeface(digitalTypeface);
        }
        // The whole item is the click target, and onClick reads the tag that setData stored on
        // this view.
        setOnClickListener(this);
    }

    public void setData(SectorData data) {
        if (data != null) {
            // The code field holds the text shown as the sector name, so it is the one that gets
            // abbreviated.
            String nameStr = abbreviate(data.getCode());
            String changeStr = data.getChangeText();
            int risePercent = data.getRisePercent();
            nameView.setText(nameStr);
            if(!isLand){
                nameView.setTextColor(ThemeManager.getColor(getContext(), R.color.weituo_firstpage_font_dark_color));
            }else{
                nameView.setTextColor(ThemeManager.getColor(getContext(), R.color.fenshi_land_bankuai_text));
            }
            // The int flag from SectorData passes through getTransformedColor to become the change
            // text's color.
            changeView.setTextColor(HexinUtils.getTransformedColor(risePercent, this.getContext()));
            changeView.setText(changeStr);
            setTag(data);
        }
    }

    /**
     * Only switching to landscape changes the typeface here; the name color and the request ids
     * follow isLand at the next setData or click.
     */
    public void setLand(boolean isLand){
        this.isLand = isLand;
        if(isLand && changeView != null){
            changeView.setTypeface(digitalTypeface);
        }
    }

    public void setmIndex(int index) {
        this.index = index;
    }
}
