/*
 * Defines a one-method boolean test and a static helper class that builds new predicates from
 * existing ones. The helpers return anonymous instances that call the given predicates at test
 * time, so they keep no state beyond the captured arguments. The safe variants wrap a predicate
 * whose test may throw, turning any thrown Throwable into a fixed answer.
 */
package unnamed;

/**
 * An interface class whose single method evaluates a condition on a given object
 * and returns a boolean.
 */
@FunctionalMarker
public interface ItemPredicate<T> {
    /**
     * Performs the boolean test on the given object and returns the boolean result.
     */
    boolean test(T t);

    /**
     * Utility class with helpful methods when working with predicates.
     */
    class Predicates {
        /** Prevent instantiation */
        private Predicates() {}

        /**
         * Short-circuits, so second is never evaluated when first returns false.
         */
        public static <T> ItemPredicate<T> and(ItemPredicate<? super T> first, ItemPredicate<? super T> second) {
            return new ItemPredicate<T>() {
                @Override
                public boolean test(T t) {
                    return first.test(t) && second.test(t);
                }
            };
        }

        /**
         * Inverts the wrapped result for every input, including null inputs when the wrapped
         * predicate accepts them.
         */
        public static <T> ItemPredicate<T> not(ItemPredicate<? super T> predicate) {
            return new ItemPredicate<T>() {
                @Override
                public boolean test(T t) {
                    return !predicate.test(t);
                }
            };
        }

        /**
         * Does not inspect the value beyond the null check, so it works for any T.
         */
        public static <T> ItemPredicate<T> notNull() {
            return new ItemPredicate<T>() {
                @Override
                public boolean test(T t) {
                    return t != null;
                }
            };
        }

        /**
         * Short-circuits, so second runs only when first returns false.
         */
        public static <T> ItemPredicate<T> or(ItemPredicate<? super T> first, ItemPredicate<? super T> second) {
            return new ItemPredicate<T>() {
                @Override
                public boolean test(T t) {
                    return first.test(t) || second.test(t);
                }
            };
        }

        /**
         * Equivalent to safeWithDefault with false, so a throwing test counts as a failed match.
         */
        public static <T> ItemPredicate<T> safe(ThrowingPredicate<? super T, Throwable> predicate) {
            return safeWithDefault(predicate, false);
        }

        /**
         * The catch covers Throwable, so Errors as well as checked and runtime exceptions become
         * defaultValue, and nothing propagates to the caller.
         */
        public static <T> ItemPredicate<T> safeWithDefault(final ThrowingPredicate<? super T, Throwable> predicate,
                                                           final boolean defaultValue) {
            return new ItemPredicate<T>() {
                @Override
                public boolean test(T t) {
                    try {
                        return predicate.test(t);
                    } catch (Throwable e) {
                        return defaultValue;
                    }
                }
            };
        }

        /**
         * Uses the non-short-circuit ^ operator, so both predicates always run. The result is true
         * only when exactly one of them holds.
         */
        public static <T> ItemPredicate<T> xor(ItemPredicate<? super T> first, ItemPredicate<? super T> second) {
            return new ItemPredicate<T>() {
                @Override
                public boolean test(T t) {
                    return first.test(t) ^ second.test(t);
                }
            };
        }
    }

}
