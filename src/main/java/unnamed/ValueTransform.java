/*
 * Declares a non-null value transformation together with a readiness check.
 */
package unnamed;

import org.jetbrains.annotations.NotNull;

/**
 * Represents transformer for value
 */
public interface ValueTransform {
	@NotNull
	public AbstractKotlinType transform(@NotNull AbstractKotlinType value);

	boolean isReady();
}
