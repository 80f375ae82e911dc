/*
 * Null-or-empty checks for text, collections, maps and arrays. Each returns true for null, so
 * callers need no separate null test before reading a length or calling isEmpty.
 */
package unnamed;

import java.util.Collection;
import java.util.Map;

public class EmptyUtils {

    public static boolean isEmptyText(CharSequence text) {
        return isNull(text) || text.length() == 0;
    }

    public static boolean isEmptyCollection(Collection<?> collection) {
        return isNull(collection) || collection.isEmpty();
    }

    public static boolean isEmptyMap(Map<?, ?> map) {
        return isNull(map) || map.isEmpty();
    }

    public static boolean isEmptyArray(Object[] array) {
        return isNull(array) || array.length == 0;
    }

    public static boolean isNull(Object obj) {
        return obj == null;
    }
}
