package com.evtanix.android.weituo.component;

import com.evtanix.middleware.data.mobile.StuffTableStruct;

/**
 * The holdings page's side towards its capital view.
 */
public class WeiTuoChicangPage {

    /**
     * What the holdings page asks of its capital view: the capital it has worked out, the
     * capital table of the current page, the holdings' sync time.
     */
    public interface ChicangPageCallback {
        void onForeground();

        void onRemove();

        void initTheme();

        void reInitView();

        void requestCurrentPageData();

        void resolvePersonalCapital(StuffTableStruct data);

        void setChiCangSyncTime(String chiCangTime);

        void setZCXX(String value1, String maxvalue, String value2, String value3, String floatvalue, String value4);

        boolean isHaveZCXX();
    }
}
