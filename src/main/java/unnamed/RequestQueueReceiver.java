/*
 * A ServerDataClient whose receive and request do nothing; receiveInt enqueues it and returns the
 * registry status, or -1 when QueueFullException is thrown.
 */
package unnamed;

import com.evtanix.exception.QueueFullException;

public class RequestQueueReceiver implements ServerDataClient {
    @Override
    public void receive(ResponseData responseData) {

    }

    @Override
    public void request() {

    }

    public int receiveInt() {
        int status = -1;
        try {
            status = ReceiverInstanceRegistry.enqueue(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return status;
    }
}
