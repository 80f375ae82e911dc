package unnamed;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

/**
 * Subscriber that redeclares onSubscribe so its parameter carries the ReturnsSelf annotation.
 */
public interface Holder<T> extends Subscriber<T>
{
    @Override
    void onSubscribe(@ReturnsSelf final Subscription subscription);
}
