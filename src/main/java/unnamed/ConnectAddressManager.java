package unnamed;

import com.evtanix.middleware.MiddlewareProxy;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the quote and trade addresses that the server reports (frames 2200 and 2699) and hands each reply on to the
 * registered listeners, which store the address they asked for.
 */
public class ConnectAddressManager implements ServerDataClient {

    /** Told of each address reply, on the network thread. */
    public interface ReceiveListener {
        void notifyReceiveSucc(ResponseData response);
    }

    private static final ConnectAddressManager INSTANCE = new ConnectAddressManager();

    private final List<ReceiveListener> listeners = new CopyOnWriteArrayList<>();

    private String hangqingAddress;

    private String weituoAddress;

    public static ConnectAddressManager getInstance() {
        return INSTANCE;
    }

    public void addListener(ReceiveListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(ReceiveListener listener) {
        listeners.remove(listener);
    }

    public String getHangqingAddress() {
        return hangqingAddress;
    }

    public void setHangqingAddress(String hangqingAddress) {
        this.hangqingAddress = hangqingAddress;
    }

    public String getWeituoAddress() {
        return weituoAddress;
    }

    public void setWeituoAddress(String weituoAddress) {
        this.weituoAddress = weituoAddress;
    }

    /** Asks the server for the address of the given frame (2200 quotes, 2699 trade). */
    public void requestAddress(int frameId) {
        MiddlewareProxy.request(frameId, frameId, ReceiverInstanceRegistry.getInstanceId(this), "");
    }

    @Override
    public void receive(ResponseData data) {
        for (ReceiveListener listener : listeners) {
            listener.notifyReceiveSucc(data);
        }
    }

    @Override
    public void request() {
    }
}
