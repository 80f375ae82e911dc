package com.evtanix.plugininterface;

/**
 * What the holdings calculation gives the capital page: the market value difference, today's
 * profit and the total cost of the holdings, and whether the calculation could be made.
 */
public class ChiCangYingKuiResult {
    public double shizhicha;
    public double jryk;
    public double zongchengben;
    public boolean result;

    public ChiCangYingKuiResult(double shizhicha, double jryk, double zongchengben, boolean result) {
        this.shizhicha = shizhicha;
        this.jryk = jryk;
        this.zongchengben = zongchengben;
        this.result = result;
    }
}
