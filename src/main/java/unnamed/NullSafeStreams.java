package unnamed;

import java.util.Collection;
import java.util.stream.Stream;

/**
 * Opens a stream over a collection; a null collection gives an empty stream.
 */
public class NullSafeStreams {
    public static <T> Stream<T> of(Collection<T> items) {
        return items == null ? Stream.<T>empty() : items.stream();
    }
}
