package unnamed;

import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;

/**
 * The requests of a bank to securities transfer page (TransferPresenter), on the frames and controls the bank
 * transfer pages ask (WeiTuoBankToStockLayout): the page's data 2621/1826 (control 116 the banks, 104 the bank's
 * balance), the transfer's check 6011 and its confirm 6013 (2622/1830), the balance 6015. Each reply goes to the
 * listener of the last request.
 */
public class TransferService implements ServerDataClient {

    private static final int FRAME_ID = 2621;

    private static final int PAGE_ID = 1826;

    private ListItem listener;

    private int instanceId = -1;

    /** Asks the page's data: the banks and the controls that the page needs. */
    public void requestInitData(ListItem listener) {
        this.listener = listener;
        MiddlewareProxy.addRequestToBuffer(FRAME_ID, PAGE_ID, getInstanceId(), "");
    }

    /** Asks the banks again, after a transfer was confirmed. */
    public void requestBankList(ListItem listener) {
        this.listener = listener;
        MiddlewareProxy.request(FRAME_ID, PAGE_ID, getInstanceId(), "");
    }

    /** Confirms the transfer that the server checked and asked to confirm; its reply tells the outcome. */
    public void requestTransferInfo(ListItem listener) {
        this.listener = listener;
        MiddlewareProxy.request(2622, 1830, getInstanceId(), "reqctrl=6013");
    }

    /** Sends the transfer (bank index 116, bank password 96, fund password 97, amount 98) to be checked. */
    public void transfer(ListItem listener, String bankPassword, String fundPassword, String amount, int bankIndex) {
        this.listener = listener;
        MiddlewareProxy.request(FRAME_ID, PAGE_ID, getInstanceId(), "ctrlcount=4\r\nctrlid_0=116\r\nctrlvalue_0="
                + bankIndex + "\r\nctrlid_1=96\r\nctrlvalue_1=" + bankPassword + "\r\nctrlid_2=97\r\nctrlvalue_2="
                + fundPassword + "\r\nctrlid_3=98\r\nctrlvalue_3=" + amount + "\r\nreqctrl=6011");
    }

    /** Asks the bank's balance (bank index 116, bank password 103, fund password 120). */
    public void queryBankBalance(ListItem listener, String bankPassword, String fundPassword, int bankIndex) {
        this.listener = listener;
        MiddlewareProxy.request(FRAME_ID, PAGE_ID, getInstanceId(), "ctrlcount=3\r\nctrlid_0=116\r\nctrlvalue_0="
                + bankIndex + "\r\nctrlid_1=103\r\nctrlvalue_1=" + bankPassword + "\r\nctrlid_2=120\r\nctrlvalue_2="
                + fundPassword + "\r\nreqctrl=6015");
    }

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
