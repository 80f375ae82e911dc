/*
 * Wraps a TypedConstant as a constant value whose type comes from the constant itself; the module
 * argument is only null-checked.
 */
package unnamed;

public final class ClassTypeValue extends ConstantValueBase<TypedConstant> {
    public ClassTypeValue(@NeverNull TypedConstant value) {
        super(value);
        Preconditions.checkParameterNotNull(value, "value");
    }

    @Override
    @NeverNull
    public ValueType getType(@NeverNull ModuleScope module) {
        Preconditions.checkParameterNotNull(module, "module");
        return getValue().getType();
    }
}
