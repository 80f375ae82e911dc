/*
 * Turns the JSON array of a product list reply into XinanProductInfo objects, one per element,
 * with every field kept as text; parseList is the only code that sets the fields, and the getters
 * read them back.
 */
package com.evtanix.optimize;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 信安理财产品: one product as the finance services list it.
 */
public class XinanProductInfo {

    /**
     * Every field holds text exactly as the reply gives it; nothing here parses amounts or rates
     * into numbers.
     */
    private String id;
    private String name;
    private String code;
    private String fdsy;
    private String yieldRate;
    private String productType;
    private String minAmount;
    private String stepAmount;
    private String period;
    private String riskLevel;
    private String issueAmount;
    private String raisedAmount;
    private String issuer;
    private String saleStatus;

    /**
     * The products of a JSON array; null for empty text.
     */
    public static List parseList(String text) throws JSONException {
        // Null or blank text yields null rather than an empty list, so callers must check for
        // null; the text [] gives an empty list.
        if (text == null || text.trim().length() == 0) {
            return null;
        }
        // Text that is not a JSON array throws JSONException here.
        JSONArray array = new JSONArray(text);
        List<XinanProductInfo> list = new ArrayList<XinanProductInfo>();
        for (int i = 0; i < array.length(); i++) {
            // An element that is not a JSON object throws, so one bad element fails the whole
            // list.
            JSONObject item = array.getJSONObject(i);
            XinanProductInfo info = new XinanProductInfo();
            // optString gives an empty string for a missing key and the text form of any other
            // value, e.g. a number 3.5 comes back as 3.5.
            info.id = item.optString("id");
            info.name = item.optString("name");
            info.code = item.optString("code");
            info.fdsy = item.optString("fdsy");
            info.yieldRate = item.optString("yieldRate");
            info.productType = item.optString("productType");
            info.minAmount = item.optString("minAmount");
            info.stepAmount = item.optString("stepAmount");
            info.period = item.optString("period");
            info.riskLevel = item.optString("riskLevel");
            info.issueAmount = item.optString("issueAmount");
            info.raisedAmount = item.optString("raisedAmount");
            info.issuer = item.optString("issuer");
            info.saleStatus = item.optString("saleStatus");
            list.add(info);
        }
        // The list keeps the array's order.
        return list;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public String getFdsy() {
        return fdsy;
    }

    public String getYieldRate() {
        return yieldRate;
    }

    public String getProductType() {
        return productType;
    }

    public String getMinAmount() {
        return minAmount;
    }

    public String getStepAmount() {
        return stepAmount;
    }

    public String getPeriod() {
        return period;
    }

    public String getRiskLevel() {
        return riskLevel;
    }

    public String getIssueAmount() {
        return issueAmount;
    }

    public String getRaisedAmount() {
        return raisedAmount;
    }

    public String getIssuer() {
        return issuer;
    }

    public String getSaleStatus() {
        return saleStatus;
    }
}
