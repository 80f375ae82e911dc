package unnamed;

import java.lang.ref.WeakReference;
import java.util.TimerTask;

/**
 * A timer task that calls onTimeout with its owner, held weakly, if the owner is still alive when
 * the timer fires.
 */
public abstract class TimeoutTask<T> extends TimerTask {
    private final WeakReference<T> ownerRef;

    public TimeoutTask(T owner) {
        this.ownerRef = new WeakReference<T>(owner);
    }

    @Override
    public void run() {
        T owner = ownerRef.get();
        if (owner != null) {
            onTimeout(owner);
        }
    }

    public abstract void onTimeout(T owner);
}
