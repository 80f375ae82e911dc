package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;

/**
 * The small badge before a stock's name on the landscape chart: the stock type the server names
 * for it, or else the label of its market.
 */
public final class StockLogoUtil {

    private StockLogoUtil() {
    }

    /** The server's type text when it gave one, else the market's label. */
    public static String buildLogoText(String type, String marketId) {
        if (!TextUtils.isEmpty(type)) {
            return type;
        }
        return MarketUtils.getMarketLabel(marketId);
    }

    /** Shows the badge with the text, or hides it when there is no text. */
    public static void setLogoText(Context context, TextView logoView, String text) {
        if (logoView == null) {
            return;
        }
        if (TextUtils.isEmpty(text)) {
            logoView.setVisibility(View.GONE);
        } else {
            logoView.setText(text);
            logoView.setVisibility(View.VISIBLE);
        }
    }

    /** The badge as a picture: the drawable logo in the current theme. */
    public static void setLogo(Context context, TextView logoView, int logo) {
        if (logoView == null || context == null) {
            return;
        }
        logoView.setText("");
        logoView.setBackgroundResource(ThemeManager.getDrawableRes(context, logo));
    }
}
