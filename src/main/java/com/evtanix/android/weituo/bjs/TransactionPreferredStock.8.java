package com.evtanix.android.weituo.bjs;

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
import unnamed.AmLog;
import unnamed.ComponentContainer2;
import unnamed.CtrlStruct;
import unnamed.DataReceiver2;
import unnamed.FrameComponent;
import unnamed.KeyboardEvents;
import unnamed.OrderHelper;
import unnamed.PageComponent;
import unnamed.RequestBuilder2;
import unnamed.RequestManager2;
import unnamed.RequestParams2;
import unnamed.ResponseData;
import unnamed.ThreadPool;

/**
 * Trade entry view for preferred stock. It wires keyboard scrolling, choice dialogs for declare
 * type and market-order entrust mode, and a debounced price-change request that refreshes the
 * tradable volume.
 */
public class TransactionPreferredStock extends RelativeLayout implements PageComponent, DataReceiver2, View.OnClickListener,
        View.OnTouchListener, AdapterView.OnItemClickListener, StockWDMMView.SelectListener,
        WeiTuoChicangStockListZxgz.StockListCallback, FrameComponent, ComponentContainer2,
        HexinSpinnerExpandViewWeiTuo.OnSpinnerItemClickListener, TitleBar.OnBackActionOnTopListener,
        StockWDMMView.DataChangeListener {
    // Selects which text of a declare-type entry is shown in the choice dialog
    private boolean showSblxAltName;
    private int lxjjIndex;
    private boolean hasSelectedStock = false;
    private boolean isInitialized = false;
    private boolean initDone = false;
    private boolean isConfirmed = false;
    private boolean isDirty = false;
    private boolean isCreated = false;
    /**
     * Read once, when the field initialises during construction, so the resources must already be
     * available at that point.
     */
    private final int[] columnIds = getResources().getIntArray(R.array.stock_transfer_extend_ids);
    private String[] columnNames = {" "};
    private String[] defaultHints = {" "};
    private String[] initialOptions = null;
    private final String title = "bjs_yxg";
    /**
     * Starts at 0.01 and is not changed anywhere in the code shown.
     */
    private double priceTick = 0.01;
    private OrderHelper helper = new OrderHelper();
    /**
     * -1 means no entry is selected yet.
     */
    private int selectedIndex = -1;
    private View backgroundView = null;

    private HexinSpinnerExpandViewWeiTuo
            spinnerView = null;
    private PopupWindow popupWindow = null;

    // Scrolls the page along with the soft keyboard so the input stays visible
    private KeyboardEvents.OnKeyboardListener keyboardListener = new KeyboardEvents.OnKeyboardListener() {
        @Override
        public void onKeyboardShow(int type, View view) {
            // Return early if there is no scroll view, so the later calls cannot hit a null.
            if (TransactionPreferredStock.getScrollView(TransactionPreferredStock.this) == null) {
                return;
            }
            int distance = TransactionPreferredStock.getScrollDistance(TransactionPreferredStock.this);
            if (type != 1) {
                if (type == 2 && distance > 0) {
                    TransactionPreferredStock.getScrollView(TransactionPreferredStock.this)
                            .scrollBy(TransactionPreferredStock.this.getLeft(), distance);
                }
            } else if (distance > 0) {
                TransactionPreferredStock.getScrollView(TransactionPreferredStock.this)
                        .scrollBy(TransactionPreferredStock.this.getLeft(),
                        TransactionPreferredStock.this.getResources()
                        .getDimensionPixelSize(R.dimen.weituo_buysale_component_height));
            }
        }

        @Override
        public void onKeyboardHide(int type, View view) {
            if (TransactionPreferredStock.getScrollView(TransactionPreferredStock.this) == null) {
                return;
            }
            // This must undo exactly what onKeyboardShow scrolled, so each branch mirrors it with
            // the sign reversed.
            int distance = TransactionPreferredStock.getScrollDistance(TransactionPreferredStock.this);
            if (type != 1) {
                if (type == 2 && distance > 0) {
                    TransactionPreferredStock.getScrollView(TransactionPreferredStock.this)
                            .scrollBy(TransactionPreferredStock.this.getLeft(), -distance);
                }
            } else if (distance > 0) {
                TransactionPreferredStock.getScrollView(TransactionPreferredStock.this)
                        .scrollBy(TransactionPreferredStock.this.getLeft(),
                        -TransactionPreferredStock.this.getResources()
                        .getDimensionPixelSize(R.dimen.weituo_buysale_component_height));
            }
        }
    };

    public TransactionPreferredStock(Context context, AttributeSet set) {
        super(context, set);
        init(context, set);
    }

    /**
     * This constructor skips init(), unlike the AttributeSet constructor, so code that relies on
     * init() may find its state unset.
     */
    public TransactionPreferredStock(Context context) {
        super(context);
    }

    /**
     * Parses one declare-type entry of the form "code_alt_name", for example "A_B_C" gives code A,
     * altValue B and name C. Input with fewer than three underscore-separated parts throws
     * ArrayIndexOutOfBoundsException.
     */
    public class LxjjSblxModel {
        public String code;
        public String altValue;
        public String name;

        public LxjjSblxModel(String v)
        {
            String[] sp = v.split("_");
            code = sp[0];
            altValue = sp[1];
            name = sp[2];
        }
    }

    private Dialog dialogError;

    /**
     * Builds the labels from either altValue or name, depending on showSblxAltName, and preselects
     * lxjjIndex.
     */
    public void  showLxjjSblxDialog( ) {
        List<LxjjSblxModel> sblxModellist = getLxjjSblxModelList();
        String[] data = new String[sblxModellist.size()];

        for(int i=0;i<sblxModellist.size();i++) {
            if(showSblxAltName)
                data[i]=sblxModellist.get(i).altValue;
            else
                data[i]=sblxModellist.get(i).name;
        }

        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A non-negative which is a list item, and the button constants are negative. Only
                // a real change of selection resets the form.
                if (which >= 0) {
                    dialog.dismiss();

                    if (TransactionPreferredStock.getSblxIndex(TransactionPreferredStock.this) != which) {
                        TransactionPreferredStock.setSblxIndex(TransactionPreferredStock.this, which);

                        if (TransactionPreferredStock.isShijiaShown(TransactionPreferredStock.this))
                            TransactionPreferredStock.getHoldVolumeView(TransactionPreferredStock.this)
                                    .setVisibility(View.INVISIBLE);

                        // Clear the price, volume and amount inputs, and reset the limit text to
                        // its placeholder, because they were computed for the previous declare
                        // type.
                        TransactionPreferredStock.getDeclareEdit(TransactionPreferredStock.this).setText("");
                        TransactionPreferredStock.getVolumeEdit(TransactionPreferredStock.this).setText("");
                        TransactionPreferredStock.getAmountEdit(TransactionPreferredStock.this).setText("");
                        if (TransactionPreferredStock.isBuy(TransactionPreferredStock.this))
                            TransactionPreferredStock.getMaxVolumeView(TransactionPreferredStock.this).setText("可买--");
                        else
                            TransactionPreferredStock.getMaxVolumeView(TransactionPreferredStock.this).setText("可卖--");

                        TransactionPreferredStock.getMinVolumeView(TransactionPreferredStock.this)
                                .setVisibility(View.INVISIBLE);
                        TransactionPreferredStock.getAvailableView(TransactionPreferredStock.this)
                                .setVisibility(View.INVISIBLE);
                        // Clear the pending flag so that the reload below is not treated as a
                        // duplicate request.
                        TransactionPreferredStock.setRequestPending(TransactionPreferredStock.this, false);
                        String code = TransactionPreferredStock.getStockCodeInput(TransactionPreferredStock.this)
                                .getText().toString();
                        // Codes of more than five characters are treated as complete enough to
                        // reload the stock info.
                        if (code.length() > 5)
                            TransactionPreferredStock.loadStockInfo(TransactionPreferredStock.this, code);
                    }
                } else if (which == DialogInterface.BUTTON_POSITIVE) {
                    AmLog.debug(TransactionPreferredStock.getLogTag(), "BUTTON_POSITIVE");
                } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                    AmLog.debug(TransactionPreferredStock.getLogTag(), "BUTTON_NEGATIVE");
                }
            }

        };
        dialogError = createChoiceDialog(getResources().getString(R.string.title_zxqygz_sblx_dialog), data, lxjjIndex, listener);
        dialogError.show();
    }
    private Dialog confirmDialog;

    public class EntrustMode {
        public String code;
        public String code2;

        private EntrustMode() {}
    }

    private List<EntrustMode> entrustModeList;

    private int entrustModeIndex = 0;

    /**
     * Does nothing when no entrust modes are loaded. Otherwise picking a mode updates the button
     * and issues a new volume request.
     */
    public void showShiJiaDialog() {
        if (entrustModeList == null || entrustModeList.isEmpty()) {
            return;
        }
        String[]  data = new String[entrustModeList.size()];
        for(int i=0;i<entrustModeList.size();i++) {
            data[i]=entrustModeList.get(i).code;
        }
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which >= 0) {
                    TransactionPreferredStock.setEntrustModeIndex(TransactionPreferredStock.this, which);
                    TransactionPreferredStock.getEntrustModeButton(TransactionPreferredStock.this)
                            .setText(((EntrustMode) TransactionPreferredStock.getEntrustModeList(TransactionPreferredStock.this)
                            .get(TransactionPreferredStock.getEntrustModeIndex(TransactionPreferredStock.this))).code);
                    dialog.dismiss();
                    // The request client is created lazily on the first selection and then reused.
                    if (TransactionPreferredStock.getSearchCallback(TransactionPreferredStock.this) == null) {
                        TransactionPreferredStock stock = TransactionPreferredStock.this;
                        TransactionPreferredStock.setSearchCallback(stock, stock.new PriceChangeRequestClient());
                    }
                    TransactionPreferredStock.getSearchCallback(TransactionPreferredStock.this).request();
                }
            }

        };
        confirmDialog = createChoiceDialog(getResources().getString(R.string.title_sjwtfs_dialog), data, entrustModeIndex, listener);
        confirmDialog.show();
    }

    @Override
    public int OnNotifyProcess(String s1) {
        return 0;
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public void lock() {}

    @Override
    public void onActivity() {}

    @Override
    public void onComponentContainerRemove() {}

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void onPageFinishInflate() {}

    @Override
    public void unlock() {}

    /**
     * Requests the maximum tradable volume for the current code, price and entrust mode. Repeated
     * calls are debounced through the thread pool.
     */
    public class PriceChangeRequestClient implements  DataReceiver2 {
        private static final int type = 2682;
        private String requestPrice;
        private ScheduledFuture<?> taskFuture = null;
        /**
         * Delay before a scheduled request runs. A new call within this window cancels the pending
         * one.
         */
        private long delayTime = 200;
        private TimeUnit unit = TimeUnit.MILLISECONDS;

        /**
         * This is empty, so the call from the entrust-mode dialog sends nothing. Requests go out
         * only through scheduleRequest.
         */
        @Override
        public void request() {
        }

        private String buildRequestParams() {
            String price = TransactionPreferredStock.getPriceEditText(TransactionPreferredStock.this).getText().toString();
            String shareNum = TransactionPreferredStock.getMaxTextView(TransactionPreferredStock.this).getText().toString();

            // Skip the request while the volume text still equals the first initial option,
            // because there is no real share number to send yet.
            if (TransactionPreferredStock.getInitialOptions(TransactionPreferredStock.this) != null
                    && TransactionPreferredStock.getInitialOptions(TransactionPreferredStock.this).length > 0
                    && shareNum.equals(TransactionPreferredStock.getInitialOptions(TransactionPreferredStock.this)[0])) {
                return null;
            }
            RequestParams2 requestParams = RequestBuilder2.create();
            requestParams.put(36714, TransactionPreferredStock.getStockCodeInput(TransactionPreferredStock.this)
                    .getText().toString());
            requestParams.put(36716, price);
            requestParams.put(35331, shareNum);
            requestParams.putInt(2021, 3);
            requestParams.put(2022, title);
            // Only add this business type flag when the resource enables it.
            if (getResources().getBoolean(R.bool.zxqygz_support_guzhuanxingui)) {
                requestParams.put(2020, "gkfxyw");
            }
            // Check the index against the list size so that a stale entrustModeIndex cannot throw.
            if (TransactionPreferredStock.isShijiaShown(TransactionPreferredStock.this)
                    && TransactionPreferredStock.getEntrustModeList(TransactionPreferredStock.this) != null
                    && TransactionPreferredStock.getEntrustModeIndex(TransactionPreferredStock.this)
                    < TransactionPreferredStock.getEntrustModeList(TransactionPreferredStock.this).size()) {
                requestParams.put(2213,
                        ((EntrustMode) TransactionPreferredStock.getEntrustModeList(TransactionPreferredStock.this)
                        .get(TransactionPreferredStock.getEntrustModeIndex(TransactionPreferredStock.this))).code2);
            }

            return requestParams.build();
        }

        /**
         * Unregister before cancelling, so a response that arrives late is not delivered to this
         * client.
         */
        public void cancelRequest() {
            RequestManager2.unregister(this);
            AmLog.info("AM_TRADE", "Transaction_PriceChangeRequestClient_onRemove:taskFuture=" + taskFuture);
            ThreadPool.cancel(taskFuture, true);
            taskFuture = null;
        }

        @Override
        public void receive(ResponseData response) {
            AmLog.debug("KOP", "PriceChangeRequestClient receive()");
            if (!(response instanceof CtrlStruct)) {
                return;
            }
            CtrlStruct ctrlStruct = (CtrlStruct) response;
            // The buy and sell responses carry the volume under different ids.
            int id = 36614;
            if (!TransactionPreferredStock.isBuy(TransactionPreferredStock.this)) {
                id = 36620;
            }

            TransactionPreferredStock.setVolumeValue(TransactionPreferredStock.this, ctrlStruct.getValue(id));
            if (TransactionPreferredStock.getVolumeValue(TransactionPreferredStock.this) != null) {
                // A reply with three or more lines holds the volume and the unit name. If both of
                // the first two lines are empty, the third line is the volume and the unit
                // defaults to "股". A shorter reply uses line 1 if it exists, with the default
                // unit.
                String[] array = TransactionPreferredStock.getVolumeValue(TransactionPreferredStock.this).split("\n");
                if (array.length > 2) {
                    if (!TextUtils.isEmpty(array[0]) || !TextUtils.isEmpty(array[1])) {
                        TransactionPreferredStock.setVolumeValue(TransactionPreferredStock.this, array[1]);
                        TransactionPreferredStock.setSelectedStockName(TransactionPreferredStock.this, array[2]);
                    } else {
                        TransactionPreferredStock.setVolumeValue(TransactionPreferredStock.this, array[2]);
                        TransactionPreferredStock.setSelectedStockName(TransactionPreferredStock.this, "\u80a1");
                    }
                } else {
                    if (array.length > 1) {
                        TransactionPreferredStock.setVolumeValue(TransactionPreferredStock.this, array[1]);
                    }
                    TransactionPreferredStock.setSelectedStockName(TransactionPreferredStock.this, "\u80a1");
                }

                if (TransactionPreferredStock.getStockHeaderLayout(TransactionPreferredStock.this) != null) {
                    // Posted so that the view and handler updates run on the UI thread.
                    TransactionPreferredStock.this.post(new Runnable() {

                        @Override
                        public void run() {
                            // If the price was cleared and this is not a market order, show the
                            // placeholder instead of a volume for a price that is no longer there.
                            if (TransactionPreferredStock.getPriceEditText(TransactionPreferredStock.this).getText().length() == 0
                                    && !TransactionPreferredStock.isShijiaShown(TransactionPreferredStock.this)) {
                                if (TransactionPreferredStock.isBuy(TransactionPreferredStock.this)) {
                                    TransactionPreferredStock.getMaxVolumeView(TransactionPreferredStock.this).setText("可买--");
                                } else {
                                    TransactionPreferredStock.getMaxVolumeView(TransactionPreferredStock.this).setText("可卖--");
                                }
                                TransactionPreferredStock.getMinVolumeView(TransactionPreferredStock.this)
                                        .setVisibility(View.INVISIBLE);
                                TransactionPreferredStock.getAvailableView(TransactionPreferredStock.this)
                                        .setVisibility(View.INVISIBLE);
                                return;
                            }

                            // Unit type 0 shows the unit as "份".
                            if (TransactionPreferredStock.getVolumeUnitType(TransactionPreferredStock.this) == 0) {
                                TransactionPreferredStock.setSelectedStockName(TransactionPreferredStock.this, "\u4efd");
                            }
                            // Only deliver the result if the price has not changed since the request
                            String lastest = TransactionPreferredStock.getPriceEditText(TransactionPreferredStock.this)
                                    .getText().toString();

                            // Prevents a slow response for an old price from overwriting the
                            // volume shown for the new one.
                            if (lastest.equals(requestPrice)) {
                                Message msg = TransactionPreferredStock.getUiHandler(TransactionPreferredStock.this)
                                        .obtainMessage(12,
                                        TransactionPreferredStock.getVolumeValue(TransactionPreferredStock.this));
                                TransactionPreferredStock.getUiHandler(TransactionPreferredStock.this).sendMessage(msg);
                            }
                        }
                    });
                }
            }
        }

        /**
         * Returns -1 when the request queue is full, and the request is still sent with that id.
         */
        private int getRequestId() {
            int requestId;
            try {
                requestId = RequestManager2.register(this);
            } catch (QueueFullException e) {
                e.printStackTrace();
                requestId = -1;
            }
            return requestId;
        }

        /**
         * Records the price this request is for, so that receive() can drop stale replies.
         */
        public void scheduleRequest(String requestPrice) {

            this.requestPrice = requestPrice;

            // A price the code filled in itself consumes the flag and sends no request, so each
            // auto-fill suppresses exactly one request.
            if (TransactionPreferredStock.isPriceAutoFilledFlag(TransactionPreferredStock.this)) {
                TransactionPreferredStock.setPriceAutoFilled(TransactionPreferredStock.this, false);
                return;
            }

            //组装请求参数
            final String params = buildRequestParams();
            if (params == null) {
                return;
            }
            //构造任务线程
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    // 21782 is used for buy and 21781 for sell.
                    int function = TransactionPreferredStock.isBuy(TransactionPreferredStock.this) ? 21782 : 21781;
                    MiddlewareProxy.request(type, function, getRequestId(), params, true, false);
                }
            };
            // 先取消上一次任务
            ThreadPool.cancel(taskFuture, true);
            // 添加任务到任务线程池
            taskFuture = ThreadPool.getScheduler().schedule(runnable, delayTime, unit);
        }

    }

}
