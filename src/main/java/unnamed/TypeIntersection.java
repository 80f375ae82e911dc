/*
 * Computes the intersection of a list of types. An empty list throws, a single type comes back
 * unchanged, and otherwise each member is reduced to a simple type: RenderableType members as they
 * are, DelegatingSimpleType members by their lower bound, which also marks the result as flexible.
 * Any error member produces an error type; flexible input produces a type built from the
 * intersection of lower bounds and that of upper bounds.
 */
package unnamed;

import org.jetbrains.annotations.NotNull;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

import kotlin.NoWhenBranchMatchedException;
import kotlin.collections.CollectionsKt;
import kotlin.reflect.jvm.internal.impl.types.KotlinTypeFactory;
import kotlin.reflect.jvm.internal.impl.types.checker.TypeIntersector;

public final class TypeIntersection {
    @NotNull
    public static final KotlinBaseType intersectTypes(@NotNull List<? extends KotlinBaseType> list) {
        KotlinBaseType simpleType;
        Intrinsics.checkNotNullParameter(list, "types");
        int size = list.size();
        // Size 1 skips all work and returns the lone element through single.
        if (size == 0) {
            throw new IllegalStateException("Expected some types".toString());
        } else if (size != 1) {
            Iterable<? extends KotlinBaseType> iterable = list;
            ArrayList arrayList = new ArrayList(CollectionsUtils.collectionSizeOrDefault(iterable, 10));
            boolean hasErrorType = false;
            boolean hasFlexibleType = false;
            for (KotlinBaseType kotlinBaseType : iterable) {
                // The error flag is sticky, but the loop keeps going, so a later classifier match
                // can still return early before the error check.
                if (hasErrorType || DefinitelyNotNullChecker.isError(kotlinBaseType)) {
                    hasErrorType = true;
                }
                if (kotlinBaseType instanceof RenderableType) {
                    simpleType = (RenderableType) kotlinBaseType;
                } else if (kotlinBaseType instanceof DelegatingSimpleType) {
                    // Such a member ends the whole call at once and is returned alone, without
                    // looking at the remaining members.
                    if (TypeUtilsKt.isSimpleClassifier(kotlinBaseType)) {
                        return kotlinBaseType;
                    }
                    simpleType = ((DelegatingSimpleType) kotlinBaseType).getLowerBound();
                    hasFlexibleType = true;
                } else {
                    // Any other KotlinBaseType subtype is unsupported here.
                    throw new NoWhenBranchMatchedException();
                }
                arrayList.add(simpleType);
            }
            // Errors are checked before flexibility, so one error member wins even when flexible
            // members are present; the message embeds the whole input list.
            if (hasErrorType) {
                KotlinBaseType errorType = ErrorTypeFactory.createErrorType(Intrinsics.stringPlus("Intersection of error types: ", list));
                Intrinsics.checkNotNullExpressionValue(errorType, "createErrorType(\"Intersection of error types: $types\")");
                return errorType;
            } else if (!hasFlexibleType) {
                return TypeIntersector.a.c(arrayList);
            } else {
                // A parallel list of upperIfFlexible for each original member, e.g. input [A, B]
                // with B delegating gives lowers [A, lowerBound(B)] and uppers
                // [upperIfFlexible(A), upperIfFlexible(B)].
                ArrayList arrayList2 = new ArrayList(CollectionsUtils.collectionSizeOrDefault(iterable, 10));
                for (KotlinBaseType type : iterable) {
                    arrayList2.add(NotNullTypeUtils.upperIfFlexible(type));
                }
                KotlinTypeFactory factory = KotlinTypeFactory.a_3;
                TypeIntersector typeIntersector = TypeIntersector.a;
                return KotlinTypeFactory.d(typeIntersector.c(arrayList), typeIntersector.c(arrayList2));
            }
        } else {
            return CollectionsKt.single(list);
        }
    }
}
