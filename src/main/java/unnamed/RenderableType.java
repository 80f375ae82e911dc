/*
 * Abstract type that renders itself as text and lets subclasses produce copies that are nullable
 * or carry new annotations.
 */
package unnamed;

import kotlin.collections.CollectionsKt;
import kotlin.reflect.jvm.internal.impl.renderer.DescriptorRenderer;

/**
 * 带注解、类型参数和可空标记的类型
 */
public abstract class RenderableType extends KotlinBaseType implements TypeAnnotated, TypeAttributesHolder {

    public RenderableType() {
        super(null);
    }

    /**
     * Writes each annotation as "[annotation] ", then the constructor, then the arguments as "<A,
     * B>" when there are any, then "?" when the type is marked nullable. For example, an annotated
     * nullable type with two arguments prints like "[A] C<X, Y>?".
     */
    public String toString() {
        StringBuilder builder = new StringBuilder();
        for (Declaration annotation: getAnnotations()) {
            RenderUtils.appendAll(
                builder,
                "[",
                DescriptorRenderer.u(DescriptorRenderer.j, annotation, null, 2, null),
                "] "
            );
        }
        builder.append(getConstructor());
        if (!getArguments().isEmpty()) {
            CollectionsKt.joinTo(getArguments(), builder, ", ", "<", ">", -1, "...", null);
        }
        if (isMarkedNullable()) {
            builder.append("?");
        }
        String result = builder.toString();
        vr2.o(result, "StringBuilder().apply(builderAction).toString()");
        return result;
    }

    public abstract RenderableType makeNullableAsSpecified(boolean z);

    public abstract RenderableType replaceAnnotations(TypeAttributes annotations);
}
