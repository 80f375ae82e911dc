/*
 * Describes an element, extending Kotlin's reflection JavaElement, that exposes a non-null
 * collection of positions, an optional class id and JavaClass, and two flags; DefaultImpls
 * supplies static fallbacks for isLocked and isHidden that each reject a null holder and then
 * return false.
 */
package unnamed;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.jvm.internal.Intrinsics;
import kotlin.reflect.jvm.internal.impl.load.java.structure.JavaClass;
import kotlin.reflect.jvm.internal.impl.load.java.structure.JavaElement;
import kotlin.reflect.jvm.internal.impl.name.ClassId;

import java.util.Collection;

public interface ItemHolder extends JavaElement {
    @NotNull
    Collection<Position> getPositions();

    @Nullable
    ClassId getQuote();

    boolean isTradable();

    boolean isSuspended();

    @Nullable
    JavaClass getOrder();

    final class DefaultImpls {
        public static boolean isLocked(@NotNull ItemHolder holder) {
            Intrinsics.checkNotNullParameter(holder, "this");
            return false;
        }

        public static boolean isHidden(@NotNull ItemHolder holder) {
            Intrinsics.checkNotNullParameter(holder, "this");
            return false;
        }
    }
}
