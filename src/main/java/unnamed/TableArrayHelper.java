package unnamed;

/**
 * Makes a reply table's columns safe to read row by row: a missing column becomes an empty one
 * and a missing cell an empty text.
 */
public class TableArrayHelper {

    private TableArrayHelper() {
    }

    public static String[] convertStrings(String[] values) {
        if (values == null) {
            return new String[0];
        }
        String[] result = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = values[i] == null ? "" : values[i];
        }
        return result;
    }

    public static int[] convertColors(int[] colors) {
        return colors == null ? new int[0] : colors;
    }
}
