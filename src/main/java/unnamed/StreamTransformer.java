package unnamed;

import io.reactivex.annotations.NonNull;

/**
 * Maps a downstream observer to the observer used for the upstream.
 */
public interface StreamTransformer<Downstream, Upstream> {

    /**
     * Given the downstream observer, returns the observer to subscribe upstream. It may throw.
     */
    @NonNull
    ResultObserver<? super Upstream> transform(@NonNull ResultObserver<? super Downstream> observer) throws Exception;
}
