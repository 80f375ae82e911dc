/*
 * Subscribes each incoming subscriber straight to the source. When the atomic subscriber count
 * reaches exactly connectionCount, it connects the source once with the stored connection
 * consumer. Later subscribers do not reconnect it, and a connectionCount of zero or less never
 * connects.
 */
package unnamed;

import org.reactivestreams.Subscriber;

import java.util.concurrent.atomic.AtomicInteger;

public final class AutoConnectObservable<T> extends BaseResult<T> {

    public final ObservableSource3<? extends T> source;
    public final int connectionCount;
    public final RxConsumer<? super GestureEvent> connection;
    public final AtomicInteger subscriberCount;

    public AutoConnectObservable(ObservableSource3<? extends T> source, int connectionCount, RxConsumer<? super GestureEvent> connection) {
        this.source = source;
        this.connectionCount = connectionCount;
        this.connection = connection;
        this.subscriberCount = new AtomicInteger();
    }

    @Override
    public void subscribeActual(Subscriber<? super T> observer) {
        source.subscribe(observer);
        if (subscriberCount.incrementAndGet() == connectionCount) {
            source.connect(connection);
        }
    }
}
