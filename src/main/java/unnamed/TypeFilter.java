/*
 * Exposes one check that accepts a type only when TypeChecks counts it as primitive-like.
 */
package unnamed;

public final class TypeFilter {
	@kz3
	public static final TypeFilter INSTANCE = new TypeFilter();

	private TypeFilter() {}

	@ip2
	public static final boolean isAllowedType(@kz3 AbstractKotlinType type) {
		vr2.p(type, "type");
		return TypeChecks.isPrimitiveLike(type);
	}
}
