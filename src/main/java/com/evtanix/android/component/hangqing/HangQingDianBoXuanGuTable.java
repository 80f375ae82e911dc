/*
 * Runs a table that cannot be sorted and shows one of two screening lists, identified by the keys
 * "hdbxg" and "ldbxg". Page id 4089 pairs with request 1289 and "hdbxg", and 4090 pairs with 1294
 * and "ldbxg". The current key is sent through the extra request string. The hosting container
 * calls setPageType to switch lists and fire a new request. A ResultMessage reply clears the table
 * on the UI thread and can show an error dialog, while other replies go to the base table.
 */
package com.evtanix.android.component.hangqing;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.evtanix.android.component.ColumnDragableTable;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import unnamed.BridgeMessage;
import unnamed.ResponseData;
import unnamed.PageState;
import unnamed.ResultMessage;
import unnamed.StockSelectData;
import unnamed.AbstractUIManager;

public class HangQingDianBoXuanGuTable extends ColumnDragableTable {
    private final int[] columnIds = new int[]{55, 10, 34818, 34821, 1110, 34312,
            34311, 34819, 48, 34304, 34305, 34306, 34307, 19, 13, 49, 4, 34338};

    private String[] tableNames = null;

    private int pageId = 4089;
    private int functionId = 2255;
    private int sortMode = 1;

    private int requestId = 1289;

    /**
     * With pageKey "hdbxg" this gives "xuangu=hdbxg\n\rcmd=reqtype=cs_wlh_query_fun&cf_id=3".
     */
    private String requestFormat = "xuangu=%s\n\rcmd=reqtype=cs_wlh_query_fun&cf_id=3";

    private static final String hdbxgKey = "hdbxg";
    private static final String ldbxgKey = "ldbxg";
    private String pageKey = hdbxgKey;

    public HangQingDianBoXuanGuTable(Context context) {
        super(context);
    }

    public HangQingDianBoXuanGuTable(Context context, AttributeSet attrs) {
        super(context, attrs);
        tableNames = context.getResources().getStringArray(R.array.hongdianboxuangu_landscape_tablenames);
    }

    private void init(){
        // Page ids other than 4089 and 4090 replace pageId but keep the previous requestId and
        // pageKey.
        HexinApplication application = (HexinApplication) getContext().getApplicationContext();
        if (application != null) {
            PageState sd = application.getStockDb();
            if (sd != null) {
                int pageId = sd.pageId;
                this.pageId = pageId;

                if (pageId == 4089) {
                    requestId = 1289;
                    pageKey = hdbxgKey;
                } else if (pageId == 4090) {
                    requestId = 1294;
                    pageKey = ldbxgKey;
                }
            }
        }

    }

    @Override
    public BaseDataCollect getBaseDataCollect() {
        // Passes no sort request, unlike the sibling tables that supply a default one.
        return new BaseDataCollect(pageId, requestId, functionId, sortMode, columnIds, tableNames);
    }

    @Override
    public String getExtrRequestStr(boolean isFootView) {
        return String.format(requestFormat, pageKey);
    }

    @Override
    public void initLandScapeAttr() {
        AbstractUIManager uiManager = MiddlewareProxy.getUiManager();
        if (uiManager != null && uiManager.getCurrentPage() != null) {
            int pageId1 = uiManager.getCurrentPage().getPageId();
            // Only page 2258 changes anything; on that page sortMode becomes 3 and the list is
            // taken from the application's page state.
            if (pageId1 == 2258) {
                sortMode = 3;
                functionId = 2258;
                init();
            }
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        setBackgroundColor(ThemeManager.getColor(getContext(),R.color.global_bg));
        if (header != null){
            // Turns off sorting from the header, so the column headers do not reorder rows.
            header.setSortable(false);
        }
    }

    @Override
    public View getFooterView() {
        return null;
    }

    @Override
    public void receive(final ResponseData message) {
        // Any reply closes the loading dialog, including replies that are not errors.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (message instanceof ResultMessage) {
            // Without a UI handler the ResultMessage is dropped, so the table is not cleared.
            if (getUIHandler() != null){
                getUIHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (getSimpleListAdapter() != null) {
                            // Clears the cached model and the adapter before the dialog, so stale
                            // rows are not left under the error.
                            model = null;
                            getSimpleListAdapter().clearModel();
                            final ResultMessage rmb = (ResultMessage) message;
                            String caption = rmb.getCaption();
                            String text = rmb.getText();
                            // The dialog appears only when both the caption and the text are
                            // present.
                            if (caption != null && text != null) {
                                showErrorDialog(caption, text);
                            }
                        }
                    }
                });
            }
        }else{
            super.receive(message);
        }
    }

    /** A screening list's tapped condition (message 31) asks for the stocks of that condition. */
    @Override
    public void parseRuntimeParam(BridgeMessage message) {
        if (message != null && message.getData() instanceof StockSelectData) {
            // Only the key changes; pageId and requestId stay, and no request is sent from here.
            // Data of any other type is ignored.
            pageKey = ((StockSelectData) message.getData()).name;
        }
    }

    public void setPageType(int type){
        // Returns early for the current type, so a repeat tap does not send a duplicate request.
        if (pageId == type){
            return;
        }
        // Any type other than 4089 is handled as the second list, with request 1294 and key
        // "ldbxg".
        if (type == 4089){
            pageId = type;
            requestId = 1289;
            pageKey = hdbxgKey;
        }else {
            pageId = type;
            requestId = 1294;
            pageKey = ldbxgKey;
        }
        // The cached request description is given the new ids before the request goes out, so the
        // new request and later ones use them.
        BaseDataCollect baseDataCollect = getBaseBaseDataCollect();
        baseDataCollect.setRequestId(requestId);
        baseDataCollect.setCtrlId(pageId);
        MiddlewareProxy.request(functionId, requestId, getInstanceId(), getRequestText(false));
    }
}
