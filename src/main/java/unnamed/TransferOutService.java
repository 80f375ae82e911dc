package unnamed;

import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;

/**
 * The requests of the securities to bank transfer (BankTransferPresenter's model), on the frames and controls the
 * securities to bank page asks (WeiTuoStockToBankLayout): the page's data 2621/1828 (control 118 the banks, 102 the
 * cash that can go), the transfer's check 6012 and its confirm 6014 (2623/1831). Each reply goes to the listener of
 * the last request.
 */
public class TransferOutService implements ItemChangeListener, ServerDataClient {

    private static final int FRAME_ID = 2621;

    private static final int PAGE_ID = 1828;

    private ListItem listener;

    private int instanceId = -1;

    /** Confirms the transfer that the server checked and asked to confirm; its reply tells the outcome. */
    @Override
    public void onAdd(ListItem listItem) {
        listener = listItem;
        MiddlewareProxy.request(2623, 1831, getInstanceId(), "reqctrl=6014");
    }

    /** Asks the page's data (the banks and the cash that can go); -1 on the page's first request. */
    @Override
    public void onMove(ListItem listItem, int position) {
        listener = listItem;
        if (position < 0) {
            MiddlewareProxy.addRequestToBuffer(FRAME_ID, PAGE_ID, getInstanceId(), "");
        } else {
            MiddlewareProxy.request(FRAME_ID, PAGE_ID, getInstanceId(), "");
        }
    }

    /** Sends the transfer (bank password, fund password, amount, bank index) to be checked. */
    @Override
    public void onUpdate(ListItem listItem, Object... args) {
        listener = listItem;
        MiddlewareProxy.request(FRAME_ID, PAGE_ID, getInstanceId(), "ctrlcount=4\r\nctrlid_0=118\r\nctrlvalue_0="
                + args[3] + "\r\nctrlid_1=99\r\nctrlvalue_1=" + args[0] + "\r\nctrlid_2=100\r\nctrlvalue_2=" + args[1]
                + "\r\nctrlid_3=101\r\nctrlvalue_3=" + args[2] + "\r\nreqctrl=6012");
    }

    @Override
    public void onRemove() {
        ReceiverInstanceRegistry.unregister(this);
        listener = null;
    }

    @Override
    public void receive(ResponseData data) {
        ListItem current = listener;
        if (current != null) {
            current.onResponse(data);
        }
    }

    @Override
    public void request() {
    }

    private int getInstanceId() {
        try {
            instanceId = ReceiverInstanceRegistry.obtainInstanceId(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return instanceId;
    }
}
