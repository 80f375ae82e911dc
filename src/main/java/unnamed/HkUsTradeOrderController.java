/*
 * Drives a buy or sell order screen for Hong Kong or US stocks: it sends stock-info, order and
 * price requests through MiddlewareProxy, takes replies as a ServerDataClient, and pushes display
 * maps, messages and dialogs to a TradeView listener. Replies reach receive (or the inner
 * PricePoller), are posted to a Handler on the main looper, and are handled there, so every
 * listener call caused by a reply runs on the main thread. The expected order is construction,
 * setListener, requestStockInfo and fillAccountInfo, then helpers such as updateCouldBuy and
 * adjustPrice as the user edits, then submitBuy or submitSell, and release at the end. Reply
 * handling fills shared fields such as stockCode, oneHandValue, couldSaleAmount and shareholders,
 * which later calls read.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 交易下单控制器 */
public class HkUsTradeOrderController implements ServerDataClient {
    
    private static final int TYPE_HK_STOCK = 1;
    private static final int TYPE_SELL = 2;
    private static final int TYPE_BUY = 3;    
    
    /**
     * Market codes picked from type in the constructor and sent as the stocktype request
     * parameter.
     */
    private static final String MARKET_US = "US";
    private static final String MARKET_HKEX = "HKEX";
    
    /**
     * Market type from the constructor; 2 and 5 are treated as HKEX, with lot rounding, code
     * rewriting, the permission check and the HK price step, and 3 as US.
     */
    private int type = -1;
    private int tradeMode; // 1：买入；2：卖出。
    private StockItem stockInfo;
    private AccountInfo userAccount;
    private String stockType = "";
    /**
     * Starts as stockInfo.code and is replaced by the code returned in a stock-info reply; order
     * and price requests send this value.
     */
    private String stockCode;
    private TradeOrderController.TradeView listener;
    
    /**
     * Set from field 2111 in sell mode and from 2112 otherwise; updateCouldBuy divides it by the
     * price.
     */
    private String couldSaleAmount; // 可卖数量或可用资金
    /**
     * Lot size used to round counts down in updateCouldBuy and getAmountByRatio.
     */
    private String oneHandValue; // 一手价值
    /**
     * Last price passed to updateCouldBuy, kept so the buyable count can be recomputed when funds
     * arrive later.
     */
    private String priceForBuy; // 买入价格
    /**
     * Set only by submitSell and submitBuy after validation; requestOrder reuses whatever they
     * last stored.
     */
    private String amount, price; // 委托提交时的参数
    /**
     * Created only by requestStockInfo when needPermissionCheck is true.
     */
    private PricePoller pricePoller;
    
    public class Shareholder {
        public String holderName;
        public String holderId;
    }
    
    /**
     * Rebuilt on every stock reply; shareholderIndex stays 0 in this class, so orders use the
     * first entry.
     */
    private Shareholder[] shareholders = null;
    private int shareholderIndex = 0;
    
    /**
     * what 1 carries a CtrlStruct, 2 a ResultMessage and 3 a StuffTableStruct from PricePoller,
     * matching the codes set in the two receive methods.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: // 股票查询结果
                    CtrlStruct rawStockData = (CtrlStruct)msg.obj;
                    handleStockData(rawStockData);
                    break;
                case 2: // 结果消息处理
                    ResultMessage error = (ResultMessage)msg.obj;
                    handleErrorFrame(error);
                    break;
                case 3: // 价格更新
                    StuffTableStruct priceStuff = (StuffTableStruct)msg.obj;
                    if (pricePoller != null) {
                        pricePoller.updatePrice(priceStuff);
                    }
                    break;
                default:
                    break;
            }
        }
    };
    
    /**
     * A null stockItem leaves stockCode null, and requestStockInfo then returns early.
     */
    public HkUsTradeOrderController(int type, int tradeMode, StockItem stockItem, AccountInfo accountInfo) {
        this.type = type;
        this.tradeMode = tradeMode;
        this.stockInfo = stockItem;
        this.userAccount = accountInfo;
        
        switch (type) {
            case 5:
                this.stockType = MARKET_HKEX;
                break;
            case 2:
                this.stockType = MARKET_HKEX;
                break;
            case 3:
                this.stockType = MARKET_US;
                break;
            default:
                this.stockType = "";
                break;
        }
        
        // 初始化基础参数
        if (stockItem != null) {
            this.stockCode = stockItem.code;
        }
    }
    
    /** 请求股票信息 */
    public void requestStockInfo() {
        if (stockInfo == null || TextUtils.isEmpty(stockInfo.code)) {
            return;
        }
        // 发起数据请求
        if(tradeMode == 1) {
            requestPriceInfo();
        } else if(tradeMode == 2) {
            requestCouldBuy();
        }
        // 港股且无交易权限时请求一次价格
        if (needPermissionCheck()) {
            pricePoller = new PricePoller();
            pricePoller.request();
        }
    }
    
    @Override
    public void receive(ResponseData data) {
        if (data instanceof CtrlStruct) {
            CtrlStruct rawData = (CtrlStruct)data;
            Message msg = new Message();
            msg.what = 1; // 股票数据消息类型
            msg.obj = rawData;
            if (handler != null) {
                handler.sendMessage(msg);
            }
        } else if (data instanceof ResultMessage) {
            ResultMessage rawData = (ResultMessage)data;
            Message msg = new Message();
            msg.what = 2; // 结果消息类型
            msg.obj = rawData;
            if (handler != null) {
                handler.sendMessage(msg);
            }
        }
    }
    
    /**
     * Every listener call in this class is guarded by a null check, so replies handled after this
     * make no view calls. It also unregisters this controller and any poller from
     * ReceiverInstanceRegistry.
     */
    public void release() {
        clearListener();
        ReceiverInstanceRegistry.unregister(this);
        if (pricePoller != null) {
            ReceiverInstanceRegistry.unregister(pricePoller);
        }
    }
    
    public void setListener(TradeOrderController.TradeView listener) {
        this.listener = listener;
    }
    
    public void clearListener() {
        this.listener = null;
    }
    
    // ---------------------------- 私有方法 ----------------------------
    
    private int getRequestId() {
        int reqId = -1;
        try {
            reqId = ReceiverInstanceRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return reqId;
    }
    
    /** 获取股票信息请求参数 */
    private String buildStockInfoParams() {
        StringBuilder params = new StringBuilder();
        if (stockInfo == null || TextUtils.isEmpty(stockInfo.code)) {
            return params.toString();
        }
        
        String code = stockInfo.code;
        // 港股代码特殊处理
        if (code.startsWith("HK") && code.length() == 6) {
            if (type == 2 || type == 5) {
                code = "0" + code.substring(2, 6);
            }
        }
        
        params.append("reqtype=196608").append("\n");
        params.append("stockcode=").append(code).append("\n");
        params.append("stocktype=").append(stockType);
        
        return params.toString();
    }
    
    /** 获取交易请求参数 */
    private String buildOrderParams() {
        StringBuilder params = new StringBuilder();
        if (stockInfo == null) {
            return params.toString();
        }
        
        params.append("reqtype=196608").append("\n");
        params.append("stockcode=").append(stockCode).append("\n");
        params.append("stocktype=").append(stockType).append("\n");
        params.append("stockname=").append(stockInfo.name).append("\n");
        params.append("price=").append(price).append("\n");
        params.append("mount=").append(amount).append("\n");
        
        // 股东帐户处理
        String holderId = "";
        // jypb is the id of the shareholder at shareholderIndex, or empty when no list was
        // received or the index is past its end.
        if (shareholders != null && shareholders.length > shareholderIndex) {
            holderId = shareholders[shareholderIndex].holderId;
        }
        params.append("jypb=").append(holderId).append("\n");
        
        return params.toString();
    }
    
    /** 是否被许可交易（港股） */
    private boolean hasTradePermission() {
        UserInfo userInfo = MiddlewareProxy.getUserInfo();
        if (userInfo == null || userInfo.isTemporaryAccount()) {
            return false;
        }
        // 检查交易权限
        String ubs = userInfo.getPermissions();
        return HexinUtils.isUserHasPermission(ubs, 22);
    }
    
    /**
     * True for types 2 and 5 when hasTradePermission fails, which makes requestStockInfo start a
     * PricePoller.
     */
    private boolean needPermissionCheck() {
        // 仅港股类型需要权限检查
        return (type == 2 || type == 5) && !hasTradePermission();
    }
    
    /** 数据校验 */
    private boolean validateInput(String price, String amount) {
        if (TextUtils.isEmpty(price) || !HexinUtils.isNumerical(price)) {
            if (HexinApplication.getInstance() != null && listener != null) {
                String errMsg = HexinApplication.getInstance().getResources().getString(R.string.stock_price_error);
                listener.showMessage(errMsg, 0);
            }
            return false;
        }
        
        if (TextUtils.isEmpty(amount) || !HexinUtils.isDigital(amount)) {
            if (HexinApplication.getInstance() != null && listener != null) {
                String errMsg = HexinApplication.getInstance().getResources().getString(R.string.stock_order_valomn_error);
                listener.showMessage(errMsg, 0);
            }
            return false;
        }
        
        return true;
    }
    
    /** 处理股票数据响应 */
    private void handleStockData(CtrlStruct rawStockData) {
        if (rawStockData == null) {
            return;
        }
        
        HashMap<String, String> map = new HashMap<>();
        // 股票名称
        String stockNameValue = rawStockData.getValue(FieldIds.STOCK_NAME);
        if (!TextUtils.isEmpty(stockNameValue)) {
            map.put("stockname", stockNameValue);
            if (stockInfo != null) {
                stockInfo.name = stockNameValue;
            }
        }
        
        // 股票代码更新
        String stockCodeValue = rawStockData.getValue(FieldIds.STOCK_CODE);
        if (!TextUtils.isEmpty(stockCodeValue)) {
            map.put("stockcode", stockCodeValue);
            this.stockCode = stockCodeValue;
        }
        
        // 一手价值
        String oneHandStr = rawStockData.getValue(4001);
        if (!TextUtils.isEmpty(oneHandStr)) {
            map.put("onehandvalue", oneHandStr);
            this.oneHandValue = oneHandStr;
        }
        
        // 处理股东信息
        shareholders = null;
        String shareInfoStr = rawStockData.getValue(4003);
        if (shareInfoStr != null) {
            try {
                JSONArray shareInfoArray = new JSONArray(shareInfoStr);
                int count = shareInfoArray.length();
                shareholders = new Shareholder[count];
                for (int i = 0; i < count; i++) {
                    Shareholder shareObj = new Shareholder();
                    JSONObject item = (JSONObject)shareInfoArray.get(i);
                    shareObj.holderName = item.optString("name");
                    shareObj.holderId = item.optString("id");
                    shareholders[i] = shareObj;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        // 可卖数量或可用资金处理
        if (tradeMode == 2) { // 卖出模式
            String moneyStr = rawStockData.getValue(2111);
            if (!TextUtils.isEmpty(moneyStr)) {
                map.put("couldsale", moneyStr);
                this.couldSaleAmount = moneyStr;
            }
        } else { // 买入模式
            String moneyStr = rawStockData.getValue(2112);
            if (!TextUtils.isEmpty(moneyStr)) {
                this.couldSaleAmount = moneyStr;
                if (!TextUtils.isEmpty(priceForBuy)) {
                    updateCouldBuy(priceForBuy);
                }
            }
        }
        
        // 更新UI
        if (listener != null) {
            listener.updateDisplay(map);
        }
    }
    
    /** 处理结果消息响应 */
    private void handleErrorFrame(ResultMessage error) {
        Context context = HexinApplication.getInstance();
        if (error == null || context == null) {
            return;
        }
        
        final int errorCode = error.getCode();
        final String errorMsg = error.getContent().trim();
        
        if (TextUtils.isEmpty(errorMsg)) {
            return;
        }
        
        // 特殊错误码特殊处理
        if (errorCode == 3016 || errorCode == 3020) {
            if (listener != null) {
                int dialogType = errorCode == 3016 ? 1 : 2;
                String okText = context.getResources().getString(R.string.buy_confirm);
                String cancelText = context.getResources().getString(R.string.button_cancel);
                String title = context.getResources().getString(R.string.wt_buy_title);
                
                if (dialogType == 2) {
                    okText = context.getResources().getString(R.string.sale_confirm);
                    title = context.getResources().getString(R.string.wt_sale_title);
                }
                
                listener.showDialog(title, errorMsg, okText, cancelText, 8);
            }
            return;
        }
        
        // 通用提示
        if (listener != null) {
            listener.showMessage(errorMsg, errorCode);
        }
    }
    
    /** 请求股票信息（tradeMode为1时） */
    private void requestPriceInfo() {
        String params = buildStockInfoParams();
        if (params == null) {
            return;
        }
        MiddlewareProxy.request(3312, 22112, getRequestId(), params);
    }
    
    /** 请求股票信息（tradeMode为2时） */
    private void requestCouldBuy() {
        String params = buildStockInfoParams();
        if (params == null) {
            return;
        }
        MiddlewareProxy.request(3313, 22113, getRequestId(), params);
    }
    
    /** 提交订单 */
    public void requestOrder() {
        if (tradeMode == 1) { // 买入
            String params = buildOrderParams();
            MiddlewareProxy.request(3316, 22116, getRequestId(), params);
        } else if (tradeMode == 2) { // 卖出
            String params = buildOrderParams();
            MiddlewareProxy.request(3317, 22117, getRequestId(), params);
        }
    }
    
    /** 更新当前可买数量 */
    public void updateCouldBuy(String price) {
        priceForBuy = price;
        
        // 参数校验
        if (!HexinUtils.isNumerical(couldSaleAmount) || !HexinUtils.isNumerical(price)) {
            return;
        }
        
        double moneyValue = Double.parseDouble(couldSaleAmount);
        double priceValue = Double.parseDouble(price);
        if (priceValue == 0) {
            return;
        }
        
        HashMap<String, String> map = new HashMap<>();
        double amountValue = moneyValue / priceValue;
        int amountInt = (int)amountValue;
        
        // 特殊处理手数
        if ((type == 2 || type == 5) && HexinUtils.isNumerical(oneHandValue)) {
            int oneHand = (int)Double.parseDouble(oneHandValue);
            if (oneHand != 0) {
                double ratio = amountValue / oneHand;
                amountInt = ((int)ratio) * oneHand;
            }
        }
        
        map.put("couldbuy", amountInt + "");
        if (listener != null) {
            listener.updateDisplay(map);
        }
    }
    
    /** 校验后提交委托 */
    public void submitSell(String price, String amount) {
        if (!validateInput(price, amount)) {
            return;
        }
        
        this.amount = amount;
        this.price = price;
        String params = buildOrderParams();
        if (params == null) {
            return;
        }
        
        MiddlewareProxy.request(3314, 22114, getRequestId(), params);
    }
    
    /** 校验后提交委托 */
    public void submitBuy(String price, String amount) {
        if (!validateInput(price, amount)) {
            return;
        }
        
        this.amount = amount;
        this.price = price;
        String params = buildOrderParams();
        if (params == null) {
            return;
        }
        
        MiddlewareProxy.request(3315, 22115, getRequestId(), params);
    }
    
    /** 填充账户信息 */
    public void fillAccountInfo() {
        HashMap<String, String> map = new HashMap<>();
        
        // 股票名/代码显示
        if (stockInfo != null) {
            String stockStr = stockInfo.name + " " + stockInfo.code;
            if (type == 5) {
                stockStr += "(港股通)";
            }
            map.put("stocknamecode", stockStr);
        }
        
        // 账户信息显示
        if (userAccount != null) {
            StringBuilder qsName = new StringBuilder("当前登录的账号：");
            qsName.append(userAccount.getQsName()).append(" ");
            qsName.append(AccountInfo.maskTail(userAccount.getAccount()));
            map.put("qsnameaccount", qsName.toString());
            
            if (type == 5 || type == 2) {
                map.put("accounttype", type + "");
            }
        }
        
        if (listener != null) {
            listener.updateDisplay(map);
        }
    }
    
    /** 根据比例设置可买数量 */
    public String getAmountByRatio(String amount, int ratio) {
        int amountInt = Integer.valueOf(amount);
        int newAmount = amountInt;
        
        switch (ratio) {
            case 4: // 1/2
                newAmount = amountInt / 2;
                break;
            case 5: // 1/3
                newAmount = amountInt / 3;
                break;
            case 6: // 2/3
                // Multiplying first keeps precision: 5 gives 10/3 = 3, where 5/3*2 would give 2.
                newAmount = (amountInt * 2) / 3;
                break;
            case 7: // 1/4
                newAmount = amountInt / 4;
                break;
        }
        
        // 手数处理
        if ((type == 2 || type == 5) && HexinUtils.isNumerical(oneHandValue)) {
            int oneHand = (int)Double.parseDouble(oneHandValue);
            if (oneHand != 0) {
                newAmount = (newAmount / oneHand) * oneHand;
            }
        }
        
        return newAmount + "";
    }
    
    /** 价格递增/递减 */
    public String adjustPrice(String price, int direction) {
        if (TextUtils.isEmpty(price) || !HexinUtils.isNumerical(price)) {
            return price;
        }
        
        double priceValue = Double.parseDouble(price);
        double step = HexinUtils.getMeiPriceStep(priceValue, true);
        if (type == 2 || type == 5) {
            step = HexinUtils.getMinPriceStep(priceValue);
        }
        
        double ret = priceValue;
        if (direction == 2) { // 递减
            double subtracted = priceValue - step;
            if (subtracted > 0) {
                ret = subtracted;
            }
        } else if (direction == 1) { // 递增
            ret = priceValue + step;
        }
        
        // Formatted with the format HexinUtils.getDecimalFormat returns for the step's text.
        return HexinUtils.getDecimalFormat(step + "").format(ret);
    }
    
    /** 更新交易总金额 */
    public void updateTradeMoney(String price, String amount) {
        HashMap<String, String> map = new HashMap<>();
        
        if (TextUtils.isEmpty(price) || !HexinUtils.isNumerical(price) 
                || TextUtils.isEmpty(amount) || !HexinUtils.isNumerical(amount)) {
            map.put("trademoney", "");
            if (listener != null) {
                listener.updateDisplay(map);
            }
            return;
        }
        
        double priceValue = Double.valueOf(price);
        double amountValue = Double.valueOf(amount);
        double total = priceValue * amountValue;
        String totalStr = HexinUtils.getDecimalFormat(price).format(total);
        map.put("trademoney", totalStr);
        
        if (listener != null) {
            listener.updateDisplay(map);
        }
    }
    
    /** 获取当前类型 */
    public int getType() {
        return type;
    }
    
    /**
     * Empty; this controller starts its requests through requestStockInfo and the order methods.
     */
    @Override
    public void request() {
    }
    
    // ---------------------------- 内部类 ----------------------------
    
    /**
     * 价格请求器
     */
    public class PricePoller implements ServerDataClient {
        
        /**
         * PricePoller fetches one price snapshot: request sends stockCode, the first
         * StuffTableStruct reply removes the request, and the outer handler passes it to
         * updatePrice. The order of these twenty ids matters: buyIndex 10 selects 24 and saleIndex
         * 8 selects 30.
         */
        private int[] fieldIds = new int[] {
            156, 157, 152, 153, 34, 35, 32, 33, 30, 31,
            24, 25, 26, 27, 28, 29, 150, 151, 154, 155
        };
        /**
         * Mode 1 reads the entry at saleIndex, and every other mode reads the entry at buyIndex.
         */
        private int buyIndex = 10;
        private int saleIndex = 8;
        /**
         * updatePrice shows a price only if it differs from this text.
         */
        public String lastPrice = "--";
        /**
         * Makes receive act once; later replies are ignored.
         */
        private boolean firstReceive = true;
        
        @Override
        public void request() {
            if (stockInfo == null || TextUtils.isEmpty(stockInfo.code)) {
                return;
            }
            
            StringBuilder params = new StringBuilder();
            params.append("\r\n");
            params.append("stockcode=").append(stockCode);
            MiddlewareProxy.request(2205, 1211, getRequestId(), params.toString());
        }
        
        /**
         * Registers the poller itself, apart from the controller's registration, which is why
         * release unregisters both.
         */
        private int getRequestId() {
            int reqId = -1;
            try {
                reqId = ReceiverInstanceRegistry.register(this);
            } catch (QueueFullException e) {
                e.printStackTrace();
            }
            return reqId;
        }
        
        @Override
        public void receive(ResponseData data) {
            if (data instanceof StuffTableStruct && firstReceive) {
                firstReceive = false;
                removeRequest();
                StuffTableStruct rawData = (StuffTableStruct)data;
                Message msg = new Message();
                msg.what = 3; // 价格更新消息
                msg.obj = rawData;
                if (handler != null) {
                    handler.sendMessage(msg);
                }
            }
        }
        
        private void removeRequest() {
            // Passes the same pair of ids as request, plus the id getRequestId returns for this
            // poller.
            MiddlewareProxy.removeRequestStruct(2205, 1211, getRequestId());
        }
        
        /**
         * Reads every listed field, then uses only the entry chosen by mode; its first value is
         * shown under price when it exists and differs from lastPrice.
         */
        private void updatePrice(StuffTableStruct data) {
            int len = fieldIds.length;
            String[][] dataMap = new String[len][];
            for (int i = 0; i < len; i++) {
                dataMap[i] = data.getData(fieldIds[i]);
            }
            
            int targetIndex = (tradeMode == 1) ? saleIndex : buyIndex;
            if (len > targetIndex && dataMap[targetIndex] != null) {
                String[] priceData = dataMap[targetIndex];
                if (priceData.length > 0 && !lastPrice.equals(priceData[0])) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("price", priceData[0]);
                    if (listener != null) {
                        listener.updateDisplay(map);
                    }
                }
            }
        }
    }
}
