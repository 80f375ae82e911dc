/*
 * Flattens int values: each source value is mapped to an r, whose t() iterator supplies values
 * until it runs out, and then the next non-empty mapped result takes its place.
 */
package unnamed;

import java.util.NoSuchElementException;

public class FlatMappingIterator extends p2.b {

    private final p2.b sourceIterator;
    private final u0<? extends r> mapper;
    private p2.b currentIterator;

    public FlatMappingIterator(p2.b sourceIterator, u0<? extends r> mapper) {
        this.sourceIterator = sourceIterator;
        this.mapper = mapper;
    }

    @Override
    public int b() {
        // b() never moves on to a new inner iterator, so hasNext() must be called first; before
        // any hasNext() call there is no inner iterator and this throws.
        if (currentIterator == null) {
            throw new NoSuchElementException();
        }

        return currentIterator.b();
    }

    @Override
    public boolean hasNext() {
        boolean hasNext = currentIterator != null && currentIterator.hasNext();
        while (!hasNext && sourceIterator.hasNext()) {
            int sourceValue = sourceIterator.b();
            r s = mapper.a(sourceValue);
            // A null mapping result or an empty inner iterator is skipped, and the loop goes on to
            // the next source value.
            if (s != null && s.t().hasNext()) {
                currentIterator = s.t();
                hasNext = true;
                break;
            }
        }

        return hasNext;
    }
}
