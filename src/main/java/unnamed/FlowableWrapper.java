/*
 * Subscribes each observer directly to the wrapped source and adds no behaviour of its own.
 */
package unnamed;

public final class FlowableWrapper<T> extends AbstractUpstreamFlowable<T, T> {

    public FlowableWrapper(FlowableSource<T> source) {
        super(source);
    }

    @Override
    public void subscribeActual(ResultObserver<? super T> observer) {
        source.subscribe(observer);
    }
}
