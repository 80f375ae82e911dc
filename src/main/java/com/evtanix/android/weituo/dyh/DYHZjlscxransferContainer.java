/*
 * Wires two child views together once the layout is inflated: the transfer query panel found by
 * R.id.nbhzls gets the history list found by R.id.zjlscx_list as its data listener. DataCallback
 * declares the two calls used to hand over a response and a start/end date pair.
 */
package com.evtanix.android.weituo.dyh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.evtanix.plat.android.R;

import unnamed.ResponseData;

public class DYHZjlscxransferContainer extends  LinearLayout{


    public  interface  DataCallback{
        public void setData(ResponseData responseData);
        public void setDate(String startTime,String endTime);
    }

    public DYHZjlscxransferContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    /**
     * Must run after inflation, because both children are looked up with findViewById and cast to
     * their concrete classes.
     */
    private void bindChildren(){
        DYHZjlscxransferHistory history = (DYHZjlscxransferHistory)findViewById(R.id.zjlscx_list);
        DYHInternalTransferQuery query = (DYHInternalTransferQuery)findViewById(R.id.nbhzls);

        query.setDataBackListener(history);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        bindChildren();
    }

    public DYHZjlscxransferContainer(Context context) {
        super(context);
    }

}
