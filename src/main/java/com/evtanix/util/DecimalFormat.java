package com.evtanix.util;

import java.math.RoundingMode;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * java.text.DecimalFormat that always writes '.' as the decimal point and rounds half up, so
 * prices read the same whatever the device locale.
 */
public class DecimalFormat extends java.text.DecimalFormat {

    public DecimalFormat() {
        this("#.##");
    }

    public DecimalFormat(String pattern) {
        super(pattern, DecimalFormatSymbols.getInstance(Locale.US));
        setRoundingMode(RoundingMode.HALF_UP);
    }
}
