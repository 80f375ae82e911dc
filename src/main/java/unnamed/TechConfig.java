package unnamed;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The fixed tables of the tech settings: the techs every list must hold, the techs kept shown,
 * the default parameters of each tech (the common textbook values), and which techs need level-2
 * rights, are charged, carry a red "new" tip (in that order) or have an explanation page.
 */
public final class TechConfig {

    /** Keys every tech list holds (the amount only in the hidden list on small screens). */
    public static final List<String> requiredKeys = Collections.unmodifiableList(Arrays.asList(
            TechDataManager.KLINE_KEY, TechDataManager.VOL_KEY, TechDataManager.CHENGJIAOE_KEY));

    /** Keys put back into the shown list when they come back from the server. */
    public static final Set<String> defaultShowKeys = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(
            TechDataManager.KLINE_KEY, TechDataManager.VOL_KEY, TechDataManager.CHENGJIAOE_KEY,
            TechDataManager.MACD_KEY, TechDataManager.KDJ_KEY)));

    /** Default parameters of each tech, by key: parameter name to value. */
    public static final HashMap<String, HashMap<String, String>> defaultParams = new HashMap<>();

    /** Techs of the level-2 data (large orders, main force), by tech id. */
    public static final List<Integer> LEVEL2_TECH_IDS = Collections.unmodifiableList(Arrays.asList(
            TechDataManager.TECH_ID_7130, TechDataManager.TECH_ID_7131, TechDataManager.TECH_ID_7132,
            TechDataManager.TECH_ID_7133));
    public static final List<Integer> LEVEL2_TECHS = LEVEL2_TECH_IDS;

    /** New techs marked with a red tip, in the order they are listed. */
    public static final List<Integer> RED_TIP_TECH_IDS = Collections.unmodifiableList(Arrays.asList(
            TechDataManager.TECH_ID_7140, TechDataManager.TECH_ID_7136, TechDataManager.TECH_ID_7137,
            TechDataManager.TECH_ID_7138, TechDataManager.TECH_ID_7139));

    /** Techs that are charged for. */
    public static final List<Integer> CHARGE_TECH_IDS = Collections.unmodifiableList(Arrays.asList(
            TechDataManager.TECH_ID_7134, TechDataManager.TECH_ID_7135, TechDataManager.TECH_ID_1001));

    /** Techs that cannot be taken off the list: the K-line's averages and the volume. */
    public static final List<Integer> NO_DELETE_TECHS = Collections.unmodifiableList(Arrays.asList(
            TechDataManager.TECH_ID_7101, TechDataManager.TECH_ID_7102));

    /** Techs with an explanation page (the cloud parameters and the sideways breakout). */
    public static final List<Integer> INFO_TECHS = Collections.unmodifiableList(Arrays.asList(
            TechDataManager.TECH_ID_7136, TechDataManager.TECH_ID_7137, TechDataManager.TECH_ID_7138,
            TechDataManager.TECH_ID_7139, TechDataManager.TECH_ID_7140));

    static {
        params(TechDataManager.KLINE_KEY, "MA1", "5", "MA2", "10", "MA3", "20", "MA4", "30");
        params(TechDataManager.VOL_KEY, "M1", "5", "M2", "10");
        params(TechDataManager.CHENGJIAOE_KEY, "M1", "5", "M2", "10");
        params(TechDataManager.MACD_KEY, "SHORT", "12", "LONG", "26", "M", "9");
        params(TechDataManager.MACDFS_KEY, "SHORT", "12", "LONG", "26", "M", "9");
        params(TechDataManager.KDJ_KEY, "N", "9", "M1", "3", "M2", "3");
        params(TechDataManager.RSI_KEY, "N1", "6", "N2", "12", "N3", "24");
        params(TechDataManager.WR_KEY, "N", "10", "N1", "6");
        params(TechDataManager.VR_KEY, "N", "26");
        params(TechDataManager.BIAS_KEY, "N1", "6", "N2", "12", "N3", "24");
        params(TechDataManager.BOLL_KEY, "N", "20", "P", "2");
        params(TechDataManager.DMA_KEY, "N1", "10", "N2", "50", "M", "10");
    }

    private TechConfig() {
    }

    private static void params(String key, String... nameValues) {
        HashMap<String, String> map = new HashMap<>();
        for (int i = 0; i + 1 < nameValues.length; i += 2) {
            map.put(nameValues[i], nameValues[i + 1]);
        }
        defaultParams.put(key, map);
    }
}
