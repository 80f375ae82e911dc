/*
 * Finds the class descriptor for a Java class model, or null when none can be found. Each call
 * takes one of three paths: a named source class is passed to the resolver cache, a top-level
 * class is passed to the first package fragment found for its parent name, and a nested class
 * climbs its outer-class chain and looks up its simple name in the outer descriptor's scope. The
 * provider and cache are set once in the constructor and shared by every call.
 */
package unnamed;

import kotlin.reflect.jvm.internal.impl.load.java.structure.JavaClass;
import org.jetbrains.annotations.Nullable;

import org.jetbrains.annotations.NotNull;

import kotlin.collections.CollectionsKt___CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;
import kotlin.reflect.jvm.internal.impl.incremental.components.NoLookupLocation;
import kotlin.reflect.jvm.internal.impl.load.java.lazy.LazyJavaPackageFragmentProvider;
import kotlin.reflect.jvm.internal.impl.load.java.lazy.descriptors.LazyJavaPackageFragment;
import kotlin.reflect.jvm.internal.impl.load.java.structure.LightClassOriginKind;

public final class JavaDescriptorResolver {

    @NotNull
    private final LazyJavaPackageFragmentProvider packageFragmentProvider;
    @NotNull
    private final JavaResolverCache javaResolverCache;

    public JavaDescriptorResolver(
        @NotNull LazyJavaPackageFragmentProvider packageFragmentProvider,
        @NotNull JavaResolverCache javaResolverCache
    ) {
        // Null arguments fail here, before either field is stored, so later calls never see a null
        // provider or cache.
        Intrinsics.checkNotNullParameter(packageFragmentProvider, "packageFragmentProvider");
        Intrinsics.checkNotNullParameter(javaResolverCache, "javaResolverCache");
        this.packageFragmentProvider = packageFragmentProvider;
        this.javaResolverCache = javaResolverCache;
    }

    @NotNull
    public final LazyJavaPackageFragmentProvider getPackageFragmentProvider() {
        return this.packageFragmentProvider;
    }

    @Nullable
    public final ClassDescriptor resolveJavaClass(@NotNull JavaClass javaClass) {
        Intrinsics.checkNotNullParameter(javaClass, "javaClass");
        FqName fqName = javaClass.getFqName();
        // Source classes with a known name are resolved only through the cache.
        if (fqName != null && javaClass.getOriginKind() == LightClassOriginKind.SOURCE) {
            return this.javaResolverCache.a(fqName);
        }
        // Reached for classes not of source origin, and for source classes without a qualified
        // name.
        JavaClass outerClass = javaClass.getOuterClass();
        if (outerClass == null) {
            // A top-level class without a qualified name cannot be located.
            if (fqName == null) {
                return null;
            }

            LazyJavaPackageFragmentProvider provider = this.packageFragmentProvider;
            // The package of "a.b.C" is "a.b".
            FqName fqName1 = fqName.parent();
            Intrinsics.checkNotNullExpressionValue(fqName1, "fqName.parent()");
            // Only the first fragment is used; when the provider yields none, the result is null.
            LazyJavaPackageFragment fragment = CollectionsKt.firstOrNull(
                    provider.a(fqName1)
            );
            return fragment != null
                    ? fragment.I0(
                            javaClass
                    ) : null;
        }

        // A nested class is found by resolving its outer class recursively and then looking up its
        // name in that scope. A null at any step gives null.
        ClassDescriptor outerClassDescriptor = resolveJavaClass(outerClass);
        // For C nested in B nested in A, the recursion resolves A first, then finds B in A's
        // scope, then finds C in B's scope.
        ContributedScope scope = outerClassDescriptor == null ? null : outerClassDescriptor.x0();
        ScopedDescriptor clsDesc = scope == null ? null : scope.getContributedClassifier(javaClass.getName(), NoLookupLocation.FROM_JAVA_LOADER);
        // A classifier that is found but is not a class descriptor also gives null.
        return clsDesc instanceof ClassDescriptor ? (ClassDescriptor) clsDesc : null;
    }
}
