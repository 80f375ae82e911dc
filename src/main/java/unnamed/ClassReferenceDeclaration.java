/*
 * Pairs a name, passed to the superclass, with a Class object, and builds the c() result from that
 * class on every call.
 */
package unnamed;

public final class ClassReferenceDeclaration extends i23 implements p53 {
    @kz3
    private final Class<?> klass;

    public ClassReferenceDeclaration(@lz3 aa3 name, @kz3 Class<?> klass) {
        super(name);
        vr2.p(klass, "klass");
        this.klass = klass;
    }

    @Override
    @kz3
    public f63 c() {
        return a33.a_3.a(this.klass);
    }
}
