package unnamed;

import android.text.TextUtils;

/**
 * Builds a page address from a base URL and a query: the query is appended after "?" (or "&" when the base
 * has one already); an empty query leaves the base as it is.
 */
public class UrlBuilder {

    public static String build(String base, String query) {
        if (TextUtils.isEmpty(query)) {
            return base;
        }
        return base + (base.contains("?") ? "&" : "?") + query;
    }
}
