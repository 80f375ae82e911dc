/*
 * Merges the Name sets that e() returns from each MemberScope into one HashSet, so a name shared
 * by several scopes appears once.
 */
package unnamed;

import org.jetbrains.annotations.Nullable;

import org.jetbrains.annotations.NotNull;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import kotlin.reflect.jvm.internal.impl.resolve.scopes.MemberScope;

public final class ScopeUtilsKt {
    @Nullable
    public static final Set<Name> unionFunctionNames(@NotNull Iterable<? extends MemberScope> iterable) {
        Preconditions.checkNotNullParameter(iterable, "<this>");
        HashSet hashSet = new HashSet();
        Iterator<? extends MemberScope> it = iterable.iterator();
        while (it.hasNext()) {
            Set<Name> names = it.next().e();
            // One null set makes the whole result null and drops what was gathered; an empty
            // iterable yields an empty set.
            if (names == null) {
                return null;
            }
            CollectionsKt.addAll(hashSet, names);
        }
        return hashSet;
    }
}
