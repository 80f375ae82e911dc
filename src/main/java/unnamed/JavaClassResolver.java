/*
 * Resolves a Java class to a class descriptor by delegating to a lookup held in a late-initialised
 * property. setResolver must be called before the first resolveClass. Until then, getResolver
 * throws an uninitialised-property exception.
 */
package unnamed;

import kotlin.reflect.jvm.internal.impl.load.java.structure.JavaClass;
import kotlin.jvm.internal.Intrinsics;

public final class JavaClassResolver implements ClassResolver {

    /**
     * Null until setResolver is called. Read it through getResolver so that an unset value fails
     * loudly.
     */
    public JavaClassLookup resolver;

    @Override
    @Nullable2
    public ClassDescriptorRef resolveClass(@NonNullValue JavaClass javaClass) {
        Intrinsics.checkNotNullParameter(javaClass, "javaClass");
        // A null result from the lookup is passed through, as the nullable return allows.
        return getResolver().lookup(javaClass);
    }


    @NonNullValue
    public final JavaClassLookup getResolver() {
        JavaClassLookup lookup = resolver;
        if (lookup != null) return lookup;
        Intrinsics.throwUninitializedPropertyAccessException("resolver");
        // Unreachable when throwUninitializedPropertyAccessException throws; it ends the method for the compiler.
        throw null;
    }


    /**
     * The null check on the setter means the property can never be reset to null.
     */
    public final void setResolver(@NonNullValue JavaClassLookup resolver) {
        Intrinsics.checkNotNullParameter(resolver, "<set-?>");
        this.resolver = resolver;
    }
}
