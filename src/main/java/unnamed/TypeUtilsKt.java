/*
 * Kotlin-style top-level helper: isSimpleClassifier throws on a null receiver and otherwise tests
 * whether the type's attributes are SimpleClassifierAttributes.
 */
package unnamed;

import org.jetbrains.annotations.NotNull;
import kotlin.jvm.internal.Intrinsics;

public final class TypeUtilsKt {
    public static final boolean isSimpleClassifier(@NotNull AbstractKotlinType $this$isSimpleClassifier) {
        Intrinsics.checkNotNullParameter($this$isSimpleClassifier, "<this>");
        return $this$isSimpleClassifier.getAttributes() instanceof SimpleClassifierAttributes;
    }
}
