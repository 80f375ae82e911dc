/*
 * Container for ETF order queries and cancellation, wrapping a table query component and a
 * date-range picker. parseRuntimeParam picks the mode from an integer entry code: 3674 queries by
 * date, while 3673 lists orders for cancelling and hides the picker. Queries go through the
 * component with the dates and query type in a parameter set. Tapping a row in list mode asks for
 * cancel confirmation, and text replies 3008 and 3024 open dialogs that refresh the list or send
 * the cancel. Inflation must finish before parseRuntimeParam runs, since it uses the picker.
 */
package com.evtanix.android.weituo.etf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import com.evtanix.android.view.Date2Select;
import com.evtanix.android.view.base.MLinearLayout;
import com.evtanix.android.weituo.base.WeiTuoQueryComponentBase;
import com.evtanix.plat.android.R;

import unnamed.TitleStruct;
import unnamed.BridgeMessage;
import unnamed.ResultMessage;
import unnamed.BaseComponentContainer;
import unnamed.TradeRequestBuilder;
import unnamed.TradeRequestParams;

public class ETFCXWTKsKj extends MLinearLayout implements AdapterView.OnItemClickListener, BaseComponentContainer {

    private static final int QUERY_PAGE_ID = 22342;

    private static final int LIST_PAGE_ID = 22343;

    private static final int CANCEL_CONFIRM_PAGE_ID = 22344;

    private static final int CANCEL_PAGE_ID = 22345;
    
    /**
     * Sent under key 32657 with every query. It stays null until parseRuntimeParam sees entry 3674
     * or 3673.
     */
    private String queryType;

    private int entryType = -1;

    public Date2Select dateSelect;
    
    private WeiTuoQueryComponentBase queryComponent;
    
    /**
     * Both stay -1 until entry 3673 sets them; row taps and the 3024 reply send requests to these
     * pages.
     */
    public int PAGE_ID_CD_CONFORM = -1;// 撤单确认的页面号
    public int PAGE_ID_CD = -1;// 撤单的页面号

    public ETFCXWTKsKj(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onRemove() {
        super.onRemove();
        if (queryComponent != null) {
            queryComponent.onRemove();
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        init();
    }

    private void init() {
    	// The component is brought to the foreground here, during inflation, and its list taps are
    	// routed to onItemClick.
    	queryComponent = (WeiTuoQueryComponentBase) findViewById(R.id.column_dragable_view);
    	queryComponent.onForeground();
        queryComponent.getListView().setOnItemClickListener(this);
        dateSelect = (Date2Select) findViewById(R.id.date2_select);
        dateSelect.setDefaultDate(0);
        dateSelect.registerOnQueryListener(new Date2Select.OnQueryListener() {
            // Each query press builds a fresh parameter set with the start date under 36633, the
            // end date under 36634 and the query type under 32657, the same keys that request()
            // and the 3008 dismiss handler use.
            @Override
            public void onQueryDateClick(String start, String end) {
                TradeRequestParams pb = TradeRequestBuilder.create();
                pb.put(36633, start);
                pb.put(36634, end);
                pb.put(32657, queryType);
                queryComponent.request0(FRAME_ID, PAGE_ID, pb.build());
            }
        });
    }
    

    /**
     * 标题内容
     */
    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = null;
        // Only the cancel-list entry has its own title; every other mode returns null.
        if (entryType == 3673) {
            titleStruct = new TitleStruct();
            titleStruct.setTitle(getContext().getResources().getString(R.string.etf_wx_chedan_title));
        }
        return titleStruct;
    }

  
    /**
     * 文本回复
     */
    @Override
    public boolean handleTextDataReply(ResultMessage h) {
        // Returns true for the two reply ids it shows a dialog for, and false for any other id.
        switch (h.getId()) {
        case 3008:
            AlertDialog dialog = new AlertDialog.Builder(getContext()).setTitle(getResources().getString(R.string.revise_notice)).setMessage(h.getContent()).setPositiveButton(getResources().getString(R.string.ok_str), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).create();
            // The refresh hangs on dismissal rather than on the button, so closing the dialog by
            // any route reruns the query with the picker's current dates and query type.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    TradeRequestParams pb = TradeRequestBuilder.create();
                    pb.put(36633, dateSelect.getStartDate());
                    pb.put(36634, dateSelect.getEndDate());
                    pb.put(32657, queryType);
                    queryComponent.request0(FRAME_ID, PAGE_ID, pb.build());
                }
            });
            dialog.show();
            return true;
        case 3024:
            new AlertDialog.Builder(getContext()).setTitle(getResources().getString(R.string.revise_notice)).setMessage(h.getContent()).setPositiveButton(getResources().getString(R.string.ok_str), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Confirming sends an empty request to the cancel page, which is still -1
                    // unless entry 3673 was parsed; Cancel only closes the dialog.
                    request0(PAGE_ID_CD, "");
                    dialog.dismiss();
                }
            }).setNegativeButton(getResources().getString(R.string.button_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).create().show();
            return true;
        }
        return false;
    }

    @Override
    public void initRequest() {
        FRAME_ID = 3661;
    }

    @Override
    public void request() {
        // Nothing is sent until inflation has assigned the query component.
        if (queryComponent != null) {
            TradeRequestParams pb = TradeRequestBuilder.create();
            pb.put(36633, dateSelect.getStartDate());
            pb.put(36634, dateSelect.getEndDate());
            pb.put(32657, queryType);
            queryComponent.request0(FRAME_ID, PAGE_ID, pb.build());
        }
    }

    @Override
    public boolean onMenuItemSelected(android.view.MenuItem item) {
        return false;
    }

    @Override
    public void onComponentContainerForeground() {
    }

    @Override
    public void onComponentContainerBackground() {
    }

    @Override
    public void onComponentContainerRemove() {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps act only in cancel-list mode with a loaded model. The row position becomes the
        // index in the confirm request, so tapping the third row (position 2) sends index=2.
        if (queryComponent.getModel() != null && PAGE_ID == LIST_PAGE_ID) {
            request0(PAGE_ID_CD_CONFORM, "reqtype=196608\nkeydown=ok\nctrlcount=1\r\nindex=" + position + "\r\n");
        }
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public void parseRuntimeParam(BridgeMessage er) {
        if (er != null && er.getType() == 5) {
            // Type 5 messages must carry an Integer here; null or any other data type makes the
            // cast or unboxing throw. Codes other than 3674 and 3673 set entryType but change
            // neither page nor picker visibility.
            entryType = (Integer) er.getData();
            if (entryType == 3674) {
                queryType = "etf_kj";
                PAGE_ID = QUERY_PAGE_ID;
                dateSelect.setVisibility(View.VISIBLE);
            } else if (entryType == 3673) {
                queryType = "etf_kj";
                PAGE_ID = LIST_PAGE_ID;
                PAGE_ID_CD_CONFORM = CANCEL_CONFIRM_PAGE_ID;
                PAGE_ID_CD = CANCEL_PAGE_ID;
                dateSelect.setVisibility(View.GONE);
            }
        }
    }
    
    /**
     * Static accessors that read the private query type and query component of a given instance.
     */
    public static String getQueryType(ETFCXWTKsKj instance) {
        return instance.queryType;
    }

    public static WeiTuoQueryComponentBase getQueryComponent(ETFCXWTKsKj instance) {
        return instance.queryComponent;
    }

}
