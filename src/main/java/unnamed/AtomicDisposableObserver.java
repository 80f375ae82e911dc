/*
 * An observer base whose upstream handle is stored once in an atomic reference. onSubscribe
 * installs it through ConsumerHelper.setOnce and runs onStart only if that succeeds. dispose swaps
 * in the shared DISPOSED marker, and isDisposed checks for that marker by identity.
 */
package unnamed;

import io.reactivex.internal.disposables.DisposableHelper;

import java.util.concurrent.atomic.AtomicReference;

/**
 * <b>explanation:</b>说明：可被处置的观察者基类，上游订阅只能设置一次。
 */
public abstract class AtomicDisposableObserver<T> implements ValueObserver<T>, GestureEvent {

    /**
     * 与订阅对象关联的原子引用，只能设置一次或被处置。
     */
    public final AtomicReference<GestureEvent> subscription = new AtomicReference<>();

    @Override
    public final void dispose() {
        DisposableHelper.dispose(subscription);
    }

    @Override
    public final boolean isDisposed() {
        return subscription.get() == DisposableHelper.DISPOSED;
    }

    @Override
    public final void onSubscribe(@NonNullArg GestureEvent s) {
        if (ConsumerHelper.setOnce(this.subscription, s, getClass())) {
            onStart();
        }
    }

    /**
     * 订阅成功后调用，子类可重写。
     */
    public void onStart() {

    }
}
