package com.evtanix.android.view.forecast.forecast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import unnamed.AmLog;

/**
 * Reads the forecast reply for one stock: the periods of other stocks most like its last selectCount days, and how
 * many such periods rose and fell in the nextCount days after them.
 */
public class DataParse {

    /** One similar period: the stock it belongs to, its first and last day, and the last day after it shown. */
    public static class ForecastStockModel {
        private String stockName;
        private String stockCode;
        private String marketId;
        /** The similarity as a fraction, e.g. "0.873". */
        private String similarityDagree;
        private String similarStartTime;
        private String similarEndTime;
        private String predictionEndTime;

        public String getStockName() {
            return stockName;
        }

        public String getStockCode() {
            return stockCode;
        }

        public String getMarketId() {
            return marketId;
        }

        public String getSimilarityDagree() {
            return similarityDagree;
        }

        public String getSimilarStartTime() {
            return similarStartTime;
        }

        public String getSimilarEndTime() {
            return similarEndTime;
        }

        public String getPredictionEndTime() {
            return predictionEndTime;
        }
    }

    public static class ForecastReplyModel {
        public int selectCount;
        public int nextCount;
        public int riseNumber;
        public int fallNumber;
        public List<ForecastStockModel> stocks = new ArrayList<>();
    }

    private DataParse() {
    }

    /** The reply, or null when there is none or it is no forecast reply. */
    public static ForecastReplyModel parseReplyData(String resp) {
        if (resp == null || resp.isEmpty()) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(resp);
            ForecastReplyModel reply = new ForecastReplyModel();
            reply.selectCount = json.getInt("selectCount");
            reply.nextCount = json.getInt("nextCount");
            reply.riseNumber = json.optInt("riseNumber");
            reply.fallNumber = json.optInt("fallNumber");
            JSONArray stocks = json.getJSONArray("stocks");
            for (int i = 0; i < stocks.length(); i++) {
                JSONObject item = stocks.getJSONObject(i);
                ForecastStockModel stock = new ForecastStockModel();
                stock.stockName = item.optString("stockName");
                stock.stockCode = item.optString("stockCode");
                stock.marketId = item.optString("marketId");
                stock.similarityDagree = item.optString("similarityDagree");
                stock.similarStartTime = item.optString("similarStartTime");
                stock.similarEndTime = item.optString("similarEndTime");
                stock.predictionEndTime = item.optString("preditctionEndTime");
                reply.stocks.add(stock);
            }
            return reply;
        } catch (JSONException e) {
            AmLog.logStackTrace(e);
            return null;
        }
    }
}
