package unnamed;

/**
 * Base of the presenters of the MVP pages: holds the view it is attached to. The page component
 * attaches the view when the page is built, starts the presenter (its first requests) each time the
 * page comes to the front, and destroys it and detaches the view when the page is removed; getView()
 * is null before and after.
 */
public abstract class BasePresenter<V> {

    private V view;

    public void attachView(V view) {
        this.view = view;
    }

    public void detachView() {
        this.view = null;
    }

    public V getView() {
        return view;
    }

    /** The page came to the front: send the page's requests. */
    public abstract void start();

    /** The page is removed: let go of what the presenter registered. */
    public abstract void destroy();
}
