package unnamed;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.util.Attributes;

import java.util.List;

/**
 * Opens and closes the swipe rows of a list and keeps which are open: one at a time (Single) or several (Multiple).
 */
public interface SwipeController {

    void openItem(int position);

    void closeItem(int position);

    void closeAllItems();

    boolean isOpen(int position);

    List<Integer> getOpenPositions();

    List<SwipeLayout> getOpenItems();

    void addOpenItem(SwipeLayout swipeItem);

    void removeOpenItem(SwipeLayout swipeItem);

    Attributes.Mode getMode();

    void setMode(Attributes.Mode mode);
}
