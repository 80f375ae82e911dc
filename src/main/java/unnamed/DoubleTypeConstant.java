package unnamed;

import org.jetbrains.annotations.NotNull;
import kotlin.jvm.internal.Intrinsics;

public final class DoubleTypeConstant extends ConstantValueBase<Double> {
    public DoubleTypeConstant(double value) {
        super(value);
    }

    @Override
    @NotNull
    public RenderableType getType(@NotNull ModuleDescriptor module) {
        Intrinsics.checkNotNullParameter(module, "module");
        RenderableType doubleType = module.getBuiltIns().getDoubleType();
        // Throws if the built-ins return null, so callers never receive a null type.
        Intrinsics.checkNotNullExpressionValue(doubleType, "module.builtIns.doubleType");
        return doubleType;
    }

    @Override
    @NotNull
    public String toString() {
        return ((Number) getValue()).doubleValue() + ".toDouble()";
    }
}
