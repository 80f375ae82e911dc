/*
 * Custom view that paints one stock's short name and price-change value on a rounded background
 * and opens the stock's page when tapped. setmStockInfo stores a YdStockInfo and invalidates.
 * onDraw fills the rounded rectangle, then draws the shortened name at the left padding and
 * zdfValue right-aligned in zdfColor with the digital typeface, both on one baseline. Height comes
 * from a dimension resource, while width follows the parent's measure spec. A single Paint serves
 * every drawing step, so its typeface and color are reset before each.
 */
package com.evtanix.android.component.yidong.view.yidongrecord;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.ActionRequest;
import unnamed.SettingsUtils;
import unnamed.SubStateMessage;
import unnamed.YdStockInfo;

public class YdStockInfoView extends View implements View.OnClickListener {
    private static final int STOCK_PAGE_ID = 2205;

    /**
     * Names longer than this are cut to this many characters and given "..." unless they carry an
     * ST prefix.
     */
    private static final int NAME_MAX_LENGTH = 4;// 除去st标记名称展示长度
    /**
     * Limit used when isSpecialTreatment is true.
     */
    private static final int ST_NAME_MAX_LENGTH = 6;
    private static final String GUPIAO_PREFIX = ".gupiao.";
    private YdStockInfo stockInfo;
    private int paddingH;
    private int paddingV;

    public Paint paint;
    public int index;
    public RectF rect;

    private Typeface defaultTypeface;
    private Typeface digitalTypeface;

    public YdStockInfoView(Context context) {
        super(context);
        init();
    }

    public YdStockInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public YdStockInfoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * 获取显示在itemview中的股票简称,最多四个字，ST股最多六个字=================================================================
     */
    private String getDisplayStockName() {
        // Returns "--" without a named stock. A trimmed 5-character name becomes its first 4
        // characters plus "..."; an ST name of 7 characters keeps 6 plus "...".
        if (stockInfo == null || !stockInfo.hasName()) {
            return "--";
        }
        String r = stockInfo.name.trim();
        int maxLength = NAME_MAX_LENGTH;
        if (isSpecialTreatment(stockInfo)) {
            maxLength = ST_NAME_MAX_LENGTH;
        }
        if (r.length() > maxLength) {
            r = r.substring(0, maxLength) + "...";
        }
        return r;
    }

    /**
     * 判断当前股票是否为ST===================================================================================
     */
    public boolean isSpecialTreatment(YdStockInfo info) {
        if (info == null || !info.hasName()) {
            return false;
        }
        String name = info.name;
        // The prefix check is case-sensitive and looks at the untrimmed name.
        return name.startsWith("ST") || name.startsWith("*ST") || name.startsWith("S*ST");
    }

    /**
     * 初始化一条股票信息的view======================================================================
     */
    public void init() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.dpyd_stockinfo_text_size));
        // Captured before any typeface change, so onDraw can switch back from the digital font.
        defaultTypeface = paint.getTypeface();
        digitalTypeface = HexinUtils.getDigitalTypeface();
        paddingH = getResources().getDimensionPixelSize(R.dimen.dpyd_stockinfo_item_padding_h);
        paddingV = getResources().getDimensionPixelSize(R.dimen.dpyd_stockinfo_item_padding_v);
        rect = new RectF();
        setOnClickListener(this);
    }

    /**
     * 点击跳转个股页面============================================================================
     */
    @Override
    public void onClick(View v) {
        // Without a stock, or with an empty marketId, a tap does nothing.
        if (stockInfo == null) {
            return;
        }
        if (!TextUtils.isEmpty(stockInfo.marketId)) {
            ActionRequest request = new ActionRequest(1, STOCK_PAGE_ID, (byte) 1, stockInfo.marketId);
            request.setKeepPage(true);
            request.setRefresh(true);
            request.setAnimate(true);
            SettingsUtils.refresh();
            request.setParam(new SubStateMessage(1, stockInfo));
            MiddlewareProxy.executorAction(request);
        }
    }

    /**
     * 绘制view======================================================================================
     */
    @Override
    public void onDraw(Canvas canvas) {
        // The background is drawn even when no stock is set or its fields are missing.
        int color = ThemeManager.getColor(getContext(), R.color.yidong_item_stockinfo_bg);
        paint.setTypeface(defaultTypeface);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        rect.set(0, 0, getWidth(), getHeight());
        int r = getResources().getDimensionPixelSize(R.dimen.dpyd_item_time_tag_bg_radius);
        canvas.drawRoundRect(rect, r, r, paint);

        if (stockInfo != null) {
            String name = stockInfo.name;
            String marketId = stockInfo.marketId;
            // Text is drawn only when both name and marketId are present.
            if (name != null && marketId != null) {
                int x = paddingH;
                int y = paddingV;
                // ascent is negative, so subtracting it moves the baseline down until the text top
                // sits at paddingV. With paddingV 10 and ascent -30, the baseline is 40.
                int fontOffSet = (int) paint.ascent();
                y -= fontOffSet;
                int fontColor = ThemeManager.getColor(getContext(), R.color.yidong_item_stockname_textcolor);
                paint.setColor(fontColor);
                // 绘制股票简称
                String displayName = getDisplayStockName();
                paint.setTypeface(defaultTypeface);
                canvas.drawText(displayName, x, y, paint);
                // 绘制涨跌幅
                paint.setColor(stockInfo.zdfColor);
                paint.setTypeface(digitalTypeface);// 使用数字专用字体
                x = getWidth() - paddingH;
                // Right-aligns the value: with width 300, paddingH 12 and a 60-pixel text, drawing
                // starts at x 228.
                int tempLeft = x - (int) paint.measureText(stockInfo.zdfValue, 0, stockInfo.zdfValue.length()); // 向左偏移字符串长度
                canvas.drawText(stockInfo.zdfValue, tempLeft, y, paint);
            }
        }
    }

    /**
     * 设置view大小======================================================================================
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is taken from the spec size whatever its mode; height is fixed by the resource.
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = getResources().getDimensionPixelSize(R.dimen.dpyd_stockinfo_item_height);
        setMeasuredDimension(width, height);
    }

    /**
     * 设置股票项的位置======================================================
     */
    public void setmIndex(int i) {
        // Only stored; drawing and clicks do not read it.
        index = i;
    }

    /**
     * 给view设置数据=====================================================================================
     */
    public void setmStockInfo(YdStockInfo stockInfo) {
        // null is ignored, so the view keeps showing the previous stock.
        if (stockInfo != null) {
            this.stockInfo = stockInfo;
            invalidate();
        }
    }
}
