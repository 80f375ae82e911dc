package unnamed;

/**
 * A curve page that can redraw its holding (持仓) marks when the holdings change.
 */
public interface ChiCangRefreshable {
    void refreshChiCang();
}
