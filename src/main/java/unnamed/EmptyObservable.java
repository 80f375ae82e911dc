/*
 * Shared singleton observable that emits no items and completes each subscriber as soon as it
 * subscribes; as a scalar value provider, its call() yields null.
 */
package unnamed;

import io.reactivex.Observable;
import io.reactivex.internal.disposables.EmptyDisposable;

public final class EmptyObservable
  extends Observable<Object>
  implements ScalarValueProvider<Object>
{
  public static final Observable<Object> INSTANCE = new EmptyObservable();
  
  private EmptyObservable() {}
  
  @Override
  public Object call()
  {
    return null;
  }
  
  @Override
  public void subscribeActual(ResultObserver<? super Object> paramResultObserver)
  {
    EmptyDisposable.complete(paramResultObserver);
  }
}
