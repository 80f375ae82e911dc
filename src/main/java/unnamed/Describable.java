/*
 * Contract for objects that supply a text description that is never null.
 */
package unnamed;

import org.jetbrains.annotations.NotNull;

public interface Describable {
    
    @NotNull
    String getDescription();
}
