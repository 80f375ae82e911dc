/*
 * Adapts java.util.Observer to push delivery: updates from a PushReceiveDispatcher go to
 * onPushReceived with the argument cast to PushResponse, and updates from any other observable are
 * ignored.
 */
package unnamed;

import com.evtanix.push.core.PushReceiveDispatcher;
import com.evtanix.push.core.base.PushResponse;

import java.util.Observable;
import java.util.Observer;

public abstract class PushDispatchObserver implements Observer {

    @Override
    public void update(Observable o, Object arg) {
        if (o instanceof PushReceiveDispatcher) {
            onPushReceived((PushReceiveDispatcher) o, (PushResponse) arg);
        }
    }

    public abstract void onPushReceived(PushReceiveDispatcher dispatcher, PushResponse pushResponse);
}
