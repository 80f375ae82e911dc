package com.evtanix.optimize;

import android.text.TextUtils;

import java.math.BigDecimal;

/**
 * Amounts and periods of the finance product pages as shown: 万元 from ten thousand up, a period
 * in days.
 */
public class NumberFormatter {

    public static String formatNumber(String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        try {
            BigDecimal number = new BigDecimal(value.trim());
            if (number.abs().compareTo(BigDecimal.valueOf(10000)) >= 0) {
                return number.divide(BigDecimal.valueOf(10000)).stripTrailingZeros().toPlainString() + "万元";
            }
            return number.stripTrailingZeros().toPlainString() + "元";
        } catch (NumberFormatException e) {
            return value;
        }
    }

    public static String formatPeriod(String value) {
        if (TextUtils.isEmpty(value) || !TextUtils.isDigitsOnly(value)) {
            return value;
        }
        return value + "天";
    }
}
