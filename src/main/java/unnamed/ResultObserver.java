/*
 * Callbacks for one asynchronous result: the subscription handle, then a success value, an error
 * or completion.
 */
package unnamed;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

public interface ResultObserver<T> {

    void onSubscribe(@NonNull Disposable d);

    void onSuccess(@NonNull T t);

	void onError(@NonNull Throwable e);

	void onComplete();

}
