/*
 * Lazily created single instance that sends a product request through MiddlewareProxy and fans
 * each response out to registered listeners. sendRequest tags the request with an id that
 * ReceiverInstanceRegistry gives for this instance. receive then passes the ResponseData to each
 * listener in the order the listeners were added.
 */
package unnamed;

import android.text.TextUtils;

import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;

import java.util.ArrayList;
import java.util.List;

public class RequestCenter implements ServerDataClient {
    
    private static RequestCenter instance;
    
    private List<Listener> listeners;
    
    private RequestCenter() {
        super();
    }
    
    public static RequestCenter getInstance() {
        if (instance == null) {
            instance = new RequestCenter();
        }
        return instance;
    }
    
    /**
     * 请求的id，获取失败时为-1
     */
    private int nextRequestId() {
        int requestId = -1;
        try {
            // A full registry queue is printed and leaves the id at -1; the request is still sent
            // with that id.
            requestId = ReceiverInstanceRegistry.getInstanceId(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return requestId;
    }
    
    public interface Listener {
        
        public void onReceive(ResponseData response);
    }
    
    public void addListener(Listener listener) {
        if (listeners == null) {
            listeners = new ArrayList<Listener>();
        }
        // There is no duplicate check: a listener added twice is called twice per response, and
        // removeListener takes out one copy at a time.
        listeners.add(listener);
    }
    
    public void removeListener(Listener listener) {
        if (listeners != null && listeners.size() != 0) {
            listeners.remove(listener);
        }
    }
    
    public void sendRequest(String productId) {
        if (!TextUtils.isEmpty(productId)) {
            MiddlewareProxy.request(2250, 1307, nextRequestId(), productId, true, false);
        }
    }
    
    @Override
    public void request() {
    }
    
    @Override
    public void receive(ResponseData rd) {
        if (listeners != null && listeners.size() != 0) {
            // Listeners must not add or remove listeners inside onReceive, because changing the
            // ArrayList during this for-each throws ConcurrentModificationException.
            for (Listener listener : listeners) {
                listener.onReceive(rd);
            }
        }
    }
    
}
