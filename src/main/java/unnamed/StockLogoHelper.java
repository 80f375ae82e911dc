package unnamed;

import android.text.TextUtils;

import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The tags of a stock for the chart's title bar: the stock type the server names for it, or else
 * the label of its market (as the landscape chart's badge); none when there is neither.
 */
public class StockLogoHelper {

    private StockLogoHelper() {
    }

    public static List<StockTag> getStockLogo(String stockType, String marketId, String stockCode) {
        List<StockTag> tags = new ArrayList<StockTag>();
        String text = StockLogoUtil.buildLogoText(stockType, marketId);
        if (!TextUtils.isEmpty(text)) {
            tags.add(new StockTag(text, R.color.new_blue));
        }
        return tags;
    }
}
