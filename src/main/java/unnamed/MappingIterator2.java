package unnamed;

/**
 * Maps each int through converter lazily. hasNext defers to the delegate, so the element count is
 * unchanged.
 */
public class MappingIterator2 extends NumberIterators.IntIterator {

    private final NumberIterators.IntIterator delegate;
    private final IntStepper converter;

    public MappingIterator2(NumberIterators.IntIterator delegate, IntStepper converter) {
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
