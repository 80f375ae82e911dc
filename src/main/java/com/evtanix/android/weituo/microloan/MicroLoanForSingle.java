/*
 * One MicroLoan page that shows one of two product lists, picked by an integer mode that a runtime
 * bridge message can set. The mode controls both the value sent in the product-list request and
 * the page title; any other value sends no request and yields no title. parseRuntimeParam has to
 * set the mode before request and getTitleStruct run for them to use it.
 */
package com.evtanix.android.weituo.microloan;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;

import unnamed.ResponseData;
import unnamed.ReceiverInstanceRegistry;
import unnamed.TitleStruct;
import unnamed.ViewFactory;
import unnamed.BridgeMessage;

/**
 * 融资可用/融资打新 下的单独页面结构
 */
public class MicroLoanForSingle extends MicroLoan {
    /**
     * Defaults to the first list, so the page still requests products if no runtime parameter
     * arrives.
     */
    private int mode = AVAILABLE_MODE;

    private static final int AVAILABLE_MODE = 3466;
    private static final int REFRESH_MODE = 3467;

    /**
     * A single control entry with CRLF separators; %s receives the product code that picks the
     * list.
     */
    private static final String CTRL_PARAM_FORMAT = "ctrlcount=1\r\nctrlid_0=34566\r\nctrlvalue_0=%s";


    public MicroLoanForSingle(Context context, AttributeSet setAttrs) {
        super(context, setAttrs);
    }

    public MicroLoanForSingle(Context context) {
        super(context);
    }

    @Override
    public void request() {
        switch (mode) {
            case AVAILABLE_MODE:
                // 请求融资可用的产品
                MiddlewareProxy.request(2601, 21510, getInstanceId(), String.format(CTRL_PARAM_FORMAT, "rzky"));
                break;
            case REFRESH_MODE:
                // 请求融资打新产品
                MiddlewareProxy.request(2601, 21510, getInstanceId(), String.format(CTRL_PARAM_FORMAT, "rzdx"));
                break;
            default:
                break;
        }
    }

    @Override
    public void receive(ResponseData nd) {
        super.receive(nd);
    }

    @Override
    public int getInstanceId() {
        // Returns -1 when the registry throws QueueFullException, and that value is then used as
        // the receiver id.
        int instanceId = -1;
        try {
            instanceId = ReceiverInstanceRegistry.getInstanceIdOrThrow(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return instanceId;
    }

    @Override
    public TitleStruct getTitleStruct() {
        String title = null;
        switch (mode) {
            case AVAILABLE_MODE:
                title = "融资可用";
                break;
            case REFRESH_MODE:
                title = "融资打新";
                break;
            default:
                break;
        }
        if (title == null) {
            // A null title struct is returned only for an unknown mode.
            return null;
        } else {
            TitleStruct titleStruct = new TitleStruct();
            TextView tvTitle = (TextView) ViewFactory.createTitleView(getContext(), title);
            titleStruct.setTitleView(tvTitle);
            return titleStruct;
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public void parseRuntimeParam(BridgeMessage tp) {
        if (tp == null) {
            return;
        }
        // Only messages of type 5 change the mode; their data must be an Integer, or the cast
        // fails.
        if (tp.getType() == 5) {
            mode = (Integer) tp.getData();
        }
    }
}
