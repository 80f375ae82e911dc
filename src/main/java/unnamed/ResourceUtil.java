package unnamed;

import android.text.TextUtils;

import com.evtanix.plat.android.R;

/**
 * Resource ids from the page configuration's text: an icon given by its drawable name, or an id
 * given as a number.
 */
public class ResourceUtil {

    /** The id of the app drawable of this name; the default when the name is empty or unknown. */
    public static int getDrawableId(String name, int defaultId) {
        if (TextUtils.isEmpty(name)) {
            return defaultId;
        }
        try {
            return R.drawable.class.getField(name.trim()).getInt(null);
        } catch (Exception e) {
            return defaultId;
        }
    }

    /** The number in the text; the default when it is empty or no integer. */
    public static int parseInt(String value, int defaultValue) {
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
