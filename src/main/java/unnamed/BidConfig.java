package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.evtanix.plat.android.HexinApplication;
import com.evtanix.util.HexinUtils;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Settings of the call-auction (bid) view on the quote pages. Mode 0 shows it during the auction
 * when the user switch is on, mode 1 whenever the stock supports it, mode 2 never.
 */
public class BidConfig {
    private static final String PREFS = "bid_config";
    private static final String KEY_MODE = "bid_mode";
    private static final String KEY_ENABLED = "bid_enabled";
    /** Auction window of the Shanghai and Shenzhen markets, 9:15 to 9:25 Beijing time. */
    private static final int AUCTION_START_MINUTE = 9 * 60 + 15;
    private static final int AUCTION_END_MINUTE = 9 * 60 + 25;

    private static SharedPreferences prefs() {
        Context context = HexinApplication.getInstance();
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static int getBidMode() {
        SharedPreferences prefs = prefs();
        return prefs == null ? 0 : prefs.getInt(KEY_MODE, 0);
    }

    /** Sets the mode (0: during the auction when the switch is on, 1: always, 2: never). */
    public static void setBidMode(int mode) {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().putInt(KEY_MODE, mode).apply();
        }
    }

    public static boolean isBidEnabled() {
        SharedPreferences prefs = prefs();
        return prefs == null || prefs.getBoolean(KEY_ENABLED, true);
    }

    /**
     * The auction view is for Shanghai and Shenzhen stocks and funds.
     */
    public static boolean isBidSupported(StockItem stock) {
        return stock != null && (HexinUtils.isMarketIdInHSStock(stock.marketId)
                || HexinUtils.isMarketIdInHSFund(stock.marketId));
    }

    public static boolean isMarketOpenForBid() {
        Calendar now = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
        int day = now.get(Calendar.DAY_OF_WEEK);
        if (day == Calendar.SATURDAY || day == Calendar.SUNDAY) {
            return false;
        }
        int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        return minute >= AUCTION_START_MINUTE && minute <= AUCTION_END_MINUTE;
    }

    /**
     * Whether the bid names show beside the chart for the stock: by the mode, as the bid view.
     */
    public static boolean isBidNameShown(StockItem stock) {
        int mode = getBidMode();
        if (mode == 0) {
            return isBidEnabled() && isBidSupported(stock) && isMarketOpenForBid();
        }
        return mode == 1 && isBidSupported(stock);
    }

    /**
     * Whether the bid view shows while the short-term alert (dstx) panel is on: the same rule.
     */
    public static boolean isDstxShown(StockItem stock) {
        return isBidNameShown(stock);
    }
}
