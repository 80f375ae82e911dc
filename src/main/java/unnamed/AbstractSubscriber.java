/*
 * A Reactive Streams subscriber base that stores its subscription, requests an unbounded amount
 * once subscribed, and can cancel or request more later.
 */
package unnamed;

import org.reactivestreams.Subscription;

import io.reactivex.internal.subscriptions.SubscriptionHelper;

public abstract class AbstractSubscriber<T> implements Holder<T> {

    public Subscription subscription;

    public final void cancel() {
        Subscription subscription = this.subscription;
        // The field is switched to the CANCELLED marker before the old subscription is cancelled;
        // onSubscribe must already have stored one.
        this.subscription = SubscriptionHelper.CANCELLED;
        subscription.cancel();
    }

    public void requestUnbounded() {
        request(Long.MAX_VALUE);
    }

    public final void request(long m) {
        Subscription subscription = this.subscription;
        // A request made before onSubscribe is dropped, not queued.
        if (subscription != null) {
            subscription.request(m);
        }
    }

    @Override
    public final void onSubscribe(Subscription s) {
        if (SubscriptionChecks.validate(subscription, s, getClass())) {
            this.subscription = s;
            requestUnbounded();
        }
    }
}
