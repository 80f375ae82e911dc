package unnamed;

import java.util.ArrayList;

/**
 * One item of a cloud-store reply (QsReturnData.items): the stocks it carries.
 */
public class QsReturnItem {
    public ArrayList<CloudStockInfo> data;
}
