package unnamed;

/**
 * One step of a TaskQueue: init runs it; reset goes on to the next step; putItem/getItem hand
 * values on to later steps through the queue's tags.
 */
public abstract class DelegateHolder {
    private TaskQueue delegate;

    public void setDelegate(TaskQueue delegate) {
        this.delegate = delegate;
    }

    public abstract void init();

    public void reset() {
        delegate.runNext();
    }

    public void putItem(int key, Object item) {
        delegate.setTag(key, item);
    }

    public Object getItem(int key) {
        return delegate.getTag(key);
    }
}
