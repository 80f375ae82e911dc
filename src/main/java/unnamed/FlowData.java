package unnamed;

import com.evtanix.middleware.data.mobile.StuffTableStruct;

/**
 * A stock's fund flow of the day (reply to request 1227): the main inflow, outflow and net inflow
 * (fields 34388, 34389, 34391) and the net inflow of super large, large, medium and small orders
 * (the reply's other columns, in that order). parse() gives the values in the unit it picks:
 * ten thousands, or hundred millions once the largest value reaches one.
 */
public class FlowData {

    public static final int UNIT_WAN = 10000;
    public static final int UNIT_YI = 100000000;

    private static final int MAIN_INFLOW = 34388;
    private static final int MAIN_OUTFLOW = 34389;
    private static final int MAIN_NET_INFLOW = 34391;

    private double mainInflow;
    private double mainOutflow;
    private double mainNetInflow;
    /** Net inflow of super large, large, medium and small orders. */
    private final double[] orders = new double[4];

    /**
     * Reads the reply's first row and returns the unit of the values. A value that is missing or
     * no number counts as 0.
     */
    public int parse(StuffTableStruct table) {
        clear();
        double[] raw = new double[7];
        raw[0] = valueOf(table, MAIN_INFLOW);
        raw[1] = valueOf(table, MAIN_OUTFLOW);
        raw[2] = valueOf(table, MAIN_NET_INFLOW);
        int[] ids = table.getTableDataIds();
        int next = 3;
        for (int i = 0; ids != null && i < ids.length && next < raw.length; i++) {
            if (ids[i] != MAIN_INFLOW && ids[i] != MAIN_OUTFLOW && ids[i] != MAIN_NET_INFLOW) {
                raw[next++] = valueOf(table, ids[i]);
            }
        }
        double max = 0;
        for (double value : raw) {
            max = Math.max(max, Math.abs(value));
        }
        int unit = max >= UNIT_YI ? UNIT_YI : UNIT_WAN;
        mainInflow = inUnit(raw[0], unit);
        mainOutflow = inUnit(raw[1], unit);
        mainNetInflow = inUnit(raw[2], unit);
        for (int i = 0; i < orders.length; i++) {
            orders[i] = inUnit(raw[3 + i], unit);
        }
        return unit;
    }

    private static double valueOf(StuffTableStruct table, int id) {
        String[] values = table.getData(id);
        if (values == null || values.length == 0 || values[0] == null) {
            return 0;
        }
        try {
            return Double.parseDouble(values[0].trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The value in the unit, to two decimals. */
    private static double inUnit(double value, int unit) {
        return Math.round(value / unit * 100) / 100.0;
    }

    public void clear() {
        mainInflow = 0;
        mainOutflow = 0;
        mainNetInflow = 0;
        for (int i = 0; i < orders.length; i++) {
            orders[i] = 0;
        }
    }

    public double getMainInflow() {
        return mainInflow;
    }

    public double getMainOutflow() {
        return mainOutflow;
    }

    public double getMainNetInflow() {
        return mainNetInflow;
    }

    public double getSuperLarge() {
        return orders[0];
    }

    public double getLarge() {
        return orders[1];
    }

    public double getMedium() {
        return orders[2];
    }

    public double getSmall() {
        return orders[3];
    }

    public double getSuperLargeValue() {
        return getSuperLarge();
    }

    public double getLargeValue() {
        return getLarge();
    }

    public double getMediumValue() {
        return getMedium();
    }

    public double getSmallValue() {
        return getSmall();
    }

    /** The largest order net inflow, either way: the bars are drawn against it. */
    public double getMaxValue() {
        double max = 0;
        for (double value : orders) {
            max = Math.max(max, Math.abs(value));
        }
        return max;
    }
}
