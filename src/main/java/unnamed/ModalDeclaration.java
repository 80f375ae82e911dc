/*
 * Java element that reports its external, abstract and final modifiers and its visibility.
 */
package unnamed;

import kotlin.reflect.jvm.internal.impl.load.java.structure.JavaElement;

import org.jetbrains.annotations.NotNull;

public interface ModalDeclaration extends JavaElement {
    boolean isExternal();

    boolean isAbstract();

    boolean isFinal();

    @NotNull
    VisibilityKind getVisibility();
}
