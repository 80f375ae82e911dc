package unnamed;

import org.jetbrains.annotations.NotNull;
import kotlin.jvm.internal.Intrinsics;

/**
 * Holds a long value in hc3 and reports a type obtained from the module.
 */
public final class LongConstantValue extends hc3<Long> {
    public LongConstantValue(long value) {
        super(Long.valueOf(value));
    }

    @Override
    @NotNull
    public sg3 a(@NotNull ModuleDescriptor module) {
        Intrinsics.checkNotNullParameter(module, "module");
        // Returns the result of module.r().F(), and throws if it is null.
        sg3 longType = module.r().F();
        Intrinsics.checkNotNullExpressionValue(longType, "module.builtIns.longType");
        return longType;
    }

    @Override
    @NotNull
    public String toString() {
        // Prints the held number with a ".toLong()" suffix, so 5 prints as "5.toLong()".
        return ((Number) b()).longValue() + ".toLong()";
    }
}
