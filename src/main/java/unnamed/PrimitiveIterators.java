package unnamed;

import java.util.NoSuchElementException;

public final class PrimitiveIterators {
    private PrimitiveIterators() {
    }

    /**
     * Int iterator whose values are produced lazily by {@link #computeNext()}.
     */
    public abstract static class IntIterator extends p2.b {
        public int nextValue;
        /**
         * whether nextValue holds a value that has not been returned yet
         */
        public boolean hasNextValue;
        /**
         * set once the first value has been computed
         */
        public boolean fetched;

        /**
         * Returns the buffered value, then computes the next one before returning, so computeNext
         * always runs one element ahead of the caller.
         */
        @Override
        public int b() {
            // The first call made without hasNext primes the buffer here.
            if (!fetched) {
                hasNext();
            }
            if (!hasNextValue) {
                throw new NoSuchElementException();
            }
            int current = nextValue;
            computeNext();    // compute next
            return current;
        }

        /**
         * @return whether a next value exists
         */
        @Override
        public boolean hasNext() {
            // computeNext runs only on the first call, so repeated hasNext calls never skip
            // values.
            if (!fetched) {
                computeNext();
                fetched = true;
            }
            return hasNextValue;
        }

        /**
         * Must put the next element in nextValue and set hasNextValue, or clear hasNextValue when
         * no elements are left. It runs once up front and again after every returned value.
         */
        public abstract void computeNext();
    }

    /**
     * Long iterator whose values are produced lazily by {@link #computeNext()}.
     */
    public abstract static class LongIterator extends p2.c {
        public long nextValue;
        /**
         * whether nextValue holds a value that has not been returned yet
         */
        public boolean hasNextValue;
        /**
         * set once the first value has been computed
         */
        public boolean fetched;

        @Override
        public long b() {
            if (!fetched) {
                hasNext();
            }
            if (!hasNextValue) {
                throw new NoSuchElementException();
            }
            long current = nextValue;
            computeNext();    // compute next
            return current;
        }

        /**
         * @return whether a next value exists
         */
        @Override
        public boolean hasNext() {
            if (!fetched) {
                computeNext();
                fetched = true;
            }
            return hasNextValue;
        }

        /**
         * Same contract as IntIterator.computeNext: fill nextValue and set hasNextValue, or clear
         * it at the end.
         */
        public abstract void computeNext();
    }

    /**
     * Double iterator whose values are produced lazily by {@link #computeNext()}.
     */
    public abstract static class DoubleIterator extends p2.a {
        public double nextValue;
        /**
         * whether nextValue holds a value that has not been returned yet
         */
        public boolean hasNextValue;
        /**
         * set once the first value has been computed
         */
        public boolean fetched;

        @Override
        public double b() {
            if (!fetched) {
                hasNext();
            }
            if (!hasNextValue) {
                throw new NoSuchElementException();
            }
            double current = nextValue;
            computeNext();    // compute next
            return current;
        }

        /**
         * @return whether a next value exists
         */
        @Override
        public boolean hasNext() {
            if (!fetched) {
                computeNext();
                fetched = true;
            }
            return hasNextValue;
        }

        /**
         * Same contract as IntIterator.computeNext: fill nextValue and set hasNextValue, or clear
         * it at the end.
         */
        public abstract void computeNext();
    }
}
