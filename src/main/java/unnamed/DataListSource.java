/*
 * Supplies a raw, untyped list of items to whoever asks.
 */
package unnamed;

import java.util.List;

public interface DataListSource {

    List getItems();

}
