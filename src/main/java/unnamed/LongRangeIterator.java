package unnamed;

/** {@code LongRangeIterator} implements a primitive iterator over a range of {@code Long} values. */
public class LongRangeIterator extends NumberIterators.LongIterator {
      private final long end;
  private long next;
  private boolean more;

  /**
   * Inclusive range; start greater than end gives an empty iterator. For example, 1..3 yields 1,
   * 2, 3.
   */
  public LongRangeIterator(long start, long end) {
    this.end = end;
    this.next = start;
    this.more = start <= end;
  }

  @Override
  public boolean hasNext() {
    return more;
  }

  @Override
  public long nextLong() {
    long value = next;
    // Stops on reaching end instead of incrementing, so end is yielded once and next never
    // overflows at Long.MAX_VALUE.
    if (value >= end) {
      more = false;
      return end;
    }
    next++;
    return value;
  }
}
