/*
 * Base for request pages that register themselves with ReceiverInstanceRegistry under the fixed id
 * 8890 when constructed. Registration failures are printed instead of thrown, so construction
 * still succeeds.
 */
package unnamed;

import com.evtanix.exception.QueueFullException;

/**
 * 请求页面基类，构造时以固定实例ID向请求管理器注册
 */
public abstract class BaseRequestFrame extends AbstractDataHandler {
    public BaseRequestFrame() {
        try{
            requestId = 8890;
            ReceiverInstanceRegistry.register(this,requestId);
        } catch (QueueFullException queue){
            queue.printStackTrace();
        } catch (com.evtanix.exception.Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns false, reporting the text as not handled; subclasses can override this and the other
     * no-op callbacks below.
     */
    public boolean handleText(String text) {
        return false;
    }

    public boolean handleKeyValue(String key, String value) {
        return false;
    }

    public void onCleared() {

    }

    public void onStateChanged(int state) {

    }
}
