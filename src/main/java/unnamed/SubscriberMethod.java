/*
 * Immutable description of one event-handler method: its name, event type, greenrobot ThreadMode,
 * priority and sticky flag. The shorter constructors default to ThreadMode.POSTING, priority 0 and
 * non-sticky.
 */
package unnamed;

import org.greenrobot.eventbus.ThreadMode;

public class SubscriberMethod {
    /** Method name */
    public final String methodName;
    public final ThreadMode threadMode;
    public final Class<?> eventType;
    /**
     * equals and hashCode are not overridden, so two instances with identical fields are still
     * distinct keys.
     */
    public final int priority;
    public final boolean sticky;

    public SubscriberMethod(String methodName, Class<?> eventType, ThreadMode threadMode, int priority, boolean sticky) {
        this.methodName = methodName;
        this.threadMode = threadMode;
        this.eventType = eventType;
        this.priority = priority;
        this.sticky = sticky;
    }

    public SubscriberMethod(String methodName, Class<?> eventType) {
        this(methodName, eventType, ThreadMode.POSTING, 0, false);
    }

    public SubscriberMethod(String methodName, Class<?> eventType, ThreadMode threadMode) {
        this(methodName, eventType, threadMode, 0, false);
    }

}
