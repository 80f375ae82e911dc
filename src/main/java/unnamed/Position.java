package unnamed;

/**
 * A held position (of an item holder) or a dispatch receiver (of a method); the types that stand
 * for one implement it.
 */
public interface Position {
}
