package unnamed;

import androidx.recyclerview.widget.RecyclerView;

/**
 * An adapter whose rows can be dragged: DragItemTouchHelpCallBack tells it each move and the end
 * of a drag.
 */
public interface ItemMoveAdapter {

    /** Moves the row at fromPosition to toPosition in the adapter's data. */
    void onItemMove(int fromPosition, int toPosition);

    /** The drag of this row has ended. */
    void clearView(RecyclerView.ViewHolder holder);
}
