/*
 * Base for operators wrapping one upstream BaseResult, checked with requireNonNull at construction
 * and exposed through source().
 */
package unnamed;

public abstract class UpstreamOperator<T, R> extends BaseResult<R> implements HasUpstream<T> {
    public final BaseResult<T> source;

    public UpstreamOperator(BaseResult<T> source) {
        this.source = ObjectUtil.requireNonNull(source, "source is null");
    }

    @Override // unnamed.HasUpstream
    public final UpstreamSource<T> source() {
        return this.source;
    }
}
