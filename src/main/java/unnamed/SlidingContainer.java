package unnamed;

/**
 * A list whose rows slide sideways together; newly bound rows take its offset.
 */
public interface SlidingContainer {
    /** The rows' sideways offset, null when the list keeps none. */
    Integer getScrolledX();
}
