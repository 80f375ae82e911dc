/*
 * Each subscriber gets its own EqualsObserver, which forwards the subscription and errors
 * unchanged and turns the single source value into a Boolean from comparer.
 */
package unnamed;

/**
 * 用comparer比较源的结果与compareValue，并发出比较结果。
 */
public final class SingleEqualsCheck<T> extends Observable3<Boolean> {
    public final ValueSource<T> source;
    public final Object compareValue;
    public final BiCondition<Object, Object> comparer;
    
    public SingleEqualsCheck(ValueSource<T> source, Object compareValue, BiCondition<Object, Object> comparer) {
        this.source = source;
        this.compareValue = compareValue;
        this.comparer = comparer;
    }
    
    @Override
    public void subscribeActual(Observer2<? super Boolean> observer) {
        source.subscribe(new EqualsObserver(observer));
    }
    
    public final class EqualsObserver implements Observer2<T> {
        
        private final Observer2<? super Boolean> downstream;
        
        public EqualsObserver(Observer2<? super Boolean> actual) {
            this.downstream = actual;
        }
        
        @Override
        public void onError(Throwable e) {
            downstream.onError(e);
        }

        @Override
        public void onSubscribe(GestureEvent d) {
            downstream.onSubscribe(d);
        }
        
        @Override
        public void onSuccess(T value) {
            // The source value is the first argument and compareValue the second. If comparer
            // throws, FatalErrors.throwIfFatal may rethrow it; otherwise it reaches the downstream
            // as an error, with no success signal.
            boolean areEquals;
            try {
                areEquals = comparer.test(value, compareValue);
            } catch (Throwable e) {
                FatalErrors.throwIfFatal(e);
                downstream.onError(e);
                return;
            }
            downstream.onSuccess(areEquals);
        }
    }

}
