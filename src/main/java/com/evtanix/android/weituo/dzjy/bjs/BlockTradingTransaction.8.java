package com.evtanix.android.weituo.dzjy.bjs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.StockWDMMView;
import com.evtanix.android.view.TitleBar;
import com.evtanix.android.weituo.component.HexinSpinnerExpandViewWeiTuo;
import com.evtanix.android.weituo.zxqygz.WeiTuoChicangStockListZxgz;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import java.util.List;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import unnamed.KeyboardEvents;
import unnamed.ResponseData;
import unnamed.CtrlStruct;
import unnamed.StockItem;
import unnamed.PageComponent;
import unnamed.ComponentContainer2;
import unnamed.RuntimeDataManager;
import unnamed.RequestBuilder2;
import unnamed.ThreadPool;
import unnamed.RequestParams2;
import unnamed.RequestManager2;
import unnamed.DataReceiver2;
import unnamed.AmLog;
import unnamed.FrameComponent;
import unnamed.KeyboardHelper;

/**
 * <p> Title: 北交所 - 大宗交易 </p>
 * <p> Description: 大宗交易基础逻辑 </p>
 *
 */
public class BlockTradingTransaction extends RelativeLayout
        implements PageComponent, DataReceiver2, View.OnClickListener, View.OnTouchListener,
        AdapterView.OnItemClickListener, StockWDMMView.SelectListener, WeiTuoChicangStockListZxgz.OnStockItemClickListener,
        FrameComponent, StockWDMMView.DataChangeListener, ComponentContainer2, HexinSpinnerExpandViewWeiTuo.OnSpinnerItemClickListener, TitleBar.OnBackActionOnTopListener {

    private boolean inBackground;
    private boolean dataReceived;
    private StockWDMMView wdmmView;

    /**
     * Static, so the selected stock is shared across all instances and outlives any one page.
     */
    private static StockItem currentStockInfo = null;
    private Dialog sblxDialog;
    private Dialog lxjjDialog;
    private List<AccountItem> accountList;

    private boolean isBuy;
    private final String accountType = "bjs_dzjy";
    /**
     * Read through getResources() during field initialisation, which runs inside the super
     * constructor call chain before the constructor bodies.
     */
    private final int[] holdingTagValues = getResources().getIntArray(R.array.stock_transfer_extend_ids);
    private String[] quantityOptions = {" "};
    private String[] actionNames = {" "};
    private String[] stockCodeTypes = null;

    private int accountIndex;
    private ActionHandler handler;
    private double priceStep = 0.01; // 价格步长
    private KeyboardHelper keyboardHelper = new KeyboardHelper();

    private int presetCode = -1;
    private KeyboardEvents.KeyboardListener imeActionListener;

    private View inputContainer = null;
    private HexinSpinnerExpandViewWeiTuo spinnerView = null;
    private PopupWindow spinnerPopup = null;
    private boolean isInterestMode = false;
    private boolean pendingSbUpdate = false;

    private boolean initDone = false;
    private boolean skipSbUpdate = false;
    private boolean isFundMode = false;
    private boolean isPanelHidden = false;
    private int currentItemIndex = 0;

    public class AccountItem {
        public String label, accountCode;

        private AccountItem() {
        }
    }

    @Override
    public int OnNotifyProcess(String text) {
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
    public void unlock() {
    }

    public BlockTradingTransaction(Context context) {
        super(context);
        // Keyboard position 1 scrolls by the fixed buy/sale component height and position 2 by the
        // current scroll offset. onKeyboardHide reverses the same amount, and both do nothing when
        // the view is not scrolled.
        imeActionListener = new KeyboardEvents.KeyboardListener() {
            @Override
            public void onKeyboardShow(int pos, View view) {
                if (getScrollTarget(BlockTradingTransaction.this) == null) return;
                int scrollY = getScrollOffset(BlockTradingTransaction.this);
                switch (pos) {
                    case 1:
                        if (scrollY > 0) {
                            getScrollTarget(BlockTradingTransaction.this).scrollBy(getLeft(), getResources().getDimensionPixelSize(R.dimen.weituo_buysale_component_height));
                        }
                        break;
                    case 2:
                        if (scrollY > 0) {
                            getScrollTarget(BlockTradingTransaction.this).scrollBy(getLeft(), scrollY);
                        }
                        break;
                }
            }

            @Override
            public void onKeyboardHide(int pos, View view) {
                if (getScrollTarget(BlockTradingTransaction.this) == null) return;
                int scrollY = getScrollOffset(BlockTradingTransaction.this);
                switch (pos) {
                    case 1:
                        if (scrollY > 0) {
                            getScrollTarget(BlockTradingTransaction.this).scrollBy(getLeft(), -getResources().getDimensionPixelSize(R.dimen.weituo_buysale_component_height));
                        }
                        break;
                    case 2:
                        if (scrollY > 0) {
                            getScrollTarget(BlockTradingTransaction.this).scrollBy(getLeft(), -scrollY);
                        }
                        break;
                }
            }
        };
    }

    /**
     * Unlike the one-argument constructor, this one also calls init().
     */
    public BlockTradingTransaction(Context context, AttributeSet attrs) {
        super(context, attrs);
        imeActionListener = new KeyboardEvents.KeyboardListener() {
            @Override
            public void onKeyboardShow(int pos, View view) {
                if (getScrollTarget(BlockTradingTransaction.this) == null) return;
                int scrollY = getScrollOffset(BlockTradingTransaction.this);
                switch (pos) {
                    case 1:
                        if (scrollY > 0) {
                            getScrollTarget(BlockTradingTransaction.this).scrollBy(getLeft(), getResources().getDimensionPixelSize(R.dimen.weituo_buysale_component_height));
                        }
                        break;
                    case 2:
                        if (scrollY > 0) {
                            getScrollTarget(BlockTradingTransaction.this).scrollBy(getLeft(), scrollY);
                        }
                        break;
                }
            }

            @Override
            public void onKeyboardHide(int pos, View view) {
                if (getScrollTarget(BlockTradingTransaction.this) == null) return;
                int scrollY = getScrollOffset(BlockTradingTransaction.this);
                switch (pos) {
                    case 1:
                        if (scrollY > 0) {
                            getScrollTarget(BlockTradingTransaction.this).scrollBy(getLeft(), -getResources().getDimensionPixelSize(R.dimen.weituo_buysale_component_height));
                        }
                        break;
                    case 2:
                        if (scrollY > 0) {
                            getScrollTarget(BlockTradingTransaction.this).scrollBy(getLeft(), -scrollY);
                        }
                        break;
                }
            }
        };
        init(context, attrs);
    }

    @Override
    public void onPageFinishInflate() {
    }

    @Override
    public void request() {
        // A null runtime manager is treated like a ready account, so quotes are requested without
        // an account query.
        final RuntimeDataManager manager = MiddlewareProxy.getmRuntimeDataManager();
        if (manager == null || manager.isAccountReady()) {
            if (currentStockInfo != null) {
                wdmmView.setStockInfo(currentStockInfo);
                wdmmView.request();
                // Once data has been received and the page is returning from background, the stock
                // info is handled directly instead of going through the handler message.
                if (inBackground && dataReceived) {
                    handleStockInfo(currentStockInfo.stockCode);
                    return;
                }
                // Message 3 carries the stock code to the handler for the normal first-load path.
                Message m = Message.obtain();
                m.what = 3;
                m.obj = currentStockInfo.stockCode;
                handler.sendMessage(m);
            }
        } else {
            requestAccountQuery();
        }
    }

    public class LxjjSblxModel {
        public String code;
        public String buyValue;
        public String name;

        public LxjjSblxModel(String config) {
            // The config must have at least three "_"-separated parts (code_buyValue_name); fewer
            // parts throw ArrayIndexOutOfBoundsException.
            String[] configs = config.split("_");
            this.code = configs[0];
            this.buyValue = configs[1];
            this.name = configs[2];
        }
    }

    public void showLxjjSblxDialog() {
        List<LxjjSblxModel> list = getLxjjSblxModelList();
        // Buy mode lists buyValue labels and sell mode lists name labels, in the same order as the
        // model list, so the dialog index maps straight to the list.
        String[] items = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            if (isBuy) {
                items[i] = list.get(i).buyValue;
            } else {
                items[i] = list.get(i).name;
            }
        }
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which >= 0) {
                    dialog.dismiss();
                    int value = which;
                    // Picking the option that is already selected does nothing, so entered fields
                    // survive a repeated choice.
                    if (getAccountIndex(BlockTradingTransaction.this) != value) {
                        setAccountIndex(BlockTradingTransaction.this, value);
                        if (checkShijiaSelected(BlockTradingTransaction.this)) {// 若选中了市价
                            getLimitHintView(BlockTradingTransaction.this).setVisibility(INVISIBLE);
                        }
                        // 切换标签清空填写内容
                        getQuantityInput(BlockTradingTransaction.this).setText("");
                        getVolumeEditText(BlockTradingTransaction.this).setText("");
                        getPriceInput(BlockTradingTransaction.this).setText("");
                        // 切换标签重置可买可卖及提示信息
                        if (isBuyMode(BlockTradingTransaction.this)) {
                            getAvailableText(BlockTradingTransaction.this).setText("可买--");
                        } else {
                            getAvailableText(BlockTradingTransaction.this).setText("可卖--");
                        }
                        getTipTextView(BlockTradingTransaction.this).setVisibility(INVISIBLE);
                        getBottomTextView(BlockTradingTransaction.this).setVisibility(INVISIBLE);
                        setSkipSbUpdate(BlockTradingTransaction.this, false);
                        String code = getCodeAutoComplete(BlockTradingTransaction.this).getText().toString();
                        // The code query is sent again only when more than 5 characters are
                        // entered, so partial codes send no request.
                        if (code.length() > 5) {
                            onCodeEntered(BlockTradingTransaction.this, code);
                        }
                    }
                } else if (which == Dialog.BUTTON_POSITIVE) {
                    AmLog.logDebug(getLogTag(), "BUTTON_POSITIVE");
                } else if (which == Dialog.BUTTON_NEGATIVE) {
                    AmLog.logDebug(getLogTag(), "BUTTON_NEGATIVE");
                }
            }
        };

        sblxDialog = createDialog(getResources().getString(R.string.title_zxqygz_sblx_dialog), items, accountIndex, listener);
        sblxDialog.show();
    }

    /**
     * 选市价或限价
     */
    public void showShiJiaDialog() {
        // With no accounts loaded there is nothing to choose, so no dialog is shown.
        if (accountList == null || accountList.isEmpty()) {
            return;
        }
        String[] items = new String[accountList.size()];
        for (int i = 0; i < accountList.size(); i++) {
            items[i] = accountList.get(i).label;
        }
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which >= 0) {
                    int value = which;
                    setLxjjIndex(BlockTradingTransaction.this, value);
                    getAddButton(BlockTradingTransaction.this).setText(((AccountItem) getLookupItems(BlockTradingTransaction.this)
                            .get(getLxjjIndex(BlockTradingTransaction.this))).label);
                    dialog.dismiss();
                    // The price notifier is created lazily, the first time a price mode is picked,
                    // then reused.
                    if (getListener(BlockTradingTransaction.this) == null) {
                        setListener(BlockTradingTransaction.this, new StockPriceNotifier());
                    }
                    getListener(BlockTradingTransaction.this).request();
                }
            }
        };
        lxjjDialog = createDialog(getResources().getString(R.string.title_sjwtfs_dialog), items, currentItemIndex, listener);
        lxjjDialog.show();
    }

    public class StockPriceNotifier implements DataReceiver2 {
        private ScheduledFuture<?> taskFuture = null;
        private long delayMillis = 200L;
        private TimeUnit timeUnit = TimeUnit.MILLISECONDS;
        private String pendingText;

        /**请求字符串转换 */
        private String buildRequest() {
            String stockNum = getAmountInput(BlockTradingTransaction.this).getText().toString();
            String eventName = ((TextView) findViewById(R.id.btn_transaction)).getText().toString();
            // No request while the transaction button still shows the first quantity option, the
            // placeholder label; a null return makes submit() skip scheduling.
            if (getQuantityOptions(BlockTradingTransaction.this) != null && getQuantityOptions(BlockTradingTransaction.this).length > 0
                    && eventName.equals(getQuantityOptions(BlockTradingTransaction.this)[0])) {
                return null;
            }
            RequestParams2 request = RequestBuilder2.create();
            request.putString(36714, getCodeAutoComplete(BlockTradingTransaction.this).getText().toString());
            request.putString(36716, stockNum);
            request.putString(35331, eventName);
            request.putInt(2021, 3);
            request.putString(2022, accountType);
            if (getResources().getBoolean(R.bool.zxqygz_support_guzhuanxingui)) {
                request.putString(2020, "gkfxyw");
            }
            // The market-price description is added only when market price is selected and the
            // stored index is inside the lookup list, so a stale index cannot throw here.
            if (checkShijiaSelected(BlockTradingTransaction.this) && (getLookupItems(BlockTradingTransaction.this) != null
                    && getLxjjIndex(BlockTradingTransaction.this) < getLookupItems(BlockTradingTransaction.this).size())) {
                String shijiaDes = ((AccountItem) getLookupItems(BlockTradingTransaction.this)
                        .get(getLxjjIndex(BlockTradingTransaction.this))).accountCode;
                request.putString(2213, shijiaDes);
            }
            return request.build();
        }

        /**
         * Unregisters from the request manager and cancels any scheduled request, so no reply
         * arrives after removal.
         */
        public void release() {
            RequestManager2.unregister(this);
            AmLog.logInfo("AM_TRADE", "Transaction_PriceChangeRequestClient_onRemove:taskFuture=" + taskFuture);
            ThreadPool.cancel(taskFuture, true);
            taskFuture = null;
        }

        public void submit(String text) {
            // Remember the text this request is for; receive() only forwards the result when the
            // amount input still equals it, dropping replies to stale input.
            this.pendingText = text;
            // A change made by the code itself, flagged through the price-text-changing flag, is
            // consumed here without sending a request, and the flag is reset so the next real edit
            // goes through.
            if (isPriceTextChanging(BlockTradingTransaction.this)) {
                setPriceTextChanging(BlockTradingTransaction.this, false);
                return;
            }
            final String request = buildRequest();
            if (request == null) {
                return;
            }
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    MiddlewareProxy.request(2682, isBuyMode(BlockTradingTransaction.this) ? 21782 : 21781,
                            registerClient(), request, true, false);
                }
            };

            // Cancel the previously scheduled request before scheduling the new one, so at most
            // one price request is pending for this notifier.
            ThreadPool.cancel(this.taskFuture, true);
            this.taskFuture = ThreadPool.getScheduledExecutor().schedule(task, delayMillis, timeUnit);
        }

        @Override
        public void request() {
        }

        /**
         * Returns -1 when the request queue is full; the request is still sent with that id.
         */
        private int registerClient() {
            int clientId = -1;
            try {
                clientId = RequestManager2.register(this);
            } catch (QueueFullException e) {// 队列已满
                e.printStackTrace(); // 队列已满时返回-1
            }
            return clientId;
        }

        @Override
        public void receive(ResponseData receiverData) {
            AmLog.logDebug("KOP", "PriceChangeRequestClient receive()");
            if (receiverData instanceof CtrlStruct) {
                CtrlStruct data = (CtrlStruct) receiverData;
                int ctrlId = isBuyMode(BlockTradingTransaction.this) ? 36614 : 36620;
                setMaxVolumeText(BlockTradingTransaction.this, data.getCtrlContent(ctrlId));
                if (getMaxVolumeText(BlockTradingTransaction.this) != null) {
                    // The control content is split on newlines. With three or more lines, line 1
                    // is the amount and line 2 the unit, unless lines 0 and 1 are both empty; then
                    // line 2 is the amount and the unit falls back to "股". With two lines, line 1
                    // is the amount. With one line, the raw text stays as it is. Example:
                    // "x\n1200\n份" gives amount 1200 and unit 份.
                    String arrMaxText[] = getMaxVolumeText(BlockTradingTransaction.this).split("\n");
                    if (arrMaxText.length > 2) {
                        if (!TextUtils.isEmpty(arrMaxText[0]) || !TextUtils.isEmpty(arrMaxText[1])) {
                            setMaxVolumeText(BlockTradingTransaction.this, arrMaxText[1]);
                            setStockCode(BlockTradingTransaction.this, arrMaxText[2]);
                        } else {
                            setMaxVolumeText(BlockTradingTransaction.this, arrMaxText[2]);
                            setStockCode(BlockTradingTransaction.this, "股");
                        }
                    } else {

                        if (arrMaxText.length > 1) {
                            setMaxVolumeText(BlockTradingTransaction.this, arrMaxText[1]);
                        }
                        setStockCode(BlockTradingTransaction.this, "股");
                    }
                    if (getSearchLayout(BlockTradingTransaction.this) == null) {
                        return;
                    }
                    // The UI is updated on the view's thread, because receive() may run off the
                    // main thread.
                    BlockTradingTransaction.this.post(new Runnable() {
                        @Override
                        public void run() {
                            // With an empty amount and limit price, the available-amount text is
                            // reset to the "--" placeholder and the tips are hidden instead of
                            // showing a figure.
                            if (getAmountInput(BlockTradingTransaction.this).getText().length() == 0
                                    && !checkShijiaSelected(BlockTradingTransaction.this)) {
                                if (isBuyMode(BlockTradingTransaction.this)) {
                                    getAvailableText(BlockTradingTransaction.this).setText("可买--");
                                } else {
                                    getAvailableText(BlockTradingTransaction.this).setText("可卖--");
                                }
                                getTipTextView(BlockTradingTransaction.this).setVisibility(View.INVISIBLE);
                                getBottomTextView(BlockTradingTransaction.this).setVisibility(View.INVISIBLE);
                                return;
                            }
                            // Price mode 0 overrides the unit parsed above with "份".
                            if (getPriceMode(BlockTradingTransaction.this) == 0) {
                                setStockCode(BlockTradingTransaction.this, "份");
                            }
                            if (getAmountInput(BlockTradingTransaction.this).getText().toString().equals(pendingText)) {
                                Message m = getEventHandler(BlockTradingTransaction.this)
                                        .obtainMessage(12, getMaxVolumeText(BlockTradingTransaction.this));
                                getEventHandler(BlockTradingTransaction.this).sendMessage(m);
                            }
                        }
                    });
                }
            }
        }
    }
}
