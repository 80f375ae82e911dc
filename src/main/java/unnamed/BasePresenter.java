package unnamed;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.subjects.PublishSubject;

/**
 * Base of the presenters of the MVP pages: holds the view it is attached to. The page component
 * attaches the view when the page is built, starts the presenter (its first requests) each time the
 * page comes to the front, and destroys it and detaches the view when the page is removed; getView()
 * is null before and after.
 */
public abstract class BasePresenter<V> {

    private V view;
    private final PublishSubject<Object> detached = PublishSubject.create();

    public void attachView(V view) {
        this.view = view;
    }

    /** Lets go of the view; requests bound with lifecycleTransformer stop delivering. */
    public void detachView() {
        this.view = null;
        detached.onNext(this);
    }

    public V getView() {
        return view;
    }

    /** Ends a request's stream when the view is detached, so no reply reaches a removed page. */
    public <T> ObservableTransformer<T, T> lifecycleTransformer() {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                return upstream.takeUntil(detached);
            }
        };
    }

    /** The page came to the front: send the page's requests. */
    public abstract void start();

    /** The page is removed: let go of what the presenter registered. */
    public abstract void destroy();
}
