package unnamed;

import org.jetbrains.annotations.NotNull;

public final class kc3 extends hc3<Long> {
    public kc3(long value) {
        super(Long.valueOf(value));
    }

    @Override
    @NotNull
    public sg3 a(@NotNull ModuleDescriptor module) {
        Intrinsics.p(module, "module");
        sg3 longType = module.r().F();
        Intrinsics.o(longType, "module.builtIns.longType");
        return longType;
    }

    @Override
    @NotNull
    public String toString() {
        // Renders as the number with a ".toLong()" suffix, so 5 becomes "5.toLong()".
        return ((Number) b()).longValue() + ".toLong()";
    }
}
