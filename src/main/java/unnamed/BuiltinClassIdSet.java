/*
 * Builds a set of ClassId values once, when the class loads, from six names in BuiltinTypeNames,
 * and exposes it through a singleton. LinkedHashSet keeps the listed order and drops duplicate
 * ids.
 */
package unnamed;

import kotlin.reflect.jvm.internal.impl.name.ClassId;

import java.util.LinkedHashSet;
import java.util.Set;

import kotlin.collections.CollectionsKt;

public final class BuiltinClassIdSet {
    @NonNullValue
    private static final Set<ClassId> CLASS_IDS;
    @NonNullValue
    public static final BuiltinClassIdSet INSTANCE = new BuiltinClassIdSet();

    private BuiltinClassIdSet() {
    }

    static {
        Iterable names = CollectionsKt.listOf(new x93[]{BuiltinTypeNames.first, BuiltinTypeNames.second,
                BuiltinTypeNames.third, BuiltinTypeNames.fourth, BuiltinTypeNames.fifth, BuiltinTypeNames.sixth});
        LinkedHashSet<ClassId> ids = new LinkedHashSet<>();
        for (x93 name : (Iterable<x93>) names) {
            ids.add(ClassId.fromName(name));
        }
        CLASS_IDS = ids;
    }

    @NonNullValue
    public final Set<ClassId> getClassIds() {
        // Returns the shared set itself, not a copy.
        return CLASS_IDS;
    }
}
