/*
 * Builds the error text for a value the classic type checker context cannot handle, naming its
 * Kotlin class and the value itself.
 */
package unnamed;

public final class TypeCheckerMessages {

    public static final String describeUnhandled(Object obj) {
        return buildUnhandledMessage(obj);
    }

    private static final String buildUnhandledMessage(Object obj) {
        return "ClassicTypeCheckerContext couldn't handle " + KotlinTypeUtils.getKotlinClass(obj.getClass()) + ' ' + obj;
    }
}
