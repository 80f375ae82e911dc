/*
 * One row of the loan list as a map from data id to text; getValue returns null for any id the row
 * lacks.
 */
package com.evtanix.android.weituo.microloan;

import java.util.Map;

/**
 * 微贷列表的一行：按数据id取该行的值（2102 证券代码，2103 名称，2121 可质押股数，2124 价格，2718 折算率）。
 */
public class LoanItem {

    private final Map<Integer, String> values;

    public LoanItem(Map<Integer, String> values) {
        this.values = values;
    }

    public String getValue(int dataId) {
        return values.get(dataId);
    }
}
