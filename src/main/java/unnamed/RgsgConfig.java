package unnamed;

/**
 * The OTC products' subscription settings: the column of a holding's available shares, the status
 * that the product list keeps (column 2010) and how many rows it shows, and the open flag's
 * endings (column 2667) with the action and page title each one names.
 */
public class RgsgConfig {

    /** The holding's available shares. */
    public static final int COLUMN_AVAILABLE = 2121;

    /** The product list keeps the products whose status (2010) holds this value: open for sale. */
    public static String filterValue = "1";

    /** Past this many products the list shows only its first rows. */
    public static String maxShowCount = "10";

    /** Open-flag endings: subscription in the raising period, purchase once the product runs. */
    public static final String[] rgsgFlags = {"0", "1"};

    public static final String[] actionNames = {"认购", "申购"};

    public static final String[] titles = {"产品认购", "产品申购"};
}
