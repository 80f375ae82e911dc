package unnamed;

/**
 * The change of the holdings' market value after a quote refresh, summed per currency: the
 * holdings list passes its totals in the order RMB (A shares), US dollar (market 18) and HK
 * dollar (market 34) holdings.
 */
public class SzIndexData {
    private final double rmbValue;
    private final double usValue;
    private final double hkValue;

    public SzIndexData(double rmbValue, double usValue, double hkValue) {
        this.rmbValue = rmbValue;
        this.usValue = usValue;
        this.hkValue = hkValue;
    }

    public double getRmbValue() {
        return rmbValue;
    }

    public double getUsValue() {
        return usValue;
    }

    public double getHkValue() {
        return hkValue;
    }
}
