/*
 * Keeps one process-wide pair of parallel arrays, the zoom levels and the thresholds matched to
 * them, starting as clones of ScaleConfig's defaults. zoomToRatio turns a top and bottom price
 * into a three-decimal ratio and finds where it falls among the thresholds with
 * findThresholdIndex. For an exact match it leaves the arrays alone. Otherwise it builds arrays
 * one entry longer with the ratio inserted, swaps them in through setZoomData and notifies the
 * listeners. Either way the resulting index goes to the surface. The getters fall back to
 * ScaleConfig for chart groups without custom zoom, and resetZoomLevels restores the defaults.
 */
package unnamed;

import com.evtanix.android.component.curve.view.CurveSurfaceView;
import com.evtanix.util.DecimalFormat;

import java.util.ArrayList;
import java.util.List;

/**
 * K线多指缩放的缩放级别管理
 *
 */
public class CurveZoomScale {

    public interface OnScaleChangeListener {
        public void onScaleChanged();
    }

    /**
     * 各级缩放倍率的默认值
     */
    private static final float[] defaultLevels = ScaleConfig.getPrimaryValues();

    /**
     * 各级缩放阈值的默认值
     */
    private static final float[] defaultThresholds = ScaleConfig.getSecondaryValues();

    /**
     * 当前数组的偏移量
     */
    private static int levelIndex = ScaleConfig.getOffset();

    /**
     * Entry i here pairs with entry i of zoomThresholds. Both arrays are replaced whole and never
     * edited in place, so an array a getter returned earlier keeps its old contents.
     */
    private static float[] zoomLevels;

    private static float[] zoomThresholds;

    static {
        // Runs after the default arrays are set because static initializers execute in textual
        // order. If this block were placed above them, the clones would be taken from null.
        resetZoomLevels();
    }

    private CurveZoomScale() {
    }

    public static float[] getZoomLevels() {
        return zoomLevels;
    }

    public static float[] getZoomThresholds() {
        return zoomThresholds;
    }

    public static int getLevelCount() {
        return zoomLevels.length;
    }

    /**
     * Reads the default arrays, not the current ones, and truncates toward zero: a default level
     * of 2.0 with a threshold of 5.5 gives 3. Any out-of-range index, including -1, uses the last
     * default pair.
     */
    public static int getLevelStep(int index) {
        if (index >= 0 && index < defaultThresholds.length) {
            return (int) (defaultThresholds[index] - defaultLevels[index]);
        }
        // 越界时取最后一级
        int last = defaultThresholds.length - 1;
        return (int) (defaultThresholds[last] - defaultLevels[last]);
    }

    /**
     * A group without custom zoom reads ScaleConfig directly and never sees inserted entries. An
     * out-of-range index is replaced by ScaleConfig.defaultIndex.
     */
    public static float getZoomLevel(int index, int groupTag) {
        if (!ChartConfig.isCustomZoomSupported(groupTag)) {
            return ScaleConfig.getPrimaryValue(index);
        }
        if (index < 0 || index >= zoomLevels.length) {
            index = ScaleConfig.defaultIndex;
        }
        return zoomLevels[index];
    }

    /**
     * target is used only on the ScaleConfig path; the custom path behaves like getZoomLevel.
     */
    public static float getZoomLevelAt(int index, int target, int groupTag) {
        if (!ChartConfig.isCustomZoomSupported(groupTag)) {
            return ScaleConfig.getPrimaryValueAt(index, target, groupTag);
        }
        if (index < 0 || index >= zoomLevels.length) {
            index = ScaleConfig.defaultIndex;
        }
        return zoomLevels[index];
    }

    public static float getZoomThreshold(int index, int groupTag) {
        if (!ChartConfig.isCustomZoomSupported(groupTag)) {
            return ScaleConfig.getSecondaryValue(index);
        }
        if (index < 0 || index >= zoomThresholds.length) {
            index = ScaleConfig.defaultIndex;
        }
        return zoomThresholds[index];
    }

    public static int getLevelIndex() {
        return levelIndex;
    }

    /**
     * zoomLevels重置为初值
     */
    public static synchronized void resetZoomLevels() {
        // Clones, so that swapping arrays later never touches the default arrays.
        zoomLevels = defaultLevels.clone();
        zoomThresholds = defaultThresholds.clone();
        levelIndex = ScaleConfig.getOffset();
    }

    /**
     * Assumes ascending thresholds and returns j where levels[j] <= value < levels[j+1]. Example:
     * with [0.5, 1.0, 2.0], the value 1.5 gives 1, 2.5 gives 2 and 0.2 gives -1. Null or empty
     * arrays also give -1.
     */
    private static int findThresholdIndex(float value) {
        float[] levels = getZoomThresholds();
        int result = -1;
        if (levels != null && levels.length > 0) {
            if (value >= levels[levels.length - 1]) {
                return levels.length - 1;
            }
            else if (value < levels[0]) {
                return -1;
            }
            else {
                for (int j = 0; j < levels.length - 1; j++) {
                    if (value >= levels[j] && value < levels[j + 1])
                    {
                        return j;
                    }
                }
            }
        }
        return result;
    }

    /**
     * 传入数据不是正数时 返回false 如果传入数据 是合理数值 更新当前设置 返回是否需要重画
     */
    @SuppressWarnings("null")
    public static synchronized boolean zoomToRatio(int topPrice, int bottomPrice,
            CurveSurfaceView surface) {
        // A non-positive price returns before the surface is touched.
        if (topPrice <= 0 || bottomPrice <= 0) {
            return false;
        }
        boolean isRedraw = false;
        String calTab = "#0.000";
        DecimalFormat numFormat = new DecimalFormat(calTab);
        float[] levels = getZoomThresholds();
        float[] values = getZoomLevels();
        // Example: top 300 and bottom 100 give 0.333. Rounding to three places lets a repeated
        // ratio compare equal to the threshold stored for it earlier.
        float floatRatio = Float.valueOf(numFormat.format(bottomPrice / (float) topPrice));
        int index = findThresholdIndex(floatRatio);
        // Computed before any insertion, from the defaults; for index -1 it gives the last step,
        // which the first branch below does not use.
        int indexStep = getLevelStep(index);
        boolean isExactZoom = isExactThreshold(floatRatio);
        if (!isExactZoom) {
            // findThresholdIndex gives -1 only below the first threshold or for empty arrays, so
            // here pos is 0 and the new entry goes at the front.
            if (index == -1) {
                int pos = floatRatio < levels[0] ? 0 : levels.length;
                int ofs = pos == 0 ? 1 : 0;
                index = zoomExact(pos, values, levels, floatRatio, ofs);
            }
            else {
                // Inserts right after the bracket. With [0.5, 1.0, 2.0] and 1.5, index is 1 and
                // nPos is 2, giving [0.5, 1.0, 1.5, 2.0]. When index is the last slot, the second
                // copy moves zero elements and the entry is appended.
                int nPos = index + 1;
                float[] newLevels = new float[levels.length + 1];
                System.arraycopy(levels, 0, newLevels, 0, nPos); // 拷贝原始数据到新数组
                newLevels[nPos] = floatRatio;
                System.arraycopy(levels, nPos, newLevels, nPos + 1, levels.length - index - 1);
                float[] newValues = new float[values.length + 1];
                System.arraycopy(values, 0, newValues, 0, nPos);
                float dif = floatRatio - indexStep;
                // The level is the ratio minus the step; if that is not positive, two thirds of
                // the ratio is used, so 1.5 gives 1.0.
                newValues[nPos] = dif > 0 ? dif : floatRatio * 2 / 3;
                System.arraycopy(values, nPos, newValues, nPos + 1, values.length - index - 1);
                setZoomData(newValues, newLevels);
                index = nPos;
            }
            notifyListeners();
            isRedraw = true;
        }
        // The surface gets the index whether or not the arrays changed; only an insertion makes
        // this return true.
        surface.setZoomIndex(index);
        return isRedraw;
    }

    private static int zoomExact(int pos, float[] values, float[] levels, float inputValue,
            int ofs) {
        // With pos 0 and ofs 1, the old entries shift right and the new one takes slot 0. With pos
        // equal to the length and ofs 0, the new entry is appended. Example: 0.2 against [0.5,
        // 1.0, 2.0] gives [0.2, 0.5, 1.0, 2.0], with level 0.2 minus the first step, or 0.133 if
        // that is not positive.
        int result = 0;
        float[] newLevels = new float[levels.length + 1];
        float[] newValues = new float[values.length + 1];
        System.arraycopy(levels, 0, newLevels, ofs, levels.length); // 拷贝原始数据到新数组
        float t = inputValue - getLevelStep(pos == 0 ? 0 : defaultThresholds.length - 1);
        newLevels[pos] = inputValue;
        System.arraycopy(values, 0, newValues, ofs, values.length);
        newValues[pos] = t > 0 ? t : 2 * inputValue / 3;
        setZoomData(newValues, newLevels);
        // Reports the index of the new entry in the new arrays.
        return result = pos;
    }

    /**
     * Exact only when the input equals the lower threshold of its bracket. The fixed group tag 59
     * means that, for a group without custom zoom, the comparison uses ScaleConfig's value
     * instead.
     */
    private static boolean isExactThreshold(float input) {
        int rIndex = findThresholdIndex(input);
        return rIndex >= 0 && rIndex < zoomThresholds.length
                && input == getZoomThreshold(rIndex, 59);
    }

    /**
     * Stores the caller's arrays with no copy, so they become the live arrays.
     */
    public static synchronized void setZoomData(float[] zoomLevelParam, float[] zoomThresholdsParam) {
        zoomLevels = zoomLevelParam;
        zoomThresholds = zoomThresholdsParam;
    }

    private static void notifyListeners() {
        // Runs inside the synchronized zoomToRatio, so listeners execute while the class lock is
        // held.
        for (OnScaleChangeListener listener : listeners) {
            listener.onScaleChanged();
        }
    }

    private static List<OnScaleChangeListener> listeners = new ArrayList<>();

    public static void addListener(OnScaleChangeListener listener) {
        // Null listeners and duplicates are ignored.
        if (!listeners.contains(listener) && null != listener) {
            listeners.add(listener);
        }
    }

    public static void removeListener(OnScaleChangeListener listener) {
        listeners.remove(listener);
    }
}
