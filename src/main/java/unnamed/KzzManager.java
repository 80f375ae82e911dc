package unnamed;

import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;

/**
 * Fetches the list of convertible bonds (kzz) from the quote server; the codes of the reply
 * become CodeRules' list.
 */
public class KzzManager implements ServerDataClient {

    /** The frame and page of the convertible bond list. */
    private static final int FRAME_KZZ_LIST = 2228;
    private static final int PAGE_KZZ_LIST = 1256;
    /** The columns of the reply: code and name. */
    private static final int COLUMN_CODE = 4;
    private static final int COLUMN_NAME = 55;

    private static final KzzManager INSTANCE = new KzzManager();

    private int instanceId = -1;

    private KzzManager() {
    }

    public static KzzManager getInstance() {
        return INSTANCE;
    }

    @Override
    public void request() {
        try {
            instanceId = ReceiverInstanceRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
            return;
        }
        MiddlewareProxy.request(FRAME_KZZ_LIST, PAGE_KZZ_LIST, instanceId, "\r\nreqPage=" + PAGE_KZZ_LIST);
    }

    @Override
    public void receive(ResponseData data) {
        ReceiverInstanceRegistry.releaseRequest(instanceId);
        if (data instanceof StuffTableStruct) {
            StuffTableStruct table = (StuffTableStruct) data;
            String[] codes = table.getData(COLUMN_CODE);
            String[] names = table.getData(COLUMN_NAME);
            // a reply whose columns do not match is no list
            if (codes == null || names == null || codes.length != names.length) {
                return;
            }
            CodeRules.getInstance().update(codes);
        }
    }
}
