package unnamed;

/**
 * Data of the convertible bond conversion/resale page.
 */
public class BondsConResaleModel {

    /** A bond type the page lets the user choose: its name as shown and the code sent for it. */
    public static class BondsType {
        public String name;
        public String code;
    }
}
