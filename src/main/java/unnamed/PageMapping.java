package unnamed;

/**
 * The portrait pages that have a landscape page (fenshi and kline of each market) and back.
 * Direction 0 asks for the landscape page of a portrait page, direction 1 for the portrait page
 * of a landscape page; 0 means there is none.
 */
public class PageMapping {
    public static final int TO_LANDSCAPE = 0;
    public static final int TO_PORTRAIT = 1;

    /** Pairs of portrait page, landscape page. */
    private static final int[][] PAIRS = {
            {2205, 2215}, {2216, 2217}, {2210, 2224}, {2225, 2226},
            {2338, 2339}, {2342, 2343}, {2340, 2341}, {2344, 2345},
            {2351, 2354}, {2352, 2355}, {2360, 2363}, {2384, 2385},
            {2386, 2387}, {4003, 4007}, {4004, 4008}
    };

    public static int getPageForDirection(int pageId, int direction) {
        int from = direction == TO_LANDSCAPE ? 0 : 1;
        for (int[] pair : PAIRS) {
            if (pair[from] == pageId) {
                return pair[1 - from];
            }
        }
        return 0;
    }

    /**
     * A landscape page: one of the pairs, or a page with a landscape curve layout.
     */
    public static boolean isLandscapePage(int pageId) {
        return getPageForDirection(pageId, TO_PORTRAIT) != 0
                || CurveViewConfig.landscapeLayouts.indexOfKey(pageId) >= 0;
    }
}
