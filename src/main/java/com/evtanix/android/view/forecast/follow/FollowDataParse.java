package com.evtanix.android.view.forecast.follow;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import unnamed.AmLog;

/**
 * Reads the followed-stocks reply: each followed stock with how many of its similar periods rose
 * and fell afterwards, and the most similar one, whose next days are the forecast.
 */
public class FollowDataParse {

    /** The period of another stock most like the followed stock's last selectCount days. */
    public static class SimilarStock {
        public String stockName;
        public String stockCode;
        public String marketId;
        /** The similarity as a fraction, e.g. "0.873". */
        public String similarityDagree;
        public double similarStartTime;
        public double similarEndTime;
        /** The date of the similar period's last predicted day (selectCount + nextCount bars end there). */
        public String preditctionEndTime;
    }

    public static class StockModel {
        public String stockName;
        public String stockCode;
        public String marketId;
        public int riseNumber;
        public int fallNumber;
        public SimilarStock mostSimilar;
    }

    public static class FollowReplyModel {
        /** Days compared (history) and days forecast after them. */
        public int selectCount;
        public int nextCount;
        public List<StockModel> stocks = new ArrayList<>();
    }

    private FollowDataParse() {
    }

    /** The reply, or null when there is none or it is no followed-stocks reply. */
    public static FollowReplyModel parseReplyData(String resp) {
        if (resp == null || resp.isEmpty()) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(resp);
            FollowReplyModel reply = new FollowReplyModel();
            reply.selectCount = json.getInt("selectCount");
            reply.nextCount = json.getInt("nextCount");
            JSONArray stocks = json.getJSONArray("stocks");
            for (int i = 0; i < stocks.length(); i++) {
                JSONObject item = stocks.getJSONObject(i);
                StockModel stock = new StockModel();
                stock.stockName = item.optString("stockName");
                stock.stockCode = item.optString("stockCode");
                stock.marketId = item.optString("marketId");
                stock.riseNumber = item.optInt("riseNumber");
                stock.fallNumber = item.optInt("fallNumber");
                JSONObject similar = item.optJSONObject("mostSimilar");
                if (similar != null) {
                    SimilarStock most = new SimilarStock();
                    most.stockName = similar.optString("stockName");
                    most.stockCode = similar.optString("stockCode");
                    most.marketId = similar.optString("marketId");
                    most.similarityDagree = similar.optString("similarityDagree");
                    most.similarStartTime = similar.optDouble("similarStartTime");
                    most.similarEndTime = similar.optDouble("similarEndTime");
                    most.preditctionEndTime = similar.optString("preditctionEndTime");
                    stock.mostSimilar = most;
                }
                reply.stocks.add(stock);
            }
            return reply;
        } catch (JSONException e) {
            AmLog.logStackTrace(e);
            return null;
        }
    }
}
