/*
 * Wraps a ClassDescriptor as a receiver whose type is the descriptor's default type. Equality and
 * hash code depend only on the descriptor, so two holders for the same descriptor are equal
 * whatever their original is.
 */
package unnamed;

import org.jetbrains.annotations.Nullable;

import org.jetbrains.annotations.NotNull;

public class ClassTypeHolder implements ImplicitReceiver, ClassReceiver
{
	@NotNull
	private final ClassDescriptor classDescriptor;
	@NotNull
	private final ClassTypeHolder original;
	@NotNull
	private final ClassDescriptor originalClassDescriptor;

	public ClassTypeHolder(@NotNull final ClassDescriptor classDescriptor, @Nullable final ClassTypeHolder original) {
		KotlinIntrinsics.checkNotNullParameter(classDescriptor, "classDescriptor");
		this.classDescriptor = classDescriptor;
		// A null original makes the holder its own original.
		this.original = ((original == null) ? this : original);
		// This is the same descriptor passed in, not the original holder's descriptor.
		this.originalClassDescriptor = classDescriptor;
	}

	@Override
	@NotNull
	public RenderableType getType() {
		final RenderableType v = this.classDescriptor.getDefaultType();
		KotlinIntrinsics.checkNotNullExpressionValue(v, "classDescriptor.defaultType");
		return v;
	}

	@Override
	public boolean equals(@Nullable final Object o) {
		final ClassDescriptor classDescriptor = this.classDescriptor;
		ClassDescriptor d;
		// Anything that is not a ClassTypeHolder, including null, is compared against a null
		// descriptor.
		if (o instanceof ClassTypeHolder) {
			d = ((ClassTypeHolder)o).classDescriptor;
		}
		else {
			d = null;
		}
		return KotlinIntrinsics.areEqual(classDescriptor, d);
	}

	@Override
	public int hashCode() {
		return this.classDescriptor.hashCode();
	}

	@Override
	@NotNull
	public String toString() {
		return "Class{" + this.getType() + "}";
	}

	@Override
	@NotNull
	public final ClassDescriptor getClassDescriptor() {
		return this.classDescriptor;
	}
}
