package unnamed;

/**
 * One loan period (rcqx) of the allowed-periods list on the loan-order page: its name as shown and
 * whether its box is ticked.
 */
public class RcqxItem {
    public String name;
    public boolean checked;
}
