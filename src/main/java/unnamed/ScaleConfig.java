package unnamed;

import android.content.res.Resources;

/**
 * The K-line zoom table. Level i gives a bar width (primary value) and the spacing between
 * neighbouring bars (secondary value), both in pixels of this screen; higher levels zoom in.
 * A chart starts at the default level (getOffset).
 */
public class ScaleConfig {

    /** Bar widths in dp, smallest first. */
    private static final float[] PRIMARY_DP = {1f, 1.5f, 2f, 3f, 4f, 5f, 6f, 8f, 10f, 12f, 14f, 16f};
    /** Bar spacing in dp: the width plus the gap to the next bar. */
    private static final float[] SECONDARY_DP = {1.5f, 2f, 3f, 4f, 5.5f, 7f, 8f, 10.5f, 13f, 15f, 17.5f, 20f};

    /** The level a chart starts at and falls back to. */
    public static final int defaultIndex = 6;

    private static float[] primaryValues;
    private static float[] secondaryValues;

    private ScaleConfig() {
    }

    private static synchronized void ensureValues() {
        if (primaryValues == null) {
            float density = Resources.getSystem().getDisplayMetrics().density;
            primaryValues = new float[PRIMARY_DP.length];
            secondaryValues = new float[SECONDARY_DP.length];
            for (int i = 0; i < PRIMARY_DP.length; i++) {
                primaryValues[i] = PRIMARY_DP[i] * density;
                secondaryValues[i] = SECONDARY_DP[i] * density;
            }
        }
    }

    public static int getOffset() {
        return defaultIndex;
    }

    public static int getValueCount() {
        return PRIMARY_DP.length;
    }

    public static float[] getPrimaryValues() {
        ensureValues();
        return primaryValues.clone();
    }

    public static float[] getSecondaryValues() {
        ensureValues();
        return secondaryValues.clone();
    }

    /** The bar width at a level; a level outside the table gives the default level's. */
    public static float getPrimaryValue(int index) {
        ensureValues();
        return primaryValues[validIndex(index) ? index : defaultIndex];
    }

    /** The bar width at a level; outside the table the target level's, then the default level's. */
    public static float getPrimaryValueAt(int index, int target, int groupTag) {
        ensureValues();
        if (validIndex(index)) {
            return primaryValues[index];
        }
        return primaryValues[validIndex(target) ? target : defaultIndex];
    }

    /** The bar spacing at a level; a level outside the table gives the default level's. */
    public static float getSecondaryValue(int index) {
        ensureValues();
        return secondaryValues[validIndex(index) ? index : defaultIndex];
    }

    private static boolean validIndex(int index) {
        return index >= 0 && index < PRIMARY_DP.length;
    }
}
