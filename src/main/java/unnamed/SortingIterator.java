package unnamed;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * An iterator which consumes the underlying iterator to sort all the values and then returning them
 * in order
 *
 * @param <T> the type of the items being sorted
 */
public class SortingIterator<T> extends ComputingIterator<T> {

    private final Iterator<? extends T> source;
    private final Comparator<? super T> comparator;
    private Iterator<T> sortedIterator;

    public SortingIterator(Iterator<? extends T> source, Comparator<? super T> comparator) {
        this.source = source;
        this.comparator = comparator;
    }

    /**
     * The first call drains the whole source and sorts it, so an infinite source never yields a
     * value. Later calls only advance the sorted iterator.
     */
    @Override
    public void computeNext() {
        if (!initialized) {
            List<T> sortedList = IteratorHelper.toList(source);
            Collections.sort(sortedList, comparator);
            sortedIterator = sortedList.iterator();
        }
        // hasNextValue is assigned inside the condition, so running out clears the flag before
        // nextValue is left stale.
        if ((hasNextValue = sortedIterator.hasNext())) {
            nextValue = sortedIterator.next();
        }
    }
}
