/*
 * Wraps a Comparator in a final delegate and builds ordering chains from it. Static factories turn
 * key extractors (object, double, int or long keys) into comparators, and the null-handling and
 * reverse factories adjust them. Each thenComparing variant returns a new chain whose comparator
 * asks this chain's delegate first and consults the next comparator only on a tie, so a chain
 * never changes once built and can be extended step by step. Natural and reverse-natural orders
 * are shared instances reached through unchecked casts.
 */
package unnamed;

import java.util.Collections;
import java.util.Comparator;

public final class ComparatorChain<T> implements Comparator<T> {
    /**
     * Holds the full comparison logic, including every tie-breaker added so far; compare, reversed
     * and thenComparing all read it.
     */
    private final Comparator<? super T> delegate;

    /**
     * One shared instance serves every naturalOrder() call; it calls compareTo on the first
     * argument.
     */
    private static final ComparatorChain<Comparable<Object>> NATURAL_ORDER = new ComparatorChain(new Comparator<Comparable<Object>>() {
        @Override
        public int compare(Comparable<Object> o1, Comparable<Object> o2) {
            return o1.compareTo(o2);
        }
    });
    /**
     * Shared instance for reverseNaturalOrder(), backed by the library's reverse natural
     * comparator.
     */
    private static final ComparatorChain<Comparable<Object>> REVERSE_ORDER = new ComparatorChain(Collections.reverseOrder());

    public ComparatorChain(Comparator<? super T> delegate) {
        this.delegate = delegate;
    }

    public static <T> ComparatorChain<T> of(final Comparator<T> comparator) {
        return new ComparatorChain<>(comparator);
    }

    public static <T, U extends Comparable<? super U>> ComparatorChain<T> comparing(final KeyExtractor<? super T, ? extends U> keyExtractor) {
        ObservableHooks.requireNonNull(keyExtractor);
        return new ComparatorChain<>(new Comparator<T>() {
            @Override
            public int compare(T c1, T c2) {
                // Keys are compared through raw Comparable casts, so the first key's compareTo
                // decides; for keys 3 and 7 the result is negative.
                return ((Comparable) keyExtractor.apply(c1)).compareTo((Comparable) keyExtractor.apply(c2));
            }
        });
    }

    public static <T, U> ComparatorChain<T> comparing(final KeyExtractor<? super T, ? extends U> keyExtractor, final Comparator<? super U> keyComparator) {
        ObservableHooks.requireNonNull(keyExtractor);
        ObservableHooks.requireNonNull(keyComparator);
        return new ComparatorChain<>(new Comparator<T>() {
            @Override
            public int compare(T c1, T c2) {
                return keyComparator.compare(keyExtractor.apply(c1), keyExtractor.apply(c2));
            }
        });
    }

    public static <T> ComparatorChain<T> comparingDouble(final ToDoubleFunction<? super T> toDouble) {
        ObservableHooks.requireNonNull(toDouble);
        return new ComparatorChain<>(new Comparator<T>() {
            @Override
            public int compare(T c1, T c2) {
                return Double.compare(toDouble.applyAsDouble(c1), toDouble.applyAsDouble(c2));
            }
        });
    }

    public static <T> ComparatorChain<T> comparingInt(final ToIntKeyFunction<? super T> toInt) {
        ObservableHooks.requireNonNull(toInt);
        return new ComparatorChain<>(new Comparator<T>() {
            @Override
            public int compare(T c1, T c2) {
                return ObservableHooks.compareInt(toInt.compare(c1), toInt.compare(c2));
            }
        });
    }

    public static <T> ComparatorChain<T> comparingLong(final ToLongFunction<? super T> toLong) {
        ObservableHooks.requireNonNull(toLong);
        return new ComparatorChain<>(new Comparator<T>() {
            @Override
            public int compare(T c1, T c2) {
                return ObservableHooks.compareLong(toLong.applyAsLong(c1), toLong.applyAsLong(c2));
            }
        });
    }

    public static <T extends Comparable<? super T>> ComparatorChain<T> naturalOrder() {
        return (ComparatorChain<T>) (ComparatorChain) NATURAL_ORDER;
    }

    /**
     * Shared body for the four nulls factories. A null sorts before any non-null when nullFirst is
     * true and after it otherwise, and two nulls are equal; with nullFirst true, c1 null and c2
     * non-null the result is -1. Two non-null values go to comparator, or count as equal when it
     * is null, as in the no-argument variants.
     */
    private static <T> ComparatorChain<T> nulls(final boolean nullFirst, final Comparator<? super T> comparator) {
        return new ComparatorChain<>(new Comparator<T>() {
            @Override
            public int compare(T c1, T c2) {
                if (c1 == null) {
                    return c2 == null ? 0 : nullFirst ? -1 : 1;
                } else if (c2 == null) {
                    return nullFirst ? 1 : -1;
                } else {
                    return comparator != null ? comparator.compare(c1, c2) : 0;
                }
            }
        });
    }

    public static <T> ComparatorChain<T> nullsFirst() {
        return nulls(true, (Comparator) null);
    }

    public static <T> ComparatorChain<T> nullsFirst(Comparator<? super T> comparator) {
        return nulls(true, comparator);
    }

    public static <T> ComparatorChain<T> nullsLast() {
        return nulls(false, (Comparator) null);
    }

    public static <T> ComparatorChain<T> nullsLast(Comparator<? super T> comparator) {
        return nulls(false, comparator);
    }

    public static <T extends Comparable<? super T>> ComparatorChain<T> reverseNaturalOrder() {
        return (ComparatorChain<T>) (ComparatorChain) REVERSE_ORDER;
    }

    /**
     * Unlike reversed(), this returns a plain Comparator rather than a chain; a null argument
     * yields the library's reverse natural order.
     */
    public static <T> Comparator<T> reverse(Comparator<T> comparator) {
        return Collections.reverseOrder(comparator);
    }

    /**
     * Standalone two-step comparison: second is asked only when first returns 0, so if first gives
     * 0 and second gives 5 the result is 5.
     */
    public static <T> Comparator<T> compound(final Comparator<? super T> first, final Comparator<? super T> second) {
        ObservableHooks.requireNonNull(first);
        ObservableHooks.requireNonNull(second);
        return new Comparator<T>() {
            @Override
            public int compare(T c1, T c2) {
                int result = first.compare(c1, c2);
                return result == 0 ? second.compare(c1, c2) : result;
            }
        };
    }

    /**
     * Exposes the delegate itself, which for a chained instance is the combined comparator, not
     * just its first step.
     */
    public Comparator<T> getComparator() {
        return (Comparator) this.delegate;
    }

    @Override
    public int compare(T c1, T c2) {
        return this.delegate.compare(c1, c2);
    }

    /**
     * Reverses the whole delegate, tie-breakers included: comparing(a).thenComparing(b).reversed()
     * sorts descending by a and then descending by b.
     */
    @Override
    public ComparatorChain<T> reversed() {
        return new ComparatorChain<>(Collections.reverseOrder(this.delegate));
    }

    /**
     * Key-based shorthands like this one and the double, int and long variants build a comparator
     * with the matching static factory and append it through thenComparing.
     */
    public <U extends Comparable<? super U>> ComparatorChain<T> thenComparingKey(KeyExtractor<? super T, ? extends U> keyExtractor) {
        return this.thenComparing(comparing(keyExtractor));
    }

    public <U> ComparatorChain<T> thenComparingKey(KeyExtractor<? super T, ? extends U> keyExtractor, Comparator<? super U> keyComparator) {
        return this.thenComparing(comparing(keyExtractor, keyComparator));
    }

    /**
     * Captures this chain's delegate in a new chain and leaves this one untouched; next runs only
     * on a tie. Sorting by age then name, ages 30 and 30 give 0 so the name decides, while ages 25
     * and 30 return at once.
     */
    @Override
    public ComparatorChain<T> thenComparing(final Comparator<? super T> next) {
        ObservableHooks.requireNonNull(next);
        return new ComparatorChain<>(new Comparator<T>() {
            @Override
            public int compare(T c1, T c2) {
                int result = ComparatorChain.this.delegate.compare(c1, c2);
                return result == 0 ? next.compare(c1, c2) : result;
            }
        });
    }

    public ComparatorChain<T> thenComparingDouble(ToDoubleFunction<? super T> toDouble) {
        return this.thenComparing(comparingDouble(toDouble));
    }

    public ComparatorChain<T> thenComparingInt(ToIntKeyFunction<? super T> toInt) {
        return this.thenComparing(comparingInt(toInt));
    }

    public ComparatorChain<T> thenComparingLong(ToLongFunction<? super T> toLong) {
        return this.thenComparing(comparingLong(toLong));
    }
}
