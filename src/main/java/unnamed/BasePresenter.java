package unnamed;

/**
 * Base of the presenters of the MVP pages: holds the view it is attached to. The page component
 * attaches the view when the page is built and detaches it when the page is removed; getView()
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
}
