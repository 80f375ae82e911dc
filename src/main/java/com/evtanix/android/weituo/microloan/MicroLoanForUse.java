/*
 * A MicroLoan page whose product list is chosen with two radio buttons instead of a request made
 * at start. Each selection sets productType, clears the page, and requests the matching list with
 * a one-entry control string. The first load happens in onFinishInflate, when that method selects
 * the first button.
 */
package com.evtanix.android.weituo.microloan;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.ReceiverInstanceRegistry;

/**
 * 融资可用的页面结构
 */
public class MicroLoanForUse extends MicroLoan {

    public MicroLoanForUse(Context context) {
        super(context);
    }

    public MicroLoanForUse(Context context, AttributeSet setAttrs) {
        super(context, setAttrs);
    }

    private RadioGroup radioGroup;

    private static final String CTRL_PARAM_FORMAT = "ctrlcount=1\r\nctrlid_0=34566\r\nctrlvalue_0=%s";

    private static final String RZJY_TYPE = "erb_rzjy";
    private static final String RZKQ_TYPE = "erb_rzkq";

    /**
     * Left empty because loading is driven only by the radio group's listener.
     */
    @Override
    public void request() {

    }

    @Override
    public int getInstanceId() {
        int instanceId = -1;
        try {
            // If the registry throws QueueFullException, -1 is returned and sent with later
            // requests.
            instanceId = ReceiverInstanceRegistry.getInstanceIdOrThrow(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return instanceId;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        radioGroup = (RadioGroup) findViewById(R.id.microloan_radiogroup);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rzjy_radio) {
                    // productType is set before resetPage and the request, so later price requests
                    // built from it use the new product type.
                    productType = RZJY_TYPE;
                    resetPage();
                    MiddlewareProxy.request(2601, 21510, getInstanceId(), String.format(CTRL_PARAM_FORMAT, "rzjy"));
                } else if (checkedId == R.id.rzkq_radio) {
                    productType = RZKQ_TYPE;
                    resetPage();
                    MiddlewareProxy.request(2601, 21510, getInstanceId(), String.format(CTRL_PARAM_FORMAT, "rzkq"));
                }
            }
        });

        // Selecting the button fires the listener and sends the first request, but only if the
        // group is not already on this button, since RadioGroup does not notify when the selection
        // stays the same.
        radioGroup.check(R.id.rzjy_radio);
    }

}
