package unnamed;

import android.content.Context;

import java.util.HashMap;

/**
 * Supplies extra text for a request (the login's extra info) from named values such as "userId".
 * Callers use buildContent only while isEnabled() is true.
 */
public interface ShareProvider {

    boolean isEnabled();

    String buildContent(Context context, HashMap<String, String> data);
}
