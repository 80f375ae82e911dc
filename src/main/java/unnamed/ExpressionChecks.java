/*
 * Reports whether a type's attributes are a delegating simple type whose delegate and abbreviation
 * disagree on being marked nullable. Any other kind of attributes gives false.
 */
package unnamed;

public final class ExpressionChecks {
	
	public static final boolean isUnequalSides(AbstractKotlinType type) {
		return checkUnequalSides(type);
	}
	
	private static final boolean checkUnequalSides(AbstractKotlinType type) {
		boolean result;
		KotlinBaseType attributes = type.getAttributes();
		DelegatingSimpleType delegatedType = attributes instanceof DelegatingSimpleType ? (DelegatingSimpleType)attributes : null;
		if (delegatedType == null) {
			result = false;
		} else {
			// For example, a nullable delegate under a non-nullable abbreviation gives true; two
			// nullable sides give false.
			result = delegatedType.getDelegate().isMarkedNullable() != delegatedType.getAbbreviation().isMarkedNullable();
		}

		return result;
	}
}
