package unnamed;

/**
 * Maps an upstream error observable to a downstream observable.
 */
public interface Transformer<Upstream, Downstream>{

    @ReturnsSelf Observable<Downstream> apply(@ReturnsSelf ErrorObservableBase<Upstream> upstream);

}
