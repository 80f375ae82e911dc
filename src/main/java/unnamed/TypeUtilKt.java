/*
 * Helpers on KotlinType that unwrap it and accept the result only if it is a ValueTransform whose
 * isValid() returns true.
 */
package unnamed;

import org.jetbrains.annotations.NotNull;

public final class TypeUtilKt {
    @Nullable2
    public static final ValueTransform getTypedOrNull(@NotNull KotlinType kotlinType) {
        ValueTransform valueTransform;
        Preconditions.checkNotNullParameter(kotlinType, "<this>");
        KotlinBaseType unwrapped = kotlinType.unwrap();
        if (unwrapped instanceof ValueTransform) {
            valueTransform = (ValueTransform) unwrapped;
        } else {
            valueTransform = null;
        }
        // A result that is not a ValueTransform and an invalid one both give null.
        if (valueTransform == null || !valueTransform.isValid()) {
            return null;
        }
        return valueTransform;
    }

    /**
     * Applies the same test as getTypedOrNull, so isTyped(t) is true exactly when
     * getTypedOrNull(t) is non-null.
     */
    public static final boolean isTyped(@NotNull KotlinType kotlinType) {
        Preconditions.checkNotNullParameter(kotlinType, "<this>");
        KotlinBaseType unwrapped = kotlinType.unwrap();
        ValueTransform valueTransform = null;
        if (unwrapped instanceof ValueTransform) {
            valueTransform = (ValueTransform) unwrapped;
        }
        if (valueTransform == null) {
            return false;
        }
        return valueTransform.isValid();
    }
}
