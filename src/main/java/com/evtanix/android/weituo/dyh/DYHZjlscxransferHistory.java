/*
 * Shows the transfer history list, requested from function 2910, with a date range and response
 * data that another view pushes in through setDate and setData. getPageId picks page 20019 or
 * 20020 from whether both dates are set and whether both equal today. getRequestText builds the
 * first request; getRequestText1 builds paging requests from the list's visible window.
 * requestMoreData sends a paging request only when the visible rows fall outside the rows held in
 * the table model.
 */
package com.evtanix.android.weituo.dyh;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.AdapterView;

import com.evtanix.android.weituo.base.WeiTuoQueryComponentBase;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import unnamed.AppUtils;
import unnamed.PageState;
import unnamed.ResponseData;
import unnamed.TableModel;

public class DYHZjlscxransferHistory extends  WeiTuoQueryComponentBase implements DYHInternalTransferContainer.TransferPageCallback,AdapterView.OnItemClickListener {
   /**
    * Start and end dates, empty until setDate runs; their text goes into the request strings
    * unchanged.
    */
   private String queryParam1 = "";
    private String queryParam2 = "";
    @Override
    public void notifyRequest() {
        // Clears the model and redraws, so old rows disappear before new data arrives.
        simpleListAdapter.setModel(null);
        simpleListAdapter.notifyDataSetChanged();
    }

    public DYHZjlscxransferHistory(Context context) {
        super(context);
    }

    public DYHZjlscxransferHistory(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The function id is set after inflation, before any request is sent.
        requestFunctionId = 2910;
    }

    @Override
    public void request() {
        // The page id is worked out again on each request, so a date range set since the last
        // request takes effect.
        requestParam = getPageId();
        super.request();
    }

    @Override
    public String getNoDataTipStr() {
        return getResources().getString(R.string.no_data_return);
    }

    @Override
    public int getPageId() {
       if(!TextUtils.isEmpty(queryParam1)&& !TextUtils.isEmpty(queryParam2)){

           if(isDefaultValue(queryParam1)&& isDefaultValue(queryParam2)){
               return 20019;
           }
           return  20020;
       }else{
           return 20019;
       }
    }

    @Override
    public void requestMoreData() {
        // Without a model nothing has loaded yet, so there is no window to extend.
        if (this.model == null) {
            return;
        }
        int beginPosition = listview.getFirstVisiblePosition();
        int endPosition = listview.getLastVisiblePosition();
        TableModel model = this.model;
        int startRow = model.startIndex;
        // only request again when the visible rows leave the loaded range
        if (beginPosition >= startRow) {
            // Example: startIndex 0 and rowCount 20 with rows 5..18 visible returns early; with
            // rows 10..22 visible, 22 is not below 20, so a request is sent; a first visible row
            // above startIndex always requests.
            int rowCount = model.rowCount;
            if (endPosition < startRow + rowCount || rowCount <= 0) {
                return;
            }
        }
        MiddlewareProxy.request(2910, getPageId(), getInstanceId(), getRequestText1());
    }

    private String getRequestText1() {
        int location=0;
        int retcount=20;
        if(model!=null&&model.rowCount>0){
            int beginPosition =listview.getFirstVisiblePosition();
            int endPosition =listview.getLastVisiblePosition();
            // The window starts 14 rows above the first visible row, or 20 minus the child count
            // when children plus 14 exceed 20, never below 0; example: first visible 30 with 10
            // children gives 24 > 20, so location is 20. The count is the visible span plus 28, at
            // least 20: rows 30..39 give 37.
            location = Math.max(beginPosition-((listview.getChildCount()+14)>20?20-(listview.getChildCount()):14), 0);
            retcount = Math.max(endPosition-beginPosition+28,20);
        }
        // Sends six controls: the two dates, a fixed 0, the window start, the row count and one
        // more control set to 1; with no model rows the start is 0 and the count 20.
        return "ctrlcount=6\r\nctrlid_0=3619\r\nctrlvalue_0="+queryParam1+"\r\nctrlid_1=3620\r\nctrlvalue_1="+queryParam2+"\r\nctrlid_2=36717\r\nctrlvalue_2=0\r\n" +
                "ctrlid_3=36722\r\nctrlvalue_3="+location+"\r\nctrlid_4=36723\r\nctrlvalue_4="+retcount+"\r\n"+"ctrlid_5=36732\r\nctrlvalue_5=1";

    }
    @Override
    public String getRequestText() {
        // The first request sends the first five of those controls only, always starting at row 0
        // with 20 rows.
        return "ctrlcount=5\r\nctrlid_0=3619\r\nctrlvalue_0="+queryParam1+"\r\nctrlid_1=3620\r\nctrlvalue_1="+queryParam2+"\r\nctrlid_2=36717\r\nctrlvalue_2=0\r\n" +
                "ctrlid_3=36722\r\nctrlvalue_3=0\r\nctrlid_4=36723\r\nctrlvalue_4=20";
    }
    private boolean isDefaultValue(String content){
        // A plain string comparison with AppUtils.today(), so a date only counts as the default
        // when it has the same text format.
        String date = AppUtils.today();
        if(content.equals(date)){
            return true;
        }
        return  false;
    }

    @Override
    public void setData(ResponseData data) {
        // Responses handed over by the query panel go through the base class's receive like any
        // other reply.
        super.receive(data);
    }

    @Override
    public void setDate(String startTime, String endTime) {
       this.queryParam1 = startTime;
       this.queryParam2 = endTime;
    }

    @Override
    public void savePageState() {
        // Records the first visible position, and stores it in the application only when the list
        // has rows.
        PageState pageState = new PageState();
        pageState.firstPosition = listview.getFirstVisiblePosition();
        if (listview.getCount() > 0) {
            ((HexinApplication) getContext().getApplicationContext()).setPageState(pageState);
        }

    }
}
