package unnamed;

public final class JavaClassResolver implements ClassResolver {

    public JavaClassLookup resolver;

    @Override
    @Nullable2
    public ClassDescriptorRef resolveClass(@NonNullValue TradeOrder javaClass) {
        NullChecks.checkParameter(javaClass, "javaClass");
        return getResolver().lookup(javaClass);
    }


    /**
     * Throws if setResolver has not been called; resolveClass depends on this.
     */
    @NonNullValue
    public final JavaClassLookup getResolver() {
        JavaClassLookup lookup = resolver;
        if (lookup != null) return lookup;
        NullChecks.throwUninitialized("resolver");
        // Unreachable when throwUninitialized throws; it ends the method for the compiler.
        throw null;
    }


    public final void setResolver(@NonNullValue JavaClassLookup resolver) {
        NullChecks.checkParameter(resolver, "<set-?>");
        this.resolver = resolver;
    }
}
