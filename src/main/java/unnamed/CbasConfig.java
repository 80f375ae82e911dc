package unnamed;

/**
 * Statistics prefixes of the indices page's groups (GuzhiPage), one a group in the order of hq_gz_item_array:
 * the page's frame (HqPageConstants.HQ_CBAS_IDS[0]) and the group's 1-based place, as the HK page forms its own.
 */
public final class CbasConfig {

    public static final String[] sGuzhiItemCbas = {"2311.1", "2311.2"};

    private CbasConfig() {
    }
}
