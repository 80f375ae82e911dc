package unnamed;

/**
 * Where the cursor of a K-line unit stands: the data index under it and whether it shows. While
 * paused (the page is in the background) moves are not taken.
 */
public class CurveCursorInfo {

    private int index = -1;
    private boolean visible;
    private boolean paused;

    public int getIndex() {
        return index;
    }

    public boolean isVisible() {
        return visible;
    }

    /** Moves the cursor to index, unless paused. */
    public void moveTo(int index, boolean visible) {
        if (paused) {
            return;
        }
        this.index = index;
        this.visible = visible;
    }

    public boolean isPaused() {
        return paused;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }
}
