/*
 * Adds a non-null JavaElement accessor to TypeInfoBase.
 */
package unnamed;

import kotlin.reflect.jvm.internal.impl.load.java.structure.JavaElement;

import org.jetbrains.annotations.NotNull;

public interface HasTypeInfo extends TypeInfoBase {

    @NotNull JavaElement getTypeInfo();
}
