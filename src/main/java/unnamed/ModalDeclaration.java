package unnamed;

import org.jetbrains.annotations.NotNull;

/**
 * A declaration with modality flags and a non-null visibility.
 */
public interface ModalDeclaration extends BaseItem {
    boolean isExternal();

    boolean isAbstract();

    boolean isFinal();

    @NotNull
    VisibilityKind getVisibility();
}
