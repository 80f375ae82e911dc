/*
 * Shows a list of stock rows for one account, five value columns each, and turns clicks on a row's
 * function buttons into trade, quote or detail actions. Rows arrive through notifySetData or
 * clearData, are checked and built into a DataTable in updateListData, and are posted to the
 * inherited messageHandler; getListItemView and fillItemWithData then draw each row. The trade
 * buttons need mAccount logged in, so tradeStock either sends the request at once or first logs in
 * by order key, by binding info, or on the login page. mAccount, mWeituoInfo and mPositionInfo are
 * shared by all actions and are refreshed by reloadAccount on foreground and after a sync. The
 * request methods are empty, so this view never fetches its own data.
 */
package com.evtanix.android.view.chicang;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evtanix.android.component.ColumnDragableTable;
import com.evtanix.android.component.DragableListViewItem;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.base.WeiTuoColumnDragableTable;
import com.evtanix.android.weituo.component.SimpleWeituoLogin;
import com.evtanix.android.weituo.view.ChiCangFunctionButton;
import com.evtanix.android.weituo.ykfx.BindingWTInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.plugininterface.StockListModel;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.BaseMessage;
import unnamed.ActionParamQs;
import unnamed.ResponseData;
import unnamed.TradeLoginForm;
import unnamed.CreditAccount;
import unnamed.CommonMessage;
import unnamed.InfoHolder;
import unnamed.AccountInfo;
import unnamed.StockItem;
import unnamed.RuntimeDataManager;
import unnamed.SettingsUtils;
import unnamed.StatisticsUtil;
import unnamed.LoadListener;
import unnamed.ProfitAnalysisAccountInfo;
import unnamed.AgreementStore;
import unnamed.WeituoAccountManager;
import unnamed.AccountManager;
import unnamed.YkfxLoginManager;
import unnamed.ListUpdate;
import unnamed.TradePageIds;
import unnamed.ClientCallbackHost;
import unnamed.ActionRequest2;
import unnamed.AccountNavigator;
import unnamed.YybInfo;
import unnamed.TechStockData;
import unnamed.YkManager;
import unnamed.DataTable;
import unnamed.ActionRequest;
import unnamed.StockDetail;
import unnamed.TableModel;
import unnamed.ActionCommand;

public class ZCChiCangList extends WeiTuoColumnDragableTable implements ChiCangFunctionButton.FunctionClickListener {
    /**
     * Matches the five headerTitles entries and the five columns of the empty arrays that
     * clearData builds.
     */
    public static final int ROW_COLUMN_NUM = 5;
    /**
     * Used both as this table's header and, through updateCaptialHeader, as the top header of an
     * enclosing MytradeCaptialFrameLayout, so both headers stay the same.
     */
    private static final String[] headerTitles = {"市值", "盈亏", "当日盈亏", "持仓/可用", "成本/现价"};
    /**
     * getStockInfo3 reads the same ids as literals 55 and 4 and needs both values to be non-empty
     * before it builds a StockItem.
     */
    public static final int DATAID_STOCK_NAME = 55;
    public static final int DATAID_STOCK_CODE = 4;
    /**
     * Set from outside through setAccount, then swapped by reloadAccount for the matching
     * CreditAccount when the lookup finds one.
     */
    private AccountInfo mAccount;
    /**
     * Passed as the sort column in getBaseDataCollect, although header sorting is turned off
     * there.
     */
    private int mDefaultSortColumn = 9;
    /**
     * Filled only by reloadAccount, and used to decide whether the detail button shows and to run
     * the detail action.
     */
    private ProfitAnalysisAccountInfo mPositionInfo;
    /**
     * True means onDataRefreshed will play the column scroll guide; onForeground recomputes it
     * from the stored view count.
     */
    private boolean mShowScrollGuide;
    private YybInfo mWeituoInfo;

    @Override
    public boolean getItemClickAble() {
        return true;
    }

    public ZCChiCangList(Context context) {
        super(context);
        this.mShowScrollGuide = true;
        init();
    }

    public ZCChiCangList(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mShowScrollGuide = true;
        init();
    }

    private void init() {
        // The header can still be null during construction, so turning off sorting is guarded.
        this.extraIdList.clear();
        if (this.header != null) {
            this.header.setSortable(false);
        }
    }

    public void clearData() {
        ListUpdate listUpdate = new ListUpdate();
        // Sends an empty table with zero rows and five columns through the normal update path, so
        // clearing goes the same route as real data.
        listUpdate.setData((String[][]) Array.newInstance(String.class, 0, 5), (int[][]) Array.newInstance(Integer.TYPE, 0, 5));
        updateListData(listUpdate);
    }

    @Override
    public ColumnDragableTable.BaseDataCollect getBaseDataCollect() {
        // Sorting is turned off again on every collect, so the default sort column is the only
        // ordering given to the base table.
        setHeaderSortAble(false);
        return new ColumnDragableTable.BaseDataCollect(-1, -1, -1, this.mDefaultSortColumn, null, null, null);
    }

    @Override
    public void setNoDataVisible(boolean show, String tag) {
    }

    @Override
    public String getExtrRequestStr(boolean firstRequest) {
        // A null extra request string means nothing is added to base requests; rows come only from
        // notifySetData.
        return null;
    }

    @Override
    public void fillItemWithData(DragableListViewItem item, int rowid, TableModel htm) {
        // Only a DataTable carries the text and colour maps per row; any other model leaves the
        // item as it was.
        if (htm instanceof DataTable) {
            DataTable dt = (DataTable) htm;
            item.setFontType(3);
            String stockcode = dt.getStringValue(rowid, 4);
            HashMap<Integer, String> fixFiledValue = dt.getRowText(rowid);
            // The text and colour maps for the row, plus the column and row ids, go to the item
            // together so each cell can show its two-line value.
            item.setValuesWithTwoLine(fixFiledValue, dt.getRowValue(rowid), dt.getColumnIds(), dt.getRowIds(), stockcode, mColumnWidth, mColumnFixWidth);
        }
    }

    @Override
    public View getFooterView() {
        return null;
    }

    @Override
    public View getListItemView(int row, View convertView, ViewGroup parent, TableModel htm, String[] valueArray, int[] colorArray) {
        DragableListViewItem item;
        View retView = convertView;
        if (htm instanceof TableModel) {
            // A recycled convertView is reused as is, and a new item is inflated only on the first
            // use of a slot.
            if (retView == null) {
                retView = layoutInflater.inflate(R.layout.mytradecaptial_column_dragable_list_item, (ViewGroup) null);
                item = (DragableListViewItem) retView;
            } else {
                item = (DragableListViewItem) retView;
            }
            item.setFontType(this.fontType);
            // The bounds check skips filling when the adapter asks for a row the current model no
            // longer has.
            if (row >= 0 && row < htm.getRowCount()) {
                fillItemWithData(item, row, htm);
            }
        }
        // The themed background is set again on every call, so a recycled view also gets the
        // current theme.
        retView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.chicang_item_bg));
        return retView;
    }

    @Override
    public String getNoDataTipStr() {
        return getResources().getString(R.string.weituo_no_chicang_data);
    }

    /**
     * Returns null when the model is not a DataTable or when name or code is empty. Each of the
     * eight quote fields is copied from the row's text map by column id, so a column missing from
     * the row leaves that field null.
     */
    private StockDetail createStockDetail(int row, String code, String name) {
        TableModel tableModel = this.model;
        if (tableModel instanceof DataTable) {
            HashMap<Integer, String> hashMap = ((DataTable) tableModel).getRowText(row);
            if (TextUtils.isEmpty(name) || TextUtils.isEmpty(code)) {
                return null;
            }
            String zxjList = hashMap.get(2147);
            String zuixiongList = hashMap.get(3616);
            String riZhangDieList = hashMap.get(2122);
            String riZhangFuList = hashMap.get(2124);
            String huanshouList = hashMap.get(2117);
            String dongtaiShiYingList = hashMap.get(2121);
            String zuoShouList = hashMap.get(2125);
            String zdfZhangFuList = hashMap.get(2108);
            StockDetail stockDetail = new StockDetail(name, code);
            stockDetail.zxj = zxjList;
            stockDetail.zuixiong = zuixiongList;
            stockDetail.riZhangFu = riZhangFuList;
            stockDetail.riZhangDie = riZhangDieList;
            stockDetail.huanshou = huanshouList;
            stockDetail.zuoShou = zuoShouList;
            stockDetail.dongtaiShiYing = dongtaiShiYingList;
            stockDetail.zdfZhangFu = zdfZhangFuList;
            return stockDetail;
        }
        return null;
    }

    /**
     * Looks the account up again by account, nature and parsed type. Only a CreditAccount result
     * replaces mAccount, mWeituoInfo and mPositionInfo; any other result keeps the old values,
     * which may still be null.
     */
    private void reloadAccount() {
        AccountInfo accountInfo = this.mAccount;
        if (accountInfo != null) {
            AccountInfo find = WeituoAccountManager.getInstance().findByKey(accountInfo.getAccount(), this.mAccount.getAccountNature(), this.mAccount.parseAccountType());
            if (find instanceof CreditAccount) {
                AccountInfo creditAccount = (CreditAccount) find;
                this.mAccount = creditAccount;
                this.mWeituoInfo = AccountNavigator.getYybInfo(creditAccount);
                this.mPositionInfo = AgreementStore.getInstance().getPositionInfo(this.mAccount);
            }
        }
    }

    /**
     * Builds the row's stock from its code and name columns, or returns null when the model is not
     * a DataTable or either value is empty; onFunctionClick then ignores the click.
     */
    private StockItem getStockInfo3(int position) {
        TableModel tableModel = this.model;
        if (tableModel instanceof DataTable) {
            DataTable dataTable = (DataTable) tableModel;
            String code = dataTable.getStringValue(position, 4);
            String name = dataTable.getStringValue(position, 55);
            if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(code)) {
                return new StockItem(name, code);
            }
        }
        return null;
    }

    private void sendStockRequest(int requestId, String name, String code) {
        // The caller's requestId goes in as the third argument, so the same path serves both trade
        // buttons; name and code travel as a TechStockData under parameter key 21.
        ActionRequest2 command = new ActionCommand(1, 2607, requestId);
        TechStockData stockParam = new TechStockData(name, code);
        command.setParam(new ActionParamQs(21, stockParam));
        MiddlewareProxy.executorAction(command);
    }

    /**
     * Opens the account login through YkfxLoginManager with the change-password message.
     * loginAccountByBindKey uses it when the binding is in that state.
     */
    private void showChangePwdDialog(AccountInfo accountInfo) {
        SimpleWeituoLogin.LoginArgs tTag = new SimpleWeituoLogin.LoginArgs();
        // Mode 2 opens the login with the message shown.
        tTag.mode = 2;
        tTag.message = HexinApplication.getInstance().getString(R.string.binding_login_changepwd);
        YkfxLoginManager.getInstance().gotoZcFenxiWeituoLogin(accountInfo, 12940, tTag, false);
    }

    /**
     * Takes one of four routes: a direct request when already logged in, a login with the stored
     * order key, a login with binding info, or else the login page. All login routes except the
     * direct one finish later through the callback or the login page, not in this call.
     */
    private void tradeStock(final int requestId, final String name, final String code) {
        boolean loggedin = AccountNavigator.isLoggedIn(this.mAccount);
        if (loggedin) {
            sendStockRequest(requestId, name, code);
            return;
        }
        // Only handleNotice acts: it records the trade type and stock in the runtime data and then
        // opens the trade page; errors and received data are ignored.
        ClientCallbackHost.ClientCallback cb = new ClientCallbackHost.ClientCallback() {
            @Override
            public void handleError(String result, String message, TradeLoginForm request) {
            }

            @Override
            public void handleNotice(String result, String message, TradeLoginForm request) {
                RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
                if (runtimeDataManager != null) {
                    // requestId 2682, from button 0, gives trade type 0; any other id, such as
                    // 2604 from button 1, gives 1.
                    runtimeDataManager.setTradeType(requestId == 2682 ? 0 : 1);
                    runtimeDataManager.setStockInfo(new StockItem(name, code));
                }
                MiddlewareProxy.executorAction(new ActionRequest(1, TradePageIds.getTradePageId()));
            }

            @Override
            public void handleReceiveData(ResponseData msg, TradeLoginForm tOrderRequest) {
            }
        };
        AccountInfo accountInfo = this.mAccount;
        // A stored order key lets the login be sent straight from saved credentials without
        // showing any screen.
        if (accountInfo != null && !TextUtils.isEmpty(accountInfo.getOrderKey())) {
            if (this.mAccount != null) {
                String userLoginInfoToJsonString = TradeLoginForm.buildYybParam(this.mWeituoInfo);
                AccountInfo tempAccountInfo = this.mAccount;
                // The login form is built from mAccount's saved account, key, password, type and
                // token, plus branch data from mWeituoInfo.
                TradeLoginForm request = new TradeLoginForm(tempAccountInfo.getAccount(), tempAccountInfo.getOrderKey(), tempAccountInfo.getPassword(), "0", tempAccountInfo.getAccountType(), tempAccountInfo.getToken(), userLoginInfoToJsonString, null, tempAccountInfo.isSavePassword(), "1", tempAccountInfo.isSyncCc());
                ClientCallbackHost.getInstance().sendRequest(cb, request, 2, this.mAccount.getAccountNature());
            }
        } else if (!loginWithBindInfo(this.mWeituoInfo, this.mAccount, cb)) {
            // Records the same trade type and stock that the notice callback would, before the
            // login page opens.
            int tradeType = requestId != 2682 ? 1 : 0;
            RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
            if (runtimeDataManager != null) {
                runtimeDataManager.setTradeType(tradeType);
                runtimeDataManager.setStockInfo(new StockItem(name, code));
            }
            AccountNavigator.gotoLogin(this.mAccount, true, false);
        }
    }

    /**
     * Returns false only when there is no binding or loginAccountByBindKey fails. When the user
     * has no bind key and Hexin exists, it shows the protect dialog and returns true at once; the
     * login then goes on from the dialog's callbacks.
     */
    private boolean loginWithBindInfo(final YybInfo info, AccountInfo account, final ClientCallbackHost.ClientCallback cb) {
        final BindingWTInfo infoBind = AccountManager.getInstance().getBindingInfo(MiddlewareProxy.getUserId(), account);
        if (infoBind != null) {
            // A non-empty wtid from mWeituoInfo that differs from the binding's value overwrites
            // wtId on the binding object before it is sent.
            if (info != null && !TextUtils.isEmpty(info.wtid) && !TextUtils.equals(info.wtid, infoBind.wtId)) {
                infoBind.wtId = info.wtid;
            }
            final boolean bindAvailable = AccountManager.getInstance().hasBindKey(MiddlewareProxy.getUserId());
            final Hexin hexin = MiddlewareProxy.getHexin();
            if (!bindAvailable && hexin != null) {
                AccountManager.getInstance().showProtectDialog(hexin, new LoadListener() {
                    @Override
                    public void onError(String key) {
                        // The key passed to onError is saved as the user's bind key and then used
                        // for the login with source 4; cancelling opens the normal login page
                        // instead.
                        AccountManager.getInstance().saveBindKey(MiddlewareProxy.getUserId(), key);
                        ZCChiCangList.this.loginAccountByBindKey(infoBind, cb, true, 4);
                    }

                    @Override
                    public void onFinished(boolean finished) {
                    }

                    @Override
                    public void onCancelled() {
                        AccountNavigator.gotoLogin(ZCChiCangList.this.mAccount, true, true);
                    }
                });
                return true;
            }
            // With a bind key already saved, or when Hexin is null, the login goes straight ahead
            // with source 6.
            return loginAccountByBindKey(infoBind, cb, true, 6);
        }
        return false;
    }

    /**
     * Returns false for a null binding or a change-password status, and true once the bind-key
     * request is sent. The data id depends on accountNatureType: 2648 by default, 2650 for type 2
     * and 2652 for type 6.
     */
    public boolean loginAccountByBindKey(BindingWTInfo infoBind, ClientCallbackHost.ClientCallback cb, boolean keyExist, int loginSource) {
        if (infoBind != null) {
            int dataId = 2648;
            if (infoBind.isStatusChangePwd()) {
                showChangePwdDialog(this.mAccount);
                return false;
            }
            if (infoBind.accountNatureType == 2) {
                dataId = 2650;
            }
            if (infoBind.accountNatureType == 6) {
                dataId = 2652;
            }
            ClientCallbackHost.getInstance().sendBindKeyRequest(cb, infoBind, AccountManager.getBindKey(), dataId, loginSource, 2, 0, 2);
            return true;
        }
        return false;
    }

    private void scrollToFirstColumnDelayed() {
        // Waits one second so the view at the last column stays visible before it snaps back.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                ZCChiCangList.this.snapToTheFirstColumn();
            }
        }, 1000L);
    }

    /**
     * Clears the flag at once so that further refreshes within the delay don't schedule a second
     * guide. Each run adds one to the stored count: with the count at 1 it becomes 2, and the next
     * onForeground computes 2 < 2 as false, so the guide stops.
     */
    private void scrollToLastColumnWithGuide() {
        this.mShowScrollGuide = false;
        postDelayed(new Runnable() {
            @Override
            public void run() {
                ZCChiCangList.this.mShowScrollGuide = false;
                int times = SettingsUtils.getInt("_sp_selfcode_tip", "sp_key_chicang_liebiao_scroll_guide_times", 0);
                SettingsUtils.putInt("_sp_selfcode_tip", "sp_key_chicang_liebiao_scroll_guide_times", times + 1);
                // Snaps to the last column, then schedules the return, so the whole guide takes
                // about two seconds.
                ZCChiCangList.this.snapToTheLastColumn();
                ZCChiCangList.this.scrollToFirstColumnDelayed();
            }
        }, 1000L);
    }

    /**
     * Binds a row's function layout to this listener with its position, which onFunctionClick
     * later receives. The detail button is only set visible (0) when the position info allows it
     * and is never hidden here.
     */
    private void initFunctionButton(View row, int position) {
        ChiCangFunctionButton chicangFunctionlayout = (ChiCangFunctionButton) row.findViewById(R.id.functionlayout);
        chicangFunctionlayout.initTheme();
        chicangFunctionlayout.setOnChicangFunctionClickListener(this);
        chicangFunctionlayout.setPosition(position);
        if (AgreementStore.getInstance().isDetailEnabled(this.mPositionInfo)) {
            chicangFunctionlayout.setDetailVisibility(0);
        }
    }

    @Override
    public void onForeground() {
        super.onForeground();
        // Runs before reloadAccount and does nothing when no MytradeCaptialFrameLayout is among
        // the parents.
        updateCaptialHeader();
        // The guide is shown while fewer than two views have been counted: counts 0 and 1 enable
        // it.
        this.mShowScrollGuide = SettingsUtils.getInt("_sp_selfcode_tip", "sp_key_chicang_liebiao_scroll_guide_times", 0) < 2;
        // Refreshes the account before the header and list styling are applied, so later button
        // actions use the current credit account.
        reloadAccount();
        setHeaderValues(headerTitles);
        ListView listView = getListView();
        if (listView != null) {
            listView.setDivider(new ColorDrawable(ThemeManager.getColor(getContext(), R.color.list_divide_color)));
            listView.setDividerHeight(1);
            // Dividers are one pixel in the themed colour, and selection is shown with a
            // transparent colour.
            listView.setSelector(R.color.transparent);
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The list itself doesn't scroll vertically.
        getListView().setIsCanScrollY(false);
    }

    public void setAccount(AccountInfo account) {
        this.mAccount = account;
    }

    @Override
    public void request() {
    }

    @Override
    public void request(int requestType) {
    }

    @Override
    public void performOnItemClickPopView(AdapterView<?> adapterView, View view, int row, long id, StockItem stockInfo) {
    }

    @Override
    public void onDataRefreshed() {
        // Shows the column scroll guide until it has been seen twice
        if (this.mShowScrollGuide) {
            TableModel tableModel = this.model;
            if (tableModel != null) {
                // The guide needs at least one row to scroll; an empty refresh keeps the flag set
                // for the next one.
                if (tableModel.getRowCount() > 0) {
                    scrollToLastColumnWithGuide();
                }
            }
        }
    }

    /**
     * Walks up the parent chain to the nearest MytradeCaptialFrameLayout and stops at the first
     * match or at the root.
     */
    private void updateCaptialHeader() {
        ViewParent parent = getParent();
        while (true) {
            if (parent == null) {
                break;
            } else if (!(parent instanceof MytradeCaptialFrameLayout)) {
                parent = parent.getParent();
            } else {
                MytradeCaptialFrameLayout captialFrameLayout = (MytradeCaptialFrameLayout) parent;
                captialFrameLayout.setTopHeaderValues(headerTitles);
                break;
            }
        }
    }

    private void updateListData(ListUpdate data) {
        if (data == null) {
            return;
        }
        List<HashMap<Integer, String>> textList = data.getTextList();
        List<HashMap<Integer, Integer>> colorList = data.getColorList();
        int[] columnidIds = data.getColumnIds();
        int[] rowids = data.getRowIds();
        // Any missing ids or lists, empty column ids, or text and colour lists of different sizes
        // drop the whole update and leave the old table in place.
        if (columnidIds == null || columnidIds.length <= 0 || rowids == null || textList == null || colorList == null || textList.size() != colorList.size()) {
            return;
        }
        // For example, three rows with five column ids build a 3×5 table with totalCount 3 that
        // starts at index 0.
        int rows = textList.size();
        int cols = columnidIds.length;
        DataTable htm = new DataTable(-1);
        htm.setColumnIds(columnidIds);
        htm.setRowIds(rowids);
        htm.setRows(rows);
        htm.setCols(cols);
        htm.setRowTexts(textList);
        htm.setRowValues(colorList);
        htm.totalCount = rows;
        htm.setHeaders(headerTitles);
        htm.startIndex = 0;
        // The built table is not set directly but handed to the inherited messageHandler as
        // message 1.
        Message msg = new Message();
        msg.what = 1;
        msg.obj = htm;
        this.messageHandler.sendMessage(msg);
    }

    /**
     * A null list is ignored, while an empty list gives a table with zero rows. Each model's data
     * and colour arrays become row i in the same order.
     */
    public void notifySetData(ArrayList<StockListModel> data) {
        if (data != null) {
            int size = data.size();
            String[][] strListValues = new String[size][];
            int[][] valuesColorArrays = new int[size][];
            for (int i = 0; i < size; i++) {
                StockListModel curHxStockListItemModel = data.get(i);
                strListValues[i] = curHxStockListItemModel.getData();
                valuesColorArrays[i] = curHxStockListItemModel.getDataColorList();
            }
            ListUpdate listUpdate = new ListUpdate();
            listUpdate.setData(strListValues, valuesColorArrays);
            updateListData(listUpdate);
        }
    }

    public void notifySyncSucc() {
        // Does nothing until both an account is set and an adapter exists. Otherwise it refreshes
        // the account and redraws the rows, so the buttons read the updated position info.
        if (this.mAccount != null && getSimpleListAdapter() != null) {
            reloadAccount();
            getSimpleListAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onFunctionClick(int position, int buttonType) {
        // A row without both name and code ignores every button.
        StockItem stockInfo = getStockInfo3(position);
        if (stockInfo == null) {
            return;
        }
        String name = stockInfo.name;
        String code = stockInfo.code;
        // Button 0 sends request 2682 and button 1 sends request 2604, both through tradeStock.
        // Button 2 opens the quote page and button 3 opens the detail view; any other type does
        // nothing.
        if (buttonType != 0) {
            if (buttonType != 1) {
                if (buttonType != 2) {
                    if (buttonType == 3) {
                        StatisticsUtil.reportClick("mingxi");
                        StockDetail stockDetail = createStockDetail(position, code, name);
                        ActionRequest2 command = new ActionRequest(1, 2153);
                        InfoHolder infoHolder = new InfoHolder(52, stockDetail);
                        infoHolder.setPositionInfo(this.mPositionInfo);
                        command.setParam(infoHolder);
                        // Uses mAccount.getAccount(), so the detail action requires an account to
                        // be set. The stock detail may be null when createStockDetail rejects the
                        // row.
                        YkManager.getInstance().executeAction(command, this.mPositionInfo, this.mAccount.getAccount());
                        return;
                    }
                    return;
                }
                StatisticsUtil.reportClick("chicangkanhangqing");
                // The quote navigation carries the row's stock in a CommonMessage that is marked
                // as a stock parameter.
                ActionRequest2 navigationCommand = new ActionRequest(1, 2205, (byte) 1, null);
                CommonMessage stockParam2 = new CommonMessage(1, new StockItem(name, code));
                stockParam2.markStockParam();
                navigationCommand.setParam(stockParam2);
                MiddlewareProxy.executorAction(navigationCommand);
                return;
            }
            StatisticsUtil.reportClick("chicangmaichu");
            tradeStock(2604, name, code);
            return;
        }
        StatisticsUtil.reportClick("chicangmairu");
        tradeStock(2682, name, code);
    }
}
