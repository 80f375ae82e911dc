package unnamed;

/**
 * Which pages re-theme their table header texts: the header keeps its text views for a later
 * colour refresh only on these frames (the self-stock page).
 */
public class MessageFactory {

    private static final String[] THEMED_HEADER_FRAME_IDS = {"2201"};

    private MessageFactory() {
    }

    public static boolean containsFrameId(String frameId) {
        for (String id : THEMED_HEADER_FRAME_IDS) {
            if (id.equals(frameId)) {
                return true;
            }
        }
        return false;
    }
}
