package com.evtanix.android.component.firstpage.data;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;

import java.util.List;

/**
 * The selective financing node's data (read from the address in its config): groups of financial
 * products, each with the products it displays.
 */
public class SelectiveFinancingDataModel {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    @Override
    public String toString() {
        return "SelectiveFinancingDataModel{data=" + data + "}";
    }

    public static class DataBean {
        private List<ProductDisplayListBean> productDisplayList;

        public List<ProductDisplayListBean> getProductDisplayList() {
            return productDisplayList;
        }

        @Override
        public String toString() {
            return "DataBean{productDisplayList=" + productDisplayList + "}";
        }

        /**
         * One product row: name, type, risk level, the revenue figure with its label and note,
         * the purchase limit, the detail page address and whether the detail needs a login
         * (revenueLogin not 0).
         */
        public static class ProductDisplayListBean extends BaseObservable {
            private String name;
            private String ptypeName;
            private String riskLevelName;
            private String revenueDisplayFieldName;
            private String revenueDisplayValue;
            private String revenueSubtext;
            private String buyLimitStr;
            private String detailJumpUrl;
            private int revenueLogin;

            @Bindable
            public String getName() {
                return name;
            }

            @Bindable
            public String getPtypeName() {
                return ptypeName;
            }

            @Bindable
            public String getRiskLevelName() {
                return riskLevelName;
            }

            @Bindable
            public String getRevenueDisplayFieldName() {
                return revenueDisplayFieldName;
            }

            @Bindable
            public String getRevenueDisplayValue() {
                return revenueDisplayValue;
            }

            public String getRevenueSubtext() {
                return revenueSubtext;
            }

            public String getBuyLimitStr() {
                return buyLimitStr;
            }

            public String getDetailJumpUrl() {
                return detailJumpUrl;
            }

            public int getRevenueLogin() {
                return revenueLogin;
            }

            @Override
            public String toString() {
                return "ProductDisplayListBean{name=" + name + ", detailJumpUrl=" + detailJumpUrl + "}";
            }
        }
    }
}
