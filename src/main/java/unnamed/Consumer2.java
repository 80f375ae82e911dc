package unnamed;

/**
 * RxJava's consumer under the name the app's subscribers use.
 */
public interface Consumer2<T> extends io.reactivex.functions.Consumer<T> {
}
