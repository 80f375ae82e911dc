/*
 * Adapts a ValueSource into an Observable3 by passing each subscriber straight to the source's
 * subscribe.
 */
package unnamed;

public final class WrappedObservable<T> extends Observable3<T> {

    public final ValueSource<T> source;

    public WrappedObservable(ValueSource<T> source) {
        this.source = source;
    }

    @Override
    public void subscribeActual(Observer2<? super T> s) {
        source.subscribe(s);
    }
}
