/*
 * Contract for a stock dialog view: refresh its StockItem list, dismiss, or build a dialog by
 * type.
 */
package unnamed;

import java.util.List;

public interface StockDialogView {
    public void ccgDataChange(List<StockItem> ccgDataList, boolean refresh);

    public void dismissDialog();

    public void createDialogByType(int type);
}
