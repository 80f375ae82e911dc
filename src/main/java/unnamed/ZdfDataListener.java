/*
 * Callback that is handed a list of YdStockInfo once the price-change data is ready.
 */
package unnamed;

import java.util.ArrayList;

public interface ZdfDataListener {
    /**
     * 涨跌幅的数据ok了
     */
    void onZDFDataRecived(ArrayList<YdStockInfo> stockInfos);

}
