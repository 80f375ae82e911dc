package com.evtanix.plugininterface;

import android.text.TextUtils;

/**
 * One holding of the trade account's position list: the values the position table gives (name,
 * code, holding, available, cost, price, market value, profit) and those the quote refresh
 * recomputes through the setters (the old* fields keep the table's values). getData and
 * getDataColorList give the row cells in the order of ListUpdate's cell ids: name, code, then
 * each two-line column's upper and lower value.
 */
public class StockListModel {
    private static final int COLOR_PLAIN = 0xFFFFFFFF;
    private static final int COLOR_UP = 0xFFFF0000;
    private static final int COLOR_DOWN = 0xFF00FF00;

    public String stockname;
    public String stockCode;
    public String tradeMarket;
    public String marketId;
    public String chicang;
    public String keyong;
    public String chenben;
    public String xianjia;
    public String shizhi;
    public String yingkui;
    public String yingkuibi;
    public String dryk;
    public String drykbi;
    /** Yesterday's assets of the holding, the base of the day's profit ratio. */
    public String zrzc;
    public String oldshijia;
    public String oldshizhi;
    public String oldyingkui;
    public String oldyingkuibi;
    /** "1" while the holding's quote still has to be fetched and its values recomputed. */
    public String needRefresh;
    /** 1 when the holding's market allows the profit to be recomputed from quotes. */
    public int surportcal;
    public boolean isSzFundUnitShou;

    public boolean needRefreshHQData() {
        return "1".equals(needRefresh);
    }

    public void setChenBen(String chenben) {
        this.chenben = chenben;
    }

    public void setXianJia(String xianjia) {
        this.xianjia = xianjia;
    }

    public void setShiZhi(String shizhi) {
        this.shizhi = shizhi;
    }

    public void setYingKui(String yingkui) {
        this.yingkui = yingkui;
    }

    public void setYingKuiBi(String yingkuibi) {
        this.yingkuibi = yingkuibi;
    }

    public void setDryk(String dryk) {
        this.dryk = dryk;
    }

    public void setDrykBi(String drykbi) {
        this.drykbi = drykbi;
    }

    public void setZrzc(String zrzc) {
        this.zrzc = zrzc;
    }

    /** The row cells: name, code, market value, yesterday's assets, profit and ratio, day profit and ratio, holding and available, cost and price. */
    public String[] getData() {
        return new String[]{stockname, stockCode, shizhi, zrzc, yingkui, yingkuibi, dryk, drykbi,
                chicang, keyong, chenben, xianjia};
    }

    /** Colours of getData's cells: profits (and their ratios) red when up, green when down. */
    public int[] getDataColorList() {
        int profit = signColor(yingkui);
        int dayProfit = signColor(dryk);
        return new int[]{COLOR_PLAIN, COLOR_PLAIN, COLOR_PLAIN, COLOR_PLAIN, profit, profit, dayProfit, dayProfit,
                COLOR_PLAIN, COLOR_PLAIN, COLOR_PLAIN, COLOR_PLAIN};
    }

    private static int signColor(String value) {
        if (TextUtils.isEmpty(value)) {
            return COLOR_PLAIN;
        }
        try {
            double d = Double.parseDouble(value.replaceAll("[^0-9.\\-]", ""));
            return d > 0 ? COLOR_UP : d < 0 ? COLOR_DOWN : COLOR_PLAIN;
        } catch (NumberFormatException e) {
            return COLOR_PLAIN;
        }
    }
}
