package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

/**
 * The market badge before a stock code in the HK/US lists: the flag picks the label and colour
 * the quote table item draws for it (HK, the Connect channels, AH); any other flag hides it.
 */
public final class MarketLogoHelper {

    private MarketLogoHelper() {
    }

    public static void setLogo(Context context, TextView logoView, int flag) {
        if (logoView == null || context == null) {
            return;
        }
        String text;
        switch (flag) {
            case 2:
                text = "HK";
                break;
            case 512:
                text = "沪深";
                break;
            case 1024:
                text = "沪港";
                break;
            case 2048:
                text = "深港";
                break;
            case 16384:
                text = "AH";
                break;
            default:
                text = null;
                break;
        }
        if (text == null) {
            logoView.setVisibility(View.GONE);
            return;
        }
        logoView.setText(text);
        logoView.setTextColor(ThemeManager.getColor(context, R.color.biaozhu_text_color));
        logoView.setBackgroundColor(ThemeManager.getColor(context, R.color.biaozhu_bg_ganggu));
        logoView.setVisibility(View.VISIBLE);
    }
}
