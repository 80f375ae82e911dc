/*
 * Base class for a response client. It registers itself with ReceiverInstanceRegistry when
 * constructed and stores the returned id. On receive it frees that id, then passes the data and
 * itself to the listener if one is set.
 */
package unnamed;

import com.evtanix.exception.QueueFullException;

public abstract class AbstractDataHandler implements ServerDataClient{
    public  int requestId;
    public  DataReceiver dataListener;
    private int mode = 1;
    
    public int getMode() {
        return mode;
    }
    
    public AbstractDataHandler() {
        try {
            // If the registry throws QueueFullException, the trace is printed and requestId stays
            // 0.
            requestId =  ReceiverInstanceRegistry.register(this);
        }
        catch (QueueFullException e) {
            e.printStackTrace();
        } 
    }
    
    public void release() {
        ReceiverInstanceRegistry.releaseRequest(requestId);
        dataListener = null;
    }
    
    public void setDataListener(DataReceiver dataListener) {
        this.dataListener = dataListener;
    }
    
    public void setMode(int mode) {
		  this.mode = mode;
    }
    
    @Override
    public void receive(ResponseData data) {
        
        // The id is released before the listener runs, even when no listener is set.
        ReceiverInstanceRegistry.releaseRequest(requestId);
        if(dataListener!= null) {
            dataListener.receiveData(data, this);
         }
    }
          
}
