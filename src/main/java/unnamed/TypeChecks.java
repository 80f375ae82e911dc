/*
 * Decides whether a type counts as primitive-like: non-nullable primitive or unsigned types
 * qualify, and otherwise only string types do.
 */
package unnamed;

import org.jetbrains.annotations.NotNull;
import kotlin.jvm.internal.Intrinsics;

public final class TypeChecks {
    public static final boolean isPrimitiveLike(@NotNull AbstractKotlinType type) {
        // The name <this> marks the extension receiver in the null-check message.
        Intrinsics.checkNotNullParameter(type, "<this>");
        if (!BuiltInTypes.isPrimitiveType(type)) {
            if (!UnsignedTypes.isUnsignedType(type)) {
                return BuiltInTypes.isStringType(type);
            }
        }
        if (!TypeUtils.isNullableType(type)) {
            return true;
        }
        return BuiltInTypes.isStringType(type);
    }
}
