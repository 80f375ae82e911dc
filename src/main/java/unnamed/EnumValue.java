/*
 * Represents an annotation argument that holds an enum constant. b() gives the ClassId of the
 * constant's enum type, and d() gives a Name built from the constant's name().
 */
package unnamed;

import kotlin.reflect.jvm.internal.impl.name.ClassId;
import org.jetbrains.annotations.Nullable;

import org.jetbrains.annotations.NotNull;
import kotlin.jvm.internal.Intrinsics;

import kotlin.reflect.jvm.internal.impl.descriptors.runtime.structure.ReflectClassUtilKt;

public final class EnumValue extends JavaElement implements JavaAnnotationArgument {
    @NotNull
    private final Enum<?> value;

    public EnumValue(@Nullable Name name, @NotNull Enum<?> value) {
        super(name);
        Intrinsics.checkNotNullParameter(value, "value");
        this.value = value;
    }

    @Override
    @Nullable
    public ClassId b() {
        // A constant declared with its own body is an instance of an anonymous subclass that is
        // not itself an enum, so its enclosing class, the enum, is used instead.
        Class enumClass = value.getClass();
        if (!enumClass.isEnum()) {
            enumClass = enumClass.getEnclosingClass();
        }
        Intrinsics.checkNotNullExpressionValue(enumClass, "enumClass");
        return ReflectClassUtilKt.b(enumClass);
    }

    @Override
    @Nullable
    public Name d() {
        return Name.C0(value.name());
    }
}
