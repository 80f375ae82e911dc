/*
 * Pulls elements from the wrapped iterator into the inherited next slot, and stops fetching once
 * the element already held passes the predicate.
 */
package unnamed;

import java.util.Iterator;

public class FilterIterator<T> extends PrefetchIterator<T> {
    private final Iterator<? extends T> iterator;
    private final ItemPredicate<? super T> predicate;

    public FilterIterator(Iterator<? extends T> iterator, ItemPredicate<? super T> predicate) {
        this.iterator = iterator;
        this.predicate = predicate;
    }

    @Override // unnamed.PrefetchIterator
    public void computeNext() {
        // No test runs before isInit is set.
        this.hasNext = this.iterator.hasNext() && !(this.isInit && this.predicate.test(this.next));
        if (this.hasNext) {
            this.next = this.iterator.next();
        }
    }
}
