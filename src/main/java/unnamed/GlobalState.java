package unnamed;

/**
 * What the OTC fund pages keep while the app runs: the product list last shown (so the list
 * pages skip asking again and the subscribe page can look a product up) and the first page's
 * other cached state, all dropped when the OTC first page is removed.
 */
public class GlobalState {
    public static TablePageAdapter.TableRow2 cachedTableData;
    public static Object cachedState;
    public static Object cachedExtra;
}
