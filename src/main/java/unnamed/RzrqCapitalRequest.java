package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.evtanix.android.component.datamodel.FirstPageXyCapitalModel;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;

/**
 * The margin home's capital summary: sends the credit asset query (2604/1974) and hands its first six values
 * (column 99, in the rows' order) to the receiver as a FirstPageXyCapitalModel, on the main thread.
 */
public class RzrqCapitalRequest extends AbstractDataHandler {

    private ReceiveDataListener receiver;

    public void setReceiver(ReceiveDataListener receiver) {
        this.receiver = receiver;
    }

    @Override
    public void request() {
        MiddlewareProxy.request(2604, 1974, requestId, "");
    }

    @Override
    public void receive(ResponseData data) {
        ReceiverInstanceRegistry.releaseRequest(requestId);
        if (!(data instanceof StuffTableStruct) || receiver == null) {
            return;
        }
        String[] values = ((StuffTableStruct) data).getData(99);
        if (values == null || values.length < 6) {
            return;
        }
        final FirstPageXyCapitalModel model = new FirstPageXyCapitalModel();
        model.setTitle(values[0]);
        model.setValue(values[1]);
        model.setLabel(values[2]);
        model.setChangeRate(values[3]);
        model.setChange(values[4]);
        model.setAmount(values[5]);
        final ReceiveDataListener listener = receiver;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.receiveData(model);
            }
        });
    }
}
