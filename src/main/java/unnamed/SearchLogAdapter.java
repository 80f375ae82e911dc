/*
 * Backs a list of search-history rows read from a Cursor: loadLogs copies each row into a
 * HoldingRow, and getView binds each row to an item view whose click reports the stock to the
 * search listener and whose button adds or removes it from the self-stock list through
 * MiddlewareProxy. Self-stock changes arrive through selfStockChange, which posts a list refresh
 * and may show a toast or a group-choice popup. The cursor is read only during a load, so
 * updateCursor must be called for new rows to appear.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.component.HexinStockSearchView;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索记录适配器
 **/
public class SearchLogAdapter extends BaseAdapter implements SelfStockListener {

    /**
     * Set only by the two-argument constructor, together with inflater; getView needs both.
     */
    private Context context;
    /**
     * Rows copied from the cursor; null before any load and after closeCursor, and every reader
     * checks for that.
     */
    private ArrayList<HoldingRow> items;
    /**
     * Built with no looper argument, so it is bound to the thread that creates the adapter, and
     * posted refreshes run there.
     */
    private Handler mainHandler = new Handler();
    public LayoutInflater inflater = null;// 布局加载器;
    private HexinStockSearchView.SearchListener stockSearchListener;

    /**
     * Outside pages 2289 and 2299 the delete gets true as its last argument and its result is
     * ignored; on those pages the last argument is the inverse of isSelfStockEnabled, and a
     * successful delete sets the self-stock state to 1 when that feature is enabled.
     */
    private void removeSelfStockRecord(StockItem stock) {
        if (stock == null) {
            return;
        }
        if (isOutsideSelfStockPage()) {
            MiddlewareProxy.deleteSelfcode(2299, -1,
                    stock, true);
            return;
        }
        boolean flag = MiddlewareProxy.deleteSelfcode(2299, -1,
                stock, !StockManager.getInstance().isSelfStockEnabled());
        if(flag){
            updateSelfStockState();
        }
    }

    private boolean isOutsideSelfStockPage() {
        return MiddlewareProxy.getCurrentPageId() != 2289
                && MiddlewareProxy.getCurrentPageId() != 2299;
    }

    /**
     * Same branching as removeSelfStockRecord, with addSelfcode in place of deleteSelfcode.
     */
    private void addSelfStockRecord(StockItem stock) {
        if (stock == null) {
            return;
        }
        if (isOutsideSelfStockPage()) {
            MiddlewareProxy.addSelfcode(
                    2299, -1,
                    stock, true);
            return;
        }
        boolean flag = MiddlewareProxy.addSelfcode(
                2299, -1,
                stock, !StockManager.getInstance().isSelfStockEnabled());

        if(flag){
            updateSelfStockState();
        }
    }

    /**
     * Set through setSelfStockPresenter; when null, the soft keyboard is not hidden before the
     * group popup opens.
     */
    private FrameComponent presenter;
    /**
     * The latest popup created by showAddStockDialog; each toast action replaces it, and
     * isLoginDialogShowing reads it.
     */
    private SelfStockGroupPopup loginDialog;

    /**
     * Leaves context, inflater and items unset: getCount returns 0, but getView needs the other
     * constructor.
     */
    public SearchLogAdapter() {
    }

    public SearchLogAdapter(Context context, Cursor cursor) {
        this.context = context;
        loadLogs(cursor);
        inflater = LayoutInflater.from(this.context);
    }

    /**
     * Clears the existing list instead of making a new one, so old rows are dropped even when the
     * new cursor is null. Columns 1, 2 and 3 are read as strings and column 4 as an int, in the
     * HoldingRow constructor's order; column 0 is not read. An exception is logged and ends the
     * load, keeping the rows read so far.
     */
    private void loadLogs(Cursor cursor) {
        try {
            if (items == null) {
                items = new ArrayList<HoldingRow>();
            } else {
                items.clear();
            }
            if (cursor != null) {
                int count = cursor.getCount();
                // Reading starts only if moveToFirst succeeds; the loop then runs count times,
                // e.g. count 3 reads positions 0, 1 and 2, moving on after each add.
                if (cursor.moveToFirst() && count > 0) {
                    HoldingRow keywordItem = null;
                    for (int i = 0; i < count; i++) {
                        keywordItem =
                                new HoldingRow(cursor.getString(1), cursor.getString(2),
                                        cursor.getString(3), cursor.getInt(4));
                        items.add(keywordItem);
                        cursor.moveToNext();
                    }
                }
            }
        } catch (Exception e) {
            AmLog.logDebug("AM_DATAARCHIVING", "SearchLogListAdapter_resetList:info=" + e);
        }
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // A new StockItem is built on each call, with the market int turned into text, e.g. 17
        // becomes "17"; positions at or past the size, or a null row, give null.
        if (items != null && items.size() > position) {
            HoldingRow item = items.get(position);
            if (item == null) {
                return null;
            }
            return new StockItem(item.name, item.code, String.valueOf(item.market));
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order and change when rows are
        // reloaded.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled view is reused; otherwise the layout that PageLayoutMap gives for 1994 is
        // inflated with no parent.
        View convert = null;
        convert = convertView;
        if (convert == null) {
            int resKey = PageLayoutMap.getLayoutId(1994);
            convert = inflater.inflate(resKey, null);
        }
        // The plain background is set on every bind; with a search listener it is then replaced by
        // the list-item drawable.
        convert.setBackgroundColor(ThemeManager.getColor(context, R.color.global_bg));

        if (items != null && items.size() > position) {
            final HoldingRow item = items.get(position);
            StockData data = new StockData(item.name, item.code, item.market + "");
            data.setPinyinText(item.extra);
            if (stockSearchListener != null) {
                convert.setBackgroundResource(ThemeManager.getDrawableRes(convert.getContext(), R.drawable.list_item_bg));
                // The click looks up name and code by position when it fires, and checks the
                // listener again because clearStockSearchListener may have set it to null after
                // binding.
                convert.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (stockSearchListener != null) {
                            stockSearchListener.onServiceStockSelected(getStockName(position), getStockCode(position), -1);
                        }
                    }
                });
            }

            // Only views that implement StockItemDisplay get stock info and a self-stock button
            // handler.
            if (convert instanceof StockItemDisplay) {
                StockItemDisplay stockDisp = ((StockItemDisplay) convert);
                stockDisp.setStockInfo(data, position, 0);
                ImageView mAdd = stockDisp.getSelfStockButton();
                if(mAdd!=null){
                    // Membership is checked once, at bind time, to choose the delete or the add
                    // handler, so the list must be rebound before the button switches.
                    boolean isSelfStock =
                            MiddlewareProxy.isSelfStock(item.code , item.market + "");
                    String stockCode = item.code;
                    mAdd.setOnClickListener(isSelfStock ?
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Event names use the 1-based position, e.g. position 0 logs
                                    // "lishi.1.del".
                                    StatisticsUtil.appendEvent(
                                            "lishi." + (position + 1) + ".del", true);
                                    removeSelfStockRecord(new StockItem(item.name,
                                            item.code, String.valueOf(item.market)));
                                }
                            } : new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    StatisticsUtil.appendEvent(
                                            "lishi." + (position + 1) + ".add", true);
                                    addSelfStockRecord(new StockItem(item.name,
                                            item.code, String.valueOf(item.market)));
                                }

                            });
                }
            }
        }
        // The content description formats the 0-based position into the list_description string.
        convert.setContentDescription(String.format(context.getString(R.string.list_description), position));
        return convert;
    }

    /**
     * 用新的cursor重新加载记录并刷新列表
     *
     * @param cursor 更新后的cursor
     */
    public void updateCursor(Cursor cursor) {
        loadLogs(cursor);
        notifyDataSetChanged();
    }

    /**
     * Empties the rows; the list stays for the next reload.
     */
    public void clearData() {
        // No notifyDataSetChanged call here; the caller must refresh the list.
        if (items != null) {
            items.clear();
        }
    }

    /**
     * No cursor is touched: the rows are dropped and the list set to null, so getCount returns 0
     * and the next loadLogs creates a new list.
     */
    public void closeCursor() {
        if (items != null) {
            items.clear();
            items = null;
        }

    }

    public FrameComponent getSelfStockPresenter() {
        return presenter;
    }

    /**
     * These getters return -1, null or "" once items is null; otherwise the position must be below
     * getCount().
     */
    public int getStockId(int position) {
        return items != null ? items.get(position).market : -1;
    }

    public String getStockCode(int position) {
        return items != null ? items.get(position).code : null;
    }

    public String getStockName(int position) {
        return items != null ? items.get(position).name : null;
    }

    public String getStockExtra(int position) {
        return items != null ? items.get(position).extra : "";
    }

    public boolean isLoginDialogShowing() {
        return loginDialog != null && loginDialog.isShowing();
    }

    public void clearStockSearchListener() {
        stockSearchListener = null;
    }

    @Override
    public void syncSelfStockSuccess() {

    }

    @Override
    public void selfStockChange(boolean showNotification, String code) {
        // The refresh is posted and runs later on mainHandler's thread, while showSelfStockTip
        // runs at once on the calling thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
        showSelfStockTip(showNotification);
    }

    /**
     * 显示自选股tip
     */
    private void showSelfStockTip(boolean showNotification) {
        // Acts only when self-stock is enabled, the login state is 1 and the current page is 2289
        // or 2299; it then sets the self-stock state to -1. With showNotification the stock shown
        // is read from the runtime data manager's code, name and market id; otherwise a
        // StockGroupToast built with 2 is shown.
        StockManager mgr = StockManager.getInstance();
        boolean isLogin = mgr.getLoginState() == 1;


        if (mgr.isSelfStockEnabled() && isLogin && !isOutsideSelfStockPage()) {
            mgr.setSelfStockState(-1);
            if (showNotification) {
                RuntimeDataManager selectStockItemInfo =
                        MiddlewareProxy.getmRuntimeDataManager();
                if (selectStockItemInfo != null) {
                    String code = selectStockItemInfo.getCode();
                    String name = selectStockItemInfo.getName();
                    String marketId = selectStockItemInfo.getMarketId();
                    showAddStockDialog(new StockItem(name, code, marketId));
                }
            } else {
                new StockGroupToast(MiddlewareProxy.getUiManager().getContext(), 2).show2();
            }
        }
    }

    /**
     * With more than one group and a non-temporary user, a toast offers an action that hides the
     * soft keyboard and opens a group popup whose finish posts a list refresh; otherwise a
     * StockGroupToast built with 1 is shown.
     */
    private void showAddStockDialog(StockItem item) {
        List<StockGroup> groups = StockManager.getInstance().getGroups();
        if (groups != null && groups.size() > 1 && !MiddlewareProxy.isUserInfoTemp()) {
            StockGroupToast stockGroupToast = new StockGroupToast(context, 0, item, new StockGroupToast.ToastCallback() {
                @Override
                public void onAction(StockItem stock) {
                    if (presenter != null) {
                        presenter.hideSoftKeyboard();
                    }
                    loginDialog = new SelfStockGroupPopup(context, stock, null, new SelfStockGroupPopup.FinishCallback() {
                        @Override
                        public void onFinish() {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    notifyDataSetChanged();
                                }
                            });
                        }
                    });
                    loginDialog.postShow();
                }
            });
            stockGroupToast.show2();
        } else {
            new StockGroupToast(context, 1).show2();
        }
    }

    public void setStockSearchListener(HexinStockSearchView.SearchListener stockSearchListener) {
        this.stockSearchListener = stockSearchListener;
    }

    public void setSelfStockPresenter(FrameComponent presenter) {
        this.presenter = presenter;
    }

    /**
     * Sets the state to 1 only when self-stock is enabled; showSelfStockTip is where it is set to
     * -1.
     */
    private void updateSelfStockState(){
        StockManager mgr = StockManager.getInstance();
        if(mgr.isSelfStockEnabled()){
            mgr.setSelfStockState(1);
        }
    }
}
