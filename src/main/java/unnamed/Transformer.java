/*
 * Turns an ErrorObservableBase of Upstream items into an RxJava Observable of Downstream items.
 */
package unnamed;

import io.reactivex.Observable;

public interface Transformer<Upstream, Downstream>{

    @ReturnsSelf Observable<Downstream> apply(@ReturnsSelf ErrorObservableBase<Upstream> upstream);

}
