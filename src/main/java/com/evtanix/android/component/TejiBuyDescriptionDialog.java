package com.evtanix.android.component;

import com.evtanix.android.component.v14.FragmentTejiBuyDescriptionDialog;

/**
 * The buy description of a paid product: the pay kinds a product's pay configuration names (its key dataIDS[2]) and
 * the keys of that configuration, as FragmentTejiBuyDescriptionDialog reads them. 0 names no pay kind.
 */
public class TejiBuyDescriptionDialog {

    /** pay by one SMS */
    public static final int ONESENDSMS = 1;
    /** pay by two SMS steps (page 1719) */
    public static final int TWOSENDSMS = 2;
    /** pay by three SMS steps (page 1720) */
    public static final int THREESENDSMS = 3;
    /** pay with points */
    public static final int GOTOJINGDOU = 4;
    /** pay on the product's web page */
    public static final int URLBUY = 5;

    public static final int[] dataIDS = FragmentTejiBuyDescriptionDialog.keyIndexes;
}
