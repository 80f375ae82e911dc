package unnamed;

import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

/**
 * Helpers of the NEEQ (small and medium enterprise share transfer) pages.
 */
public class ZxqygzUtils {

    private ZxqygzUtils() {
    }

    /** The name of an issuance method by its code (its index in R.array.guzhuan_fxfs); an unknown code stays as it is. */
    public static String getFxfsByCode(String code) {
        String[] names = HexinApplication.getInstance().getResources().getStringArray(R.array.guzhuan_fxfs);
        try {
            int index = Integer.parseInt(code.trim());
            return index >= 0 && index < names.length ? names[index] : code;
        } catch (NumberFormatException | NullPointerException e) {
            return code;
        }
    }
}
