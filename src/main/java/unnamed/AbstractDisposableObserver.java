/*
 * Keeps the subscription handle passed to onSubscribe only when ObserverUtils.validate accepts it,
 * then calls the onStart hook. dispose swaps in DisposableHelper.DISPOSED before disposing the old
 * handle.
 */
package unnamed;

import org.jetbrains.annotations.NotNull;

import io.reactivex.internal.disposables.DisposableHelper;

public abstract class AbstractDisposableObserver<T> implements ResultObserver<T> {

    private GestureEvent disposable;

    /**
     * 非线程安全的停止订阅
     */
    public final void dispose(){
        GestureEvent disposableTemp = disposable;
        disposable = DisposableHelper.DISPOSED;
        disposableTemp.dispose();
    }

    @Override
    public final void onSubscribe(@NotNull GestureEvent d) {
        if (ObserverUtils.validate(this.disposable, d, getClass())) {
            this.disposable = d;

            onStart();
        }
    }

    /**
     * 订阅成功后的一些处理
     */
    public void onStart(){

    }
}
