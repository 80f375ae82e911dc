package unnamed;

import android.text.TextUtils;
import android.widget.EditText;

/** Input helpers of the trade pages' price and volume fields. */
public class TradeInputUtils {

    /** A price field with nothing usable: blank, not a number, or not above zero. */
    public static boolean isEmptyPrice(String price) {
        if (TextUtils.isEmpty(price) || TextUtils.isEmpty(price.trim())) {
            return true;
        }
        try {
            return Double.parseDouble(price.trim()) <= 0;
        } catch (NumberFormatException e) {
            return true;
        }
    }

    /**
     * The volume buttons: adds or takes one trading unit, 10 for volumes in 张 (bonds), 100
     * otherwise; taking below one unit empties the field.
     */
    public static void setVolume(EditText volumeInput, boolean isAdd, StockItem stock, String unit) {
        if (volumeInput == null) {
            return;
        }
        long step = unit != null && unit.contains("张") ? 10 : 100;
        long volume = 0;
        try {
            volume = Long.parseLong(volumeInput.getText().toString().trim());
        } catch (NumberFormatException e) {
            volume = 0;
        }
        volume = isAdd ? volume + step : volume - step;
        volumeInput.setText(volume > 0 ? String.valueOf(volume) : "");
        volumeInput.setSelection(volumeInput.getText().length());
    }
}
