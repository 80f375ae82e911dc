/*
 * Requests a per-stock fixed-price indicator table through the middleware and turns the reply into
 * display text for a FixedPriceIndicatorView. requestData remembers the stock, registers the inner
 * DataReceiver to obtain an instance id, then buffers and flushes request 4053. The reply arrives
 * in DataReceiver.receive, which calls buildData and hands the result to the view inside
 * ThreadHelper.post. buildData reads the price, amount and sort columns plus two extra values. The
 * FixedPriceIndicatorData constructor then splits the figures into numbers and unit suffixes.
 * cancelRequest clears pending 4053 requests and removes the receiver from the registry.
 */
package unnamed;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

public class FixedPriceIndicatorPresenter implements FixedPriceIndicatorView.Presenter {

    /**
     * The view that is given finished data; it is notified only while non-null.
     */
    private FixedPriceIndicatorView receiver;

    /**
     * Registered with ReceiverInstanceRegistry to get the instance id under which replies reach
     * receive. It is created once in the constructor and never reassigned.
     */
    private DataReceiver presenterView;

    /**
     * Stock of the latest request. buildData drops any reply whose stock code differs from it, so
     * a late reply for an earlier stock is ignored.
     */
    private StockItem stockInfo;

    public FixedPriceIndicatorPresenter(FixedPriceIndicatorView presenterView) {
        this.receiver = presenterView;
        this.presenterView = new DataReceiver();
    }

    @Override
    public void requestData(@NonNull StockItem stockInfo) {
        // Stored before sending so that the reply check in buildData compares against this stock.
        this.stockInfo = stockInfo;
        int instanceId = ReceiverInstanceRegistry.getInstanceId(presenterView);
        // The page id comes from getPageId, which falls back to 2205 when no current page is
        // available.
        MiddlewareProxy.addRequestToBuffer(getPageId(), 4053, instanceId, buildRequestParams(stockInfo));
        MiddlewareProxy.requestFlush(true);
    }

    @Override
    public void cancelRequest() {
        if (presenterView != null) {
            MiddlewareProxy.clearRequestPageList(4053);
            ReceiverInstanceRegistry.removeInstance(presenterView);
        }
    }

    public class DataReceiver implements ServerDataClient {
        @Override
        public void request() {

        }

        @Override
        public void receive(ResponseData receiveData) {
            // Response types other than StuffTableStruct are ignored.
            if (receiveData instanceof StuffTableStruct) {
                final FixedPriceIndicatorData fixedPriceIndicatorData = buildData((StuffTableStruct) receiveData);
                // Null means the reply was for another stock, or no request has stored a stock
                // yet.
                if (fixedPriceIndicatorData == null) {
                    return;
                }
                // receiver is read when the Runnable runs, not when it is posted, so the null
                // check has to be inside it.
                ThreadHelper.post(new Runnable() {
                    @Override
                    public void run() {
                        if (receiver != null) {
                            receiver.notifyDataArrived(fixedPriceIndicatorData);
                        }
                    }
                });
            }
        }
    }

    /**
     * Example: prices {"12.5"} and amounts {"3000"} give price text from formatFirstValue with two
     * decimals and count "3000". Money is the float product 3000 × 12.5 = "37500.0", and the count
     * text is 3000 / 100 = 30 formatted with no decimals.
     */
    private FixedPriceIndicatorData buildData(@NonNull StuffTableStruct table) {
        // A missing extra value becomes the text "null" through String.valueOf, so it does not
        // match an ordinary stock code.
        String stockCode = String.valueOf(table.getExtData(FixedPriceIndicatorData.EXT_STOCK_CODE));
        if (stockInfo == null || !TextUtils.equals(stockInfo.code, stockCode)) {
            AmLog.logDebug("FixedPriceIndicatorDataPresenter", "mStockInfo == null || !TextUtils.equals(mStockInfo.mStockCode, stockCode)");
            return null;
        }
        String[] pricesArray = table.getData(FixedPriceIndicatorData.FIELD_PRICE);
        String[] countArray = table.getData(FixedPriceIndicatorData.FIELD_AMOUNT);
        String[] sortArray = table.getData(FixedPriceIndicatorData.FIELD_EXT_DATA);
        int[] priceColors = table.getDataColor(FixedPriceIndicatorData.FIELD_PRICE);

        // hight holds the formatted first price and is reused below as a factor of money.
        String hight = formatFirstValue(pricesArray);
        String count = parseLastValue(countArray);
        // 数量乘以价格
        String money = multiplyValues(count, hight);
        // countText scales the raw count down by 100, so it differs from the unscaled count used
        // for money.
        String countText = formatPriceText(count);
        // Falls back to SORT_ONE when the sort column is missing, empty or its last entry is not
        // an integer.
        int type = parseLastIntOrOne(sortArray);
        // 颜色
        int priceColor = parseFirstColor(priceColors);

        // Value in seconds for the time label. A missing or non-Integer value leaves 0, which the
        // data class shows as its default time.
        Object flagObj = table.getExtData(FixedPriceIndicatorData.EXT_FLAG);
        int time = 0;
        if (flagObj instanceof Integer) {
            time = (Integer) flagObj;
        }
        // 封装成数据
        return new FixedPriceIndicatorData(hight, countText, money, type, priceColor, time);
    }

    private int getPageId() {
        // Used when there is no UI manager or no current page.
        int pageid = 2205;
        if (MiddlewareProxy.getUiManager() != null && MiddlewareProxy.getUiManager().getCurrentPage() != null) {
            pageid = MiddlewareProxy.getUiManager().getCurrentPage().getPageId();
        }
        return pageid;
    }


    //---------------------------------格式化成需要的数据
    private String formatPriceText(String price) {
        // Divides an integer string by 100 and formats it with zero decimals; for example "12345"
        // becomes 123.45 before formatting. Non-integers such as "--" or "1.5" give "--".
        String res = "--";
        try {
            int priceInt = Integer.parseInt(price);
            StringBuffer outPrice = new StringBuffer();
            NumberFormatter.format(priceInt / 100.0, 0, true, outPrice);
            res = outPrice.toString();
        } catch (NumberFormatException e) {
            AmLog.logStackTrace(e);
        }
        return res;
    }

    private String multiplyValues(String price, String count) {
        // Returns the float product as String.valueOf text; for example "3" and "2.5" give "7.5".
        // A parse failure of either argument returns "--" without logging.
        String res = "--";
        try {
            float countNumber = Float.parseFloat(price);
            float priceNumber = Float.parseFloat(count);
            float money = countNumber * priceNumber;
            res = String.valueOf(money);
        } catch (NumberFormatException e) {
        }
        return res;
    }

    private String parseLastValue(String[] countArray) {
        // Takes the last entry and re-renders it through Integer.parseInt, so "007" becomes "7".
        // Null, empty or non-integer input gives "--".
        String countString = "--";
        if (countArray != null && countArray.length != 0) {
            String value = countArray[countArray.length - 1];
            try {
                int countInt = Integer.parseInt(value);
                countString = String.valueOf(countInt);
            } catch (NumberFormatException e) {
                AmLog.logStackTrace(e);
            }
        }
        return countString;
    }


    private int parseFirstColor(int[] priceColors) {
        // -1 stands for no colour when the array is null or empty.
        if (priceColors == null || priceColors.length == 0) {
            return -1;
        }
        return priceColors[0];
    }

    private String formatFirstValue(String[] pricesArray) {
        // Formats the first price with two decimals. Unparsable text is kept as it is, so "--"
        // remains only for a null or empty array.
        String res = "--";
        if (pricesArray != null && pricesArray.length != 0) {
            String price = pricesArray[0];
            try {
                StringBuffer hight = new StringBuffer();
                NumberFormatter.format(Double.parseDouble(price), 2, true, hight);
                res = hight.toString();
            } catch (NumberFormatException e) {
                res = price;
                AmLog.logStackTrace(e);
            }
            return res;
        }
        return res;
    }

    private int parseLastIntOrOne(String[] sortArray) {
        if (sortArray == null || sortArray.length <= 0) {
            return FixedPriceIndicatorData.SORT_ONE;
        }
        String value = sortArray[sortArray.length - 1];
        return parseIntOrOne(value);
    }

    /**
     * Integer.parseInt also throws NumberFormatException for null, so null yields SORT_ONE too.
     */
    private int parseIntOrOne(String value) {
        int type = FixedPriceIndicatorData.SORT_ONE;
        try {
            type = Integer.parseInt(value);
        } catch (NumberFormatException e) {
        }
        return type;
    }

    private int parseTypeOrOne(String value) {
        // Behaves the same as parseIntOrOne.
        int type = FixedPriceIndicatorData.SORT_ONE;
        try {
            type = Integer.parseInt(value);
        } catch (NumberFormatException e) {
        }
        return type;
    }


    /**
     * Builds CRLF-prefixed key=value lines, "\r\nstockcode=<code>\r\nmarketcode=<market>". A null
     * stock gives an empty string.
     */
    private String buildRequestParams(StockItem stockInfo) {
        if (stockInfo == null) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        sb.append("\r\n").append("stockcode=").append(stockInfo.code);
        sb.append("\r\n").append("marketcode=").append(stockInfo.marketId);
        return sb.toString();
    }

/**
 * 固定价格指标数据对象
 */

public static class FixedPriceIndicatorData {
    /**
     * Column ids that buildData reads from the reply table.
     */
    public static final int FIELD_PRICE = 10;
    public static final int FIELD_AMOUNT = 74;
    public static final int FIELD_EXT_DATA = 34834;
    /**
     * Extra-data keys, used for the stock code check and for the time value.
     */
    public static final int EXT_STOCK_CODE = 4;
    public static final int EXT_FLAG = 1;

    /**
     * Raw type codes that getDataType folds into TYPE_ONE, TYPE_TWO or TYPE_THREE.
     */
    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;
    public static final int TYPE_THREE = 3;
    public static final int TYPE_FIVE = 5;
    public static final int TYPE_SIX = 6;
    public static final int TYPE_ELEVEN = 11;
    public static final int TYPE_TEN = 10;

    public static final int SORT_ONE = 1;
    public static final int SORT_TWO = 2;
    public static final int SORT_THREE = 3;

    /**
     * Select which text field and unit field setValue fills.
     */
    private static final int PRIVATE_ZERO = 0;
    private static final int PRIVATE_ONE = 1;

    public String rawValue;
    public String valueText;
    public String countText;
    /**
     * Default units. setValue replaces each with any scale unit from DrawData.formatWithUnit
     * placed in front of it.
     */
    public String countUnit = "手";
    public String amountUnit = "元";
    public String timeLabel = "";

    public int dataType;
    public int color;

    public FixedPriceIndicatorData(String rawPrice, String value, String count, int dataType, int color, int time) {
        this.rawValue = rawPrice;

        setValue(value, PRIVATE_ZERO);
        setValue(count, PRIVATE_ONE);

        this.dataType = dataType;
        this.color = color;
        //格式化时间
        this.timeLabel = formatTimeLabel(time);
    }

    /**
     * time is in seconds, and multiplying by 1000L widens it to long first, so large values do not
     * overflow int. A time of 0 keeps the default 15:05.
     */
    private String formatTimeLabel(int time) {
        String formatTime = "15:05";
        if (time != 0) {
            formatTime = DateUtils.formatMillis(Long.valueOf(time * 1000L), "HH:mm");
        }
        return String.format(HexinApplication.getInstance().getResources().getString(R.string.kcb_fenshi_indicator_panzhong), formatTime);
    }

    /**
     * Example for the count kind: "2500" is below 100000, so valueText is "2500" and countUnit
     * stays 手. Larger values are scaled by DrawData.formatWithUnit to two decimals, with its
     * returned unit placed before 手. The money kind is always scaled. For unparsable text such as
     * "--", the raw text is stored and the unit is left unchanged.
     */
    private void setValue(String value, int type) {
        try {
            StringBuffer buffer = new StringBuffer();
            double countNumber = Double.parseDouble(value);
            String unit;
            if (type == PRIVATE_ZERO) {
                if (countNumber < 100000.0) {
                    buffer.append(value);
                    unit = null;
                } else {
                    unit = DrawData.formatWithUnit(countNumber, 2, buffer);
                }
                if (unit == null) {
                    unit = countUnit;
                } else {
                    unit += countUnit;
                }
                // The unit field is overwritten with the combined text, so a second call of the
                // same kind would prefix it again. The constructor calls each kind once.
                countUnit = unit;
                valueText = buffer.toString();
            } else {
                unit = DrawData.formatWithUnit(countNumber, 2, buffer);
                if (unit == null) {
                    unit = amountUnit;
                } else {
                    unit += amountUnit;
                }
                amountUnit = unit;
                countText = buffer.toString();
            }
        } catch (NumberFormatException e) {
            AmLog.logStackTrace(e);
            if (type == PRIVATE_ZERO) {
                valueText = value;
            } else {
                countText = value;
            }
        }
    }


    public String getRawValue() {
        return rawValue;
    }

    public String getValueText() {
        return valueText;
    }

    public String getCountText() {
        return countText;
    }

    public String getCountUnit() {
        return countUnit;
    }

    public String getAmountUnit() {
        return amountUnit;
    }

    public String getTimeLabel() {
        return timeLabel;
    }

    /**
     * Folds raw codes: 3, 5 and 11 give TYPE_TWO; 6 and 10 give TYPE_THREE. Anything else gives
     * TYPE_ONE, including the 1 produced by a failed sort parse.
     */
    public int getDataType() {
        switch (dataType) {
            case TYPE_THREE:
            case TYPE_FIVE:
                return TYPE_TWO;
            case TYPE_SIX:
            case TYPE_TEN:
                return TYPE_THREE;
            case TYPE_ELEVEN:
                return TYPE_TWO;
        }
        return TYPE_ONE;
    }

    public int getColor() {
        return color;
    }
}

}
