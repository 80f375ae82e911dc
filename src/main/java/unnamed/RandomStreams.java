/*
 * Turns one Random into infinite or length-limited streams of doubles, ints and longs, optionally
 * confined to [min, max). Each generator pulls from the same Random every time a value is
 * requested, so all streams of one instance share its sequence. Range methods reject min >= max
 * and sized methods reject negative sizes with IllegalArgumentException. A size of zero returns an
 * empty stream.
 */
package unnamed;

import java.util.Random;

public final class RandomStreams {
    private final Random random;

    public RandomStreams() {
        random = new Random();
    }

    public RandomStreams(Random rand) {
        // Uses the passed Random directly, so outside calls on it interleave with the streams.
        this.random = rand;
    }

    public RandomStreams(long seed) {
        this.random = new Random(seed);
    }

    /**
     * Static accessor that the anonymous suppliers use to reach the shared Random.
     */
    static Random randomOf(RandomStreams streams) {
        return streams.random;
    }

    public DoubleStream doubles() {
        return DoubleStream.generate(new DoubleSupplier() {
            @Override
            public double getAsDouble() {
                return randomOf(RandomStreams.this).nextDouble();
            }
        });
    }

    public DoubleStream doublesInRange(final double min,
                                         final  double max) {
        if (min >= max)
            throw new IllegalArgumentException();
        return DoubleStream.generate(new DoubleSupplier() {
            private final double finalRange = max - min;
            @Override
            public double getAsDouble() {
                // Scales nextDouble in [0, 1) onto the range; rounding can still yield exactly
                // max.
                double x = randomOf(RandomStreams.this).nextDouble() * finalRange + min;
                if (x >= max)
                    // corner case
                    return Double.longBitsToDouble(Double.doubleToLongBits(max) - 1);
                else
                    return x;
            }
        });
    }

    public DoubleStream sizedDoubles(long size) {
        if (size < 0L)
            throw new IllegalArgumentException();
        if (size==0L)
            return DoubleStream.empty();
        else
            return doubles().limit(size);
    }

    public DoubleStream sizedDoublesInRange(long size, double min, double max) {
        if (size < 0L)
            throw new IllegalArgumentException();
        if (size==0L)
            return DoubleStream.empty();
        else
            return doublesInRange(min, max).limit(size);
    }

    public Random getRandom() {
        return random;
    }

    public IntStreamWrapper ints() {
        return IntStreamWrapper.generate(new IntSupplier() {
            @Override
            public int getAsInt() {
                return randomOf(RandomStreams.this).nextInt();
            }
        });
    }

    public IntStreamWrapper intsInRange(final int min, final int max) {
        if (min >= max)
            throw new IllegalArgumentException();
        return IntStreamWrapper.generate(new IntSupplier() {
            private final int finalRange = max - min;
            @Override
            public int getAsInt() {
                // A negative range means max - min overflowed int, so values are drawn from the
                // full int range and rejected until one falls in [min, max).
                if (finalRange < 0) {
                    int x;
                    do {
                        x = randomOf(RandomStreams.this).nextInt();
                    } while (x<min || max<=x);
                    return x;
                } else {
                    // Example: min -5 and max 5 give range 10 and results -5 through 4.
                    return min + randomOf(RandomStreams.this).nextInt(finalRange);
                }
            }
        });
    }

    public IntStreamWrapper sizedInts(long size) {
        if (size < 0L)
            throw new IllegalArgumentException();
        if (size==0L)
            return IntStreamWrapper.empty();
        else
            return ints().limit(size);
    }

    public IntStreamWrapper sizedIntsInRange(long size, int min, int max) {
        if (size < 0L)
            throw new IllegalArgumentException();
        if (size==0L)
            return IntStreamWrapper.empty();
        else
            return intsInRange(min, max).limit(size);
    }

    public LongStream longs() {
        return LongStream.generate(new LongSupplier() {
            @Override
            public long getAsLong() {
                return randomOf(RandomStreams.this).nextLong();
            }
        });
    }

    public LongStream sizedLongs(long size) {
        if (size < 0L)
            throw new IllegalArgumentException();
        if (size==0L)
            return LongStream.empty();
        else
            return longs().limit(size);
    }

    public LongStream longsInRange(final long min,
                                     final  long max) {
        if (min >= max)
            throw new IllegalArgumentException();
        return LongStream.generate(new LongSupplier() {
            private final long finalRange = max - min;
            private final long finalMask = finalRange - 1L;
            @Override
            public long getAsLong() {
                long x = randomOf(RandomStreams.this).nextLong();
                // correct only for powers of two
                if ((finalRange & finalMask) == 0L) {
                    x = (x & finalMask) + min;
                }
                // range is positive
                else if (finalRange > 0L) {
                    // nextLong returns uniformly long random numbers
                    for (long u = x >>> 1;
                         u + finalMask - (x = u % finalRange) < 0L;) {
                        u = randomOf(RandomStreams.this).nextLong() >>> 1;
                    }
                    x += min;
                }
                // remaining case: range is negative.
                else {
                    // Here max - min overflowed long, so full-width draws are rejected until one
                    // lands in [min, max).
                    while (min > x || x >= max) {
                        x= randomOf(RandomStreams.this).nextLong();
                    }
                }
                return x;
            }
        });
    }

    public LongStream sizedLongsInRange(long size, long min, long max) {
        if (size < 0L)
            throw new IllegalArgumentException();
        if (size==0L)
            return LongStream.empty();
        else
            return longsInRange(min, max).limit(size);
    }

}
