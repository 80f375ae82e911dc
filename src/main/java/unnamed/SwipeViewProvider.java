package unnamed;

/**
 * An adapter whose rows swipe: the id of the swipe layout in a row, and the call made when the rows' swipe state
 * changes so that they are bound again.
 */
public interface SwipeViewProvider {

    int getSwipeViewId(int position);

    void onSwipeDataChanged();
}
