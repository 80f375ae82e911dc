package unnamed;

/**
 * State of a page or screen: where it stands in its life (state, and mode for a page controller),
 * whether it is locked, and the list position it saves to come back to (first visible row, page
 * number and the like, as each list page names it).
 */
public class PageState {

    public static final int STATE_CREATED = 0;
    public static final int STATE_STARTED = 1;
    public static final int STATE_RESTARTED = 2;
    public static final int STATE_RESUMED = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_STOPPED = 5;

    public int state = STATE_CREATED;
    public int mode = STATE_CREATED;
    public boolean locked;

    public int pageId;
    public int ctrlId;
    public int groupId;
    public int position;
    public int firstPosition;
    public int lastPosition;
    public int firstVisiblePosition;
    public int firstRow;
    public int startIndex;
    public int startPosition;
    public int savedStartIndex;
    public int pageIndex;
    public int pageNo;

    public PageState() {
    }

    /**
     * Paused or stopped: the screen is not in front.
     */
    public boolean isBackgroundState() {
        return state == STATE_PAUSED || state == STATE_STOPPED;
    }
}
