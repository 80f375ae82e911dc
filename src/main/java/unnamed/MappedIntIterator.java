/*
 * Maps each int from the delegate through the converter lazily, one value per nextInt call.
 * hasNext defers to the delegate, so the output is exactly as long as the input.
 */
package unnamed;

public class MappedIntIterator extends NumberIterators.IntIterator {

    private final NumberIterators.IntIterator delegate;
    private final IntStepper converter;

    public MappedIntIterator(NumberIterators.IntIterator delegate, IntStepper converter) {
        this.delegate = delegate;
        this.converter = converter;
    }

    @Override
    public int nextInt() {
        return converter.applyAsInt(delegate.nextInt());
    }

    @Override
    public boolean hasNext() {
        return delegate.hasNext();
    }
}
