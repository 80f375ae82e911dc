/*
 * Drops the leading run of source values that satisfy the predicate, then passes every later value
 * through unchanged, even ones that match again. For source 1, 2, 5, 1 with predicate x < 3, the
 * output is 5, 1.
 */
package unnamed;

public class DoubleDropWhileIterator extends PrimitiveIterators.DoubleIterator {

    private final NumberIterators.DoubleIterator source;
    private final Predicate predicate;

    public DoubleDropWhileIterator(NumberIterators.DoubleIterator iterator, Predicate predicate) {
        this.source = iterator;
        this.predicate = predicate;
    }

    @Override
    public void computeNext() {
        // on the first pass, skip the leading values that match the predicate
        if (!fetched) {
            // The assignment records whether the source still has values, and the first
            // non-matching value stays in nextValue as the first element returned.
            while (hasNextValue = source.hasNext()) {
                if (!predicate.test(nextValue = source.next())) {
                    return;
                }
            }
        }

        // Once hasNextValue is false it stays false, and the short-circuit keeps an exhausted
        // source from being queried again.
        hasNextValue = hasNextValue && source.hasNext();

        if (!hasNextValue) {
            return;
        }

        nextValue = source.next();
    }
}
