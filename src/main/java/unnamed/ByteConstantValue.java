/*
 * Wraps a byte as an integer constant whose type is the module's built-in byte type. toString
 * renders the value through intValue, so the byte -3 prints as "-3.toByte()".
 */
package unnamed;

import org.jetbrains.annotations.NotNull;
import kotlin.jvm.internal.Intrinsics;

public final class ByteConstantValue extends IntegerValueConstant<Byte> {
    public ByteConstantValue(byte value) {
        super(Byte.valueOf(value));
    }

    @Override
    @NotNull
    public SimpleType getType(@NotNull ModuleDescriptor module) {
        Intrinsics.checkNotNullParameter(module, "module");

        SimpleType byteType = module.getBuiltIns().getByteType();
        // The call fails here if the built-ins return no byte type.
        Intrinsics.checkNotNullExpressionValue(byteType, "module.builtIns.byteType");
        return byteType;
    }

    @NotNull
    public String toString() {
        return (((Number)this.getValue()).intValue() + ".toByte()");
    }
}
