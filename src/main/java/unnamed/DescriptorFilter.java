/*
 * Predicate that decides whether a function of a class is accepted. Two stateless singletons are
 * supplied: AcceptAll accepts every pair, and ExcludeAnnotated rejects functions that carry the
 * annotation named by ExcludedAnnotation.getAnnotationName().
 */
package unnamed;

import org.jetbrains.annotations.NotNull;
import kotlin.jvm.internal.Intrinsics;

public interface DescriptorFilter {
    boolean accept(@NotNull ClassDescriptor classDescriptor, @NotNull FunctionDescriptor3 functionDescriptor);


    public final class AcceptAll implements DescriptorFilter {
        @NotNull
        public static final AcceptAll INSTANCE = new AcceptAll();

        private AcceptAll() {
        }

        @Override
        public boolean accept(@NotNull ClassDescriptor classDescriptor, @NotNull FunctionDescriptor3 functionDescriptor) {
            // Intrinsics.checkNotNullParameter throws on a null argument, which enforces the
            // @NotNull contract for Java callers as well.
            Intrinsics.checkNotNullParameter(classDescriptor, "classDescriptor");
            Intrinsics.checkNotNullParameter(functionDescriptor, "functionDescriptor");
            return true;
        }
    }


    public final class ExcludeAnnotated implements DescriptorFilter {
        @NotNull
        public static final ExcludeAnnotated INSTANCE = new ExcludeAnnotated();

        private ExcludeAnnotated() {
        }

        @Override
        public boolean accept(@NotNull ClassDescriptor classDescriptor, @NotNull FunctionDescriptor3 functionDescriptor) {
            Intrinsics.checkNotNullParameter(classDescriptor, "classDescriptor");
            Intrinsics.checkNotNullParameter(functionDescriptor, "functionDescriptor");
            // The class descriptor is only null-checked; the decision rests on the function's
            // annotations alone.
            return !functionDescriptor.getAnnotations().hasAnnotation(ExcludedAnnotation.getAnnotationName());
        }
    }


}
