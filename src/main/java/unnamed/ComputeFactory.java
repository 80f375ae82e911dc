/*
 * Declares a factory for deferred computation: each method takes a Supplier or Function and
 * returns a holder or map type built around it, while evaluate() returns the computed value
 * directly. newLazyWithDefault() also takes a non-null default, and newFallback() takes a nullable
 * Boolean-to-value function plus a consumer of the computed value.
 */
package unnamed;

import org.jetbrains.annotations.NotNull;

public interface ComputeFactory {

    @NotNull
    <K, V> IndexStore<K, V> newIndex();

    @NotNull
    <T> LazyValue<T> newLazy(@NotNull Supplier<? extends T> compute);

    @NotNull
    <T> LazyValue<T> newLazyWithDefault(
            @NotNull Supplier<? extends T> compute,
            @NotNull T defaultValue
    );

    @NotNull
    <T> LazyValue<T> newFallback(
            @NotNull Supplier<? extends T> compute,
            @Nullable2 Function<? super Boolean, ? extends T> onRecursionCall,
            @NotNull Function<? super T, Unit2> onComputingCompleted
    );

    @NotNull
    <T> NullableValue<T> newNullable(@NotNull Supplier<? extends T> compute);

    <T> T evaluate(@NotNull Supplier<? extends T> compute);

    @NotNull
    <K, V> MapStore<K, V> newStore();

    @NotNull
    <K, V> LoadingMap<K, V> newLoadingMap(@NotNull Function<? super K, ? extends V> compute);

    @NotNull
    <K, V> CollectionMap<K, V> newCollectionMap(@NotNull Function<? super K, ? extends V> compute);


}
