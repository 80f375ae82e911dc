package unnamed;

import java.util.List;

/**
 * The view side of the holdings-sync header: shows the synced held stocks and the sync dialogs
 * (0 in progress, 1 success, 6 success with no held stocks, others failure).
 */
public interface HeaderAccountView {

    void ccgDataChange(List<StockItem> stockItems, boolean haveCCG);

    void createDialogByType(int type);

    void dismissDialog();
}
