package unnamed;

import android.text.TextUtils;

/**
 * Builds page urls: fills a url pattern, appends query parameters.
 */
public class UrlUtil {
    /**
     * Fills the %s placeholders of a url pattern; a url without placeholders stays as it is.
     */
    public static String format(String pattern, Object... args) {
        if (pattern == null || !pattern.contains("%")) {
            return pattern;
        }
        return String.format(pattern, args);
    }

    /**
     * Appends the query to the url with "?" or "&"; an empty query leaves the url unchanged.
     */
    public static String buildUrl(String url, String query) {
        if (TextUtils.isEmpty(query) || url == null) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + query;
    }
}
