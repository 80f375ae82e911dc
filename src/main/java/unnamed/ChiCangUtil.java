package unnamed;

import android.text.TextUtils;

import com.evtanix.android.weituo.component.WeiTuoChicangStockListNew;
import com.evtanix.util.HexinUtils;

import java.util.List;

/**
 * 持仓股判断: whether the trade account holds a stock, from the account's cached holdings list
 * (the same rows the cost line and buy/sell points are read from).
 */
public class ChiCangUtil {

    public static boolean isChiCangStock(StockItem stock) {
        if (stock == null || TextUtils.isEmpty(stock.code)) {
            return false;
        }
        AccountInfo accountInfo = TradeManager.getAccount(0);
        if (accountInfo == null || !(accountInfo.getSecurityInfo() instanceof WeiTuoDataCacheManager)) {
            return false;
        }
        WeiTuoDataCacheManager cacheManager = (WeiTuoDataCacheManager) accountInfo.getSecurityInfo();
        List<WeiTuoChicangStockListNew.StockListItem> chicangList = cacheManager.getStockListItems(1, 1);
        if (chicangList == null) {
            return false;
        }
        // A row matches by code (2102) and then by name (2103), market type (2167) or market id
        // (2168).
        for (WeiTuoChicangStockListNew.StockListItem item : chicangList) {
            if (!TextUtils.equals(item.getDataValue(2102), stock.code)) {
                continue;
            }
            String name = item.getDataValue(2103);
            if (TextUtils.equals(name, stock.name)
                    || TextUtils.equals(name, HexinUtils.convertToHalfWithSpacePrefix(stock.name))
                    || StockCodeChecker.matchesStockType(item.getDataValue(2167), stock.marketId)
                    || TextUtils.equals(stock.marketId, item.getDataValue(2168))) {
                return true;
            }
        }
        return false;
    }
}
