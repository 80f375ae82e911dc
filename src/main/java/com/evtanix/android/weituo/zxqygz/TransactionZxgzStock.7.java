package com.evtanix.android.weituo.zxqygz;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.StockWDMMView;
import com.evtanix.android.view.TitleBar;
import com.evtanix.android.weituo.component.HexinSpinnerExpandViewWeiTuo;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import unnamed.ToastUtil;
import unnamed.ResponseData;
import unnamed.CtrlStruct;
import unnamed.ResultMessage;
import unnamed.StockItem;
import unnamed.PageComponent;
import unnamed.ComponentContainer2;
import unnamed.RequestBuilder2;
import unnamed.ThreadPool;
import unnamed.RequestParams2;
import unnamed.HexinKeyboard;
import unnamed.RequestManager2;
import unnamed.DataReceiver2;
import unnamed.AmLog;
import unnamed.FrameComponent;

public class TransactionZxgzStock extends RelativeLayout implements View.OnClickListener, View.OnTouchListener,
        AdapterView.OnItemClickListener, StockWDMMView.SelectListener, WeiTuoChicangStockListZxgz.StockListListener,
        PageComponent, FrameComponent, ComponentContainer2, HexinSpinnerExpandViewWeiTuo.OnSpinnerItemClickListener,
        TitleBar.OnBackActionOnTopListener, StockWDMMView.DataChangeListener, DataReceiver2 {

    public HexinKeyboard keyboardHelper;
    private LinearLayout advancedOptionsLayout;
    private String[] currentBlockOptions = { " " };
    private int modeIndex = 0;
    /**
     * Read from resources during field initialization, so it is filled before either constructor
     * body runs.
     */
    private final int[] extendIds = getResources().getIntArray(R.array.stock_transfer_extend_ids);
    private List<ChicangStockItem> chicangModelList;
    private boolean isBuy;

    public TransactionZxgzStock(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * This constructor skips init(), so nothing that init sets up is prepared when the view is
     * built in code rather than inflated from XML.
     */
    public TransactionZxgzStock(Context context) {
        super(context);
    }

    /**
     * Parses one option from a "code_altName_name" key. A key with fewer than two underscores
     * throws ArrayIndexOutOfBoundsException, and any parts after the third are ignored.
     */
    public class LxjjSblxModel {
        public String code;
        public String altName;
        public String name;

        public LxjjSblxModel(String keyValue) {
            String[] split = keyValue.split("_");
            code = split[0];
            altName = split[1];
            name = split[2];
        }
    }

    private Dialog sblxDialog;
    private int sblxSelectedIndex = 0;

    /**
     * Shows a single-choice list of options. Buy mode labels each item with altName and sell mode
     * with name.
     */
    public void showLxjjSblxDialog() {
        List<LxjjSblxModel> lxjjSblxModelList = getLxjjSblxModelList();
        String[] items = new String[lxjjSblxModelList.size()];
        for (int i = 0; i < lxjjSblxModelList.size(); i++) {
            if (isBuy) {
                items[i] = lxjjSblxModelList.get(i).altName;
            } else {
                items[i] = lxjjSblxModelList.get(i).name;
            }
        }

        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Item taps arrive as which >= 0. Button presses arrive as negative AlertDialog
                // constants and are only logged.
                if (which >= 0) {
                    dialog.dismiss();
                    // Picking the option that is already selected does nothing, so the entered
                    // fields are kept.
                    if (getSelectedIndex(TransactionZxgzStock.this) != which) {
                        forwardSelectLxjjSblx(TransactionZxgzStock.this, which);
                        if (checkShijiaSelected(TransactionZxgzStock.this)) {
                            getMaxVolumeTextView(TransactionZxgzStock.this).setVisibility(INVISIBLE);
                        }
                        // After a new option is chosen, volume, amount and value are cleared and
                        // the available label goes back to "--". Values computed under the old
                        // option are therefore never shown under the new one.
                        getVolumeEditText(TransactionZxgzStock.this).setText("");
                        getAmountEditText(TransactionZxgzStock.this).setText("");
                        getValueEditText(TransactionZxgzStock.this).setText("");
                        if (isBuy(TransactionZxgzStock.this)) {
                            getAvailableText(TransactionZxgzStock.this).setText("可买--");
                        } else {
                            getAvailableText(TransactionZxgzStock.this).setText("可卖--");
                        }
                        getMarketValueText(TransactionZxgzStock.this).setVisibility(INVISIBLE);
                        getMaxBuyText(TransactionZxgzStock.this).setVisibility(INVISIBLE);
                        setPendingFlag(TransactionZxgzStock.this, false);

                        // The stock code is re-applied only when it has more than five characters,
                        // so a partly typed code does not trigger a lookup.
                        String code = getStockCodeEdit(TransactionZxgzStock.this).getText().toString();
                        if (code.length() > 5) {
                            applyStockCode(TransactionZxgzStock.this, code);
                        }
                    }
                } else if (which == AlertDialog.BUTTON_POSITIVE) {
                    AmLog.logDebug(getLogTag(), "BUTTON_POSITIVE");
                } else if (which == AlertDialog.BUTTON_NEGATIVE) {
                    AmLog.logDebug(getLogTag(), "BUTTON_NEGATIVE");
                }
            }
        };
        // The dialog opens at sblxSelectedIndex. The listener does not update this field, so the
        // initial highlight is whatever was last stored there.
        sblxDialog = buildChoiceDialog(getResources().getString(R.string.title_zxqygz_sblx_dialog), items, sblxSelectedIndex, listener);
        sblxDialog.show();
    }

    private Dialog quoteDialog;

    /**
     * Shows nothing when the holding-mode list is null or empty.
     */
    public void showShiJiaDialog() {
        if (chicangModelList == null || chicangModelList.isEmpty()) {
            return;
        }
        String[] items = new String[chicangModelList.size()];
        for (int i = 0; i < chicangModelList.size(); i++) {
            items[i] = chicangModelList.get(i).name;
        }

        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which >= 0) {
                    // Stores the chosen mode and puts its name on the submit button. It then
                    // re-sends the price request so the available quantity reflects the new mode.
                    setModeIndex(TransactionZxgzStock.this, which);
                    getSubmitButton(TransactionZxgzStock.this).setText(((ChicangStockItem) getChicangModelList(TransactionZxgzStock.this).get(getModeIndex(TransactionZxgzStock.this))).name);
                    dialog.dismiss();
                    // The price client is created lazily on the first selection and reused
                    // afterwards.
                    if (getPriceClient(TransactionZxgzStock.this) == null) {
                        setPriceClient(TransactionZxgzStock.this, new PriceChangeRequestClient());
                    }
                    getPriceClient(TransactionZxgzStock.this).request();
                }
            }
        };
        quoteDialog = buildChoiceDialog(getResources().getString(R.string.title_sjwtfs_dialog), items, modeIndex, listener);
        quoteDialog.show();

    }

    @Override
    public int OnNotifyProcess(String content) {
        return 0;
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public void lock() {
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void onComponentContainerRemove() {
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void onPageFinishInflate() {
    }

    @Override
    public void unlock() {
    }

    /**
     * Sends a debounced query for the available quantity when the price or quantity input changes.
     * The reply is handled in receive().
     */
    public class PriceChangeRequestClient implements DataReceiver2 {
        /**
         * Debounce window in milliseconds. Each new scheduleRequest cancels the pending send, so
         * only the last change inside 200 ms goes out.
         */
        private static final long DELAY = 200;
        private ScheduledFuture<?> taskFuture = null;
        private long delay = DELAY;
        private TimeUnit unit = TimeUnit.MILLISECONDS;
        private String price;

        /**
         * Returns -1 when the request queue is full. That id is still passed to the middleware
         * call.
         */
        private int doSendRequest() {
            int requestId = -1;
            try {
                requestId = RequestManager2.getInstanceId(this);
            } catch (QueueFullException e) {
                e.printStackTrace();
            }
            return requestId;
        }

        private String buildRequest() {
            String number = getNumberEditText(TransactionZxgzStock.this).getText().toString();
            String action = ((TextView) findViewById(R.id.btn_transaction)).getText().toString();
            // No request is built when the action text equals the first trade-type item, so that
            // mode never queries availability.
            if (getTradeTypeItems(TransactionZxgzStock.this) != null && getTradeTypeItems(TransactionZxgzStock.this).length > 0 && action.equals(getTradeTypeItems(TransactionZxgzStock.this)[0])) {
                return null;
            }
            RequestParams2 params = RequestBuilder2.create();
            params.put(36714, getStockCodeEdit(TransactionZxgzStock.this).getText().toString());
            params.put(36716, number);
            params.put(35331, action);
            if (getResources().getBoolean(R.bool.zxqygz_support_guzhuanxingui)) {
                params.put(2020, "gkfxyw");
            }
            // The mode code is added only when a mode is selected and modeIndex is inside the
            // list, which keeps an out-of-range index from throwing.
            if (checkShijiaSelected(TransactionZxgzStock.this) && getChicangModelList(TransactionZxgzStock.this) != null && getModeIndex(TransactionZxgzStock.this) < getChicangModelList(TransactionZxgzStock.this).size()) {
                params.put(2213, ((ChicangStockItem) getChicangModelList(TransactionZxgzStock.this).get(getModeIndex(TransactionZxgzStock.this))).code);
            }

            String request = params.build();
            return request;
        }

        /**
         * Unregisters the client and cancels any pending send, so no reply or delayed request
         * arrives after teardown.
         */
        public void cancelTask() {
            RequestManager2.remove(this);
            AmLog.logInfo("AM_TRADE", "Transaction_PriceChangeRequestClient_onRemove:taskFuture=" + taskFuture);
            ThreadPool.cancel(taskFuture, true);
            taskFuture = null;
        }

        public void scheduleRequest(String price) {
            this.price = price;
            // A price set by code consumes the flag once and sends nothing, so programmatic
            // updates do not echo a request.
            if (isPriceSetByCode(TransactionZxgzStock.this)) {
                setPriceSetByCode(TransactionZxgzStock.this, false);
                return;
            }
            final String params = buildRequest();
            if (params == null) {
                return;
            }
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    // Page 2682 is sent with frame 21782 for buy and 21781 for sell. The request
                    // id is obtained on the worker thread at send time.
                    MiddlewareProxy.request(2682, isBuy(TransactionZxgzStock.this) ? 21782 : 21781, doSendRequest(), params, true, false);
                }
            };
            ThreadPool.cancel(taskFuture, true);
            taskFuture = ThreadPool.getScheduler().schedule(task, delay, unit);
        }

        @Override
        public void receive(final ResponseData responseData) {
            AmLog.logDebug("KOP", "PriceChangeRequestClient receive()");

            if (responseData instanceof CtrlStruct) {
                CtrlStruct ctrlStruct = (CtrlStruct) responseData;
                // The control field is 36614 for buy and 36620 for sell. The content is
                // newline-separated lines.
                setAvailableAmount(TransactionZxgzStock.this, ctrlStruct.getCtrlContent(isBuy(TransactionZxgzStock.this) ? 36614 : 36620));
                if (getAvailableAmount(TransactionZxgzStock.this) != null) {
                    String[] infos = getAvailableAmount(TransactionZxgzStock.this).split("\n");
                    // With three or more lines, two empty leading lines mean the quantity is on
                    // line 3 and the unit defaults to "股". Otherwise line 2 holds the quantity and
                    // line 3 the unit. For example, "\n\n500" gives 500 with "股", and "x\n300\n份"
                    // gives 300 with "份".
                    if (infos.length > 2) {
                        // 前两行为空时只取数量
                        if (TextUtils.isEmpty(infos[0]) && TextUtils.isEmpty(infos[1])) {
                            setAvailableAmount(TransactionZxgzStock.this, infos[2]);
                            setUnitSuffix(TransactionZxgzStock.this, "股");
                        } else {
                            setAvailableAmount(TransactionZxgzStock.this, infos[1]);
                            setUnitSuffix(TransactionZxgzStock.this, infos[2]);
                        }
                    } else {
                        // With one or two lines, line 2 is the quantity if present and the unit is
                        // always "股". A single line leaves the raw content as the amount.
                        if (infos.length > 1) {
                            setAvailableAmount(TransactionZxgzStock.this, infos[1]);
                        }
                        setUnitSuffix(TransactionZxgzStock.this, "股");
                    }

                    if (getAdvancedOptionsLayout(TransactionZxgzStock.this) != null) {
                        // The UI update runs on the view's thread through post() because receive
                        // may be called off the main thread.
                        post(new Runnable() {
                            @Override
                            public void run() {
                                // When no quantity has been entered and market-price mode is off,
                                // the result is discarded and the placeholder is shown.
                                if (getNumberEditText(TransactionZxgzStock.this).getText().length() == 0 && !checkShijiaSelected(TransactionZxgzStock.this)) {
                                    if (isBuy(TransactionZxgzStock.this)) {
                                        getAvailableText(TransactionZxgzStock.this).setText("可买--");
                                    } else {
                                        getAvailableText(TransactionZxgzStock.this).setText("可卖--");
                                    }
                                    getMarketValueText(TransactionZxgzStock.this).setVisibility(View.INVISIBLE);
                                    getMaxBuyText(TransactionZxgzStock.this).setVisibility(View.INVISIBLE);
                                    return;
                                }
                                // Decimal mode 0 shows the unit as "份" whatever the parsed suffix
                                // was.
                                if (getDecimalMode(TransactionZxgzStock.this) == 0) {
                                    setUnitSuffix(TransactionZxgzStock.this, "份");
                                }
                                String number = getNumberEditText(TransactionZxgzStock.this).getText().toString();
                                // Only a reply whose input still matches the current field text is
                                // shown. Replies for stale input are dropped.
                                if (number.equals(PriceChangeRequestClient.this.price)) {
                                    Message msg_obj = getMessageHandler(TransactionZxgzStock.this).obtainMessage(12, getAvailableAmount(TransactionZxgzStock.this));
                                    getMessageHandler(TransactionZxgzStock.this).sendMessage(msg_obj);
                                }
                            }
                        });
                    }

                }
            }
        }

        @Override
        public void request() {
        }
    }

    /**
     * An inner Handler keeps a reference to the outer view, so pending messages keep the view
     * alive until they are handled.
     */
    @SuppressLint("HandlerLeak")
    public class MessageHandler extends Handler {
        @Override
        @SuppressLint("SetTextI18n")
        public void handleMessage(Message message) {
            switch (message.what) {
                case 1:
                    handleCtrlStruct(TransactionZxgzStock.this, (CtrlStruct) message.obj);
                    break;
                case 2:
                    handleRequestResult(TransactionZxgzStock.this, (ResultMessage) message.obj);
                    break;
                // 3, 6 and 8 all set a stock code. 6 also sets the clear flag and clears focus. 8
                // does a partial clear and does not touch the code field.
                case 3:
                    TransactionZxgzStock.this.clear(true);
                    if (getStockCodeEdit(TransactionZxgzStock.this) != null) {
                        getStockCodeEdit(TransactionZxgzStock.this).setText((String) message.obj);
                        getStockCodeEdit(TransactionZxgzStock.this).setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    }
                    applyStockCode(TransactionZxgzStock.this, (String) message.obj);
                    break;
                case 4:
                    handleHolderStat(TransactionZxgzStock.this, (HolderStat) message.obj);
                    break;
                case 5:
                    ToastUtil.makeText(getContext(), getContext().getResources().getString(R.string.login_first), 4000, 1).show();
                    break;
                case 6:
                    setClearStockFlag(TransactionZxgzStock.this, true);
                    TransactionZxgzStock.this.clear(true);
                    TransactionZxgzStock.this.clearFocus();
                    if (getStockCodeEdit(TransactionZxgzStock.this) != null) {
                        getStockCodeEdit(TransactionZxgzStock.this).setText((String) message.obj);
                        getStockCodeEdit(TransactionZxgzStock.this).setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    }
                    TransactionZxgzStock.this.clearFocus();
                    applyStockCode(TransactionZxgzStock.this, (String) message.obj);
                    break;
                // Refreshes the table data. The search suggestions are shown only when search is
                // enabled and the adapter has items.
                case 7: {
                    Object obj = message.obj;
                    if (obj instanceof StuffTableStruct) {
                        applyStuffTableStruct(TransactionZxgzStock.this, (StuffTableStruct) obj);
                    }
                    LinearLayout searchLayout = (LinearLayout) findViewById(R.id.ll_stock_search);
                    if (isStockSearchEnabled(TransactionZxgzStock.this)) {
                        if (getCompleterAdapter(TransactionZxgzStock.this) != null && getCompleterAdapter(TransactionZxgzStock.this).getCount() > 0) {
                            searchLayout.setVisibility(View.VISIBLE);
                        } else {
                            searchLayout.setVisibility(View.GONE);
                        }
                    }
                    break;
                }
                case 8:
                    setClearStockFlag(TransactionZxgzStock.this, false);
                    TransactionZxgzStock.this.clear(false);
                    applyStockCode(TransactionZxgzStock.this, (String) message.obj);
                    break;
                case 9:
                    handleConfirmResult(TransactionZxgzStock.this, (ResultMessage) message.obj);
                    break;
                case 10:
                    handleNoticeResult(TransactionZxgzStock.this, (ResultMessage) message.obj);
                    break;
                case 11:
                    applyStockList(TransactionZxgzStock.this, (ArrayList) message.obj);
                    break;
                // Carries the available-quantity text. Empty text means 0. A non-integer string is
                // swallowed and leaves the previous count in place.
                case 12: {
                    Object obj = message.obj;
                    if (obj instanceof String) {
                        try {
                            if (TextUtils.isEmpty(obj.toString())) {
                                setAvailableCount(TransactionZxgzStock.this, 0);
                            } else {
                                setAvailableCount(TransactionZxgzStock.this, Integer.parseInt((String) message.obj));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // This branch requires isBuy, so its inner check always takes the buy
                        // label.
                        if (!checkShijiaSelected(TransactionZxgzStock.this) && isBuy(TransactionZxgzStock.this)
                                && TextUtils.isEmpty(getNumberEditText(TransactionZxgzStock.this).getText().toString())) {
                            if (isBuy(TransactionZxgzStock.this)) {
                                getAvailableText(TransactionZxgzStock.this).setText("可买--");
                            } else {
                                getAvailableText(TransactionZxgzStock.this).setText("可卖--");
                            }
                            getMarketValueText(TransactionZxgzStock.this).setVisibility(View.INVISIBLE);
                            getMaxBuyText(TransactionZxgzStock.this).setVisibility(View.INVISIBLE);
                            return;
                        }
                        getAvailableText(TransactionZxgzStock.this).setText(getAvailableLabel(TransactionZxgzStock.this));
                        getMarketValueText(TransactionZxgzStock.this).setText("" + getAvailableCount(TransactionZxgzStock.this));
                        getMaxBuyText(TransactionZxgzStock.this).setText(getUnitSuffix(TransactionZxgzStock.this));
                        getMarketValueText(TransactionZxgzStock.this).setVisibility(View.VISIBLE);
                        getMaxBuyText(TransactionZxgzStock.this).setVisibility(View.VISIBLE);
                        // getAdvancedOptionsLayout is dereferenced here without a null check,
                        // unlike the null-guarded use in receive().
                        if (getAdvancedOptionsLayout(TransactionZxgzStock.this).getVisibility() != View.VISIBLE) {
                            getAdvancedOptionsLayout(TransactionZxgzStock.this).setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                }
                // Resets the selection completely: it hides the keyboard, clears the stock and
                // count, and stops the real-time quote stream.
                case 13: {
                    HexinKeyboard keyboard = keyboardHelper;
                    if (keyboard != null) {
                        keyboard.hide();
                    }
                    setCurrentStockItem(null);
                    setAvailableCount(TransactionZxgzStock.this, 0);
                    setSelectedStockItem(TransactionZxgzStock.this, null);
                    setClearStockFlag(TransactionZxgzStock.this, true);
                    TransactionZxgzStock.this.clear(true);
                    TransactionZxgzStock.this.clearFocus();
                    getWdmmView(TransactionZxgzStock.this).requestStopRealTimeData();
                    break;
                }
                // Treats a picked StockItem as a selection with source type 6.
                case 1006: {
                    Object obj = message.obj;
                    if (obj instanceof StockItem) {
                        setCurrentStockItem((StockItem) obj);
                        handleStockSelected(TransactionZxgzStock.this, getCurrentStockItem().stockName,
                                getCurrentStockItem().stockCode, 6);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    public class HolderStat {
        private int code;
        private String message;
    }

    public class ChicangStockItem {
        public String name;
        public String code;

        /**
         * The private constructor means instances are created only inside this class.
         */
        private ChicangStockItem() {
        }
    }

}
