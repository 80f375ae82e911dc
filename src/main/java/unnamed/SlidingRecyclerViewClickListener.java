package unnamed;

/**
 * Told of a tap on a sliding list that was no drag, with where it started.
 */
public interface SlidingRecyclerViewClickListener {
    void onClick(float x, float y);
}
