package unnamed;

/**
 * The volume bars of a K-line: the volume of each bar and the largest one in a window, which the
 * volume chart scales its bars to.
 */
public class VolumeData {

    private final double[] volumes;

    public VolumeData(double[] volumes) {
        this.volumes = volumes != null ? volumes : new double[0];
    }

    public double[] getValues() {
        return volumes;
    }

    public int size() {
        return volumes.length;
    }

    /** The largest volume of bars start..end-1, 0 when there is none. */
    public double getMax(int start, int end) {
        double max = 0;
        for (int i = Math.max(0, start); i < Math.min(end, volumes.length); i++) {
            if (!Double.isNaN(volumes[i]) && volumes[i] > max) {
                max = volumes[i];
            }
        }
        return max;
    }
}
