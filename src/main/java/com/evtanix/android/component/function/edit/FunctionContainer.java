package com.evtanix.android.component.function.edit;

import java.util.ArrayList;
import java.util.List;

/**
 * A titled group of functions (ad_class is the title, ad_list the functions).
 */
public class FunctionContainer {
    private String ad_class;
    private List<FunctionItem> ad_list;

    public String getAd_class() {
        return ad_class;
    }

    /** Never null: an absent list is created empty so functions can be put back into it. */
    public List<FunctionItem> getAd_list() {
        if (ad_list == null) {
            ad_list = new ArrayList<>();
        }
        return ad_list;
    }
}
