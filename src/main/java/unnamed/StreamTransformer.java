package unnamed;

/**
 * Maps a downstream observer to the observer used for the upstream.
 */
public interface StreamTransformer<Downstream, Upstream> {

    /**
     * Given the downstream observer, returns the observer to subscribe upstream. It may throw.
     */
    @ReturnsSelf
    ResultObserver<? super Upstream> transform(@ReturnsSelf ResultObserver<? super Downstream> observer) throws Exception;
}
