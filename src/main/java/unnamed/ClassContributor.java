package unnamed;

import org.jetbrains.annotations.NotNull;
import kotlin.jvm.internal.Intrinsics;

import java.util.Collection;

import kotlin.collections.CollectionsKt;

/**
 * Declares lookups that supply extra members for a class descriptor: nested classifiers, nested
 * class names, functions with a given name, and constructors. Each method is given the descriptor
 * of the class being queried and returns a non-null collection. The nested EmptyContributor
 * answers every lookup with an empty list and serves as a shared no-op implementation.
 */
public interface ClassContributor
{
    @NotNull
    Collection<AbstractKotlinType> getNestedClassifiers(@NotNull final ClassDescriptor classDescriptor);
    
    @NotNull
    Collection<Name> getNestedClassNames(@NotNull final ClassDescriptor classDescriptor);
    
    @NotNull
    Collection<FunctionDescriptor3> getFunctions(@NotNull final Name name, @NotNull final ClassDescriptor classDescriptor);
    
    @NotNull
    Collection<SubstitutableType> getConstructors(@NotNull final ClassDescriptor classDescriptor);
    
    /**
     * Holds no state, so every method only checks its arguments and returns an empty list, and one
     * shared instance is enough.
     */
    public static final class EmptyContributor implements ClassContributor
    {
        @NotNull
        public static final EmptyContributor INSTANCE;
        
        /**
         * Private so that the static INSTANCE is the only instance.
         */
        private EmptyContributor() {
        }
        
        @Override
        @NotNull
        public Collection<AbstractKotlinType> getNestedClassifiers(@NotNull final ClassDescriptor classDescriptor) {
            // Throws if a Java caller passes null despite the NotNull contract, before any result
            // is returned.
            Intrinsics.checkNotNullParameter(classDescriptor, "classDescriptor");
            return CollectionsKt.emptyList();
        }
        
        @Override
        @NotNull
        public Collection<Name> getNestedClassNames(@NotNull final ClassDescriptor classDescriptor) {
            Intrinsics.checkNotNullParameter(classDescriptor, "classDescriptor");
            return CollectionsKt.emptyList();
        }
        
        @Override
        @NotNull
        public Collection<FunctionDescriptor3> getFunctions(@NotNull final Name name, @NotNull final ClassDescriptor classDescriptor) {
            Intrinsics.checkNotNullParameter(name, "name");
            Intrinsics.checkNotNullParameter(classDescriptor, "classDescriptor");
            return CollectionsKt.emptyList();
        }
        
        @Override
        @NotNull
        public Collection<SubstitutableType> getConstructors(@NotNull final ClassDescriptor classDescriptor) {
            Intrinsics.checkNotNullParameter(classDescriptor, "classDescriptor");
            return CollectionsKt.emptyList();
        }
        
        static {
            INSTANCE = new EmptyContributor();
        }
    }
}
