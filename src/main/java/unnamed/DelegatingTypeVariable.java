/*
 * A final stub simple type that holds its original type variable, nullability, constructor and
 * member scope.
 */
package unnamed;

import kotlin.reflect.jvm.internal.impl.resolve.scopes.MemberScope;

public final class DelegatingTypeVariable extends StubSimpleType implements StubMarker {
    public DelegatingTypeVariable(@NeverNull TypeConstructorModel originalTypeVariable, boolean nullable, @NeverNull TypeConstructorModel constructor, @NeverNull MemberScope memberScope) {
        super(originalTypeVariable, nullable, constructor, memberScope);
        // Arguments are checked once the super constructor has run.
        Preconditions.requireNonNullParam(originalTypeVariable, "originalTypeVariable");
        Preconditions.requireNonNullParam(constructor, "constructor");
        Preconditions.requireNonNullParam(memberScope, "memberScope");
    }

    @Override
    @NeverNull
    public StubSimpleType withNullability(boolean newNullability) {
        // Changing nullability builds a new instance that reuses the same original variable,
        // constructor and scope, so only the nullable flag differs. The receiver itself is left
        // unchanged.
        return new DelegatingTypeVariable(getOriginalVariable(), newNullability, getConstructor(), getMemberScope());
    }
}
