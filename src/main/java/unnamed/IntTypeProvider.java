/*
 * Holds an int constant whose type, per getType, is the module's built-in Int; both the module
 * argument and the looked-up type are checked for null.
 */
package unnamed;

import org.jetbrains.annotations.NotNull;

public final class IntTypeProvider extends ConstantValue<Integer> {
    public IntTypeProvider(int value) {
        super(value);
    }

    @Override
    @NotNull
    public RenderableType getType(@NotNull ModuleDescriptor module) {
        Preconditions.checkNotNullParameter(module, "module");
        RenderableType intType = module.getBuiltIns().getIntType();
        Preconditions.checkNotNullExpressionValue(intType, "module.builtIns.intType");
        return intType;
    }
}
