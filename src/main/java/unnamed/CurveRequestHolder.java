package unnamed;

import com.evtanix.android.component.curve.CurveLineParser;
import com.evtanix.android.component.curve.TechLine;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCurveStruct;

import java.util.Map;

/**
 * Sends the curve requests that ConfigManager queues for a chart page and turns each reply into
 * the points its units draw. A request asks frame FRAME_CURVE for the page's stock: its day of
 * minute prices (intraday, type 1; five days of them for a five-day chart) or its bars in the
 * K-line's period (type 0); the reply is a StuffCurveStruct (one series per data id: 1 the
 * times, 7-11 the prices, 13 the volumes).
 */
public class CurveRequestHolder {

    /** The curve frame that the app and the quote server share (the tree names none). */
    public static final int FRAME_CURVE = 2294;
    public static final int TYPE_KLINE = 0;
    public static final int TYPE_FENSHI = 1;
    /** Days of minutes a five-day chart asks for. */
    public static final int FIVE_DAYS = 5;
    /** K-line bars asked for, back from the newest. */
    public static final int KLINE_COUNT = 120;

    /** One curve request of a page: sent once, its reply handed back to ConfigManager. */
    public static class CurveRequest extends BaseRequestTask {
        public StockItem stockInfo;
        private final String key;
        private final int requestType;
        private final int period;
        private final TechInfo techInfo;
        private int version = -1;

        public CurveRequest(String key, StockItem stockInfo, int requestType, int period, TechInfo techInfo) {
            this.key = key;
            this.stockInfo = stockInfo;
            this.requestType = requestType;
            this.period = period;
            this.techInfo = techInfo;
        }

        public int getRequestType() {
            return requestType;
        }

        public StockItem getStockItem() {
            return stockInfo;
        }

        public String getStockCode() {
            return stockInfo != null ? stockInfo.code : null;
        }

        public int getVersion() {
            return version;
        }

        public TechInfo getTechInfo() {
            return techInfo;
        }

        /** Asks for the curve: stockcode, marketcode, and for a K-line its period and bar range, for a five-day chart
         *  its days. */
        public void send(int rid) {
            StringBuilder text = new StringBuilder("\r\nstockcode=").append(stockInfo.code)
                    .append("\r\nmarketcode=").append(stockInfo.marketId);
            if (requestType == TYPE_KLINE) {
                text.append("\r\nperiod=").append(period).append("\r\nstart=-").append(KLINE_COUNT).append("\r\nend=0");
            } else if (rid == CodeUtil.RID_FIVEDAY || rid == CodeUtil.RID_FIVEDAY_LAND) {
                text.append("\r\ndays=").append(FIVE_DAYS);
            }
            MiddlewareProxy.request(FRAME_CURVE, rid, getInstanceId(), text.toString());
        }

        @Override
        public void receive(ResponseData data) {
            ReceiverInstanceRegistry.unregister(this);
            if (data instanceof StuffCurveStruct) {
                Object ext = ((StuffCurveStruct) data).getExtData(32769);
                version = ext instanceof Integer ? (Integer) ext : -1;
                ConfigManager.getInstance().receiveCurve(key, (StuffCurveStruct) data);
            }
        }
    }

    /**
     * The points of a reply as a unit takes them in: its series, in a graph model of its own that
     * draws them as the unit shows them (the tree holds no tech definitions to name the lines):
     * the K-line's candles (11 open, 7 high, 8 low, 9 close), a tech unit's volume bars (13), the
     * intraday price line (10).
     */
    public static StockDataBean toStockData(StuffCurveStruct struct, StockItem stock, CurveUnit unit) {
        DrawData drawData = new DrawData();
        for (Map.Entry<Integer, double[]> series : struct.dataTable.entrySet()) {
            drawData.putSeries(series.getKey(), series.getValue().clone());
        }
        drawData.stockCode = stock != null ? stock.code : (String) struct.getExtData(4);
        drawData.fullCount = drawData.getCount();
        StockDataBean bean = new StockDataBean();
        bean.setStockCode(drawData.stockCode);
        bean.setMarketId(stock != null ? stock.marketId : null);
        bean.setDrawData(drawData);
        bean.setDecimal(drawData.getDecimal());
        CurveLineParser.EQCurveLineDesc desc = new CurveLineParser.EQCurveLineDesc();
        if (unit instanceof KlineUnit2) {
            desc.setLineType(106);
            desc.setDrawDataIds(new int[] {11, 7, 8, 9});
        } else if (unit instanceof TechCurveUnit) {
            desc.setLineType(105);
            desc.setDrawDataIds(new int[] {13});
        } else {
            desc.setLineType(100);
            desc.setDrawDataIds(new int[] {10});
            desc.setColor(0xFF3A7BD5);
        }
        TechLine line = new TechLine();
        line.setLineDesc(desc);
        CurveDataGraphModel graph = new CurveDataGraphModel();
        graph.addLine(line);
        graph.setPrecision(drawData.getDecimal());
        graph.bindData(drawData);
        bean.setGraphModel(graph);
        bean.setNewData(true);
        bean.setFullRefresh(true);
        bean.setAllLoaded(true);
        return bean;
    }
}
