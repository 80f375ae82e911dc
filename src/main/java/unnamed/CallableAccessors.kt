/*
 * Reads and sets the Java reflection accessibility flag of a Kotlin callable by mapping it,
 * through ReflectionHelper, to its backing Java field, getter, setter, method or constructor. Both
 * functions use the same type dispatch, so a callable kind that one accepts is accepted by the
 * other, and any other kind throws UnsupportedOperationException. Reading combines the flags of
 * the members found with AND, so one inaccessible member makes the result false. Setting writes
 * the same value to each member found.
 */
package unnamed

import java.lang.reflect.AccessibleObject
import kotlin.reflect.KCallable

/**
 * A member that ReflectionHelper cannot find yields null and counts as accessible, so a callable
 * with no Java members at all reports true.
 */
public fun KCallable<*>.isAccessible(): Boolean =
        when {
            // A mutable property also checks its setter. The when branches are tried in order, so
            // for a type that matches both property cases, this branch must stay above the
            // PropertyImpl one.
            this is MutablePropertyImpl<*> -> {
                (ReflectionHelper.getJavaField(this)?.isAccessible ?: true)
                        && (ReflectionHelper.getJavaGetter(this)?.isAccessible ?: true)
                        && (ReflectionHelper.getJavaSetter(this)?.isAccessible ?: true)
            }
            this is PropertyImpl<*> -> {
                (ReflectionHelper.getJavaField(this)?.isAccessible ?: true)
                        && (ReflectionHelper.getJavaGetter(this)?.isAccessible ?: true)
            }
            // An accessor checks the field of its owning property together with its own Java
            // method.
            this is PropertyImpl.Getter<*, *> -> {
                (ReflectionHelper.getJavaField(this.property)?.isAccessible ?: true)
                        && (ReflectionHelper.getJavaMethod(this)?.isAccessible ?: true)
            }
            this is MutablePropertyImpl.Setter<*, *> -> {
                (ReflectionHelper.getJavaField(this.property)?.isAccessible ?: true)
                        && (ReflectionHelper.getJavaMethod(this)?.isAccessible ?: true)
            }
            // A function may be backed by a method, by its caller's member or by a constructor,
            // and every one that is found must be accessible.
            this is FunctionImpl -> {
                (ReflectionHelper.getJavaMethod(this)?.isAccessible ?: true)
                        && ((CallableMapping.asKCallableImpl(this)?.caller?.member as? AccessibleObject)?.isAccessible ?: true)
                        && (ReflectionHelper.getJavaConstructor(this)?.isAccessible ?: true)
            }
            else -> throw UnsupportedOperationException("Unknown callable: ${this} (${this.javaClass})")
        }

/**
 * The safe calls skip members that are not found, so only an unknown callable kind makes this
 * throw.
 */
public fun KCallable<*>.setAccessible(value: Boolean) {
        when {
            this is MutablePropertyImpl<*> -> {
                ReflectionHelper.getJavaField(this)?.isAccessible = value
                ReflectionHelper.getJavaGetter(this)?.isAccessible = value
                ReflectionHelper.getJavaSetter(this)?.isAccessible = value
            }
            this is PropertyImpl<*> -> {
                ReflectionHelper.getJavaField(this)?.isAccessible = value
                ReflectionHelper.getJavaGetter(this)?.isAccessible = value
            }
            this is PropertyImpl.Getter<*, *> -> {
                ReflectionHelper.getJavaField(this.property)?.isAccessible = value
                ReflectionHelper.getJavaMethod(this)?.isAccessible = value
            }
            this is MutablePropertyImpl.Setter<*, *> -> {
                ReflectionHelper.getJavaField(this.property)?.isAccessible = value
                ReflectionHelper.getJavaMethod(this)?.isAccessible = value
            }
            this is FunctionImpl -> {
                ReflectionHelper.getJavaMethod(this)?.isAccessible = value
                (CallableMapping.asKCallableImpl(this)?.caller?.member as? AccessibleObject)?.isAccessible = value
                ReflectionHelper.getJavaConstructor(this)?.isAccessible = value
            }
            else -> throw UnsupportedOperationException("Unknown callable: ${this} (${this.javaClass})")
        }
}
