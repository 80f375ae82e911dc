/*
 * Abstract base for a type model whose subclasses supply member scope, refinement, attributes,
 * constructor, supertypes and nullability, while the base fixes equality and hashing. equals()
 * compares nullability and then delegates to TypeEquality on the attributes. hashCode() caches a
 * value built from constructor, supertypes and nullability, or uses the identity hash when
 * DefinitelyNotNullChecker accepts the instance.
 */
package unnamed;

import org.jetbrains.annotations.NotNull;

import java.util.List;

import kotlin.reflect.jvm.internal.impl.resolve.scopes.MemberScope;

public abstract class AbstractKotlinType implements TypeMarker, TypeSupplier {
    /**
     * Cached hash where 0 means not yet computed, so an instance whose computed hash is 0
     * recomputes it on every call.
     */
    private int hashCache;

    private AbstractKotlinType() {
    }

    /**
     * The marker argument is ignored; it only selects this public constructor over the private
     * no-argument one.
     */
    public AbstractKotlinType(ConstructorMarker marker) {
        this();
    }

    @NotNull
    public abstract MemberScope getMemberScope();

    @NotNull
    public abstract AbstractKotlinType refine(@NotNull TypeSubstitution typeSubstitution);

    @NotNull
    public abstract KotlinBaseType getAttributes();

    @NotNull
    public abstract FunctionDescriptor getConstructor();

    @NotNull
    public abstract List<TypeArgument> getSupertypes();

    public abstract boolean isMarkedNullable();

    private final int computeHashCode() {
        if (DefinitelyNotNullChecker.isDefinitelyNotNull(this)) {
            return super.hashCode();
        }

        int result = getConstructor().hashCode();
        result = 31 * result + getSupertypes().hashCode();
        result = 31 * result + (isMarkedNullable() ? 1 : 0);
        return result;
    }

    @Override
    public final boolean equals(@Nullable2 Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof AbstractKotlinType)) {
            return false;
        }

        if (isMarkedNullable() != ((AbstractKotlinType) obj).isMarkedNullable()) {
            return false;
        }

        return TypeEquality.INSTANCE.isEqual(getAttributes(), ((AbstractKotlinType) obj).getAttributes());
    }

    @Override
    public final int hashCode() {
        int result = hashCache;
        if (result != 0) return result;

        hashCache = computeHashCode();
        return hashCache;
    }


}
