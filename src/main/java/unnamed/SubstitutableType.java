/*
 * Declares a descriptor that can be substituted through a TypeSubstitutor, possibly yielding null,
 * and made nullable.
 */
package unnamed;

import org.jetbrains.annotations.NotNull;

import kotlin.reflect.jvm.internal.impl.types.TypeSubstitutor;

public interface SubstitutableType extends FunctionDescriptor2 {

	@Nullable2
	public SubstitutableType substitute(@NotNull TypeSubstitutor typeSubstitutor);

	@NotNull
	public SubstitutableType makeNullable();

}
