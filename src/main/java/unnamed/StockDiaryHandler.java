package unnamed;

import android.content.Context;
import android.content.Intent;

import com.evtanix.android.component.stockdiary.StockDiaryInfo;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.HexinApplication;

/**
 * Hands a stock diary entry that reached the communication service to the main activity, which
 * opens it (ACCESS=STOCK_DIARY with the entry under STOCK_DIARY_INFO).
 */
public class StockDiaryHandler {
    public static final String ACCESS_STOCK_DIARY = "STOCK_DIARY";
    public static final String KEY_STOCK_DIARY_INFO = "STOCK_DIARY_INFO";

    private StockDiaryHandler() {
    }

    /**
     * An intent without an entry that has a url is ignored.
     */
    public static void handleIntent(Intent intent) {
        Context context = HexinApplication.getInstance();
        if (intent == null || context == null) {
            return;
        }
        Object extra = intent.getSerializableExtra(KEY_STOCK_DIARY_INFO);
        if (!(extra instanceof StockDiaryInfo) || ((StockDiaryInfo) extra).getUrl() == null) {
            return;
        }
        Intent open = new Intent(context, Hexin.class);
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        open.putExtra(Hexin.ACCESS_KEY, ACCESS_STOCK_DIARY);
        open.putExtra(KEY_STOCK_DIARY_INFO, (StockDiaryInfo) extra);
        context.startActivity(open);
    }
}
