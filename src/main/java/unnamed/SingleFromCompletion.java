/*
 * Turns a completion-only source into a single-value result. Subscription and error signals pass
 * straight through to the observer. On completion, the observer receives the callable's result if
 * a callable was given, otherwise the default value. A null outcome becomes a
 * NullPointerException.
 */
package unnamed;

import java.util.concurrent.Callable;

/**
 * Subscribes to a completion source and, once it completes, signals the value of a callable or a default value.
 */
public final class SingleFromCompletion<T> extends Observable3<T> {
    /**
     * The callable to call for the result.
     */
    public final Callable<? extends T> callable;
    public final CompletionSource source;
    public final T defaultValue;

    public SingleFromCompletion(CompletionSource source1, Callable<? extends T> callable, T defaultValue) {
        this.source = source1;
        this.defaultValue = defaultValue;
        this.callable = callable;
    }

    @Override
    public void subscribeActual(Observer2<? super T> observer) {
        // A new adapter is made per subscriber, so observers never share state.
        source.subscribe(new FromCallableObserver(observer));
    }

    public final class FromCallableObserver implements CompletionObserver {
        private final Observer2<? super T> observer;

        public FromCallableObserver(Observer2<? super T> observer) {
            this.observer = observer;
        }

        @Override
        public void onError(Throwable e) {
            observer.onError(e);
        }

        @Override
        public void onSubscribe(GestureEvent d) {
            observer.onSubscribe(d);
        }

        @Override
        public void onComplete() {
            T t;
            // A non-null callable wins, and defaultValue is then ignored even if it is set.
            if (callable != null) {
                try {
                    t = callable.call();
                } catch (Throwable e) {
                    // Fatal errors are rethrown. Any other exception from the callable becomes the
                    // observer's error and ends the signal.
                    ErrorChecks.throwIfFatal(e);
                    observer.onError(e);
                    return;
                }
            } else {
                t = defaultValue;
            }

            // For example, a null callable with a null default, or a callable that returns null,
            // both produce this error.
            if (t == null) {
                observer.onError(new NullPointerException("The value supplied is null"));
            } else {
                observer.onSuccess(t);
            }
        }


    }
}
