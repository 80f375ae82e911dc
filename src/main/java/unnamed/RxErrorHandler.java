/*
 * Passes errors and new sources through RxJava's global plugins: setErrorConsumer installs the one
 * handler that onError and handleError reach, and each onAssembly returns its source as any
 * installed assembly hook wraps it.
 */
package unnamed;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;

/**
 * The app's hooks into RxJava's plugins: the global error consumer, undeliverable errors and the
 * assembly hook of new sources.
 */
public class RxErrorHandler {
    public static void setErrorConsumer(Consumer<? super Throwable> consumer) {
        RxJavaPlugins.setErrorHandler(consumer);
    }

    /**
     * With no consumer set, RxJava prints the error and hands it to the thread's uncaught
     * exception handler.
     */
    public static void onError(Throwable error) {
        RxJavaPlugins.onError(error);
    }

    /**
     * Same path as onError.
     */
    public static void handleError(Throwable error) {
        RxJavaPlugins.onError(error);
    }

    public static <T> Flowable<T> onAssembly(Flowable<T> source) {
        return RxJavaPlugins.onAssembly(source);
    }

    public static <T> Observable<T> onAssembly(Observable<T> source) {
        return RxJavaPlugins.onAssembly(source);
    }

    public static <T> Single<T> onAssembly(Single<T> source) {
        return RxJavaPlugins.onAssembly(source);
    }
}
