/*
 * Declares the accessors a declaration exposes (source element, type, annotation values keyed by
 * name, and containing class) and gives a static default body for the containing-class lookup.
 * That lookup yields null when no class is found or when the found class is an error type.
 */
package unnamed;

import org.jetbrains.annotations.Nullable;

import org.jetbrains.annotations.NotNull;
import kotlin.jvm.internal.Intrinsics;

import java.util.Map;

import kotlin.reflect.jvm.internal.impl.resolve.descriptorUtil.DescriptorUtilsKt;

public interface Declaration {
    @NotNull
    SourceElement getSource();

    @NotNull
    AbstractKotlinType getType();

    @NotNull
    Map<Name, ConstantValueBase<?>> getAnnotations();

    @Nullable
    FqName getContainingClass();

    final class DefaultImpls {

        @Nullable
        public static FqName getContainingClass(@NotNull Declaration declaration) {
            Intrinsics.checkNotNullParameter(declaration, "this");
            ClassDescriptor containingClass = DescriptorUtilsKt.f(declaration);
            if (containingClass != null) {
                // A class that is an error type counts as no class at all, so callers get null
                // rather than a name for it.
                if (ErrorTypeFactory.isError(containingClass)) {
                    containingClass = null;
                }
                if (containingClass != null) {
                    return DescriptorUtilsKt.e(containingClass);
                }
            }
            return null;
        }
    }
}
