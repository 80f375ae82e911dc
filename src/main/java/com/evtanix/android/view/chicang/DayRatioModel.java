/*
 * Holds one fund holding as six string values, set once through the constructor and read back
 * through getters. Nothing is parsed or checked, so null or empty values pass through as given,
 * and a holding never changes after it is built.
 */
package com.evtanix.android.view.chicang;

/**
 * One fund holding of the fund list: name, held shares and amount, income, market value and the
 * date of its net value (yyyyMMdd).
 */
public class DayRatioModel {

    private final String vc_fundname;
    private final String nd_holdshare_amount;
    private final String pureincome;
    private final String holdshare;
    private final String f001n_fund33;
    private final String nav_date;

    /**
     * All six parameters are Strings, so passing them in the wrong order still compiles but mixes
     * up the values; keep the same order as the fields.
     */
    public DayRatioModel(String vc_fundname, String nd_holdshare_amount, String pureincome, String holdshare,
            String f001n_fund33, String nav_date) {
        this.vc_fundname = vc_fundname;
        this.nd_holdshare_amount = nd_holdshare_amount;
        this.pureincome = pureincome;
        this.holdshare = holdshare;
        this.f001n_fund33 = f001n_fund33;
        this.nav_date = nav_date;
    }

    public String getVc_fundname() {
        return vc_fundname;
    }

    public String getNd_holdshare_amount() {
        return nd_holdshare_amount;
    }

    public String getPureincome() {
        return pureincome;
    }

    public String getHoldshare() {
        return holdshare;
    }

    public String getF001n_fund33() {
        return f001n_fund33;
    }

    public String getNav_date() {
        return nav_date;
    }
}
