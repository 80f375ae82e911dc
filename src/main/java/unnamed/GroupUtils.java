package unnamed;

/**
 * Names of the statistics events of the stock-group menu.
 */
public class GroupUtils {

    private GroupUtils() {
    }

    /**
     * Prefix of the events of the dynamic groups part of the menu (intro, check, open, close).
     */
    public static String getEventPrefix() {
        return StatisticsNames.ZIXUAN_FZQS;
    }
}
