/*
 * Runs a stock option exercise screen. When a contract is chosen in the embedded contract list,
 * the screen requests a quote snapshot and a contract detail table, then shows the exercise amount
 * and its cost, and the button sends an exercise order. Replies reach receive on the outer view,
 * on the inner QuoteHandler or on RightInfoHandler, and every view update is moved onto UiHandler
 * by post or by a message code. The shared state is contractCode, selectedRow, amount and sign:
 * notifySelectStock sets them, fillRows picks selectedRow from the detail table, and the text
 * watcher and button handler read them. initViews must run, through onFinishInflate, before any
 * callback, since it creates the handler and looks up every view.
 */
package com.evtanix.android.weituo.ggqq;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;
import com.evtanix.util.DecimalFormat;
import com.evtanix.util.HexinUtils;

import unnamed.ResponseData;
import unnamed.TitleStruct;
import unnamed.DialogFactory;
import unnamed.ViewFactory;
import unnamed.CtrlStruct;
import unnamed.BridgeMessage;
import unnamed.ResultMessage;
import unnamed.PageComponent;
import unnamed.BaseComponentContainer;
import unnamed.TradeRequestParams;
import unnamed.ReceiverInstanceRegistry;
import unnamed.ServerDataClient;
import unnamed.OrderInfo;

/**
 * 个股期权行权界面
 * 
 */
public class StockOptionXQ extends RelativeLayout implements PageComponent, View.OnClickListener,
        ServerDataClient, BaseComponentContainer, StockOptionQueryStockList.StockSelectListener {

    /**
     * <p>
     * 单独用于处理行情请求
     * </p>
     * 
     */
    public class QuoteHandler implements ServerDataClient {

        /**
         * Registers this handler with ReceiverInstanceRegistry so that replies reach its receive.
         * Each call registers again. A full queue is only logged, and the -1 it yields is still
         * passed on to the request.
         */
        private int requestId() {
            int id = -1;
            try {
                id = ReceiverInstanceRegistry.register(this);
            }
            catch (QueueFullException e) {
                e.printStackTrace();
            }
            return id;
        }

        private QuoteHandler() {

        }

        /**
         * Unregisters this handler so replies arriving after onRemove no longer reach it.
         */
        public void cancelRequest() {
            ReceiverInstanceRegistry.unregister(this);
        }

        /**
         * Sends a quote snapshot request for the current contractCode. The body is a leading CRLF
         * and one key=value line, such as "\r\nstockcode=<contractCode>". It is called from
         * notifySelectStock and from MSG_REFRESH, each time with a fresh registration id.
         */
        @Override
        public void request() {
            StringBuffer buffer = new StringBuffer();
            buffer.append("\r\n");
            buffer.append("stockcode").append("=").append(contractCode);
            MiddlewareProxy.request(QUOTE_FUNCTION_ID,
                    QUOTE_REQUEST_ID, requestId(), buffer.toString(), true, false);
        }

        /**
         * Fills the quote area from the first row of a table reply. Replies are dropped while
         * contractCode is null or empty, so a quote that arrives after resetView has emptied the
         * code changes nothing. Each view write is posted to handler so that it runs on the thread
         * that created UiHandler.
         */
        @Override
        public void receive(final ResponseData responseData) {

            if (contractCode != null && !"".equals(contractCode)) {
                if (responseData instanceof StuffTableStruct) {
                    StuffTableStruct data = (StuffTableStruct) responseData;
                    // The order of this array matters: indexes 0 and 1 feed the code and name
                    // label, 2 is the price and also the source of the color, 3 is the previous
                    // close and 4 is the change ratio.
                    final int[] fieldIds = {
                            55,
                            4,
                            10,// 成交价
                            6,// 昨收
                            34818 // 涨跌比例
                    };

                    if (data.getRow() > 0) {

                        final String[] stockcodes = data.getData(fieldIds[0]);
                        final String[] stocknames = data.getData(fieldIds[1]);
                        final String[] prices = data.getData(fieldIds[2]);
                        final String[] yestClosPrice = data.getData(fieldIds[3]);
                        final String[] yks = data.getData(fieldIds[4]);
                        final int[] colors = data.getDataColor(fieldIds[2]);
                        // The text color defaults to the theme's dark text color. It is replaced
                        // by the transformed color of the first price cell when the reply carries
                        // cell colors. The same color is then applied to the price, change and
                        // ratio views.
                        int color = ThemeManager.getColor(getContext(), R.color.text_dark_color);
                        if (colors != null && colors.length > 0) {
                            color = HexinUtils.getTransformedColor(colors[0], getContext());
                        }
                        final int colorValue = color;
                        // The label is set only when both the code and name columns have a first
                        // entry, and it reads "name code".
                        if (stockcodes != null && stockcodes.length > 0
                                && stocknames != null && stocknames.length > 0) {
                            handler.post(new Runnable() {

                                @Override
                                public void run() {
                                    // 设置股票名和代码的值
                                    stockInfoView
                                            .setText(stocknames[0] + " "
                                                    + stockcodes[0]);
                                }
                            });
                        }
                        if (prices != null && prices.length > 0) {
                            handler.post(new Runnable() {

                                @Override
                                public void run() {
                                    // 设置实时价格字段
                                    priceView.setText(prices[0]);
                                    //设置成交价格颜色
                                    priceView.setTextColor(colorValue);
                                }
                            });

                        }
                        // 设置盈亏
                        if (yestClosPrice != null && prices != null
                                && prices.length > 0 && yestClosPrice.length > 0) {
                            // The change is the price minus the previous close, for example 2.150
                            // - 2.000 = 0.15, formatted through priceFormat with its "0.000"
                            // pattern. If either text does not parse as a number, the raw price
                            // text is shown in the change field instead.
                            try {
                                //当前价格
                                final float price = Float.parseFloat(prices[0]);
                                //昨收
                                float zsp = Float.parseFloat(yestClosPrice[0]);
                                //盈亏
                                final float yk = price - zsp;
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ykView.setText(priceFormat.format(yk) + ""); //设置盈亏
                                        ykView.setTextColor(colorValue); //设置颜色
                                    }
                                });
                            }
                            catch (NumberFormatException e) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ykView.setText(prices[0]);  //设置盈亏
                                        ykView.setTextColor(colorValue);//设置颜色
                                    }
                                });
                            }
                        }

                        if (yks != null && yks.length > 0) {

                            handler.post(new Runnable() {

                                @Override
                                public void run() {
                                    // A plus sign is added only to a positive percentage that
                                    // lacks one: "1.25%" becomes "+1.25%" and "-0.50%" stays as it
                                    // is. Text without "%" is parsed as 0, so it is also left
                                    // unchanged.
                                    boolean useDelta = Double.parseDouble(yks[0].contains("%") ? yks[0].split("%")[0] : "0") > 0 && !yks[0].startsWith("+");
                                    if (useDelta) {
                                        yks[0] = "+" + yks[0];
                                    }
                                    ykRateView.setText(yks[0]); //设置盈亏百分比 
                                    ykRateView.setTextColor(colorValue); //设置百分比颜色
                                }
                            });

                        }

                    }

                }
            }
        }
    }

    /**
     * 
     * <p>
     * 此类的作用是用来单独请求可行权数量
     * </p>
     * 
     */
    public class RightInfoHandler implements ServerDataClient {

        private RightInfoHandler() {

        }

        /**
         * Same registration as in QuoteHandler: it registers on each call and returns -1 when the
         * registry queue is full.
         */
        private int requestId() {
            int id = -1;
            try {
                id = ReceiverInstanceRegistry.register(this);
            }
            catch (QueueFullException e) {
                e.printStackTrace();
            }
            return id;
        }

        /**
         * Does nothing; this handler's request goes through requestCouldExerciseAmount instead.
         */
        @Override
        public void request() {
        }

        public void cancelRequest() {
            // 取消请求
            ReceiverInstanceRegistry.unregister(this);
        }

        /**
         * 请求可行权数量
         */
        public void requestCouldExerciseAmount(String contractCode) {
            // Without a selected row there is no name to choose the operation from and no price to
            // send, so nothing is requested. MSG_STUFF_TABLE calls fillRows before calling this,
            // so selectedRow is set only when the detail table matched contractCode.
            if (null == selectedRow) {
                return;
            }
            // The operation code follows the row name. A name containing PUT_TAG sends "renguxq",
            // one containing CALL_TAG sends "rengouxq", and a name with neither sends an empty
            // value. PUT_TAG is checked first.
            String operatorType = "";
            if (selectedRow.getName().contains(PUT_TAG)) {
                operatorType = "renguxq";
            }
            else if (selectedRow.getName().contains(CALL_TAG)) {
                operatorType = "rengouxq";
            }
            // Three control pairs go into one newline-separated body: the contract code, the
            // operation code and the row price, in that order, filling %1$s, %2$s and %3$s.
            String params = String.format(
                    "ctrlcount=3\n" +
                            "ctrlid_0=34308\n" +
                            "ctrlvalue_0=%1$s\n" +
                            "ctrlid_1=3029\n" +
                            "ctrlvalue_1=%2$s\n" +
                            "ctrlid_2=3015\n" +
                            "ctrlvalue_2=%3$s",
                    contractCode, operatorType, selectedRow.getPrice());
            // Sent as REQUEST_SUBMIT_CHECK under this handler's own id, so the reply comes to the
            // receive below and not to the outer view.
            MiddlewareProxy.request(3606, REQUEST_SUBMIT_CHECK, requestId(), params);
        }

        @Override
        public void receive(ResponseData responseData) {
            // The shared amount is reset to "0" on every reply. A ResultMessage therefore leaves
            // it at "0" while the screen keeps its old text.
            amount = "0";
            if (responseData instanceof CtrlStruct) {
                final CtrlStruct ctrl = (CtrlStruct) responseData;
                // The value under control id 3886 becomes both the entry text and the displayed
                // exercisable volume. Setting the entry text fires the text watcher, which
                // recomputes the cost. The order in onClick sends the amount under the same id.
                amount = ctrl.getValue(3886);
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        amountEdit.setText(amount);
                        couldBuyVolumeView.setText(amount);
                    }
                });
            }
            else if (responseData instanceof ResultMessage) {
                ResultMessage result = (ResultMessage) responseData;
                // Result messages take the same MSG_RESULT path as the outer view's, so this
                // query's results appear in the same dialogs.
                Message msg = Message.obtain();
                msg.what = MSG_RESULT;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        }

    }

    /**
     * <p>
     * 界面刷新使用handler
     * </p>
     * 
     */
    public class UiHandler extends Handler {

        /**
         * The no-argument Handler constructor binds to the looper of the creating thread.
         * initViews creates it from onFinishInflate, so messages and posted runnables run on the
         * thread that inflated this view.
         */
        private UiHandler() {

        }

        @Override
        public void handleMessage(Message msg) {
            // Dispatches on the message codes below. Only MSG_RESULT and MSG_STUFF_TABLE carry an
            // object, a ResultMessage and a StuffTableStruct respectively.
            switch (msg.what) {
                case MSG_RESULT:
                    handleResult((ResultMessage) msg.obj);
                    break;
                // 解析合约列表数据,刷新界面
                case MSG_STUFF_TABLE:
                    // Rows are rebuilt before the button is enabled and before the amount query,
                    // because requestCouldExerciseAmount reads the selectedRow that fillRows sets.
                    StuffTableStruct data = (StuffTableStruct) msg.obj;
                    fillRows(data);
                    enableBuyButton();

                    // rightInfoHandler exists only when the feature value checked in initViews
                    // matched. Otherwise the amount stays as the contract list selection supplied
                    // it.
                    if (null != rightInfoHandler) {
                        // 查询可行权数量
                        rightInfoHandler.requestCouldExerciseAmount(contractCode);
                    }
                    break;
                case MSG_REQUEST_QUOTE: //请求合约详情
                    requestContractInfo();
                    break;
                case MSG_REFRESH_AMOUNT:
                    // Writing the same text back fires the text watcher again, so the cost is
                    // recomputed against the selectedRow that fillRows has just set. fillRows
                    // sends this message only when a row matched.
                    String amount = amountEdit.getText().toString();
                    amountEdit.setText("");
                    amountEdit.setText(amount);
                    break;
                // Posted when the user confirms a result dialog with id 3121. The screen is
                // cleared and the contract list is requested again.
                case MSG_RESET:
                    resetView();
                    refreshStockList();
                    break;
                case MSG_REFRESH:
                    // Sent by the title bar refresh icon. The quote and contract detail are
                    // requested only when a contract is chosen; the list is refreshed either way.
                    if (!TextUtils.isEmpty(contractCode)) {
                        //快照请求
                        quoteHandler.request();
                        handler.sendEmptyMessage(MSG_REQUEST_QUOTE);
                    }
                    //刷新合约列表数据
                    if (null != stockList) {
                        stockList.requestDatas();
                    }
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Passed together with QUOTE_REQUEST_ID as the first two arguments of the quote request in
     * QuoteHandler.request.
     */
    private static final int QUOTE_FUNCTION_ID = 4004;

    /**
     * 合约行情请求
     */
    private static final int QUOTE_REQUEST_ID = 4004;

    /**
     * 合约详情
     */
    private static final int REQUEST_DETAIL = 22001;

    /**
     * 行权
     */
    private static final int REQUEST_EXERCISE = 22005;

    /**
     * 交易
     */
    private static final int REQUEST_ORDER = 22025;

    /**
     * 标的可行权数量请求
     */
    private static final int REQUEST_SUBMIT_CHECK = 22040;

    /**
     * Message codes for UiHandler. Each must stay distinct, since handleMessage switches on them.
     */
    private static final int MSG_RESULT = 0x1;

    private static final int MSG_STUFF_TABLE = 0x2;

    /**
     * 
     * 请求合约详情数据
     */
    private static final int MSG_REQUEST_QUOTE = 0x3;

    /**
     * 
     * 刷新输入框内容
     */
    private static final int MSG_REFRESH_AMOUNT = 0x4;

    /**
     * 
     * 重置
     */
    private static final int MSG_RESET = 0x5;

    /**
     * 
     * 刷新
     */
    private static final int MSG_REFRESH = 0x6;

    /**
     * Column ids that fillRows reads from the contract detail table. Each maps to one OptionRow
     * setter, except the contract code column, which is only compared with contractCode to pick
     * selectedRow.
     */
    private static final int FIELD_PRICE = 3954;

    private static final int FIELD_LIMIT = 2103;

    private static final int FIELD_VOLUME = 2102;

    private static final int FIELD_COULD_BUY = 3958;

    private static final int FIELD_CONTRACT_CODE = 3950;

    private static final int FIELD_NAME = 3952;

    /**
     * fillRows walks this array in order. A column missing from a reply is skipped, which leaves
     * that OptionRow field null for every row.
     */
    private static final int[] FIELD_IDS = {
            FIELD_PRICE,
            FIELD_LIMIT,
            FIELD_VOLUME,
            FIELD_COULD_BUY,
            FIELD_NAME,
            FIELD_CONTRACT_CODE, };

    /**
     * Created in initViews and set to null in onRemove.
     */
    private QuoteHandler quoteHandler;

    private UiHandler handler;

    /**
     * Null unless the feature value in initViews matched; UiHandler checks for null before using
     * it.
     */
    private RightInfoHandler rightInfoHandler;

    private StockOptionQueryStockList stockList;

    private TextView subView;

    private EditText amountEdit;

    private TextView addView;

    private TextView hyInfoView;

    private TextView stockInfoView;
    /**
     * 成交价
     */
    private TextView priceView;
    /**
     * 盈亏
     */
    private TextView ykView;
    /**
     * 盈亏百分比
     */
    private TextView ykRateView;
    /**
     * 买入数量
     */
    private TextView couldBuyVolumeView;
    /**
     * 买入金钱
     */
    private TextView couldBuyPriceView;

    private Button buyButton;

    private TextView chicangTitleView;

    /**
     * The row whose contract code equals contractCode in the last detail table. notifySelectStock
     * clears it and fillRows sets it again. While it is null, the text watcher and the amount
     * query return early, and the exercise button shows a tip.
     */
    private OptionRow selectedRow;

    /**
     * Rebuilt from scratch on each detail table, with one entry per table row.
     */
    private OptionRow[] optionRows;

    /**
     * Exercisable amount shared by notifySelectStock, which takes it from the selection's subject,
     * and by RightInfoHandler, which overwrites it from its reply.
     */
    private String amount;

    /**
     * Code of the chosen contract, taken from the selection's notifyUrl. resetView sets it to
     * empty, which stops quote replies and the quote requests in MSG_REFRESH.
     */
    private String contractCode;

    /**
     * Taken from the selection's body and sent with the order.
     */
    private String contractName;

    /**
     * Taken from the selection and passed through unchanged with the order under key 2167.
     */
    private String sign;

    /**
     * 确定初始化是否成功
     */
    private boolean initialized;

    /**
     * When true, a new selection replaces the entry text with the selection's amount. initViews
     * sets it to true, and notifySelectStock sets it back to true after the other branch.
     */
    private boolean keepAmount;

    /**
     * 认沽 操作
     */
    private static final String PUT_TAG = "认沽";

    /**
     * 认购 操作
     */
    private static final String CALL_TAG = "认购";

    /**
     * Created anew by each call to getTitleStruct.
     */
    private View refreshView = null;

    /**
     * Each constructor only passes through to RelativeLayout; setup waits for onFinishInflate.
     */
    public StockOptionXQ(Context context) {
        super(context);
    }

    public StockOptionXQ(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public StockOptionXQ(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 
     * <p>
     * 将数据填充到表格中
     * </p>
     * 
     */
    private void fillRows(StuffTableStruct data) {
        // Builds one OptionRow per table row and fills the rows column by column. Each column
        // returned must have at least getRow() entries, since values[j] is read for every row. A
        // zero-row table leaves an empty array and no change of selection. When no contract code
        // matches, selectedRow keeps its earlier value, which is null right after a new selection.
        int row = data.getRow();
        optionRows = new OptionRow[row];
        for (int i = 0; i < row; i++) {
            optionRows[i] = new OptionRow();
        }
        for (int i = 0; i < FIELD_IDS.length; i++) {
            String[] values = data.getData(FIELD_IDS[i]);
            if (values == null) {
                continue;
            }

            for (int j = 0; j < row; j++) {
                switch (FIELD_IDS[i]) {
                    case FIELD_PRICE:
                        optionRows[j].setPrice(values[j]);
                        break;
                    case FIELD_COULD_BUY:
                        optionRows[j].setCouldBuy(values[j]);
                        break;
                    case FIELD_LIMIT:
                        optionRows[j].setLimit(values[j]);
                        break;
                    case FIELD_VOLUME:
                        optionRows[j].setVolume(values[j]);
                        break;
                    case FIELD_NAME:
                        optionRows[j].setName(values[j]);
                        break;
                    case FIELD_CONTRACT_CODE:
                        if (contractCode != null && contractCode.equals(values[j])) {
                            selectedRow = optionRows[j];
                        }
                        break;
                    default:
                        break;
                }
            }
        }
        // Only a match triggers MSG_REFRESH_AMOUNT, so the cost shown reflects the new row's price
        // and could-buy value.
        if (selectedRow != null) {
            handler.sendEmptyMessage(MSG_REFRESH_AMOUNT); // 刷新输入框可买数据
        }
    }

    /**
     * 
     * <p>
     * 用统一的消息处理
     * </p>
     * 
     */
    private void handleResult(ResultMessage result) {
        // Id 3016 opens the two-button exercise confirmation; any other id shows a single-button
        // caption dialog.
        int id = result.getId();
        if (3016 == id) {// 弹出行权确认框
            showRightDialog(result);
        }
        else {
            showCaptionDialog(result);
        }
    }

    /**
     * 
     * @return 组件的请求ID，获取失败时返回-1
     */
    private int getInstanceId() {
        // Registers the outer view for replies. It is called for each detail, order and exercise
        // request, and returns -1 when the registry queue is full.
        int instId = -1;
        try {
            instId = ReceiverInstanceRegistry.register(this);
        }
        catch (QueueFullException e) {
            e.printStackTrace();
        }
        return instId;
    }
    /**
     * Amount change per tap of the minus or plus control.
     */
    private int step = 1;
    /**
     * Pattern for the change value in QuoteHandler.
     */
    private DecimalFormat priceFormat = new DecimalFormat("0.000");
    /**
     * Pattern for the exercise cost in the text watcher.
     */
    private DecimalFormat amountFormat = new DecimalFormat("0.0000");
    /**
     * 
     * <p>
     * 此处进行一些控件的初始化
     * </p>
     * 
     */
    private void initViews() {
        // The handler is created first, because the listeners set below and every reply callback
        // post to it.
        handler = new UiHandler();
        buyButton = (Button) findViewById(R.id.wt_qq_xq_buy_xqbtn);
        buyButton.setOnClickListener(this);
        subView = (TextView) findViewById(R.id.content_amount_sub);
        subView.setOnClickListener(this);
        addView = (TextView) findViewById(R.id.content_amount_add);
        addView.setOnClickListener(this);
        hyInfoView = (TextView) findViewById(R.id.hyinfo);
        stockInfoView = (TextView) findViewById(R.id.stockinfo);
        priceView = (TextView) findViewById(R.id.price_value);
        ykView = (TextView) findViewById(R.id.yk_value);
        ykRateView = (TextView) findViewById(R.id.yk_rate_value);
        couldBuyVolumeView = (TextView) findViewById(R.id.wt_qq_xq_buy_couldbuy_volumn);
        couldBuyPriceView = (TextView) findViewById(R.id.wt_qq_xq_buy_couldbuy_price);
        chicangTitleView = (TextView) findViewById(R.id.wt_qq_xq_chicang_title);
        amountEdit = (EditText) findViewById(R.id.xq_amount_et);
        amountEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }
            //根据用户输入可行权数来计算金钱量
            @Override
            public void afterTextChanged(Editable s) {
                // Recomputes the cost from selectedRow whenever the entry changes. Without a
                // selected row the cost view is left as it is.
                if (selectedRow == null) {
                    return;
                }
                String editAmount = s.toString(); //行权数量
                //成交价
                String price = selectedRow.getPrice();
                //可行权数量
                String couldBuy = selectedRow.getCouldBuy();
                // Any empty input (entry, price or could-buy value) resets the cost to "￥0.00" and
                // hides it.
                if (editAmount == null || "".equals(editAmount) || price == null
                        || "".equals(price) || couldBuy == null || "".equals(couldBuy)) {
                    couldBuyPriceView.setText("￥0.00"); //重置可行权金额
                    couldBuyPriceView.setVisibility(View.INVISIBLE);//设置为不可见
                    return;
                }
                try {
                    //转换为浮点型对象
                    double priceD = Double.parseDouble(price);
                    //转换为int
                    final int couldBuyInt = Integer.parseInt(couldBuy);
                    //转换为int
                    int editAmountInt = Integer.parseInt(editAmount);
                    // An entered zero shows "￥0.00" and keeps it visible.
                    if(editAmountInt == 0){
                        couldBuyPriceView.setText("￥0.00"); //重置可行权金额
                        couldBuyPriceView.setVisibility(View.VISIBLE);//设置为可见
                        return;
                    }
                    // Cost is price × entered amount × could-buy value; for example, price "0.5",
                    // entry "2" and could-buy "10000" give 10000.0. The product starts from the
                    // double price, so large counts do not overflow int. Text that does not parse
                    // is logged and leaves the previous cost.
                    final double resultValue = priceD * editAmountInt * couldBuyInt;
                    couldBuyPriceView.setVisibility(View.VISIBLE);//设置为可见
                    couldBuyPriceView.setText("￥"+amountFormat.format(resultValue)); //重置可行权金额
                }
                catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        });
        amountEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Done or Enter clears focus and hides the soft keyboard. Other actions return
                // false so the default handling continues.
                if (actionId == EditorInfo.IME_ACTION_DONE
                        || (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    textView.clearFocus();
                    InputMethodManager imm = (InputMethodManager) (getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE));
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(textView.getWindowToken(), 0);
                    }
                    return true;
                }
                return false;
            }
        });
        // This view registers as the list's select listener, so choices arrive in
        // notifySelectStock.
        stockList = (StockOptionQueryStockList) findViewById(R.id.weituo_stock_list);
        stockList.addItemClickStockSelectListner(this);
        quoteHandler = new QuoteHandler();
        // rightInfoHandler is created only when the function manager value for
        // "ggqq_request_xqamount" is 10000, with 0 as the default. Otherwise MSG_STUFF_TABLE skips
        // the amount query.
        if (MiddlewareProxy.getFunctionManager().getValue(
                "ggqq_request_xqamount", 0) == 10000) {
            rightInfoHandler = new RightInfoHandler();
        }
        initialized = true;
        keepAmount = true;
    }

    private void requestContractInfo() {
        // Builds a single control pair carrying contractCode,
        // "ctrlcount=1\nctrlid_0=34308\nctrlvalue_0=<code>". It is sent as REQUEST_DETAIL under
        // the outer view's id, so the table reply reaches the outer receive and then fillRows. The
        // amount query sends the contract code under the same control id.
        StringBuffer buffer = new StringBuffer();
        buffer.append("ctrlcount=").append(1).append('\n');
        int ctrlId = 34308;
        int pos = 0;
        buffer.append("ctrlid_").append(pos).append('=').append(ctrlId).append('\n');
        buffer.append("ctrlvalue_").append(pos).append('=').append(contractCode);
        MiddlewareProxy.request(3606, REQUEST_DETAIL, getInstanceId(), buffer.toString());
    }

    //刷新可行权合约列表
    private void refreshStockList() {
        // Asks the embedded list to load its contracts again; it does nothing after onRemove has
        // released the list.
        if (null != stockList) {
            stockList.requestDatas();
        }
    }
    
    //可行权
    private void enableBuyButton() {
        buyButton.setEnabled(true);
    }
    
    //不可行权
    private void disableBuyButton() {
        buyButton.setEnabled(false);
    }

    //提示Dialog
    private void showTip(String title, String content) {
        // Empty content shows nothing, and an empty title falls back to "提示：". The single button
        // only dismisses the dialog.
        if (content == null || "".equals(content)) {
            return;
        }
        if (title == null || "".equals(title)) {
            title = "提示：";
        }
        final Dialog dialog = DialogFactory.createSingleButtonDialog(getContext(), title, content, "确定");
        View okBtn = dialog.findViewById(R.id.ok_btn);
        okBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    
    private void showRightDialog(ResultMessage result) {
        // A null result or null content shows nothing. OK sends REQUEST_EXERCISE with an empty
        // body and closes the dialog; cancel only closes it.
        if (result == null) {
            return;
        }

        String content = result.getContent();
        if (content == null) {
            return;
        }
        String okLabel = getResources().getString(R.string.button_ok);
        String cancelLabel = getResources().getString(R.string.button_cancel);

        final Dialog dialog = DialogFactory.createTwoButtonDialog(
                getContext(), "行权", content, cancelLabel, okLabel);
        Button okBtn = (Button) dialog.findViewById(R.id.ok_btn);
        okBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                MiddlewareProxy.request(3606, REQUEST_EXERCISE,
                        getInstanceId(), "");
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        Button cencaleBtn = (Button) dialog.findViewById(R.id.cancel_btn);
        cencaleBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        dialog.show();
    }

    /**
     * 
     * 显示提示信息，并处理点击确定后的逻辑
     * 
     */
    private void showCaptionDialog(final ResultMessage result) {

        // Both caption and content must be non-empty. Otherwise nothing shows, and for id 3121 no
        // reset happens.
        String content = result.getContent();
        String title = result.getCaption(); //标题
        final int id = result.getId(); //id
        if (content == null || "".equals(content)) {
            return;
        }
        if (title == null || "".equals(title)) {
            return;
        }
        String okLabel = getResources().getString(R.string.button_ok);
        final Dialog dialog = DialogFactory.createSingleButtonDialog(
                getContext(), title == null ? "" : title.toString(),
                content == null ? "" : content.toString(), okLabel);
        Button okBtn = (Button) dialog.findViewById(R.id.ok_btn);
        okBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only id 3121 posts MSG_RESET, before the dialog is closed.
                if(id == 3121)
                    //3121 时点击确定需要重置
                	handler.sendEmptyMessage(MSG_RESET);
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    /***************************** 以下是实现Component的接口 **************************************/
    @Override
    public TitleStruct getTitleStruct() {

        // Adds a refresh icon to the title. Clicking it posts MSG_REFRESH, so the refresh runs on
        // the handler.
        TitleStruct titleStruct = new TitleStruct();
        refreshView = ViewFactory
                .createImageView(getContext(),
                        R.drawable.hk_refresh_img);

        refreshView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                handler.sendEmptyMessage(MSG_REFRESH);
            }
        });
        titleStruct.setActionView(refreshView);
        titleStruct.setTitle(getContext().getResources().getString(
                R.string.ggqq_xq_title));
        return titleStruct;
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void request() {

    }

    @Override
    public void parseRuntimeParam(BridgeMessage bm) {

    }

    @Override
    public void onActivity() {}

    @Override
    public void onRemove() {
        // Unregisters the outer view, detaches and releases the list, then cancels both inner
        // handlers so later replies reach no views. The fields are then set to null.
        ReceiverInstanceRegistry.unregister(this); //移除请求
        
        if (stockList != null) {
            stockList.onRemove();
            stockList.removeItemClickStockSelectListner(this);
            stockList = null;
        }
        
        if (quoteHandler != null) {
            quoteHandler.cancelRequest();
            quoteHandler = null;
        }
        
        if (rightInfoHandler != null) {
            rightInfoHandler.cancelRequest();
            rightInfoHandler = null;
        }
    }

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }

    @Override
    public void onComponentContainerRemove() {

    }

    @Override
    public void onComponentContainerForeground() {

    }

    @Override
    public void onComponentContainerBackground() {

    }

    @Override
    public void onBackground() {

    }

    @Override
    public void onPageFinishInflate() {
    }

    @Override
    public void receive(ResponseData responseData) {
        // Moves replies onto the handler: a ResultMessage goes to the dialogs and a table goes to
        // fillRows. Other types are ignored. Quote and amount replies arrive at their own
        // receivers.
        if (responseData instanceof ResultMessage) {
            ResultMessage result = (ResultMessage) responseData;
            Message msg = Message.obtain();
            msg.what = MSG_RESULT;
            msg.obj = result;
            handler.sendMessage(msg);
        }
        else if (responseData instanceof StuffTableStruct) {
            StuffTableStruct data = (StuffTableStruct) responseData;
            Message msg = Message.obtain();
            msg.what = MSG_STUFF_TABLE;
            msg.obj = data;
            handler.sendMessage(msg);
        }
    }

    /**
     * Clears the contract, quote and amount views and hides the cost. It then empties contractCode
     * and disables the button until a new detail table arrives. Emptying the entry also fires the
     * text watcher.
     */
    private void resetView() {
        hyInfoView.setText("");
        stockInfoView.setText("");
        couldBuyVolumeView.setText("--");
        amountEdit.setText("");
        priceView.setText("");
        ykView.setText("");
        ykRateView.setText("");
        couldBuyPriceView.setVisibility(View.INVISIBLE);
        contractCode = "";
        clearFocus();
        disableBuyButton();
        
    }

    public void initTheme() {
        // Applies theme colors and drawables. It is called from onForeground. Price, change and
        // ratio start in the theme's new_green until a quote sets the cell color.
        int color = ThemeManager.getColor(getContext(), R.color.global_bg);
        setBackgroundColor(color);
        //设置当前字体颜色
        color = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int splitColor = ThemeManager.getColor(getContext(), R.color.list_divide_color);
        int rose_color = ThemeManager.getColor(getContext(), R.color.new_green);
        int lightColor = ThemeManager.getColor(getContext(), R.color.text_light_color);
        //买入量（可进行行权数量）的颜色
        int couldBuyVolumeColor = ThemeManager.getColor(getContext(), R.color.new_yellow);
        int bgColor = ThemeManager.getColor(getContext(), R.color.ggqq_jiaoyi_bg_color);
        findViewById(R.id.content_stock).setBackgroundColor(bgColor);
        findViewById(R.id.wt_qq_xq_buy_content_price).setBackgroundColor(bgColor);
        chicangTitleView.setTextColor(color); //当前持仓文字
        hyInfoView.setTextColor(color); //当前合约
        stockInfoView.setTextColor(color); //当前标的
        chicangTitleView.setTextColor(color); //当前持仓文字
        priceView.setTextColor(rose_color); //成交价
        ykView.setTextColor(rose_color); //盈亏
        ykRateView.setTextColor(rose_color); //盈亏百分比
        amountEdit.setTextColor(color); //输入行权量
        amountEdit.setHintTextColor(lightColor);
        //输入框背景
        amountEdit.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_sale_bg));
        //可行权数量减少按钮
        subView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_sale_minus_bg_adapter));
        //可行权数量增加按钮
        addView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_sale_plus_bg_adapter));
        couldBuyVolumeView.setTextColor(couldBuyVolumeColor); //可行权数量
        couldBuyPriceView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.buy_price_value));
        buyButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_btn_sale_bg));
        ((TextView) findViewById(R.id.xqhy_text)).setTextColor(color);
        ((TextView) findViewById(R.id.xq_volume_tv)).setTextColor(color);
        ((TextView) findViewById(R.id.wt_qq_xq_buy_couldbuy_volumn1)).setTextColor(color);
        ((TextView) findViewById(R.id.wt_qq_xq_buy_couldbuy_volumn2)).setTextColor(color);
        findViewById(R.id.vline1).setBackgroundColor(splitColor);
        findViewById(R.id.vline2).setBackgroundColor(splitColor);
        findViewById(R.id.vline3).setBackgroundColor(splitColor);
        findViewById(R.id.vline4).setBackgroundColor(splitColor);
    }

    @Override
    public void notifySelectStock(OrderInfo orderInfo) {
        // Null selections are ignored. selectedRow is cleared first, so the watcher and the buy
        // button wait for the new detail table. The selection's body becomes the shown and ordered
        // name, notifyUrl the contract code, and sign is stored as it is.
        if (orderInfo != null) {
            selectedRow = null;
            sign = orderInfo.sign;
            couldBuyPriceView.setText("￥0.00"); //重置可行权金额
            couldBuyPriceView.setVisibility(View.INVISIBLE);//设置为不可见
            hyInfoView.setText(orderInfo.body);
            contractName = orderInfo.body;
            // With keepAmount set, the entry takes the selection's subject. Otherwise the current
            // text is written back to fire the watcher, and the flag is set to true again.
            if (keepAmount) {
                amount = orderInfo.subject;
                amountEdit.setText(amount);
            }
            else {
                String text = amountEdit.getText().toString();
                amountEdit.setText("");
                amountEdit.setText(text);
                keepAmount = true;
            }
            // Shows amount, which in the else branch still holds the value from an earlier
            // selection or amount reply.
            couldBuyVolumeView.setText(amount);
            contractCode = orderInfo.notifyUrl;
            stockInfoView.setText("");
            priceView.setText("");
            ykView.setText(""); //盈亏
            ykRateView.setText(""); //盈亏百分比
            // The quote fields were blanked above, so stale values do not show while the quote
            // snapshot and contract detail requests are pending.
            quoteHandler.request();
            handler.sendEmptyMessage(MSG_REQUEST_QUOTE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Checks run in order: a chosen contract label, a non-empty amount, then a matched
        // selectedRow. The first failure shows a tip and nothing is sent.
        if (id == R.id.wt_qq_xq_buy_xqbtn) {
            //校验合约和行权数量
            String info = hyInfoView.getText().toString();
            if (info == null || "".equals(info)) {
                showTip("提示", "请先选择行权合约");
                return;
            }
            String amt = amountEdit.getText().toString();
            if (amt == null || "".equals(amt)) {
                showTip("提示", "行权数量不能为空");
                return;
            }
            if (selectedRow == null) {
                showTip("提示", "数据异常请刷新后再进行行权！");
                return;
            }
            // Same name rule as in requestCouldExerciseAmount: PUT_TAG, then CALL_TAG, else an
            // empty mode.
            String optMode = "";
            String content = selectedRow.getName();
            if (content.contains(PUT_TAG)) {
                optMode = "renguxq";
            }
            else if (content.contains(CALL_TAG)) {
                optMode = "rengouxq";
            }

            // Order fields go in as control id and value pairs. The amount is read from the entry
            // as typed, not from the amount field.
            TradeRequestParams params = new TradeRequestParams();
            params.put(3028, contractCode);
            //成交价
            params.put(3015, selectedRow.getPrice());
            //可行权数量
            params.put(3886, amountEdit.getText().toString());
            params.put(3029, optMode);
            params.put(3031, "zx");
            params.put(3030, "xjgfd");
            params.put(3033, contractName);
            params.put(2167, sign);
            MiddlewareProxy.request(3606, REQUEST_ORDER, getInstanceId(), params.build());
        }
        else if (id == R.id.content_amount_sub) {
            String amount = amountEdit.getText().toString();
            if (amount != null && !"".equals(amount)) {
                amountEdit.requestFocus();
                // The entry must hold an integer here.
                int value = Integer.parseInt(amount);
                int newValue = value;
                // Minus lowers the value by step but never below zero: 5 gives 4, and 0 stays 0.
                if (value - step >= 0) {
                    newValue = value - step;
                }
                amountEdit.setText("" + newValue);
                Editable edit = amountEdit.getText();
                if (edit != null) {
                    String text = edit.toString();
                    if (text != null) {
                        // Puts the cursor at the end of the new text.
                        Selection.setSelection(edit, text.length());
                    }
                }
            }
        }
        else if (id == R.id.content_amount_add) {
            String amount = amountEdit.getText().toString();
            if (amount != null && !"".equals(amount)) {
                amountEdit.requestFocus();
                int value = Integer.parseInt(amount);
                // Plus raises the value by step: 5 gives 6.
                int newValue = value + step;
                amountEdit.setText("" + newValue);
                Editable edit = amountEdit.getText();
                if (edit != null) {
                    String text = edit.toString();
                    if (text != null) {
                        Selection.setSelection(edit, text.length());
                    }
                }
            }
        }
    }

    @Override
    public int OnNotifyProcess(String param) {
        return 0;
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public void onForeground() {
        // Re-applies the theme to this view and to the list, then has the list set up and request
        // its data.
        initTheme();
        if (stockList != null) {
            stockList.initTheme();
            stockList.setDatas(2);
            stockList.requestDatas();
        }
    }

    @Override
    public void onFinishInflate() {
        // Views are looked up and listeners set once the layout's children exist. The button stays
        // disabled until a detail table arrives.
        initViews();
        disableBuyButton();
        super.onFinishInflate();
    }

    /**
     * 
     * 行数据封装类
     * 
     */
    public static class OptionRow {
        /**
         * One contract row from the detail table, kept as the received strings. The text watcher
         * parses price and couldBuy, and name picks the operation code.
         */
        private String name;
        private String couldBuy;
        private String price;
        private String volume;
        private String limit;

        public String getName() {
            return name;
        }

        public String getCouldBuy() {
            return couldBuy;
        }

        public String getPrice() {
            return price;
        }

        public String getVolume() {
            return volume;
        }

        public String getLimit() {
            return limit;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setCouldBuy(String couldBuy) {
            this.couldBuy = couldBuy;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setVolume(String volume) {
            this.volume = volume;
        }

        public void setLimit(String limit) {
            this.limit = limit;
        }

    }

}
