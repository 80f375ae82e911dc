/*
 * Holds the state of one subscription form for a new stock or convertible bond: code, name, price,
 * quantity limits and market. It is filled from server control data by parseApplyStockInfo2 or by
 * setters. getApplyHint checks a typed quantity, turns it into a result code, and from that code
 * sets the hint text, the text colour and the stored applyResult; canApply reads applyResult
 * later, so getApplyHint must run first. The market codes, unitSuffix and noNewMessage are static,
 * so every instance and the nested ApplyStockList share them. A value of -1 marks limits and
 * amounts as not set.
 */
package unnamed;

import android.app.Application;
import android.text.TextUtils;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class StockApplyData {
    private static final String TAG = "StockApplyData";
    /**
     * 市场类型
     */
    private String marketType;
    private String stockCode;
    private String stockName;
    private String price = "0.00";
    /**
     * The three quantity bounds start at -1, meaning unset. hasLimitRange needs both lowerBound
     * and maxQuantity; upperBound only picks the KCB check and text.
     */
    private long lowerBound = -1;
    private long upperBound = -1;
    private long maxQuantity = -1;
    /**
     * -1 means no limit. 0 makes computeResultCode reject every non-zero quantity as EXCEED_MAX.
     */
    private long limitAmount = -1;
    private String lotSizeText;
    /**
     * -1.0 means unknown, and the over-limit check is skipped. 0 rejects every non-zero quantity
     * as OVER_LIMIT.
     */
    private Double canApplyNum = -1.0;

    /**
     * These codes are static and are reassigned by parseApplyStockInfo2 when marketType is empty,
     * so the change reaches every instance.
     */
    private static String marketCodeSh = "2";
    private static String marketCodeSz = "1";
    private static String marketCodeKcb = "kcb";
    private static final String YUAN = "元";
    private int textColor;
    /**
     * This is shared by all instances. It is overwritten by the unit control in
     * parseApplyStockInfo2 and by setConvertible.
     */
    public static String unitSuffix = "股";
    /**
     * Stores the result code from the latest getApplyHint call that had a valid quantity; canApply
     * reads it.
     */
    private int applyResult;
    private TradeOptionHelper request;
    private boolean useLimit;
    /**
     * 是否是新股
     */
    private boolean newIssue;
    private static String noNewMessage;
    private String hintText;
    private String convertName;
    /**
     * A value of -1 or 0 turns off the bond minimum-quantity check.
     */
    private int sgxxLimit = -1;
    /** 各市场新股申购额度（股）：沪市、深市、科创板 */
    private long hsLimit;
    private long szLimit;
    private long kcbLimit;
    /** 信用账户申购 */
    private boolean creditAccount;

    public static String getNoNewMessage() {
        return noNewMessage;
    }

    /**
     * canApply for new issues lets codes up to RESULT_EXCEED_MAX pass, so OK, OVER_LIMIT and
     * EXCEED_MAX must stay 1 to 3 and every rejection code must be higher.
     */
    private static final int RESULT_ZERO = 7;
    private static final int RESULT_NOT_MULTIPLE_KZZ = 8;
    private static final int RESULT_BELOW_MIN = 9;
    private static final int RESULT_NO_CODE_DEFAULT = 10;
    private static final int RESULT_KCB_MULTIPLE = 11;

    private static final int RESULT_OK = 1;
    private static final int RESULT_OVER_LIMIT = 2;
    private static final int RESULT_EXCEED_MAX = 3;
    private static final int RESULT_NUM_WRONG = 4;
    private static final int RESULT_NUM_WRONG_SH = 5;
    private static final int RESULT_NO_CODE = 6;

    /**
     * Checks run in a fixed order and the first failure wins: missing code, zero, over the
     * available amount, then the bond lot and minimum, or the stock multiple and market maximum,
     * then limitAmount. Example: a Shanghai stock with canApplyNum -1 and number 1500 gives 1500 %
     * 1000 = 500, so it returns RESULT_NUM_WRONG_SH.
     */
    private int computeResultCode(int number) {
        String stockCodeLocal = stockCode;
        if (stockCodeLocal == null || "".equals(stockCodeLocal)) {
            // With a hint text set, a missing code gives the default prompt code, which
            // getApplyHint shows in the normal colour.
            if (!TextUtils.isEmpty(hintText)) {
                return RESULT_NO_CODE_DEFAULT;
            }
            return RESULT_NO_CODE;
        }

        if (number == 0) {
            return RESULT_ZERO;
        }

        // This runs before any lot check. Example: canApplyNum 2000 and number 3000 returns
        // OVER_LIMIT even if 3000 is a valid multiple.
        if (canApplyNum == 0d || (number > canApplyNum && canApplyNum != -1)) {
            return RESULT_OVER_LIMIT;
        } else if (convertible) {
            // The bond lot comes from getLotSize. Example: lot 10 and number 25 give 25 % 10 = 5,
            // so the code is RESULT_NOT_MULTIPLE_KZZ.
            if (number % getLotSize() != 0) {
                return RESULT_NOT_MULTIPLE_KZZ;
            }
            if (0 != sgxxLimit && -1 != sgxxLimit) {
                if (number < sgxxLimit) {
                    return RESULT_BELOW_MIN;
                }
            }
        } else {
            // Shanghai needs multiples of 1000 and every other market multiples of 500. KCB has
            // its own code, but it maps to the same message as RESULT_NUM_WRONG.
            if (isShMarket()) {
                if (number % 1000 != 0) {
                    return RESULT_NUM_WRONG_SH;
                }
            } else if (isKcbMarket()) { // 科创板申购数量为500或其倍数
                if (number % 500 != 0) {
                    return RESULT_KCB_MULTIPLE;
                }
            } else {
                if (number % 500 != 0) {
                    return RESULT_NUM_WRONG;
                }
            }

            // Range checks run only when both lowerBound and maxQuantity are set. Shanghai
            // and Shenzhen compare against maxQuantity and KCB against
            // upperBound.
            if (hasLimitRange()) {
                if (isShMarket()) {
                    if (maxQuantity < number) {
                        return RESULT_EXCEED_MAX;
                    }
                } else if (isSzMarket()) {
                    if (maxQuantity < number) {
                        return RESULT_EXCEED_MAX;
                    }
                } else if (isKcbMarket()) { // 科创板也判断最大申购量
                    if (upperBound < number) {
                        return RESULT_EXCEED_MAX;
                    }
                }
            }
        }

        // This applies to bonds and stocks alike. Example: limitAmount 5000 and number 6000 gives
        // EXCEED_MAX.
        if (limitAmount == 0 || (number > limitAmount && limitAmount != -1 )) {
            return RESULT_EXCEED_MAX;
        }

        return RESULT_OK;
    }

    /**
     * Returns -1 when the text is not digits or Integer.parseInt throws, for example on a value
     * above Integer.MAX_VALUE. Callers treat -1 as an invalid quantity.
     */
    private int parseQuantity(String quantityStr) {
        boolean isNumberInt = HexinUtils.isDigital(quantityStr);
        int quantity = -1;
        if (isNumberInt) {
            try {
                quantity = Integer.parseInt(quantityStr);
            } catch (Exception e) {

            }
        }
        return quantity;
    }

    /**
     * Uses the lot text parsed from the control data when it is a positive integer; otherwise it
     * falls back to 10.
     */
    private int getLotSize() {
        if (HexinUtils.isDigital(lotSizeText)) {
            int kzzLotSize = Integer.parseInt(lotSizeText);
            if (kzzLotSize > 0) {
                return kzzLotSize;
            }
        }
        return 10;
    }

    /**
     * Maps a result code to its message. RESULT_OK and any unlisted code return an empty string.
     */
    private String getResultMessage(int code) {
        Application hxApplication = HexinApplication.getInstance();
        String result = "";
        switch (code) {
            case StockApplyData.RESULT_ZERO:
                result = hxApplication.getString(R.string.apply_num_zero);
                break;
            case StockApplyData.RESULT_NOT_MULTIPLE_KZZ:
                result = hxApplication.getString(
                        R.string.apply_num_right_int_kzz_format,
                        getLotSize());
                break;
            case StockApplyData.RESULT_KCB_MULTIPLE:
            case StockApplyData.RESULT_NUM_WRONG:
                result = hxApplication.getString(R.string.apply_num_right_int_sz);
                break;
            case StockApplyData.RESULT_OVER_LIMIT:
            // For new issues both codes share one message. Otherwise EXCEED_MAX is reported as the
            // limit being exceeded and OVER_LIMIT as money being exceeded.
            case StockApplyData.RESULT_EXCEED_MAX: {
                if (newIssue) {
                    result = hxApplication.getString(R.string.apply_num_out);
                } else {
                    if (code == StockApplyData.RESULT_EXCEED_MAX) {
                        result = hxApplication.getString(R.string.apply_limit_out);
                    } else {
                        result = hxApplication.getString(R.string.apply_money_out);
                    }
                }
            }
            break;
            case StockApplyData.RESULT_NUM_WRONG_SH:
                result = hxApplication.getString(R.string.apply_num_right_int_sh);
                break;
            case StockApplyData.RESULT_NO_CODE:
                result = hxApplication.getString(R.string.apply_num_no_stock_code);
                break;
            case StockApplyData.RESULT_NO_CODE_DEFAULT:
                if (convertible) {
                    result = hxApplication.getString(R.string.apply_num_default_kzz);
                } else {
                    result = hxApplication.getString(R.string.apply_num_default);
                }
                break;
            case StockApplyData.RESULT_BELOW_MIN:
                result = hxApplication.getString(R.string.apply_num_lower_limit);
                break;
        }
        return result;
    }

    /**
     * Keeps the stocks that can be subscribed in stocks, with their display texts in displayItems
     * at the same index. message holds the text shown when there are none. With both lists empty
     * and no message, the list counts as not loaded and canRequest returns true.
     */
    public static class ApplyStockList {

        private List<StockItem> stocks;
        private List<String> displayItems;
        private String message;

        public boolean hasMessage() {
            return message != null && !"".equals(message.trim());
        }

        /**
         * Returns the first entry whose code equals the input and whose name is non-empty, as a
         * new StockItem built from that name, the input and the market id. An entry that matches
         * but has no name is passed over, and the search goes on.
         */
        public StockItem findStock(String input) {
            if (input == null || "".equals(input)) {
                return null;
            }
            StockItem result = null;
            if (stocks != null && stocks.size() > 0) {
                for (StockItem stockItem : stocks) {
                    if (stockItem == null) {
                        continue;
                    }
                    String code = stockItem.code;
                    String name = stockItem.name;
                    if (input.equals(code)) {
                        if (name != null && !"".equals(name)) {
                            result = new StockItem(name, input, stockItem.marketId);
                            break;
                        }
                    }
                }
            }

            return result;
        }

        public StockItem selectStock(String input) {
            // The match is found before the lists are cleared. Both lists are always emptied and
            // then hold at most the selected stock.
            StockItem target = findStock(input);
            if (null == displayItems) {
                displayItems = new ArrayList<>();
            } else {
                displayItems.clear();
            }

            if (null == stocks) {
                stocks = new ArrayList<>();
            } else {
                stocks.clear();
            }

            // On no match, the lists stay empty and the message is set, so isNoStock then returns
            // true.
            if (target == null) {
                message = input + HexinApplication.getInstance().getString(R.string.can_not_apply);
                return null;
            }

            String code = target.code;
            String name = target.name;
            displayItems.add(code + " " + name);
            stocks.add(target);

            return target;
        }

        /**
         * The list asks the server only while it holds neither stocks nor a message.
         */
        public boolean canRequest() {
            return isEmpty();
        }

        /**
         * No stock to apply for: the list is empty and holds the no-stock message.
         */
        public boolean isNoStock() {
            return getCount() == 0 && hasMessage();
        }

        public int getCount() {
            // The count comes from displayItems, not from stocks.
            return displayItems == null ? 0 : displayItems.size();
        }

        public String getMessage() {
            return message;
        }

        public String getDisplayItem(int pos) {
            // An index out of range returns an empty string instead of throwing.
            if (displayItems == null || (pos < 0 || pos >= displayItems.size())) {
                return "";
            }
            return displayItems.get(pos);
        }

        public StockItem getStock(int pos) {
            // An index out of range returns null.
            if (stocks == null || (pos < 0 || pos >= stocks.size())) {
                return null;
            }
            return stocks.get(pos);
        }

        public boolean isEmpty() {
            return ((message == null || "".equals(message)) && (stocks == null || stocks.size() == 0));
        }

        /**
         * Finds the code, name, market and remark columns by the ids in the table head and builds
         * one item per row. Without a head-id array nothing changes, including any earlier lists
         * and message.
         */
        public void parseTable(StuffTableStruct data) {
            int row = data.getRow();
            int col = data.getCol();
            String[] head = data.getTableHead();
            int[] headId = data.getTableHeadId();

            if (headId == null) {
                return;
            }
            int length = headId.length;

            String[] code = null;
            String[] name = null;
            String[] remark = null;
            String[] marketCode = null;
            int[][] content = new int[row][length];
            String[][] strContent = new String[row][length];

            if (row > 0) {
                for (int i = 0; i < length; i++) {
                    int id = headId[i];
                    if (2102 == id) {
                        code = data.getData(2102);
                    } else if (2103 == id) {
                        name = data.getData(2103);
                    } else if (2167 == id) {
                        marketCode = data.getData(2167);
                    } else if (3333 == id) {
                        remark = data.getData(3333);
                    }
                }

                stocks = new ArrayList<>();
                displayItems = new ArrayList<>();
                // Code and name columns of equal length are required. Otherwise no items are built
                // and the shared noNewMessage is used, which stays null until setConvertible has
                // run.
                if (code != null && name != null && code.length == name.length) {
                    StockItem stockItem;
                    for (int i = 0; i < code.length; i++) {
                        // The market and remark columns are optional per row; a row past their
                        // length simply goes without them.
                        if (marketCode != null && marketCode.length > i) {
                            stockItem = new StockItem(name[i], code[i], marketCode[i]);
                        } else {
                            stockItem = new StockItem(name[i], code[i]);
                        }
                        if (remark != null && remark.length > i) {
                            stockItem.remark = remark[i];
                        }
                        stocks.add(stockItem);
                        // Display text here is name then code, while selectStock writes code then
                        // name.
                        displayItems.add(name[i] + " " + code[i]);
                    }
                    // Clearing the message makes hasMessage false, so isNoStock depends only on
                    // the count.
                    message = "";
                } else {
                    message = getNoNewMessage();
                }
            } else {
                message = getNoNewMessage();
                AmLog.logError(TAG,"parseNewStocks():row is <=0");
            }
        }

        /**
         * Parses text such as "c1,n1|c2,n2" into two items with code first. Entries without
         * exactly two comma fields are skipped. Text with no "|" becomes the message, even if it
         * has the form of a single entry.
         */
        public void parseContent(String content) {
            if (content == null || "".equals(content)) {
                AmLog.logError(TAG,"parseNewStocks():content is null");
                return;
            }
            stocks = new ArrayList<>();
            displayItems = new ArrayList<>();
            StockItem stockItem;
            if (content.contains("|")) {
                String[] singleItemStr;
                String[] wholeUnitStr = content.split("\\|");
                if (wholeUnitStr.length > 0) {
                    for (String childUnit : wholeUnitStr) {
                        if (childUnit == null) continue;
                        singleItemStr = childUnit.split(",");
                        if (singleItemStr.length != 2) {
                            continue;
                        }
                        // The StockItem constructor takes the name first, so the fields are passed
                        // in reverse order.
                        stockItem = new StockItem(singleItemStr[1], singleItemStr[0]);
                        stocks.add(stockItem);
                        displayItems.add(singleItemStr[0] + " " + singleItemStr[1]);
                    }
                }
            } else {
                message = content;
            }
        }
    }

    /**
     * Each control value is split on newlines and element 1 is read. A value with no element 1
     * is skipped.
     */
    public void parseApplyStockInfo2(CtrlStruct ctrl) {
        if (ctrl == null) {
            AmLog.logError(TAG,"parseApplyStockInfo():ctrlStruct is null");
            return;
        }

        String data = ctrl.getCtrlContent(2102);
        if (data != null) {
            String[] items = data.split("\n");
            if (items.length > 1) {
                String code = items[1];
                if (code != null) {
                    stockCode = code;
                }
            }
        }

        String name = ctrl.getCtrlContent(2103);
        if (name != null) {
            String[] items = name.split("\n");
            if (items.length > 1) {
                String nameStr = items[1];
                if (nameStr != null) {
                    stockName = nameStr;
                }
            }
        }
        String canApply = ctrl.getCtrlContent(3016);
        if (canApply != null) {
            String[] items = canApply.split("\n");
            // A missing or empty value falls back to "0", which sets canApplyNum to 0 and so
            // rejects every quantity as OVER_LIMIT.
            if (items.length > 0) {
                String canApplyStr = "0";
                if (items.length > 1 && items[1] != null && !"".equals(items[1])) {
                    canApplyStr = items[1];
                }
                if (HexinUtils.isDecimal(canApplyStr) || HexinUtils.isDigital(canApplyStr)) {
                    canApplyNum = Double.parseDouble(canApplyStr);
                } else {
                    AmLog.logError(TAG,"parseApplyStockInfo():canApplyNum is not valid, canApplyNum=" + canApplyStr);
                }
            }
        }
        String price = ctrl.getCtrlContent(2127);
        // Without a price the method returns here, so unit, lot size, limit, market and the
        // request step are all skipped for this call.
        if (price == null) {
            this.price = "0.00";
            AmLog.logError(TAG,"parseApplyStockInfo():mPrice is null");
            return;
        } else {
            String[] items = price.split("\n");
            if (items.length > 1) {
                this.price = items[1];
            }
        }
        String unit = ctrl.getCtrlContent(2222);
        if (!TextUtils.isEmpty(unit)) {
            String[] items = unit.split("\n");
            if (items.length > 1) {
                // The static unitSuffix changes for every instance. convertName keeps the unit so
                // setConvertible can reuse it.
                unitSuffix = items[1];
                convertName = items[1];
            }
        }

        String lotSize = ctrl.getCtrlContent(2900);
        if (!TextUtils.isEmpty(lotSize)) {
            String[] items = lotSize.split("\n");
            if (items.length > 1) {
                lotSizeText = items[1];
            }
        }
        String limit = ctrl.getCtrlContent(36773);
        if (limit != null) {
            String[] items = limit.split("\n");
            if (items.length > 1) {
                if (HexinUtils.isNumberDecimal(items[1])) {
                    try {
                        // A decimal limit is truncated, so "1500.7" gives 1500. For a bond the
                        // same value also replaces canApplyNum, so setConvertible must be called
                        // before this parse.
                        limitAmount = Double.valueOf(items[1]).intValue();
                        if (convertible) {
                            canApplyNum =  Double.valueOf(items[1]);
                        }
                    } catch (Exception e) {
                        AmLog.logError(TAG,"parseApplyStockInfo():limit is not valid, limit=" + limit);
                    }
                } else {
                    AmLog.logError(TAG,"parseApplyStockInfo():limit is not valid, limit=" + limit);
                }
            }
        }
        // The market is read only when none was set. After the codes are reassigned, Shanghai and
        // KCB share the same value, so isShMarket, which every check tests first, matches it.
        // reset clears marketType so the next parse reads it again.
        if (TextUtils.isEmpty(marketType)) {
            marketCodeSh = "1";
            marketCodeSz = "0";
            marketCodeKcb = "1";

            String marketIdReq = ctrl.getCtrlContent(2167);
            if (marketIdReq != null) {
                String[] items = marketIdReq.split("\n");
                if (items.length > 1) {
                    String marketIdReqStr = items[1];
                    if (marketIdReqStr != null) {
                        marketType = marketIdReqStr;
                    }

                }
            }
        }

        // The request is created once and reused on later parses until release sets it to null.
        if (request == null) {
            request = new TradeOptionHelper(3846);
        }

        request.setStockInfo(new StockItem(stockName, stockCode));
        request.parseCtrlStruct(ctrl, useLimit);
    }

    public void release() {
        if (null != request) {
            request.release();
            request = null;
        }
    }

    public void setUpperBound(long upperBound) {
        this.upperBound = upperBound;
    }

    public void setNewIssue(boolean newIssue) {
        this.newIssue = newIssue;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setUseLimit(boolean useLimit) {
        this.useLimit = useLimit;
    }

    public void setHintText(String text) {
        hintText = text;
    }

    public void setSgxxLimit(String value) {
        // While the function switch is 0 the value is ignored and the bond minimum check is off.
        // Otherwise value must be an integer string.
        if(MiddlewareProxy.getFunctionManager().getFunctionValue("kzz_apply_need_judge_sgxx", 0) == 0) {
            this.sgxxLimit = -1;
        } else {
            sgxxLimit = Integer.parseInt(value);
        }
    }

    public void setLowerBound(long lowerBound) {
        this.lowerBound = lowerBound;
    }

    public void setMaxQuantity(long maxQuantity) {
        this.maxQuantity = maxQuantity;
    }

    public void setMarketType(String marketType) {
        this.marketType = marketType;
    }
    /**
     * Clears the stock, market and query fields. The bounds, flags, sgxxLimit and the static
     * values are kept.
     */
    public void reset(){
        this.marketType = "";
        this.stockName = "";
        this.stockCode = "";
        this.price = "0.00";
        this.limitAmount = -1L;
        this.canApplyNum = -1.0;
        this.convertName="";
        this.lotSizeText = "";
    }
    /**
     * Clears what the last stock query filled (price, amounts, unit, lot), keeping the chosen code and market.
     */
    public void resetQueryData() {
        this.price = "0.00";
        this.limitAmount = -1L;
        this.canApplyNum = -1.0;
        this.convertName = "";
        this.lotSizeText = "";
    }

    public void setStockCode(String stockCode) {
        this.stockCode = stockCode;
    }

    public void setCreditAccount(boolean creditAccount) {
        this.creditAccount = creditAccount;
    }

    public void setHsLimit(long hsLimit) {
        this.hsLimit = hsLimit;
    }

    public void setSzLimit(long szLimit) {
        this.szLimit = szLimit;
    }

    public void setKcbLimit(long kcbLimit) {
        this.kcbLimit = kcbLimit;
    }

    /**
     * The account's quotas of the three markets, as the quota row shows them.
     */
    public String getHsLimit() {
        // The Shenzhen, KCB and Shanghai quotas are passed to the format string in that order.
        return HexinApplication.getInstance().getString(R.string.apply_stock_edu_str_kcb, String.valueOf(szLimit),
                String.valueOf(kcbLimit), String.valueOf(hsLimit));
    }

    /**
     * 限额标志: "1" when the stock's query gave a subscription limit (36773), else "0".
     */
    public String getLimitFlag() {
        return hasLimit() ? "1" : "0";
    }

    public void refresh() {
        if (request != null) {
            request.reset();
        }
    }

    /**
     * Resets the colour to black, then parses the quantity and stores its result code in
     * applyResult. An invalid quantity returns an empty string and leaves applyResult unchanged. A
     * valid code with a numeric price is formatted by ApplyFormatter; any other code shows its
     * message in red, except the default prompt. A valid code with a non-numeric price gets the
     * empty OK message, in red.
     */
    public String getApplyHint(String quantity) {
        int number = -1;
        String resultMsg = "";
        HexinApplication hexinApplication = HexinApplication.getInstance();
        textColor = ThemeManager.getColor(
                hexinApplication,
                R.color.new_black);
        number = parseQuantity(quantity);
        if (number > -1) {
            applyResult = computeResultCode(number);
            if (applyResult == StockApplyData.RESULT_OK && HexinUtils.isNumerical(price)) {
                resultMsg = ApplyFormatter.getInstance().formatApplyHint(hexinApplication, number, Double.valueOf(price),
                        canApplyNum);
                if (ApplyFormatter.getInstance().shouldAppendUnit()) {
                    resultMsg += unitSuffix;
                }
            } else {
                if (applyResult == RESULT_NO_CODE_DEFAULT) { // 默认提示保持正常颜色
                    resultMsg = getResultMessage(applyResult);
                } else {
                    resultMsg = getResultMessage(applyResult);
                    textColor = ThemeManager.getColor(
                            hexinApplication,
                            R.color.new_red);
                }
            }
        }

        return resultMsg;
    }

    /**
     * New issues use the quantity template with the unit; other cases use the price template. new
     * BigDecimal of 2000.0 prints "2000", and -1 prints "--".
     */
    public String getMaxApplyText() {
        String maxNum1 = HexinApplication.getInstance().getString(R.string.max_apply_num) + unitSuffix;
        String maxNum2 = HexinApplication.getInstance().getString(R.string.max_apply_num_price);
        String fromString = newIssue ? maxNum1 : maxNum2;
        String toString = "";
        toString += new BigDecimal(canApplyNum).toString();

        return String.format(fromString, (-1.0 == canApplyNum) ? "--" : toString);
    }

    public String getRequestText() {
        if (request != null) {
            return request.getSelectedValue();
        } else {
            return "";
        }
    }

    public String getPrice() {
        return price;
    }

    public String getLimitInfo() {
        // With upperBound set, the KCB template shows lower, upper and maximum. Otherwise only
        // lower and maximum are shown.
        if (hasLimitRange()) {
            if (upperBound != -1l) {
                return String.format(
                        HexinApplication.getInstance().getString(R.string.stock_apply_limitinfo_kcb),
                        String.valueOf(lowerBound),
                        String.valueOf(upperBound),
                        String.valueOf(maxQuantity));
            } else {
                return String.format(
                        HexinApplication.getInstance().getString(R.string.stock_apply_limitinfo),
                        String.valueOf(lowerBound),
                        String.valueOf(maxQuantity));
            }
        } else {
            return "";
        }
    }

    public String getPriceWithUnit() {
        return price + YUAN;
    }

    public String getLimitText() {
        // Example: 5000 with unit 股 gives "5000股"; -1 gives "--".
        return -1 == limitAmount ? "--" : limitAmount + unitSuffix;
    }

    public String getStockCode() {
        return stockCode;
    }

    public String getCodeAndName() {
        // A null code or name becomes an empty string, so the result always contains the
        // separating space.
        String code = stockCode != null ? stockCode : "";
        String name = stockName != null ? stockName : "";
        return code + " " + name;
    }

    public int getTextColor() {
        return textColor;
    }

    /**
     * An invalid quantity fails; otherwise the decision uses the applyResult from the last
     * getApplyHint call. For new issues, OK, OVER_LIMIT and EXCEED_MAX (codes 1 to 3) still pass.
     */
    public boolean canApply(String quantity /**
     * 申购数（股）
     */
    ) {
        boolean canApply = parseQuantity(quantity) > -1;

        if (newIssue) {
            if (applyResult > RESULT_EXCEED_MAX)
                canApply = false;
        } else {
            if (applyResult != RESULT_OK)
                canApply = false;
        }

        return canApply;
    }

    public boolean hasLimit() {
        // A limit of 0 still counts as a limit, since only -1 means none.
        return limitAmount >= 0;
    }

    /**
     * Computes the result again for this quantity without storing applyResult or changing
     * textColor, and also requires a numeric price.
     */
    public boolean isApplicable(String quantity /**
     * 申购数（股）
     */
    ) {
        int number ;
        boolean applicable = false;
        number = parseQuantity(quantity);
        if (computeResultCode(number) == RESULT_OK && HexinUtils.isNumerical(price)) {
            applicable = true;
        }
        return applicable;
    }

    /**
     * Compares against the static codes, so the result depends on whether parseApplyStockInfo2 has
     * replaced them.
     */
    public boolean isShMarket() {
        return (marketCodeSh.equals(marketType));
    }

    public boolean isKcbMarket() {
        return (marketCodeKcb.equals(marketType));
    }

    /**
     * Sets the shared unitSuffix and noNewMessage for every instance. A bond uses the unit parsed
     * into convertName, or 张 when none was parsed.
     */
    public void setConvertible(boolean convertible) {
        this.convertible = convertible;
        if (convertible) {
            unitSuffix = TextUtils.isEmpty(convertName) ? "张" : convertName;
            noNewMessage = HexinApplication.getInstance().getString(R.string.no_new_kezhuanzhai);
        } else {
            unitSuffix = "股";
            noNewMessage = HexinApplication.getInstance().getString(R.string.no_new_stock);
        }
    }

    public boolean isNewIssue() {
        return newIssue;
    }

    public boolean isSzMarket() {
        return (marketCodeSz.equals(marketType));
    }

    /**
     * Only lowerBound and maxQuantity decide this; upperBound can stay -1.
     */
    public boolean hasLimitRange() {
        return lowerBound != -1 && maxQuantity != -1;
    }

    /**
     * Defaults to false and is changed only through setConvertible. It picks the bond branches in
     * checks, messages and limit parsing.
     */
    private boolean convertible;
}
