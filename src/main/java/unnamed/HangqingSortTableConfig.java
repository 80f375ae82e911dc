package unnamed;

/**
 * Column-sorted variant of HangqingTableConfig (ExpandablePage.DataListener.requestDataWithCols and
 * bindChildView): per table type a frame, per group a page, request lines and label, and per sort
 * column the lines appended to them. No page in the build sorts its groups by column, so every
 * type is empty.
 */
public final class HangqingSortTableConfig {

    public static final int[] FRAME_IDS = {0, 0, 0, 0, 0, 0};

    public static final int[][] PAGE_IDS = {{}, {}, {}, {}, {}, {}};

    public static final String[][] REQUEST_PARAMS = {{}, {}, {}, {}, {}, {}};

    public static final String[][] COLUMN_PARAMS = {{}, {}, {}, {}, {}, {}};

    public static final String[][] ITEM_NAMES = {{}, {}, {}, {}, {}, {}};

    private HangqingSortTableConfig() {
    }
}
