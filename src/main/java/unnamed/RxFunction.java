package unnamed;

/**
 * RxJava's mapping function under the name the in-tree operators use.
 */
public interface RxFunction<T, R> extends io.reactivex.functions.Function<T, R> {
}
