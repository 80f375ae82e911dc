/*
 * Returns true when the class descriptor passes DescriptorChecks.isCandidate and the key of the
 * ClassId from DescriptorUtilsKt.h is among the receiver's supertypes. Every other case returns
 * false.
 */
package unnamed;

import kotlin.reflect.jvm.internal.impl.name.ClassId;

import org.jetbrains.annotations.NotNull;
import kotlin.jvm.internal.Intrinsics;

import java.util.Set;

import kotlin.collections.CollectionsKt;
import kotlin.reflect.jvm.internal.impl.resolve.descriptorUtil.DescriptorUtilsKt;

public final class SupertypeFilterKt {
    public static final boolean containsSuperclass(@NotNull SupertypeMapping receiver, @NotNull ClassDescriptor classDescriptor) {
        // Both arguments are checked Kotlin-style, so a null throws at entry.
        Intrinsics.checkNotNullParameter(receiver, "<this>");
        Intrinsics.checkNotNullParameter(classDescriptor, "classDescriptor");
        if (DescriptorChecks.isCandidate(classDescriptor)) {
            Set supertypes = receiver.getSupertypes();
            ClassId quote2 = DescriptorUtilsKt.h(classDescriptor);
            // A null ClassId makes the lookup key null, so the result then depends on whether the
            // set contains null.
            if (CollectionsKt.contains(supertypes, quote2 == null ? null : quote2.asKey())) {
                return true;
            }
        }
        return false;
    }
}
