/*
 * Helpers over KotlinType attributes: reading an AbbreviatedType attribute and its expanded type,
 * testing for a FlexibleType attribute, wrapping a type with an abbreviation, and simplifying
 * types. Simplification tries FlexibleType.Companion.tryCreate first, then, for types with an
 * IntersectionTypeConstructor, rebuilds that constructor with its nullable members simplified, and
 * finally falls back to a not-null copy of the type. The $default methods follow Kotlin's
 * default-argument convention, where bit 0 of the mask selects false for the flag.
 */
package unnamed;

import org.jetbrains.annotations.NotNull;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collection;

import kotlin.reflect.jvm.internal.impl.types.IntersectionTypeConstructor;

public final class TypeUtils {
    @Nullable2
    public static final AbbreviatedType getAbbreviation(@NotNull KotlinType type) {
        Intrinsics.checkNotNullParameter(type, "<this>");
        // The abbreviation lives in the attributes slot; any other attribute object yields null.
        KotlinBaseType attributes = type.getAttributes();
        return attributes instanceof AbbreviatedType ? (AbbreviatedType) attributes : null;
    }

    @Nullable2
    public static final RenderableType getExpandedType(@NotNull KotlinType type) {
        Intrinsics.checkNotNullParameter(type, "<this>");
        AbbreviatedType abbreviation = getAbbreviation(type);
        // No abbreviation means no expanded type, so null propagates to the caller.
        if (abbreviation == null) {
            return null;
        }
        return abbreviation.getExpandedType();
    }

    public static final boolean isFlexible(@NotNull KotlinType type) {
        Intrinsics.checkNotNullParameter(type, "<this>");
        // Flexibility is read from the same attributes slot that getAbbreviation inspects.
        return type.getAttributes() instanceof FlexibleType;
    }

    // Rebuilds the constructor with simplified supertypes; null when none of them needed it
    private static final IntersectionTypeConstructor replaceFlexibleTypes(IntersectionTypeConstructor intersectionTypeConstructor) {
        KotlinType simplifiedType;
        Iterable<KotlinType> iterable = intersectionTypeConstructor.h();
        boolean changed = false;
        Collection arrayList = new ArrayList(CollectionsUtils.collectionSizeOrDefault(iterable, 10));
        // Only elements passing FlexibleTypeUtils.isNullableType are simplified, from their
        // attributes; one such element is enough to mark the result as changed.
        for (KotlinType kotlinType : iterable) {
            if (FlexibleTypeUtils.isNullableType(kotlinType)) {
                simplifiedType = simplifyType$default(kotlinType.getAttributes(), false, 1, null);
                changed = true;
            } else {
                simplifiedType = kotlinType;
            }
            arrayList.add(simplifiedType);
        }
        KotlinType kotlinType2 = null;
        // Null tells getSimpleIntersectionType that nothing needed simplifying, sparing a rebuild
        // identical to the input.
        if (!changed) {
            return null;
        }
        KotlinType supertype = intersectionTypeConstructor.g();
        // The value from g() gets the same nullable-only simplification, or stays null when
        // absent.
        if (supertype != null) {
            kotlinType2 = FlexibleTypeUtils.isNullableType(supertype) ? simplifyType$default(supertype.getAttributes(), false, 1, null) : supertype;
        }
        return new IntersectionTypeConstructor(arrayList).k(kotlinType2);
    }

    @NotNull
    public static final KotlinBaseType simplifyType(@NotNull KotlinBaseType kotlinBaseType, boolean nullabilityFlag) {
        KotlinBaseType simpleIntersectionType;
        Intrinsics.checkNotNullParameter(kotlinBaseType, "<this>");
        // Three attempts in order: tryCreate, then the intersection rebuild, then
        // withNullability(false); e.g. a non-intersection type that tryCreate rejects comes back
        // as its withNullability(false) copy.
        KotlinBaseType created = FlexibleType.Companion.tryCreate(kotlinBaseType, nullabilityFlag);
        if (created != null) {
            simpleIntersectionType = created;
        } else {
            simpleIntersectionType = getSimpleIntersectionType(kotlinBaseType);
            if (simpleIntersectionType == null) {
                simpleIntersectionType = kotlinBaseType.withNullability(false);
            }
        }
        return simpleIntersectionType;
    }

    public static KotlinBaseType simplifyType$default(KotlinBaseType kotlinBaseType, boolean nullabilityFlag, int mask, Object defaultMarker) {
        // Bit 0 set means the caller omitted the flag, so false is used; the last parameter is
        // ignored.
        if ((mask & 1) != 0) {
            nullabilityFlag = false;
        }
        return simplifyType(kotlinBaseType, nullabilityFlag);
    }

    private static final RenderableType getSimpleIntersectionType(KotlinType kotlinType) {
        IntersectionTypeConstructor intersectionConstructor;
        FunctionDescriptor typeConstructor = kotlinType.getConstructor();
        // Only an IntersectionTypeConstructor qualifies; every other constructor returns null so
        // callers use their fallback.
        if (typeConstructor instanceof IntersectionTypeConstructor) {
            intersectionConstructor = (IntersectionTypeConstructor) typeConstructor;
        } else {
            intersectionConstructor = null;
        }
        if (intersectionConstructor == null) {
            return null;
        }
        IntersectionTypeConstructor replaceFlexibleTypes = replaceFlexibleTypes(intersectionConstructor);
        // A null rebuild, meaning no member was nullable, also gives null here.
        if (replaceFlexibleTypes != null) {
            return replaceFlexibleTypes.f();
        }
        return null;
    }

    @NotNull
    public static final RenderableType simplifySimpleType(@NotNull RenderableType renderableType, boolean nullabilityFlag) {
        Intrinsics.checkNotNullParameter(renderableType, "<this>");
        // Same order as simplifyType, but for RenderableType, with makeNullableAsSpecified(false)
        // as the last resort.
        RenderableType created = FlexibleType.Companion.tryCreate(renderableType, nullabilityFlag);
        if (created != null) {
            return created;
        }
        RenderableType simpleIntersectionType = getSimpleIntersectionType(renderableType);
        if (simpleIntersectionType == null) {
            return renderableType.makeNullableAsSpecified(false);
        }
        return simpleIntersectionType;
    }

    public static RenderableType simplifySimpleType$default(RenderableType renderableType, boolean nullabilityFlag, int mask, Object defaultMarker) {
        // As in simplifyType$default, bit 0 of the mask means the flag defaults to false.
        if ((mask & 1) != 0) {
            nullabilityFlag = false;
        }
        return simplifySimpleType(renderableType, nullabilityFlag);
    }

    @NotNull
    public static final RenderableType wrapWithAbbreviation(@NotNull RenderableType renderableType, @NotNull RenderableType abbreviatedType) {
        Intrinsics.checkNotNullParameter(renderableType, "<this>");
        Intrinsics.checkNotNullParameter(abbreviatedType, "abbreviatedType");
        // Error types are returned without being wrapped, so they never carry an abbreviation.
        if (DefinitelyNotNullChecker.isError(renderableType)) {
            return renderableType;
        }
        return new AbbreviatedType(renderableType, abbreviatedType);
    }

    @NotNull
    public static final SimpleTypeWithNullability copyAsNullable(@NotNull SimpleTypeWithNullability simpleTypeWithNullability) {
        Intrinsics.checkNotNullParameter(simpleTypeWithNullability, "<this>");
        // A new instance takes the source's status, constructor, lower type, annotations and
        // marked-nullable value, with true as the final argument.
        return new SimpleTypeWithNullability(simpleTypeWithNullability.getStatus(), simpleTypeWithNullability.getConstructor(), simpleTypeWithNullability.getLowerType(), simpleTypeWithNullability.getAnnotations(), simpleTypeWithNullability.isMarkedNullable(), true);
    }
}
