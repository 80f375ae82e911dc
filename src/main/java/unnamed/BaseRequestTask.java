package unnamed;

/**
 * A task that asks the server itself: it sends its queries with the instance id ReceiverInstanceRegistry
 * gives it, and gets each reply addressed to that id in receive().
 */
public abstract class BaseRequestTask implements ServerDataClient {

    /** The task's instance id, allocated on first use; -1 when the request queue is full. */
    public int getInstanceId() {
        return ReceiverInstanceRegistry.getInstanceIdSafely(this);
    }

    /**
     * Takes the instance id so replies reach the task; the queries themselves go out from the
     * subclass's own methods, which know what to ask.
     */
    @Override
    public void request() {
        getInstanceId();
    }
}
