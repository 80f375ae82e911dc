package unnamed;

/**
 * RxJava's consumer under the name the app's subscribers use.
 */
public interface RxConsumer<T> extends io.reactivex.functions.Consumer<T> {
}
