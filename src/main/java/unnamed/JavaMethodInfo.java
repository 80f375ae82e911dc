/*
 * Describes a Java method: its suspend flag, return type, optional dispatch receiver and value
 * parameters. The helper works out whether a receiver exists from whether getDispatchReceiver is
 * null.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public interface JavaMethodInfo extends JavaMemberInfo, JavaDeclarationInfo {

    boolean isSuspend();

    @NonNullValue
    JavaTypeInfo getReturnType();

    @Nullable2
    Position getDispatchReceiver();

    @NonNullValue
    List<ValueParameterInfo> getValueParameters();

    final class JavaMethodInfoHelper {
        /**
         * Returns true only when getDispatchReceiver gives a non-null position.
         */
        public static boolean hasDispatchReceiver(@NonNullValue JavaMethodInfo $this) {
            Intrinsics.checkNotNullParameter($this, "this");
            return $this.getDispatchReceiver() != null;
        }
    }


}
