/*
 * Declares lookups of Java classes by request, of package parts by package name and of the known
 * class names in a package, each of which may return null. Request2 is the value passed to
 * findClass. It carries a required ClassId, optional class-file bytes and an optional outer class,
 * with equals, hashCode and toString taken over all three.
 */
package unnamed;

import kotlin.reflect.jvm.internal.impl.name.ClassId;
import kotlin.reflect.jvm.internal.impl.load.java.structure.JavaClass;
import org.jetbrains.annotations.Nullable;

import org.jetbrains.annotations.NotNull;
import kotlin.jvm.internal.Intrinsics;

import java.util.Arrays;
import java.util.Set;

public interface ClassFinder {

    @Nullable
    JavaClass findClass(@NotNull Request2 request);

    @Nullable
    PackageParts findPackage(@NotNull FqName fqName);

    @Nullable
    Set<String> knownClassNames(@NotNull FqName packageFqName);

    /**
     * Immutable lookup key: two requests are equal only when class id, byte array and outer class
     * all compare equal through Intrinsics.areEqual.
     */
    final class Request2 {
        @NotNull
        private final ClassId classId;

        @Nullable
        private final byte[] previouslyFoundClassFileContent;

        @Nullable
        private final JavaClass outerClass;

        public Request2(@NotNull ClassId classId, @Nullable byte[] previouslyFoundClassFileContent,
                        @Nullable JavaClass outerClass) {
            // Rejects a null classId at construction, so getClassId and hashCode can rely on it
            // being set.
            Intrinsics.checkNotNullParameter(classId, "classId");
            this.classId = classId;
            this.previouslyFoundClassFileContent = previouslyFoundClassFileContent;
            this.outerClass = outerClass;
        }

        @Override
        public boolean equals(@Nullable Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof Request2)) {
                return false;
            }
            Request2 request = (Request2) o;
            if (!Intrinsics.areEqual(classId, request.classId)) {
                return false;
            }
            if (!Intrinsics.areEqual(previouslyFoundClassFileContent, request.previouslyFoundClassFileContent)) {
                return false;
            }
            if (!Intrinsics.areEqual(outerClass, request.outerClass)) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            int result = classId.hashCode();
            // A null byte array contributes 0; otherwise the hash is taken over the array
            // contents, so equal requests still hash alike.
            result = 31 * result + (previouslyFoundClassFileContent == null ? 0 : Arrays.hashCode(previouslyFoundClassFileContent));
            result = 31 * result + (outerClass != null ? outerClass.hashCode() : 0);
            return result;
        }

        @Override
        @NotNull
        public String toString() {
            // The byte array is printed element by element through Arrays.toString, so a large
            // class file gives a long string.
            return "Request(classId=" + classId + ", previouslyFoundClassFileContent=" + Arrays.toString(previouslyFoundClassFileContent) + ", outerClass=" +
                    outerClass + ")";
        }

        @NotNull
        public final ClassId getClassId() {
            return classId;
        }

        /**
         * Default-argument constructor: bit value 2 in the mask replaces the content with null and
         * bit value 4 replaces the outer class. For example, mask 6 yields Request2(classId, null,
         * null). The marker argument is not read.
         */
        public Request2(ClassId classId, byte[] classContentFoundByCache, JavaClass outerClass, int i, UtilityHolder defaultConstructorMarker) {
            this(classId, (i & 2) != 0 ? null : classContentFoundByCache, (i & 4) != 0 ? null : outerClass);
        }
    }
}
