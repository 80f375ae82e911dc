package com.evtanix.android.component.firstpage.qs;

import android.text.TextUtils;
import android.view.View;

/**
 * The home page's data-centre node in its grid form: each cell (layout data_center_node_item_jh,
 * bound by DataCenterNodeItemJhBinding) shows one ItemData.
 */
public class DatacenterNodeQsJh {

    /** One data page of the node: its icon, its name and a second line that shows only when set. */
    public static class ItemData {
        public String imgUrl;
        public String title;
        public String secondTitle;

        public int getSecondTitleVisibility() {
            return TextUtils.isEmpty(secondTitle) ? View.GONE : View.VISIBLE;
        }
    }
}
