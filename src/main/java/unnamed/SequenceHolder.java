/*
 * Holds one sequence number in a volatile field, so other threads see each write.
 */
package unnamed;

public class SequenceHolder {
    public volatile long sequenceNumber;

    public SequenceHolder(long initialValue) {
        this.sequenceNumber = initialValue;
    }
}
