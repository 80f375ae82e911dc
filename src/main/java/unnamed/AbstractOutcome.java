/*
 * Outcome base exposing pending, cancelled, success and error state; wrapIfNeeded() returns itself
 * if already a SerializedProcessor, else wraps it, so wrapping never nests.
 */
package unnamed;

public abstract class AbstractOutcome<T> extends BaseResult<T> implements Mappable<T, T>, Holder<T> {

    @ExperimentalApi
    @ReturnsSelf
    public final AbstractOutcome<T> wrapIfNeeded() {
        if (this instanceof SerializedProcessor) {
            return this;
        }
        return new SerializedProcessor<>(this);
    }

    public abstract boolean isPending();

    public abstract boolean isCancelled();

    public abstract boolean isSuccess();

    @Nullable3
    public abstract Throwable getError();
}
