/*
 * Adapter for an add-stock list whose rows come from search results, a copied item list or a
 * history vector, with listMode recording the source. A row is clickable only while its stock is
 * neither in the current group nor waiting in pendingAdds. A click runs addStock, which either
 * takes the self-stock path finished by selfStockChange or replaces the group's list directly. In
 * both cases a delayed main-thread message refreshes the rows after three seconds.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class StockAddAdapter extends BaseAdapter implements SelfStockListener {
    /**
     * Delay before the what-1 message drops the stock's pending entry and refreshes the rows,
     * whether or not the add has finished.
     */
    private static final long ADD_TIMEOUT_MS = 3000;
    private static final int MODE_ADDED_ITEMS = 1;
    private static final int MODE_HISTORY = 2;
    private static final int MODE_SEARCH_RESULT = 0;
    private static final int MSG_ADD_DONE = 1;
    private int listMode;
    private FrameComponent keyboardController;
    private Context context;
    /**
     * Bound to the main looper so refreshes run on the UI thread. Only what 1 is handled: dropping
     * the pending entry named by msg.obj makes the row clickable again on its next bind if the
     * stock is still not in the group.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override // android.os.Handler
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (StockAddAdapter.this.pendingAdds != null && (msg.obj instanceof String)) {
                    StockAddAdapter.this.pendingAdds.remove(msg.obj);
                }
                StockAddAdapter.this.notifyDataSetChanged();
            }
        }
    };
    private List<StockItem> items = new ArrayList();
    /**
     * Maps stock code to item for self-stock adds in flight. It is filled only in addStock and
     * emptied by selfStockChange or by the timeout message. The synchronized wrapper serializes
     * each single call.
     */
    private Map<String, StockItem> pendingAdds = Collections.synchronizedMap(new HashMap<String, StockItem>());

    /**
     * A null row still adds an empty StockItem, so positions stay aligned with the input. The
     * numeric market is stored as a String.
     */
    private void setItemsFromSearch(List<HoldingRow> holdingList) {
        this.items.clear();
        if (holdingList != null) {
            int size = holdingList.size();
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    StockItem stockItem = new StockItem();
                    HoldingRow holdingRow = holdingList.get(i);
                    if (holdingRow != null) {
                        stockItem.name = holdingRow.name;
                        stockItem.code = holdingRow.code;
                        stockItem.marketId = String.valueOf(holdingRow.market);
                    }
                    this.items.add(stockItem);
                }
            }
        }
    }

    /**
     * Unlike the other two builders, null entries get no special case; each entry goes to the
     * one-argument constructor as it is.
     */
    private void copyItems(List<StockItem> source) {
        this.items.clear();
        if (source != null) {
            int size = source.size();
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    StockItem stockItem = source.get(i);
                    this.items.add(new StockItem(stockItem));
                }
            }
        }
    }

    private void setItemsFromVector(Vector<SelfStockInfo> history) {
        this.items.clear();
        if (history != null) {
            int size = history.size();
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    StockItem stockItem = new StockItem();
                    SelfStockInfo selfStockInfo = history.get(i);
                    if (selfStockInfo != null) {
                        stockItem.name = selfStockInfo.getName();
                        stockItem.code = selfStockInfo.getCode();
                        stockItem.marketId = selfStockInfo.getMarketId();
                    }
                    this.items.add(stockItem);
                }
            }
        }
    }

    public StockAddAdapter(Context context) {
        this.context = context;
    }

    @Override // android.widget.Adapter
    public int getCount() {
        List<StockItem> list = this.items;
        if (list != null) {
            return list.size();
        }
        return 0;
    }

    /**
     * Only the upper bound is checked. A position at or past the end gives null, and getView then
     * binds nothing.
     */
    @Override // android.widget.Adapter
    public StockItem getItem(int i) {
        List<StockItem> list = this.items;
        if (list != null && i < list.size()) {
            return this.items.get(i);
        }
        return null;
    }

    @Override // android.widget.Adapter
    public long getItemId(int i) {
        return i;
    }

    @Override // android.widget.BaseAdapter, android.widget.Adapter
    public View getView(final int i, View view, ViewGroup parent) {
        ViewHolder holder;
        boolean selfStock;
        // Child views are looked up once per inflated row and kept in the tag. The name and code
        // color is set only here, so recycled rows keep the color resolved when they were created.
        if (view == null) {
            view = LayoutInflater.from(this.context).inflate(R.layout.stock_add_item, parent, false);
            holder = new ViewHolder();
            int color = ThemeManager.getColor(this.context, R.color.search_stockname_textcolor);
            holder.nameView = (TextView) view.findViewById(R.id.tv_stock_name);
            holder.nameView.setTextColor(color);
            holder.codeView = (TextView) view.findViewById(R.id.tv_stock_code);
            holder.codeView.setTextColor(color);
            holder.addButton = (TextView) view.findViewById(R.id.tv_add_stock);
            holder.marketFlag = (ImageView) view.findViewById(R.id.iv_market_flag);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final StockItem stockItem = getItem(i);
        if (stockItem != null) {
            holder.nameView.setText(stockItem.name);
            holder.codeView.setText(stockItem.code);
            // No current group counts as not added. A self-stock-type group is checked through
            // MiddlewareProxy by code and market, and any other group through
            // StockManager.isStockInGroup.
            StockGroup currentGroup = StockManager.getInstance().getCurrentGroup();
            if (currentGroup == null) {
                selfStock = false;
            } else if (currentGroup.isSelfStockType()) {
                selfStock = MiddlewareProxy.isSelfStock(stockItem.code, stockItem.marketId);
            } else {
                selfStock = StockManager.isStockInGroup(stockItem, currentGroup);
            }
            if (selfStock) {
                holder.addButton.setText(R.string.stock_already_in_model);
                holder.addButton.setTextColor(ThemeManager.getColor(this.context, R.color.add_stock_tv_already_in_model_color));
            } else {
                holder.addButton.setText(R.string.stock_not_in_model);
                holder.addButton.setTextColor(ThemeManager.getColor(this.context, R.color.add_stock_tv_not_in_model_color));
            }
            ImageView imageView = holder.marketFlag;
            if (imageView != null) {
                // INVISIBLE rather than GONE keeps the flag's space, so rows stay aligned; the
                // flag is only set when the layout has that view.
                if (StockUtils.isCode73Or76(stockItem.marketId)) {
                    imageView.setVisibility(View.VISIBLE);
                    holder.marketFlag.setImageBitmap(ThemeManager.getTransformedBitmap(this.context, -2, R.drawable.ic_ggt_hhk));
                } else if (StockUtils.isCode153Or156(stockItem.marketId)) {
                    imageView.setVisibility(View.VISIBLE);
                    holder.marketFlag.setImageBitmap(ThemeManager.getTransformedBitmap(this.context, -2, R.drawable.ic_ggt_shk));
                } else {
                    imageView.setVisibility(View.INVISIBLE);
                }
            }
            view.findViewById(R.id.bottom_divider_line).setBackgroundColor(ThemeManager.getColor(view.getContext(), R.color.hangqing_tableitem_divider));
            // Returns false so the touch still reaches click handling; it only hides the soft
            // keyboard first.
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override // android.view.View.OnTouchListener
                public boolean onTouch(View v, MotionEvent event) {
                    if (StockAddAdapter.this.keyboardController != null) {
                        StockAddAdapter.this.keyboardController.hideSoftKeyboard();
                        return false;
                    }
                    return false;
                }
            });
            // A click listener is set only when the stock is not in the group and not pending.
            // Views are recycled, so every other case clears the listener below; otherwise a row
            // could keep the handler of an earlier position.
            if (!selfStock) {
                Map<String, StockItem> map = this.pendingAdds;
                if (map == null || !map.containsKey(stockItem.code)) {
                    final View v = view;
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override // android.view.View.OnClickListener
                        public void onClick(View clickedView) {
                            StockAddAdapter.this.addStock(v, stockItem, i);
                        }
                    });
                    return view;
                }
            }
            view.setOnClickListener(null);
        }
        return view;
    }

    public void setKeyboardController(FrameComponent keyboardController) {
        this.keyboardController = keyboardController;
    }

    /**
     * Each setter records the mode, rebuilds items from its source and then refreshes.
     * setAddedItems and setHistoryItems follow the same order.
     */
    public void setSearchResults(List<HoldingRow> results) {
        this.listMode = 0;
        setItemsFromSearch(results);
        notifyDataSetChanged();
    }

    public void setAddedItems(List<StockItem> items) {
        this.listMode = 1;
        copyItems(items);
        notifyDataSetChanged();
    }

    public void setHistoryItems(Vector<SelfStockInfo> history) {
        this.listMode = 2;
        setItemsFromVector(history);
        notifyDataSetChanged();
    }

    public boolean isHistoryMode() {
        // Returns true for MODE_HISTORY (2).
        return this.listMode == 2;
    }

    /**
     * Checks run in this order: network, then a current group. A failure shows a toast and leaves
     * the row clickable. Past these checks, the row's listener is removed at once, so a second tap
     * does nothing. The timeout is queued before the branch, so the three-second refresh also
     * follows the HK-room and capacity rejections.
     */
    private void addStock(View v, StockItem stockItem, int position) {
        if (!HexinUtils.isNetWorking()) {
            new StockGroupToast(this.context, 8).show2();
            return;
        }
        StockGroup currentGroup = StockManager.getInstance().getCurrentGroup();
        if (currentGroup == null) {
            new StockGroupToast(this.context, 6).show2();
            return;
        }
        v.setOnClickListener(null);
        final Message msg = Message.obtain();
        msg.what = 1;
        // This same String instance is later passed to removeMessages, which matches obj by
        // reference, so only this stock's timeout is cancelled.
        msg.obj = stockItem.code;
        this.handler.sendMessageDelayed(msg, ADD_TIMEOUT_MS);
        // For self-stock groups the entry goes into pendingAdds before addSelfcode is called. The
        // row stays disabled until selfStockChange or the timeout removes it.
        if (currentGroup.isSelfStockType()) {
            this.pendingAdds.put(stockItem.code, stockItem);
            MiddlewareProxy.addSelfcode(2201, -1, stockItem, false);
            return;
        }
        // An HK stock, by code or by market, going into a group without HK room only gets a toast;
        // the group is left unchanged.
        if ((HexinUtils.isHKStock(stockItem.code) || HexinUtils.isHKStockByMarket(stockItem.marketId)) && !currentGroup.hasHkRoom()) {
            AbstractUIManager manager = MiddlewareProxy.getUiManager();
            if (manager != null) {
                manager.showToast(this.context.getString(R.string.stockgroup_addstock_gg_most), false, true);
                return;
            }
            return;
        }
        if (!currentGroup.hasCapacity()) {
            AbstractUIManager uiManager = MiddlewareProxy.getUiManager();
            if (uiManager != null) {
                uiManager.showToast(this.context.getString(R.string.stockgroup_other_group_out_of_limit), false, true);
                return;
            }
            return;
        }
        // The new item goes first, then the old stocks: a group of [A, B] plus C is sent as [C, A,
        // B].
        List<StockItem> oldList = currentGroup.getStockList();
        List<StockItem> toList = new ArrayList<>();
        toList.add(stockItem);
        toList.addAll(oldList);
        StockGroupManager.getInstance().replaceStocks(currentGroup.getType(), toList, new StockGroupEditCallback() {
            @Override
            public void onResult(final boolean success) {
                // Result handling is posted to the main-thread handler. A failure shows the same
                // toast as having no current group.
                StockAddAdapter.this.handler.post(new Runnable() {
                    @Override // java.lang.Runnable
                    public void run() {
                        // Removes only the pending timeout message for this stock.
                        StockAddAdapter.this.handler.removeMessages(1, stockItem.code);
                        if (!success) {
                            new StockGroupToast(StockAddAdapter.this.context, 6).show2();
                        }
                        StockAddAdapter.this.notifyDataSetChanged();
                    }
                });
            }
        });
    }

    /**
     * Ignores failed results, and cases where StockManager has no group for 34. A removed pending
     * entry is put at the top of that group and the rows refresh on the main thread. The timeout
     * stays queued; when it fires, its remove finds nothing and it only refreshes again.
     */
    @Override
    public void selfStockChange(boolean result, String stockCode) {
        StockGroup selfStockGroup;
        if (!result || (selfStockGroup = StockManager.getInstance().getGroup(34)) == null) {
            return;
        }
        StockItem stockItem = this.pendingAdds.remove(stockCode);
        if (stockItem != null) {
            selfStockGroup.addStockToTop(stockItem);
            this.handler.post(new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    StockAddAdapter.this.notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public void syncSelfStockSuccess() {
    }

    /**
     * Caches a row's child views; marketFlag may be null, which getView checks.
     */
    public class ViewHolder {
        public TextView addButton;
        public TextView codeView;
        public ImageView marketFlag;
        public TextView nameView;
    }


}
